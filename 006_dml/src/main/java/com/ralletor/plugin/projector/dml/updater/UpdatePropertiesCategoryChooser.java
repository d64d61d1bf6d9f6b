/*
 * Builds the Swing update page for a DML projector. It shows the projector's retrieved type and
 * serial number as read-only fields, adds its Ethernet address when the link is Ethernet-based,
 * and adds buttons that start an update wizard for the embedded controller and, when a Hippotizer
 * EMP is attached, for that media player. The constructor accepts only a DMLDataObject and then
 * calls initUI, which stacks the general panel, the optional network panel and the button panel in
 * grid rows. Both buttons route to the private onUpdateNowPressed(device), which may re-read the
 * device type and then opens DMLUpdateDialog or DML_EMPUpdateDialog, or shows an error. The
 * buttons are created lazily and kept in fields so that setUIEnabled acts on the same instances
 * that sit in the panel.
 */
package com.ralletor.plugin.projector.dml.updater;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.flm.updater.AbstractUpdatePropertiesCategoryChooser;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.dao.DML_EMPDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractDigitalGoboEMPDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The CategoryChooser that allows us to trigger an update for the specified DML.
 *
 */
public class UpdatePropertiesCategoryChooser extends AbstractUpdatePropertiesCategoryChooser {

    private static final long serialVersionUID = -9138584860290456167L;

    /**
     * Static and shared by all instances; it supplies every label, title and error text, resolved
     * for DMLPlugin.
     */
    private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

    private JTextField projectorTypeOutput;

    private JTextField serialNbrOutput;

    private JTextField commAddressOutput;

    /**
     * Created once by getUpdateECButton and reused, so setUIEnabled changes the button that is
     * actually shown.
     */
    private JButton buttonUpdateEC;

    /**
     * Stays null when there is no Hippotizer EMP; getButtonPanel and setUIEnabled both check for
     * that null.
     */
    private JButton buttonUpdateEMP;

    /**
     * Dimension property of UI elements.
     **/
    private Dimension labelDimension = new Dimension(120, 25);

    /**
     * UpdatePropertiesCategoryChooser constructor.
     *
     * @param projectorDAO projector info
     */
    public UpdatePropertiesCategoryChooser(AbstractProjectorDataObject projectorDAO) {
        // The superclass keeps the projector, and getProjector returns it for every later read in
        // this class.
        super(projectorDAO);

        // The check runs after super, so the cast to DMLDataObject in getUpdateEMPButton can rely
        // on it.
        if (projectorDAO instanceof DMLDataObject) {
            getLogger().debug("Showing update panel for DML");
        } else {
            throw new IllegalArgumentException("Expecting " + DMLDataObject.class + ", not a '"
                    + projectorDAO.getClass().getName() + "'");
        }
        // initUI runs only after the type check has passed, so it never works on a non-DML
        // projector.
        initUI();
    }

    /**
     * Create and initialize the UI components.
     */
    @Override
    protected void initUI() {
        // Each add pre-increments row, so the first panel goes in row 1 and the panels keep their
        // order whether or not the network panel is present.
        int row = 0; // start at row 0

        setLayout(new BorderLayout());

        // create general information panel
        projectorTypeOutput = new JTextField(getProjector().getRetrievedType());
        projectorTypeOutput.setEditable(false);
        serialNbrOutput = new JTextField(getProjector().getSerial());
        serialNbrOutput.setEditable(false);

        // This GridBagLayout is the layout in effect for all the adds below, which all use
        // GridBagConstraints.
        setLayout(new GridBagLayout());
        JPanel generalPanel = getGeneralPanel();
        // The panel spans two columns with weightx 1.0, so it stretches horizontally, and weighty
        // 0.0, so it does not grow vertically.
        add(generalPanel, new GridBagConstraints(0, ++row, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // If the communication is ethernet based, then fill in the IP section of
        // the dialog.
        if (getProjector().getCommunicationDAO().isEthernetComm()) {
            JPanel ethernetCommunicationPanel = getEthernetCommunicationPanel();
            add(ethernetCommunicationPanel, new GridBagConstraints(0, ++row, 2, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
                            0), 0, 0));
        }

        JPanel buttonPanel = getButtonPanel();
        // weighty 1.0 gives this row all the spare vertical space, and the SOUTH anchor keeps the
        // buttons at the bottom of the page.
        add(buttonPanel, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTH,
                GridBagConstraints.NONE, new Insets(10, 0, 15, 0), 0, 0));

    }

    /**
     * @return a JPanel containing the two buttons.
     */
    private JPanel getButtonPanel() {
        JPanel buttonPanel = new JPanel();

        buttonPanel.setLayout(new GridBagLayout());
        // The EC button always sits in column 0; the EMP button, if any, goes in column 1 with a
        // 10-pixel left gap.
        buttonPanel.add(getUpdateECButton(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // Only show the EMPUpdate button if the EMP is a Hippotizer
        buttonUpdateEMP = getUpdateEMPButton();
        // The EMP button is null when there is no Hippotizer EMP, and then the panel holds only
        // the EC button.
        if (buttonUpdateEMP != null) {
            buttonPanel.add(buttonUpdateEMP, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                    GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0,
                    0));
        }
        return buttonPanel;
    }

    /**
     * @return the update button.
     */
    private JButton getUpdateECButton() {
        if (buttonUpdateEC == null) {
            buttonUpdateEC = new JButton(translator.translate("Update Embedded Controller"));
            buttonUpdateEC.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    // The projector itself is passed, so onUpdateNowPressed sees a DMLDataObject
                    // and picks the DML wizard when the type matches.
                    onUpdateNowPressed(getProjector());
                }
            });
        }
        return buttonUpdateEC;
    }

    /**
     * @return the update button, only if a Hippotizer EMP is present, null otherwise
     */
    private JButton getUpdateEMPButton() {
        if (buttonUpdateEMP == null) {
            // The cast is valid because of the constructor check. emp is final because the
            // listener captures it, so the button always updates the EMP that was present when the
            // button was built.
            final AbstractDigitalGoboEMPDataObject emp = ((DMLDataObject) getProjector()).getEMP();

            // With no EMP, or a non-Hippotizer one, no button is made and null is returned. The
            // check is repeated on each call while the field is null.
            if ((emp != null) && emp.isHippotizerEMP()) {
                buttonUpdateEMP =
                        new JButton(translator.translate("Update Embedded Media Player"));
                buttonUpdateEMP.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent event) {
                        onUpdateNowPressed(emp);
                    }
                });
            }
        }
        return buttonUpdateEMP;
    }

    /**
     * @return the first panel: the panel containing information about this DML.
     */
    private JPanel getGeneralPanel() {

        JPanel generalPanel = new JPanel();
        generalPanel.setLayout(new GridBagLayout());
        generalPanel.setBorder(new TitledBorder(translator.translate("general title border")));
        // create dialog
        JLabel projectorType = new JLabel(translator.translate("projector type"));
        JLabel serialNbr = new JLabel(translator.translate("serial number"));
        int row = 0; // start at row 0

        // Set the same size for all labels to make form look nicer
        projectorType.setPreferredSize(labelDimension);
        serialNbr.setPreferredSize(labelDimension);

        projectorTypeOutput = new JTextField(getProjector().getRetrievedType());
        projectorTypeOutput.setEditable(false);
        serialNbrOutput = new JTextField(getProjector().getSerial());
        serialNbrOutput.setEditable(false);
        projectorTypeOutput.setPreferredSize(new Dimension(250, 25));
        serialNbrOutput.setPreferredSize(new Dimension(250, 25));

        // Only the label rows pre-increment row; each value field reuses that row in column 1,
        // which pairs it with its label.
        generalPanel.add(projectorType, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 5, 0), 0, 0));
        generalPanel.add(projectorTypeOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        generalPanel.add(serialNbr, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 5, 0), 0, 0));
        generalPanel.add(serialNbrOutput, new GridBagConstraints(1, row, 1, 1, 0.5, 0.5,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        return generalPanel;
    }

    /**
     * @return the 2nd panel, containing the network settings
     */
    private JPanel getEthernetCommunicationPanel() {

        JPanel ethernetCommunicationPanel = new JPanel();
        ethernetCommunicationPanel.setLayout(new GridBagLayout());
        ethernetCommunicationPanel.setBorder(new TitledBorder(translator
                .translate("network settings title border")));
        // create dialog
        JLabel commAddress = new JLabel(translator.translate("ethernet address"));
        int row = 0; // start at row 0

        commAddress.setPreferredSize(labelDimension);

        // The address is read once, when the panel is built; the field is not refreshed
        // afterwards.
        commAddressOutput = new JTextField(getProjector().getCommunicationDAO().getEthernetAddress());
        commAddressOutput.setEditable(false);
        commAddressOutput.setPreferredSize(new Dimension(150, 25));

        ethernetCommunicationPanel.add(commAddress, new GridBagConstraints(0, ++row, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 5, 0), 0,
                0));
        ethernetCommunicationPanel.add(commAddressOutput, new GridBagConstraints(1, row, 1, 1,
                0.5, 0.5, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0),
                0, 0));
        return ethernetCommunicationPanel;
    }

    /**
     * This method is overwritten, but it is never called in this class
     */
    @Override
    protected void onUpdateNowPressed() {
        // nothing to do
    }

    /**
     * Launch the wizard for updating the device, if possible.
     *
     * @param device the device to update
     */
    private void onUpdateNowPressed(AbstractDeviceDataObject device) {
        // The setting typecheck.before.update decides whether the device type is read from the
        // device again before an update starts.
        boolean check = Settings.getInstance().getSettingAsBoolean("typecheck.before.update");
        // EMP data objects skip this re-read. Other devices are re-read only when the setting is
        // on.
        if (!(device instanceof DML_EMPDataObject) && check) {
            try {
                // On any exception the update is abandoned: the error is logged, an error dialog
                // is shown, and no wizard opens.
                ApplyFactory.getInstance().retrieve(device, "retrieved.type");
            } catch (Exception ex) {
                getLogger().error(device.getName() + ": Failed to read projector type.", ex);
                MessageDialog.showErrorDialog(translator.translate("Failed to read device type"),
                        ex);
                return;
            }
        }
        // This is the type the data object holds at this point, after the retrieve above whenever
        // that retrieve ran.
        String type = device.getRetrievedType();
        getLogger().info(
                "Preparing update for device '" + device.getName() + "', which is of type '"
                        + type + "' ...");

        // Example: a DMLDataObject whose type is "DV10" opens DMLUpdateDialog, while a null or any
        // other type falls to the error branch. The equals calls are made on the constants, so a
        // null type causes no exception.
        if ((device instanceof DMLDataObject) && ("DML-1200".equals(type) || "DV10".equals(type))) {
            new DMLUpdateDialog((DMLDataObject) device).restartWizard();
        } else if (device instanceof DML_EMPDataObject) {
            new DML_EMPUpdateDialog((DML_EMPDataObject) device).restartWizard();
        } else {
            // This is not a 1200, so there is not possible to update via dml plugin.
            // Show dialog to indicate that.
            getLogger().error(
                    "The type of projector '" + device.getName()
                            + "' is of an unknown or unsupported type: '" + type + "'");
            // The %P% placeholder in the translated message is filled with the type from the
            // array.
            final String msg = translator.translate("Unknown type %P%", new String[] { type });
            MessageDialog.showErrorDialog(msg, null);
        }
    }

    /**
     * Enable/disable the UI components.
     *
     * @param enabled whether the buttons are enabled
     */
    @Override
    public void setUIEnabled(boolean enabled) {
        // getUpdateECButton creates the button if it does not exist yet, so this call always has a
        // button to act on.
        getUpdateECButton().setEnabled(enabled);
        // The guard keeps getUpdateEMPButton from building an EMP button that was never added to
        // the panel.
        if (buttonUpdateEMP != null) {
            getUpdateEMPButton().setEnabled(enabled);
        }
    }
}
