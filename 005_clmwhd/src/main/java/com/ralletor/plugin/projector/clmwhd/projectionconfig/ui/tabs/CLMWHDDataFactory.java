/*
 * Builds fresh lists of display strings for the projector configuration tabs: translated
 * input-slot names and aspect-ratio labels. The main-slot list comes from translating eight fixed
 * keys in a set order, and the PIP list is copied from it entry by entry, so both hold the same
 * names in the same order. Each call returns a new ArrayList, so a caller may change its result
 * without affecting later calls. The projector argument is only checked for null and is not
 * otherwise read.
 */
package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clmwhd.CLMWHDProjectorPlugin;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;

import java.util.ArrayList;
import java.util.List;

public class CLMWHDDataFactory {

    /**
     * One translator, bound to the plugin class, shared by all three methods for slot names and
     * the two named aspect modes.
     */
    private static Translator translator = Translator.getInstanceFor(CLMWHDProjectorPlugin.class);

    /**
     * @param clmwhdProjectorDAO the projector, must not be null
     * @return the translated names of the supported main input slots
     */
    public synchronized static List<String> getSupportedMainSlots(CLMWHDProjectorDataObject clmwhdProjectorDAO) {
        // The DAO is not read after this check, but passing null still throws
        // IllegalArgumentException.
        if (clmwhdProjectorDAO == null) {
            throw new IllegalArgumentException("The CLMWHDProjectorDataObject should not be null.");
        }

        List<String> supportedSlots = new ArrayList<String>();
        // The order of these eight adds is the order of entries in the returned list.
        supportedSlots.add( translator.translate("slot.hdmi.01"));
        supportedSlots.add( translator.translate("slot.hdmi.02"));
        supportedSlots.add( translator.translate("slot.vga.01"));
        supportedSlots.add( translator.translate("slot.vga.02"));
        supportedSlots.add( translator.translate("slot.rgb"));
        supportedSlots.add( translator.translate("slot.yuv"));
        supportedSlots.add( translator.translate("slot.s-video"));
        supportedSlots.add( translator.translate("slot.composite.video"));
        return supportedSlots;
    }

    /**
     * @param clmwhdProjectorDAO the projector, must not be null
     * @return the translated names of the supported PIP slots (same as the main slots)
     */
    public synchronized static List<String> getSupportedPIPSlots(CLMWHDProjectorDataObject clmwhdProjectorDAO) {
        if (clmwhdProjectorDAO == null) {
            throw new IllegalArgumentException("The CLMWHDProjectorDataObject should not be null.");
        }

        List<String> supportedPIPSlots = new ArrayList<String>();
        // Reuses the main-slot list rather than repeating the keys, so a slot added there also
        // shows up here in the same position.
        for (String slot : getSupportedMainSlots(clmwhdProjectorDAO)) {
            supportedPIPSlots.add(slot);
        }
        return supportedPIPSlots;
    }

    /**
     * @return the supported aspect ratios
     */
    public synchronized static List<String> getSupportedAspectRatios() {
        List<String> supportedAspectRatios = new ArrayList<String>();
        // The first six entries are literal ratio strings shown as is; only the two named modes at
        // the end go through the translator.
        supportedAspectRatios.add("5:4");
        supportedAspectRatios.add("4:3");
        supportedAspectRatios.add("16:10");
        supportedAspectRatios.add("16:9");
        supportedAspectRatios.add("1.88");
        supportedAspectRatios.add("2.35");
        supportedAspectRatios.add(translator.translate("aspect.native"));
        supportedAspectRatios.add(translator.translate("aspect.unscaled"));
        return supportedAspectRatios;
    }


}
