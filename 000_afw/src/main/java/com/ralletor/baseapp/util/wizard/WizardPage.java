package com.ralletor.baseapp.util.wizard;

import com.ralletor.afw.log.Logger;

import javax.swing.JPanel;

/**
 * One page of a {@link WizardDialog}, known by its id. The wizard builds the page with
 * {@link #initUI()} (unless the page did so itself), calls {@link #onEnter(WizardPage, Object)}
 * when it is shown and {@link #onExit(boolean)} when it is left.
 */
public abstract class WizardPage extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * The wizard keys its pages by this id; a page with the same id replaces the earlier one.
     */
    private final String id;
    /**
     * Fixed for the page; it decides whether Next or Finish is enabled on entry.
     */
    private final boolean lastPage;
    private String labelOfFollowingPage;
    /**
     * Transient and made on first use, so a deserialized page gets a new one.
     */
    private transient Logger logger;

    /** The wizard data given to the page when it was entered. */
    protected Object data;

    /** The wizard the page belongs to. */
    protected WizardDialog wizardDialog;

    public WizardPage(String id) {
        this(id, false);
    }

    /**
     * @param lastPage whether this page ends the wizard: on it the finish button is offered
     */
    public WizardPage(String id, boolean lastPage) {
        this.id = id;
        this.lastPage = lastPage;
    }

    public String getID() {
        return id;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    /** Builds the components of the page. */
    public abstract void initUI();

    /** The title shown above the page. */
    public abstract String getTitle();

    /**
     * Called when the page is shown.
     *
     * @param prevPage the page shown before, null for the first page
     * @param data     the wizard data
     */
    public void onEnter(WizardPage prevPage, Object data) {
        // Overrides that do not call this keep the data of the page's earlier entry.
        this.data = data;
    }

    /**
     * Called when the page is left; an exception keeps the wizard on the page and is shown to the
     * user. The page may choose the page that follows with {@link #setLabelOfFollowingPage(String)}.
     *
     * @param goNext true when going forward, false when going back
     * @return the wizard data for the following page, or null to keep the current data
     */
    public abstract Object onExit(boolean goNext) throws Exception;

    /** Sets the id of the page to show after this one (for the direction being left in). */
    public void setLabelOfFollowingPage(String pageId) {
        // The wizard clears this before each onExit, so a choice holds for one exit only.
        labelOfFollowingPage = pageId;
    }

    public String getLabelOfFollowingPage() {
        return labelOfFollowingPage;
    }

    public WizardDialog getWizardDialog() {
        return wizardDialog;
    }

    /**
     * Set by the wizard when the page is added.
     */
    void setWizardDialog(WizardDialog dialog) {
        wizardDialog = dialog;
    }

    /** Releases what the page holds; called when the wizard is cleaned up. */
    public void cleanUp() {
        data = null;
    }

    protected Logger getLogger() {
        if (logger == null) {
            logger = Logger.getInstanceFor(this);
        }
        return logger;
    }
}
