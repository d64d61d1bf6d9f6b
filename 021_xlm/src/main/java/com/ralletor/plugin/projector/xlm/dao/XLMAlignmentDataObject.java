/*
 * Holds the alignment settings of an XLM projector: a gamma choice from a fixed list,
 * horizontal-only keystone with a fixed range, a P7 colour temperature, and red, green and blue
 * target gains. Each value is a keyed setting in the base class. setX only stores the value, getX
 * reads it back, and applyX goes through applySetting, which may throw ApplyException. The static
 * block registers XLMDataObjectApplicator with ApplyFactory for this class.
 */
package com.ralletor.plugin.projector.xlm.dao;

import com.ralletor.plugin.projector.xlm.dao.applicator.XLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.GammaAlignment;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;

public class XLMAlignmentDataObject extends ProjectorAlignmentDataObject implements GammaAlignment {
   /** SVID */
   private static final long serialVersionUID = 1L;
   
   static {
      // Runs at class load, so the applicator is registered before any instance can be applied.
      ApplyFactory.getInstance().registerApplicator(XLMAlignmentDataObject.class,XLMDataObjectApplicator.class);
   }
   
   /**
    * The "gamma.index" setting is a position in this array: index 0 is "3.1" and index 7 is "1.0".
    * getGammaList returns this same array object.
    */
   public static final String[]   XLM_GAMMA_LIST         = new String[] { "3.1", "2.8", "2.5", "2.2", "1.9", "1.6", "1.3",  "1.0" };
    
   public static final String   SETTING_P7_COLOR_TEMPERATURE = "p7.color.temperature";
   public static final String   SETTING_P7_TARGET_RGB_GAIN   = "p7.target.rgb.gain";
   public static final String   SETTING_P7_TARGET_RED_GAIN   = "p7.target.red.gain";
   public static final String   SETTING_P7_TARGET_GREEN_GAIN = "p7.target.green.gain";
   public static final String   SETTING_P7_TARGET_BLUE_GAIN  = "p7.target.blue.gain";
   
   /**
    * A plain field, not one of the keyed settings. It starts as true and changes only through
    * setKeystoneEnabled. It is separate from supportsKeystoneCorrection.
    */
   private boolean              keystoneSupportedByHardware  = true;

   @Override
   /**
    * Clones the data-object. 
    */
   protected Object clone() throws CloneNotSupportedException
   {
      return super.clone();
   }

   /**
    * Sets the offline default values.
    * <p>
    * This XLM-specific extension of the base-class method sets the gamma-index to the last entry of the gamma list.
    * </p>
    */
   @Override
   public void doSetOfflineValues() {
      super.doSetOfflineValues();
      // Runs after the base defaults, so it replaces any gamma default they set. Length 8 minus 1
      // gives index 7, which is "1.0".
      setGammaIndex(XLM_GAMMA_LIST.length - 1);
   }
    
   @Override
   public int getKeystoneCenterValue(ProjectorAlignmentDataObject.KeystoneCorrection c) 
   {
      // The keystone range is -255 to 255 with centre 0 for every correction type; the argument is
      // not looked at.
      return 0;
   }

   @Override
   public int getKeystoneMaxValue(ProjectorAlignmentDataObject.KeystoneCorrection c) 
   {
      return 255;
   }

   @Override
   public int getKeystoneMinValue(ProjectorAlignmentDataObject.KeystoneCorrection c) 
   {
      return -255;
   }

   public boolean supportsKeystoneCorrection(ProjectorAlignmentDataObject.KeystoneCorrection c) 
   {
      // Only Horizontal is supported. Any other value, including null, gives false, because
      // Horizontal.equals(null) is false.
      return ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal.equals(c);
   }

   public void setKeystoneEnabled(boolean enabled) 
   {
      keystoneSupportedByHardware = enabled;
   }

   public boolean isKeystoneEnabled() 
   {
      return keystoneSupportedByHardware;
   }

   public int getGammaIndex() 
   {
      // The gamma index is stored as an integer setting under the literal key "gamma.index". The
      // getter, the setter and the apply method all use this same key.
      return getSettingAsInt("gamma.index");
   }

   public void applyGammaIndex(int index) throws ApplyException 
   {
      applySetting("gamma.index", index);
   }

   public void setGammaIndex(int index) 
   {
      setSetting("gamma.index", index);
   }

   public String[] getGammaList() 
   {
      return XLM_GAMMA_LIST;
   }

   public boolean checkGammaAvailability() 
   {
      // Always true, so gamma is treated as available whatever state the device is in.
      return true;
   }

   public void setP7ColorTemperature(String p7ColorTemperature) 
   {
       setSetting( SETTING_P7_COLOR_TEMPERATURE, p7ColorTemperature );
   }

   public String getP7ColorTemperature() 
   {
       return getSetting( SETTING_P7_COLOR_TEMPERATURE );
   }
   
   public void applyP7ColorTemperature( String p7ColorTemperature ) throws ApplyException
   {
      // Unlike setP7ColorTemperature, this goes through applySetting and may throw ApplyException.
      // The gain methods below follow the same set, get and apply pattern.
      applySetting(SETTING_P7_COLOR_TEMPERATURE, p7ColorTemperature);
   }

   public void setTargetRedGain( int redValue )
   {
      setSetting(SETTING_P7_TARGET_RED_GAIN, redValue);
   }

   public void setTargetGreenGain( int greenValue )
   {
      setSetting( SETTING_P7_TARGET_GREEN_GAIN, greenValue );
   }

   public void setTargetBlueGain( int blueValue )
   {
      setSetting( SETTING_P7_TARGET_BLUE_GAIN, blueValue );
   }

   public int getTargetRedGain()
   {
      return getSettingAsInt( SETTING_P7_TARGET_RED_GAIN );
   }
    
   public int getTargetGreenGain()
   {
      return getSettingAsInt( SETTING_P7_TARGET_GREEN_GAIN );
   }
    
   public int getTargetBlueGain()
   {
      return getSettingAsInt( SETTING_P7_TARGET_BLUE_GAIN );
   }
    
   public void applyTargetRedGain( int redValue ) throws ApplyException
   {
      applySetting( SETTING_P7_TARGET_RED_GAIN, redValue );
   }
    
   public void applyTargetGreenGain(int greenValue) throws ApplyException
   {
      applySetting( SETTING_P7_TARGET_GREEN_GAIN, greenValue );
   }
    
   public void applyTargetBlueGain( int blueValue ) throws ApplyException
   {
      applySetting( SETTING_P7_TARGET_BLUE_GAIN, blueValue );
   }
}
