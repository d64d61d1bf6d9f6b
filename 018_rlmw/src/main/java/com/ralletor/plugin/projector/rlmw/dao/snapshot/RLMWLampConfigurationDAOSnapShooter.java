/*
 * Captures and restores four lamp configuration settings through a lamp configuration data object.
 * The private helper retrieves each setting from the device and adds it with a translated label.
 * applySnapshotSettings writes the settings back, with force apply on around each write. Capture
 * returns an empty list in standby and for levels other than "config.all" and "config.lamp".
 */
package com.ralletor.plugin.projector.rlmw.dao.snapshot;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.dao.RLMWLampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

public class RLMWLampConfigurationDAOSnapShooter extends AbstractDAOSnapShooter {

	private Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);
	private RLMWLampConfigurationDataObject rlmwLampConfigurationDAO;

	public RLMWLampConfigurationDAOSnapShooter(RLMWLampConfigurationDataObject rlmwLampConfigurationDAO) {
		this.rlmwLampConfigurationDAO = rlmwLampConfigurationDAO;
	}

	public String getParentShooterID() {
		throw new IllegalStateException("Method is not (yet) supported.");
	}

	public boolean isSelectedForLevel(SnapshotLevel level) {
		throw new IllegalStateException("Method is not (yet) supported.");
	}

	public String getSelectionLabel(SnapshotLevel level) {
		throw new IllegalStateException("Method is not (yet) supported.");
	}

	public String getShooterID() {
		throw new IllegalStateException("Method is not (yet) supported.");
	}

	/**
	 * Applies the settings in list order and ignores the level; force apply is on only for the
	 * duration of each write.
	 */
	public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
		for (SnapshotSetting setting : settings) {
			this.rlmwLampConfigurationDAO.setForceApply(true);
			this.rlmwLampConfigurationDAO.applySetting(setting.getID(), setting.getValue());
			this.rlmwLampConfigurationDAO.setForceApply(false);
		}
	}

	/**
	 * For a selected level, the list holds at most four entries, in the order of the calls below;
	 * a setting whose read fails is missing from it.
	 */
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
		List<SnapshotSetting> snappedSettings = new ArrayList<SnapshotSetting>();
		if (this.rlmwLampConfigurationDAO.getProjector().isDeviceInStandby()) {
			return snappedSettings;
		}
		if ((level.getAttributeValue().equals("config.all")) || (level.getAttributeValue().equals("config.lamp"))) {
			getSnapshotSettings("lamp.power.mode", translator.translate("snapshot lamp power mode, index"),
					snappedSettings);
			getSnapshotSettings("lamps.mode", translator.translate("snapshot lamps mode, index"), snappedSettings);
			getSnapshotSettings("high.altitude", translator.translate("snapshot high altitude mode"), snappedSettings);
			getSnapshotSettings("lamp.pwr", translator.translate("snapshot lamp power"), snappedSettings);
		}
		return snappedSettings;
	}

	/**
	 * Retrieves the value from the device before reading it from the data object, so the snapshot
	 * holds the current value; any exception is logged and that setting is skipped.
	 */
	private void getSnapshotSettings(String settingToLoad, String textToShow, List<SnapshotSetting> snappedSettings) {
		try {
			ApplyFactory.getInstance().retrieve(this.rlmwLampConfigurationDAO, settingToLoad);
			SnapshotSetting tmpSetting = new SnapshotSetting(settingToLoad,
					this.rlmwLampConfigurationDAO.getSetting(settingToLoad), textToShow);
			snappedSettings.add(tmpSetting);
		} catch (Exception e) {
			this.getLogger().error("Failed to read '" + settingToLoad + "' while taking snapshot", e);
		}
	}

}
