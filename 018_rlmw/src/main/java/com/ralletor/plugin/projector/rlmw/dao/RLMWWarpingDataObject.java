package com.ralletor.plugin.projector.rlmw.dao;

import com.ralletor.plugin.projector.rlmw.dao.applicator.RLMWDataObjectApplicator;
import com.ralletor.plugin.projector.rlmw.dao.snapshot.RLMWWarpingDAOSnapShooter;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.List;

/**
 * Warping of an RLMW projector: rotation, pincushion/barrel and the four corners on the warping
 * board ("normal" warping, one sub warp at a time), or a warp file uploaded straight to the
 * geometry board ("warp.cust", advanced warping).
 */
public class RLMWWarpingDataObject extends WarpingDataObject {

    private static final long serialVersionUID = 1L;

    /** Whether the geometry board takes warp files directly (advanced warp mode). */
    public static final String SETTING_WARP_CUST = "warp.cust";
    /** The sub warp in use: 0 none, 1 keystone, 3 blanking/Scenergix/corners, 4 rotation, 5 pincushion. */
    public static final String SETTING_WARP_COMBINATION_TYPE = "warp.combination.type";

    static {
        // The applicator is registered when this class is first loaded, so it is in place before
        // any instance of it can be applied.
        ApplyFactory.getInstance().registerApplicator(RLMWWarpingDataObject.class, RLMWDataObjectApplicator.class);
    }

    /**
     * Reading and restoring snapshots is handed to this snap shooter, which is bound to this data
     * object for its whole life.
     */
    private final RLMWWarpingDAOSnapShooter snapShooter = new RLMWWarpingDAOSnapShooter(this);

    @Override
    public void doSetOfflineValues() {
        // Base defaults come first, then the overrides: warping on, normal rather than advanced
        // warp mode, and no sub warp.
        super.doSetOfflineValues();
        setWarpingStatus(STATUS_ON);
        setSetting(SETTING_WARP_CUST, false);
        setSubWarpCombinationType(0);
    }

    @Override
    public void applyRotation(int rotation) throws ApplyException {
        applySetting(SETTING_ROTATION, rotation);
    }

    @Override
    public void applyBarrel(int barrel) throws ApplyException {
        applySetting(SETTING_BARREL, barrel);
    }

    public boolean isInAdvancedWarpMode() {
        return getSettingAsBoolean(SETTING_WARP_CUST);
    }

    public int getSubWarpCombinationType() {
        return getSettingAsInt(SETTING_WARP_COMBINATION_TYPE);
    }

    /** @param type 0, 1, 3, 4 or 5 (see {@link #SETTING_WARP_COMBINATION_TYPE}) */
    public void setSubWarpCombinationType(int type) {
        // Anything outside 0..5, and 2, is rejected before the setting is touched; 2 or 6 throws
        // and leaves the stored type as it was.
        if (type < 0 || type > 5 || type == 2) {
            throw new IllegalArgumentException("The type '" + type + "' is not supported.");
        }
        setSetting(SETTING_WARP_COMBINATION_TYPE, type);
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
