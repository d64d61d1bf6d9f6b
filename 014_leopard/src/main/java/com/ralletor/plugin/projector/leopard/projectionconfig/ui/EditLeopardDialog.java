/*
 * Property dialog for adding or editing a Leopard projector, built on the generic device property
 * dialog with its own icon, type label and size. On OK, a missing or non-serial communication
 * object is rebuilt; when the new connection string differs, the device is disconnected and
 * reconnected. General and display-option settings are then saved and the dialog closes.
 * createCommDAO adds a baud rate for serial links and lets the projector check connection
 * accounts.
 */
package com.ralletor.plugin.projector.leopard.projectionconfig.ui;

import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog;
import com.ralletor.ptoolset.core.ui.projector.DevicePropertyGroupsPanel;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.awt.Dimension;

public class EditLeopardDialog extends AbstractDevicePropertyDialog {
    private static final long serialVersionUID = -7758385270762821185L;

    public EditLeopardDialog(LeopardProjectorDataObject dao, boolean edit_mode) {
        super(dao, edit_mode);
        this.setDeviceIcon("/icons/leopard_thumb.gif");
        this.setDeviceType("Present-P 5000 Series");
        updateGUI(dao, new Dimension(600, 250));
        showActiveFileSelection(false);
    }// end EditLeopardDialog

    @Override
    protected void doOK() {
        try {
            // With this empty default, a device with no communication object always counts as
            // changed, unless the new connection string is also empty.
            String originalConnectionString = "";
            if (deviceDao.getCommunicationDAO() != null)
                originalConnectionString = deviceDao.getCommunicationDAO().getConnectionString();

            // A serial communication object is kept as is; only a missing or non-serial one is
            // rebuilt.
            if (deviceDao.getCommunicationDAO() == null || !deviceDao.getCommunicationDAO().isSerialComm()) {
                // establish a new communication connection string
                CommunicationDataObject commDAO = createCommDAO(43680, deviceDao);
                if (!commDAO.getConnectionString().equals(originalConnectionString)) {
                    // The device is disconnected before the communication object is swapped, and
                    // the toggle action then connects using the new settings.
                    deviceDao.disconnectDevice();
                    deviceDao.setCommunicationDAO(commDAO);

                    // Let core toolset connect to the projector an initialize it..
                    ToggleProjectorConnectionAction toggleAction = new ToggleProjectorConnectionAction(deviceDao);
                    // A failed reconnect is only logged at debug level, so the settings are still
                    // saved and the dialog still closes.
                    try {
                        toggleAction.actionPerformed(null);
                    } catch (Exception e) {
                        getLogger().debug("Reconnect failed");
                    }
                }
            }

            super.saveGeneralSettings(deviceDao);

            // Save the display option settings..
            saveDecoratorSettings(deviceDao.getDisplayOptions());

            closeDialog();

        } catch (Exception e) {
            // Any other failure keeps the dialog open and shows the exception message in the error
            // label.
            lblErrorMessage.setText(e.getMessage());
            getLogger().debug("Error creating RHINO: " + e.getMessage());
            invalidate();
            repaint();
        }
    }// end doOK

    @Override
    protected CommunicationDataObject createCommDAO(int portNumber, AbstractDeviceDataObject device) throws Exception {
        CommunicationDataObject commDAO = super.createCommDAO(portNumber, device);

        // For serial links the baud rate follows the static SerialHack flag: 115200 when it is
        // set, 38400 otherwise. Non-serial links get no baud setting.
        if (commDAO.isSerialComm()) {
            if (SerialHack.usesRHINO12){
                commDAO.setSetting("serial.baudrate", 115200);
            }
            else{
                commDAO.setSetting("serial.baudrate", 38400);
            }
        }

        // The connection-account check runs only for Leopard data objects.
        if (device instanceof LeopardProjectorDataObject) {
            ((LeopardProjectorDataObject) device).checkConnectionAccounts(commDAO);
        }
        return commDAO;
    }

    @Override
    protected DevicePropertyGroupsPanel getGroupsComponent() {
        // Returns null, so this dialog supplies no device property groups panel.
        return null;
    }

    @Override
    protected AbstractLCDProjectorDataObject getDeviceDataObject() {
        // Each call returns a new LeopardProjectorDataObject.
        return new LeopardProjectorDataObject();
    }
}
