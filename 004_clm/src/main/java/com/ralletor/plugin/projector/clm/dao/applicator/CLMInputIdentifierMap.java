/*
 * Builds a fixed lookup table of CLM input modules and their input modes, mapping numeric ids to
 * display names. A static initializer fills the list once when the class loads: five modules with
 * ids 0 to 4, each holding its own mode id and name pairs. Every instance assigns that same list
 * to the inherited inputMap field, so all instances share one table, and a change made through one
 * is seen by all.
 */
package com.ralletor.plugin.projector.clm.dao.applicator;

import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;

import java.util.ArrayList;
import java.util.List;

public class CLMInputIdentifierMap extends InputIdentifierMap {
    /**
     * Mode ids are unique only within a module: id 0 is "RGB [HS VS CS]" under module 1 but "INP1"
     * under module 3.
     */
    private static List<InputMap> clmInputMap = new ArrayList<InputMap>();
    static {
	// NO MODULE
	InputMap input = new InputIdentifierMap.InputMap(0, "No Module");
	// Module 0 is added with no input modes.
	clmInputMap.add(input);

	// RGB MODULE
	input = new InputIdentifierMap.InputMap(1, "RGB Module");
	// Modes are not added in id order: the auto-detect entries, ids 4 and 5, come before ids 0 to
	// 3.
	input.addInputMode(new InputIdentifierMap.InputMode(4, "RGB Auto Sync detect"));
	input.addInputMode(new InputIdentifierMap.InputMode(0, "RGB [HS VS CS]"));
	input.addInputMode(new InputIdentifierMap.InputMode(1, "RGB [SOG]"));
	input.addInputMode(new InputIdentifierMap.InputMode(5, "YUV Auto Sync detect"));
	input.addInputMode(new InputIdentifierMap.InputMode(2, "YUV [HS VS CS]"));
	input.addInputMode(new InputIdentifierMap.InputMode(3, "YUV [SOY]"));
	clmInputMap.add(input);

	// CABLE MODULE
	input = new InputIdentifierMap.InputMap(2, "5 Cable Module");
	// In this module the auto-detect entries use ids 8, 9 and 10, above the fixed modes 0 to 7.
	input.addInputMode(new InputIdentifierMap.InputMode(8, "RGB Auto Sync detect"));
	input.addInputMode(new InputIdentifierMap.InputMode(0, "RGB [HS VS CS]"));
	input.addInputMode(new InputIdentifierMap.InputMode(1, "RGB [CV]"));
	input.addInputMode(new InputIdentifierMap.InputMode(2, "RGB [SOG]"));
	input.addInputMode(new InputIdentifierMap.InputMode(9, "YUV Auto Sync detect"));
	input.addInputMode(new InputIdentifierMap.InputMode(3, "YUV [HS VS CS]"));
	input.addInputMode(new InputIdentifierMap.InputMode(4, "YUV [CV]"));
	input.addInputMode(new InputIdentifierMap.InputMode(5, "YUV [SOG]"));
	input.addInputMode(new InputIdentifierMap.InputMode(10, "CVBS/S-VIDEO Autodetect"));
	input.addInputMode(new InputIdentifierMap.InputMode(6, "CVBS"));
	input.addInputMode(new InputIdentifierMap.InputMode(7, "SVIDEO"));
	clmInputMap.add(input);

	// HDSDI
	input = new InputIdentifierMap.InputMap(3, "HDSDI");
	// The priority entries take ids 2 and 3, and the plain inputs take 0 and 1.
	input.addInputMode(new InputIdentifierMap.InputMode(2, "Priority INP1"));
	input.addInputMode(new InputIdentifierMap.InputMode(0, "INP1"));
	input.addInputMode(new InputIdentifierMap.InputMode(3, "Priority INP2"));
	input.addInputMode(new InputIdentifierMap.InputMode(1, "INP2"));
	clmInputMap.add(input);

	// DVI - the input modes here are the equalizer settings
	input = new InputIdentifierMap.InputMap(4, "DVI");
	// The sixteen equalizer levels use ids equal to their own number, 0 to 15.
	input.addInputMode(new InputIdentifierMap.InputMode(0, "EQ: 0"));
	input.addInputMode(new InputIdentifierMap.InputMode(1, "EQ: 1"));
	input.addInputMode(new InputIdentifierMap.InputMode(2, "EQ: 2"));
	input.addInputMode(new InputIdentifierMap.InputMode(3, "EQ: 3"));
	input.addInputMode(new InputIdentifierMap.InputMode(4, "EQ: 4"));
	input.addInputMode(new InputIdentifierMap.InputMode(5, "EQ: 5"));
	input.addInputMode(new InputIdentifierMap.InputMode(6, "EQ: 6"));
	input.addInputMode(new InputIdentifierMap.InputMode(7, "EQ: 7"));
	input.addInputMode(new InputIdentifierMap.InputMode(8, "EQ: 8"));
	input.addInputMode(new InputIdentifierMap.InputMode(9, "EQ: 9"));
	input.addInputMode(new InputIdentifierMap.InputMode(10, "EQ: 10"));
	input.addInputMode(new InputIdentifierMap.InputMode(11, "EQ: 11"));
	input.addInputMode(new InputIdentifierMap.InputMode(12, "EQ: 12"));
	input.addInputMode(new InputIdentifierMap.InputMode(13, "EQ: 13"));
	input.addInputMode(new InputIdentifierMap.InputMode(14, "EQ: 14"));
	input.addInputMode(new InputIdentifierMap.InputMode(15, "EQ: 15"));
	clmInputMap.add(input);
    }

    public CLMInputIdentifierMap() {
	// The shared static list is assigned as it is, with no copy made.
	inputMap = clmInputMap;
    }
}
