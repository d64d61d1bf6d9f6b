/*
 * Describes the input modules a projector of this series can carry, each with a numeric module id
 * and the numbered input modes it supports. The table is built once when the class loads and is
 * shared by every instance, which the constructor hands to the inherited inputMap field.
 */
package com.ralletor.plugin.common.hdx.dao.applicator;

import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;

import java.util.ArrayList;
import java.util.List;

public class HDXSeriesInputIdentifierMap extends InputIdentifierMap {

    /**
     * Static, so it is filled once and every instance refers to this same list; changing it
     * through one map changes it for all.
     */
    private static List<InputMap> hdxInputMap = new ArrayList<InputMap>();
    public static String INPUT_DVI = "DVI";
    public static String INPUT_HD_SDI_3G = "HD/SDI/3G";
    public static String INPUT_5_CABLE = "5-Cable";
    public static String INPUT_HDMI_DP = "HDMI-DP";

    static {
        // Id 0 stands for an empty slot and so gets no input modes.
        InputMap inputNoModule = new InputMap(0, "No Module");
        InputMap input01_DVI = new InputMap(1, INPUT_DVI);
        input01_DVI.addInputMode(new InputMode(0, "DVI mode single link"));
        input01_DVI.addInputMode(new InputMode(1, "RGB analog hs-vs/cs"));
        input01_DVI.addInputMode(new InputMode(2, "YUV analog hs-vs/cs"));
        input01_DVI.addInputMode(new InputMode(3, "DVI mode dual link"));

        InputMap input02_SDI = new InputMap(2, INPUT_HD_SDI_3G);
        // Mode numbers start at 0 within each module, so module 2 mode 4 means both SDI inputs
        // used together.
        input02_SDI.addInputMode(new InputMode(0, "Input 1 (SD, HD or 3G"));
        input02_SDI.addInputMode(new InputMode(1, "Input 2 (SD, HD or 3G"));
        input02_SDI.addInputMode(new InputMode(2, "Input 1 priority over input 2 (SD, HD or 3G"));
        input02_SDI.addInputMode(new InputMode(3, "Input 2 priority over input 1 (SD, HD or 3G"));
        input02_SDI.addInputMode(new InputMode(4, "Dual HDSDI (uses both inputs)"));

        InputMap input03_5Cable = new InputMap(3, INPUT_5_CABLE);
        input03_5Cable.addInputMode(new InputMode(0, "RGB HS/VS-CS"));
        input03_5Cable.addInputMode(new InputMode(1, "RGB CV"));
        input03_5Cable.addInputMode(new InputMode(2, "RGB SOG"));
        input03_5Cable.addInputMode(new InputMode(3, "YUV HS/VS - CS"));
        input03_5Cable.addInputMode(new InputMode(4, "YUV CV"));
        input03_5Cable.addInputMode(new InputMode(5, "YUV SOY"));
        // Example lookup: module id 3 with mode 6 gives "CVBS".
        input03_5Cable.addInputMode(new InputMode(6, "CVBS"));
        input03_5Cable.addInputMode(new InputMode(7, "S-VIDEO"));
        input03_5Cable.addInputMode(new InputMode(8, "RGB AUTO"));
        input03_5Cable.addInputMode(new InputMode(9, "YUV AUTO"));
        input03_5Cable.addInputMode(new InputMode(10, "CVBS-VIDEO AUTO"));

        InputMap input04_HDMI_DP = new InputMap(4, INPUT_HDMI_DP);
        input04_HDMI_DP.addInputMode(new InputMode(0, "HDMI"));
        input04_HDMI_DP.addInputMode(new InputMode(1, "Display Port"));

        // Adding in id order places each module at the list index equal to its id, 0 to 4.
        hdxInputMap.add(inputNoModule);
        hdxInputMap.add(input01_DVI);
        hdxInputMap.add(input02_SDI);
        hdxInputMap.add(input03_5Cable);
        hdxInputMap.add(input04_HDMI_DP);
    }

    public HDXSeriesInputIdentifierMap() {
        // The shared static list is assigned, not copied.
        this.inputMap = hdxInputMap;
    }
}
