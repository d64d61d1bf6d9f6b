/*
 * Shows a projector's type, serial number and connection details in read-only fields, with an
 * "update now" button whose action is left to subclasses through onUpdateNowPressed. A subclass
 * calls initUI to build the panels; an ethernet or serial section is added according to the
 * projector's communication object. refreshFromHardware asks ApplyFactory to fetch the "serial"
 * and "retrieved.type" values into the projector data object, and refreshUI then copies the
 * object's values into the fields. The button is disabled for serial links, and checkUpdateTracker
 * also disables it while a stored setting marks an install as started for the projector's ethernet
 * address.
 */
package com.ralletor.plugin.common.flm.updater;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLineLabel;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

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
 * The constructor does not build any widgets, so initUI must run before refreshUI; the text fields
 * refreshUI writes to are only created during initUI.
 */
public abstract class AbstractUpdatePropertiesCategoryChooser extends CategoryChooserComponent implements RefreshablePanel {

    private Logger logger = Logger.getInstanceFor(this);
    /**
     * Static, so every instance shares one translator; every visible text is looked up through it
     * by key.
     */
    private static Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);

    private JTextField projectorTypeOutput;
    private JTextField serialNbrOutput;

    /**
     * Holds the ethernet address for an ethernet link or the serial port name for a serial link,
     * matching the branch refreshUI takes.
     */
    private JTextField commAddressOutput;
    /**
     * Only assigned by getSerialCommunicationPanel, so it is null unless the serial section was
     * built.
     */
    private JTextField commBaudrateOutput;

    private JButton updateNow;
    private Dimension labelDimension = new Dimension(120, 25); // forces all labels to have the same size -> better alignment

    /**
     * Set once in the constructor and read through getProjector by every builder and refresh
     * method.
     */
    private AbstractProjectorDataObject projectorDAO;

    /**
     * Invoked when the update button is pressed.
     */
    protected abstract void onUpdateNowPressed();


    /**
     * @param projectorDAO
     */
    public AbstractUpdatePropertiesCategoryChooser(AbstractProjectorDataObject projectorDAO) {
        // Only the translated border title is passed on; the layout is built later by initUI.
        super(translationCore.translate("update settings title border"));
        this.projectorDAO = projectorDAO;
    }


    /**
     * @return the projector
     */
    protected AbstractProjectorDataObject getProjector() {
        return projectorDAO;
    }


    /**
     * initialises the GUI.
     */
    protected void initUI() {
        this.setLayout(new GridBagLayout());

        this.setOpaque(false);

        // row is pre-incremented, so the first panel lands at gridy 1. For an ethernet-only
        // projector: general panel 1, ethernet panel 2, button 3; a serial-only projector gives
        // general 1, serial 2, button 3.
        int row = 0;
        JPanel generalPanel = getGeneralPanel();
        this.add(generalPanel, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        //adding a panel for network information
        if (getProjector().getCommunicationDAO().isEthernetComm()) {
            JPanel ethernetCommunicationPanel = getEthernetCommunicationPanel();
            this.add(ethernetCommunicationPanel, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }

        //adding a panel for all serial in-/output
        if (getProjector().getCommunicationDAO().isSerialComm()) {
            JPanel serialCommunicationPanel = getSerialCommunicationPanel();
            this.add(serialCommunicationPanel, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }

        JButton updateNowButton = getUpdateNowButton();
        // Only this row has weighty 1.0, so it takes all spare vertical height and the SOUTH
        // anchor keeps the button at the bottom while the panels above stay packed at the top.
        this.add(updateNowButton, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(10, 0, 15, 0), 0, 0));

        // For serial links the button starts disabled and gets a tooltip explaining why; the
        // serial panel also shows a matching warning text.
        if (getProjector().getCommunicationDAO().isSerialComm()) {
            getUpdateNowButton().setEnabled(false);
            getUpdateNowButton().setToolTipText(translationCore.translate("disabled because serial connection (update bt tt)"));
        }

    }

    /**
     * Returns the update button
     * @return the update button
     */
    protected JButton getUpdateNowButton() {
        // Created on first call only, so the action listener is registered exactly once no matter
        // how often the getter is called by initUI, checkUpdateTracker or setUIEnabled.
        if (updateNow == null) {
            updateNow = new JButton(translationCore.translate("button update now"));
            updateNow.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onUpdateNowPressed();
                }
            });
        }
        return updateNow;
    }

    /**
     * Creates the general panel with projector type and serial number.
     * 
     * @return the general panel
     */
    private JPanel getGeneralPanel() {
        // general panel
        JPanel generalPanel = new JPanel();
        generalPanel.setOpaque(false);
        generalPanel.setLayout(new GridBagLayout());
        generalPanel.setBorder(new TitledBorder(translationCore.translate("general title border")));

        // labels for projector type and serial number
        JLabel projectorType = new JLabel(translationCore.translate("projector type"));
        JLabel serialNbr = new JLabel(translationCore.translate("serial number"));
        projectorType.setPreferredSize(labelDimension);
        serialNbr.setPreferredSize(labelDimension);

        // Filled with the values the data object holds at build time; refreshUI overwrites them
        // after a hardware read.
        projectorTypeOutput = new JTextField(getProjector().getRetrievedType());
        projectorTypeOutput.setEditable(false);
        serialNbrOutput = new JTextField(getProjector().getSerial());
        serialNbrOutput.setEditable(false);

        projectorTypeOutput.setPreferredSize(new Dimension(250, 25));
        serialNbrOutput.setPreferredSize(new Dimension(250, 25));

        int row = 0;

        // first row (projector type)
        row++;
        generalPanel.add(projectorType, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 5, 0), 0, 0));
        generalPanel.add(projectorTypeOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        row++;
        generalPanel.add(serialNbr, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 5, 0), 0, 0));
        // Only this last cell has nonzero weights, so spare width and height go to it and the
        // WEST-anchored fields stay at their preferred size, aligned to the left.
        generalPanel.add(serialNbrOutput, new GridBagConstraints(1, row, 1, 1, 0.5, 0.5, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        return generalPanel;
    }

    /**
     * Creates the ethernet-panel.
     * 
     * @return must never be <code>null</code>
     */
    private JPanel getEthernetCommunicationPanel() {
        // network information panel
        JPanel ethernetCommunicationPanel = new JPanel();
        ethernetCommunicationPanel.setOpaque(false);
        ethernetCommunicationPanel.setLayout(new GridBagLayout());
        ethernetCommunicationPanel.setBorder(new TitledBorder(translationCore.translate("network settings title border")));
        JLabel commAddress = new JLabel(translationCore.translate("ethernet address"));
        commAddress.setPreferredSize(labelDimension);
        // Assigned here for ethernet links; the serial panel assigns the same field for serial
        // links.
        commAddressOutput = new JTextField(getProjector().getCommunicationDAO().getEthernetAddress());
        commAddressOutput.setEditable(false);
        commAddressOutput.setPreferredSize(new Dimension(150, 25));

        int row = 0;

        // network IP address information
        row++;
        ethernetCommunicationPanel.add(commAddress, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 5, 0), 0, 0));
        ethernetCommunicationPanel.add(commAddressOutput, new GridBagConstraints(1, row, 1, 1, 0.5, 0.5, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));


        return ethernetCommunicationPanel;
    }

    /**
     * Creates the serial-port-panel.
     * 
     * @return must never be <code>null</code>
     */
    private JPanel getSerialCommunicationPanel() {
        // serial port information
        JPanel serialCommunicationPanel = new JPanel();
        serialCommunicationPanel.setOpaque(false);
        serialCommunicationPanel.setLayout(new GridBagLayout());
        serialCommunicationPanel.setBorder(new TitledBorder(translationCore.translate("serial settings title border")));
        JLabel serialPort = new JLabel(translationCore.translate("serial port"));
        JLabel baudRate = new JLabel(translationCore.translate("baudrate"));

        serialPort.setPreferredSize(labelDimension);
        baudRate.setPreferredSize(labelDimension);

        // The same field shows the serial port name when the link is serial, so refreshUI can use
        // one field for the address or the port.
        commAddressOutput = new JTextField(getProjector().getCommunicationDAO().getSerialPort());
        commAddressOutput.setEditable(false);
        commAddressOutput.setPreferredSize(new Dimension(150, 25));
        commBaudrateOutput = new JTextField(getProjector().getCommunicationDAO().getSerialBaudrate());
        commBaudrateOutput.setEditable(false);
        commBaudrateOutput.setPreferredSize(new Dimension(150, 25));

        // The icon is loaded by resource path and sits in column 0, anchored EAST next to the
        // message.
        JLabel warningLabel = new JLabel(ImageLoader.getImageIcon("/images/msgpanel/msg_warning.gif"));
        MultiLineLabel multiLineMessage = new MultiLineLabel();
        multiLineMessage.setText(translationCore.translate("update not possible because of serial connection"));

        int row = 0;

        // first row (serial port)
        row++;
        serialCommunicationPanel.add(serialPort, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 5, 0), 0, 0));
        serialCommunicationPanel.add(commAddressOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        row++;
        serialCommunicationPanel.add(baudRate, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 5, 0), 0, 0));
        serialCommunicationPanel.add(commBaudrateOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        row++;
        serialCommunicationPanel.add(warningLabel, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 5, 10), 0, 0));
        // The message spans two columns and fills horizontally so the translated text can wrap
        // across the width.
        serialCommunicationPanel.add(multiLineMessage, new GridBagConstraints(1, row, 2, 1, 0.5, 0.5, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));


        return serialCommunicationPanel;
    }

    /**
     * Checks if there is still an active install for the current projector -> disables update button if yes
     */
    protected void checkUpdateTracker() {
        // The key is "update.tracker" directly followed by the ethernet address with no separator,
        // so each projector address has its own tracker setting.
        String updateTrackerData = Settings.getInstance().getSetting("update.tracker" + this.getProjector().getCommunicationDAO().getEthernetAddress());

        // The button is disabled for serial links or when the setting equals "update.started"; a
        // missing setting is null, equals returns false, and the button is enabled.
        if (getProjector().getCommunicationDAO().isSerialComm() == true || "update.started".equals(updateTrackerData)) {
            logger.debug("-- check update tracker: install still active for [" + getProjector().getCommunicationDAO().getEthernetAddress() + "]");
            getUpdateNowButton().setEnabled(false);
        } else {
            logger.debug("-- check update tracker: no active install for [" + getProjector().getCommunicationDAO().getEthernetAddress() + "]");
            getUpdateNowButton().setEnabled(true);
        }
    }

    /**
     * Invoked on selection.
     */
    public void onSelected() {
    }

    /**
     * Invoked on deselection.
     */
    public void onUnselected() {
    }

    /**
     * Sets the enabled state of the UI.
     * 
     * @param enabled
     */
    public void setUIEnabled(boolean enabled) {
        // Sets the button state directly, without the serial or tracker checks that initUI and
        // checkUpdateTracker apply.
        getUpdateNowButton().setEnabled(enabled);
    }

    /**
     * Retrieves serial number and type from the hardware.
     */
    public void refreshFromHardware() {
        // Each value is fetched in its own try block, so a failed serial read does not stop the
        // type read; failures are only logged at debug level and nothing is rethrown.
        try {
            ApplyFactory.getInstance().retrieve(getProjector(), "serial");
        } catch (Exception e) {
            logger.debug("Error while getting serial nbr.");
        }

        try {
            ApplyFactory.getInstance().retrieve(getProjector(), "retrieved.type");
        } catch (Exception e) {
            logger.debug("Error while getting type.");
        }
    }

    /**
     * Updates the UI from the projector data.
     */
    public void refreshUI() {
        //update window widgets with information from the projector
        projectorTypeOutput.setText(this.getProjector().getRetrievedType());
        serialNbrOutput.setText(this.getProjector().getSerial());

        // Without a communication object only type and serial are refreshed.
        CommunicationDataObject commDao = this.getProjector().getCommunicationDAO();
        if (commDao != null) {
            // Ethernet is checked first; the serial fields are only updated when the link is not
            // ethernet.
            if (commDao.isEthernetComm()) {
                commAddressOutput.setText(commDao.getEthernetAddress());
            } else if (commDao.isSerialComm()) {
                commAddressOutput.setText(commDao.getSerialPort());
                commBaudrateOutput.setText(commDao.getSerialBaudrate());
            }
        }

    }

    /**
     * Cleans up resources.
     */
    public void cleanUp() {
    }

    /**
     * Exposes the per-instance logger to subclasses.
     */
    protected Logger getLogger() {
        return this.logger;
    }
    
    
}
