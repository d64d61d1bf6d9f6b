/*
 * Captures and restores an FLM projector input's picture settings for the snapshot framework.
 * Capture runs only outside standby and reads values in two ways: one bulk retrieve of the whole
 * input data object followed by seven plain value copies, then one retrieve per setting for pixel
 * geometry, white and black balance, aspect ratio and color temperature. Restore force-applies
 * each setting in the order given. The shooter is keyed by the input data object's UID and
 * parented to its projector's UID.
 */
package com.ralletor.plugin.projector.flm.dao.snapshot;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.plugin.projector.flm.dao.FLMInputDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

public class FLMInputDAOSnapShooter extends AbstractDAOSnapShooter {

	private Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);
	/**
	 * Input data object that is read for capture and written on restore. It is set once in the
	 * constructor, which rejects null.
	 */
	private FLMInputDataObject flmInputDAO;

	public FLMInputDAOSnapShooter(FLMInputDataObject flmInputDAO) {
		if (flmInputDAO == null) {
			throw new IllegalArgumentException("The object to use in snapShooter should not be null.");
		} else {
			this.flmInputDAO = flmInputDAO;
		}
	}

	@Override
	public String getShooterID() {
		return flmInputDAO.getUID();
	}

	@Override
	public String getParentShooterID() {
		return flmInputDAO.getProjector().getUID();
	}

	@Override
	public boolean isSelectedForLevel(SnapshotLevel level) {
		// selected for every snapshot level
		return true;
	}

	@Override
	public String getSelectionLabel(SnapshotLevel level) {
		return translator.translate("snapshot label alignment");
	}

	@Override
	public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
		// all input settings are force-applied
		for (SnapshotSetting setting : settings) {
			// The flag is on only for the duration of this single write, so each setting is pushed
			// even if the data object would otherwise skip it, and the flag is off again before
			// the next one.
			flmInputDAO.setForceApply(true);
			flmInputDAO.applySetting(setting.getID(), setting.getValue());
			flmInputDAO.setForceApply(false);
		}
	}

	@Override
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level){
		List<SnapshotSetting> snappedSettings = new ArrayList<>();

		// In standby nothing is retrieved and an empty list is returned.
		if(!this.flmInputDAO.getProjector().isDeviceInStandby()) {
			try {
				// A single retrieve refreshes the whole data object, so the seven reads below need
				// no retrieve of their own. If this call throws, all seven are skipped together
				// and only one error is logged.
				ApplyFactory.getInstance().retrieve(flmInputDAO);

				addSnapshotSettings("input.contrast", translator.translate("snapshot input setting, contrast"), snappedSettings);
				addSnapshotSettings("input.brightness", translator.translate("snapshot input setting, brighness"), snappedSettings);
				addSnapshotSettings("input.saturation", translator.translate("snapshot input setting, saturation"), snappedSettings);	
				addSnapshotSettings("input.phase", translator.translate("snapshot input setting, phase"), snappedSettings);
				addSnapshotSettings("input.sharpness", translator.translate("snapshot input setting, sharpness"), snappedSettings);
				addSnapshotSettings("input.noisereduction", translator.translate("snapshot input setting, noise reduction"), snappedSettings);
				addSnapshotSettings("input.tint", translator.translate("snapshot input setting, tint"), snappedSettings);
			} catch (Exception e) {
				getLogger().error("Failed to read input settings while taking snapshot", e);
			}

			// From here on, each setting is retrieved on its own, so one failed read drops only
			// that entry.
			getSnapshotSettings("input.pixels.total.hor", translator.translate("snapshot input setting, horizontal total"), snappedSettings);
			getSnapshotSettings("input.pixels.total.ver", translator.translate("snapshot input setting, vertical total"), snappedSettings);			
			getSnapshotSettings("input.pixels.active.hor", translator.translate("snapshot input setting, horizontal active"), snappedSettings);
			getSnapshotSettings("input.pixels.active.ver", translator.translate("snapshot input setting, vertical active"), snappedSettings);
			getSnapshotSettings("input.pixels.start.hor", translator.translate("snapshot input setting, horizontal start"), snappedSettings);			
			getSnapshotSettings("input.pixels.start.ver", translator.translate("snapshot input setting, vertical start"), snappedSettings);
			getSnapshotSettings("input.balance.white.red", translator.translate("snapshot input balance, white, red"), snappedSettings);
			getSnapshotSettings("input.balance.white.green", translator.translate("snapshot input balance, white, green"), snappedSettings);
			getSnapshotSettings("input.balance.white.blue", translator.translate("snapshot input balance, white, blue"), snappedSettings);			
			getSnapshotSettings("input.balance.black.red", translator.translate("snapshot input balance, black, red"), snappedSettings);
			getSnapshotSettings("input.balance.black.green", translator.translate("snapshot input balance, black, green"), snappedSettings);
			getSnapshotSettings("input.balance.black.blue", translator.translate("snapshot input balance, black, blue"), snappedSettings);

			// The aspect ratio is captured by its name rather than by an index.
			getSnapshotSettings("input.aspectratio.name", translator.translate("snapshot input setting, aspect ratio"), snappedSettings);

			// Color temperature general, mode, red and blue values are each captured as separate
			// settings.
			getSnapshotSettings("color.temp.general", translator.translate("snapshot input setting, color temp"), snappedSettings);
			getSnapshotSettings("color.temp.mode", translator.translate("snapshot input setting, color temp mode"), snappedSettings);
			getSnapshotSettings("color.temp.value.red", translator.translate("snapshot input setting, color temp red"), snappedSettings);
			getSnapshotSettings("color.temp.value.blue", translator.translate("snapshot input setting, color temp blue"), snappedSettings);
		}

		return snappedSettings;
	}

	/**
	 * Copies a value already held by the data object without going to the device. It relies on the
	 * bulk retrieve above having run first, or else it stores whatever value the object holds at
	 * that moment.
	 */
	private void addSnapshotSettings(String settingToLoad, String textToShow, List<SnapshotSetting> snappedSettings) {
		try {
			SnapshotSetting tmpSetting = new SnapshotSetting(settingToLoad, flmInputDAO.getSetting(settingToLoad), textToShow);
			snappedSettings.add(tmpSetting);
		} catch (Exception e) {
			getLogger().error("Failed to create a snapshot setting for '" + settingToLoad + "' while taking snapshot", e);
		}
	}

	/**
	 * Retrieves one setting from the device and then wraps it. Any failure is logged and that
	 * setting is left out of the list.
	 */
	private void getSnapshotSettings(String settingToLoad, String textToShow, List<SnapshotSetting> snappedSettings) {
		try {
			ApplyFactory.getInstance().retrieve(flmInputDAO, settingToLoad);
			SnapshotSetting tmpSetting = new SnapshotSetting(settingToLoad, flmInputDAO.getSetting(settingToLoad), textToShow);
			snappedSettings.add(tmpSetting);
		} catch (Exception e) {
			getLogger().error("Failed to read '" + settingToLoad + "' while taking snapshot", e);
		}
	}
}
