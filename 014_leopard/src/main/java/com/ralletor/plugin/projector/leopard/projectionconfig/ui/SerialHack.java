package com.ralletor.plugin.projector.leopard.projectionconfig.ui;

/**
 * When set, serial communication uses 115200 baud (Rhino 1.2) instead of 38400.
 */
public class SerialHack {
    /**
     * A global mutable flag, read every time a serial communication object is created.
     */
    public static boolean usesRHINO12 = false;
}
