package com.ralletor.baseapp.event;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

/**
 * Watches the ALT key in every window of the program while it runs, telling its listener (on the
 * event thread) each time the key goes down or up. Run it on a thread of its own; it watches until
 * {@link #stopRunning()}.
 */
public class ALTKeyTrap implements Runnable, KeyEventDispatcher {

    private final ALTKeyTrapListener listener;
    /**
     * Starts true; stopRunning before run makes run return without registering.
     */
    private boolean running = true;
    /**
     * Last reported state, so the repeated presses while ALT is held are reported once.
     */
    private boolean pressed;

    public ALTKeyTrap(ALTKeyTrapListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // Check and register under one lock, so a stop that comes at start either prevents
        // registering or ends the wait below.
        synchronized (this) {
            if (!running) {
                return;
            }
            kfm.addKeyEventDispatcher(this);
        }
        try {
            synchronized (this) {
                while (running) {
                    // Waits in a loop, since wait may wake without notify; only stopRunning clears
                    // running.
                    wait();
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The dispatcher is removed in either case.
            Thread.currentThread().interrupt();
        } finally {
            kfm.removeKeyEventDispatcher(this);
        }
    }

    /** Ends the watching; the listener is not told anything more. */
    public synchronized void stopRunning() {
        running = false;
        notifyAll();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // Only press and release; typed events carry no ALT key code.
        if (e.getKeyCode() == KeyEvent.VK_ALT && (e.getID() == KeyEvent.KEY_PRESSED || e.getID() == KeyEvent.KEY_RELEASED)) {
            boolean down = e.getID() == KeyEvent.KEY_PRESSED;
            boolean notify;
            synchronized (this) {
                // Decided under the lock but called outside it, so the listener never holds the
                // lock.
                notify = running && down != pressed;
                pressed = down;
            }
            if (notify) {
                listener.onALTKeyTrapped(down);
            }
        }
        // false lets the event go on to normal dispatch, so ALT still works for menus.
        return false;
    }
}
