package com.ralletor.baseapp.util.wizard;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

/**
 * A wizard: a panel that shows its {@link WizardPage pages} one at a time with Previous, Next,
 * Finish and Cancel buttons, carries the wizard data from page to page and tells its
 * {@link WizardListener} when it is finished or cancelled. It is placed in a dialog by its user.
 */
public class WizardDialog extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(WizardDialog.class);

    private static final Logger LOG = Logger.getInstanceFor(WizardDialog.class);

    /**
     * Keeps the pages in the order added; that order gives the default first and next pages. An id
     * added again replaces the earlier page in the map.
     */
    private final Map<String, WizardPage> pages = new LinkedHashMap<>();
    /**
     * Pages passed on the way forward, the latest on top; Previous goes back along it.
     */
    private final Deque<WizardPage> history = new ArrayDeque<>();
    private final CardLayout cards = new CardLayout();
    private final JPanel pagePanel = new JPanel(cards);
    private final JLabel titleLabel = new JLabel(" ");
    private final JButton previousButton = new JButton(TR.translate("< Previous"));
    private final JButton nextButton = new JButton();
    private final JButton finishButton = new JButton(TR.translate("Finish"));
    private final JButton cancelButton = new JButton(TR.translate("Cancel"));

    private String initialPage;
    private WizardPage currentPage;
    private Object wizardData;
    private WizardListener listener;

    public WizardDialog() {
        super(new BorderLayout());
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, titleLabel.getFont().getSize2D() + 2f));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
        JPanel north = new JPanel(new BorderLayout());
        north.add(titleLabel, BorderLayout.CENTER);
        north.add(new JSeparator(), BorderLayout.SOUTH);
        add(north, BorderLayout.NORTH);
        add(pagePanel, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(previousButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        buttons.add(cancelButton);
        JPanel south = new JPanel(new BorderLayout());
        south.add(new JSeparator(), BorderLayout.NORTH);
        south.add(buttons, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
        resetNextButtonLabel();

        previousButton.addActionListener(e -> gotoPreviousPage());
        nextButton.addActionListener(e -> gotoNextPage());
        finishButton.addActionListener(e -> finish());
        cancelButton.addActionListener(e -> cancel());
    }

    /** Adds a page; a page without components is built with its initUI. */
    public void addWizardPage(WizardPage page) {
        // Set before initUI so the page can reach its wizard while building.
        page.setWizardDialog(this);
        if (page.getComponentCount() == 0) {
            page.initUI();
        }
        pages.put(page.getID(), page);
        pagePanel.add(page, page.getID());
    }

    /** The id of the page the wizard starts with; by default the first page added. */
    public void setInitialPage(String pageId) {
        initialPage = pageId;
    }

    public void setWizardData(Object data) {
        wizardData = data;
    }

    public Object getWizardData() {
        return wizardData;
    }

    public void setWizardListener(WizardListener l) {
        listener = l;
    }

    /** The dialog that holds the wizard, null while it is in none. */
    public Dialog getParentDialog() {
        Window w = SwingUtilities.getWindowAncestor(this);
        return w instanceof Dialog ? (Dialog) w : null;
    }

    /** Starts the wizard again on its initial page. */
    public void gotoFirstPage() {
        history.clear();
        // An initial id that was never added finds no page. Then, as with no pages at all, nothing
        // is shown.
        WizardPage first = initialPage != null ? pages.get(initialPage)
                : pages.values().stream().findFirst().orElse(null);
        if (first != null) {
            enter(first, null);
        }
    }

    /** Leaves the current page forward: to the page it names, else the next one added, else finishes. */
    public void gotoNextPage() {
        WizardPage page = currentPage;
        // The page may refuse to be left; then nothing changes.
        if (page == null || !leave(page, true)) {
            return;
        }
        // Read after leave, because onExit may have chosen the following page.
        WizardPage next = followingPage(page);
        // After the last page added, or when the chosen id was never added, the wizard ends as if
        // finished.
        if (next == null) {
            done();
            return;
        }
        // A page that names itself is entered again without growing the history.
        if (next != page) {
            history.push(page);
        }
        enter(next, page);
    }

    private void gotoPreviousPage() {
        WizardPage page = currentPage;
        if (page == null || !leave(page, false)) {
            return;
        }
        // Going back, the page may name the page to return to; otherwise the top of the history is
        // used.
        String label = page.getLabelOfFollowingPage();
        WizardPage prev = label != null ? pages.get(label) : history.peek();
        // With nothing to go back to, the page stays shown, though its onExit has already run.
        if (prev == null) {
            return;
        }
        // Drops the history down to and including the target. With history C, B, A (C on top),
        // going back to A empties it. A target not in the history also empties it.
        while (!history.isEmpty()) {
            if (history.pop() == prev) {
                break;
            }
        }
        enter(prev, page);
    }

    private void finish() {
        // Finishing also runs onExit forward and ends only when the page accepts.
        if (currentPage != null && leave(currentPage, true)) {
            done();
        }
    }

    private void done() {
        if (listener != null) {
            listener.wizardDone();
        }
    }

    /**
     * Cancelling does not call onExit; the wizard data stay as they are.
     */
    private void cancel() {
        if (listener != null) {
            listener.wizardCancelled();
        }
    }

    private WizardPage followingPage(WizardPage page) {
        String label = page.getLabelOfFollowingPage();
        if (label != null) {
            return pages.get(label);
        }
        boolean found = false;
        for (WizardPage p : pages.values()) {
            if (found) {
                return p;
            }
            found = p == page;
        }
        return null;
    }

    /** Calls the page's onExit; false (after telling the user) when the page refuses to be left. */
    private boolean leave(WizardPage page, boolean goNext) {
        // Cleared first so the choice of an earlier exit does not carry over.
        page.setLabelOfFollowingPage(null);
        try {
            Object result = page.onExit(goNext);
            // Null keeps the current wizard data.
            if (result != null) {
                wizardData = result;
            }
            return true;
        } catch (Exception e) {
            LOG.debug("Page " + page.getID() + " cannot be left: " + e.getMessage());
            // The exception text is the message. Outside a dialog the message goes to the active
            // window.
            MessageDialog.showErrorDialog(e.getMessage(), getParentDialog(), null);
            return false;
        }
    }

    private void enter(WizardPage page, WizardPage prevPage) {
        currentPage = page;
        titleLabel.setText(page.getTitle());
        // Previous is offered when there is a page to return to.
        previousButton.setEnabled(prevPage != null || !history.isEmpty());
        nextButton.setEnabled(!page.isLastPage());
        finishButton.setEnabled(page.isLastPage());
        cards.show(pagePanel, page.getID());
        // Runs after the buttons are set, so the page can still change them in onEnter.
        page.onEnter(prevPage, wizardData);
        revalidate();
        repaint();
    }

    public void setPreviousButtonEnabled(boolean enabled) {
        previousButton.setEnabled(enabled);
    }

    public void setNextButtonEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    public void setFinishButtonEnabled(boolean enabled) {
        finishButton.setEnabled(enabled);
    }

    public void setCancelButtonVisible(boolean visible) {
        cancelButton.setVisible(visible);
    }

    public void setFinishButtonLabel(String label) {
        finishButton.setText(label);
    }

    public void setNextButtonLabel(String label) {
        nextButton.setText(label);
    }

    public void setNextButtonIcon(Icon icon) {
        nextButton.setIcon(icon);
    }

    /** Gives the next button its own text back, without icon. */
    public void resetNextButtonLabel() {
        nextButton.setText(TR.translate("Next >"));
        nextButton.setIcon(null);
    }

    /** Cleans up every page and forgets the pages and the data. */
    public void cleanUp() {
        // After this the wizard has no pages until new ones are added. The listener and the
        // initial page id are kept.
        for (WizardPage p : pages.values()) {
            p.cleanUp();
        }
        pages.clear();
        history.clear();
        pagePanel.removeAll();
        currentPage = null;
        wizardData = null;
    }
}
