/*
 * Alignment tab for one projector that lays out lens, test-pattern, gamma, color selection,
 * keystone, blanking and ScenergixManipulationPanel panels and keeps them bound to the current
 * projector data object. Each panel is created lazily by its getter from projectorDAO and cached
 * in a protected field, so layout, refresh, enabling and device switching all reuse the same
 * instances. Subclasses supply the pattern panel, and isColorSelectionSupported and
 * isKeystoneSupported decide whether those two panels take part in each of these steps. setDevice
 * swaps projectorDAO and pushes its alignment and lens data into the panels, and cleanUp releases
 * only panels that were already built.
 */
package com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.ptoolset.config.ui.align.ColorSelectionPanel;
import com.ralletor.ptoolset.config.ui.align.GammaPanel;
import com.ralletor.ptoolset.config.ui.lens.LensControlPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.ui.aligment.BlankingManipulationPanel;
import com.ralletor.ptoolset.core.ui.aligment.KeystonePanel;
import com.ralletor.ptoolset.core.ui.aligment.ScenergixManipulationPanel;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_RefreshThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public abstract class AbstractAlignmentCategoryChooser extends AbstractDeviceCategoryChooserComponent {
    /**
     * One translator shared by all instances for the tab title and keystone tooltips.
     */
    private static Translator translationCore = Translator
            .getInstanceFor(FLMCommonConstants.class);

    /**
     * Replaced by setDevice; every getter and support check reads the current value.
     */
    private AbstractProjectorDataObject projectorDAO;

    protected LensControlPanel lensPanel;
    /**
     * Not assigned in this class; cleanUp cleans the pattern panel only when this field is
     * non-null.
     */
    protected AbstractPatternPanel patternPanel;
    protected KeystonePanel keystonePanel;
    protected BlankingManipulationPanel blankingPanel;
    protected ScenergixManipulationPanel scenergixPanel;
    protected ColorSelectionPanel colorSelectionPanel;
    protected GammaPanel gammaPanel;

    /**
     * Called by initUI, setDevice, setUIEnabled and cleanUp; only the instance returned to initUI
     * is placed in the layout.
     */
    protected abstract AbstractPatternPanel getLensPatternSelectionPanel();

    public AbstractAlignmentCategoryChooser(AbstractProjectorDataObject projectorDAO) {
        this(projectorDAO, true);
    }

    /**
     * Passing false lets a subclass call initUI itself after its own fields are set, since initUI
     * calls the abstract getLensPatternSelectionPanel and other overridable methods that would
     * otherwise run before subclass field initializers.
     */
    public AbstractAlignmentCategoryChooser(AbstractProjectorDataObject projectorDAO, boolean runInitUI) {
        super(translationCore.translate("Alignment"));
        this.projectorDAO = projectorDAO;
        if (runInitUI) {
            initUI();
        }
    }

    protected AbstractProjectorDataObject getProjectorDAO() {
        return projectorDAO;
    }

    protected void patternChanged(String idString) {
        try {
            // Force-apply is switched on only around this call; any exception is logged at debug
            // level and swallowed, so callers get no failure signal.
            projectorDAO.setForceApply(true);
            projectorDAO.applyTestPattern(idString);
            projectorDAO.setForceApply(false);
        } catch (Exception e) {
            getLogger().debug("Failed to set testpattern to '" + idString + "': " + e.getMessage());
        }
    }

    protected LensControlPanel getLensControlPanel() {
        // Built from whatever projector is current on first call; later device switches rebind it
        // through setDevice instead of rebuilding it.
        if (lensPanel == null) {
            lensPanel = new LensControlPanel(projectorDAO.getLensDAO());
        }
        return lensPanel;
    }

    protected boolean isKeystoneSupported() {
        // Depends on the current projector's alignment data, so the answer can change after
        // setDevice.
        return projectorDAO.getAlignmentDAO().isKeystoneSupported();
    }

    protected KeystonePanel getKeystonePanel() {
        if (keystonePanel == null) {
            ProjectorAlignmentDataObject alignDAO = projectorDAO.getAlignmentDAO();
            keystonePanel = new KeystonePanel(alignDAO);
        }
        return keystonePanel;
    }

    protected BlankingManipulationPanel getBlankingManipulationPanel() {
        if (blankingPanel == null) {
            blankingPanel = new BlankingManipulationPanel(projectorDAO.getProjectorResolution(), projectorDAO.getAlignmentDAO());
        }
        return blankingPanel;
    }

    protected ScenergixManipulationPanel getScenergixManipulationPanel() {
        if (scenergixPanel == null) {
            scenergixPanel = new ScenergixManipulationPanel(projectorDAO.getProjectorResolution(), projectorDAO.getAlignmentDAO());
        }
        return scenergixPanel;
    }

    protected ColorSelectionPanel getColorSelectionPanel() {
        if (colorSelectionPanel == null) {
            colorSelectionPanel = new ColorSelectionPanel(projectorDAO);
        }
        return colorSelectionPanel;
    }

    /**
     * Defaults to true; returning false leaves the panel out of layout, refresh, enabling and
     * cleanup.
     */
    protected boolean isColorSelectionSupported() {
        return true;
    }

    protected GammaPanel getGammaPanel() {
        if (gammaPanel == null) {
            gammaPanel = new GammaPanel(projectorDAO.getAlignmentDAO(), 0, false);
        }
        return gammaPanel;
    }

    protected void initUI() {
        setLayout(new GridBagLayout());

        // row is incremented before each add, so the first row is 1 and a skipped optional panel
        // leaves no empty row.
        int row = 0;

        LensControlPanel lensControlPanel = getLensControlPanel();

        row++;
        // The lens and pattern panels each get weightx 0.5, splitting spare width evenly across
        // the two columns.
        add(lensControlPanel, new GridBagConstraints(0, row, 1, 1, 0.5d, 0.0d, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(getLensPatternSelectionPanel(),
                new GridBagConstraints(1, row, 1, 1, 0.5d, 0.0d, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        GammaPanel gammaPanel = getGammaPanel();
        row++;
        add(gammaPanel, new GridBagConstraints(0, row, 2, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        if (isColorSelectionSupported()) {
            ColorSelectionPanel colorSelectionPanel = getColorSelectionPanel();
            row++;
            add(colorSelectionPanel, new GridBagConstraints(0, row, 2, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }

        if (isKeystoneSupported()) {
            KeystonePanel keystonePanel = getKeystonePanel();
            row++;
            // Keystone, blanking and ScenergixManipulationPanel span three grid columns, while
            // gamma and color selection span two.
            add(keystonePanel, new GridBagConstraints(0, row, 3, 1, 0.5d, 0.0d, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }

        BlankingManipulationPanel blankingManipulationPanel = getBlankingManipulationPanel();
        row++;
        add(blankingManipulationPanel,
                new GridBagConstraints(0, row, 3, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        ScenergixManipulationPanel scenergixManipulationPanel = getScenergixManipulationPanel();
        row++;
        add(scenergixManipulationPanel,
                new GridBagConstraints(0, row, 3, 1, 0.0d, 0.5d, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    @Override
    public void onSelected() {
        // The refresh runs on its own thread; enabling follows the connection state right away
        // without waiting for it.
        RefreshablePanel_RefreshThread t = new RefreshablePanel_RefreshThread(this, projectorDAO, false);
        t.start();
        setUIEnabled(projectorDAO.isDeviceConnectionOK());
    }

    @Override
    public void onUnselected() {
        // nothing
    }

    @Override
    public boolean isMultiSelectModePossible() {
        return false;
    }

    @Override
    public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
        // The multi-select flag is ignored, since isMultiSelectModePossible returns false.
        setUIEnabled(powered);
    }

    @Override
    public void refreshUI() {
        // The lens and pattern panels are not refreshed here; a getter builds its panel first if
        // it does not exist yet.
        getBlankingManipulationPanel().refreshUI();
        getScenergixManipulationPanel().refreshUI();
        getGammaPanel().refreshUI();
        if (isColorSelectionSupported()) {
            getColorSelectionPanel().refreshUI();
        }
        if (isKeystoneSupported()) {
            getKeystonePanel().refreshUI();
        }
    }

    @Override
    public void refreshFromHardware() {
        getBlankingManipulationPanel().refreshFromHardware();
        getScenergixManipulationPanel().refreshFromHardware();
        getGammaPanel().refreshFromHardware();
        if (isColorSelectionSupported()) {
            getColorSelectionPanel().refreshFromHardware();
        }
        if (isKeystoneSupported()) {
            getKeystonePanel().refreshFromHardware();
        }
    }

    @Override
    public void setDevice(AbstractDeviceDataObject device) {
        // Devices of any other type are ignored and the current projector stays bound.
        if (device instanceof AbstractProjectorDataObject) {
            this.projectorDAO = (AbstractProjectorDataObject) device;
            getBlankingManipulationPanel().setProjectorAlignmentDataObject(projectorDAO.getAlignmentDAO());
            getScenergixManipulationPanel().setProjectorAlignmentDataObject(projectorDAO.getAlignmentDAO());
            getGammaPanel().setProjectorAlignmentDataObject(projectorDAO.getAlignmentDAO());
            getLensControlPanel().setDao(projectorDAO.getLensDAO());
            getLensPatternSelectionPanel().setProjector(projectorDAO);
            if (isColorSelectionSupported()) {
                getColorSelectionPanel().setProjector(projectorDAO);
            }
            // Evaluated after projectorDAO is replaced, so it reflects the new projector's
            // keystone support.
            if (isKeystoneSupported()) {
                getKeystonePanel().setProjector(projectorDAO);
            }
        }
    }

    @Override
    public void setUIEnabled(boolean enabled) {
        getBlankingManipulationPanel().setEnabled(enabled);
        getScenergixManipulationPanel().setEnabled(enabled);
        getLensControlPanel().setEnabled(enabled);
        getLensPatternSelectionPanel().setEnabled(enabled);
        getGammaPanel().setEnabled(enabled);
        if (isColorSelectionSupported()) {
            getColorSelectionPanel().setEnabled(enabled);
        }
        if (isKeystoneSupported()) {
            // The warp-board override applies only when enabling; disabling always disables the
            // keystone panel and sets the general tooltip.
            if (enabled && isKeystoneDisabledViaWarpBoard()) {
                getKeystonePanel().setEnabled(false);
                getKeystonePanel()
                        .setToolTipText(translationCore.translate("msg.keystone.disabled.due.to.warp.board"));
            } else {
                getKeystonePanel().setEnabled(enabled);
                getKeystonePanel().setToolTipText(translationCore.translate("msg.keystone.functionality"));
            }
        }
    }

    /**
     * Defaults to false, so keystone follows the enabled flag unless a subclass overrides this.
     */
    protected boolean isKeystoneDisabledViaWarpBoard() {
        return false;
    }

    @Override
    public void cleanUp() {
        // Checking the fields before calling the getters keeps cleanup from building panels only
        // to clean them up.
        if (isUIInitialized()) {
            if (blankingPanel != null) {
                getBlankingManipulationPanel().cleanUp();
            }
            if (scenergixPanel != null) {
                getScenergixManipulationPanel().cleanUp();
            }
            if (lensPanel != null) {
                getLensControlPanel().cleanUp();
            }
            if (patternPanel != null) {
                getLensPatternSelectionPanel().cleanUp();
            }
            if (gammaPanel != null) {
                getGammaPanel().cleanUp();
            }
            if (isColorSelectionSupported() && colorSelectionPanel != null) {
                getColorSelectionPanel().cleanUp();
            }
            if (isKeystoneSupported() && keystonePanel != null) {
                getKeystonePanel().cleanUp();
            }
        }
    }

}
