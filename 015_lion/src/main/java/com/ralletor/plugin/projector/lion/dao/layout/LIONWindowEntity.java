package com.ralletor.plugin.projector.lion.dao.layout;

import com.ralletor.ptoolset.core.data.dao.layout.WindowEntity;

import java.util.List;

/**
 * Subclass of the base WindowEntity class for LION projectors.
 */
public class LIONWindowEntity extends WindowEntity {

	/**
	 * Constructor
	 * 
	 * @param winID
	 */
	public LIONWindowEntity(int winID) {
		super(winID);
	}

	/**
	 * Constructor
	 * 
	 * @param winID
	 * @param xPos
	 * @param yPos
	 * @param width
	 * @param height
	 * @param zOrder
	 */
	public LIONWindowEntity(int winID, int xPos, int yPos, int width, int height, int zOrder) {
		super(winID, xPos, yPos, width, height, zOrder);
	}

    /**
     * Method to determine whether the "None" aspect ratio is allowed
     * @return boolean 
     */
	@Override public boolean isAspectRatioNoneEnabled(){
	  // The "None" aspect ratio is never offered for LION windows.
	  return false;
	}


	/**
	 *Method to determine whether the aspect ratio is allowed
	 *
	 * @return boolean 
	 */
	@Override
	public boolean isAspectRatioEnabled(){
	   // Aspect ratio selection is always enabled for LION windows.
	   return true;
	}

    /**
     * Method to determine whether the "Custom" aspect ratio is allowed
     * @return boolean 
     */
     public boolean isAspectRatioCustomEnabled(){
     // True only when the available ratios include "custom" in any case; a null or empty list
     // gives false.
     boolean isADAEnabled = false;
         List<String> supportedRatios = this.getAvailableAspectRatios();
         if(supportedRatios != null){
             // The loop keeps going after a match; the result is the same, only more entries are
             // read.
             for(String ratio : supportedRatios){
                 if (ratio.equalsIgnoreCase("custom")){
                     isADAEnabled = true;
                 }
             }
         }
         return isADAEnabled;
     }


}
