/*
 * Window entity that reports aspect ratio and the "none" ratio option as always enabled, and
 * enables the custom option only when the available ratio list offers it.
 */
package com.ralletor.plugin.projector.flm.dao.layout;

import com.ralletor.ptoolset.core.data.dao.layout.WindowEntity;

import java.util.List;

public class FLMWindowEntity extends WindowEntity {
	public FLMWindowEntity(int winID) {
		super(winID);
	}

	public FLMWindowEntity(int winID, int xPos, int yPos, int width, int height, int zOrder) {
		super(winID, xPos, yPos, width, height, zOrder);
	}

	@Override
	public boolean isAspectRatioEnabled() {
		return true;
	}

	public boolean isAspectRatioNoneEnabled() {
		return true;
	}
	
	/**
	 * Compares each available ratio with "custom", ignoring case. A null list, or one with no such
	 * entry, gives false; for example ["4:3", "Custom"] gives true.
	 */
	public boolean isAspectRatioCustomEnabled() {
		boolean supportsCustom = false;
		List<String> ratios = getAvailableAspectRatios();
		if (ratios != null) {
			for(String r : ratios) {
				if(r.equalsIgnoreCase("custom")) {
					supportsCustom = true;
				}
			}
		}
		return supportsCustom;
	}
}
