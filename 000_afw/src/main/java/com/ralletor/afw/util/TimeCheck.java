package com.ralletor.afw.util;

/**
 * Measures the time passed since it was created.
 */
public class TimeCheck {

    private final long start = System.currentTimeMillis();

    /** The time passed since creation, as "h:mm:ss" (or "m:ss" under an hour). */
    public String elapsedFormatted() {
        // Whole seconds, truncated. 3725 s gives "1:02:05" and 125 s gives "2:05". System clock
        // changes shift the result.
        long s = (System.currentTimeMillis() - start) / 1000;
        long h = s / 3600;
        long m = (s / 60) % 60;
        s %= 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%d:%02d", m, s);
    }
}
