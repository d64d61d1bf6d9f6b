package com.ralletor.plugin.projector.cheeta.projectionconfig.ui.tabs.general;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.cheeta.CheetaProjectorPlugin;
import com.ralletor.plugin.projector.cheeta.dao.CheetaProjectorDataObject;
import com.ralletor.plugin.projector.cheeta.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;

/**
 * General tab of a Cheeta projector: its lamp, shutter and text controls, read from the projector
 * when the tab is shown.
 */
public class GeneralPropertiesCategoryChooser extends AbstractDeviceCategoryChooserComponent {

    private static final long serialVersionUID = 1L;
    private static Translator translator = Translator.getInstanceFor(CheetaProjectorPlugin.class);

    private CheetaProjectorDataObject projectorDAO;
    private CheetaControlPanel controlPanel;

    public GeneralPropertiesCategoryChooser(CheetaProjectorDataObject dao) {
        super(translator.translate("General settings"));
        this.projectorDAO = dao;
    }

    @Override
    protected boolean isLazyLoaded() {
        return true;
    }

    @Override
    public void setLazyDimension() {
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    @Override
    public void doLazyInitUI() {
        setLayout(new BorderLayout());
        controlPanel = new CheetaControlPanel(projectorDAO);
        add(controlPanel, BorderLayout.NORTH);
        setUIPowered(!projectorDAO.isDeviceInStandby());
    }

    @Override
    public void onSelected() {
        setLazyDimension();
        SwingUtilities.invokeLater(new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false));
    }

    @Override
    public void onUnselected() {
    }

    @Override
    public boolean isMultiSelectModePossible() {
        return false;
    }

    @Override
    public void adaptUIEnabled(boolean powered, boolean multiSelection) {
        setUIPowered(powered);
    }

    /** The controls (the lamp one switches the projector on) work on a connected projector. */
    @Override
    public void setUIPowered(boolean powered) {
        if (controlPanel != null) {
            controlPanel.setEnabled(projectorDAO.isDeviceConnected());
        }
    }

    @Override
    public void setUIEnabled(boolean enabled) {
    }

    @Override
    public void setDevice(AbstractDeviceDataObject dao) {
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
        if (controlPanel != null) {
            controlPanel.cleanUp();
        }
    }
}
