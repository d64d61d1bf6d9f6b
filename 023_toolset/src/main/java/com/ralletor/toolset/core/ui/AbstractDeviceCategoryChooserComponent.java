package com.ralletor.toolset.core.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

/**
 * A page of the category chooser of a device. A page may build its content lazily: when
 * {@link #isLazyLoaded()} is true, the content is built by {@link #doLazyInitUI()} the first time
 * {@link #lazyInitUI()} is called (by the lazy loading refresh thread, on the event thread).
 */
public abstract class AbstractDeviceCategoryChooserComponent extends CategoryChooserComponent implements RefreshablePanel {

    private static final long serialVersionUID = 1L;

    /** True while the page serves several selected devices at once. */
    protected boolean multiSelectionMode;

    /**
     * Volatile, so a thread other than the one that built the content sees the flag once it is
     * set.
     */
    private volatile boolean uiInitialized;
    private transient Logger logger;

    protected AbstractDeviceCategoryChooserComponent(String title) {
        super(title);
    }

    /** Shows the given device in the page. */
    public abstract void setDevice(AbstractDeviceDataObject device);

    /**
     * Adapts the controls to the state of the selection.
     *
     * @param powered true when the device is on
     * @param multiSelection true when several devices are selected
     */
    public abstract void adaptUIEnabled(boolean powered, boolean multiSelection);

    /** @return true when the page can serve several selected devices at once */
    public abstract boolean isMultiSelectModePossible();

    /** Adapts the page to the power state of the device: controls work only when it is on. */
    public void setUIPowered(boolean powered) {
        setUIEnabled(powered);
    }

    /** Switches the multi selection mode, which only pages that can serve several devices take. */
    public void setMultiSelectionMode(boolean on) {
        // A page that cannot serve several devices stays in single mode even when asked to switch
        // on.
        multiSelectionMode = on && isMultiSelectModePossible();
    }

    /** @return true when the page builds its content lazily; false by default */
    protected boolean isLazyLoaded() {
        return false;
    }

    /** Sets the size the page takes before its lazy content exists; a lazy page sets its own. */
    public void setLazyDimension() {
        // a page that is not lazily loaded has its content, and so its size, already
    }

    /** Builds the lazy content of the page; a lazy page builds its own. */
    public void doLazyInitUI() {
        // a page that is not lazily loaded built its content when it was created
    }

    /** Builds the lazy content once (on the event thread); later calls do nothing. */
    public void lazyInitUI() {
        if (!isLazyLoaded() || uiInitialized) {
            return;
        }
        doLazyInitUI();
        // Set only after doLazyInitUI returns. If it throws, the next call tries again instead of
        // marking a page built that has no content.
        uiInitialized = true;
        // The new content changes the children and the size of the page, so the layout is redone
        // and the page drawn again.
        revalidate();
        repaint();
    }

    /** @return true when the content of the page exists (always for a page that is not lazy) */
    public boolean isUIInitialized() {
        return !isLazyLoaded() || uiInitialized;
    }

    protected Logger getLogger() {
        if (logger == null) {
            logger = Logger.getInstanceFor(this);
        }
        return logger;
    }
}
