/*
 * Holds the settings of a single CLM lamp: runtime thresholds for auto-shutdown, message and
 * warning, and a version string, all stored only through setSetting. It takes no part in snapshot
 * configuration management. It returns null for its shooter IDs, snapshot settings and selection
 * label, reports itself unselected for every level, and applying snapshot settings does nothing.
 * The static block registers CLMDataObjectApplicator for this class when it loads.
 */
package com.ralletor.plugin.projector.clm.dao;

import com.ralletor.plugin.projector.clm.dao.applicator.CLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.List;

public class CLMLampDataObject extends LampDataObject 
{
	private static final long serialVersionUID = 5718581400996960405L;

	public static final String SETTING_RUNTIME_AUTO_SHUTDOWN = "lamp.runtime.auto.shutdown";
	public static final String SETTING_RUNTIME_MESSAGE ="lamp.runtime.message";
	public static final String SETTING_RUNTIME_WARNING = "lamp.runtime.warning";
	public static final String SETTING_VERSION = "lamp.version";
	
	static
	{
		ApplyFactory.getInstance().registerApplicator(CLMLampDataObject.class, CLMDataObjectApplicator.class);
	}
	
	@Override
	public String getShooterID() 
	{
		// Null is returned for both the shooter ID and the parent shooter ID.
		return null;
	}
	
	@Override
	public String getParentShooterID() 
	{
		return null;
	}
	
	@Override
	public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception 
	{	
	}
	
	@Override
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) 
	{
		// Returns null instead of an empty list, so callers must check for null before iterating.
		return null;
	}
	
	@Override
	public String getSelectionLabel(SnapshotLevel level) 
	{
		return null;
	}
	
	@Override
	public boolean isSelectedForLevel(SnapshotLevel level) 
	{
		// Returns false for every level, so this lamp is never reported as selected for a
		// snapshot.
		return false;
	}
	
	/**
	 * The three runtime setters and setVersion only store values locally under their keys; there
	 * are no matching apply or typed get methods here.
	 */
	public void setRuntimeAutoshutdown(int runtimeAutoshutdown) 
	{
		 setSetting(SETTING_RUNTIME_AUTO_SHUTDOWN, runtimeAutoshutdown);
	 }
	 
	public void setRuntimeMessage(int runtimeMessage) 
	 {
		 setSetting(SETTING_RUNTIME_MESSAGE, runtimeMessage);
	 }
	 
	public void setRuntimeWarning(int runtimeWarning) 
	 {
		 setSetting(SETTING_RUNTIME_WARNING, runtimeWarning);
	 }
	
	public void setVersion(String versionString)
	{
		setSetting(SETTING_VERSION, versionString);
	}
}
