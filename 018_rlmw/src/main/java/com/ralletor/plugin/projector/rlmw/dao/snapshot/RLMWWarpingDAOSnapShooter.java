package com.ralletor.plugin.projector.rlmw.dao.snapshot;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.comm.RLMWCommand;
import com.ralletor.plugin.projector.rlmw.comm.RLMWConnector;
import com.ralletor.plugin.projector.rlmw.dao.RLMWAlignmentDataObject;
import com.ralletor.plugin.projector.rlmw.dao.RLMWWarpingDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes and applies snapshots of the RLMW warping settings.
 */
public class RLMWWarpingDAOSnapShooter extends AbstractDAOSnapShooter {

	/**
     * The translator for the multilingual sub-system.
     */
    private Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);
    
    /**
     * The RLMW warping DAO.
     */
    private RLMWWarpingDataObject rlmwWarpingDAO;

    /**
     * Constructor.
     * @param rlmwWarpingDAO the RLMW warping DAO
     */
    public RLMWWarpingDAOSnapShooter(RLMWWarpingDataObject rlmwWarpingDAO) {
        this.rlmwWarpingDAO = rlmwWarpingDAO;
    }

    /**
     * @throws IllegalStateException this is not implemented (nor used) yet
     */
    public String getParentShooterID() {
		throw new IllegalStateException("Method is not (yet) supported.");
    }

    /**
     * @throws IllegalStateException this is not implemented (nor used) yet
     */
	public boolean isSelectedForLevel(SnapshotLevel level) {
		throw new IllegalStateException("Method is not (yet) supported.");
	}

    /**
     * @throws IllegalStateException this is not implemented (nor used) yet
     */
	public String getSelectionLabel(SnapshotLevel level) {
		throw new IllegalStateException("Method is not (yet) supported.");
	}

    /**
     * @throws IllegalStateException this is not implemented (nor used) yet
     */
    public String getShooterID() {
		throw new IllegalStateException("Method is not (yet) supported.");
    }
    
    /**
     * @param listWithSettings the list with all settings.
     * @param level the snapshot level.
     * @exception Exception if anything goes wrong (connection problems, parsing problems, ...).
     */
    public void applySnapshotSettings(List<SnapshotSetting> listWithSettings, SnapshotLevel level) throws Exception {
        // first reset Warp Cust status
        if (listWithSettings.size() > 0) {
            RLMWCommand rlmwCommand = new RLMWCommand();
            try {
                RLMWConnector commRlmwProj = (RLMWConnector) rlmwWarpingDAO.getProjector().getLCDDLPConnector();
                // Clearing the custom warp flag first lets the stored keystone, corner, rotation
                // or barrel values be applied. It is sent only when there is at least one setting,
                // so an empty list leaves the projector untouched.
                rlmwCommand.setCommand("warp.cust = 0");
                // The reply replaces rlmwCommand but is never read. A ConnectionException here is
                // only logged, and the settings below are still applied.
                rlmwCommand = commRlmwProj.send(rlmwCommand, false);
            } catch (ConnectionException e) {
                // Only ConnectionException is caught here. Any other exception from getting the
                // connector or sending leaves the method before any setting is applied.
                getLogger().error("Could not set warp cust status.");
            }
        }
        // now set all settings
    	for (SnapshotSetting currentSetting : listWithSettings) {
    		// Blanking, scenergix and keystone IDs belong to the alignment DAO, which is why
    		// getSnapshotSettings reads them from there. Every other ID goes to the warping DAO,
    		// so a new alignment-owned prefix must be added here or it will be applied to the
    		// wrong object.
    		if (currentSetting.getID().startsWith("blank") || currentSetting.getID().startsWith("scenergix") 
    				|| currentSetting.getID().startsWith("keystone")) {
    			ProjectorAlignmentDataObject unitAlignmentDAO = rlmwWarpingDAO.getProjector().getAlignmentDAO();
    			// Force-apply is switched on for just this one write and switched off right after
    			// it. If applySetting throws, the flag stays true and the exception leaves the
    			// method with the remaining settings unapplied.
    			unitAlignmentDAO.setForceApply(true);
                unitAlignmentDAO.applySetting(currentSetting.getID(), currentSetting.getValue());
                unitAlignmentDAO.setForceApply(false);
    		} else {
                // The warping DAO uses the same per-setting force-apply bracket as the alignment
                // DAO.
                rlmwWarpingDAO.setForceApply(true);
                rlmwWarpingDAO.applySetting(currentSetting.getID(), currentSetting.getValue());
                rlmwWarpingDAO.setForceApply(false);
    		}
    	}
    }

    /**
     * @param level the snapshot level.
     * @return the list with all settings.
     */
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
    	
        // The result is always a non-null list. It stays empty in standby, for any other snapshot
        // level, when custom warping is on, or when the combination is 0 or an unlisted value.
        List<SnapshotSetting> snappedSettings = new ArrayList<SnapshotSetting>();
        
        if (!rlmwWarpingDAO.getProjector().isDeviceInStandby() && (level.getAttributeValue().equals("config.all") || level.getAttributeValue().equals("config.layout"))) {
        	
        	// While warp.cust is set, the sub-warp values are not captured. applySnapshotSettings
        	// clears that flag before restoring them.
        	if (!rlmwWarpingDAO.getSettingAsBoolean("warp.cust")) {
    
        		// 0 = normal, 1 = keystone, 3 = corner, 4 = rotation, 5 = barrel
        		int combination = rlmwWarpingDAO.getSubWarpCombinationType();
        			
        		// Only one combination type is captured per snapshot, so only the settings of the
        		// active warp mode are saved.
        		if (combination == 0) {
        			// no warping combination, nothing to snapshot
        		} else if (combination == 1) {
        			getSnapshotSettingsKeystone(snappedSettings);
        		} else if (combination == 3) {
        			// In corner mode, blanking and scenergix are captured before the corner
        			// points, so they are also applied first. Each group logs its own failure and
        			// does not stop the groups after it.
        			getSnapshotSettingsBlanking(snappedSettings);
        			getSnapshotSettingsScenergix(snappedSettings);
        			
        			// Each corner read is independent. A failure drops only that key from the
        			// list, so a snapshot can hold some of the corners and not others.
        			getSnapshotSettings("warping.corner01.x", translator.translate("snapshot warping corner 1, top left x"), snappedSettings);
            		getSnapshotSettings("warping.corner01.y", translator.translate("snapshot warping corner 1, top left y"), snappedSettings);
        			getSnapshotSettings("warping.corner02.x", translator.translate("snapshot warping corner 2, top right x"), snappedSettings);
        			getSnapshotSettings("warping.corner02.y", translator.translate("snapshot warping corner 2, top right y"), snappedSettings);
        			getSnapshotSettings("warping.corner03.x", translator.translate("snapshot warping corner 3, bottom left x"), snappedSettings);
        			getSnapshotSettings("warping.corner03.y", translator.translate("snapshot warping corner 3, bottom left y"), snappedSettings);
        			getSnapshotSettings("warping.corner04.x", translator.translate("snapshot warping corner 4, bottom right x"), snappedSettings);
        			getSnapshotSettings("warping.corner04.y", translator.translate("snapshot warping corner 4, bottom right y"), snappedSettings);
        			
        		} else if (combination == 4) {
        			getSnapshotSettings("warping.rotation", translator.translate("snapshot warping rotation"), snappedSettings);
        			
        		} else if (combination == 5) {
        			getSnapshotSettings("warping.barrel", translator.translate("snapshot warping barrel"), snappedSettings);
        		}
        	}
        }
        	
        return snappedSettings;
    }
    
    /**
     * Reads one warping-DAO setting into the list. A failure is logged and the setting is left out
     * rather than stopping the snapshot.
     */
    private void getSnapshotSettings(String settingToLoad, String textToShow, List<SnapshotSetting> snappedSettings) {
		
    	try {
			// read current data
			ApplyFactory.getInstance().retrieve(rlmwWarpingDAO, settingToLoad);
			// create snapshot data
			SnapshotSetting tmpSetting = new SnapshotSetting(settingToLoad, rlmwWarpingDAO.getSetting(settingToLoad), textToShow);
			// add snapshot data to list
			snappedSettings.add(tmpSetting);
			
    	} catch (Exception e) {
    		getLogger().error("Failed to read '" + settingToLoad + "' while taking snapshot", e);
    	}
    }
    
    /**
     * Both keystone values share one try block, so if the vertical read fails the horizontal value
     * already added stays in the list. A failed cast of the alignment DAO to
     * RLMWAlignmentDataObject is caught and logged the same way.
     */
    private void getSnapshotSettingsKeystone(List<SnapshotSetting> snappedSettings) {
    	
    	try {
    		RLMWAlignmentDataObject unitAlignmentDAO = (RLMWAlignmentDataObject) rlmwWarpingDAO.getProjector().getAlignmentDAO();
    		// read current data
    		ApplyFactory.getInstance().retrieve(unitAlignmentDAO, "keystone.hor");
			// create snapshot data
    		SnapshotSetting tmpSetting = new SnapshotSetting("keystone.hor", unitAlignmentDAO.getSetting("keystone.hor"), translator.translate("snapshot alignment keystone horizontal"));
			// add snapshot data to list
			snappedSettings.add(tmpSetting);
			
    		// read current data
    		ApplyFactory.getInstance().retrieve(unitAlignmentDAO, "keystone.ver");
			// create snapshot data
    		tmpSetting = new SnapshotSetting("keystone.ver", unitAlignmentDAO.getSetting("keystone.ver"), translator.translate("snapshot alignment keystone vertical"));
			// add snapshot data to list
			snappedSettings.add(tmpSetting);
			
    	} catch (Exception e) {
    		getLogger().error("Failed to read Keystone data while taking snapshot", e);
    	}
    }
    
    /**
     * A single retrieve of blank.all fills the four edge values read below. All four are added
     * unless an exception occurs partway.
     */
    private void getSnapshotSettingsBlanking(List<SnapshotSetting> snappedSettings) {
    	
    	try {
    		RLMWAlignmentDataObject unitAlignmentDAO = (RLMWAlignmentDataObject) rlmwWarpingDAO.getProjector().getAlignmentDAO();
    		// read current data
    		ApplyFactory.getInstance().retrieve(unitAlignmentDAO, "blank.all");
    		
			// create snapshot data
    		SnapshotSetting tmpSetting = new SnapshotSetting("blank.top", unitAlignmentDAO.getSetting("blank.top"), translator.translate("snapshot warping blank top"));
			// add snapshot data to list
			snappedSettings.add(tmpSetting);
			// create snapshot data
    		tmpSetting = new SnapshotSetting("blank.bottom", unitAlignmentDAO.getSetting("blank.bottom"), translator.translate("snapshot warping blank bottom"));
			// add snapshot data to list
			snappedSettings.add(tmpSetting);
			// create snapshot data
    		tmpSetting = new SnapshotSetting("blank.left", unitAlignmentDAO.getSetting("blank.left"), translator.translate("snapshot warping blank left"));
			// add snapshot data to list
			snappedSettings.add(tmpSetting);
			// create snapshot data
    		tmpSetting = new SnapshotSetting("blank.right", unitAlignmentDAO.getSetting("blank.right"), translator.translate("snapshot warping blank right"));
			// add snapshot data to list
			snappedSettings.add(tmpSetting);
			
    	} catch (Exception e) {
    		getLogger().error("Failed to read Blanking data while taking snapshot", e);
    	}
    }
    
    /**
     * A single retrieve of scenergix.all is relied on for every scenergix value read below.
     */
    private void getSnapshotSettingsScenergix(List<SnapshotSetting> snappedSettings) {
    	
    	try {
    		RLMWAlignmentDataObject unitAlignmentDAO = (RLMWAlignmentDataObject) rlmwWarpingDAO.getProjector().getAlignmentDAO();
    		// read current data
    		ApplyFactory.getInstance().retrieve(unitAlignmentDAO, "scenergix.all");
    		
			// create snapshot data
    		SnapshotSetting tmpSetting = new SnapshotSetting("scenergix.status", unitAlignmentDAO.getSetting("scenergix.status"), translator.translate("snapshot warping scenergix status"));
			// add snapshot data to list
			snappedSettings.add(tmpSetting);
			
			// The edge, adjustment-line and black-level settings are captured only while scenergix
			// is on. The RGB black levels and the status itself are captured either way.
			if (unitAlignmentDAO.getSettingAsBoolean("scenergix.status")) {
				
				// create snapshot data
				tmpSetting = new SnapshotSetting("scenergix.adjustment.lines", unitAlignmentDAO.getSetting("scenergix.adjustment.lines"), translator.translate("snapshot warping scenergix adjustment lines"));
				// add snapshot data to list
				snappedSettings.add(tmpSetting);
				
				// create snapshot data
				tmpSetting = new SnapshotSetting("scenergix.top", unitAlignmentDAO.getSetting("scenergix.top"), translator.translate("snapshot warping scenergix top"));
				// add snapshot data to list
				snappedSettings.add(tmpSetting);
				// create snapshot data
				tmpSetting = new SnapshotSetting("scenergix.bottom", unitAlignmentDAO.getSetting("scenergix.bottom"), translator.translate("snapshot warping scenergix bottom"));
				// add snapshot data to list
				snappedSettings.add(tmpSetting);
				// create snapshot data
				tmpSetting = new SnapshotSetting("scenergix.left", unitAlignmentDAO.getSetting("scenergix.left"), translator.translate("snapshot warping scenergix left"));
				// add snapshot data to list
				snappedSettings.add(tmpSetting);
				// create snapshot data
				tmpSetting = new SnapshotSetting("scenergix.right", unitAlignmentDAO.getSetting("scenergix.right"), translator.translate("snapshot warping scenergix right"));
				// add snapshot data to list
				snappedSettings.add(tmpSetting);
				
				// create snapshot data
				tmpSetting = new SnapshotSetting("scenergix.black.level.top", unitAlignmentDAO.getSetting("scenergix.black.level.top"), translator.translate("snapshot warping scenergix black top"));
				// add snapshot data to list
				snappedSettings.add(tmpSetting);
				// create snapshot data
				tmpSetting = new SnapshotSetting("scenergix.black.level.bottom", unitAlignmentDAO.getSetting("scenergix.black.level.bottom"), translator.translate("snapshot warping scenergix black bottom"));
				// add snapshot data to list
				snappedSettings.add(tmpSetting);
				// create snapshot data
				tmpSetting = new SnapshotSetting("scenergix.black.level.left", unitAlignmentDAO.getSetting("scenergix.black.level.left"), translator.translate("snapshot warping scenergix black left"));
				// add snapshot data to list
				snappedSettings.add(tmpSetting);
				// create snapshot data
				tmpSetting = new SnapshotSetting("scenergix.black.level.right", unitAlignmentDAO.getSetting("scenergix.black.level.right"), translator.translate("snapshot warping scenergix black right"));
				// add snapshot data to list
				snappedSettings.add(tmpSetting);
			}
			
			// create snapshot data
			tmpSetting = new SnapshotSetting("scenergix.blacklevel.red", unitAlignmentDAO.getSetting("scenergix.blacklevel.red"), translator.translate("snapshot warping scenergix black rgb red"));
			// add snapshot data to list
			snappedSettings.add(tmpSetting);
			// create snapshot data
			tmpSetting = new SnapshotSetting("scenergix.blacklevel.green", unitAlignmentDAO.getSetting("scenergix.blacklevel.green"), translator.translate("snapshot warping scenergix black rgb green"));
			// add snapshot data to list
			snappedSettings.add(tmpSetting);
			// create snapshot data
			tmpSetting = new SnapshotSetting("scenergix.blacklevel.blue", unitAlignmentDAO.getSetting("scenergix.blacklevel.blue"), translator.translate("snapshot warping scenergix black rgb blue"));
			// add snapshot data to list
			snappedSettings.add(tmpSetting);
			
    	} catch (Exception e) {
    		getLogger().error("Failed to read Scenergix data while taking snapshot", e);
    	}
    }

}
