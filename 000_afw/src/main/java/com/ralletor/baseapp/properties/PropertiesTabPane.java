package com.ralletor.baseapp.properties;

import javax.swing.JPanel;

/**
 * A tab of the {@link PropertiesDialog}. The dialog makes a new one (with the constructor without
 * parameters) each time it opens, and calls {@link #apply()} when the user confirms.
 */
public abstract class PropertiesTabPane extends JPanel {

    /**
     * The dialog creates a new tab each time it opens, so a subclass needs a constructor without
     * parameters.
     */
    private static final long serialVersionUID = 1L;

    /** The title of the tab. */
    public abstract String getTitle();

    /** Stores what the user chose in the tab. */
    public abstract void apply();
}
