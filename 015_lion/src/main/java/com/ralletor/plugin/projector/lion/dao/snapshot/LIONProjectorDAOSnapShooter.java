/*
 * Takes and restores snapshots of projector settings through the projector data object held since
 * construction. getSnapshotSettings reads standby for the projector or all-config levels and, only
 * when the device is not in standby, asks the device for test pattern and image orientation
 * through a private helper that adds each value it reads to the shared result list. A failed read
 * is logged and its entry left out, so the list can hold zero to three entries.
 * applySnapshotSettings writes the entries back one by one, with force-apply switched on around
 * each single write.
 */
package com.ralletor.plugin.projector.lion.dao.snapshot;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Snapshooter for the projector DataObject.
 *
 */
public class LIONProjectorDAOSnapShooter extends AbstractDAOSnapShooter {
   /** Translator. */
   private Translator translator = Translator.getInstanceFor(LIONProjectorPlugin.class);
   /** Projector DAO . */
   private LIONProjectorDataObject lionProjectorDAO;

   /** Constructor. */
   public LIONProjectorDAOSnapShooter(LIONProjectorDataObject rlmwProjectorDAO) {
      this.lionProjectorDAO = rlmwProjectorDAO;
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

   @Override
   public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level)
         throws Exception {
      for (SnapshotSetting setting : settings) {
         // Force-apply is on only for this one write and off again after it; if applySetting
         // throws, the exception leaves the loop and later entries are not applied.
         lionProjectorDAO.setForceApply(true);
         lionProjectorDAO.applySetting(setting.getID(), setting.getValue());
         lionProjectorDAO.setForceApply(false);
      }
   }

   @Override
   public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
      List<SnapshotSetting> snappedSettings = new ArrayList<SnapshotSetting>();
      // Any other level attribute skips every read and the method returns an empty list.
      if (level.getAttributeValue().equals("config.projector")
            || level.getAttributeValue().equals("config.all")) {
         try {
            lionProjectorDAO.checkDeviceInStandby();
            SnapshotSetting snapshotSetting = new SnapshotSetting("standby",
                  lionProjectorDAO.getSetting("standby"),
                  translator.translate("snapshot.projector.standby"));
            snappedSettings.add(snapshotSetting);
         }
         catch (Exception e) {
            // The standby entry is then missing, but the method still goes on to the standby test
            // below.
            getLogger().error("Failed to read status while taking snapshot", e);
         }
         // Example: level config.all with the device awake and every read succeeding gives three
         // entries in the order standby, test.pattern, image.orientation; in standby only the
         // standby entry is taken.
         if (lionProjectorDAO.isDeviceInStandby() == false) {
            getSnapshotSettings("test.pattern",
                  translator.translate("snapshot.projector.test.pattern.displayed"),
                  snappedSettings);
            getSnapshotSettings("image.orientation",
                  translator.translate("snapshot.projector.image.orientation"), snappedSettings);
         }
      }
      return snappedSettings;
   }

   /**
    * Retrieve the current setting and generate a snapshotSetting object.
    * 
    * @param settingToLoad the name/id of the setting
    * @param textToShow the text to show
    * @param snappedSettings List of settings where the new setting must be added.
    */
   private void getSnapshotSettings(String settingToLoad, String textToShow,
         List<SnapshotSetting> snappedSettings) {
      SnapshotSetting tmpSetting = null;
      try {
         // ask the device for setting
         ApplyFactory.getInstance().retrieve(lionProjectorDAO, settingToLoad);
         tmpSetting = new SnapshotSetting(settingToLoad, lionProjectorDAO.getSetting(settingToLoad),
               textToShow);
         snappedSettings.add(tmpSetting);
      }
      catch (Exception e) {
         getLogger().error("Failed to read '" + settingToLoad + "' while taking snapshot", e);
      }
   }
}
