package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.config.ui.control.ProjectorBasicControlPanel;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.UIUtils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * General tab of an RLMW projector: name, type, serial number and software version, the lamp,
 * shutter and text controls, and the buttons to the advanced control and maintenance dialogs.
 */
public class GeneralPropertiesCategoryChooser extends AbstractDeviceCategoryChooserComponent {

    private static final long serialVersionUID = 1L;

    private static Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);

    private final ConfigurationPanel baseConfigPanel;
    private RLMWProjectorDataObject rlmwProjectorDAO;

    private JPanel idPanel;
    private ProjectorBasicControlPanel controlPanel;
    private JTextField projectorNameOutput;
    private JTextField projectorTypeOutput;
    private JTextField projectorSerialNbrOutput;
    private JTextField projectorSoftwareVersionOutput;
    private JButton advancedControlTrigger;
    private JButton maintenanceTrigger;

    private final Dimension outputDimension = new Dimension(180, 24);
    private final Dimension buttonDimension = new Dimension(150, 40);

    public GeneralPropertiesCategoryChooser(RLMWProjectorDataObject rlmwProjectorDAO, ConfigurationPanel panel) {
        super(translator.translate("General settings"));
        this.rlmwProjectorDAO = rlmwProjectorDAO;
        this.baseConfigPanel = panel;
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
        add(getIDPanel(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        add(getControlPanel(), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 0, 0), 0, 0));
        JPanel advancedPanel = new JPanel(new GridBagLayout());
        advancedPanel.setOpaque(false);
        advancedPanel.add(getAdvancedControlButton(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        advancedPanel.add(getMaintenanceButton(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 6, 0, 0), 0, 0));
        add(advancedPanel, new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 0, 0), 0, 0));
        // The tab starts disabled; the first refreshUI enables it according to the projector's
        // state.
        setUIPowered(false);
    }

    private JPanel getIDPanel() {
        if (idPanel == null) {
            idPanel = new JPanel(new GridBagLayout());
            idPanel.setOpaque(false);
            String[] labels = { "Projector name", "Projector type", "Serial number", "Projector software" };
            // The assignments inside the array create the four fields. The array order must match
            // the labels, because row n pairs labels[n] with outputs[n].
            JTextField[] outputs = { getOutput(projectorNameOutput = new JTextField(30)),
                    getOutput(projectorTypeOutput = new JTextField(30)), getOutput(projectorSerialNbrOutput = new JTextField(30)),
                    getOutput(projectorSoftwareVersionOutput = new JTextField(30)) };
            for (int row = 0; row < labels.length; row++) {
                idPanel.add(new JLabel(translator.translate(labels[row])), new GridBagConstraints(0, row, 1, 1, 0, 0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
                idPanel.add(outputs[row], new GridBagConstraints(1, row, 2, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
            }
            // Shows the identification as it stands in the data object when the panel is built;
            // refreshUI updates it later.
            showIdentification();
        }
        return idPanel;
    }

    private JTextField getOutput(JTextField output) {
        output.setPreferredSize(outputDimension);
        output.setEditable(false);
        return output;
    }

    /** The model name read from the projector, else the retrieved type, else the device type. */
    private String getProjectorTypeModel() {
        // A blank or whitespace-only value counts as missing and falls through to the next source.
        String type = rlmwProjectorDAO.getModelNameSetting();
        if (type == null || type.trim().length() == 0) {
            type = rlmwProjectorDAO.getRetrievedType();
        }
        if (type == null || type.trim().length() == 0) {
            type = rlmwProjectorDAO.getType();
        }
        return type;
    }

    private void showIdentification() {
        projectorNameOutput.setText(rlmwProjectorDAO.getName());
        projectorTypeOutput.setText(getProjectorTypeModel());
        projectorSerialNbrOutput.setText(rlmwProjectorDAO.getSerial());
        projectorSoftwareVersionOutput.setText(rlmwProjectorDAO.getSoftwareVersionSetting());
    }

    private ProjectorBasicControlPanel getControlPanel() {
        if (controlPanel == null) {
            controlPanel = new ProjectorBasicControlPanel(rlmwProjectorDAO);
            // a lamp, shutter or text switch re-reads the tab, so its buttons follow the new state
            controlPanel.addListener(sourceID -> onSelected());
        }
        return controlPanel;
    }

    private JButton getAdvancedControlButton() {
        if (advancedControlTrigger == null) {
            advancedControlTrigger = new JButton(translator.translate("button advanced control"));
            advancedControlTrigger.setPreferredSize(buttonDimension);
            advancedControlTrigger.setToolTipText(translator.translate("button advanced control"));
            advancedControlTrigger.addActionListener(e -> doAdvancedControl());
        }
        return advancedControlTrigger;
    }

    private JButton getMaintenanceButton() {
        if (maintenanceTrigger == null) {
            maintenanceTrigger = new JButton(translator.translate("button maintenance"),
                    ImageLoader.getImageIcon("/images/general/wrench.png"));
            maintenanceTrigger.setPreferredSize(buttonDimension);
            maintenanceTrigger.setToolTipText(translator.translate("button maintenance"));
            maintenanceTrigger.addActionListener(e -> doMaintenance());
        }
        return maintenanceTrigger;
    }

    /** Shows the {@link RLMWAdvancedControlPanel} in a modal dialog with a close button. */
    private void doAdvancedControl() {
        // The wait cursor covers building the dialog. It is restored before setVisible because a
        // modal dialog blocks there until it is closed.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        CustomizableButtonDialog dialog = new CustomizableButtonDialog(Framework.getParentFrame(),
                translator.translate("advanced projector control title"), true) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onButtonPressed(int button) {
                // CLOSE is the only button, so any press closes.
                closeDialog();
            }

            @Override
            protected void onKeyPressed(int key) {
            }
        };
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setButtons(CustomizableButtonDialog.CLOSE);
        dialog.setLayout(new GridBagLayout());
        // A new control panel is built each time the dialog opens.
        dialog.add(new RLMWAdvancedControlPanel(rlmwProjectorDAO), new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        dialog.add(dialog.getButtonsPanel(), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));
        dialog.pack();
        dialog.setResizable(false);
        UIUtils.center(dialog, Framework.getParentFrame());
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        dialog.setVisible(true);
    }

    private void doMaintenance() {
        RLMWMaintenanceDialog dialog = new RLMWMaintenanceDialog(rlmwProjectorDAO);
        UIUtils.center(dialog, Framework.getParentFrame());
        dialog.setVisible(true);
    }

    @Override
    public void onSelected() {
        setLazyDimension();
        SwingUtilities.invokeLater(new RefreshablePanel_LazyLoadingThread(this, rlmwProjectorDAO, false));
    }

    @Override
    public void onUnselected() {
    }

    @Override
    public boolean isMultiSelectModePossible() {
        // Several projectors may be selected; adaptUIEnabled then turns off the buttons that serve
        // only one.
        return true;
    }

    @Override
    public void adaptUIEnabled(boolean powered, boolean multiSelection) {
        // As in setUIPowered: the advanced controls need a powered projector, maintenance a
        // connection without setup error; neither serves several selected projectors.
        getAdvancedControlButton().setEnabled(powered && !multiSelection);
        getMaintenanceButton().setEnabled(!multiSelection && rlmwProjectorDAO.isDeviceConnected()
                && rlmwProjectorDAO.isDeviceConnectionOK() && !rlmwProjectorDAO.getSettingAsBoolean("found.error"));
        // The surrounding configuration panel is enabled whatever the selection.
        baseConfigPanel.setEnabled(true);
    }

    @Override
    public void setDevice(AbstractDeviceDataObject dao) {
        // Unlike the other tabs, there is no type check: a non-RLMW device throws
        // ClassCastException. Before lazy init the device is only stored.
        rlmwProjectorDAO = (RLMWProjectorDataObject) dao;
        if (isUIInitialized()) {
            getControlPanel().setProjector(rlmwProjectorDAO);
        }
    }

    /** The advanced controls need a powered projector; maintenance a connection without setup error. */
    @Override
    public void setUIPowered(boolean isPowered) {
        getAdvancedControlButton().setEnabled(isPowered);
        // The lamp, shutter and text controls follow the connection, not power, so they stay
        // enabled in standby.
        getControlPanel().setEnabled(rlmwProjectorDAO.isDeviceConnected());
        boolean foundError = rlmwProjectorDAO.getSettingAsBoolean("found.error");
        getMaintenanceButton().setEnabled(rlmwProjectorDAO.isDeviceConnected() && rlmwProjectorDAO.isDeviceConnectionOK() && !foundError);
    }

    @Override
    public void setUIEnabled(boolean isEnabled) {
    }

    @Override
    public void refreshUI() {
        setUIPowered(!rlmwProjectorDAO.isDeviceInStandby());
        getControlPanel().refreshUI();
        showIdentification();
    }

    @Override
    public void refreshFromHardware() {
        try {
            // The result is not used. A ConnectionException from this call skips every read below.
            rlmwProjectorDAO.checkDeviceInStandby();
            for (String setting : new String[] { "serial", "model.name", "sw.version" }) {
                // Each setting is read on its own, so one failure does not stop the others.
                try {
                    ApplyFactory.getInstance().retrieve(rlmwProjectorDAO, setting);
                } catch (Exception e) {
                    getLogger().error("Failed to retrieve '" + setting + "' data.", e);
                }
            }
            getControlPanel().refreshFromHardware();
        } catch (ConnectionException e) {
            getLogger().debug("Could not get standby status: " + e.getMessage());
        }
    }

    @Override
    public void cleanUp() {
        // The control panel exists only after lazy init; calling getControlPanel before it would
        // create one just to clean it up.
        if (isUIInitialized()) {
            getControlPanel().cleanUp();
        }
    }
}
