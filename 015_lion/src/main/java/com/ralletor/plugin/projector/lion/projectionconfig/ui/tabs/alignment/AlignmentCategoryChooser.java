package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.plugin.projector.lion.dao.LIONAlignmentDataObject;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.plugin.projector.lion.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.config.ui.align.GammaPanel;
import com.ralletor.ptoolset.config.ui.lens.LensControlPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.UIUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Alignment tab holding the lens control, lens pattern, gamma and warp panels.
 */
public class AlignmentCategoryChooser extends AbstractDeviceCategoryChooserComponent implements LensPatternChangedListener {

    /** Serial version UID. */
    private static final long serialVersionUID = -318843308761610054L;
    /** need to translate the chooser's title. */
    private static Translator translator = Translator.getInstanceFor(LIONProjectorPlugin.class);
    /** the projector that this component controls. */
    private LIONProjectorDataObject projectorDAO;

    /** The lens control panel. */
    private LensControlPanel lensControlPanel;
    /** The test lens control panel. */
    private TestLensControlPanel testLensControlPanel;
    /** The align pattern panel. */
    private LensPatternSelectionPanel alignPatternPanel;
    /** The gamma panel. */
    private GammaPanel gammaPanel;
    /** The intensity adjust dimming panel. */
    private OpticalDimmingPanel intensityAdjustDimmingPanel;
    /** The keystone panel. */
    private LIONKeystonePanel keystonePanel;
    /** Shows whether warp is available while a test pattern is set. */
    private JLabel warpAvailability;

    /**
     * Instantiates a new alignment category chooser.
     */
    public AlignmentCategoryChooser(LIONProjectorDataObject dao) {
        super(translator.translate("alignment.settings.tab"));
        this.projectorDAO = dao;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isLazyLoaded() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLazyDimension() {
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    /**
     * Lazy init of UI.
     */
    @Override
    public void doLazyInitUI() {
        setLayout(new GridBagLayout());
        // These projector settings are applied each time the UI is built, before any panel can
        // send commands.
        projectorDAO.setSetting("wait.for.ack", true);
        projectorDAO.setSetting("shift.delay", 0);
        projectorDAO.setSetting("shift.inverse", false);

        // Rows are pre-incremented, so the first row used is 1, not 0.
        int row = 0;
        // Lens
        add(getLensControlPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Lens Pattern
        add(getLensPatternSelectionPanel(), new GridBagConstraints(1, row, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Gamma
        add(getGammaPanel(), new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Warp panel
        add(getWarpPanel(), new GridBagConstraints(0, ++row, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

        // This must run after the warp panel is built, because patternChanged, which refreshUI
        // calls, writes to warpAvailability.
        setUIPowered(!projectorDAO.isDeviceInStandby());
    }

    /**
     * Creates the warp panel.
     * 
     * @return the j panel
     */
    private JPanel getWarpPanel() {

        JPanel panel = new JPanel();

        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Warp"));
        // A new label is made on each call, so this method should run only once per UI build.
        warpAvailability = new JLabel();
        int row = 0;
        // The local variable hides the field; getKeystonePanel still stores the same panel in the
        // field.
        LIONKeystonePanel keystonePanel = getKeystonePanel();

        // The keystone panel spans both columns of the row, and the warpAvailability label is
        // placed in column 1 of that same row.
        panel.add(keystonePanel, new GridBagConstraints(0, ++row, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(warpAvailability, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));

        return panel;
    }

    /**
     * This will return the Lens control panel on the Project Layout Panel. This UI panel will allow the user to change
     * the Lens parameters while in alignment mode.
     * 
     * @return Lens control panel
     */
    private LensControlPanel getLensControlPanel() {

        if (lensControlPanel == null) {
            lensControlPanel = new LensControlPanel(projectorDAO.getLensDAO());
        }
        return lensControlPanel;
    }

    /**
     * Test Lens control panel.
     * 
     * @return the test lens control panel
     */
    private TestLensControlPanel getTestLensControlPanel() {

        if (testLensControlPanel == null) {
            testLensControlPanel = new TestLensControlPanel(projectorDAO.getLensDAO());
        }
        return testLensControlPanel;
    }

    /**
     * This panel gives the user a list of available align patterns that can be projected.
     * 
     * @return the lens pattern selection panel
     */
    private LensPatternSelectionPanel getLensPatternSelectionPanel() {

        if (alignPatternPanel == null) {
            alignPatternPanel = new LensPatternSelectionPanel(projectorDAO, this);
            alignPatternPanel.setBorder(new TitledBorder(translator.translate("alignment patterns title border")));
        }
        return alignPatternPanel;
    }

    /**
     * Defines the UI panel for controlling gamma.
     * 
     * @return the gamma panel
     * 
     */
    private GammaPanel getGammaPanel() {
        if (gammaPanel == null) {
            gammaPanel = new GammaPanel(projectorDAO.getAlignmentDAO(), 0, false);
            gammaPanel.setSpinnerPreferredSize(new Dimension(80, 25));
            gammaPanel.setAdjustementPolicyOnRelease();
        }
        return gammaPanel;
    }

    /**
     * This UI panel represents the controls for selecting adjusting dimming values or canned values.
     * 
     * @return the OpticalDimmingPanel intensity adjust dimming panel
     */
    private OpticalDimmingPanel getIntensityDimmingPanel() {

        if (intensityAdjustDimmingPanel == null) {
            intensityAdjustDimmingPanel = new OpticalDimmingPanel(projectorDAO);
        }
        return intensityAdjustDimmingPanel;
    }

    /**
     * This panel adjusts the KeystoneCorrection parameters of the projector.
     * 
     * @return the LIONKeystonePanel keystone panel
     */
    private LIONKeystonePanel getKeystonePanel() {
        if (keystonePanel == null) {
            // The cast requires the projector's alignment data object to be a
            // LIONAlignmentDataObject; otherwise this throws ClassCastException.
            keystonePanel = new LIONKeystonePanel((LIONAlignmentDataObject) projectorDAO.getAlignmentDAO());
        }
        return keystonePanel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSelected() {
        setLazyDimension();

        // Loading is queued on the Swing event thread instead of running inside the selection
        // call.
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
        SwingUtilities.invokeLater(lazyLoad);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUnselected() {
        // not used
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isMultiSelectModePossible() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
        getLensControlPanel().setEnabled(powered);
        getLensPatternSelectionPanel().setEnabled(powered);
        getGammaPanel().setEnabled(powered);
        // The dimming panel is enabled and cleaned up, but it is never added to the layout.
        getIntensityDimmingPanel().setEnabled(powered);
        getKeystonePanel().setEnabled(powered);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshUI() {
        setUIPowered(!projectorDAO.isDeviceInStandby());

        getGammaPanel().refreshUI();
        getKeystonePanel().refreshUI();
        getLensPatternSelectionPanel().refreshUI();

        // The keystone state is re-evaluated last so that the test pattern check wins over the
        // plain power state set above.
        patternChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshFromHardware() {

        try {
            projectorDAO.checkDeviceInStandby();
        } catch (ConnectionException e) {
            // If the read fails, the cached standby state decides below whether the hardware
            // refresh runs.
            getLogger().debug("Could not get standby status");
        }

        if (!projectorDAO.isDeviceInStandby()) {
            getLensPatternSelectionPanel().refreshFromHardware();
            getGammaPanel().refreshFromHardware();
            getKeystonePanel().refreshFromHardware();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDevice(AbstractDeviceDataObject dao) {

        if (dao instanceof LIONProjectorDataObject) {
            projectorDAO = (LIONProjectorDataObject) dao;
            // Before the UI is built, only the field changes; the panels use the new projector
            // when they are created.
            if (isUIInitialized()) {
                getLensControlPanel().setDao(projectorDAO.getLensDAO());
                getLensPatternSelectionPanel().setProjector(projectorDAO);
                getGammaPanel().setProjectorAlignmentDataObject(projectorDAO.getAlignmentDAO());
                getIntensityDimmingPanel().setProjector(projectorDAO);
                if (keystonePanel != null && keystonePanel.getParent() instanceof JPanel) {
                    LIONKeystonePanel oldKeystonePanel = keystonePanel;
                    keystonePanel = null;
                    UIUtils.replace(oldKeystonePanel, getKeystonePanel());
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUIPowered(boolean powered) {
        getLensControlPanel().setEnabled(powered);
        getLensPatternSelectionPanel().setEnabled(powered);
        getGammaPanel().setEnabled(powered);
        getIntensityDimmingPanel().setEnabled(powered);

        // The keystone panel is touched only when keystone is supported, so the panel is not
        // enabled on projectors without it.
        if (projectorDAO.getAlignmentDAO().isKeystoneSupported()) {
            getKeystonePanel().setEnabled(powered);
        }
    }

    /**
     * Only logs the requested state.
     * 
     * {@inheritDoc}
     */
    @Override
    public void setUIEnabled(boolean enabled) {
        getLogger().debug("setUIEnabled: " + enabled);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void cleanUp() {

        // If the UI was never built, nothing is cleaned up, so the getters do not create panels
        // just to dispose of them.
        if (isUIInitialized()) {

            getLensControlPanel().cleanUp();
            getLensPatternSelectionPanel().cleanUp();
            getGammaPanel().cleanUp();
            getIntensityDimmingPanel().cleanUp();

            if (projectorDAO.getAlignmentDAO().isKeystoneSupported()) {
                getKeystonePanel().cleanUp();
            }
        }
    }

    /**
     * Pattern changed.
     * 
     * Called when a new test pattern is set.
     * If no test pattern is set, the keystone panel is enabled.
     * If a test pattern is set, the keystone panel is disabled and a notice is shown.
     */
    public void patternChanged() {

        // In standby the notice is cleared and the keystone panel keeps whatever state
        // setUIPowered gave it.
        if (projectorDAO.isDeviceInStandby()) {
            warpAvailability.setText("");
        } else {

            // An empty or blank setting means no test pattern is active; a null value would throw
            // here.
            String data = projectorDAO.getSetting("test.pattern");
            boolean isEnabled = false;
            if (data.trim().length() == 0) {
                isEnabled = true;
                warpAvailability.setText("");
            } else {
                warpAvailability.setText(translator.translate("testpattern.disabled.warp"));
            }
            // While a test pattern is active, warp is disabled even when the projector is powered.
            getKeystonePanel().setEnabled(isEnabled);
        }

    }
}
