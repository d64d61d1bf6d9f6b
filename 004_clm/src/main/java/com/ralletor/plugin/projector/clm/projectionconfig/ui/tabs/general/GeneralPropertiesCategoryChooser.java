/*
 * Builds the "General settings" tab for one projector: a read-only identity block (name, type,
 * serial, customer identifier with an edit button), the CLM general control panel, and two buttons
 * that open the advanced-control and maintenance dialogs. Construction only stores the data object
 * and the configuration panel; onSelected queues a lazy-loading runnable on the event thread, and
 * doLazyInitUI assembles the panels through memoizing getters that create each component once.
 * Enabled state follows the device's power, standby, connection and multi-select state through
 * setUIPowered, setUIEnabled and adaptUIEnabled. refreshFromHardware queries the device, while
 * refreshUI only copies data-object values into the fields.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.general;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLingualButton;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.ChangeCustomerIdAction;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class GeneralPropertiesCategoryChooser extends AbstractDeviceCategoryChooserComponent {
    private static final long serialVersionUID = 7207560201598489052L;

    /**
     * Shared by every instance and keyed to the plugin class; all labels, button texts and the tab
     * title are looked up through it.
     */
    private static Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);

    private ConfigurationPanel baseConfigPanel;
    /**
     * Replaced by setDevice; every getter and refresh method reads from whichever object is
     * current at the time of the call.
     */
    private AbstractProjectorDataObject projectorDAO;

    private JPanel idPanel;
    private CLMGeneralControlPanel controlPanel;
    private JPanel advancedPanel;

    private JTextField projectorSerialNbrInput;
    private JTextField projectorNameInput;
    private JTextField projectorTypeInput;
    private JTextField customerIDInput;

    private JButton changeCustomerID;
    private JButton advancedControlTrigger;
    private JButton maintenanceTrigger;

    /**
     * No Swing components are built here; they come into being through the getters, normally from
     * doLazyInitUI.
     */
    public GeneralPropertiesCategoryChooser(AbstractProjectorDataObject projectorDAO, ConfigurationPanel baseConfigPanel) {
        super(translator.translate("General settings"));

        this.projectorDAO = projectorDAO;
        this.baseConfigPanel = baseConfigPanel;
    }

    /**
     * Returning true marks this tab as built lazily, so its components are assembled in
     * doLazyInitUI rather than in the constructor.
     */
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
        // One column of stacked sections; row starts at 0 and is pre-incremented, so the first
        // section lands at gridy 1.
        setLayout(new GridBagLayout());

        int row = 0;

        JPanel idPanel = getIDPanel();
        add(idPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        CLMGeneralControlPanel generalControlPanel = getGeneralControlPanel();
        add(generalControlPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        JPanel advancedPanel = getAdvancedPanel();
        add(advancedPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

        // Empty filler with weights 1,1 takes all spare space, which keeps the three sections
        // packed at the top-left.
        JLabel label = new JLabel();
        add(label, new GridBagConstraints(0, ++row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // With false, setUIPowered enables controls only if the device reports connected and not
        // in standby, or partially if it is connected and in standby; when disconnected it changes
        // nothing.
        setUIPowered(false);
    }

    /**
     * Labels sit in column 0 and fields span columns 1–2, except the customer row, where the field
     * takes column 1 and the edit button column 2; a weighted empty label in column 3 pushes
     * everything left. The first row gets a top inset of 10, later rows 4, and the last row a
     * bottom inset of 10.
     */
    private JPanel getIDPanel() {
        if (idPanel == null) {
            idPanel = new JPanel(new GridBagLayout());

            JLabel projectorName = new JLabel(translator.translate("Projector name"));
            JLabel projectorType = new JLabel(translator.translate("Projector type"));
            JLabel projectorSerialNbr = new JLabel(translator.translate("Serial number"));
            JLabel customerID = new JLabel(translator.translate("Customer identifier"));

            int topInset = 10;
            int leftInset = 10;
            int normalInset = 4;

            int row = 0;
            idPanel.add(projectorName, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset, leftInset, 0, 0), 0, 0));
            idPanel.add(getProjectorNameInput(), new GridBagConstraints(1, row, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset, leftInset, 0, 0), 0, 0));

            idPanel.add(projectorType, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(normalInset, leftInset, 0, 0), 0, 0));
            idPanel.add(getProjectorTypeInput(), new GridBagConstraints(1, row, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(normalInset, leftInset, 0, 0), 0, 0));

            idPanel.add(projectorSerialNbr, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(normalInset, leftInset, 0, 0), 0, 0));
            idPanel.add(getProjectorSerialNbrInput(), new GridBagConstraints(1, row, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(normalInset, leftInset, 0, 0), 0, 0));

            idPanel.add(customerID, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(normalInset, leftInset, 10, 0), 0, 0));
            idPanel.add(getCustomerIDInput(), new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(normalInset, leftInset, 10, 0), 0, 0));
            idPanel.add(getChangeCustomerIDButton(), new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(normalInset, leftInset, 10, 0), 0, 0));
            idPanel.add(new JLabel(), new GridBagConstraints(3, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(normalInset, leftInset, 10, 0), 0, 0));
        }
        return idPanel;
    }

    /**
     * The identity fields are read-only, filled from the data object when first created and
     * updated afterwards only by refreshUI or the customer-ID button.
     */
    private JTextField getProjectorNameInput() {
        if (projectorNameInput == null) {
            projectorNameInput = new JTextField(projectorDAO.getName(), 30);
            projectorNameInput.setEditable(false);
        }
        return projectorNameInput;
    }

    private JTextField getProjectorTypeInput() {
        if (projectorTypeInput == null) {
            projectorTypeInput = new JTextField(projectorDAO.getRetrievedType(), 30);
            projectorTypeInput.setEditable(false);
        }
        return projectorTypeInput;
    }

    private JTextField getProjectorSerialNbrInput() {
        if (projectorSerialNbrInput == null) {
            projectorSerialNbrInput = new JTextField(projectorDAO.getSerial(), 30);
            projectorSerialNbrInput.setEditable(false);
        }
        return projectorSerialNbrInput;
    }

    private JTextField getCustomerIDInput() {
        if (customerIDInput == null) {
            // 26 columns instead of 30, since this field shares its row with the edit button.
            customerIDInput = new JTextField(projectorDAO.getCustomerIdentifier(), 26);
            customerIDInput.setEditable(false);
        }
        return customerIDInput;
    }

    private CLMGeneralControlPanel getGeneralControlPanel() {
        if (controlPanel == null) {
            // The cast throws ClassCastException unless the data object is a
            // CLMProjectorDataObject; the panel also receives this chooser.
            controlPanel = new CLMGeneralControlPanel((CLMProjectorDataObject) projectorDAO, this);
        }
        return controlPanel;
    }

    /**
     * Shared preferred size of 150×40 for the advanced-control and maintenance buttons.
     */
    private Dimension buttonDimension = new Dimension(150, 40);

    private JPanel getAdvancedPanel() {
        if (advancedPanel == null) {
            advancedPanel = new JPanel();
            advancedPanel.setLayout(new GridBagLayout());

            // East-anchored with a right inset of 10, while the maintenance button is
            // west-anchored with a left inset of 6, giving a 16-pixel gap between the two.
            advancedPanel.add(getAdvancedControlButton(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
            advancedPanel.add(getMaintenanceButton(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 0, 0), 0, 0));
        }
        return advancedPanel;
    }

    private JButton getAdvancedControlButton() {
        if (advancedControlTrigger == null) {
            advancedControlTrigger = new JButton(translator.translate("button advanced control"));
            advancedControlTrigger.setPreferredSize(buttonDimension);
            advancedControlTrigger.setToolTipText(translator.translate("button advanced control"));
            advancedControlTrigger.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doAdvancedMaintenance();
                }
            });
        }
        return advancedControlTrigger;
    }

    private JButton getMaintenanceButton() {
        if (maintenanceTrigger == null) {
            maintenanceTrigger = new JButton(translator.translate("button maintenance"), ImageLoader.getImageIcon("/images/general/wrench.png"));
            maintenanceTrigger.setPreferredSize(buttonDimension);
            maintenanceTrigger.setToolTipText(translator.translate("button maintenance"));
            maintenanceTrigger.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doMaintenance();
                }
            });
        }
        return maintenanceTrigger;
    }

    /**
     * A new dialog is built for the current data object on each click and centered before being
     * shown.
     */
    private void doAdvancedMaintenance() {
        CLMAdvancedControlDialog dialog = new CLMAdvancedControlDialog(projectorDAO);
        UIUtils.center(dialog);
        dialog.setVisible(true);
    }

    private void doMaintenance() {
        CLMMaintenanceDialog dialog = new CLMMaintenanceDialog(projectorDAO);
        UIUtils.center(dialog);
        dialog.setVisible(true);
    }

    private JButton getChangeCustomerIDButton() {
        if (changeCustomerID == null) {
            Icon icon = ImageLoader.getImageIcon("/images/general/edit_rename.gif");
            changeCustomerID = new MultiLingualButton(icon);
            // Button is sized to the icon plus 4 pixels each way, e.g. a 16×16 icon gives a 20×20
            // button.
            Dimension dim = new Dimension(icon.getIconWidth() + 4, icon.getIconHeight() + 4);
            changeCustomerID.setPreferredSize(dim);
            changeCustomerID.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    getLogger().debug("This should be handled by the super class");
                    // The action is invoked directly with a null event; once it returns, the field
                    // is reloaded from the data object so it shows whatever identifier the action
                    // left there.
                    ChangeCustomerIdAction action = new ChangeCustomerIdAction(projectorDAO, 15);
                    action.actionPerformed(null);
                    getCustomerIDInput().setText(projectorDAO.getCustomerIdentifier());
                }
            });
        }
        return changeCustomerID;
    }

    @Override
    public void onSelected() {
        // Preferred size is reset before the lazy load is queued; invokeLater runs the loader on
        // the event thread after pending events.
        setLazyDimension();
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
        SwingUtilities.invokeLater(lazyLoad);
    }

    @Override
    public void onUnselected() {
    }

    @Override
    public boolean isMultiSelectModePossible() {
        return true;
    }

    /**
     * Power rules are applied first; only when powered does multi-select mode toggle the identity
     * panel, the three buttons and the base configuration panel. JPanel.setEnabled does not
     * propagate to children, so the buttons are switched individually.
     */
    @Override
    public void adaptUIEnabled(boolean isPowered, boolean multiSelectMode) {
        setUIPowered(isPowered);
        if (isPowered) {
            if (multiSelectMode) {
                getIDPanel().setEnabled(false);
                getChangeCustomerIDButton().setEnabled(false);
                getAdvancedControlButton().setEnabled(false);
                getMaintenanceButton().setEnabled(false);
                baseConfigPanel.setEnabled(false);
            } else {
                getIDPanel().setEnabled(true);
                getChangeCustomerIDButton().setEnabled(true);
                getAdvancedControlButton().setEnabled(true);
                getMaintenanceButton().setEnabled(true);
                baseConfigPanel.setEnabled(true);
            }
            getGeneralControlPanel().setMultiSelectMode(multiSelectMode);
        }
    }

    /**
     * Only the control panel is told about the new device, and only once the UI exists; before
     * that, the getters pick up the new object on creation. Text fields are not updated here;
     * refreshUI does that.
     */
    public void setDevice(AbstractDeviceDataObject device) {
        projectorDAO = (AbstractProjectorDataObject) device;
        if (this.isUIInitialized()) {
            getGeneralControlPanel().setProjector(projectorDAO);
        }
    }

    @Override
    public void setUIPowered(boolean isPowered) {
        // Powered, or connected and not in standby: everything is enabled. Connected but in
        // standby: all but pattern selection is enabled. Disconnected and not powered: nothing
        // changes, so components keep their previous state.
        if (isPowered || (!projectorDAO.isDeviceInStandby() && projectorDAO.isDeviceConnected())) {
            getGeneralControlPanel().getProjectorBasicControlPanel().setEnabled(true);
            getGeneralControlPanel().getPatternSelectionPanel().setEnabled(true);
            getAdvancedControlButton().setEnabled(true);
            getMaintenanceButton().setEnabled(true);
            getChangeCustomerIDButton().setEnabled(true);
        } else if (projectorDAO.isDeviceInStandby() && projectorDAO.isDeviceConnected()) {
            getGeneralControlPanel().getProjectorBasicControlPanel().setEnabled(true);
            getGeneralControlPanel().getPatternSelectionPanel().setEnabled(false);
            getAdvancedControlButton().setEnabled(true);
            getMaintenanceButton().setEnabled(true);
            getChangeCustomerIDButton().setEnabled(true);
        }
    }

    @Override
    public void setUIEnabled(boolean isEnabled) {
        // The isEnabled argument is not consulted; only the connection state decides. Disconnected
        // disables all five controls, while connected re-enables just the basic control panel and
        // leaves the others as they were.
        if (!projectorDAO.isDeviceConnected()) {
            getGeneralControlPanel().getProjectorBasicControlPanel().setEnabled(false);
            getGeneralControlPanel().getPatternSelectionPanel().setEnabled(false);
            getAdvancedControlButton().setEnabled(false);
            getMaintenanceButton().setEnabled(false);
            getChangeCustomerIDButton().setEnabled(false);
        } else if (projectorDAO.isDeviceConnected()) {
            getGeneralControlPanel().getProjectorBasicControlPanel().setEnabled(true);
        }
    }

    @Override
    public void refreshUI() {
        // No hardware access here; the control panel is handed the current data object and the
        // four fields are reloaded from it.
        getGeneralControlPanel().refreshUI(projectorDAO);
        getProjectorNameInput().setText(projectorDAO.getName());
        getProjectorTypeInput().setText(projectorDAO.getRetrievedType());
        getProjectorSerialNbrInput().setText(projectorDAO.getSerial());
        getCustomerIDInput().setText(projectorDAO.getCustomerIdentifier());
    }

    @Override
    public void refreshFromHardware() {
        // On ConnectionException the powered state is left untouched and the refresh carries on
        // with the control panel and customer identifier.
        try {
            projectorDAO.checkDeviceInStandby();
            setUIPowered(!projectorDAO.isDeviceInStandby());
        } catch (ConnectionException e) {
            getLogger().debug("Could not get standby status");
        }

        getGeneralControlPanel().refreshFromHardware();

        // Any failure is logged at debug level and swallowed; the customer field itself is updated
        // later by refreshUI, not here.
        try {
            ApplyFactory.getInstance().retrieve(projectorDAO, "customer.identifier");
        } catch (Exception e) {
            getLogger().debug("Failed to retrieve customer Identifier");
        }
    }

    @Override
    public void cleanUp() {
        // controlPanel is used directly rather than through its getter, so cleanup never builds a
        // panel only to dispose of it; this relies on doLazyInitUI having created it.
        if (isUIInitialized()) {
            controlPanel.cleanUp();
        }
    }
}
