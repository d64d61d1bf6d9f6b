/*
 * Snapshots and restores projector-level state: standby, a status value, shutter, test pattern,
 * orientation, image and aspect options, input selection, picture-in-picture and a set of advanced
 * options. For the config.projector and config.all levels, getSnapshotSettings records standby and
 * status whenever those reads succeed, and the remaining settings only when the projector is out
 * of standby. applySnapshotSettings acts on lamp.status and standby at once, in list order, and
 * holds every other setting until that loop ends, so any power change is made before they are
 * written. It finishes with a call to applyTextOn.
 */
package com.ralletor.plugin.projector.elephant.dao.snapshot;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

public class ElephantProjectorDAOSnapShooter extends AbstractDAOSnapShooter{

	private Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);

	/**
	 * Data object that every read and write goes through, including the lamp configuration object
	 * used for lamp.status.
	 */
	private ElephantProjectorDataObject elephantProjectorDAO;

	/**
	 * Constructor
	 * @param elephantProjectorDAO
	 */
	public ElephantProjectorDAOSnapShooter(ElephantProjectorDataObject elephantProjectorDAO){
		this.elephantProjectorDAO = elephantProjectorDAO;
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
		// Collects every setting other than lamp.status, standby and status, so these run after
		// any power change made in the first loop.
		List<SnapshotSetting> settingsToApplyLater = new ArrayList<SnapshotSetting>();
		boolean isTextOn = false;
		for(SnapshotSetting setting : settings){
			if("lamp.status".equals(setting.getID())){
				// parseBoolean gives true only for "true" in any case; any other value passes
				// false to applyStatus.
				boolean lampOn = Boolean.parseBoolean(setting.getValue());
				this.elephantProjectorDAO.setForceApply(true);
				this.elephantProjectorDAO.getLampConfigurationDAO().applyStatus(lampOn);
				this.elephantProjectorDAO.setForceApply(false);
			}else if("standby".equals(setting.getID())){
				// Example: "TRUE" sets shouldBeOn to false, while "0" or "off" leaves it true.
				boolean shouldBeOn = true;
				// The snapshot holds the standby state: "on", "true" (any case) or exactly "1" mean
				// the projector should be in standby; any other value means on.
				if(setting.getValue().equalsIgnoreCase("on") || setting.getValue().equalsIgnoreCase("true") || setting.getValue().equals("1")){
					shouldBeOn = false;
				}
				this.elephantProjectorDAO.setForceApply(true);
				// A power command is sent only when the current state differs from the saved one.
				// Standby with shouldBeOn true sends power.on, running with standby wanted sends
				// power.off, and a match sends nothing.
				if(this.elephantProjectorDAO.checkDeviceInStandby() && shouldBeOn){
					//turn on
					getLogger().debug("turning projector on");
					CommandDataObject commandDAO = new CommandDataObject(this.elephantProjectorDAO, "power.on");
					ApplyFactory.getInstance().apply(commandDAO, "all");
				}else if(!this.elephantProjectorDAO.checkDeviceInStandby() && !shouldBeOn){
					//turn off
					getLogger().debug("turning projector off");
					CommandDataObject commandDAO = new CommandDataObject(this.elephantProjectorDAO, "power.off");
					ApplyFactory.getInstance().apply(commandDAO, "all");
				}
				this.elephantProjectorDAO.setForceApply(false);
			}else{
				// status is recorded by getSnapshotSettings but is never applied.
				if(setting.getID().equals("status")){
					continue;
				}
				settingsToApplyLater.add(setting);
			}
		}

		// Held-back settings are applied in their original order after the power state. An
		// exception here stops the rest and skips applyTextOn.
		for(SnapshotSetting setting : settingsToApplyLater){
			this.elephantProjectorDAO.setForceApply(true);
			this.elephantProjectorDAO.applySetting(setting.getID(), setting.getValue());
			this.elephantProjectorDAO.setForceApply(false);
		}

		this.elephantProjectorDAO.applyTextOn(isTextOn);
	}

	@Override
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
		List<SnapshotSetting> snappedSettings = new ArrayList<SnapshotSetting>();

		// This method has no early return for standby, so standby and status are snapped even
		// while the projector is in standby.
		if(level.getAttributeValue().equals("config.projector")  || level.getAttributeValue().equals("config.all")){
			//add each setting as a snapshot setting
			try{
				// Called before the standby setting is read; its return value is not used.
				this.elephantProjectorDAO.checkDeviceInStandby();
				SnapshotSetting snapshotSetting = new SnapshotSetting("standby", this.elephantProjectorDAO.getSetting("standby"), translator.translate("snapshot projector standby"));
				snappedSettings.add(snapshotSetting);

				String statusData = null;
				// Status codes 0 to 4 map to the names below, so 3 gives "cooling". Any other code
				// leaves statusData null, and the status setting is still added with that null
				// value.
				if(this.elephantProjectorDAO.getStatusSetting() == 0){
					//Standby
					statusData = "standby";
				}else if(this.elephantProjectorDAO.getStatusSetting() ==1){
					//warming up
					statusData = "warming up";
				}else if(this.elephantProjectorDAO.getStatusSetting() ==2){
					//imaging
					statusData = "imaging";
				}else if(this.elephantProjectorDAO.getStatusSetting() ==3){
					//cooling
					statusData = "cooling";
				}else if(this.elephantProjectorDAO.getStatusSetting() ==4){
					//warning
					statusData = "warning";
				}
				SnapshotSetting statusSetting = new SnapshotSetting("status", statusData, translator.translate("snapshot projector status, value"));
				snappedSettings.add(statusSetting);

			}catch(Exception e){
				// Depending on where the failure happens, standby, status or both are dropped, and
				// the remaining settings are still tried.
				getLogger().error("Failed to read status while taking snapshot", e);
			}

			// These settings are read only when the projector is out of standby; the helper logs
			// and skips each one that fails.
			if (!this.elephantProjectorDAO.isDeviceInStandby()){
				getSnapshotSettings("shutter", translator.translate("snapshot projector pauze"), snappedSettings);

				getSnapshotSettings("test.pattern", translator.translate("snapshot projector test pattern displayed"), snappedSettings);

				getSnapshotSettings("image.orientation", translator.translate("snapshot projector Image orientation"), snappedSettings);

				getSnapshotSettings("auto.image.adjust", translator.translate("snapshot auto image adjust, index"), snappedSettings);
				getSnapshotSettings("aspect", translator.translate("snapshot aspect, index"), snappedSettings);
				getSnapshotSettings("zoom", translator.translate("snapshot auto zoom, index"), snappedSettings);
				getSnapshotSettings("input.sel", translator.translate("snapshot main window, index"), snappedSettings);

				getSnapshotSettings("pip.enable", translator.translate("snapshot enable pip"), snappedSettings);
				getSnapshotSettings("pip.sel", translator.translate("snapshot pip position, index"), snappedSettings);
				getSnapshotSettings("pip.pos", translator.translate("snapshot pip window, index"), snappedSettings);
				getSnapshotSettings("input.locking", translator.translate("snapshot advanced, input locking, index"), snappedSettings);
				getSnapshotSettings("auto.powon", translator.translate("snapshot advanced, auto power on, index"), snappedSettings);
				getSnapshotSettings("auto.powoff", translator.translate("snapshot advanced, auto power off, index"), snappedSettings);
				getSnapshotSettings("no.signal.color", translator.translate("snapshot advanced, no signal, index"), snappedSettings);
				getSnapshotSettings("menu.position", translator.translate("snapshot advanced, menu position, index"), snappedSettings);
				getSnapshotSettings("startup.logo", translator.translate("snapshot advanced, startup logo, index"), snappedSettings);
				getSnapshotSettings("startup.chime", translator.translate("snapshot advanced, startup chime, index"), snappedSettings);
				getSnapshotSettings("language", translator.translate("snapshot advanced, language, index"), snappedSettings);
				getSnapshotSettings("trigger.01", translator.translate("snapshot advanced, trigger 01, index"), snappedSettings);
				getSnapshotSettings("trigger.02", translator.translate("snapshot advanced, trigger 02, index"), snappedSettings);
			}
		}

		return snappedSettings;
	}

	/**
	 * Retrieves one setting into the data object, then appends its value with the label. A failure
	 * is logged and nothing is added.
	 */
	private void getSnapshotSettings(String settingToLoad, String textToShow, List<SnapshotSetting> snappedSettings){
		try{
			ApplyFactory.getInstance().retrieve(this.elephantProjectorDAO, settingToLoad);
			SnapshotSetting tmpSetting = new SnapshotSetting(settingToLoad, this.elephantProjectorDAO.getSetting(settingToLoad), textToShow);
			snappedSettings.add(tmpSetting);
		}catch(Exception e){
			getLogger().error("Failed to read '" + settingToLoad + "' while taking snapshot", e);
		}
	}

}
