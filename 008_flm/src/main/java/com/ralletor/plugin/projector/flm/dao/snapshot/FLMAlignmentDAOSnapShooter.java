/*
 * Captures and restores an FLM projector's alignment settings (gamma, keystone, blanking,
 * scenergix white and black levels, P7 targets) for the snapshot framework. Capture reads each
 * setting from the device with ApplyFactory.retrieve and copies the value from the alignment data
 * object into a SnapshotSetting, and nothing is read while the projector is in standby. Restore
 * writes values back through the same data object, turning its force-apply flag on around each
 * write, and pushes the P7 target filename before every other setting. The shooter is keyed by the
 * data object's UID and parented to its projector's UID.
 */
package com.ralletor.plugin.projector.flm.dao.snapshot;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.plugin.projector.flm.dao.FLMAlignmentDataObject;
import com.ralletor.plugin.projector.flm.readwriter.FLMReadWriter;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

public class FLMAlignmentDAOSnapShooter extends AbstractDAOSnapShooter {

	private Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);
	/**
	 * Data object that is both read for capture and written on restore. It is set once in the
	 * constructor, which rejects null.
	 */
	private FLMAlignmentDataObject flmAlignmentDAO;

	public FLMAlignmentDAOSnapShooter(FLMAlignmentDataObject flmAlignmentDAO) {
		if (flmAlignmentDAO == null) {
			throw new IllegalArgumentException("The object to use in snapShooter should not be null.");
		} else {
			this.flmAlignmentDAO = flmAlignmentDAO;
		}
	}

	@Override
	public String getShooterID() {
		return flmAlignmentDAO.getUID();
	}

	@Override
	public String getParentShooterID() {
		return flmAlignmentDAO.getProjector().getUID();
	}

	@Override
	public boolean isSelectedForLevel(SnapshotLevel level) {
		boolean isSelection = false;

		// Only the layout and full-configuration levels include alignment; a level with any other
		// attribute value leaves this shooter out.
		if((level.getAttributeValue().equals("config.layout")) 
				|| (level.getAttributeValue().equals("config.all"))) {
			isSelection = true;
		}

		return isSelection;
	}

	@Override
	public String getSelectionLabel(SnapshotLevel level) {
		return translator.translate("snapshot label alignment");
	}

	@Override
	public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
		// Holds every setting except the target filename so those can be applied after it, in the
		// order they were received.
		List<SnapshotSetting> settingsSecondRun = new ArrayList<>();
		
		for (SnapshotSetting setting : settings) {

			// Matches the ID exactly; if the filename appears more than once, each copy is applied
			// in this first pass, in list order.
			if (setting.getID().equals("p7.target.filename")) {
				// the target filename is applied first, all other settings in a second run
				flmAlignmentDAO.setForceApply(true);
				// Force-apply is switched on only for this write and switched off straight after,
				// so the flag is off between settings.
				flmAlignmentDAO.applySetting(setting.getID(), setting.getValue());
				flmAlignmentDAO.setForceApply(false);
			} else {
				settingsSecondRun.add(setting);
			}
		}
		
		// Second pass: each remaining setting, such as p7.target.red.x or gamma.index, is
		// force-applied in received order.
		for (SnapshotSetting setting : settingsSecondRun) {
			flmAlignmentDAO.setForceApply(true);
			flmAlignmentDAO.applySetting(setting.getID(), setting.getValue());
			flmAlignmentDAO.setForceApply(false);
		}
	}

	@Override
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level){
		List<SnapshotSetting> snappedSettings = new ArrayList<>();
		
		// In standby the method returns an empty list without touching the device.
		if(!this.flmAlignmentDAO.getProjector().isDeviceInStandby()) {
			getSnapshotSettings("gamma.index", translator.translate("snapshot alignment, gamma, index"), snappedSettings);
			getSnapshotSettings("keystone.hor", "snapshot alignment, horizontal keystone", snappedSettings);
			
			getSnapshotSettings("blank.top", translator.translate("snapshot alignment, blanking top"), snappedSettings);
			getSnapshotSettings("blank.left", translator.translate("snapshot alignment, blanking left"), snappedSettings);
			getSnapshotSettings("blank.right", translator.translate("snapshot alignment, blanking right"), snappedSettings);
			getSnapshotSettings("blank.bottom", translator.translate("snapshot alignment, blanking bottom"), snappedSettings);
			
			//scenergix settings
			getSnapshotSettings("scenergix.status", translator.translate("snapshot alignment, scenergix status"), snappedSettings);
			getSnapshotSettings("scenergix.top", translator.translate("snapshot alignment, scenergix white level, top"), snappedSettings);
			getSnapshotSettings("scenergix.left", translator.translate("snapshot alignment, scenergix white level, left"), snappedSettings);
			getSnapshotSettings("scenergix.right", translator.translate("snapshot alignment, scenergix white level, right"), snappedSettings);
			getSnapshotSettings("scenergix.bottom", translator.translate("snapshot alignment, scenergix white level, bottom"), snappedSettings);
			
			getSnapshotSettings("scenergix.black.level", translator.translate("snapshot alignment, scenergix black level"), snappedSettings);
			
			// The four per-side black level settings are captured only when the projector reports
			// embedded software 1.7.1 or higher; a failed version check counts as unsupported.
			if (checkFLMEmbeddedSoftwareVersion()) {
				getSnapshotSettings("scenergix.black.level.top", translator.translate("snapshot alignment, scenergix black level, top"), snappedSettings);
				getSnapshotSettings("scenergix.black.level.left", translator.translate("snapshot alignment, scenergix black level, left"), snappedSettings);
				getSnapshotSettings("scenergix.black.level.right", translator.translate("snapshot alignment, scenergix black level, right"), snappedSettings);
				getSnapshotSettings("scenergix.black.level.bottom", translator.translate("snapshot alignment, scenergix black level, bottom"), snappedSettings);
			}
			
			getSnapshotSettings("scenergix.blacklevel.red", translator.translate("snapshot alignment, scenergix black level, red"), snappedSettings);
			getSnapshotSettings("scenergix.blacklevel.green", translator.translate("snapshot alignment, scenergix black level, green"), snappedSettings);
			getSnapshotSettings("scenergix.blacklevel.blue", translator.translate("snapshot alignment, scenergix black level, blue"), snappedSettings);
			
			//The P7 module settings
			
			getSnapshotSettings("p7.target.red.x", translator.translate("snapshot alignment, p7, red x"), snappedSettings);
			getSnapshotSettings("p7.target.red.y", translator.translate("snapshot alignment, p7, red y"), snappedSettings);
			getSnapshotSettings("p7.target.green.x", translator.translate("snapshot alignment, p7, green x"), snappedSettings);
			getSnapshotSettings("p7.target.green.y", translator.translate("snapshot alignment, p7, green y"), snappedSettings);
			getSnapshotSettings("p7.target.blue.x", translator.translate("snapshot alignment, p7, blue x"), snappedSettings);
			getSnapshotSettings("p7.target.blue.y", translator.translate("snapshot alignment, p7, blue y"), snappedSettings);
			getSnapshotSettings("p7.target.white.x", translator.translate("snapshot alignment, p7, white x"), snappedSettings);
			getSnapshotSettings("p7.target.white.y", translator.translate("snapshot alignment, p7, white y"), snappedSettings);
			
			// Captured near the end of the list, yet applySnapshotSettings restores it ahead of
			// all the P7 values above.
			getSnapshotSettings("p7.target.filename", translator.translate("snapshot alignment, p7, target"), snappedSettings);
			
			getSnapshotSettings("p7.enabled", translator.translate("snapshot alignment, p7 enabled"), snappedSettings);
		}
		
		return snappedSettings;
	}
	
	/**
	 * Pulls one setting from the device into the data object, then wraps its current value in a
	 * new SnapshotSetting appended to the list. A failure at either step is logged and only that
	 * setting is left out, so the rest of the capture goes on.
	 */
	private void getSnapshotSettings(String settingToLoad, String textToShow, List<SnapshotSetting> snappedSettings) {
		try {
			ApplyFactory.getInstance().retrieve(flmAlignmentDAO, settingToLoad);
			SnapshotSetting tmpSetting = new SnapshotSetting(settingToLoad, flmAlignmentDAO.getSetting(settingToLoad),
					textToShow);
			snappedSettings.add(tmpSetting);
		} catch (Exception e) {
			getLogger().error("Failed to read '" + settingToLoad + "' while taking snapshot", e);
		}
	}

	/**
	 * Builds a fresh FLMReadWriter for each call and asks whether the projector runs embedded
	 * software 1.7.1 or higher. A ConnectionException is logged and gives false.
	 */
	private boolean checkFLMEmbeddedSoftwareVersion() {
		
		FLMReadWriter flmReadWriter = new FLMReadWriter();
		boolean isSupported = false;
		try {
			isSupported = flmReadWriter.usesEmbeddedSoftwareOrHigher(this.flmAlignmentDAO.getProjector(), "1.7.1");
		} catch (ConnectionException e) {
			getLogger().error("Error while getting embedded software version.", e);
		}
		
		return isSupported;
	}

}
