package com.ralletor.ptoolset.core.ui.pattern;

import com.ralletor.util.ui.cleanable.CleanablePanel;
import com.ralletor.util.ui.cleanable.Cleaner;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * A toggle button that carries the id of what it controls (a test pattern, a lamp, ...).
 */
public class ControlToggleButton extends JToggleButton implements CleanablePanel {

    private static final long serialVersionUID = 1L;

    /**
     * The id stays the same; the text or icon is only what shows.
     */
    private final String id;

    public ControlToggleButton(String id, String text) {
        super(text);
        this.id = id;
    }

    public ControlToggleButton(String id, Icon icon) {
        super(icon);
        this.id = id;
    }

    public String getID() {
        return id;
    }

    @Override
    public void cleanUp() {
        // Lets a cleaner drop the action listeners this button holds.
        Cleaner.removeButtonActionListeners(this);
    }
}
