/*
 * Snapshot hook for an input data object whose read side always yields an empty settings list and
 * whose apply side takes a list without acting on it, so a snapshot round trip through it carries
 * no values for this object.
 */
package com.ralletor.plugin.projector.lion.dao.snapshot;

import com.ralletor.plugin.projector.lion.dao.LIONInputDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Snap shooter for an input data object.
 * 
 */
public class LIONInputDAOSnapShooter extends AbstractDAOSnapShooter {
   /**
    * Constructor.
    * 
    * @param rlmwInputDAO data object
    */
   public LIONInputDAOSnapShooter(LIONInputDataObject rlmwInputDAO) {

   }

   @Override
   public String getParentShooterID() {
      throw new IllegalStateException("Method is not (yet) supported.");
   }

   @Override
   public boolean isSelectedForLevel(SnapshotLevel level) {
      throw new IllegalStateException("Method is not (yet) supported.");
   }

   @Override
   public String getSelectionLabel(SnapshotLevel level) {
      throw new IllegalStateException("Method is not (yet) supported.");
   }

   @Override
   public String getShooterID() {
      throw new IllegalStateException("Method is not (yet) supported.");
   }

   /**
    * The entries in settings are ignored at every level, so nothing is written back and no
    * exception arises on this path.
    */
   @Override
   public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level)
         throws Exception {
   }

   /**
    * A fresh empty list is built on each call, whatever the level, so a caller may add to it
    * without touching any shared state.
    */
   @Override
   public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
      return new ArrayList<SnapshotSetting>();
   }

}
