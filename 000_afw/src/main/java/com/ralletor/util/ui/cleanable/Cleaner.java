package com.ralletor.util.ui.cleanable;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * Helpers that detach listeners from components that are being thrown away.
 */
public final class Cleaner {

    private Cleaner() {
    }

    /** Removes every action listener of the given button (nothing happens for <code>null</code>). */
    public static void removeButtonActionListeners(AbstractButton button) {
        if (button == null) {
            return;
        }
        // getActionListeners() returns an array, so removing listeners while looping over it does
        // not disturb the loop.
        for (ActionListener l : button.getActionListeners()) {
            button.removeActionListener(l);
        }
    }

    /**
     * Cleans the children of the given container: a {@link CleanablePanel} cleans itself, a button
     * loses its action listeners, and with <code>recursive</code> the other containers are walked too.
     */
    public static void cleanUp(Container container, boolean recursive) {
        for (Component child : container.getComponents()) {
            // A CleanablePanel is left to its own cleanUp(), so its children are not walked here,
            // even with recursive.
            if (child instanceof CleanablePanel) {
                ((CleanablePanel) child).cleanUp();
                continue;
            }
            if (child instanceof AbstractButton) {
                removeButtonActionListeners((AbstractButton) child);
            }
            // A button is also a Container, so with recursive its children are walked after it
            // loses its listeners.
            if (recursive && child instanceof Container) {
                cleanUp((Container) child, true);
            }
        }
    }
}
