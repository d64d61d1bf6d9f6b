/*
 * Holds the LION projector's alignment values (keystone, gamma, optical dimming and color
 * temperature) as named entries in the inherited settings store. Each value has a set method that
 * goes through setSetting and an apply method that goes through applySetting with the same key.
 * Loading the class registers the LION applicator and the optical dimmer commands, and fills the
 * gamma name list. Offline defaults come from the superclass, and then the gamma index is set
 * afterwards.
 */
package com.ralletor.plugin.projector.lion.dao;

import com.ralletor.plugin.projector.lion.dao.applicator.LIONDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.GammaAlignment;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_CommandMap;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.ValidationException;

/**
 * This data object represents the Alignment functionality for LION projector plugin.
 */
public class LIONAlignmentDataObject extends ProjectorAlignmentDataObject implements GammaAlignment {
    private static final long serialVersionUID = 8040441273859322812L;

    static {
        // This runs once, when the class is first initialized, so the applicator is registered
        // before any instance of this class exists.
        ApplyFactory.getInstance().registerApplicator(LIONAlignmentDataObject.class,
            LIONDataObjectApplicator.class);

        // Register optical dimmer setting.
        Barco_LCDDLP_CommandMap.addSettingCommand(LIONAlignmentDataObject.SETTING_OPTICAL_DIMMER,
            Barco_LCDDLP_Constants.CMD_READ_OPTICAL_DIMMING, Barco_LCDDLP_Constants.CMD_WRITE_OPTICAL_DIMMING, 1);

        // LION_GAMMA_LIST is a blank static final, so this is its only assignment. The value
        // stored under "gamma.index" is a position in this array, from 0 for "Film" to 3 for
        // "Standard".
        LION_GAMMA_LIST = new String[] { "Film", "Video", "Graphics", "Standard" };
    }

    @Override
    public void doSetOfflineValues() {
        // The superclass defaults go first so that the gamma default set next overrides whatever
        // they leave. With four list entries, length - 1 gives index 3, which is "Standard".
        super.doSetOfflineValues();

        // Set the gamma to the default value.
        setGammaIndex(LION_GAMMA_LIST.length - 1);
    }

    public int getKeystoneCenterValue(KeystoneCorrection correction) {
        // Keystone values are centered on 0 and run from -MAX_KEYSTONE_VALUE to
        // MAX_KEYSTONE_VALUE, that is -20 to 20, for every correction type.
        return 0;
    }

    public int getKeystoneMaxValue(KeystoneCorrection correction) {
        return MAX_KEYSTONE_VALUE;
    }

    public int getKeystoneMinValue(KeystoneCorrection correction) {
        return -1 * MAX_KEYSTONE_VALUE;
    }

    public boolean supportsKeystoneCorrection(final KeystoneCorrection correction) {
        // Every correction reports as supported, so the guards in setKeystone and applyKeyStone
        // can only throw if a subclass overrides this method.
        return true;
    }

    public boolean isKeystoneEnabled() {
        return true;
    }

    @Override
    public boolean isKeystoneSupported() {
        return true;
    }

    @Override
    public void setKeystone(final KeystoneCorrection correction, final int value) {

        if (!supportsKeystoneCorrection(correction)) {
            throw new UnsupportedOperationException("Keystone correction '" + correction.name()
                                                    + "' is not supported.");
        }
        // Only the vertical correction is stored, under "keystone.ver". Any other correction
        // passes the guard and leaves the settings unchanged.
        if (correction.equals(KeystoneCorrection.Vertical)) {
            setSetting("keystone.ver", value);
        }
    }

    public void applyKeyStone(final KeystoneCorrection correction, final int value)
        throws ApplyException {

        if (!supportsKeystoneCorrection(correction)) {
            throw new UnsupportedOperationException("Keystone correction '" + correction.name()
                                                    + "' is not supported.");
        }

        // This follows the same vertical-only rule as setKeystone, but goes through applySetting.
        if (KeystoneCorrection.Vertical.equals(correction)) {
            applySetting("keystone.ver", value);
        }
    }

    /** See {@link GammaAlignment#getGammaIndex()} */
    public int getGammaIndex() {
        return getSettingAsInt("gamma.index");
    }

    /** See {@link GammaAlignment#applyGammaIndex(int)} */
    public void applyGammaIndex(final int gammaIndex) throws ApplyException {
        applySetting("gamma.index", gammaIndex);
    }

    /** See {@link GammaAlignment#setGammaIndex(int)} */
    public void setGammaIndex(final int gammaIndex) {
        setSetting("gamma.index", gammaIndex);
    }

    /** See {@link GammaAlignment#getGammaList()} */
    public String[] getGammaList() {
        return LION_GAMMA_LIST;
    }

    /** See {@link GammaAlignment#checkGammaAvailability()} */
    public boolean checkGammaAvailability() {
        return true;
    }

    /**
     * Get the optical dimmer setting.
     *
     * @return the optical dimmer setting.
     */
    public Integer getOpticalDimming() {
        // An absent entry yields null rather than a number, so callers can tell a missing dimmer
        // value from a real one.
        if (getSetting(SETTING_OPTICAL_DIMMER) == null) {
            return null;
        }

        return getSettingAsInt(SETTING_OPTICAL_DIMMER);
    }

    /**
     * Set the optical dimmer value.
     *
     * @param v the optical dimmer value.
     */
    public void setOpticalDimming(final int v) {
        setSetting(SETTING_OPTICAL_DIMMER, v);
    }

    /**
     * Apply the optical dimmer value
     *
     * @param v the optical dimmer value.
     */
    public void applyOpticalDimming(final int v) throws ValidationException, ApplyException {
        applySetting(SETTING_OPTICAL_DIMMER, v);
    }

    /**
     * get the color temperature value
     *
     * @return the color temperature value.
     */
    public int getColorTemperature() {
        return getSettingAsInt(SETTING_COLOR_TEMPERATURE);
    }

    /**
     * Set the color temperature value.
     *
     * @param value the color temperature value.
     */
    public void setColorTemperature(int value) {
        setSetting(SETTING_COLOR_TEMPERATURE, value);

    }

    /**
     * Apply the color temperature value
     *
     * @param value the color temperature value.
     */
    public void applyColorTemperature(final int value) throws ValidationException, ApplyException {
        applySetting(SETTING_COLOR_TEMPERATURE, value);
    }

    // -------------------------------------------------------------------------
    public static final int MAX_KEYSTONE_VALUE = 20;

    /**
     * The static block also maps this key to the optical dimming read and write commands, so the
     * key and that registration must change together.
     */
    public static final String SETTING_OPTICAL_DIMMER = "optical.dimmer";
    public static final String SETTING_COLOR_TEMPERATURE = "color.temperature";

    public static final int COLOR_SPACE_NATIVE = 0;
    public static final int COLOR_SPACE_CUSTOM = 1;

    public static final String SETTING_BRILLIANT_COLOR_PRESET = "brilliant.color.preser";
    public static final String[] LION_GAMMA_LIST;
}
