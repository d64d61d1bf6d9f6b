/*
 * Holds Kangaroo network settings and acts as its own Snapshooter. Offline values clear DHCP and
 * Art-Net, zero the address, gateway and subnet mask, and set port 63007. Art-Net is reported as
 * unsupported. The network snapshot is offered only for the "config.projector" and "config.all"
 * levels, yet capture returns an empty list. Recall applies each given setting in turn, with force
 * apply switched on just for that call.
 */
package com.ralletor.plugin.projector.kangaroo.dao;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.kangaroo.KangarooProjectorPlugin;
import com.ralletor.plugin.projector.kangaroo.dao.applicator.KangarooDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorNetworkSettingsDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.Snapshooter;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

public class KangarooNetworkSettingsDataObject extends ProjectorNetworkSettingsDataObject implements Snapshooter
{
	public static final String SETTING_RESET_NETWORK = "reset.network";

	private Translator translator;

	static
	{
		ApplyFactory.getInstance().registerApplicator(KangarooNetworkSettingsDataObject.class,
				KangarooDataObjectApplicator.class);
	}

	public KangarooNetworkSettingsDataObject()
	{
		// The translator is scoped to KangarooProjectorPlugin and supplies the snapshot label.
		translator = Translator.getInstanceFor(KangarooProjectorPlugin.class);
	}

	@Override
	public boolean isArtNetSupported()
	{
		return false;
	}

	public void doSetOffLineValues()
	{
		setDHCPEnabled(false);

		setArtNetEnabled(false);

		setIPAddress("0.0.0.0");
		setDefaultGateway("0.0.0.0");
		setSubnetmask("0.0.0.0");
		setIPPort(63007);
	}

	@Override
	public String getSelectionLabel(SnapshotLevel level)
	{
		return translator.translate("snapshot label network");
	}

	@Override
	public boolean isSelectedForLevel(SnapshotLevel level)
	{
		if( level.getAttributeValue().equals("config.projector") )
		{
			return true;
		} else if( level.getAttributeValue().equals("config.all") )
		{
			return true;
		} else
		{
			return false;
		}
	}

	// Snapshooter implementation

	public String getShooterID()
	{
		return getUID();
	}

	public String getParentShooterID()
	{
		// Places this snapshot under the owning projector's snapshot, so getProjector must not
		// return null here.
		return getProjector().getUID();
	}

	@Override
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level)
	{
		getLogger().debug("Snapshot NYI");

		List<SnapshotSetting> snappedSettings = new ArrayList<SnapshotSetting>();

		return snappedSettings;
	}

	@Override
	public void applySnapshotSettings(List<SnapshotSetting> settingsToRecall, SnapshotLevel level) throws Exception
	{
		for (SnapshotSetting snapSetting : settingsToRecall)
		{
			// Force apply is on only while a recalled setting is being applied, and it is off
			// again once the loop ends normally.
			setForceApply(true);
			applySetting(snapSetting.getID(), snapSetting.getValue());
			setForceApply(false);
		}
	}
}
