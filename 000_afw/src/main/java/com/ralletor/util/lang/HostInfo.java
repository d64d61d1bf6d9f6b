package com.ralletor.util.lang;

/**
 * Information about the operating system the program runs on.
 */
public class HostInfo {

    /**
     * Read once when the class loads. A missing property gives "", so every check answers false.
     * It is lower-cased so that "Windows ..." and "Mac OS X" match.
     */
    private static final String OS = System.getProperty("os.name", "").toLowerCase();

    private HostInfo() {
    }

    public static boolean isWindowsOS() {
        return OS.startsWith("windows");
    }

    public static boolean isMacOS() {
        return OS.startsWith("mac");
    }

    public static boolean isLinuxOS() {
        return OS.startsWith("linux");
    }
}
