/*
 * Snapshots and restores lamp configuration: lamp power mode, lamps mode, high-altitude mode and
 * lamp power. getSnapshotSettings retrieves each of the four through a private helper and adds
 * those read successfully, but only on the config.all and config.lamp levels and only when the
 * projector is not in standby. applySnapshotSettings writes the saved values back one at a time,
 * with force-apply switched on for each.
 */
package com.ralletor.plugin.projector.elephant.dao.snapshot;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantLampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

public class ElephantLampConfigurationDAOSnapShooter extends AbstractDAOSnapShooter{

	private Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);

	private ElephantLampConfigurationDataObject elephantLampConfigurationDAO;

	/**
	 * Constructor
	 * @param elephantLampConfigurationDAO
	 */
	public ElephantLampConfigurationDAOSnapShooter(ElephantLampConfigurationDataObject elephantLampConfigurationDAO){
		this.elephantLampConfigurationDAO = elephantLampConfigurationDAO;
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
	public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
		// Values are applied as stored, in list order. An exception from applySetting ends the
		// loop and is passed to the caller.
		for(SnapshotSetting setting : settings){
			this.elephantLampConfigurationDAO.setForceApply(true);
			this.elephantLampConfigurationDAO.applySetting(setting.getID(), setting.getValue());
			this.elephantLampConfigurationDAO.setForceApply(false);
		}
	}

	@Override
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
		List<SnapshotSetting> snappedSettings = new ArrayList<SnapshotSetting>();

		// Standby yields an empty list before the level is even checked.
		if(this.elephantLampConfigurationDAO.getProjector().isDeviceInStandby()){
			return snappedSettings;
		}

		if(level.getAttributeValue().equals("config.all") || level.getAttributeValue().equals("config.lamp")){
			//add each setting as a snapshot setting
			getSnapshotSettings("lamp.power.mode", translator.translate("snapshot lamp power mode, index"), snappedSettings);

			getSnapshotSettings("lamps.mode", translator.translate("snapshot lamps mode, index"), snappedSettings);

			getSnapshotSettings("high.altitude", translator.translate("snapshot high altitude mode"), snappedSettings);

			getSnapshotSettings("lamp.pwr", translator.translate("snapshot lamp power"), snappedSettings);
		}

		return snappedSettings;
	}

	/**
	 * Retrieves one setting, then copies its value and label into the list. On failure it logs the
	 * ID and adds nothing, so one unreadable setting does not stop the others.
	 */
	private void getSnapshotSettings(String settingToLoad, String textToShow, List<SnapshotSetting> snappedSettings){
		try{
			ApplyFactory.getInstance().retrieve(this.elephantLampConfigurationDAO, settingToLoad);
			SnapshotSetting tmpSetting = new SnapshotSetting(settingToLoad, this.elephantLampConfigurationDAO.getSetting(settingToLoad), textToShow);
			snappedSettings.add(tmpSetting);
		}catch(Exception e){
			getLogger().error("Failed to read '" + settingToLoad + "' while taking snapshot", e);
		}
	}

}
