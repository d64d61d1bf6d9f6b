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

import java.util.List;

/**
 * Alignment of a Leopard projector: keystone correction and the gamma (index in the list of the
 * alignment tab).
 */
public class LeopardAlignmentDataObject extends ProjectorAlignmentDataObject implements GammaAlignment, Snapshooter {

    /**
     * Settings key holding the position in GAMMA_LIST, not the gamma value itself.
     */
    public static final String SETTING_GAMMA_INDEX = "gamma.index";

    /**
     * Order matters: a stored gamma index points into this array, so reordering or inserting
     * entries changes what saved indexes mean. For example, index 2 is "2.2" and index 4 is "B&W".
     */
    private static final String[] GAMMA_LIST = { "1.8", "2.0", "2.2", "2.4", "B&W", "Linear" };

    static {
        // Runs once when the class is initialised, before any instance exists, and maps this class
        // to the Leopard applicator in ApplyFactory.
        ApplyFactory.getInstance().registerApplicator(LeopardAlignmentDataObject.class, LeopardDataObjectApplicator.class);
    }

    /**
     * All snapshot calls below are delegated to this shooter, which is built with this object.
     */
    private LeopardAlignmentDAOSnapShooter snapShooter = new LeopardAlignmentDAOSnapShooter(this);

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

    /** Vertical -350..350, horizontal -200..200, as for the Present-P 10000 series. */
    @Override
    public int getKeystoneMinValue(KeystoneCorrection correction) {
        // Any correction other than Horizontal, including null, gets the vertical range.
        return correction == KeystoneCorrection.Horizontal ? -200 : -350;
    }

    @Override
    public int getKeystoneMaxValue(KeystoneCorrection correction) {
        return correction == KeystoneCorrection.Horizontal ? 200 : 350;
    }

    @Override
    public String[] getGammaList() {
        // The shared static array is returned, so a caller writing into it changes the list for
        // every instance.
        return GAMMA_LIST;
    }

    @Override
    public boolean checkGammaAvailability() {
        return true;
    }

    @Override
    public int getGammaIndex() {
        return getSettingAsInt(SETTING_GAMMA_INDEX);
    }

    @Override
    public void setGammaIndex(int gammaIndex) {
        setSetting(SETTING_GAMMA_INDEX, gammaIndex);
    }

    @Override
    public void applyGammaIndex(int gammaIndex) throws ApplyException {
        applySetting(SETTING_GAMMA_INDEX, gammaIndex);
    }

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
