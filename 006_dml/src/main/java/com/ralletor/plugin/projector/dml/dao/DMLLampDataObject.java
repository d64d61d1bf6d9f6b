/*
 * Single projector lamp that exposes runtime auto-shutdown, runtime message, runtime warning and
 * version as typed accessors over keyed settings inherited from LampDataObject. setVersion
 * replaces one value before storing it, and every other setter stores its argument as given. The
 * snapshot hooks return null or false or do nothing, so a lamp contributes nothing to snapshots.
 */
package com.ralletor.plugin.projector.dml.dao;

import com.ralletor.plugin.projector.dml.dao.applicator.DMLDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.List;

public class DMLLampDataObject extends LampDataObject{

	private static final long serialVersionUID = 5718581400996960405L;

	public final static String SETTING_RUNTIME_AUTO_SHUTDOWN = "lamp.runtime.auto.shutdown";
	public final static String SETTING_RUNTIME_MESSAGE = "lamp.runtime.message";
	public final static String SETTING_RUNTIME_WARNING = "lamp.runtime.warning";
	public final static String SETTING_VERSION = "lamp.version";

	static{
		ApplyFactory.getInstance().registerApplicator(DMLLampDataObject.class, DMLDataObjectApplicator.class);
	}



	public void setRuntimeAutoshutdown(int value){
		// Each setter/getter pair reads and writes one key through the inherited setSetting and
		// getSettingAsInt. The key constants are public, so other code can reach the same values
		// by key.
		setSetting(SETTING_RUNTIME_AUTO_SHUTDOWN, value);
	}

	public int getRuntimeAutoshutdown(){
		return getSettingAsInt(SETTING_RUNTIME_AUTO_SHUTDOWN);
	}

	public void setRuntimeMessage(int value){
		setSetting(SETTING_RUNTIME_MESSAGE, value);
	}

	public int getRuntimeMessage(){
		return getSettingAsInt(SETTING_RUNTIME_MESSAGE);
	}

	public void setRuntimeWarning(int value){
		setSetting(SETTING_RUNTIME_WARNING, value);
	}

	public int getRuntimeWarning(){
		return getSettingAsInt(SETTING_RUNTIME_WARNING);
	}

	public void setVersion(String value){

		//A single 0x01 byte is not a valid XML character, so it must not be stored as the version.
		if(value.length()==1){
			// getBytes uses the platform default charset, and only the first byte is compared.
			byte[] tmp = value.getBytes();
			if(tmp[0]==0x01){
				//Store a placeholder instead
				getLogger().debug("Found a non-XML character while setting 'lamp.version'");
				setSetting(SETTING_VERSION,"???");
				return;
			}
		}		

		// Any other string, including an empty one, is stored exactly as given.
		setSetting(SETTING_VERSION, value);
	}

	public String getVersion(){
		return getSetting(SETTING_VERSION);
	}



	@Override
	public String getShooterID() {
		return null;
	}

	@Override
	public String getParentShooterID() {
		return null;
	}

	@Override
	public String getSelectionLabel(SnapshotLevel level) {
		return null;
	}

	@Override
	public boolean isSelectedForLevel(SnapshotLevel level) {
		return false;
	}

	@Override
	public List<SnapshotSetting> getSnapshotSettings( SnapshotLevel level ) {
		return null;
	}

	@Override
	public void applySnapshotSettings( List<SnapshotSetting> settings, SnapshotLevel level ) throws Exception {
	}

}
