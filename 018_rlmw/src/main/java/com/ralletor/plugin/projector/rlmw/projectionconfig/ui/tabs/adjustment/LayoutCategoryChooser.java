package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;

/** Adjustment tab of an RLMW projector: the main and PIP sources and windows ({@link RLMWLayoutMainPanel}). */
public class LayoutCategoryChooser extends AbstractDeviceCategoryChooserComponent {

    private static final long serialVersionUID = 1L;

    private static Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);

    private RLMWProjectorDataObject rlmwProjectorDAO;
    private RLMWLayoutMainPanel layoutPanel;

    public LayoutCategoryChooser(RLMWProjectorDataObject rlmwProjectorDAO) {
        super(translator.translate("adjustment tab"));
        this.rlmwProjectorDAO = rlmwProjectorDAO;
    }

    /**
     * Created on first use. setUIPowered, refreshUI and adaptUIEnabled all come through here, so
     * calling them before doLazyInitUI builds the panel without adding it to the tab.
     */
    private RLMWLayoutMainPanel getLayoutMainPanel() {
        if (layoutPanel == null) {
            layoutPanel = new RLMWLayoutMainPanel(rlmwProjectorDAO);
        }
        return layoutPanel;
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
        add(getLayoutMainPanel(), BorderLayout.NORTH);
        // The panel is enabled only while the projector is not in standby.
        setUIPowered(!rlmwProjectorDAO.isDeviceInStandby());
    }

    @Override
    public void onSelected() {
        setLazyDimension();
        // The re-read is queued on the event thread rather than run inside the selection call.
        SwingUtilities.invokeLater(new RefreshablePanel_LazyLoadingThread(this, rlmwProjectorDAO, false));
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
        getLayoutMainPanel().setEnabled(powered);
    }

    @Override
    public void refreshUI() {
        setUIPowered(!rlmwProjectorDAO.isDeviceInStandby());
        getLayoutMainPanel().refreshUI();
    }

    @Override
    public void refreshFromHardware() {
        try {
            // Nothing is read while in standby. A ConnectionException from the standby check is
            // only logged at debug level, and the panel keeps its old values.
            if (!rlmwProjectorDAO.checkDeviceInStandby()) {
                getLayoutMainPanel().refreshFromHardware();
            }
        } catch (ConnectionException e) {
            getLogger().debug("Could not get standby status: " + e.getMessage());
        }
    }

    @Override
    public void setDevice(AbstractDeviceDataObject dao) {
        // Any other device type throws, and so does null, because dao.getClass() in the message
        // fails with a NullPointerException.
        if (!(dao instanceof RLMWProjectorDataObject)) {
            throw new IllegalStateException("The device should be a RLMWProjectorDataObject, but is a " + dao.getClass());
        }
        rlmwProjectorDAO = (RLMWProjectorDataObject) dao;
        // Before lazy init the projector is only stored; the panel is created with it later.
        if (isUIInitialized()) {
            getLayoutMainPanel().setProjector(rlmwProjectorDAO);
        }
    }

    @Override
    public void setUIPowered(boolean isPowered) {
        getLayoutMainPanel().setEnabled(isPowered);
    }

    @Override
    public void setUIEnabled(boolean isEnabled) {
        setUIPowered(isEnabled);
    }

    @Override
    public void cleanUp() {
    }
}
