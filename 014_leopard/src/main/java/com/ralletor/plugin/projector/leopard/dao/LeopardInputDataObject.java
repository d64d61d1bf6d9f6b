package com.ralletor.plugin.projector.leopard.dao;

import com.ralletor.plugin.projector.leopard.dao.applicator.LeopardDataObjectApplicator;
import com.ralletor.plugin.projector.leopard.dao.snapshot.LeopardInputDAOSnapShooter;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.List;

/**
 * This data object represents one of selectable project input, a container of all information needed
 * to switch and configure each input.
 */
public class LeopardInputDataObject extends ProjectorInputDataObject {

	/**
	 * Leopard horizontal total value
	 */
	public static final String SETTING_INPUT_HORIZONTAL_TOTAL = "h.total";

	/**
	 * Leopard horizontal phase value
	 */
	public static final String SETTING_INPUT_HORIZONTAL_PHASE = "h.phase";

	/**
	 * Leopard horizontal pos value
	 */
	public static final String SETTING_INPUT_HORIZONTAL_POS = "h.pos";

	/**
	 * Leopard vertical pos value
	 */
	public static final String SETTING_INPUT_VERTICAL_POS = "v.pos";

	/**
	 * Leopard dynamic control input value
	 */
	public static final String SETTING_DYNAMIC_CONTROL = "dyna.cont";

	/**
	 * Leopard red offset value
	 */
	public static final String SETTING_RED_OFFSET = "red.offset";

	/**
	 * Leopard green offset value
	 */
	public static final String SETTING_GREEN_OFFSET = "green.offset";

	/**
	 * Leopard blue offset value
	 */
	public static final String SETTING_BLUE_OFFSET = "blue.offset";

	/**
	 * Leopard red gain value
	 */
	public static final String SETTING_RED_GAIN = "red.gain";

	/**
	 * Leopard green gain value
	 */
	public static final String SETTING_GREEN_GAIN = "green.gain";

	/**
	 * Leopard blue gain value
	 */
	public static final String SETTING_BLUE_GAIN = "blue.gain";

	/**
	 * Leopard second color space value
	 */
	public static final String SETTING_COLOR_SPACE_2 = "color.2space";

	static {
		// Input data objects use the same Leopard applicator, registered once when the class is
		// loaded.
		ApplyFactory.getInstance().registerApplicator(LeopardInputDataObject.class, LeopardDataObjectApplicator.class);
	}

	/**
	 * SnapShooter for handling SnapShotting of Leopard Inputs
	 */
	private LeopardInputDAOSnapShooter snapShooter = new LeopardInputDAOSnapShooter(this);

	@Override
	public boolean isSelectedForLevel(SnapshotLevel shotLevel) {
		// Selection is left to the base class and does not go through the snapshooter, unlike
		// getting and applying settings.
		return super.isSelectedForLevel(shotLevel);
	}

	/**
	 * Getting and applying snapshot settings are delegated to the LeopardInputDAOSnapShooter
	 * bound to this input.
	 */
	@Override
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel shotLevel) {
		return snapShooter.getSnapshotSettings(shotLevel);
	}

	@Override
	public void applySnapshotSettings(List<SnapshotSetting> shotSettings, SnapshotLevel shotLevel) throws Exception {
		snapShooter.applySnapshotSettings(shotSettings, shotLevel);
	}
}
