package com.ralletor.util.ui.catchooser;

import com.ralletor.util.ui.cleanable.CleanablePanel;

import javax.swing.JPanel;

/**
 * A page of a {@link CategoryChooser}; its title names it in the chooser's list.
 */
public abstract class CategoryChooserComponent extends JPanel implements CleanablePanel {

    private static final long serialVersionUID = 1L;

    private final String title;

    protected CategoryChooserComponent(String title) {
        // CategoryChooserComponentLink selects a page by passing this same string, so a link's
        // title must match the page's title exactly.
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** Called when the page has become the shown one. */
    public abstract void onSelected();

    /** Called when another page replaces this one. */
    public abstract void onUnselected();

    /** Enables or disables the controls of the page. */
    public abstract void setUIEnabled(boolean enabled);
}
