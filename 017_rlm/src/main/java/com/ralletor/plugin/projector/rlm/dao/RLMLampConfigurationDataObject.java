/*
 * Lamp configuration for the RLM, holding a single lamp of type RLMLampDataObject. It has no
 * offline defaults. Snapshots are read through the superclass, but applying a snapshot is a logged
 * no-op, so lamp settings are captured and never restored. Loading the class registers the RLM
 * applicator.
 */
package com.ralletor.plugin.projector.rlm.dao;

import com.ralletor.plugin.projector.rlm.dao.applicator.RLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.List;

public class RLMLampConfigurationDataObject extends LampConfigurationDataObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Passed to the superclass constructor, so the configuration holds exactly one lamp slot.
	 */
	private static final int MAX_LAMP_COUNT = 1;

	static {
		ApplyFactory.getInstance().registerApplicator(RLMLampConfigurationDataObject.class, RLMDataObjectApplicator.class);
	}

	/**
	 * Constructor
	 */
	public RLMLampConfigurationDataObject() {
		super(MAX_LAMP_COUNT);
	}

	/**
	 * The superclass calls this factory to fill its lamp slots with RLM lamps.
	 */
	@Override
	protected LampDataObject createLampDataObject() {
		return new RLMLampDataObject();
	}

	@Override
	public void doSetOfflineValues() throws Exception {
	}

	/**
	 * Ignores the incoming settings whatever the level, so restoring a snapshot never changes the
	 * lamp.
	 */
	@Override
	public void applySnapshotSettings(final List<SnapshotSetting> pSettings, final SnapshotLevel pLevelConfiguration) throws Exception {
		getLogger().debug("applySnapshotSettings : does nothing");
	}

	@Override
	public List<SnapshotSetting> getSnapshotSettings(final SnapshotLevel pLevel) {
		// Returns the superclass list unchanged.
		List<SnapshotSetting> ret = null;

		ret = super.getSnapshotSettings(pLevel);

		return ret;
	}

}
