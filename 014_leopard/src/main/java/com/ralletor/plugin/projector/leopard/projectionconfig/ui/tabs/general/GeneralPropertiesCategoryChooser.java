package com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.projector.leopard.LeopardConstants;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.UIUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * General tab of a Leopard projector: its identity (name, type, serial number, software), the
 * basic controls (lamp, shutter, text) and the buttons for the advanced controls and maintenance.
 */
public class GeneralPropertiesCategoryChooser extends AbstractDeviceCategoryChooserComponent {

    private static final long serialVersionUID = 1L;

    private static Translator translator = Translator.getInstanceFor(LeopardProjectorPlugin.class);

    private ConfigurationPanel baseConfigPanel;
    private LeopardProjectorDataObject projectorDAO;

    private LeopardControlPanel controlPanel;
    /**
     * Built with the object rather than in doLazyInitUI, so refreshUI can fill them even before
     * the tab is laid out.
     */
    private JTextField nameOutput = createOutput();
    private JTextField typeOutput = createOutput();
    private JTextField serialOutput = createOutput();
    private JTextField softwareOutput = createOutput();
    private JButton advancedControlTrigger;
    private JButton maintenanceTrigger;

    public GeneralPropertiesCategoryChooser(LeopardProjectorDataObject projectorDAO, ConfigurationPanel panel) {
        super(translator.translate("General settings"));
        this.projectorDAO = projectorDAO;
        this.baseConfigPanel = panel;
    }

    private static JTextField createOutput() {
        // The width comes from the fixed preferred size of 180 by 24 pixels, not from the 30
        // columns. The field is read-only because it only shows what the projector reported.
        JTextField field = new JTextField(30);
        field.setPreferredSize(new Dimension(180, 24));
        field.setEditable(false);
        return field;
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
        setLayout(new GridBagLayout());
        JPanel idPanel = new JPanel(new GridBagLayout());
        idPanel.setOpaque(false);
        // Labels and outputs are paired by index, and row i holds label i and output i. Both
        // arrays must keep the same order, and outputs needs at least as many entries as labels.
        String[] labels = { "Projector name", "Projector type", "Serial number", "Projector software" };
        JTextField[] outputs = { nameOutput, typeOutput, serialOutput, softwareOutput };
        for (int i = 0; i < labels.length; i++) {
            idPanel.add(new JLabel(translator.translate(labels[i])), new GridBagConstraints(0, i, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
            idPanel.add(outputs[i], new GridBagConstraints(1, i, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        }

        Dimension buttonDimension = new Dimension(150, 40);
        advancedControlTrigger = new JButton(translator.translate("button advanced control"));
        advancedControlTrigger.setPreferredSize(buttonDimension);
        advancedControlTrigger.addActionListener(e -> doAdvancedControl());
        maintenanceTrigger = new JButton(translator.translate("button maintenance"), ImageLoader.getImageIcon("/images/general/wrench.png"));
        maintenanceTrigger.setPreferredSize(buttonDimension);
        maintenanceTrigger.addActionListener(e -> doMaintenance());
        JPanel buttons = new JPanel(new GridBagLayout());
        buttons.setOpaque(false);
        buttons.add(advancedControlTrigger, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        buttons.add(maintenanceTrigger, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 6, 0, 0), 0, 0));

        // Three rows: identity, controls, buttons. Only the buttons row has weight, so any
        // leftover height goes below the buttons, which stay at the top of their cell.
        add(idPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
        add(getControlPanel(), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        add(buttons, new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        // Asks for the unpowered state here. refreshUI later sets the real state from standby.
        setUIPowered(false);
    }

    private LeopardControlPanel getControlPanel() {
        // Created on first use, by the layout or by a refresh, whichever comes first. setDevice
        // passes a new projector on only once it exists.
        if (controlPanel == null) {
            controlPanel = new LeopardControlPanel(projectorDAO);
            // a lamp, shutter or text switch re-reads the tab, so its buttons follow the new state
            controlPanel.addListener(sourceID -> onSelected());
        }
        return controlPanel;
    }

    /** The model name, else the retrieved type, else the device type shown as the series name. */
    private String getProjectorTypeModel() {
        String type = projectorDAO.getModelNameSetting();
        if (type == null || type.trim().length() == 0) {
            type = projectorDAO.getRetrievedType();
        }
        // The generic Leopard type id, in any case, is not a model name and is also replaced. For
        // example, an empty model name with a retrieved type equal to PROJECTOR_TYPE_LEOPARD shows
        // DEVICE_DISPLAY_NAME.
        if (type == null || type.trim().length() == 0 || type.equalsIgnoreCase(LeopardProjectorDataObject.PROJECTOR_TYPE_LEOPARD)) {
            type = LeopardConstants.DEVICE_DISPLAY_NAME;
        }
        return type;
    }

    /** The advanced controls (auto power, no signal color, menu, language) in a modal dialog. */
    private void doAdvancedControl() {
        // Modal (true): setVisible blocks until the dialog is closed. Each opening gets a new
        // panel.
        CustomizableButtonDialog dialog = new CustomizableButtonDialog(Framework.getParentFrame(),
                translator.translate("advanced projector control title"), true);
        dialog.add(new LeopardAdvancedControlPanel(projectorDAO));
        dialog.setButtons(CustomizableButtonDialog.CLOSE);
        dialog.pack();
        dialog.setResizable(false);
        UIUtils.center(dialog, Framework.getParentFrame());
        dialog.setVisible(true);
    }

    private void doMaintenance() {
        LeopardMaintenanceDialog dialog = new LeopardMaintenanceDialog(projectorDAO);
        UIUtils.center(dialog, Framework.getParentFrame());
        dialog.setVisible(true);
    }

    @Override
    public void onSelected() {
        setLazyDimension();
        // The size is set first, and the reload is queued for the event thread instead of running
        // inside this call.
        SwingUtilities.invokeLater(new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false));
    }

    @Override
    public void onUnselected() {
    }

    @Override
    public boolean isMultiSelectModePossible() {
        return true;
    }

    @Override
    public void adaptUIEnabled(boolean powered, boolean multiSelection) {
        // Enables the whole configuration panel whatever powered and multiSelection are. The state
        // of each control is set by setUIPowered.
        baseConfigPanel.setEnabled(true);
    }

    @Override
    public void setDevice(AbstractDeviceDataObject dao) {
        // Only Leopard data objects may be passed. Any other type throws ClassCastException.
        projectorDAO = (LeopardProjectorDataObject) dao;
        if (controlPanel != null) {
            controlPanel.setProjector(projectorDAO);
        }
    }

    /** Controls work only when powered; maintenance only on a working connection without error. */
    @Override
    public void setUIPowered(boolean isPowered) {
        // The buttons are null until doLazyInitUI has run.
        if (!isUIInitialized()) {
            return;
        }
        advancedControlTrigger.setEnabled(isPowered);
        getControlPanel().setEnabled(isPowered);
        boolean foundError = projectorDAO.getSettingAsBoolean(LeopardConstants.FOUND_ERROR);
        // Maintenance ignores power. It needs a connected device whose connection reports OK and
        // no FOUND_ERROR flag.
        maintenanceTrigger.setEnabled(projectorDAO.isDeviceConnected() && projectorDAO.isDeviceConnectionOK() && !foundError);
    }

    @Override
    public void setUIEnabled(boolean isEnabled) {
    }

    @Override
    public void refreshUI() {
        // Standby counts as unpowered. Power state comes first, then the control panel, then the
        // identity fields.
        setUIPowered(!projectorDAO.isDeviceInStandby());
        getControlPanel().refreshUI();
        nameOutput.setText(projectorDAO.getName());
        typeOutput.setText(getProjectorTypeModel());
        serialOutput.setText(projectorDAO.getSerial());
        softwareOutput.setText(projectorDAO.getSoftwareVersionSetting());
    }

    @Override
    public void refreshFromHardware() {
        try {
            // Without a standby answer nothing else is read, and the shown values stay as they
            // were.
            projectorDAO.checkDeviceInStandby();
        } catch (ConnectionException e) {
            getLogger().debug("Could not get standby status: " + e.getMessage());
            return;
        }
        // Each setting is read on its own: a failure is logged and the remaining settings are
        // still read.
        for (String setting : new String[] { "serial", "model.name", "sw.version" }) {
            try {
                ApplyFactory.getInstance().retrieve(projectorDAO, setting);
            } catch (Exception e) {
                getLogger().error("Failed to retrieve '" + setting + "' data.", e);
            }
        }
        getControlPanel().refreshFromHardware();
    }

    @Override
    public void cleanUp() {
        // Only a panel that was created is cleaned up. getControlPanel would build one here just
        // to dispose of it.
        if (controlPanel != null) {
            controlPanel.cleanUp();
        }
    }
}
