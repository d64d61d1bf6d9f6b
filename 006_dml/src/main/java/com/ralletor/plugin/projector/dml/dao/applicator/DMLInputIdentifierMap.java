/*
 * Builds a fixed table of input modules, numbered 0 to 4, each with its selectable input modes,
 * and shares that one table with every instance. A static block fills the list once, when the
 * class loads. Each constructor call then points the inherited inputMap field at that same list.
 * Modes are added in display order, which differs from their numeric order.
 */
package com.ralletor.plugin.projector.dml.dao.applicator;

import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;

import java.util.ArrayList;
import java.util.List;

public class DMLInputIdentifierMap extends InputIdentifierMap
{
	/**
	 * Filled only by the static block below. Every instance refers to this one list object, so it
	 * is never copied.
	 */
	private static List<InputMap> clmInputMap = new ArrayList<InputMap>(); 
	
	/**
	 * Runs once, at class load, before any constructor can run, so instances always see the
	 * complete table.
	 */
	static
	{
		InputMap input = new InputMap(0, "No Module");
		clmInputMap.add(input);
		
		// The first argument is the mode number and the insertion order is separate from it. Here
		// "RGB Auto Sync detect" is numbered 4 but is added first, ahead of modes 0 and 1.
		input = new InputMap(1, "RGB Module");
		input.addInputMode(new InputMode(4,"RGB Auto Sync detect"));
		input.addInputMode(new InputMode(0, "RGB [HS VS CS]" ));
		input.addInputMode(new InputMode(1, "RGB [SOG]"  ));
		
		input.addInputMode(new InputMode(5, "YUV Auto Sync detect" ));
		input.addInputMode(new InputMode(2, "YUV [HS VS CS]" ));
		input.addInputMode(new InputMode(3, "YUV [SOY]" ));
		clmInputMap.add(input);
		
		// This module uses mode numbers 0 to 10. The auto-detect entries 8, 9 and 10 are each
		// placed at the head of their RGB, YUV or CVBS group.
		input = new InputMap(2, "5 Cable Module");
		input.addInputMode(new InputMode(8,"RGB Auto Sync detect"));
		input.addInputMode(new InputMode(0, "RGB [HS VS CS]" ));
		input.addInputMode(new InputMode(1, "RGB [CV]" ));
		input.addInputMode(new InputMode(2, "RGB [SOG]"  ));
		
		input.addInputMode(new InputMode(9, "YUV Auto Sync detect" ));
		input.addInputMode(new InputMode(3, "YUV [HS VS CS]" ));
		input.addInputMode(new InputMode(4, "YUV [CV]" ));
		input.addInputMode(new InputMode(5, "YUV [SOG]"  ));
		
		input.addInputMode(new InputMode(10, "CVBS/S-VIDEO Autodetect"));
		input.addInputMode(new InputMode(6, "CVBS" ));
		input.addInputMode(new InputMode(7, "SVIDEO" ));
		clmInputMap.add(input);

		// The two priority modes, 2 and 3, are interleaved with the plain inputs 0 and 1 rather
		// than listed in numeric order.
		input = new InputMap(3, "HDSDI");
		input.addInputMode(new InputMode(2, "Priority INP1" ));
		input.addInputMode(new InputMode(0,  "INP1"));
		input.addInputMode(new InputMode(3, "Priority INP2" ));	
		input.addInputMode(new InputMode(1,  "INP2"));

		clmInputMap.add(input);

		// Sixteen modes, 0 to 15, one per EQ setting, with each label matching its number.
		input = new InputMap(4, "DVI");

		input.addInputMode(new InputMode(0,  "EQ: 0"));
		input.addInputMode(new InputMode(1,  "EQ: 1"));
		input.addInputMode(new InputMode(2,  "EQ: 2"));
		input.addInputMode(new InputMode(3,  "EQ: 3"));
		input.addInputMode(new InputMode(4,  "EQ: 4"));
		input.addInputMode(new InputMode(5,  "EQ: 5"));
		input.addInputMode(new InputMode(6,  "EQ: 6"));
		input.addInputMode(new InputMode(7,  "EQ: 7"));
		input.addInputMode(new InputMode(8,  "EQ: 8"));
		input.addInputMode(new InputMode(9,  "EQ: 9"));
		input.addInputMode(new InputMode(10, "EQ: 10"));
		input.addInputMode(new InputMode(11, "EQ: 11"));
		input.addInputMode(new InputMode(12, "EQ: 12"));
		input.addInputMode(new InputMode(13, "EQ: 13"));
		input.addInputMode(new InputMode(14, "EQ: 14"));
		input.addInputMode(new InputMode(15, "EQ: 15"));

		clmInputMap.add(input);
	}
	/**
	 * Assigns the shared static list itself, so changes made through one instance's inputMap
	 * affect all instances.
	 */
	public DMLInputIdentifierMap() 
	{
		this.inputMap = clmInputMap;
	}
}
