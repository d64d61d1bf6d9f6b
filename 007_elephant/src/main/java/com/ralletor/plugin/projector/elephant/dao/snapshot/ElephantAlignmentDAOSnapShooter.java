/*
 * Snapshots and restores a projector's alignment settings: gamma, horizontal and vertical
 * keystone, color space, color temperature and six p7 target coordinates. getSnapshotSettings
 * retrieves each setting into the wrapped data object and copies its value into a SnapshotSetting.
 * Gamma is stored in the snapshot as its entry in Elephant_GAMMA_LIST, not as an index, and
 * applySnapshotSettings maps it back before writing each value with force-apply switched on. The
 * selection test and the snapshot both return nothing while the projector is in standby, and both
 * act only on the config.lamp and config.all levels.
 */
package com.ralletor.plugin.projector.elephant.dao.snapshot;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

public class ElephantAlignmentDAOSnapShooter extends AbstractDAOSnapShooter{

	private Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);

	/**
	 * Data object that every read and write goes through; its projector supplies the parent ID and
	 * the standby state.
	 */
	private ElephantAlignmentDataObject elephantAlignmentDAO;

	/**
	 * Constructor
	 * @param elephantAlignmentDAO
	 */
	public ElephantAlignmentDAOSnapShooter(ElephantAlignmentDataObject elephantAlignmentDAO){
		this.elephantAlignmentDAO = elephantAlignmentDAO;
	}

	@Override
	public String getParentShooterID() {
		// The parent is the owning projector, so this shooter is grouped under that projector's
		// UID.
		return this.elephantAlignmentDAO.getProjector().getUID();
	}

	public boolean isSelectedForLevel(SnapshotLevel level) {
		// A projector in standby is never selected, whatever the level.
		if(this.elephantAlignmentDAO.getProjector().isDeviceInStandby()){
			return false;
		}

		// Only config.lamp and config.all select this shooter, the same two levels for which
		// getSnapshotSettings fills its list.
		if(!level.getAttributeValue().equals("config.lamp") && !level.getAttributeValue().equals("config.all")){
			return false;
		}
		return true;
	}

	@Override
	public String getSelectionLabel(SnapshotLevel level) {
		return translator.translate("snapshot label alignment");
	}

	@Override
	public String getShooterID() {
		return this.elephantAlignmentDAO.getUID();
	}

	@Override
	public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {

		for(SnapshotSetting setting : settings){
			// Gamma is kept in the snapshot as a list value, so it is turned back into its list
			// position before being applied; every other ID is applied as stored.
			if(setting.getID().equals("gamma.index")){
				//we will have to revert the value to an index
				int index = 0;
				for(int i = 0; i < ElephantAlignmentDataObject.Elephant_GAMMA_LIST.length; i++){
					if(ElephantAlignmentDataObject.Elephant_GAMMA_LIST[i].equals(setting.getValue())){
						index = i;
						break;
					}
				}
				// Force-apply is on only around this one write. If applySetting throws, the
				// exception leaves the loop and later settings in the list are not applied.
				this.elephantAlignmentDAO.setForceApply(true);
				this.elephantAlignmentDAO.applySetting(setting.getID(), index);
				this.elephantAlignmentDAO.setForceApply(false);
			}else{
				this.elephantAlignmentDAO.setForceApply(true);
				this.elephantAlignmentDAO.applySetting(setting.getID(), setting.getValue());
				this.elephantAlignmentDAO.setForceApply(false);
			}
		}
	}

	@Override
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
		List<SnapshotSetting> settingsToSnap = new ArrayList<SnapshotSetting>();
		if(this.elephantAlignmentDAO.getProjector().isDeviceInStandby()){
			return settingsToSnap;
		}
		// Each setting sits in its own try block, so a failed read is logged and skipped while the
		// others are still snapped; the list holds only what was read.
		if(level.getAttributeValue().equals("config.all") || level.getAttributeValue().equals("config.lamp")){
			//add each setting as a snapshot setting
			try{
				//the gamma is stored as an index but snapped as its value
				ApplyFactory.getInstance().retrieve(elephantAlignmentDAO, "gamma.index");
				// The retrieved index picks the list entry. An index outside the list throws, the
				// catch logs it, and gamma is left out of the snapshot.
				int gammaIndex = this.elephantAlignmentDAO.getSettingAsInt("gamma.index");
				String gammaValue = ElephantAlignmentDataObject.Elephant_GAMMA_LIST[gammaIndex];
				settingsToSnap.add(new SnapshotSetting("gamma.index", gammaValue, translator.translate("snapshot alignment gamma")));
			}catch(Exception e){
				getLogger().error("Failed to read setting 'gamma.index' while taking snapshot", e);
			}

			try{
				ApplyFactory.getInstance().retrieve(elephantAlignmentDAO, "keystone.hor");
				settingsToSnap.add(new SnapshotSetting("keystone.hor", this.elephantAlignmentDAO.getSetting("keystone.hor"), translator.translate("snapshot alignment keystone horizontal")));
			}catch(Exception e){
				getLogger().error("Failed to read setting 'keystone.hor' while taking snapshot", e);
			}

			try{
				ApplyFactory.getInstance().retrieve(elephantAlignmentDAO, "keystone.ver");
				settingsToSnap.add(new SnapshotSetting("keystone.ver", this.elephantAlignmentDAO.getSetting("keystone.ver"), translator.translate("snapshot alignment keystone vertical")));
			}catch(Exception e){
				getLogger().error("Failed to read setting 'keystone.ver' while taking snapshot", e);
			}

			try{
				ApplyFactory.getInstance().retrieve(elephantAlignmentDAO, "color.space");
				settingsToSnap.add(new SnapshotSetting("color.space", this.elephantAlignmentDAO.getSetting("color.space"), translator.translate("snapshot alignment color space, index")));
			}catch(Exception e){
				getLogger().error("Failed to read setting 'color.space' while taking snapshot", e);
			}

			try{
				ApplyFactory.getInstance().retrieve(elephantAlignmentDAO, "color.temp");
				settingsToSnap.add(new SnapshotSetting("color.temp", this.elephantAlignmentDAO.getSetting("color.temp"), translator.translate("snapshot alignment color temp, index")));
			}catch(Exception e){
				getLogger().error("Failed to read setting 'color.temp' while taking snapshot", e);
			}

			try{
				//a single retrieve of p7.all fills all the point targets
				ApplyFactory.getInstance().retrieve(elephantAlignmentDAO, "p7.all");
				settingsToSnap.add(new SnapshotSetting("p7.target.red.x", this.elephantAlignmentDAO.getSetting("p7.target.red.x"), translator.translate("snapshot alignment red x")));
				settingsToSnap.add(new SnapshotSetting("p7.target.red.y", this.elephantAlignmentDAO.getSetting("p7.target.red.y"), translator.translate("snapshot alignment red y")));
				settingsToSnap.add(new SnapshotSetting("p7.target.green.x", this.elephantAlignmentDAO.getSetting("p7.target.green.x"), translator.translate("snapshot alignment green x")));
				settingsToSnap.add(new SnapshotSetting("p7.target.green.y", this.elephantAlignmentDAO.getSetting("p7.target.green.y"), translator.translate("snapshot alignment green y")));
				settingsToSnap.add(new SnapshotSetting("p7.target.blue.x", this.elephantAlignmentDAO.getSetting("p7.target.blue.x"), translator.translate("snapshot alignment blue x")));
				settingsToSnap.add(new SnapshotSetting("p7.target.blue.y", this.elephantAlignmentDAO.getSetting("p7.target.blue.y"), translator.translate("snapshot alignment blue y")));
			}catch(Exception e){
				getLogger().error("Failed to read setting 'p7.all' while taking snapshot", e);
			}
		}
		// Empty when the projector is in standby or the level is neither config.all nor
		// config.lamp.
		return settingsToSnap;
	}

}
