/*
 * Captures and restores the input picture and colour balance settings held by an input data
 * object. getSnapshotSettings walks a fixed sequence of setting IDs, and for each one the private
 * helper refreshes the value from the device through ApplyFactory.retrieve. The helper then
 * appends an ID, value and translated label to the list the caller passes in.
 * applySnapshotSettings writes a list back one setting at a time, with force apply on during each
 * write. Nothing is captured while the device is in standby.
 */
package com.ralletor.plugin.projector.rlmw.dao.snapshot;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.dao.RLMWInputDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

public class RLMWInputDAOSnapShooter extends AbstractDAOSnapShooter {

	private Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);
	private RLMWInputDataObject rlmwInputDAO;

	public RLMWInputDAOSnapShooter(RLMWInputDataObject rlmwInputDAO) {
		this.rlmwInputDAO = rlmwInputDAO;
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
	 * Values are applied as their stored strings, in list order, with no level check; an exception
	 * from applySetting stops the loop and propagates to the caller.
	 */
	public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
		for (SnapshotSetting setting : settings) {
			this.rlmwInputDAO.setForceApply(true);
			this.rlmwInputDAO.applySetting(setting.getID(), setting.getValue());
			this.rlmwInputDAO.setForceApply(false);
		}
	}

	/**
	 * Only "config.input" and "config.all" capture anything. The order of the calls below is the
	 * order of the returned entries, e.g. contrast comes first and blue gain last when every read
	 * succeeds.
	 */
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
		List<SnapshotSetting> snappedSettings = new ArrayList<SnapshotSetting>();
		if (this.rlmwInputDAO.getProjector().isDeviceInStandby()) {
			return snappedSettings;
		}

		if ((level.getAttributeValue().equals("config.input")) || (level.getAttributeValue().equals("config.all"))) {
			getSnapshotSettings("input.contrast", translator.translate("snapshot input setting, contrast"),
					snappedSettings);
			getSnapshotSettings("input.brightness", translator.translate("snapshot input setting, brightness"),
					snappedSettings);
			getSnapshotSettings("input.saturation", translator.translate("snapshot input setting, saturation"),
					snappedSettings);
			getSnapshotSettings("input.sharpness", translator.translate("snapshot input setting, sharpness"),
					snappedSettings);
			getSnapshotSettings("input.tint", translator.translate("snapshot input setting, tint"), snappedSettings);
			getSnapshotSettings("input.noisereduction", translator.translate("snapshot input setting, noise reduction"),
					snappedSettings);
			getSnapshotSettings("h.total", translator.translate("snapshot input setting, horizontal total"),
					snappedSettings);
			getSnapshotSettings("h.phase", translator.translate("snapshot input setting, horizontal phase"),
					snappedSettings);
			getSnapshotSettings("h.pos", translator.translate("snapshot input setting, horizontal pos"),
					snappedSettings);
			getSnapshotSettings("v.pos", translator.translate("snapshot input setting, vertical pos"),
					snappedSettings);
			getSnapshotSettings("dyna.cont", translator.translate("snapshot input setting, dynamic control"),
					snappedSettings);

			getSnapshotSettings("red.offset", translator.translate("snapshot input balance, red offset"),
					snappedSettings);
			getSnapshotSettings("green.offset", translator.translate("snapshot input balance, green offset"),
					snappedSettings);
			getSnapshotSettings("blue.offset", translator.translate("snapshot input balance, blue offset"),
					snappedSettings);

			getSnapshotSettings("red.gain", translator.translate("snapshot input balance, red gain"), snappedSettings);
			getSnapshotSettings("green.gain", translator.translate("snapshot input balance, green gain"),
					snappedSettings);
			getSnapshotSettings("blue.gain", translator.translate("snapshot input balance, blue gain"), snappedSettings);
		}
		return snappedSettings;
	}

	/**
	 * Overloads the public name, taking a setting ID, a label and the list to fill, and changes
	 * that list in place. Any exception is logged and the setting is left out, so one failed read
	 * does not stop the ones after it.
	 */
	private void getSnapshotSettings(String settingToLoad, String textToShow, List<SnapshotSetting> snappedSettings) {
		try {
			ApplyFactory.getInstance().retrieve(this.rlmwInputDAO, settingToLoad);
			SnapshotSetting tmpSetting = new SnapshotSetting(settingToLoad,
					this.rlmwInputDAO.getSetting(settingToLoad), textToShow);
			snappedSettings.add(tmpSetting);
		} catch (Exception e) {
			this.getLogger().error("Failed to read '" + settingToLoad + "' while taking snapshot", e);
		}
	}

}
