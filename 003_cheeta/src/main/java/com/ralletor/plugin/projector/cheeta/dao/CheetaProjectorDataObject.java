package com.ralletor.plugin.projector.cheeta.dao;

import com.ralletor.plugin.projector.cheeta.dao.applicator.CheetaDataObjectApplicator;
import com.ralletor.ptoolset.core.comm.DefaultCommDAOErrorHandler;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.ValidationException;

import java.awt.Dimension;

/**
 * Data object of a Cheeta projector (Present-P 6000L Series): one input, one laser light source,
 * and the network controllable low power standby (ECO power).
 */
public class CheetaProjectorDataObject extends AbstractLCDProjectorDataObject {

    private static final long serialVersionUID = 1L;

    /** The type of this data object, also the device type of the plug-in's extensions. */
    public static final String PROJECTOR_TYPE_CHEETA = "CHEETA";
    public static final String NAME = "Barco Cheeta";

    public static final int CHEETA_MAX_TOTAL_INPUTS = 1;

    public static final String SETTING_ECO_POWER = "eco.power";
    /**
     * The key is also the read level CheetaReadWriter handles for input availability.
     */
    public static final String SETTING_INPUT_AVAILABLE = "check.input.available";

    static {
        // Loading this class registers the Cheeta applicator for it.
        ApplyFactory.getInstance().registerApplicator(CheetaProjectorDataObject.class, CheetaDataObjectApplicator.class);
    }

    public CheetaProjectorDataObject() {
        try {
            // A rejected type is printed and the object is still built.
            setType(PROJECTOR_TYPE_CHEETA);
        } catch (ValidationException e) {
            e.printStackTrace();
        }
        setName(NAME);
        // Connection errors are counted; when their number is exceeded, the default error handler
        // acts on this projector.
        setUsesConnectionErrorCount(true);
        setErrorCountExceedAction(new DefaultCommDAOErrorHandler(this));
    }

    /** @return true when the projector is in ECO power mode: it cannot be switched on remotely then */
    public boolean isEcoPower() {
        return getSettingAsBoolean(SETTING_ECO_POWER);
    }

    public void setEcoPower(boolean eco) {
        setSetting(SETTING_ECO_POWER, eco);
    }

    /** @return true when a signal is present on the input */
    public boolean isInputAvailable() {
        return getSettingAsBoolean(SETTING_INPUT_AVAILABLE);
    }

    public void setInputAvailable(boolean available) {
        setSetting(SETTING_INPUT_AVAILABLE, available);
    }

    @Override
    public AbstractDataObject createDAOForChild(String tag) {
        // The "lampsettings" child, in any letter case, is created as the Cheeta lamp
        // configuration, so its high altitude, constant mode and runtime settings can be held.
        if ("lampsettings".equalsIgnoreCase(tag)) {
            return new CheetaLampConfigurationDataObject();
        }
        return super.createDAOForChild(tag);
    }

    @Override
    protected void createLampConfiguration() {
        CheetaLampConfigurationDataObject lampConfig = new CheetaLampConfigurationDataObject();
        add(lampConfig);
        lampConfig.setOfflineValues();
    }

    @Override
    public int getMaxSlotCount() {
        // One input slot, as there is one input.
        return CHEETA_MAX_TOTAL_INPUTS;
    }

    @Override
    public ProjectorInputDataObject doCreateInput() {
        return new ProjectorInputDataObject();
    }

    @Override
    public boolean isTypeSupported(String type) {
        return PROJECTOR_TYPE_CHEETA.equals(type);
    }

    /** No default layout: the projector shows its one input full screen. */
    @Override
    protected LayoutDataObject doCreateDefaultLayout() {
        return null;
    }

    /** @return the resolution read from the projector, 1400 x 1050 (as in its family) while none is known */
    @Override
    public Dimension getProjectorResolution() {
        int w = getSettingAsInt("resolution.width");
        int h = getSettingAsInt("resolution.height");
        // Both sizes must be known: a width of 1920 with a height of 0 still gives 1400 x 1050.
        return w == 0 || h == 0 ? new Dimension(1400, 1050) : new Dimension(w, h);
    }

    @Override
    public boolean supportsInputWindow() {
        // There is no input window, in line with the missing default layout.
        return false;
    }
}
