/*
 * Captures and restores the alignment settings of a device through its alignment data object.
 * getSnapshotSettings reads each setting fresh from the device with ApplyFactory.retrieve and
 * wraps it as an ID, a value and a translated label. applySnapshotSettings writes such a list
 * back, turning force apply on for each write. The shooter is never selected and captures nothing
 * while the device is in standby, and only the "config.lamp" and "config.all" levels select it.
 * Gamma is stored as its RLMW_GAMMA_LIST entry string and is turned back into an index on restore.
 */
package com.ralletor.plugin.projector.rlmw.dao.snapshot;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.dao.RLMWAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

public class RLMWAlignmentDAOSnapShooter extends AbstractDAOSnapShooter {

	/**
	 * Supplies the translated label for each captured setting and for the selection label,
	 * resolved for the plugin class.
	 */
	private Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);
	private RLMWAlignmentDataObject rlmwAlignmentDAO;

	public RLMWAlignmentDAOSnapShooter(RLMWAlignmentDataObject rlmwAlignmentDAO) {
		this.rlmwAlignmentDAO = rlmwAlignmentDAO;
	}

	/**
	 * Places this shooter under the shooter of its owning projector by returning that projector's
	 * UID.
	 */
	public String getParentShooterID() {
		return rlmwAlignmentDAO.getProjector().getUID();
	}

	/**
	 * The standby check runs first, so a device in standby is never selected at any level;
	 * otherwise only the two levels below select it, e.g. "config.input" returns false.
	 */
	public boolean isSelectedForLevel(SnapshotLevel level) {
		// check skipping commands in standby
		if (rlmwAlignmentDAO.getProjector().isDeviceInStandby()) {
			return false;
		}
		if (level.getAttributeValue().equals("config.lamp") || level.getAttributeValue().equals("config.all")) {
			return true;
		}
		return false;
	}

	/**
	 * The label is the same for every level, and the level argument is not read.
	 */
	public String getSelectionLabel(SnapshotLevel level) {
		return translator.translate("snapshot label alignment");

	}

	public String getShooterID() {
		return this.rlmwAlignmentDAO.getUID();
	}

	/**
	 * Settings are written in list order, with force apply switched on around each single write;
	 * an exception from applySetting propagates and ends the loop.
	 */
	public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
		for (SnapshotSetting setting : settings) {
			// The gamma value arrives as a list entry string, as written by getSnapshotSettings,
			// and is mapped back to its position; e.g. a value equal to RLMW_GAMMA_LIST[2] applies
			// index 2, and a value matching no entry leaves index at 0, so the first entry is
			// applied.
			if (setting.getID().equals("gamma.index")) {
				int index = 0;
				for (int i = 0; i < RLMWAlignmentDataObject.RLMW_GAMMA_LIST.length; i++) {
					if (RLMWAlignmentDataObject.RLMW_GAMMA_LIST[i].equals(setting.getValue())) {
						index = i;
						break;
					}
				}
				this.rlmwAlignmentDAO.setForceApply(true);
				this.rlmwAlignmentDAO.applySetting(setting.getID(), index);
				this.rlmwAlignmentDAO.setForceApply(false);
			} else {
				this.rlmwAlignmentDAO.setForceApply(true);
				this.rlmwAlignmentDAO.applySetting(setting.getID(), setting.getValue());
				this.rlmwAlignmentDAO.setForceApply(false);
			}
		}
	}

	/**
	 * Returns an empty list in standby and for any level other than "config.all" and
	 * "config.lamp". Each setting has its own try block, so a failed read drops and logs only that
	 * setting while the others are still captured.
	 */
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
		List<SnapshotSetting> settingsToSnap = new ArrayList<SnapshotSetting>();
		if (this.rlmwAlignmentDAO.getProjector().isDeviceInStandby()) {
			return settingsToSnap;
		}

		if ((level.getAttributeValue().equals("config.all")) || (level.getAttributeValue().equals("config.lamp"))) {
			// gamma index.
			try {
				// retrieve refreshes gamma.index from the device before it is read; the int is
				// then turned into its list entry string, and an index outside the list throws
				// inside this try and drops only gamma.
				ApplyFactory.getInstance().retrieve(this.rlmwAlignmentDAO, "gamma.index");
				int gammaIndex = this.rlmwAlignmentDAO.getSettingAsInt("gamma.index");
				String gammaValue = RLMWAlignmentDataObject.RLMW_GAMMA_LIST[gammaIndex];
				settingsToSnap.add(
						new SnapshotSetting("gamma.index", gammaValue, translator.translate("snapshot alignment gamma")));
			} catch (Exception e) {
				this.getLogger().error("Failed to read setting 'gamma.index' while taking snapshot", e);
			}

			// keystone hor.
			try {
				ApplyFactory.getInstance().retrieve(this.rlmwAlignmentDAO, "keystone.hor");
				settingsToSnap.add(new SnapshotSetting("keystone.hor", this.rlmwAlignmentDAO.getSetting("keystone.hor"),
						translator.translate("snapshot alignment keystone horizontal")));
			} catch (Exception e) {
				this.getLogger().error("Failed to read setting 'keystone.hor' while taking snapshot", e);
			}

			// keystone ver.
			try {
				ApplyFactory.getInstance().retrieve(this.rlmwAlignmentDAO, "keystone.ver");
				settingsToSnap.add(new SnapshotSetting("keystone.ver", this.rlmwAlignmentDAO.getSetting("keystone.ver"),
						translator.translate("snapshot alignment keystone vertical")));
			} catch (Exception e) {
				this.getLogger().error("Failed to read setting 'keystone.ver' while taking snapshot", e);
			}

			// color space.
			try {
				ApplyFactory.getInstance().retrieve(this.rlmwAlignmentDAO, "color.space");
				settingsToSnap.add(new SnapshotSetting("color.space", this.rlmwAlignmentDAO.getSetting("color.space"),
						translator.translate("snapshot alignment color space, index")));
			} catch (Exception e) {
				this.getLogger().error("Failed to read setting 'color.space' while taking snapshot", e);
			}

			// color temperature
			try {
				ApplyFactory.getInstance().retrieve(this.rlmwAlignmentDAO, "color.temp");
				settingsToSnap.add(new SnapshotSetting("color.temp", this.rlmwAlignmentDAO.getSetting("color.temp"),
						translator.translate("snapshot alignment color temp, index")));
			} catch (Exception e) {
				this.getLogger().error("Failed to read setting 'color.temp' while taking snapshot", e);
			}

			// Primary colors
			try {
				// One retrieve of "p7.all" loads all six target coordinates; if a later getSetting
				// throws, the entries already added stay in the list and the rest of this block is
				// skipped.
				ApplyFactory.getInstance().retrieve(this.rlmwAlignmentDAO, "p7.all");
				settingsToSnap.add(new SnapshotSetting("p7.target.red.x",
						this.rlmwAlignmentDAO.getSetting("p7.target.red.x"),
						translator.translate("snapshot alignment red x")));
				settingsToSnap.add(new SnapshotSetting("p7.target.red.y",
						this.rlmwAlignmentDAO.getSetting("p7.target.red.y"),
						translator.translate("snapshot alignment red y")));

				settingsToSnap.add(new SnapshotSetting("p7.target.green.x",
						this.rlmwAlignmentDAO.getSetting("p7.target.green.x"),
						translator.translate("snapshot alignment green x")));
				settingsToSnap.add(new SnapshotSetting("p7.target.green.y",
						this.rlmwAlignmentDAO.getSetting("p7.target.green.y"),
						translator.translate("snapshot alignment green y")));

				settingsToSnap.add(new SnapshotSetting("p7.target.blue.x",
						this.rlmwAlignmentDAO.getSetting("p7.target.blue.x"),
						translator.translate("snapshot alignment blue x")));
				settingsToSnap.add(new SnapshotSetting("p7.target.blue.y",
						this.rlmwAlignmentDAO.getSetting("p7.target.blue.y"),
						translator.translate("snapshot alignment blue y")));
			} catch (Exception e) {
				this.getLogger().error("Failed to read setting 'p7.all' while taking snapshot", e);
			}
		}
		return settingsToSnap;
	}
}
