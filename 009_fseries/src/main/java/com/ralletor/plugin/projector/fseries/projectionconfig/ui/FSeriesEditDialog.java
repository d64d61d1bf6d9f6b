/*
 * Edit dialog for adding or changing an FSeries projector, built on the shared device property
 * dialog. On OK it rebuilds the network connection when the connection string has changed, then
 * reconnects and saves general and display settings. An error shows its message in the dialog
 * instead of closing it. createCommDAO sets a serial baud rate and checks the device's connection
 * accounts. The dialog supplies no functional groups, and its device factory returns a fresh
 * FSeries data object.
 */
package com.ralletor.plugin.projector.fseries.projectionconfig.ui;

import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog;
import com.ralletor.ptoolset.core.ui.projector.DevicePropertyGroupsPanel;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.awt.Dimension;

/**
 * The Class FSeriesEditDialog.
 */
public class FSeriesEditDialog extends AbstractDevicePropertyDialog {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = -7758385270762821185L;

  /**
   * Instantiates a new fseries edit dialog.
   * 
   * 
   * @param dao
   * @param edit_mode
   */
  public FSeriesEditDialog(FSeriesProjectorDataObject dao, boolean edit_mode) {
    // After the base setup come the icon, the type label and a GUI update at 600 by 250; active
    // file selection is hidden.
    super(dao, edit_mode);
    setDeviceIcon("/icons/fseries_thumb.gif");
    setDeviceType("Present-C FSeries");
    updateGUI(dao, new Dimension(600, 250));
    showActiveFileSelection(false);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog#doOK()
   */
  @Override
  protected void doOK() {
    try {
      // Defaults to an empty string when there is no communication object, so any non-empty new
      // connection string counts as a change.
      String originalConnectionString = "";

      if (deviceDao.getCommunicationDAO() != null) {
        originalConnectionString = deviceDao.getCommunicationDAO().getConnectionString();
      }

      // reconnect with a new network connection when it changed
      if (deviceDao.getCommunicationDAO() == null || !deviceDao.getCommunicationDAO().isSerialComm()) {
        // Only network connections are rebuilt here, with port 43680; an existing serial
        // connection is kept as it is.
        CommunicationDataObject commDAO = createCommDAO(43680, deviceDao);
        // Equal connection strings leave the current connection untouched, so pressing OK without
        // changes does not disconnect the device.
        if (!commDAO.getConnectionString().equals(originalConnectionString)) {
          // The device is disconnected before the new communication object is swapped in, and the
          // toggle action then reconnects it.
          deviceDao.disconnectDevice();
          deviceDao.setCommunicationDAO(commDAO);

          ToggleProjectorConnectionAction action = new ToggleProjectorConnectionAction(deviceDao);
          try {
            action.actionPerformed(null);
          } catch (Exception e) {
            // A failed reconnect is only logged, and the settings are still saved and the dialog
            // closed.
            getLogger().debug("Reconnect failed");
          }
        }
      }

      saveGeneralSettings(deviceDao);
      saveDecoratorSettings(deviceDao.getDisplayOptions());

      closeDialog();
    } catch (Exception e) {
      // Any failure before closeDialog, for example from createCommDAO, keeps the dialog open and
      // shows the exception message.
      lblErrorMessage.setText(e.getMessage());

      getLogger().debug("Error creating FSeries: " + e.getMessage());

      invalidate();
      repaint();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog#createCommDAO(int,
   * com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject)
   */
  @Override
  protected CommunicationDataObject createCommDAO(int portNumber, AbstractDeviceDataObject device) throws Exception {
    CommunicationDataObject commDAO = super.createCommDAO(portNumber, device);

    // Serial connections get 115200 baud when SerialHack.usesRLMW12 is set and 38400 otherwise;
    // network connections get no baud setting.
    if (commDAO.isSerialComm()) {
      if (SerialHack.usesRLMW12) {
        commDAO.setSetting("serial.baudrate", 115200);
      } else {
        commDAO.setSetting("serial.baudrate", 38400);
      }
    }

    // The account check runs for both serial and network connections, and only for FSeries
    // devices.
    if (device instanceof FSeriesProjectorDataObject) {
      ((FSeriesProjectorDataObject) device).checkConnectionAccounts(commDAO);
    }

    return commDAO;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog#getGroupsComponent()
   */
  @Override
  protected DevicePropertyGroupsPanel getGroupsComponent() {
    // Returning null means the dialog shows no functional group section for this device.
    return null; // no functional groups for FSeries projector
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog#getDeviceDataObject()
   */
  @Override
  protected AbstractLCDProjectorDataObject getDeviceDataObject() {
    // Each call returns a new, empty FSeries data object, not the one being edited.
    return new FSeriesProjectorDataObject();
  }
}
