package com.ralletor.plugin.projector.cheeta.projectionconfig.ui.tabs.general;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.cheeta.CheetaProjectorPlugin;
import com.ralletor.plugin.projector.cheeta.dao.CheetaProjectorDataObject;
import com.ralletor.plugin.projector.cheeta.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.ui.AbstractLazyDeviceCategoryChooserComponent;

import java.awt.BorderLayout;

/**
 * General tab of a Cheeta projector: its lamp, shutter and text controls, read from the projector
 * when the tab is shown.
 */
public class GeneralPropertiesCategoryChooser extends AbstractLazyDeviceCategoryChooserComponent<CheetaProjectorDataObject> {

    private static final long serialVersionUID = 1L;
    /**
     * The translator of the Cheeta plug-in, shared by all instances.
     */
    private static Translator translator = Translator.getInstanceFor(CheetaProjectorPlugin.class);

    private CheetaControlPanel controlPanel;

    public GeneralPropertiesCategoryChooser(CheetaProjectorDataObject dao) {
        // The tab takes the size shared by all tabs of the panel.
        super(translator.translate("General settings"), dao, ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    @Override
    public void doLazyInitUI() {
        setLayout(new BorderLayout());
        // The controls are only built when the tab is first shown; until then they are null, which
        // the other methods check.
        controlPanel = new CheetaControlPanel(projectorDAO);
        add(controlPanel, BorderLayout.NORTH);
        setUIPowered(!projectorDAO.isDeviceInStandby());
    }

    /** The controls (the lamp one switches the projector on) work on a connected projector. */
    @Override
    public void setUIPowered(boolean powered) {
        // The powered argument is not used: the controls follow the connection only, so a
        // projector in standby keeps the lamp control that switches it on.
        if (controlPanel != null) {
            controlPanel.setEnabled(projectorDAO.isDeviceConnected());
        }
    }

    @Override
    public void setDevice(AbstractDeviceDataObject dao) {
        // Other device types are ignored.
        if (dao instanceof CheetaProjectorDataObject) {
            projectorDAO = (CheetaProjectorDataObject) dao;
            if (controlPanel != null) {
                controlPanel.setProjector(projectorDAO);
            }
        }
    }

    @Override
    public void refreshFromHardware() {
        try {
            // The standby state is refreshed first; if it cannot be read, this is logged and the
            // controls are still refreshed.
            projectorDAO.checkDeviceInStandby();
        } catch (ConnectionException e) {
            getLogger().debug("Could not get standby status");
        }
        if (controlPanel != null) {
            controlPanel.refreshFromHardware();
        }
    }

    @Override
    public void refreshUI() {
        if (controlPanel != null) {
            // The enabling is updated before the controls show the values.
            setUIPowered(!projectorDAO.isDeviceInStandby());
            controlPanel.refreshUI();
        }
    }

    @Override
    public void cleanUp() {
        if (controlPanel != null) {
            controlPanel.cleanUp();
        }
    }
}
