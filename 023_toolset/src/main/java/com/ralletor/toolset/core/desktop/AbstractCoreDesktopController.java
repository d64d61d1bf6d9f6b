package com.ralletor.toolset.core.desktop;

import com.ralletor.afw.log.Logger;

/**
 * Base of the desktop controllers of the modules.
 */
public abstract class AbstractCoreDesktopController implements CoreDesktopController {

    /** Calls closer together than this many milliseconds count as one burst. */
    private static final long SUBSEQUENT_CALL_INTERVAL = 500;

    private final Logger logger = Logger.getInstanceFor(this);

    private long firstCallTime;

    /**
     * Tells whether this call follows an earlier one of the same burst (for example the events of
     * one click that reach the controller several times).
     *
     * @return true when the first call of the burst was less than half a second ago
     */
    protected synchronized boolean isSubSequentCall() {
        long now = System.currentTimeMillis();
        // firstCallTime starts at 0, so the first call is never subsequent. A burst is measured
        // from its first call, not the latest: calls every 400 ms give false at 0, true at 400 and
        // false again at 800.
        if (now - firstCallTime < SUBSEQUENT_CALL_INTERVAL) {
            return true;
        }
        firstCallTime = now;
        return false;
    }

    protected Logger getLogger() {
        return logger;
    }
}
