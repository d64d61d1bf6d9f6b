/*
 * Lists the SLM input slots and the modes each slot offers, as one static table that is filled
 * when the class loads. Each InputMap pairs a slot number and name with modes numbered from 0. The
 * constructor points the inherited inputMap at that shared list, so every instance uses the same
 * entries.
 */
package com.ralletor.plugin.projector.slm.dao.applicator;

import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;

import java.util.ArrayList;
import java.util.List;

public class SLMInputIdentifierMap extends InputIdentifierMap {
    /**
     * Filled once by the static initializer below and shared by every instance, so a change made
     * through one instance is seen by all.
     */
    private static List<InputMap> slmInputMap = new ArrayList<InputMap>();
    public static final String MODE_RGB_SS_CS_OR_HSandVS = "RGB - SS [CS OR HS&VS]";
    public static final String MODE_RGB_SS_CV = "RGB - SS [CV]";
    public static final String MODE_RGB_SOG_SOG_OR_3LSOG = "RGB - SOG [SOG OR 3LSOG]";
    public static final String MODE_COMPONENT_VIDEO_SS_SS_OR_3LSS = "COMPONENT VIDEO - SS [SS OR 3LSS]";
    public static final String MODE_COMPONENT_VIDEO_SOY_SOY_OR_3LSOY = "COMPONENT VIDEO - SOY [SOY OR 3LSOY]";
    public static final String MODE_VIDEO = "VIDEO";
    public static final String MODE_SVIDEO = "S-VIDEO";
    public static final String MODE_DVI = "DVI";
    private static final String MODE_SDI = "SDI";
    private static final String MODE_HDTV_SDI = "HDTV SDI";

    static {
        // Slot 0 has no modes, slot 1 has modes 0 to 7, and slots 2 and 3 each have a single mode
        // 0.
        InputMap input = new InputMap(0, "No Module");
        slmInputMap.add(input);
        // The variable is reused for each slot, so each map gets its modes before it is added to
        // the list.
        input = new InputMap(1, "Fixed 5 cable module");
        //SS = supplied sync 
        //CS = composite sync 
        //HS&VS = Horizontal sync & Vertical sync
        //3LSS = 3 Line Supplied Sync
        //SOG = Sync On Green
        //3LSOG = 3 Line Sync On Green
        //SOY = Sync On Luma
        //3LSOY = 3 Line Sync On Luma
        //CV = Composite video
        input.addInputMode(new InputMode(0,MODE_RGB_SS_CS_OR_HSandVS));
        input.addInputMode(new InputMode(1,MODE_RGB_SS_CV));
        input.addInputMode(new InputMode(2,MODE_RGB_SOG_SOG_OR_3LSOG));
        input.addInputMode(new InputMode(3,MODE_COMPONENT_VIDEO_SS_SS_OR_3LSS));
        input.addInputMode(new InputMode(4,MODE_COMPONENT_VIDEO_SOY_SOY_OR_3LSOY));
        input.addInputMode(new InputMode(5,MODE_VIDEO));
        input.addInputMode(new InputMode(6,MODE_SVIDEO));
        input.addInputMode(new InputMode(7,MODE_DVI));
        slmInputMap.add(input);
        input = new InputMap(2, "SDI");
        input.addInputMode(new InputMode(0,MODE_SDI));
        slmInputMap.add(input);
        input = new InputMap(3, "HDSDI");
        input.addInputMode(new InputMode(0,MODE_HDTV_SDI));
        slmInputMap.add(input);
    }

    public SLMInputIdentifierMap() {
    	// The static list itself is assigned, not a copy.
    	inputMap = slmInputMap;
    }
}
