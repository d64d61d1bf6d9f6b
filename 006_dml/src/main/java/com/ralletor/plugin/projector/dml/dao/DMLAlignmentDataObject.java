/*
 * Holds the alignment settings of a DML projector as keyed values in the inherited settings store:
 * gamma index, optical dimmer and white peaking. Loading the class registers
 * DMLDataObjectApplicator with ApplyFactory and maps the dimmer and peaking keys to read and write
 * commands in Barco_LCDDLP_CommandMap. Each setting has a getter, a setter that stores the value,
 * and an apply method that routes through applySetting. doSetOfflineValues fills in defaults after
 * the superclass has done so, then adds a warping child object.
 */
package com.ralletor.plugin.projector.dml.dao;

import com.ralletor.plugin.projector.dml.DMLConstants;
import com.ralletor.plugin.projector.dml.dao.applicator.DMLDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.GammaAlignment;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_CommandMap;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.ValidationException;

public class DMLAlignmentDataObject extends ProjectorAlignmentDataObject implements GammaAlignment {
    private static final long serialVersionUID = 8040441273859322812L;

    public static final String SETTING_OPTICAL_DIMMER = "optical.dimmer";
    public static final String SETTING_WHITE_PEAKING = "white.peaking";
    public static final String SETTING_BRILLIANT_COLOR_PRESET = "brilliant.color.preser";

    /**
     * Ordered from highest to lowest gamma; the gamma index selects an entry here, so index 7 is
     * "1.0" and index 0 is "3.1".
     */
    public static final String[] CLM_GAMMA_LIST = { "3.1", "2.8", "2.5", "2.2", "1.9", "1.6", "1.3", "1.0" };

    static {
        // Runs once, when the class is loaded, so the applicator and both command mappings are in
        // place before any instance is applied.
        ApplyFactory.getInstance().registerApplicator(DMLAlignmentDataObject.class, DMLDataObjectApplicator.class);

        // Add setting - command mapping
        Barco_LCDDLP_CommandMap.addSettingCommand(SETTING_OPTICAL_DIMMER,
                Barco_LCDDLP_Constants.CMD_READ_OPTICAL_DIMMING, Barco_LCDDLP_Constants.CMD_WRITE_OPTICAL_DIMMING, 1);

        // Unlike the dimmer, white peaking uses DML-specific read and write commands from
        // DMLConstants.
        Barco_LCDDLP_CommandMap.addSettingCommand(SETTING_WHITE_PEAKING, DMLConstants.CMD_READ_WHITE_PEAKING,
                DMLConstants.CMD_WRITE_WHITE_PEAKING, 1);

    }

    @Override
    public void doSetOfflineValues() {
        // The superclass defaults come first, so the gamma index and warping child set next are
        // not overwritten by them.
        super.doSetOfflineValues();

        // Offline: the default gamma is the last entry of the gamma list
        setGammaIndex(CLM_GAMMA_LIST.length - 1);

        createAndAddWarpingDataObject();
    }

    private void createAndAddWarpingDataObject() {
        // The cast holds only while createWarpingDataObject returns a DMLWarpingDataObject; an
        // override returning another type would throw ClassCastException here.
        DMLWarpingDataObject warping = (DMLWarpingDataObject) createWarpingDataObject();
        warping.setOfflineValues();
        add(warping);
    }

    protected WarpingDataObject createWarpingDataObject() {
        return new DMLWarpingDataObject();
    }

    public int getGammaIndex() {
        return getSettingAsInt("gamma.index");
    }

    public void applyGammaIndex(final int value) throws ApplyException {
        applySetting("gamma.index", value);
    }

    public void setGammaIndex(final int value) {
        setSetting("gamma.index", value);
    }

    public String[] getGammaList() {
        return CLM_GAMMA_LIST;
    }

    public boolean checkGammaAvailability() {
        return true;
    }

    public Integer getOpticalDimming() {
        // Null is returned when no value is stored under the key, so callers can tell an absent
        // value from a number; only then is it read as an int.
        if (getSetting(SETTING_OPTICAL_DIMMER) == null) {
            return null;
        }
        return getSettingAsInt(SETTING_OPTICAL_DIMMER);
    }

    public void setOpticalDimming(int dimming) {
        setSetting(SETTING_OPTICAL_DIMMER, dimming);
    }

    public void applyOpticalDimming(int dimming) throws ValidationException, ApplyException {
        applySetting(SETTING_OPTICAL_DIMMER, dimming);
    }

    public Integer getWhitePeaking() {
        // Same absent-value handling as getOpticalDimming.
        if (getSetting(SETTING_WHITE_PEAKING) == null) {
            return null;
        }
        return getSettingAsInt(SETTING_WHITE_PEAKING);
    }

    public void setWhitePeaking(int peaking) {
        setSetting(SETTING_WHITE_PEAKING, peaking);
    }

    public void applyWhitePeaking(int peaking) throws ValidationException, ApplyException {
        applySetting(SETTING_WHITE_PEAKING, peaking);
    }

    @Override
    public boolean getWhitePeakingControlAvailability() {
        return true;
    }

    /**
     * Color temperature control is reported as unavailable, while white peaking and gamma both
     * report true.
     */
    public boolean getColorTemperatureControlAvailability() {
        return false;
    }
}
