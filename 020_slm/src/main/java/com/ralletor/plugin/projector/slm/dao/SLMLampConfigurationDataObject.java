package com.ralletor.plugin.projector.slm.dao;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.slm.dao.applicator.SLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.apply.ApplyStatusException;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;
import com.ralletor.toolset.core.data.ValidationException;

import java.util.ArrayList;
import java.util.List;

/**
 * The class represents data object for LampConfiguration tag.
 */
@SuppressWarnings("deprecation")
public class SLMLampConfigurationDataObject extends LampConfigurationDataObject
{
    private static final long serialVersionUID = 1L;
    // SLM projector supports only one lamp
    private static final int MAX_LAMP_COUNT = 1;

    // SLM projector Max dimming level for all power modes.
    private static final int MAX_DIMMING_VALUE = 255;

    // Supported power modes
    private static final LampPowerMode SUPPORTED_POWER_MODES[] = new LampPowerMode[] {
            LampPowerMode.ECONOMIC_MODE, LampPowerMode.NORMAL_MODE };

    // SLM projector apply level to increment the lamp power dimming value.
    public static final String SLM_APPLY_LEVEL_LAMP_POWER_DIMMING_INCREMENT = "increment.lamp.power.dimming";

    // SLM projector apply level to decrement the lamp power dimming value.
    public static final String SLM_APPLY_LEVEL_LAMP_POWER_DIMMING_DECREMENT = "decrement.lamp.power.dimming";

    static
    {
        ApplyFactory.getInstance().registerApplicator(SLMLampConfigurationDataObject.class, SLMDataObjectApplicator.class);
    }

    public SLMLampConfigurationDataObject()
    {
        // One lamp only.
        super(MAX_LAMP_COUNT);
    }

    /**
     * Set the dimming value according to the operation
     * 
     * @param typeOfoperation
     *            operation to be set on dimming value, either the increment or the decrement apply level
     * @throws ApplyException
     * @throws ValidationException
     */
    public void applySLMLampDimmingValue(String typeOfoperation, int dimmingValue) throws ApplyException, ValidationException
    {
        // only the increment and decrement operations are supported
        if (typeOfoperation == null)
        {
            // The dimming value argument is ignored; only the step direction is applied.
            throw new IllegalStateException("the typeOfOperation should not be null.");
        }
        if (!typeOfoperation.equals(SLM_APPLY_LEVEL_LAMP_POWER_DIMMING_INCREMENT) && !typeOfoperation.equals(SLM_APPLY_LEVEL_LAMP_POWER_DIMMING_DECREMENT))
        {
            throw new IllegalStateException("Unsupported typeOfOperation.");
        }

        try
        {
            // Timeout, NACK, status and connection errors are logged only; other ApplyException
            // types still propagate.
            ApplyFactory.getInstance().apply(this, typeOfoperation);
        }
        catch (ReadTimeoutException e)
        {
            getLogger().error("Error applying dimming value.", e);

        }
        catch (CommandNACKException e)
        {
            getLogger().error("Error applying dimming value.", e);

        }
        catch (ApplyStatusException e)
        {
            getLogger().error("Error applying dimming value.", e);
        }
        catch (ConnectionException e)
        {
            getLogger().error("Error applying dimming value.", e);
        }

    }

    /**
     * Always throws, since this projector only steps dimming up or down.
     */
    public void applyLampDimmingValue(int value) throws ApplyException
    {

        // Supports increment by operation so, rewritten the method
        throw new IllegalStateException("The SLM does not support setting a lamp power dimming value, use "
                + "#applySLMLampDimmingValue(typeOfoperation, dimmingValue) instead.");

    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * Creates {@link LampDataObject} instances containing lamp data.
     * 
     * @return
     */
    protected LampDataObject createLampDataObject()
    {
        return new SLMLampDataObject();
    }

    /**
     * Returns value of maximum dimming for given power mode.
     * 
     * @param mode
     * @return
     */
    @Override
    public int getDimmingValueMax(LampPowerMode mode)
    {
        return MAX_DIMMING_VALUE;
    }

    /**
     * List of supported lamp operating modes. SLM does not have this, return null.
     */
    public int[] getSupportedLampOperationModes()
    {
        return null;
    }

    /**
     * Returns list of supported lamp power modes.
     * 
     * @return
     */
    @Override
    public LampPowerMode[] getSupportedLampPowerModes()
    {
        return SUPPORTED_POWER_MODES;
    }

    /**
     * Returns true in case if any of supported power mode supports dimming otherwise false.
     * 
     * @return
     */
    @Override
    public boolean isDimmingSupportForPowerMode(LampPowerMode mode)
    {
        // All supported powered modes supports dimming for SLM projector
        return mode.equals(LampPowerMode.NORMAL_MODE) || mode.equals(LampPowerMode.ECONOMIC_MODE);
    }

    @Override
    public void applySnapshotSettings(List<SnapshotSetting> snapshotSettings, SnapshotLevel snapshotLevel) throws Exception
    {
        List<SnapshotSetting> leftSettings = new ArrayList<SnapshotSetting>();
        // snapping lamp.power.dimming is problematic for slm-projectors.
        for (SnapshotSetting snapshotSetting : snapshotSettings)
        {
            // Dimming is reached by stepping, re-reading the value after each step until it
            // matches. Example: current 100, target 97 gives three decrements. At most 255 steps
            // are made, so a projector that does not move cannot loop forever.
            if ("dimming.value".equals(snapshotSetting.getID()))
            {
                // A non-numeric snapshot value throws NumberFormatException and aborts the whole
                // apply.
                int finalDimmingValue = Integer.parseInt(snapshotSetting.getValue());
                int currentDimmingValue = getLampDimmingValue();
                String typeOfOperation = "";
                int loopcount = 0;
                if (finalDimmingValue < currentDimmingValue) // decrement
                {
                    typeOfOperation = SLM_APPLY_LEVEL_LAMP_POWER_DIMMING_DECREMENT;
                    while (finalDimmingValue < currentDimmingValue && loopcount < MAX_DIMMING_VALUE)
                    {
                        loopcount++;
                        ApplyFactory.getInstance().apply(this, typeOfOperation);
                        currentDimmingValue = getLampDimmingValue();
                    }
                }
                else if (finalDimmingValue > currentDimmingValue) // increment
                {
                    typeOfOperation = SLM_APPLY_LEVEL_LAMP_POWER_DIMMING_INCREMENT;
                    while (finalDimmingValue > currentDimmingValue && loopcount < MAX_DIMMING_VALUE)
                    {
                        loopcount++;
                        ApplyFactory.getInstance().apply(this, typeOfOperation);
                        currentDimmingValue = getLampDimmingValue();
                    }
                }
            }
            else
            {
                leftSettings.add(snapshotSetting);
            }
        }

        // All other settings go to the base class in one call, after dimming has been reached.
        if (!leftSettings.isEmpty())
        {
            super.applySnapshotSettings(leftSettings, snapshotLevel);
        }
    }

    @Override
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel snapshotLevel)
    {
        // Behaves exactly like the base class.
        getLogger().debug("getSnapshotSettings : does nothing");
        return super.getSnapshotSettings(snapshotLevel);
    }

}
