/*
 * Describes a projector alignment data object to the snapshot framework and captures no settings
 * of its own. It reports the object's UID as its shooter ID and the owning projector's UID as its
 * parent ID. It gives a translated label and decides for each snapshot level whether it is
 * selected. Reading settings always yields an empty list, and applying settings only writes a
 * debug line, so selecting this shooter adds no settings to a snapshot.
 */
package com.ralletor.plugin.projector.leopard.dao.snapshot;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
import com.ralletor.plugin.projector.leopard.dao.LeopardAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

public class LeopardAlignmentDAOSnapShooter extends AbstractDAOSnapShooter
{
	/**
	 * Label texts come from the projector plugin's translation bundle, keyed by the plugin class.
	 */
	private Translator translator = Translator.getInstanceFor(LeopardProjectorPlugin.class);
	
	/**
	 * The wrapped alignment object. The shooter ID, the parent ID and the standby check all go
	 * through it, so each of those calls throws NullPointerException if it was built with null.
	 */
	private LeopardAlignmentDataObject rhinoAlignmentDAO;
	
	public LeopardAlignmentDAOSnapShooter(LeopardAlignmentDataObject alignmentDAO)
	{
		this.rhinoAlignmentDAO = alignmentDAO;
	}
	/**
	 * @see com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter#getShooterID()
	 */
	public String getShooterID()
	{
		return rhinoAlignmentDAO.getUID();
	}
	/**
	 * @see com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter#getSelectionLabel(com.ralletor.toolset.core.configmngt.SnapshotLevel)
	 */
	public String getSelectionLabel(SnapshotLevel level)
	{
		// The label is the same for every level, and the level is not consulted.
		return translator.translate("snapshot label alignment");
	}
	/**
	 * @see com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter#isSelectedForLevel(com.ralletor.toolset.core.configmngt.SnapshotLevel)
	 */
	public boolean isSelectedForLevel(SnapshotLevel level)
	{
		// A projector in standby is never selected, whatever the level asks for.
		if(rhinoAlignmentDAO.getProjector().isDeviceInStandby())
		{
			return false;
		}
		// Otherwise only two attribute values select it: "config.lamp" or "config.all" give true,
		// and any other value falls through to false.
		if((level.getAttributeValue().equals("config.lamp"))||(level.getAttributeValue().equals("config.all")))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * @see com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter#getSnapshotSettings(com.ralletor.toolset.core.configmngt.SnapshotLevel)
	 */
	@Override
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level)
	{
		getLogger().debug("Snapshot not supported");
		// A new empty list on each call, so a caller that adds to it does not affect later calls.
		List<SnapshotSetting> settingsToSnap= new ArrayList<>();
		return settingsToSnap;
	}

	/**
	 * @see com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter#applySnapshotSettings(java.util.List, com.ralletor.toolset.core.configmngt.SnapshotLevel)
	 */
	@Override
	public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception
	{
		getLogger().debug("Snapshot not supported");
	}

	/**
	 * @see com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter#getParentShooterID()
	 */
	@Override
	public String getParentShooterID()
	{
		// The parent ID is the projector's UID, which ties this shooter to the shooter of the
		// projector that owns the alignment.
		return rhinoAlignmentDAO.getProjector().getUID();
	}
	
	
	

}
