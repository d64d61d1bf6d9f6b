package com.ralletor.plugin.projector.slm.dao.layout;

import com.ralletor.ptoolset.core.data.dao.layout.WindowEntity;

import java.util.List;

/**
 * Window entity for SLM projectors. Added convenience methods to allow for
 * easier UI manipulation of the aspect ratio settings.
 * 
 */
public class SLMWindowEntity extends WindowEntity {

	public SLMWindowEntity(int winID){
		super(winID);
	}
	
	public SLMWindowEntity(int winID, int xPos, int yPos, int width, int height, int zOrder){
		super(winID, xPos, yPos, width, height, zOrder);
	}
	
	/**
	 * Both checks always answer true for SLM windows, whatever the device reports.
	 */
	public boolean isAspectRatioNoneEnabled() {
		return true;
	}
	@Override
	public boolean isAspectRatioEnabled() {
		return true;
	}
	/**
	 * True only when the available ratios list holds the exact, case-sensitive entry "custom"; a
	 * null list gives false.
	 */
	public boolean isAspectRatioCustomEnabled() {
		boolean supportsCustom = false;
		List<String> ratios = getAvailableAspectRatios();
		if (ratios != null) {
			for (String r : ratios) {
				if (r.equals("custom")){
					supportsCustom = true;
				}
			}
		}
		return supportsCustom;
	}
}
