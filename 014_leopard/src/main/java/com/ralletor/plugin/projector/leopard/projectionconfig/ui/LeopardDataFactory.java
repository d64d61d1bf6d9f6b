/*
 * Static lists of input slot names and aspect ratio names for a Leopard projector. Each method
 * rejects a null data object, although the list contents do not depend on it. Each call returns a
 * new ArrayList that the caller may change freely. The picture-in-picture list is copied from the
 * main slot list.
 */
package com.ralletor.plugin.projector.leopard.projectionconfig.ui;

import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Leopard Data Factory
 */
public class LeopardDataFactory {

    /**
     * Returns a List of supported main slots
     * @param projectorDAO 
     * @return a List of supported Main Slots
     */
    public synchronized static List<String> getSupportedMainSlots(LeopardProjectorDataObject projectorDAO) {

        // A null data object throws IllegalArgumentException before any list is built.
        if (projectorDAO == null)
            throw new IllegalArgumentException("The LeopardProjectorDataObject should not be null.");

        // Nine entries are added in a fixed order, digital, then analog, then signal types, and
        // callers get them in that order.
        List<String> supportedSlots = new ArrayList<String>();
        // Digital..
        supportedSlots.add("DVI");
        supportedSlots.add("HDMI");
        supportedSlots.add("Display Port");

        // Analog..
        supportedSlots.add("VGA 1");
        supportedSlots.add("VGA 2");
        supportedSlots.add("BNC");

        // SignalType..
        supportedSlots.add("Component Video");
        supportedSlots.add("S-Video");
        supportedSlots.add("Composite Video");

        return supportedSlots;
    }

    /**
     * @return a List of supported Picture in Picture slots
     */
    public synchronized static List<String> getSupportedPIPSlots(LeopardProjectorDataObject projectorDAO) {
        if (projectorDAO == null)
            throw new IllegalArgumentException("The LeopardProjectorDataObject should not be null.");

        List<String> supportedPIPSlots = new ArrayList<String>();

        // Every main slot is copied in order, so the result has the same nine entries as a
        // separate list.
        for (String slot : getSupportedMainSlots(projectorDAO)) {
            supportedPIPSlots.add(slot);
        }
        return supportedPIPSlots;
    }

    /**
     * @return a List of supported aspect ratios..
     */
    public synchronized static List<String> getSupportedAspectRatios(LeopardProjectorDataObject projectorDAO) {
        if (projectorDAO == null)
            throw new IllegalArgumentException("The LeopardProjectorDataObject should not be null.");

        // Six ratio names in a fixed order, starting with Fill.
        List<String> supportedAspectRatios = new ArrayList<String>();
        supportedAspectRatios.add("Fill");
        supportedAspectRatios.add("4:3");
        supportedAspectRatios.add("16:9");
        supportedAspectRatios.add("Letterbox");
        supportedAspectRatios.add("Native");
        supportedAspectRatios.add("2.35:1");
        return supportedAspectRatios;
    }
}// end LeopardDataFactory
