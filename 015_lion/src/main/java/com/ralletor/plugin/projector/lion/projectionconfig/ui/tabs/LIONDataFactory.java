package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class LIONDataFactory is used to query if certain features are supported,
 * e.g. are slots supported.
 * 
 */
public class LIONDataFactory {

    /** The Constant translator. */
    private static Translator translator = Translator.getInstanceFor(LIONProjectorPlugin.class);
    
    /**
     * Gets the supported main slots.
     * 
     * The slots are returned as translated names, not as slot ids.
     * 
     * @param lionProjectorDAO
     *            the projector
     * @return the supported main slots
     */
    public synchronized static List<String> getSupportedMainSlots(LIONProjectorDataObject lionProjectorDAO) {
        // The projector is checked for null but not otherwise read, so every projector gets the
        // same five slots.
        if (lionProjectorDAO == null) {
            throw new IllegalArgumentException("The LIONProjectorDataObject should not be null.");
        }

        // A new list is built on each call, so callers may change it without affecting later
        // results.
        List<String> supportedSlots = new ArrayList<String>();
        // Entries are display names from the translator, so they differ by language and should not
        // be compared with slot ids.
        supportedSlots.add(translator.translate("slot.hdmi"));
        supportedSlots.add(translator.translate("slot.vga"));
        supportedSlots.add(translator.translate("slot.dvi"));
        
        supportedSlots.add(translator.translate("slot.bnc"));
        supportedSlots.add(translator.translate("slot.composite.video"));
        return supportedSlots;
    }

    /**
     * Gets the supported pip slots.
     * 
     * These are the same as the supported main slots, returned as names.
     * 
     * @param lionProjectorDAO
     *            the projector
     * @return the supported pip slots
     */
    public synchronized static List<String> getSupportedPIPSlots(LIONProjectorDataObject lionProjectorDAO) {
        if (lionProjectorDAO == null) {
            throw new IllegalArgumentException("The LIONProjectorDataObject should not be null.");
        }

        List<String> supportedPIPSlots = new ArrayList<String>();
        
        // Copies the main slot list one by one, so the PIP list always matches the main list in
        // content and order but is a separate list.
        for(String slot: getSupportedMainSlots(lionProjectorDAO)){
            supportedPIPSlots.add(slot);
        }
        
        return supportedPIPSlots;
    }
    
    /**
     * Gets the supported aspect ratio's. These are the values used when creating
     * a PIP/POPUP layout. They should not be mixed with the values of the lens
     * aspect ratios.
     * 
     * 
     * @return the supported aspect ratios
     */
    public synchronized static List<String> getSupportedAspectRatios() {

        List<String> supportedAspectRatios = new ArrayList<String>();

        // The two ratio strings are used as given, while the last two entries are translated
        // names.
        supportedAspectRatios.add("4:3");
        supportedAspectRatios.add("16:10");
        supportedAspectRatios.add(translator.translate("aspect.native"));
        supportedAspectRatios.add(translator.translate("aspect.auto"));

        return supportedAspectRatios;
    }
}
