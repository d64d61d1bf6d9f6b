/*
 * Builds the alignment tab as a two-column grid. Lens control and alignment-pattern selection
 * share the first row, followed by full-width rows for color selection, gamma, optical dimming,
 * white peaking, an optional keystone panel, blanking and a scenergix panel. Each sub-panel is
 * created on first request by its getter and cached in a field, so layout, enabling, refresh,
 * device switching and cleanup all reach the same instances. onSelected queues a lazy-loading task
 * on the Swing event thread, and doLazyInitUI places the panels. The keystone panel is involved
 * only when the projector's alignment data reports keystone support, a check repeated at each use.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.config.ui.align.ColorSelectionPanel;
import com.ralletor.ptoolset.config.ui.align.GammaPanel;
import com.ralletor.ptoolset.config.ui.lens.LensControlPanel;
import com.ralletor.ptoolset.core.ui.aligment.BlankingManipulationPanel;
import com.ralletor.ptoolset.core.ui.aligment.KeystonePanel;
import com.ralletor.ptoolset.core.ui.aligment.ScenergixManipulationPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * 
 * Alignment category
 */
public class AlignmentCategoryChooser extends AbstractDeviceCategoryChooserComponent {

    private static final long serialVersionUID = -318843308761610054L;
    private static Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);
    /**
     * Typed as the CLM data object because the pattern, color, dimming and white-peaking panels
     * take the whole projector; setDevice accepts only this type.
     */
    private CLMProjectorDataObject projectorDAO;

    /**
     * Each panel field stays null until its getter first runs; keystonePanel can stay null for
     * projectors without keystone support.
     */
    private LensControlPanel lensControlPanel;
    private LensPatternSelectionPanel alignPatternPanel;
    private ColorSelectionPanel colorSelectionPanel;
    private GammaPanel gammaPanel;
    private OpticalDimmingPanel intensityAdjustDimmingPanel;
    private WhitePeakingPanel whitePeakingPanel;
    private KeystonePanel keystonePanel;
    private BlankingManipulationPanel blankingPanel;
    private ScenergixManipulationPanel scenergixPanel;

    /**
     * Construct the category chooser for the alignment category
     * 
     * @param p
     *            The projector
     */
    public AlignmentCategoryChooser(CLMProjectorDataObject p) {
        super(translator.translate("alignment tab"));
        projectorDAO = p;
    }

    protected boolean isLazyLoaded() {
        return true;
    }

    public void setLazyDimension() {
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    public void doLazyInitUI() {
        setLayout(new GridBagLayout());
        // row is pre-incremented before each use, so placement starts at row 1: lens and patterns
        // share row 1, then color 2, gamma 3, dimming 4, white peaking 5, keystone 6 if supported,
        // then blanking and scenergix at 6 and 7, or 7 and 8 with keystone.
        int row = 0;

        LensControlPanel lensControlPanel = getLensControlPanel();
        // Lens control and pattern panels each get horizontal weight 0.5, so extra width is split
        // evenly between them, and both fill their cells in both directions.
        add(lensControlPanel,
                new GridBagConstraints(0, ++row, 1, 1, 0.5, 0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
                        0, 0, 0, 0), 0, 0));

        add(getLensPatternSelectionPanel(),
                new GridBagConstraints(1, row, 1, 1, 0.5, 0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
                        0, 0, 0, 0), 0, 0));

        ColorSelectionPanel colorSelectionPanel = getColorSelectionPanel();
        // From here, panels span both columns with zero weights, filling horizontally only and
        // receiving no extra vertical space.
        add(colorSelectionPanel, new GridBagConstraints(0, ++row, 2, 1, 0D, 0D, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        GammaPanel gammaPanel = getGammaPanel();
        add(gammaPanel, new GridBagConstraints(0, ++row, 2, 1, 0D, 0D, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        OpticalDimmingPanel intensityDimmingPanel = getIntensityDimmingPanel();

        add(intensityDimmingPanel, new GridBagConstraints(0, ++row, 2, 1, 0D, 0D, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        WhitePeakingPanel whitePeakingPanel = getWhitePeakingPanel();

        add(whitePeakingPanel, new GridBagConstraints(0, ++row, 2, 1, 0D, 0D, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Without keystone support no keystone panel is created or added, and the following rows
        // move up by one.
        if (projectorDAO.getAlignmentDAO().isKeystoneSupported()) {
            KeystonePanel keystonePanel = getKeystonePanel();

            add(keystonePanel, new GridBagConstraints(0, ++row, 2, 1, 0D, 0D, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }

        add(getBlankingPanel(), new GridBagConstraints(0, ++row, 2, 1, 0D, 0D, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        add(getScenergixManipulationPanel(), new GridBagConstraints(0, ++row, 2, 1, 0D, 0D, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // The enabled state is set from the cached standby flag once every panel is in place.
        setUIPowered(!projectorDAO.isDeviceInStandby());
    }

    private LensControlPanel getLensControlPanel() {
        if (lensControlPanel == null) {
            // The lens panel binds only to the lens data, not the whole projector, so setDevice
            // rebinds it through setDao.
            lensControlPanel = new LensControlPanel(projectorDAO.getLensDAO());
        }
        return lensControlPanel;
    }

    private LensPatternSelectionPanel getLensPatternSelectionPanel() {
        if (alignPatternPanel == null) {
            alignPatternPanel = new LensPatternSelectionPanel(projectorDAO);
            // The titled border is created once with the panel, so its caption is translated only
            // at that point.
            alignPatternPanel.setBorder(new TitledBorder(translator.translate("alignment patterns title border")));
        }
        return alignPatternPanel;
    }

    private ColorSelectionPanel getColorSelectionPanel() {
        if (colorSelectionPanel == null) {
            colorSelectionPanel = new ColorSelectionPanel(projectorDAO);
        }

        return colorSelectionPanel;
    }

    private GammaPanel getGammaPanel() {
        if (gammaPanel == null) {
            gammaPanel = new GammaPanel(projectorDAO.getAlignmentDAO(),0, false);
        }
        return gammaPanel;
    }

    private OpticalDimmingPanel getIntensityDimmingPanel() {
        if (intensityAdjustDimmingPanel == null) {
            intensityAdjustDimmingPanel = new OpticalDimmingPanel(projectorDAO);
        }
        return intensityAdjustDimmingPanel;
    }

    private WhitePeakingPanel getWhitePeakingPanel() {
        if (whitePeakingPanel == null) {
            whitePeakingPanel = new WhitePeakingPanel(projectorDAO);
        }
        return whitePeakingPanel;
    }

    private KeystonePanel getKeystonePanel() {
        if (keystonePanel == null) {
            keystonePanel = new KeystonePanel(projectorDAO.getAlignmentDAO());
        }
        return keystonePanel;
    }

    private BlankingManipulationPanel getBlankingPanel() {
        if (blankingPanel == null) {
            // The projector resolution is read once, at creation; setDevice later swaps only the
            // alignment data of the blanking and scenergix panels.
            blankingPanel = new BlankingManipulationPanel(projectorDAO.getProjectorResolution(), projectorDAO.getAlignmentDAO());
        }
        return blankingPanel;
    }

    private ScenergixManipulationPanel getScenergixManipulationPanel() {
        if (scenergixPanel == null) {
            // The field's general type holds the CLM-specific subclass, so the rest of this class
            // uses only the ScenergixManipulationPanel methods.
            scenergixPanel = new CLMScenergixManipulationPanel(projectorDAO.getProjectorResolution(), projectorDAO.getAlignmentDAO());
        }
        return scenergixPanel;
    }

    public void onSelected() {
        setLazyDimension();

        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this,projectorDAO, false);
        // invokeLater runs the loading task on the Swing event dispatch thread, after the
        // preferred size has been set.
        javax.swing.SwingUtilities.invokeLater(lazyLoad);
    }

    /**
     * Leaving the tab notifies no sub-panel, unlike the adjustment tab, which calls onHide.
     */
    public void onUnselected() {
    }

    public boolean isMultiSelectModePossible() {
        return false;
    }

    /**
     * Because the getters create panels on demand, a call before lazy initialization builds panels
     * without placing them; color selection is not toggled here, unlike in setUIPowered.
     */
    public void adaptUIEnabled(boolean isAnyConnected, boolean isMultiConnected) {
        getLensControlPanel().setEnabled(isAnyConnected);
        getLensPatternSelectionPanel().setEnabled(isAnyConnected);
        getGammaPanel().setEnabled(isAnyConnected);
        getIntensityDimmingPanel().setEnabled(isAnyConnected);
        getWhitePeakingPanel().setEnabled(isAnyConnected);
        getBlankingPanel().setEnabled(isAnyConnected);
        getScenergixManipulationPanel().setEnabled(isAnyConnected);
        if (projectorDAO.getAlignmentDAO().isKeystoneSupported()) {
            getKeystonePanel().setEnabled(isAnyConnected);
        }
    }

    /**
     * Forwards refreshUI to every panel except lens control and pattern selection.
     */
    public void refreshUI() {
        getColorSelectionPanel().refreshUI();
        getGammaPanel().refreshUI();
        getIntensityDimmingPanel().refreshUI();
        getWhitePeakingPanel().refreshUI();
        getBlankingPanel().refreshUI();
        getScenergixManipulationPanel().refreshUI();
        if (projectorDAO.getAlignmentDAO().isKeystoneSupported()) {
            getKeystonePanel().refreshUI();
        }
    }

    public void refreshFromHardware() {

        try {
            // Standby is queried again first; if the connection fails, the previously known flag
            // stays in place and decides the check below.
            projectorDAO.checkDeviceInStandby();
            setUIPowered(!projectorDAO.isDeviceInStandby());
        } catch(ConnectionException ex) {
            getLogger().debug("Could not get standby status");
        }
        // In standby, no sub-panel reads hardware and each keeps its last values; lens control and
        // pattern selection are never refreshed here.
        if(!projectorDAO.isDeviceInStandby()) {
            getGammaPanel().refreshFromHardware();
            getIntensityDimmingPanel().refreshFromHardware();
            getWhitePeakingPanel().refreshFromHardware();
            getColorSelectionPanel().refreshFromHardware();
            getBlankingPanel().refreshFromHardware();
            getScenergixManipulationPanel().refreshFromHardware();
            if (projectorDAO.getAlignmentDAO().isKeystoneSupported()) {
                getKeystonePanel().refreshFromHardware();
            }
        }
    }

    public void setDevice(AbstractDeviceDataObject device) {
        // Devices of other types are ignored, leaving the current projector and panels unchanged.
        if (device instanceof CLMProjectorDataObject) {
            this.projectorDAO = (CLMProjectorDataObject) device;

            // Before lazy initialization only the reference is replaced, and the getters later
            // build the panels from the new projector.
            if (isUIInitialized()) {
                getLensControlPanel().setDao(projectorDAO.getLensDAO());
                getLensPatternSelectionPanel().setProjector(projectorDAO);
                getColorSelectionPanel().setProjector(projectorDAO);
                getGammaPanel().setProjectorAlignmentDataObject(projectorDAO.getAlignmentDAO());
                getIntensityDimmingPanel().setProjector(projectorDAO);
                getWhitePeakingPanel().setProjector(projectorDAO);
                getBlankingPanel().setProjectorAlignmentDataObject(projectorDAO.getAlignmentDAO());
                getScenergixManipulationPanel().setProjectorAlignmentDataObject(projectorDAO.getAlignmentDAO());
                // The keystone panel is rebound only if one already exists, decided by the field
                // and not by the new projector's support, so none is created here.
                if (keystonePanel != null) {
                    keystonePanel.setProjector(projectorDAO);
                }
            }
        }
    }

    public void setUIPowered(boolean powerOn) {

        // Both branches set the same panels, color selection included, to the same flag; keystone
        // support is checked against the current projector.
        if (powerOn) {
            getLensControlPanel().setEnabled(true);
            getLensPatternSelectionPanel().setEnabled(true);
            getColorSelectionPanel().setEnabled(true);
            getGammaPanel().setEnabled(true);
            getIntensityDimmingPanel().setEnabled(true);
            getWhitePeakingPanel().setEnabled(true);
            getBlankingPanel().setEnabled(true);
            getScenergixManipulationPanel().setEnabled(true);
            if (projectorDAO.getAlignmentDAO().isKeystoneSupported()) {
                getKeystonePanel().setEnabled(true);
            }
        } else {
            getLensControlPanel().setEnabled(false);
            getLensPatternSelectionPanel().setEnabled(false);
            getColorSelectionPanel().setEnabled(false);
            getGammaPanel().setEnabled(false);
            getIntensityDimmingPanel().setEnabled(false);
            getWhitePeakingPanel().setEnabled(false);
            getBlankingPanel().setEnabled(false);
            getScenergixManipulationPanel().setEnabled(false);
            if (projectorDAO.getAlignmentDAO().isKeystoneSupported()) {
                getKeystonePanel().setEnabled(false);
            }
        }
    }

    public void setUIEnabled(boolean enabled) {
            // Only logs; enabling goes through setUIPowered and adaptUIEnabled instead.
            getLogger().debug("setUIEnabled: "+enabled);
    }

    public void cleanUp() {
        // The guard keeps cleanup from creating panels through the getters when the tab was never
        // shown.
        if (isUIInitialized()) {
            getLensControlPanel().cleanUp();
            getLensPatternSelectionPanel().cleanUp();
            getColorSelectionPanel().cleanUp();
            getGammaPanel().cleanUp();
            getIntensityDimmingPanel().cleanUp();
            getWhitePeakingPanel().cleanUp();
            getBlankingPanel().cleanUp();
            getScenergixManipulationPanel().cleanUp();
            // A keystone panel built for an earlier projector is cleaned up only if the current
            // projector also reports keystone support.
            if (projectorDAO.getAlignmentDAO().isKeystoneSupported()) {
                getKeystonePanel().cleanUp();
            }
        }
    }
}
