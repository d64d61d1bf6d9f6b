package com.ralletor.afw.action;

import com.ralletor.afw.log.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Base of the framework's actions: a Swing action with name, tooltip, icon and keyboard shortcut.
 */
public abstract class AbstractAFWAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    protected AbstractAFWAction(String name) {
        // The name given here is shown as the action's NAME.
        super(name);
    }

    public void setTooltip(String tooltip) {
        putValue(Action.SHORT_DESCRIPTION, tooltip);
    }

    public void setIcon(Icon icon) {
        putValue(Action.SMALL_ICON, icon);
    }

    public void setKeyboardShortcut(KeyStroke keyStroke) {
        putValue(Action.ACCELERATOR_KEY, keyStroke);
    }

    /**
     * Looked up on each call. It reports under the runtime class, so subclasses log under their
     * own name.
     */
    protected Logger getLogger() {
        return Logger.getInstanceFor(getClass());
    }
}
