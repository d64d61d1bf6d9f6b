package com.ralletor.plugin.projector.elephant.dao;

import com.ralletor.plugin.projector.elephant.dao.applicator.ElephantDataObjectApplicator;
import com.ralletor.plugin.projector.elephant.dao.snapshot.ElephantInputDAOSnapShooter;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.List;

/**
 * This data object represents one of selectable project input, a container of all information needed
 * to switch and configure each input.
 */
public class ElephantInputDataObject extends ProjectorInputDataObject {

	/**
	 * Elephant horizontal total value
	 */
	public static final String SETTING_INPUT_HORIZONTAL_TOTAL = "h.total";

	/**
	 * Elephant horizontal phase value
	 */
	public static final String SETTING_INPUT_HORIZONTAL_PHASE = "h.phase";

	/**
	 * Elephant horizontal pos value
	 */
	public static final String SETTING_INPUT_HORIZONTAL_POS = "h.pos";

	/**
	 * Elephant vertical pos value
	 */
	public static final String SETTING_INPUT_VERTICAL_POS = "v.pos";

	/**
	 * Elephant dynamic control input value
	 */
	public static final String SETTING_DYNAMIC_CONTROL = "dyna.cont";

	/**
	 * Elephant red offset value
	 */
	public static final String SETTING_RED_OFFSET = "red.offset";

	/**
	 * Elephant green offset value
	 */
	public static final String SETTING_GREEN_OFFSET = "green.offset";

	/**
	 * Elephant blue offset value
	 */
	public static final String SETTING_BLUE_OFFSET = "blue.offset";

	/**
	 * Elephant red gain value
	 */
	public static final String SETTING_RED_GAIN = "red.gain";

	/**
	 * Elephant green gain value
	 */
	public static final String SETTING_GREEN_GAIN = "green.gain";

	/**
	 * Elephant blue gain value
	 */
	public static final String SETTING_BLUE_GAIN = "blue.gain";

	/**
	 * Elephant second color space value
	 */
	public static final String SETTING_COLOR_SPACE_2 = "color.2space";

	static {
		// Input data objects use the same Elephant applicator, registered once when the class is
		// loaded.
		ApplyFactory.getInstance().registerApplicator(ElephantInputDataObject.class, ElephantDataObjectApplicator.class);
	}

	/**
	 * SnapShooter for handling SnapShotting of Elephant Inputs
	 */
	private ElephantInputDAOSnapShooter snapShooter = new ElephantInputDAOSnapShooter(this);

	@Override
	public boolean isSelectedForLevel(SnapshotLevel shotLevel) {
		// Selection is left to the base class and does not go through the snapshooter, unlike
		// getting and applying settings.
		return super.isSelectedForLevel(shotLevel);
	}

	/**
	 * Getting and applying snapshot settings are delegated to the ElephantInputDAOSnapShooter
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
