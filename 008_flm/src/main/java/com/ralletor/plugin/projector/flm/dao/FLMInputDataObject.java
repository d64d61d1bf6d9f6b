/*
 * Handles projector input for FLM projectors. It registers FLMDataObjectApplicator when the class
 * loads and extends the inherited snapshot with settings from its own FLMInputDAOSnapShooter.
 */
package com.ralletor.plugin.projector.flm.dao;

import com.ralletor.plugin.projector.flm.dao.applicator.FLMDataObjectApplicator;
import com.ralletor.plugin.projector.flm.dao.snapshot.FLMInputDAOSnapShooter;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class FLMInputDataObject.
 */
public class FLMInputDataObject extends ProjectorInputDataObject {

  private FLMInputDAOSnapShooter snapShooter;

  /** register the own applicator. */
  static {
    ApplyFactory.getInstance().registerApplicator( FLMInputDataObject.class, FLMDataObjectApplicator.class );
  }

  /**
   * Instantiates a new FLMInputDataObject.
   */
  public FLMInputDataObject() {
    this.snapShooter = new FLMInputDAOSnapShooter(this);
  }


  @Override
  public List<SnapshotSetting> getSnapshotSettings( SnapshotLevel level ) {
    // The inherited settings come first and the FLM-specific ones are appended. The list returned
    // is therefore the one super produced, and that list must accept additions.
    List<SnapshotSetting> genericSettingsToSnap = super.getSnapshotSettings(level);
    List<SnapshotSetting> specificSettingsToSnap = new ArrayList<SnapshotSetting>();

    specificSettingsToSnap.addAll( this.snapShooter.getSnapshotSettings(level) );
    genericSettingsToSnap.addAll( specificSettingsToSnap );
    return genericSettingsToSnap;
  }

}
