/*
 * Builds a table of input ids, each with its display name and any sub-modes, and installs it as
 * the inherited inputMap of every instance.
 */
package com.ralletor.plugin.projector.xlm.dao.applicator;

import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;

import java.util.ArrayList;
import java.util.List;

public class XLMInputIdentifierMap extends InputIdentifierMap 
{
	/**
	 * Built once per class load and shared by reference, so a change made through any instance's
	 * inputMap is visible in all instances.
	 */
	private static List<InputMap> xlmInputMap = new ArrayList<InputMap>();
	
	static
	{
		InputMap input = null;
		
		// CVBS/S-VID
		input = new InputMap(0, "CVBS/S-VID");
		
		// Mode ids restart at 0 within each input; only ids 0 and 2 define modes.
		input.addInputMode(new InputMode(0, "VIDEO"));
		input.addInputMode(new InputMode(1, "S-VIDEO"));
		
		xlmInputMap.add(input);
		
		// SDI
		input = new InputMap(1, "SDI");		
		
		xlmInputMap.add(input);
		
		// YUV/RGBS
		input = new InputMap(2, "YUV/RGSB");
		
		input.addInputMode(new InputMode(0, "YUV"));
		input.addInputMode(new InputMode(1, "RGB"));
		
		xlmInputMap.add(input);
		
		// DVI
		input = new InputMap( 3, "DVI");
		
		xlmInputMap.add( input);
		
		// RGBS
		input = new InputMap( 4, "RGB");
		
		xlmInputMap.add( input);
		
		// RGBS(AB) UXGA
		input = new InputMap( 5, "RGB AN UXGA");
		
		xlmInputMap.add( input);
		
		// HDSDI
		input = new InputMap( 6, "HDSDI");
		
		xlmInputMap.add( input);
		
		// RGB on VGA MK2
		input = new InputMap( 7, "RGB ON VGA MK2");
		
		xlmInputMap.add( input);
		
		// HD/SD SDI
		input = new InputMap( 8, "HD/SD SDI");
		
		xlmInputMap.add( input);

		// No module
		input = new InputMap( 255, "No Module");
		
		xlmInputMap.add( input);

	}
	
	public XLMInputIdentifierMap()
	{
		super();
		
		// Replaces whatever map the superclass constructor set up with the shared table.
		inputMap = xlmInputMap;
	}	
}
