/*
 * Snapshot shooter for a projector input data object that contributes nothing to a snapshot. Its
 * ID, label, selection and parent queries each throw IllegalStateException, so a caller must
 * handle the exception or not ask. Reading settings returns a new empty list, and applying
 * settings only logs at debug level. The constructor keeps no reference to the object it receives,
 * so every instance behaves alike.
 */
package com.ralletor.plugin.projector.leopard.dao.snapshot;

import com.ralletor.plugin.projector.leopard.dao.LeopardInputDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

public class LeopardInputDAOSnapShooter extends AbstractDAOSnapShooter
{
	/**
	 * Nothing is kept from the argument; the methods act the same for any input object, null
	 * included.
	 */
	public LeopardInputDAOSnapShooter(LeopardInputDataObject inputDAO)
	{
		
	}

	/**
	 * @see com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter#getShooterID()
	 */
	public String getShooterID()
	{
		// Throws on every call, so code that gathers shooter IDs must catch the exception or leave
		// this shooter out.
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
		// Throws rather than returning false, so level selection cannot treat this shooter as
		// simply unselected.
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
		// A fresh mutable list per call; it is always empty.
		List<SnapshotSetting> snappedSettings = new ArrayList<>();
		return snappedSettings;
	}

	/**
	 * @see com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter#applySnapshotSettings(java.util.List, com.ralletor.toolset.core.configmngt.SnapshotLevel)
	 */
	@Override
	public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception
	{
		// Both the settings and the level are ignored; nothing is sent to the device.
		getLogger().debug("Snapshot not supported");
	}
		
}
