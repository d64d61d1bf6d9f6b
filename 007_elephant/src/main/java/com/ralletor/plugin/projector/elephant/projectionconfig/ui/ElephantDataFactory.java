/*
 * Static helpers that build translated option lists for the Elephant configuration screens: main
 * input slots, picture-in-picture slots and aspect ratios. Every call builds and returns a new
 * list. All three methods reject a null data object but otherwise ignore it, so any non-null
 * object gives the same lists.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * This is basically a list of data factories needed in the plugin. Since a list of input labels is needed in multiple
 * places, a factory like this is useful.
 */
public class ElephantDataFactory
{
	/**
	 * One translator, scoped to the plugin class, is shared by all methods; labels are translated
	 * on every call.
	 */
	private static Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);

	public static synchronized List<String> getSupportedMainSlots(ElephantProjectorDataObject elephantDAO)
	{
		// The argument is not otherwise read, so this check is the only effect it has.
		if (elephantDAO == null)
			throw new IllegalArgumentException("The ElephantProjectorDataObject should not be null.");

		// Five slots in a fixed order; callers that map list indices to slots depend on this
		// order.
		List<String> supportedSlots = new ArrayList<String>();
		supportedSlots.add(translator.translate( "slot.hdmi.01" ));
		supportedSlots.add(translator.translate( "slot.hdmi.02" ));
		supportedSlots.add(translator.translate( "slot.rgb.d-15" ));
		supportedSlots.add(translator.translate( "slot.yuv.01" ));
		supportedSlots.add(translator.translate( "slot.rgbhv.yuv02" ));
		
		return supportedSlots;
	}	
	
	public static synchronized List<String> getSupportedPIPSlots(ElephantProjectorDataObject elephantDAO)
	{
		if (elephantDAO == null)
			throw new IllegalArgumentException("The ElephantProjectorDataObject should not be null.");

		List<String> supportedPIPSlots = new ArrayList<String>();
		// The disabled entry takes index 0 and the five main slots follow at indices 1 to 5. A PIP
		// index is therefore the main index plus 1: the second HDMI slot is main index 1 and PIP
		// index 2.
		supportedPIPSlots.add( translator.translate( "PIP.disabled" ) );
		
		// Calling this synchronized static method from another one re-enters the same class lock,
		// so it cannot deadlock.
		for( String slot : getSupportedMainSlots(elephantDAO) )
			supportedPIPSlots.add( slot );
		
		return supportedPIPSlots;
	}

	public static synchronized List<String> getSupportedAspectRatios(ElephantProjectorDataObject elephantDAO)
	{
		if (elephantDAO == null)
			throw new IllegalArgumentException("The ElephantProjectorDataObject should not be null.");

		List<String> supportedAspectRatios = new ArrayList<String>();
		
		// The first six entries are literal ratio strings and are never translated. Only the last
		// three go through the translator, giving nine entries in all.
		supportedAspectRatios.add( "5:4" );
		supportedAspectRatios.add( "4:3" );
		supportedAspectRatios.add( "16:10" );
		supportedAspectRatios.add( "16:9" );
		supportedAspectRatios.add( "1.88" );
		supportedAspectRatios.add( "2.35" );
		supportedAspectRatios.add( translator.translate("aspect.letterbox"));
		supportedAspectRatios.add( translator.translate("aspect.native") );
		supportedAspectRatios.add( translator.translate("aspect.unscaled") );

		return supportedAspectRatios;
	}
}
