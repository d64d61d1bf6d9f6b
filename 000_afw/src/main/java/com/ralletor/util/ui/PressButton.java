package com.ralletor.util.ui;

import com.ralletor.util.ui.cleanable.CleanablePanel;
import com.ralletor.util.ui.cleanable.Cleaner;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Button that repeats while it is held down: after a short delay it fires an action event with
 * command {@link #AUTO_REPEAT_COMMAND} every interval, until it is released. A short click fires
 * only the normal action event.
 */
public class PressButton extends JButton implements CleanablePanel {

    private static final long serialVersionUID = 1L;

    /** Action command of the repeated events. */
    public static final String AUTO_REPEAT_COMMAND = "autoRepeat action";

    private static final int DEFAULT_INTERVAL = 100;
    private static final int FIRST_REPEAT_DELAY = 500;

    private final Timer repeater;
    private final MouseAdapter pressWatcher = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            if (isEnabled() && SwingUtilities.isLeftMouseButton(e)) {
                // restart starts the initial delay again, so every press waits before its first
                // repeat.
                repeater.restart();
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            repeater.stop();
        }

        @Override
        public void mouseExited(MouseEvent e) {
            // Leaving the button stops repeating even while it is held, and coming back does not
            // restart it.
            repeater.stop();
        }
    };

    public PressButton(Icon icon) {
        this(null, icon, DEFAULT_INTERVAL);
    }

    /**
     * @param interval milliseconds between two repeated events
     */
    public PressButton(String text, Icon icon, int interval) {
        super(text, icon);
        repeater = new Timer(interval, e -> {
            // The timer also stops itself once the button is released or disabled, even if no
            // release event arrived.
            if (isEnabled() && getModel().isPressed()) {
                fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, AUTO_REPEAT_COMMAND));
            } else {
                ((Timer) e.getSource()).stop();
            }
        });
        // With the default 100 ms interval, the first repeat comes after 500 ms and then every 100
        // ms. A longer interval is also the first delay.
        repeater.setInitialDelay(Math.max(FIRST_REPEAT_DELAY, interval));
        addMouseListener(pressWatcher);
    }

    @Override
    public void cleanUp() {
        repeater.stop();
        removeMouseListener(pressWatcher);
        Cleaner.removeButtonActionListeners(this);
    }
}
