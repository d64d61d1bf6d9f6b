package com.ralletor.plugin.projector.rlsw.projectionconfig.ui.tabs.general;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlsw.RLSWProjectorPlugin;
import com.ralletor.plugin.projector.rlsw.dao.RLSWProjectorDataObject;
import com.ralletor.plugin.projector.rlsw.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.ui.AbstractLazyDeviceCategoryChooserComponent;

import java.awt.BorderLayout;

/**
 * General tab of an RLSW projector: the advanced controls (input locking, power, menu, start-up,
 * triggers and picture mode), read from the projector when the tab is shown.
 */
public class GeneralPropertiesCategoryChooser extends AbstractLazyDeviceCategoryChooserComponent<RLSWProjectorDataObject> {

    private static final long serialVersionUID = 1L;
    private static Translator translator = Translator.getInstanceFor(RLSWProjectorPlugin.class);

    /**
     * Null until the tab is first shown; every method below checks for that.
     */
    private RLSWAdvancedControlPanel controlPanel;

    public GeneralPropertiesCategoryChooser(RLSWProjectorDataObject dao) {
        super(translator.translate("General settings"), dao, ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    @Override
    public void doLazyInitUI() {
        setLayout(new BorderLayout());
        controlPanel = new RLSWAdvancedControlPanel(projectorDAO);
        add(controlPanel, BorderLayout.NORTH);
        // The controls start enabled only if the projector is on; setUIPowered also requires a
        // connection.
        setUIPowered(!projectorDAO.isDeviceInStandby());
    }

    /** The controls work on a projector that is connected and on. */
    @Override
    public void setUIPowered(boolean powered) {
        if (controlPanel != null) {
            // A powered flag alone does not enable the controls while the projector is
            // disconnected.
            controlPanel.setEnabled(powered && projectorDAO.isDeviceConnected());
        }
    }

    @Override
    public void setDevice(AbstractDeviceDataObject dao) {
        // Other device types are ignored, and the current projector is kept.
        if (dao instanceof RLSWProjectorDataObject) {
            projectorDAO = (RLSWProjectorDataObject) dao;
        }
    }

    @Override
    public void refreshFromHardware() {
        try {
            // A failed standby read is only logged, and the panel still refreshes from the
            // hardware.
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
            setUIPowered(!projectorDAO.isDeviceInStandby());
            controlPanel.refreshUI();
        }
    }

    @Override
    public void cleanUp() {
    }
}
