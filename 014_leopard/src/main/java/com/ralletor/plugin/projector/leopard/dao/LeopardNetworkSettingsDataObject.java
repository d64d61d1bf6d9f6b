package com.ralletor.plugin.projector.leopard.dao;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
import com.ralletor.plugin.projector.leopard.dao.applicator.LeopardDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorNetworkSettingsDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.Snapshooter;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * data object to keep network settings
 * 
 */
public class LeopardNetworkSettingsDataObject extends ProjectorNetworkSettingsDataObject implements Snapshooter {

	public static final String SETTING_NET_IPADDRESS = "net.ipaddr"; 
	public static final String SETTING_NET_SUBNET = "net.subnet"; 
	public static final String SETTING_NET_GATEWAY = "net.gateway";
	public static final String SETTING_NET_DHCP = "net.dhcp"; 

	public static final String SETTING_IR_ADDRESS = "ir.addr"; 

	public static final String SETTING_ECO_NET_POWER = "eco.net.pow"; 
	public static final String SETTING_PROJ_CTRL = "proj.ctrl"; 

	private Translator translator;

	static{ApplyFactory.getInstance().registerApplicator(LeopardNetworkSettingsDataObject.class, LeopardDataObjectApplicator.class);}


	public LeopardNetworkSettingsDataObject() {
		super();
		translator = Translator.getInstanceFor(LeopardProjectorPlugin.class);

	}

	@Override
	public String getSelectionLabel(SnapshotLevel snapshotLevel) {
		return translator.translate("snapshot label network");
	}

	/**
	 * The network object is only selected for the projector-level and whole-configuration snapshot
	 * levels; every other level leaves it out.
	 */
	@Override
	public boolean isSelectedForLevel(SnapshotLevel snapshotLevel) {
		if (snapshotLevel.getAttributeValue().equals("config.projector") || snapshotLevel.getAttributeValue().equals("config.all")) {
			return true;
		}
		return false;
	}

	@Override
	public String getShooterID() {
		return getUID();
	}

	/**
	 * Ties this snapshot node under the projector's own node, so getProjector() must return a
	 * parent before a snapshot is taken.
	 */
	@Override
	public String getParentShooterID() {
		return getProjector().getUID();
	}

	@Override
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {

		List<SnapshotSetting> snappedSettings = new ArrayList<SnapshotSetting>();

		// Only the infrared address is snapped. It is read from the device first so the snapshot
		// holds the live value; if the read fails the error is logged and an empty list is
		// returned instead of aborting the whole snapshot.
		try {
			ApplyFactory.getInstance().retrieve(this, LeopardNetworkSettingsDataObject.SETTING_IR_ADDRESS);
			SnapshotSetting tmpSetting = new SnapshotSetting(LeopardNetworkSettingsDataObject.SETTING_IR_ADDRESS, getSetting(LeopardNetworkSettingsDataObject.SETTING_IR_ADDRESS), translator.translate("snapshot communication, infrared address, index"));
			snappedSettings.add(tmpSetting);
		} catch (Exception e) {
			getLogger().error("Failed to read 'ir.addr' while taking snapshot", e);
		}		

		return snappedSettings;
	}

	@Override
	public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {

		// Force-apply is turned on per setting so each value is sent even when it equals the
		// cached one, and turned off again right after. If applySetting throws, the flag stays on.
		for (SnapshotSetting setting : settings) {
			setForceApply(true);
			applySetting(setting.getID(), setting.getValue());
			setForceApply(false);
		}
	}
}
