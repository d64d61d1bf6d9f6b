package com.ralletor.plugin.projector.flm.dao;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.plugin.projector.flm.dao.applicator.FLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.List;

/**
 * The Class FLMLampConfigurationDataObject.
 */
public class FLMLampConfigurationDataObject extends LampConfigurationDataObject {

  /**
   * Each instance gets its own translator, used for the snapshot labels.
   */
  private Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);

  /** serialVersionUID */
  private static final long serialVersionUID = 1L;

  /** The Constant MAX_LAMP_COUNT. */
  private static final int MAX_LAMP_COUNT = 1;

  /** The Constant MAX_DIMMING_VALUE. */
  private static final int MAX_DIMMING_VALUE = 255;

  /** The Constant SUPPORTED_POWER_MODES. */
  private static final LampConfigurationDataObject.LampPowerMode[] SUPPORTED_POWER_MODES = {
      LampPowerMode.NORMAL_MODE, LampPowerMode.ECONOMIC_MODE };

  /** register own applicator. */
  static {
    ApplyFactory.getInstance()
        .registerApplicator( FLMLampConfigurationDataObject.class, FLMDataObjectApplicator.class );
  }

  /**
   * Instantiates a new flm lamp configuration data object.
   */
  public FLMLampConfigurationDataObject() {
    // This configuration holds a single lamp.
    super( MAX_LAMP_COUNT );
  }

  @Override
  protected LampDataObject createLampDataObject() {
    return new FLMLampDataObject();
  }

  /**
   * Gets the dimming range max.
   *
   * @param powerMode
   *            the power mode
   * @return the dimming range max
   */
  @Override
  public int getDimmingValueMax( final LampPowerMode powerMode ) {
    // Returns the same maximum, 255, for every power mode; the argument is not read.
    return MAX_DIMMING_VALUE;
  }

  /**
   * Gets the supported lamp operation modes.
   *
   * @return the supported lamp operation modes
   */
  @Override
  public int[] getSupportedLampOperationModes() {
    // Returns null, not an empty array, so callers must check for null.
    return null;
  }

  /**
   * Gets the supported lamp power modes.
   *
   * @return the supported lamp power modes
   */
  @Override
  public LampPowerMode[] getSupportedLampPowerModes() {
    return SUPPORTED_POWER_MODES;
  }


  @Override
  public boolean isDimmingSupportForPowerMode( LampPowerMode powerMode ) {
    // A null powerMode throws NullPointerException. Both modes in SUPPORTED_POWER_MODES return
    // true.
    return powerMode.equals( LampPowerMode.NORMAL_MODE ) || powerMode.equals( LampPowerMode.ECONOMIC_MODE );

  }

  @Override
  public List<SnapshotSetting> getSnapshotSettings( final SnapshotLevel level ) {

    /* General Settings. */
    List<SnapshotSetting> snappedSettings = super.getSnapshotSettings( level );

    /* No further settings while the device is in standby. */
    if( getProjector().isDeviceInStandby() ) {
      return snappedSettings;
    }

    // The clo settings are added only for the "config.all" and "config.lamp" levels.
    if( level.getAttributeValue().equals( "config.all" ) || level.getAttributeValue().equals( "config.lamp" ) ) {
      /* Other special Settings */
      try {
        // Retrieve comes before getSetting so the snapshot reads the value just fetched. Each
        // setting has its own try, so a failure drops only that one entry.
        ApplyFactory.getInstance().retrieve( this, "clo.target" );
        SnapshotSetting cloTarget = new SnapshotSetting( "clo.target",
            getSetting( "clo.target" ), this.translator.translate( "snapshot lamp clo target" ) );
        snappedSettings.add( cloTarget );
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        ApplyFactory.getInstance().retrieve( this, "clo.status" );
        SnapshotSetting cloStatus = new SnapshotSetting( "clo.status",
            getSetting( "clo.status" ), this.translator.translate( "snapshot lamp clo status" ) );
        snappedSettings.add( cloStatus );
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return snappedSettings;
  }


}
