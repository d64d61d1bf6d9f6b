package com.ralletor.plugin.projector.leopard.dao;

import com.ralletor.plugin.projector.leopard.dao.applicator.LeopardDataObjectApplicator;
import com.ralletor.plugin.projector.leopard.dao.snapshot.LeopardAlignmentDAOSnapShooter;
import com.ralletor.ptoolset.core.data.dao.GammaAlignment;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.Snapshooter;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;
import com.ralletor.toolset.core.data.ValidationException;

import java.util.List;

/**
 * Alignment settings for the Leopard projector. Values live as named settings in the base data
 * object; set* methods only store a value, while apply* methods send it to the projector through
 * the applicator registered below.
 */
public class LeopardAlignmentDataObject extends ProjectorAlignmentDataObject implements GammaAlignment,
		Snapshooter {

	public static final String SETTING_OPTICAL_DIMMER = "optical.dimmer";

	public static final String SETTING_WHITE_PEAKING = "white.peaking";

	public static final String SETTING_COLOR_SPACE = "color.space";

	public static final String SETTING_COLOR_TEMPERATURE = "color.temp";

	/**
	 * The key text is "preser", not "preset". Snapshots and the applicator match on this exact
	 * string, so renaming it would stop existing stored values from matching.
	 */
	public static final String SETTING_BRILLIANT_COLOR_PRESET = "brilliant.color.preser";

	public static final String SETTING_SCENERGIX_ADJUSTMENT_LINES = "scenergix.adjustment.lines";

	public static final String SETTING_SCENERGIX_BLACK_LEVEL = "scenergix.black.level";

	/**
	 * The four edge keys are built from the common prefix, giving "scenergix.black.level.top" and
	 * so on. The combined key below uses "blacklevel" with no dot, so it does not share that
	 * prefix.
	 */
	public static final String SETTING_SCENERGIX_BLACK_LEVEL_TOP = SETTING_SCENERGIX_BLACK_LEVEL + ".top";

	public static final String SETTING_SCENERGIX_BLACK_LEVEL_BOTTOM = SETTING_SCENERGIX_BLACK_LEVEL + ".bottom";

	public static final String SETTING_SCENERGIX_BLACK_LEVEL_LEFT = SETTING_SCENERGIX_BLACK_LEVEL + ".left";

	public static final String SETTING_SCENERGIX_BLACK_LEVEL_RIGHT = SETTING_SCENERGIX_BLACK_LEVEL + ".right";

	public static final String SETTING_SCENERGIX_BLACK_LEVEL_ALL = "scenergix.blacklevel.all";

	static {
		// Registration runs once, when the class is first loaded. Apply calls for this class are
		// routed to the Leopard applicator only after this has run.
		ApplyFactory.getInstance().registerApplicator(LeopardAlignmentDataObject.class, LeopardDataObjectApplicator.class);
	}

	/**
	 * SnapShooter to handle SnapShotting of Leopard Alignment
	 */
	private LeopardAlignmentDAOSnapShooter snapShooter = new LeopardAlignmentDAOSnapShooter(this);

	public LeopardAlignmentDataObject() {
	}

	/**
	 * Stores horizontal or vertical keystone value in the data object.
	 */
	@Override
	public void setKeystone(KeystoneCorrection correction, int value) {
		// This check never fails here, because supportsKeystoneCorrection always returns true. It
		// stays so that a narrower override keeps the rule.
		if (!this.supportsKeystoneCorrection(correction)) {
			throw new UnsupportedOperationException("Keystone correction '" + correction.name() + "' is not supported.");
		}
		// Any correction other than Horizontal or Vertical is silently ignored and stores nothing.
		if (correction.equals(KeystoneCorrection.Horizontal)) {
			setSetting("keystone.hor", value);
		} else if (correction.equals(KeystoneCorrection.Vertical)) {
			setSetting("keystone.ver", value);
		}
	}

	/**
	 * Sends horizontal or vertical keystone value to the projector.
	 */
	@Override
	public void applyKeyStone(KeystoneCorrection correction, int value) throws ApplyException {
		if (!this.supportsKeystoneCorrection(correction)) {
			throw new UnsupportedOperationException("Keystone correction '" + correction.name() + "' is not supported.");
		}
		// The constant is the receiver here, so a null correction is not compared. It would still
		// fail earlier, at correction.name(), only if the support check returned false.
		if (KeystoneCorrection.Horizontal.equals(correction)) {
			applySetting("keystone.hor", value);
		} else if (KeystoneCorrection.Vertical.equals(correction)) {
			applySetting("keystone.ver", value);
		}
	}

	/**
	 * Both HOR and VER keystone are supported
	 */
	@Override
	public boolean supportsKeystoneCorrection(KeystoneCorrection correction) {
		return true;
	}

	/**
	 * Keystone center is 0 for both HOR and VER
	 */
	@Override
	public int getKeystoneCenterValue(KeystoneCorrection correction) {
		return 0;
	}

	/**
	 * Get max. keystone value.
	 * 
	 * @param correction
	 *            Keystone correction type.
	 * @return Max. keystone value.
	 */
	@Override
	public int getKeystoneMaxValue(KeystoneCorrection correction) {
		// The range is -200..200 for horizontal keystone and -350..350 for vertical, centred on 0.
		int maximumValue = 350;
		if (correction == KeystoneCorrection.Horizontal) {
			maximumValue = 200;
		}
		return maximumValue;
	}

	/**
	 * Get min. keystone value.
	 * 
	 * @param correction
	 *            Keystone correction type.
	 * @return Min. keystone value.
	 */
	@Override
	public int getKeystoneMinValue(KeystoneCorrection correction) {
		int minimumValue = -350;
		if (correction == KeystoneCorrection.Horizontal) {
			minimumValue = -200;
		}
		return minimumValue;
	}

	@Override
	public boolean isKeystoneEnabled() {
		return true;
	}

	@Override
	public boolean isKeystoneSupported() {
		return true;
	}

	@Override
	public void doSetOfflineValues() {
		// The base defaults are applied first, so the values set after them take precedence.
		super.doSetOfflineValues();
		this.setP7Enabled(true);
		// The offline default is the last gamma entry, index 5 ("S-Curve"). Adding or reordering
		// entries in the gamma list changes this default.
		this.setGammaIndex(Leopard_GAMMA_LIST.length - 1);
	}

	/**
	 * @param status
	 *            The status of scenergix adjustment lines
	 * @throws ApplyException
	 */
	public void applyScenergixAdjustmentLines(int status) throws ApplyException {
		this.applySetting(SETTING_SCENERGIX_ADJUSTMENT_LINES, status);
	}

	public int getScenergixAdjustmentLines() {
		return getSettingAsInt(SETTING_SCENERGIX_ADJUSTMENT_LINES);
	}

	public int getGammaIndex() {
		return getSettingAsInt("gamma.index");
	}

	/**
	 * @param i
	 *            the gamma index to apply
	 * @throws ApplyException
	 */
	public void applyGammaIndex(int i) throws ApplyException {
		applySetting("gamma.index", i);
	}

	public void setGammaIndex(int i) {
		setSetting("gamma.index", i);
	}

	/**
	 * The gamma index stored under "gamma.index" is a position in this array, running from 0 to
	 * length - 1.
	 */
	public final static String[] Leopard_GAMMA_LIST = { "1.8", "2.0", "2.2", "2.35", "2.5", "S-Curve" };

	/**
	 * Method returns list of available GAMMA values.
	 * 
	 * @return List of available GAMMA values.
	 */
	@Override
	public String[] getGammaList() {
		return Leopard_GAMMA_LIST;
	}

	@Override
	public boolean checkGammaAvailability() {
		return true;
	}

	/**
	 * Method returns current optical dimmer value.
	 * 
	 * @return optical dimmer value
	 */
	public Integer getOpticalDimming() {
		// A missing setting returns null rather than a number, so callers can tell "never read"
		// apart from a real value.
		if (this.getSetting(SETTING_OPTICAL_DIMMER) == null)
			return null;

		return Integer.valueOf(this.getSettingAsInt(SETTING_OPTICAL_DIMMER));
	}

	/**
	 * Method sets optical dimmer value to Data object.
	 * 
	 * @param v
	 *            Optical dimmer value
	 */
	public void setOpticalDimming(int v) {
		this.setSetting(SETTING_OPTICAL_DIMMER, v);
	}

	/**
	 * Method sends optical dimmer value to projector.
	 * 
	 * @param v
	 *            Optical dimmer value
	 */
	public void applyOpticalDimming(int v) throws ValidationException, ApplyException {
		this.applySetting(SETTING_OPTICAL_DIMMER, v);
	}

	/**
	 * Method returns current White Peaking value.
	 * 
	 * @return White Peaking value
	 */
	public Integer getWhitePeaking() {
		// Like optical dimming, an unset value returns null instead of going through
		// getSettingAsInt.
		if (this.getSetting(SETTING_WHITE_PEAKING) == null)
			return null;

		return Integer.valueOf(this.getSettingAsInt(SETTING_WHITE_PEAKING));
	}

	/**
	 * Method sets White Peaking value to Data Object.
	 * 
	 * @param v
	 *            White Peaking value
	 */
	public void setWhitePeaking(int v) {
		this.setSetting(SETTING_WHITE_PEAKING, v);
	}

	/**
	 * Method sends White Peaking value to projector.
	 * 
	 * @param v
	 *            White Peaking value
	 */
	public void applyWhitePeaking(int v) throws ValidationException, ApplyException {
		this.applySetting(SETTING_WHITE_PEAKING, v);
	}

	public void setScenergixBlackLevelTop(int top) {
		this.setSetting(SETTING_SCENERGIX_BLACK_LEVEL_TOP, top);
	}

	public void setScenergixBlackLevelBottom(int bottom) {
		this.setSetting(SETTING_SCENERGIX_BLACK_LEVEL_BOTTOM, bottom);
	}

	public void setScenergixBlackLevelLeft(int left) {
		this.setSetting(SETTING_SCENERGIX_BLACK_LEVEL_LEFT, left);
	}

	public void setScenergixBlackLevelRight(int right) {
		this.setSetting(SETTING_SCENERGIX_BLACK_LEVEL_RIGHT, right);
	}

	public int getScenergixBlackLevelTop() {
		return this.getSettingAsInt(SETTING_SCENERGIX_BLACK_LEVEL_TOP);
	}

	public int getScenergixBlackLevelBottom() {
		return this.getSettingAsInt(SETTING_SCENERGIX_BLACK_LEVEL_BOTTOM);
	}

	public int getScenergixBlackLevelLeft() {
		return this.getSettingAsInt(SETTING_SCENERGIX_BLACK_LEVEL_LEFT);
	}

	public int getScenergixBlackLevelRight() {
		return this.getSettingAsInt(SETTING_SCENERGIX_BLACK_LEVEL_RIGHT);
	}

	public void applyScenergixBlackLevelTop(int top) throws ApplyException {
		this.applySetting(SETTING_SCENERGIX_BLACK_LEVEL_TOP, top);
	}

	public void applyScenergixBlackLevelBottom(int bottom) throws ApplyException {
		this.applySetting(SETTING_SCENERGIX_BLACK_LEVEL_BOTTOM, bottom);
	}

	public void applyScenergixBlackLevelLeft(int left) throws ApplyException {
		this.applySetting(SETTING_SCENERGIX_BLACK_LEVEL_LEFT, left);
	}

	public void applyScenergixBlackLevelRight(int right) throws ApplyException {
		this.applySetting(SETTING_SCENERGIX_BLACK_LEVEL_RIGHT, right);
	}

	@Override
	public String getShooterID() {
		// All Snapshooter methods delegate to the LeopardAlignmentDAOSnapShooter that is bound to
		// this instance.
		return snapShooter.getShooterID();
	}

	@Override
	public String getParentShooterID() {
		return snapShooter.getParentShooterID();
	}

	@Override
	public boolean isSelectedForLevel(SnapshotLevel level) {
		return snapShooter.isSelectedForLevel(level);
	}

	@Override
	public String getSelectionLabel(SnapshotLevel level) {
		return snapShooter.getSelectionLabel(level);
	}

	@Override
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
		return snapShooter.getSnapshotSettings(level);
	}

	@Override
	public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
		snapShooter.applySnapshotSettings(settings, level);
	}

}
