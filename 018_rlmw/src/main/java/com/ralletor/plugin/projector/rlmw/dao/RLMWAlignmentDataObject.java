package com.ralletor.plugin.projector.rlmw.dao;

import com.ralletor.plugin.projector.rlmw.dao.applicator.RLMWDataObjectApplicator;
import com.ralletor.plugin.projector.rlmw.dao.snapshot.RLMWAlignmentDAOSnapShooter;
import com.ralletor.ptoolset.core.data.dao.GammaAlignment;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.Snapshooter;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.List;

/**
 * Alignment of an RLMW projector: keystone, gamma (an index in {@link #RLMW_GAMMA_LIST}), color
 * space and temperature, the custom color targets, blanking and the pseudo Scenergix; the warping
 * settings are a child {@link RLMWWarpingDataObject}.
 */
public class RLMWAlignmentDataObject extends ProjectorAlignmentDataObject implements GammaAlignment, Snapshooter {

    private static final long serialVersionUID = 1L;

    public static final String SETTING_GAMMA_INDEX = "gamma.index";
    public static final String SETTING_COLOR_SPACE = "color.space";
    public static final String SETTING_COLOR_TEMPERATURE = "color.temp";
    public static final String SETTING_SCENERGIX_ADJUSTMENT_LINES = "scenergix.adjustment.lines";
    public static final String SETTING_SCENERGIX_BLACK_LEVEL_TOP = "scenergix.black.level.top";
    public static final String SETTING_SCENERGIX_BLACK_LEVEL_BOTTOM = "scenergix.black.level.bottom";
    public static final String SETTING_SCENERGIX_BLACK_LEVEL_LEFT = "scenergix.black.level.left";
    public static final String SETTING_SCENERGIX_BLACK_LEVEL_RIGHT = "scenergix.black.level.right";

    /** The gamma index ("gamma" command) is a position in this list. */
    public static final String[] RLMW_GAMMA_LIST = { "1.8", "2.0", "2.2", "2.35", "2.5" };

    static {
        // Runs when the class is loaded; from then on apply and retrieve for this class go through
        // the RLMW applicator.
        ApplyFactory.getInstance().registerApplicator(RLMWAlignmentDataObject.class, RLMWDataObjectApplicator.class);
    }

    /**
     * Set in the field initializer, so it is only ready after the superclass constructor has run;
     * all snapshot methods below delegate to it.
     */
    private RLMWAlignmentDAOSnapShooter snapShooter = new RLMWAlignmentDAOSnapShooter(this);

    @Override
    public boolean isKeystoneSupported() {
        return true;
    }

    @Override
    public boolean isKeystoneEnabled() {
        return true;
    }

    @Override
    public boolean supportsKeystoneCorrection(KeystoneCorrection correction) {
        return true;
    }

    /** Horizontal -200..200, vertical -350..350. */
    @Override
    public int getKeystoneMinValue(KeystoneCorrection correction) {
        // Any correction other than Horizontal, null included, gets the vertical range.
        return correction == KeystoneCorrection.Horizontal ? -200 : -350;
    }

    @Override
    public int getKeystoneMaxValue(KeystoneCorrection correction) {
        return correction == KeystoneCorrection.Horizontal ? 200 : 350;
    }

    @Override
    public void doSetOfflineValues() {
        super.doSetOfflineValues();
        setP7Enabled(true);
        // Offline gamma is the last index: 5 entries give index 4, "2.5".
        setGammaIndex(RLMW_GAMMA_LIST.length - 1);
        // The warping child gets its offline values before it is added.
        WarpingDataObject warping = createWarpingDataObject();
        warping.doSetOfflineValues();
        add(warping);
    }

    @Override
    protected WarpingDataObject createWarpingDataObject() {
        return new RLMWWarpingDataObject();
    }

    // ------------------------------------------------------------------ gamma

    @Override
    public String[] getGammaList() {
        // This is the shared static array; changing an entry changes it for every instance.
        return RLMW_GAMMA_LIST;
    }

    @Override
    public boolean checkGammaAvailability() {
        // Gamma is always reported available, so callers never skip gamma on this projector.
        return true;
    }

    @Override
    public int getGammaIndex() {
        return getSettingAsInt(SETTING_GAMMA_INDEX);
    }

    @Override
    public void setGammaIndex(int gammaIndex) {
        // Only stores the index; applyGammaIndex goes through applySetting instead.
        setSetting(SETTING_GAMMA_INDEX, gammaIndex);
    }

    @Override
    public void applyGammaIndex(int gammaIndex) throws ApplyException {
        applySetting(SETTING_GAMMA_INDEX, gammaIndex);
    }

    // ------------------------------------------------------------------ pseudo Scenergix

    public int getScenergixAdjustmentLines() {
        // The Scenergix values have getters and apply methods only; nothing here stores them
        // without applying.
        return getSettingAsInt(SETTING_SCENERGIX_ADJUSTMENT_LINES);
    }

    public void applyScenergixAdjustmentLines(int lines) throws ApplyException {
        applySetting(SETTING_SCENERGIX_ADJUSTMENT_LINES, lines);
    }

    public int getScenergixBlackLevelTop() {
        return getSettingAsInt(SETTING_SCENERGIX_BLACK_LEVEL_TOP);
    }

    public void applyScenergixBlackLevelTop(int value) throws ApplyException {
        applySetting(SETTING_SCENERGIX_BLACK_LEVEL_TOP, value);
    }

    public int getScenergixBlackLevelBottom() {
        return getSettingAsInt(SETTING_SCENERGIX_BLACK_LEVEL_BOTTOM);
    }

    public void applyScenergixBlackLevelBottom(int value) throws ApplyException {
        applySetting(SETTING_SCENERGIX_BLACK_LEVEL_BOTTOM, value);
    }

    public int getScenergixBlackLevelLeft() {
        return getSettingAsInt(SETTING_SCENERGIX_BLACK_LEVEL_LEFT);
    }

    public void applyScenergixBlackLevelLeft(int value) throws ApplyException {
        applySetting(SETTING_SCENERGIX_BLACK_LEVEL_LEFT, value);
    }

    public int getScenergixBlackLevelRight() {
        return getSettingAsInt(SETTING_SCENERGIX_BLACK_LEVEL_RIGHT);
    }

    public void applyScenergixBlackLevelRight(int value) throws ApplyException {
        applySetting(SETTING_SCENERGIX_BLACK_LEVEL_RIGHT, value);
    }

    // ------------------------------------------------------------------ snapshots

    @Override
    public String getShooterID() {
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
