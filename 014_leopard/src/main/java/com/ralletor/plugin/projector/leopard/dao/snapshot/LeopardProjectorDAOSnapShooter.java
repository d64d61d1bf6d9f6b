/*
 * Snapshot shooter for a whole Leopard projector data object that holds no state and captures no
 * settings. The parent ID, selection, label and shooter ID queries all throw IllegalStateException
 * whenever they are called. Only the settings methods return normally: reading gives a new empty
 * list and applying merely writes a debug log line.
 */
package com.ralletor.plugin.projector.leopard.dao.snapshot;

import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

public class LeopardProjectorDAOSnapShooter extends AbstractDAOSnapShooter
{

	
	/**
	 * The projector object passed in is not kept; all methods ignore it, whether or not it is
	 * null.
	 */
	public LeopardProjectorDAOSnapShooter(LeopardProjectorDataObject projectorDAO){
		
	}

	/**
	 * @see com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter#getParentShooterID()
	 */
	@Override
	public String getParentShooterID()
	{
		
		// Throws on every call, so this shooter cannot report a parent through a normal return.
		throw new IllegalStateException ("Method is not (yet) supported.");
	}

	/**
	 * @see com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter#isSelectedForLevel(com.ralletor.toolset.core.configmngt.SnapshotLevel)
	 */
	@Override
	public boolean isSelectedForLevel(SnapshotLevel level)
	{
		// The level is never examined; the exception comes before any check.
		throw new IllegalStateException ("Method is not (yet) supported.");
	}

	/**
	 * @see com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter#getSelectionLabel(com.ralletor.toolset.core.configmngt.SnapshotLevel)
	 */
	@Override
	public String getSelectionLabel(SnapshotLevel level)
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
		// A new empty list on each call, safe for the caller to modify.
		List<SnapshotSetting> snappedSettings = new ArrayList<>();
		return snappedSettings;
	}

	/**
	 * @see com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter#applySnapshotSettings(java.util.List,
	 *      com.ralletor.toolset.core.configmngt.SnapshotLevel)
	 */
	@Override
	public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception
	{
		// Settings and level are ignored; no value is written anywhere.
		getLogger().debug("Snapshot not supported");
	}

	/**
	 * @see com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter#getShooterID()
	 */
	@Override
	public String getShooterID()
	{
		throw new IllegalStateException ("Method is not (yet) supported.");
	}

}
