/*
 * Captures and restores projector-wide state: standby, the numeric status, and a long list of
 * display and advanced settings. Capture reads standby and status first in one try block, then
 * retrieves each further setting through the private helper, but only while the device is powered.
 * Restore sorts the incoming list: lamp status and standby act at once, status is ignored, text is
 * remembered, and every other setting is applied after the loop, so power and lamp changes come
 * first. Text display is switched off before anything else and set from the snapshot only at the
 * very end.
 */
package com.ralletor.plugin.projector.rlmw.dao.snapshot;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

public class RLMWProjectorDAOSnapShooter extends AbstractDAOSnapShooter {

	private Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);
	private RLMWProjectorDataObject rlmwProjectorDAO;

	public RLMWProjectorDAOSnapShooter(RLMWProjectorDataObject rlmwProjectorDAO) {
		this.rlmwProjectorDAO = rlmwProjectorDAO;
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

	public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
		List<SnapshotSetting> settingsToApplyLater = new ArrayList<SnapshotSetting>();
		// Text is forced off before any other write and set again only by applyTextOn at the end;
		// if the snapshot has no usable "text" value, isTextOn stays false and text ends up off.
		this.rlmwProjectorDAO.applySetting("text", false);
		boolean isTextOn = false;
		for (SnapshotSetting setting : settings) {
			if ("lamp.status".equals(setting.getID())) {
				// Boolean.parseBoolean accepts only "true" in any case, so values such as "1" or
				// "on" switch the lamp off here.
				boolean lampOn = Boolean.parseBoolean(setting.getValue());
				this.rlmwProjectorDAO.setForceApply(true);
				this.rlmwProjectorDAO.getLampConfigurationDAO().applyStatus(lampOn);
				this.rlmwProjectorDAO.setForceApply(false);
			} else if ("standby".equals(setting.getID())) {

				// The snapshot holds the standby state: "on", "true" (case ignored) and "1" mean the
				// projector should be in standby; any other value means powered.
				boolean shouldBeOn = true;
				if ((setting.getValue().equalsIgnoreCase("on")) || (setting.getValue().equalsIgnoreCase("true"))
						|| (setting.getValue().equals("1"))) {
					shouldBeOn = false;
				}
				this.rlmwProjectorDAO.setForceApply(true);
				// A power command is sent only when the live state differs from the target: in
				// standby with target powered it sends "power.on", powered with target standby it
				// sends "power.off", and otherwise it sends nothing.
				if ((this.rlmwProjectorDAO.checkDeviceInStandby()) && (shouldBeOn)) {
					this.getLogger().debug("turning projector on");
					CommandDataObject commandDAO = new CommandDataObject(this.rlmwProjectorDAO, "power.on");
					ApplyFactory.getInstance().apply(commandDAO, "all");
				} else if ((!this.rlmwProjectorDAO.checkDeviceInStandby()) && (!shouldBeOn)) {
					this.getLogger().debug("turning projector off");
					CommandDataObject commandDAO = new CommandDataObject(this.rlmwProjectorDAO, "power.off");
					ApplyFactory.getInstance().apply(commandDAO, "all");
				}
				this.rlmwProjectorDAO.setForceApply(false);

			} else if (setting.getID().equals("status")) {
				// do nothing, can't set the status
			} else if ("text".equals(setting.getID())) {
				// A null value leaves isTextOn unchanged; "TRUE", "ON" (case ignored) or "1" turn
				// it on and any other value turns it off. A later "text" entry in the list
				// overrides an earlier one.
				if (setting.getValue() != null) {
					if ((setting.getValue() != null) && (((setting.getValue().equalsIgnoreCase("TRUE"))
							|| (setting.getValue().equalsIgnoreCase("ON")) || setting.getValue().equalsIgnoreCase("1")))) {
						isTextOn = true;
					} else {
						isTextOn = false;
					}
				}
			} else {
				settingsToApplyLater.add(setting);
			}

		}
		// Deferred settings run only after the lamp and power changes from the first loop, each
		// with force apply on for that single write.
		for (SnapshotSetting setting : settingsToApplyLater) {
			this.rlmwProjectorDAO.setForceApply(true);
			this.rlmwProjectorDAO.applySetting(setting.getID(), setting.getValue());
			this.rlmwProjectorDAO.setForceApply(false);
		}
		this.rlmwProjectorDAO.applyTextOn(isTextOn);
	}

	/**
	 * Standby and status are captured for both levels whatever the power state; every other
	 * setting is captured only when the device is powered.
	 */
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
		List<SnapshotSetting> snappedSettings = new ArrayList<SnapshotSetting>();
		if ((level.getAttributeValue().equals("config.projector")) || (level.getAttributeValue().equals("config.all"))) {
			try {
				this.rlmwProjectorDAO.checkDeviceInStandby();
				SnapshotSetting snapshotSetting = new SnapshotSetting("standby",
						this.rlmwProjectorDAO.getSetting("standby"),
						translator.translate("snapshot projector standby"));
				snappedSettings.add(snapshotSetting);

				// Status codes 0 to 4 map to the names below; any other code leaves statusData
				// null, and the entry is still added with a null value. If reading standby throws,
				// neither standby nor status is captured.
				String statusData = null;
				if (this.rlmwProjectorDAO.getStatusSetting() == 0) {
					statusData = "standby";
				} else if (this.rlmwProjectorDAO.getStatusSetting() == 1) {
					statusData = "warming up";
				} else if (this.rlmwProjectorDAO.getStatusSetting() == 2) {
					statusData = "imaging";
				} else if (this.rlmwProjectorDAO.getStatusSetting() == 3) {
					statusData = "cooling";
				} else if (this.rlmwProjectorDAO.getStatusSetting() == 4) {
					statusData = "warning";
				}
				SnapshotSetting snapshotSetting2 = new SnapshotSetting("status", statusData,
						translator.translate("snapshot projector status, value"));
				snappedSettings.add(snapshotSetting2);
			} catch (Exception e) {
				this.getLogger().error("Failed to read status while taking snapshot", e);
			}

			// isDeviceInStandby decides whether the rest is captured, so a projector in standby
			// yields at most the two entries above.
			if (!this.rlmwProjectorDAO.isDeviceInStandby()) {
				getSnapshotSettings("shutter", translator.translate("snapshot projector pauze"), snappedSettings);
				getSnapshotSettings("text", translator.translate("snapshot projector text"), snappedSettings);
				getSnapshotSettings("test.pattern", translator.translate("snapshot projector test pattern displayed"),
						snappedSettings);
				getSnapshotSettings("image.orientation",
						translator.translate("snapshot projector Image orientation"), snappedSettings);
				getSnapshotSettings("auto.image.adjust",
						translator.translate("snapshot auto image adjust, index"), snappedSettings);
				getSnapshotSettings("aspect", translator.translate("snapshot aspect, index"), snappedSettings);
				getSnapshotSettings("zoom", translator.translate("snapshot auto zoom, index"), snappedSettings);
				getSnapshotSettings("input.sel", translator.translate("snapshot main window, index"),
						snappedSettings);
				getSnapshotSettings("pip.enable", translator.translate("snapshot enable pip"), snappedSettings);
				getSnapshotSettings("pip.sel", translator.translate("snapshot pip position, index"),
						snappedSettings);
				getSnapshotSettings("pip.pos", translator.translate("snapshot pip window, index"),
						snappedSettings);
				getSnapshotSettings("input.locking",
						translator.translate("snapshot advanced, input locking, index"), snappedSettings);
				getSnapshotSettings("auto.powon",
						translator.translate("snapshot advanced, auto power on, index"), snappedSettings);
				getSnapshotSettings("auto.powoff",
						translator.translate("snapshot advanced, auto power off, index"), snappedSettings);

				getSnapshotSettings("vid.standard",
						translator.translate("snapshot advanced, video standard, index"), snappedSettings);
				getSnapshotSettings("no.signal.color",
						translator.translate("snapshot advanced, no signal, index"), snappedSettings);
				getSnapshotSettings("menu.position",
						translator.translate("snapshot advanced, menu position, index"), snappedSettings);
				getSnapshotSettings("startup.logo",
						translator.translate("snapshot advanced, startup logo, index"), snappedSettings);
				getSnapshotSettings("startup.chime",
						translator.translate("snapshot advanced, startup chime, index"), snappedSettings);
				getSnapshotSettings("language",
						translator.translate("snapshot advanced, language, index"), snappedSettings);

				getSnapshotSettings("button.01",
						translator.translate("snapshot advanced, button 01, index"), snappedSettings);
				getSnapshotSettings("button.02",
						translator.translate("snapshot advanced, button 02, index"), snappedSettings);
				getSnapshotSettings("button.03",
						translator.translate("snapshot advanced, button 03, index"), snappedSettings);
				getSnapshotSettings("button.04",
						translator.translate("snapshot advanced, button 04, index"), snappedSettings);
				getSnapshotSettings("button.05",
						translator.translate("snapshot advanced, button 05, index"), snappedSettings);
				getSnapshotSettings("trigger.01",
						translator.translate("snapshot advanced, trigger 01, index"), snappedSettings);
				getSnapshotSettings("trigger.02",
						translator.translate("snapshot advanced, trigger 02, index"), snappedSettings);
			}
		}

		return snappedSettings;
	}

	/**
	 * Refreshes the setting from the device through ApplyFactory.retrieve, then adds it with its
	 * label; any exception is logged and the setting is left out, so the capture goes on with the
	 * next ID.
	 */
	private void getSnapshotSettings(String settingToLoad, String textToShow, List<SnapshotSetting> snappedSettings) {
		try {
			ApplyFactory.getInstance().retrieve(this.rlmwProjectorDAO, settingToLoad);
			SnapshotSetting tmpSetting = new SnapshotSetting(settingToLoad,
					this.rlmwProjectorDAO.getSetting(settingToLoad), textToShow);
			snappedSettings.add(tmpSetting);
		} catch (Exception e) {
			this.getLogger().error("Failed to read '" + settingToLoad + "' while taking snapshot", e);
		}
	}

}
