package com.ralletor.util.lang;

/**
 * A thread that can be asked to stop. Subclasses do their work in {@link #doRun()} and check
 * {@link #checkStopRunning()} regularly.
 */
public abstract class ControllableThread extends Thread {

    private volatile boolean running;

    private volatile boolean stopRequested;

    public ControllableThread() {
    }

    public ControllableThread(String name) {
        super(name);
    }

    @Override
    public synchronized void start() {
        // Reset so that a stop asked for before start does not end the new run at once.
        stopRequested = false;
        // Set before super.start, so isRunning is already true when start returns, not only once
        // run begins.
        running = true;
        super.start();
    }

    @Override
    public final void run() {
        try {
            doRun();
        } finally {
            running = false;
        }
    }

    /** The work of the thread. */
    protected abstract void doRun();

    /** Whether the thread is started and has not finished yet. */
    public boolean isRunning() {
        return running;
    }

    /** Asks the thread to stop and interrupts any wait it is in. */
    public void stopRunning() {
        stopRequested = true;
        // The interrupt only wakes sleep, wait or join; doRun must still check checkStopRunning to
        // end.
        interrupt();
    }

    /** Whether the thread has been asked to stop. */
    protected boolean checkStopRunning() {
        return stopRequested;
    }
}
