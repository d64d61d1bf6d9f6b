/*
 * Builds a tab for a projector's color alignment settings that holds one color graph panel,
 * created lazily. Selecting the tab sets the shared preferred size and queues a
 * RefreshablePanel_LazyLoadingThread on the Swing event thread. The panel itself is only created
 * in doLazyInitUI, so colorPanel is null until then, and cleanUp and setDevice check
 * isUIInitialized before touching it. Refresh, enable and power calls are forwarded to the color
 * panel. The projector's standby flag decides whether the panel is enabled and whether hardware
 * values are read at all.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.aligment.colordiagram.AbstractColorGraphPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingUtilities;

/**
 * Category chooser for the color alignment settings of the projector setup
 * software.
 */
public class AlignmentColorCategoryChooser extends AbstractDeviceCategoryChooserComponent {

    private static final long serialVersionUID = 4632113222221022995L;
    /**
     * Static because the constructor translates its title inside the super(...) argument, where
     * instance fields cannot yet be used.
     */
    private static Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);
    /**
     * The projector data object connected with this chooser
     */
    private AbstractProjectorDataObject projectorDAO;
    /**
     * Created in doLazyInitUI and bound to the current projector's alignment data object; null
     * before that.
     */
    private AbstractColorGraphPanel colorPanel;

    /**
     * Constructor
     *
     * @param dao The data object
     */
    public AlignmentColorCategoryChooser(AbstractProjectorDataObject dao) {
        super(translator.translate("color aligment catchooser title"));
        // Only stores the data object; no child components are built here.
        this.projectorDAO = dao;
    }

    @Override
    protected boolean isLazyLoaded() {
        // Returning true defers building the child panel until doLazyInitUI.
        return true;
    }

    @Override
    public void setLazyDimension() {
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    @Override
    public void doLazyInitUI() {
        // setDevice later rebinds this same panel to another projector instead of creating a new
        // one.
        this.colorPanel = new CLMColorGraphPanel(this.projectorDAO.getAlignmentDAO());

        setLayout(new GridBagLayout());

        this.add(this.colorPanel,
                new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));

        // Initial enable state mirrors the standby flag, so a projector in standby starts with the
        // panel disabled.
        setUIPowered(!this.projectorDAO.isDeviceInStandby());
    }

    @Override
    public void onSelected() {
        // Applies the preferred size before loading so the layout reserves the shared size up
        // front.
        setLazyDimension();
        final RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this,
                this.projectorDAO, false);
        // invokeLater runs the lazy-load task on the event dispatch thread after the current event
        // has been handled.
        SwingUtilities.invokeLater(lazyLoad);
    }

    @Override
    public void onUnselected() {
        // nothing to do
    }

    @Override
    public boolean isMultiSelectModePossible() {
        return false;
    }

    @Override
    public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
        // multiSelecton is not used, since isMultiSelectModePossible returns false.
        this.colorPanel.setEnabled(powered);
    }

    @Override
    public void refreshUI() {
        this.colorPanel.refreshUI();
    }

    @Override
    public void refreshFromHardware() {
        try {
            // If this query throws ConnectionException, the power state is left unchanged and the
            // check below uses whatever standby flag the data object still holds.
            this.projectorDAO.checkDeviceInStandby();
            setUIPowered(!this.projectorDAO.isDeviceInStandby());
        } catch (ConnectionException e) {
            getLogger().debug("Could not get standby status");
        }
        // Hardware values are read only when the projector is not in standby; in standby the panel
        // keeps its current values.
        if (!this.projectorDAO.isDeviceInStandby()) {
            this.colorPanel.refreshFromHardware();
        }
    }

    @Override
    public void setDevice(AbstractDeviceDataObject device) {
        // Any other device type is ignored and the previous projector stays bound.
        if (device instanceof AbstractProjectorDataObject) {
            this.projectorDAO = (AbstractProjectorDataObject) device;
            // Before lazy init there is no panel to rebind; doLazyInitUI will read the new
            // projectorDAO.
            if (isUIInitialized()) {
                this.colorPanel.setProjectorAlignmentDataObject(this.projectorDAO.getAlignmentDAO());
            }
        }
    }

    /**
     * Sets the enabled/disabled state for the categories panel which have to
     * interact with the projector which is powered
     *
     * @param powered Set powered or not
     */
    public void setUIPowered(boolean powered) {
        this.colorPanel.setEnabled(powered);
    }

    @Override
    public void setUIEnabled(boolean enabled) {
    }

    @Override
    public void cleanUp() {
        // Guarded because colorPanel does not exist before lazy init.
        if (isUIInitialized()) {
            this.colorPanel.cleanUp();
        }
    }
}
