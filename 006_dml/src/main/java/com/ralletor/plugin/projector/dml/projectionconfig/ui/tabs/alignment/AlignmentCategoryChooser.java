/*
 * Builds a lazily loaded alignment tab for a DML projector. The tab lays out lens control, pattern
 * selection, pan and tilt, optical dimming, optional keystone and white peaking, blanking and
 * scenergix panels in a two-column grid. onSelected queues the lazy loading runnable, while
 * doLazyInitUI creates the child panels that the enable, refresh and clean-up methods then drive.
 * All panels read from the shared projector field, which setDevice can swap. setDevice rebinds the
 * existing panels only once the UI is initialized. The keystone and white peaking fields stay null
 * unless the projector reported support at init time, so every method that touches them tests for
 * null first.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.PatternSelectionPanel;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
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

public class AlignmentCategoryChooser extends AbstractDeviceCategoryChooserComponent
{
    private static final long serialVersionUID = -318843308761610054L;
    /**
     * One static translator is shared by all instances and supplies the tab title and the
     * translated border texts.
     */
    private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

    /**
     * The title is translated once, when the class loads, and passed to the superclass
     * constructor.
     */
    public static final String TITLE = translator.translate("Alignment");

    /**
     * This is the device every child panel is built from and rebound to; only the constructor and
     * setDevice assign it.
     */
    private DMLDataObject projector = null;
    private DMLLensControlPanel dmlLensControlPanel;
    private PatternSelectionPanel patternSelectionPanel;
    private PanAndTiltPanel panAndTiltPanel;

    private KeystonePanel keystonePanel;
    private OpticalDimmingPanel optDimmingPanel;
    private WhitePeakingPanel whitePeakingPanel;

    private BlankingManipulationPanel blankingPanel;
    private ScenergixManipulationPanel scenergixPanel;

    /**
     * Constructor
     *
     * @param dao
     */
    public AlignmentCategoryChooser(DMLDataObject dao)
    {
        super(TITLE);
        this.projector = dao;
    }

    @Override
    protected boolean isLazyLoaded()
    {
        // Returning true marks the tab as lazily loaded, so the constructor only stores the
        // projector and the panels are built later in doLazyInitUI.
        return true;
    }

    @Override
    public void setLazyDimension()
    {
        // Every tab uses the same fixed preferred size from ConfigurationPanel, so switching tabs
        // does not resize the window.
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    @Override
    public void doLazyInitUI()
    {
        ProjectorAlignmentDataObject alignDAO = projector.getAlignmentDAO();
        setLayout(new GridBagLayout());

        // row is pre-incremented, so the first row is 1. With both optional panels present, the
        // rows are lens/pattern 1, pan and tilt 2, dimming 3, keystone 4, white peaking 5,
        // blanking 6 and scenergix 7. Without them, blanking and scenergix move up to 4 and 5.
        int row = 0;

        // lens control panel
        dmlLensControlPanel = new DMLLensControlPanel(projector.getLensDAO());
        add(dmlLensControlPanel, new GridBagConstraints(0, ++row, 1, 1, 0.5, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // pattern selection panel

        patternSelectionPanel = new PatternSelectionPanel(projector);
        patternSelectionPanel.setBorder(new TitledBorder(translator.translate("Alignment patterns")));
        // This reuses row without incrementing it, so the pattern panel sits beside the lens panel
        // in column 1, and each takes half the width (weightx 0.5).
        add(patternSelectionPanel, new GridBagConstraints(1, row, 1, 1, 0.5, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Pan and Tilt panel
        panAndTiltPanel = new PanAndTiltPanel(projector);
        // From here on, each panel spans both columns (gridwidth 2) on its own row.
        add(panAndTiltPanel, new GridBagConstraints(0, ++row, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Optical Dimming panel
        optDimmingPanel = new OpticalDimmingPanel(projector);
        add(optDimmingPanel, new GridBagConstraints(0, ++row, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Support is checked only here, so a device set later through setDevice never adds or
        // removes the keystone or white peaking panels.
        if (projector.getAlignmentDAO().isKeystoneSupported())
        {
            keystonePanel = new KeystonePanel(alignDAO);
            add(keystonePanel, new GridBagConstraints(0, ++row, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        if (alignDAO.getWhitePeakingControlAvailability())
        {
            whitePeakingPanel = new WhitePeakingPanel(projector);
            add(whitePeakingPanel, new GridBagConstraints(0, ++row, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }

        // Blanking and scenergix panels are both built from the projector resolution and its
        // alignment data object, which setDevice later replaces.
        blankingPanel = new BlankingManipulationPanel(projector.getProjectorResolution(), projector.getAlignmentDAO());
        scenergixPanel = new ScenergixManipulationPanel(projector.getProjectorResolution(), projector.getAlignmentDAO());

        add(blankingPanel, new GridBagConstraints(0, ++row, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // The last row takes up any remaining space.
        add(scenergixPanel, new GridBagConstraints(0, ++row, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // The initial enabled state follows whether the device is currently connected.
        setUIEnabled(projector.isDeviceConnected());
    }

    @Override
    public void onSelected()
    {
        setLazyDimension();
        // The lazy loading runnable for this tab and the current projector is posted with
        // invokeLater, so onSelected returns before it runs on the Swing event thread.
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projector, false);
        SwingUtilities.invokeLater(lazyLoad);
    }

    @Override
    public void onUnselected()
    {
    }

    @Override
    public boolean isMultiSelectModePossible()
    {
        return false;
    }

    @Override
    public void adaptUIEnabled(boolean powered, boolean multiSelecton)
    {
        // enable all panels
        blankingPanel.setEnabled(powered);
        // The multiSelecton flag is ignored; every created panel simply follows the powered flag.
        scenergixPanel.setEnabled(powered);
        dmlLensControlPanel.setEnabled(powered);
        patternSelectionPanel.setEnabled(powered);
        if (keystonePanel != null)
        {
            keystonePanel.setEnabled(powered);
        }
        optDimmingPanel.setEnabled(powered);
        if (whitePeakingPanel != null)
        {
            whitePeakingPanel.setEnabled(powered);
        }
    }

    @Override
    public void setDevice(AbstractDeviceDataObject dao)
    {
        if (dao instanceof DMLDataObject)
        {
            this.projector = (DMLDataObject) dao;
            // Before initialization, only the field changes, and doLazyInitUI later reads the new
            // projector. After initialization, each existing panel is pointed at the new device or
            // at its alignment or lens data object.
            if (this.isUIInitialized())
            {
                blankingPanel.setProjectorAlignmentDataObject(projector.getAlignmentDAO());
                scenergixPanel.setProjectorAlignmentDataObject(projector.getAlignmentDAO());
                dmlLensControlPanel.setDao(projector.getLensDAO());
                patternSelectionPanel.setProjector(projector);
                optDimmingPanel.setProjector(projector);
                if (whitePeakingPanel != null)
                {
                    whitePeakingPanel.setProjector(projector);
                }
                if (keystonePanel != null)
                {
                    keystonePanel.setProjector(projector);
                }
            }
        }
    }

    @Override
    public void setUIEnabled(boolean enabled)
    {
        dmlLensControlPanel.setEnabled(enabled);
        patternSelectionPanel.setEnabled(enabled);
        // Like the other methods this tests the keystone panel for null, since it exists only when
        // the projector at init reported support.
        if (keystonePanel != null)
        {
            keystonePanel.setEnabled(enabled);
        }
        optDimmingPanel.setEnabled(enabled);
        if (whitePeakingPanel != null)
        {
            whitePeakingPanel.setEnabled(enabled);
        }
        blankingPanel.setEnabled(enabled);
        scenergixPanel.setEnabled(enabled);
        // After the enabled state changes, the scenergix panel is redrawn.
        scenergixPanel.refreshUI();
    }

    @Override
    public void refreshUI()
    {
        blankingPanel.refreshUI();
        scenergixPanel.refreshUI();
        optDimmingPanel.refreshUI();
        if (whitePeakingPanel != null)
        {
            whitePeakingPanel.refreshUI();
        }
        if (keystonePanel != null)
        {
            keystonePanel.refreshUI();
        }
        // The pattern panel is not refreshed itself; instead, it is set to the projector's current
        // test pattern.
        patternSelectionPanel.setPattern(projector.getTestPattern());

        // The enabled state is reapplied last, from the connection state, after all panels have
        // been refreshed.
        setUIEnabled(projector.isDeviceConnected());
    }

    @Override
    public void refreshFromHardware()
    {
        // Only blanking, scenergix, dimming and the optional panels are asked to reread device
        // values; the lens and pattern panels are not.
        blankingPanel.refreshFromHardware();
        scenergixPanel.refreshFromHardware();
        optDimmingPanel.refreshFromHardware();
        if (whitePeakingPanel != null)
        {
            whitePeakingPanel.refreshFromHardware();
        }
        if (keystonePanel != null)
        {
            keystonePanel.refreshFromHardware();
        }

    }

    @Override
    public void cleanUp()
    {
        // The guard is needed because, before doLazyInitUI runs, the panel fields are still null.
        if (this.isUIInitialized())
        {
            blankingPanel.cleanUp();
            scenergixPanel.cleanUp();
            optDimmingPanel.cleanUp();
            dmlLensControlPanel.cleanUp();
            patternSelectionPanel.cleanUp();
            if (keystonePanel != null)
            {
                keystonePanel.cleanUp();
            }
            if (whitePeakingPanel != null)
            {
                whitePeakingPanel.cleanUp();
            }
        }
    }
}
