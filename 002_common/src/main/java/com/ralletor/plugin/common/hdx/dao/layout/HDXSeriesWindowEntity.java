/*
 * Window entity that adds an aspect-ratio flag, which stays false until setAspectRatioEnabled is
 * called, and reports custom-ratio support from the ratio list held by the base class.
 */
package com.ralletor.plugin.common.hdx.dao.layout;

import com.ralletor.ptoolset.core.data.dao.layout.WindowEntity;

import java.util.List;

public class HDXSeriesWindowEntity extends WindowEntity
{
  private boolean bAspectRatioEnabled = false;
  
  /**
   * True only if the available-ratio list contains "Custom" in any letter case; a null or empty
   * list gives false.
   */
  public boolean isAspectRatioCustomEnabled() { 
    boolean supportsCustom = false;
    List<String> ratios = this.getAvailableAspectRatios();
    if(ratios != null) {
      for(String r : ratios){
        if(r.equalsIgnoreCase("Custom"))
          supportsCustom = true;
      }
    }
    return supportsCustom;
  }
  
  @Override
  public boolean isAspectRatioEnabled() { 
    return bAspectRatioEnabled;
  }

  /**
   * Always true, whatever the available ratios are.
   */
  public boolean isAspectRatioNoneEnabled() 
  { 
      return true;
  }
  
  public void setAspectRatioEnabled(boolean enabled) { 
    bAspectRatioEnabled = enabled;
  }
  
    
  public HDXSeriesWindowEntity(int winID)
  {
    super(winID);
  }
  public HDXSeriesWindowEntity(int winID, int xPos, int yPos, int width, int height,
          int zOrder){
    super(winID, xPos, yPos, width, height, zOrder);
  }
}
