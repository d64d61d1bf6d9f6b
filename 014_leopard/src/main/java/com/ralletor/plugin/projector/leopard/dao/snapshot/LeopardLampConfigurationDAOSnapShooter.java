/*
 * Snapshot shooter for a projector lamp configuration data object that takes part in no snapshot.
 * It keeps no state: the constructor drops its argument. The ID, label, selection and parent
 * queries throw IllegalStateException on every call. The settings path is harmless: reading gives
 * a new empty list and applying just logs at debug level.
 */
package com.ralletor.plugin.projector.leopard.dao.snapshot;

import com.ralletor.plugin.projector.leopard.dao.LeopardLampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

public class LeopardLampConfigurationDAOSnapShooter extends AbstractDAOSnapShooter
{

	/**
	 * The lamp configuration object is not stored, so no method's result depends on it, even when
	 * it is null.
	 */
	public LeopardLampConfigurationDAOSnapShooter(LeopardLampConfigurationDataObject lampconfigDAO)
	{
		
	}

	/**
	 * @see com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter#getShooterID()
	 */
	public String getShooterID()
	{
		// Every call throws, so any caller that asks shooters for IDs must expect the exception
		// here.
		throw new IllegalStateException ("Method is not (yet) supported.");
	}

	/**
	 * @see com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter#getSelectionLabel(com.ralletor.toolset.core.configmngt.SnapshotLevel)
	 */
	public String getSelectionLabel(SnapshotLevel level)
	{
		throw new IllegalStateException ("Method is not (yet) supported.");
	}

	/**
	 * @see com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter#isSelectedForLevel(com.ralletor.toolset.core.configmngt.SnapshotLevel)
	 */
	public boolean isSelectedForLevel(SnapshotLevel level)
	{
		// Throws instead of answering, so this shooter is never reported as selected through a
		// normal return.
		throw new IllegalStateException ("Method is not (yet) supported.");
	}

	/**
	 * @see com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter#getParentShooterID()
	 */
	@Override
	public String getParentShooterID()
	{
		throw new IllegalStateException ("Method is not (yet) supported.");
	}

	/**
	 * @see com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter#getSnapshotSettings(com.ralletor.toolset.core.configmngt.SnapshotLevel)
	 */
	@Override
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level)
	{
		getLogger().debug("Snapshot not supported");
		// Always empty; a new list each call, so callers may change it freely.
		List<SnapshotSetting> snappedSettings = new ArrayList<>();
		return snappedSettings;
	}

	/**
	 * @see com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter#applySnapshotSettings(java.util.List, com.ralletor.toolset.core.configmngt.SnapshotLevel)
	 */
	@Override
	public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception
	{
		// The given settings and level are ignored and nothing reaches the lamp configuration.
		getLogger().debug("Snapshot not supported");
	} 
	
  
}
