package com.ralletor.plugin.projector.slm.dao;

import com.ralletor.plugin.projector.slm.dao.applicator.SLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.GammaAlignment;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.ValidationException;

/**
 * This class is DAO class for SLM Projector's alignment settings.
 * This class extends {@link ProjectorAlignmentDataObject} with SLM specific parameters.
 */
@SuppressWarnings("deprecation")
public class SLMAlignmentDataObject extends ProjectorAlignmentDataObject implements GammaAlignment
{

    private static final long serialVersionUID = 8040441273859322812L;

    // Scenergix settings
    public static final String SLM_SCENERGIX_TOP = "slm.scenergix.top";

    public static final String SLM_SCENERGIX_BOTTOM = "slm.scenergix.bottom";

    public static final String SLM_SCENERGIX_LEFT = "slm.scenergix.left";

    public static final String SLM_SCENERGIX_RIGHT = "slm.scenergix.right";

    // static String for the P7 settings
    public static final String SLM_P7_MODE_PROJECTOR = "slm.p7.mode.projector";

    public static final String SLM_P7_MODE_CUSTOM = "slm.p7.mode.custom";

    public static final String SLM_P7_MODE_ANSI = "slm.p7.mode.ansi";

    public static final String SLM_P7_MODE_EBU = "slm.p7.mode.ebu";

    // setting for the P7 mode
    private final String SETTING_P7_MODE = "slm.p7.mode";

    // The SLM model uses the following list for the gamma
    public final static String[] SLM_GAMMA_LIST = { "3.1", "2.8", "2.5", "2.2", "1.9", "1.6", "1.3", "1.0" };

    static
    {
        // Registering in the static block ties this class to SLMDataObjectApplicator once, when
        // the class is first loaded, before any apply call on an instance.
        ApplyFactory.getInstance().registerApplicator(SLMAlignmentDataObject.class, SLMDataObjectApplicator.class);
    }

    /**
     * set the offline values for the alignment both of the keystone and for the gamma
     */
    @Override
    public void doSetOfflineValues()
    {
        super.doSetOfflineValues();
        // The last index of SLM_GAMMA_LIST is 7, so offline mode starts on gamma "1.0".
        setGammaIndex(SLM_GAMMA_LIST.length - 1);
    }

    /**
     * Keystone range for the supported correction is -255..255 around a centre of 0, for any
     * correction passed in.
     */
    public int getKeystoneCenterValue(KeystoneCorrection correction)
    {
        return 0;
    }

    public int getKeystoneMaxValue(KeystoneCorrection correction)
    {
        return 255;
    }

    public int getKeystoneMinValue(KeystoneCorrection correction)
    {
        return -255;
    }

    /**
     * Only horizontal keystone correction is supported.
     */
    public boolean supportsKeystoneCorrection(KeystoneCorrection correction)
    {
        // Any correction other than Horizontal, including null, is reported as unsupported.
        return KeystoneCorrection.Horizontal.equals(correction);
    }

    /**
     * determine whether the keystone correction is enable or disable. Keystone correction is always enable for the SLM
     * Projector
     * 
     * @see com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject#isKeystoneEnabled()
     * 
     * @return is true
     */
    public boolean isKeystoneEnabled()
    {
        return true;
    }

    /**
     * returns the projector alignment settings are supported by the SLM Projector
     * 
     * @return is true
     */
    @Override
    public boolean isKeystoneSupported()
    {
        return true;
    }

    /**
     * @return the current index in the gamma list
     */
    public int getGammaIndex()
    {
        // Index into SLM_GAMMA_LIST, where 0 is "3.1" and 7 is "1.0"; callers keep it within 0..7.
        return getSettingAsInt("gamma.index");
    }

    /**
     * Set the gamma value to the projector
     * 
     * @param index
     *            the gamma index to gamma list
     * @throws ApplyException
     *             if the set index for gamma is failed
     */
    public void applyGammaIndex(int index) throws ApplyException
    {
        // Sends the index to the projector, unlike setGammaIndex, which only changes the stored
        // setting.
        applySetting("gamma.index", index);
    }

    /**
     * Set the gamma index to the current gamma
     * 
     * @param index
     *            the gamma index
     */
    public void setGammaIndex(int index)
    {
        setSetting("gamma.index", index);
    }

    /**
     * @return return list of available gamma settings
     */
    public String[] getGammaList()
    {

        // Returns the shared static array itself, so a caller that writes into it changes the
        // gamma list for every instance.
        return SLM_GAMMA_LIST;
    }

    /**
     * @return the availability of the gamma settings
     */
    public boolean checkGammaAvailability()
    {
        return true;
    }

    /**
     * Setter for the P7 setting in Hashmap
     * 
     * @param mode
     *            the mode to be set
     * @throws IllegalArgumentException
     *             if the mode is invalid
     */
    public void setP7Mode(String mode)
    {

        // A null mode throws NullPointerException here, not IllegalArgumentException.
        if (!(mode.equals(SLM_P7_MODE_PROJECTOR) || mode.equals(SLM_P7_MODE_CUSTOM)
                || mode.equals(SLM_P7_MODE_ANSI) || mode.equals(SLM_P7_MODE_EBU)))
        {
            throw new IllegalArgumentException("The mode '" + mode + "' is unknown.");
        }
        else
        {
            try
            {
                this.setAttributeValue(SETTING_P7_MODE, mode);
            }
            catch (ValidationException e)
            {
                // A validation failure is only logged, so the previous P7 mode stays and the
                // caller is not told.
                getLogger().error("Could not set mode.");
            }
        }

    }

    /**
     * Getter for the P7 setting that is currently active.
     * 
     * @return the active option for the p7 commands
     */
    public String getP7Mode()
    {
        return this.getAttributeValue(SETTING_P7_MODE);
    }

}
