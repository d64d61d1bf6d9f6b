/*
 * Builds a projector installation tab that stacks image orientation, lamp settings, CLO control
 * and lamp runtime panels in one GridBagLayout column. Nothing is built in the constructor:
 * onSelected sizes the tab and queues a lazy-loading runnable on the Swing event queue, and
 * doLazyInitUI lays out the rows. refreshFromHardware reads each lamp setting into the default
 * LampDataObject of projectorDAO, and refreshUI copies those values into the output labels and the
 * runtime panel. Child panels are created on first use by their getters and bound to the current
 * projectorDAO, which setDevice can replace.
 */
package com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.xlm.XLMProjectorPlugin;
import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.xlm.readwriter.XLMLampReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.ui.lamps.LampRunTimePanel;
import com.ralletor.ptoolset.core.ui.projector.ImageOrientationPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class InstallationCategoryChooser extends AbstractDeviceCategoryChooserComponent {

    private static final long serialVersionUID = -2563674370428844758L;
    private static Translator translator = Translator.getInstanceFor(XLMProjectorPlugin.class);

    /**
     * Declared with the abstract projector type so setDevice can swap in any
     * AbstractProjectorDataObject, although the constructor accepts only the XLM type.
     */
    private AbstractProjectorDataObject projectorDAO;

    /**
     * Null until the matching getter first runs; setDevice and cleanUp check for this to avoid
     * creating panels as a side effect.
     */
    private CLOControlPanel cloControlPanel = null;
    private ImageOrientationPanel orientationPanel = null;

    // Lamp Information Panel
    private JLabel lampSerialNbrOutput;
    /**
     * These output labels are created in getSettingsPanel, so they stay null until doLazyInitUI
     * has run, and refreshUI dereferences them directly.
     */
    private JLabel lampArticleNbrOutput;
    private JLabel lampNominalPowerOutput;
    private JLabel lampActualPowerOutput;
    private LampRunTimePanel lampRuntimePanel;

    /**
     * Pixel insets: leftInset01 indents the caption column from the border, leftInset02 separates
     * the value column from its caption, and topInset spaces the rows.
     */
    private int leftInset01 = 40;
    private int leftInset02 = 30;
    private int topInset = 4;

    /**
     * Only stores the data object; all components are built later on the lazy path.
     */
    public InstallationCategoryChooser(XLMProjectorDataObject aDAO) {
        super(translator.translate("installation tab"));
        this.projectorDAO = aDAO;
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
        this.setLayout(new GridBagLayout());
        // Pre-incrementing row makes the four rows occupy gridy 1 to 4.
        int row = 0;
        // ROW: image orientation
        this.add(getImageOrientationPanel(), new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // ROW: lamp settings
        this.add(getSettingsPanel(), new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // ROW: cLO control
        this.add(getCLOControlPanel(), new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // ROW: lamp runtime (expands vertically)
        this.add(getLampRunTimePanel(), new GridBagConstraints(0, ++row, 1, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        // visual feedback for power state
        setUIPowered(!projectorDAO.isDeviceInStandby());
    }
    
    /**
     * Each call builds a fresh panel and replaces all four output label fields, so refreshUI
     * always writes to the labels of the most recently built panel.
     */
    private JPanel getSettingsPanel(){
        JPanel settingsPanel = new JPanel(new GridBagLayout());
        settingsPanel.setOpaque(false);
        settingsPanel.setBorder(BorderFactory.createTitledBorder(translator.translate("Lamp settings")));
        
        JLabel lampSerialNbr = new JLabel(translator.translate("serial number"));
        JLabel lampArticleNbr = new JLabel(translator.translate("article number"));
        JLabel lampNominalPower = new JLabel(translator.translate("nominal power"));
        JLabel lampActualPower = new JLabel(translator.translate("actual power"));
        
        lampSerialNbrOutput = new JLabel();
        lampArticleNbrOutput = new JLabel();
        lampNominalPowerOutput = new JLabel();
        lampActualPowerOutput = new JLabel();
        
        int row = 0;
        // Captions go in grid column 1 and values in column 2, starting at row 1.
        row++; 
        // Serial number
        settingsPanel.add(lampSerialNbr, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(topInset, leftInset01, 0, 0), 0, 0));
        settingsPanel.add(lampSerialNbrOutput, new GridBagConstraints(2, row, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(topInset, leftInset02, 0, 0), 0, 0));
        row++;
        // Article number
        settingsPanel.add(lampArticleNbr, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(topInset, leftInset01, 0, 0), 0, 0));
        settingsPanel.add(lampArticleNbrOutput, new GridBagConstraints(2, row, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(topInset, leftInset02, 0, 0), 0, 0));
        row++;
        // Nominal power
        settingsPanel.add(lampNominalPower, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(topInset, leftInset01, 0, 0), 0, 0));
        settingsPanel.add(lampNominalPowerOutput, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(topInset, leftInset02, 0, 0), 0, 0));
        row++;
        // Actual power
        settingsPanel.add(lampActualPower, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(topInset, leftInset01, 7, 0), 0, 0));
        // Only this value cell has weights, so any extra space in the settings panel goes to it
        // rather than spreading the rows apart.
        settingsPanel.add(lampActualPowerOutput, new GridBagConstraints(2, row, 1, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST,
                GridBagConstraints.VERTICAL, new Insets(topInset, leftInset02, 7, 0), 0, 0));
        
        return settingsPanel;
    }
    
    /**
     * Lazily created once and reused, so refreshUI always updates the instance already added to
     * the layout.
     */
    private LampRunTimePanel getLampRunTimePanel() {
        if (lampRuntimePanel == null) {
            lampRuntimePanel = new LampRunTimePanel();
        }
        return lampRuntimePanel;
    }

    private ImageOrientationPanel getImageOrientationPanel() {
        if (orientationPanel == null) {
            orientationPanel = new ImageOrientationPanel(projectorDAO);
        }
        return orientationPanel;
    }

    private CLOControlPanel getCLOControlPanel() {
        if (cloControlPanel == null) {
            // The CLO panel is bound to the lamp configuration of whichever data object is current
            // at creation; setDevice rebinds it later.
            cloControlPanel = new CLOControlPanel(projectorDAO.getLampConfigurationDAO());
        }
        return cloControlPanel;
    }

    @Override
    public void onSelected() {
        // The preferred size is set before the loader is queued, so the tab keeps its fixed size
        // while it is empty.
        setLazyDimension();
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
        SwingUtilities.invokeLater(lazyLoad);
    }

    @Override
    public void onUnselected() {
    }

    @Override
    public boolean isMultiSelectModePossible() {
        return false;
    }

    @Override
    public void adaptUIEnabled(boolean aPowerState, boolean aIsEMPState) {
        // Only the power state matters here; aIsEMPState has no effect on either panel.
        getCLOControlPanel().setEnabled(aPowerState);
        getImageOrientationPanel().setEnabled(aPowerState);
    }

    @Override
    public void setDevice(AbstractDeviceDataObject aPlayerDAO) {
        // Calling the getters here would create the child panels early, so only the panels that
        // already exist are rebound; the others are built later from the new projectorDAO.
        projectorDAO = (AbstractProjectorDataObject) aPlayerDAO;
        if (cloControlPanel != null) {
            cloControlPanel.setLampConfiguration(projectorDAO.getLampConfigurationDAO());
        }
        if (orientationPanel != null) {
            orientationPanel.setProjector(projectorDAO);
        }
    }

    @Override
    public void setUIEnabled(boolean isEnabled) {
        // Unlike setDevice, these getters create the child panels if they do not exist yet.
        getCLOControlPanel().setEnabled(isEnabled);
        getImageOrientationPanel().setEnabled(isEnabled);
    }

    @Override
    public void refreshUI() {
        getCLOControlPanel().refreshUI();
        getImageOrientationPanel().refreshUI();
        // Shows whatever the default lamp currently holds, which is what the last
        // refreshFromHardware stored; nothing is read from the device here.
        LampDataObject lampDAO = projectorDAO.getLampConfigurationDAO().getDefaultLamp();
        // Serial number
        lampSerialNbrOutput.setText(lampDAO.getSerialNumber());
        // Article number
        lampArticleNbrOutput.setText(lampDAO.getArticleNumber());
        // Nominal power
        lampNominalPowerOutput.setText(lampDAO.getNominalPower()+" Watt");
        // Actual power
        lampActualPowerOutput.setText(lampDAO.getActualPower()+" Watt");
                
        getLampRunTimePanel().setLampStrikes(lampDAO.getStrikes());
        // Remaining time is only computed when a positive maximum is known; with a maximum of 0 it
        // stays 0. For example, a maximum of 2000 and a runtime of 500 give 1500, and a runtime
        // above the maximum gives a negative value.
        int remaining = 0;
        if (lampDAO.getRuntimeMax() > 0)
            remaining = lampDAO.getRuntimeMax() - lampDAO.getRuntime();
        getLampRunTimePanel().setLampRuntime(lampDAO.getRuntime(), remaining);
    }

    @Override
    public void refreshFromHardware() {
        getCLOControlPanel().refreshFromHardware();
        getImageOrientationPanel().refreshFromHardware();
        // Each key is read through a new read writer into the same lamp object, one setting per
        // call.
        LampDataObject lampDAO = projectorDAO.getLampConfigurationDAO().getDefaultLamp();
        // Every read has its own try block, so a connection failure on one key is logged and the
        // remaining keys are still read.
        try {
            XLMLampReadWriter rw = new XLMLampReadWriter();
            rw.readLampSettings(lampDAO, "lamp.serial.number");
        } catch (ConnectionException e) {
            getLogger().error("Error while getting serial number.", e);
        }
        try {
            XLMLampReadWriter rw = new XLMLampReadWriter();
            rw.readLampSettings(lampDAO, "lamp.article.number");
        } catch (ConnectionException e) {
            getLogger().error("Error while getting article number.", e);
        }
        try {
            XLMLampReadWriter rw = new XLMLampReadWriter();
            rw.readLampSettings(lampDAO, "lamp.power.actual");
        } catch (ConnectionException e) {
            getLogger().error("Error while getting actual power.", e);
        }
        try {
            XLMLampReadWriter rw = new XLMLampReadWriter();
            rw.readLampSettings(lampDAO, "lamp.power.nominal");
        } catch (ConnectionException e) {
            getLogger().error("Error while getting nominal power.", e);
        }
        try {
            XLMLampReadWriter rw = new XLMLampReadWriter();
            rw.readLampSettings(lampDAO, "lamp.runtime");
        } catch (ConnectionException e) {
            getLogger().error("Error while getting lamp runtime.", e);
        }
        try {
            XLMLampReadWriter rw = new XLMLampReadWriter();
            rw.readLampSettings(lampDAO, "lamp.runtime.max");
        } catch (ConnectionException e) {
            getLogger().error("Error while getting lamp runtime max.", e);
        }
        try {
            XLMLampReadWriter rw = new XLMLampReadWriter();
            rw.readLampSettings(lampDAO, "lamp.strikes");
        } catch (ConnectionException e) {
            getLogger().error("Error while getting lamp strikes.", e);
        }
        // Logs the runtime figures that refreshUI will use for the remaining-time calculation.
        getLogger().debug("runtime: " +lampDAO.getRuntime());
        getLogger().debug("runtimeMax: " +lampDAO.getRuntimeMax());
        getLogger().debug("strikes: " +lampDAO.getStrikes());

    }

    @Override
    public void cleanUp() {
        // Before lazy initialization the getters would create child panels only to clean them up,
        // so cleanup is skipped then.
        if (isUIInitialized()) {
            getCLOControlPanel().cleanUp();
            getImageOrientationPanel().cleanUp();
        }
    }
}
