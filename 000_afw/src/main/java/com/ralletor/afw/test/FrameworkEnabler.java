package com.ralletor.afw.test;

import com.ralletor.afw.Framework;

/**
 * Enables the framework for code that runs on its own, outside the application (small mains,
 * tests): logging, translator and settings location work without a main window.
 */
public class FrameworkEnabler {

    private FrameworkEnabler() {
    }

    public static void enableFramework() {
        // Only the settings folder needs preparing. Without a main window, getParentFrame answers
        // the hidden frame.
        Framework.init();
    }
}
