/*
 * Snapshots and restores a projector input's picture settings: contrast, brightness, saturation,
 * sharpness, tint, noise reduction, horizontal total, phase and position, vertical position,
 * dynamic control, and red, green and blue offset and gain. getSnapshotSettings returns an empty
 * list while the projector is in standby. It fills the list only for the config.input and
 * config.all levels, passing each ID and its translated label to a private helper that retrieves
 * the value and appends it. applySnapshotSettings writes each saved value back unchanged, in list
 * order, with force-apply switched on for each setting.
 */
package com.ralletor.plugin.projector.elephant.dao.snapshot;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantInputDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

public class ElephantInputDAOSnapShooter extends AbstractDAOSnapShooter{

	private Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);

	/**
	 * Data object that the helper reads from and applySnapshotSettings writes to; its projector
	 * gives the standby state.
	 */
	private ElephantInputDataObject elephantInputDAO;

	/**
	 * Constructor
	 * @param elephantInputDAO
	 */
	public ElephantInputDAOSnapShooter(ElephantInputDataObject elephantInputDAO){
		this.elephantInputDAO = elephantInputDAO;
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

		// No ID gets special handling here, so every value is applied as stored. A thrown
		// exception ends the loop and skips the remaining settings.
		for(SnapshotSetting setting : settings){
			this.elephantInputDAO.setForceApply(true);
			this.elephantInputDAO.applySetting(setting.getID(), setting.getValue());
			this.elephantInputDAO.setForceApply(false);
		}
	}

	@Override
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
		List<SnapshotSetting> snappedSettings = new ArrayList<SnapshotSetting>();

		// In standby nothing is retrieved from the data object, and the caller gets an empty list.
		if(this.elephantInputDAO.getProjector().isDeviceInStandby()){
			return snappedSettings;
		}

		// Any other level, such as config.lamp, yields an empty list. The seventeen settings are
		// added in this order, each only if its read succeeds.
		if(level.getAttributeValue().equals("config.input") || level.getAttributeValue().equals("config.all")){
			//Add each setting as a snapshot setting
			this.getSnapshotSettings("input.contrast", translator.translate("snapshot input setting, contrast"), snappedSettings);

			this.getSnapshotSettings("input.brightness", translator.translate("snapshot input setting, brightness"), snappedSettings);

			this.getSnapshotSettings("input.saturation", translator.translate("snapshot input setting, saturation"), snappedSettings);

			this.getSnapshotSettings("input.sharpness", translator.translate("snapshot input setting, sharpness"), snappedSettings);

			this.getSnapshotSettings("input.tint", translator.translate("snapshot input setting, tint"), snappedSettings);

			this.getSnapshotSettings("input.noisereduction", translator.translate("snapshot input setting, noise reduction"), snappedSettings);

			this.getSnapshotSettings("h.total", translator.translate("snapshot input setting, horizontal total"), snappedSettings);

			this.getSnapshotSettings("h.phase", translator.translate("snapshot input setting, horizontal phase"), snappedSettings);

			this.getSnapshotSettings("h.pos", translator.translate("snapshot input setting, horizontal pos"), snappedSettings);

			this.getSnapshotSettings("v.pos", translator.translate("snapshot input setting, vertical pos"), snappedSettings);

			this.getSnapshotSettings("dyna.cont", translator.translate("snapshot input setting, dynamic control"), snappedSettings);

			this.getSnapshotSettings("red.offset", translator.translate("snapshot input balance, red offset"), snappedSettings);

			this.getSnapshotSettings("green.offset", translator.translate("snapshot input balance, green offset"), snappedSettings);

			this.getSnapshotSettings("blue.offset", translator.translate("snapshot input balance, blue offset"), snappedSettings);

			this.getSnapshotSettings("red.gain", translator.translate("snapshot input balance, red gain"), snappedSettings);

			this.getSnapshotSettings("green.gain", translator.translate("snapshot input balance, green gain"), snappedSettings);

			this.getSnapshotSettings("blue.gain", translator.translate("snapshot input balance, blue gain"), snappedSettings);
		}


		return snappedSettings;
	}

	/**
	 * Overload that appends instead of returning: it retrieves one setting into the data object,
	 * then adds that setting's current value with the given label. A failure is logged and the
	 * setting is left out, so the caller goes on with the next ID.
	 */
	private void getSnapshotSettings(String settingToLoad, String textToShow, List<SnapshotSetting> snappedSettings){
		try{
			ApplyFactory.getInstance().retrieve(this.elephantInputDAO, settingToLoad);
			SnapshotSetting tmpSetting = new SnapshotSetting(settingToLoad, this.elephantInputDAO.getSetting(settingToLoad), textToShow);
			snappedSettings.add(tmpSetting);
		}catch(Exception e){
			getLogger().error("Failed to read '" + settingToLoad + "' while taking snapshot", e);
		}
	}

}
