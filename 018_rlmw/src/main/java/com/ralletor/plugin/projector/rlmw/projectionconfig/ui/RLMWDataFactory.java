/*
 * Builds the option lists for an RLMW projector's main input slots, picture-in-picture slots and
 * aspect ratios, varying them by model type through RLMWUtil checks. Each call returns a new list,
 * with labels translated wherever a translation key is used. The PIP list is derived from the main
 * slot list. Every method rejects a null data object with IllegalArgumentException and is
 * synchronized on the class.
 */
package com.ralletor.plugin.projector.rlmw.projectionconfig.ui;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.RLMWUtil;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Static factory methods for RLMW data objects.
 * <br/>
 */
public class RLMWDataFactory
{

	private static Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);

	/**
	 * Static construction method
	 * @param rlmwDAO
	 * @return the list of supported slots for the {@code AbstractProjectorDataObject}
	 */
	public static synchronized List<String> getSupportedMainSlots(RLMWProjectorDataObject rlmwDAO) 
	{
		if (rlmwDAO == null) {
			throw new IllegalArgumentException("The RLMWProjectorDataObject should not be null.");
		}
		
		final List<String> supportedSlots = new ArrayList<String>();
		// RLMW14 gets seven fixed slots, several with literal labels, and its list ends with the
		// stereo DVI entry.
		if (RLMWUtil.isOfTypeRLMW14(rlmwDAO))
		{
			supportedSlots.add("HDMI");
			supportedSlots.add("HDBaseT");
			supportedSlots.add(translator.translate("slot.rgb.d-15"));
			supportedSlots.add(translator.translate("slot.yuv.01"));
			supportedSlots.add(translator.translate("slot.rgbhv.yuv02"));
			supportedSlots.add("SDI/HDSDI/3G");
			supportedSlots.add("Stereo DVI");			
		}
		else
		{
			// Other types start with eight slots. SDI is added for RLMW8 and RLMW12, and stereo
			// DVI only for RLMW12. An RLMW12 list therefore has ten entries ending in stereo DVI,
			// an RLMW8 nine, and any other type eight.
			supportedSlots.add(translator.translate("slot.hdmi.01"));
			supportedSlots.add(translator.translate("slot.hdmi.02"));

			supportedSlots.add(translator.translate("slot.rgb.d-15"));
			supportedSlots.add(translator.translate("slot.yuv.01"));
			supportedSlots.add(translator.translate("slot.rgbhv.yuv02"));

			supportedSlots.add(translator.translate("slot.composite.video"));
			supportedSlots.add(translator.translate("slot.s-video"));
			supportedSlots.add(translator.translate("slot.rgb-s"));
			if (RLMWUtil.isOfTypeRLMW8(rlmwDAO) || RLMWUtil.isOfTypeRLMW12(rlmwDAO))
			{
				supportedSlots.add(translator.translate("slot.sdi.hdsdi.3g"));
			}
			if (RLMWUtil.isOfTypeRLMW12(rlmwDAO))
			{
				supportedSlots.add(translator.translate("slot.stereo.dvi"));
			}
		}

		return supportedSlots;
	}

	/**
	 * Static construction method
	 * @param rlmwDAO
	 * @return the list of supported PIP slots for the {@code AbstractProjectorDataObject}
	 */
	public static synchronized List<String> getSupportedPIPSlots(RLMWProjectorDataObject rlmwDAO) 
	{
		if (rlmwDAO == null) {
			throw new IllegalArgumentException("The RLMWProjectorDataObject should not be null.");
		}
		
		List<String> supportedPIPSlots = new ArrayList<String>();
		
		// Copies the main slots into a new list before trimming.
		for (String slot : getSupportedMainSlots(rlmwDAO))
		{
			supportedPIPSlots.add(slot);
		}
		// Drops the last entry, which for both RLMW14 and RLMW12 is the stereo DVI slot. For
		// example, RLMW12 goes from ten main slots to nine PIP slots, and RLMW14 from seven to
		// six; other types keep all their main slots.
		if (RLMWUtil.isOfTypeRLMW14(rlmwDAO) || RLMWUtil.isOfTypeRLMW12(rlmwDAO))
		{
			supportedPIPSlots.remove(supportedPIPSlots.size() - 1);
		}

		return supportedPIPSlots;
	}
	
	/**
	 * Static construction method
	 * @param rlmwDAO rlmwDAO
	 * @return the list of supported aspect ratio's for the {@code AbstractProjectorDataObject}
	 */
	public static synchronized List<String> getSupportedAspectRatios(RLMWProjectorDataObject rlmwDAO) 
	{
		if (rlmwDAO == null) {
			throw new IllegalArgumentException("The RLMWProjectorDataObject should not be null.");
		}
		
		final List<String> supportedAspectRatios = new ArrayList<String>();
		// Eight ratios are always offered, and only the last two labels go through the translator.
		supportedAspectRatios.add("5:4");
		supportedAspectRatios.add("4:3");
		supportedAspectRatios.add("16:10");
		supportedAspectRatios.add("16:9");
		
		supportedAspectRatios.add("1.88");
		supportedAspectRatios.add("2.35");
		
		supportedAspectRatios.add(translator.translate("aspect.letterbox"));
		supportedAspectRatios.add(translator.translate("aspect.native"));
		
		// Only RLMW8, RLMW12 and RLMW14 add the unscaled option, which makes nine entries.
		if (RLMWUtil.isOfTypeRLMW8(rlmwDAO) || RLMWUtil.isOfTypeRLMW12(rlmwDAO) || RLMWUtil.isOfTypeRLMW14(rlmwDAO))
		{
			supportedAspectRatios.add(translator.translate("aspect.unscaled"));
		}
		
		return supportedAspectRatios;
	}



}
