/*
 * Edit dialog for this projector model. It sets the icon, device type text and size. On OK it
 * builds a communication object and reconnects the device if the connection string changed, then
 * saves the general and display settings and closes. createCommDAO replaces any requested port
 * with 63007 and raises the serial baud rate. It also has the projector data object check its
 * connection accounts.
 */
package com.ralletor.plugin.projector.kangaroo.projectionconfig.ui;

import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog;
import com.ralletor.ptoolset.core.ui.projector.DevicePropertyGroupsPanel;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.awt.Dimension;

public class EditKangarooDialog extends AbstractDevicePropertyDialog {
	

	private static final long serialVersionUID = -7758385270762821185L;

	
	public EditKangarooDialog(KangarooProjectorDataObject dao, boolean edit_mode) {
		super(dao, edit_mode);
		
		
		final String identifier = "/icons/kangaroo_thumb.gif";
        setDeviceIcon(identifier);
        setDeviceType("Present-P 8000 Series");
        updateGUI(dao, new Dimension(600, 250));
		// hide file selection.
		showActiveFileSelection(false);
		
	}
	
	/**
	 * This method is called whenever OK is clicked.
	 */
	@Override
	protected void doOK() {
		// closeDialog is the last statement in this try, so any exception in the steps below
		// leaves the dialog open and puts its message in the error label.
		try {

			// need to remember current state
			String originalConnectionString = "";
			// With no existing communication object the old string stays empty, so any non-empty
			// new connection string counts as a change.
			if (deviceDao.getCommunicationDAO() != null) {
				originalConnectionString = deviceDao.getCommunicationDAO().getConnectionString();
			}
			
			//Create communication DAO.
			if (deviceDao.getCommunicationDAO() == null || !deviceDao.getCommunicationDAO().isSerialComm()) {
				// This runs only when there is no communication object or it is not serial, so an
				// existing serial setup is kept as it is. The 43680 passed here is ignored by the
				// override below, which uses 63007.
				final CommunicationDataObject commDAO = createCommDAO(43680, deviceDao);
				if (!commDAO.getConnectionString().equals(originalConnectionString)) {
					// The old connection is dropped before the new object is attached, and the
					// toggle action then connects with it. A failed reconnect is only logged at
					// debug level and does not stop the save.
					deviceDao.disconnectDevice();
					deviceDao.setCommunicationDAO(commDAO);
					
					//reconnect with new connections settings.
					final ToggleProjectorConnectionAction a = new ToggleProjectorConnectionAction(deviceDao);
					try {
						a.actionPerformed(null);
					} catch (Exception e) {
						getLogger().debug("Reconnect failed");
					}

				}
			}
			saveGeneralSettings(deviceDao);
			//Apply display options.
			saveDecoratorSettings(deviceDao.getDisplayOptions());
			closeDialog();
		} catch (Exception e) {
			lblErrorMessage.setText(e.getMessage());
			getLogger().debug("Error creating KANGAROO: " + e.getMessage());
			invalidate();
			repaint();
		}
	}
	
	@Override
	protected CommunicationDataObject createCommDAO(final int portNumber, final AbstractDeviceDataObject device)
		throws Exception {
		
		// The given port is ignored; this projector always uses a fixed port.
		final int fixedPortNumber = 63007;
		final CommunicationDataObject commDAO = super.createCommDAO(fixedPortNumber, device);
		
		//Custom: Use a higher baudrate.
		if (commDAO.isSerialComm()) {
			// Only serial connections get 38400 baud; other connection types keep the superclass
			// settings apart from the account check.
			commDAO.setSetting("serial.baudrate", 38400);
		}
		
		//Custom: Apply account number list
		if(device instanceof KangarooProjectorDataObject) {
			((KangarooProjectorDataObject) device).checkConnectionAccounts(commDAO);
		}
		
		return commDAO;
	}
	
	@Override
	protected DevicePropertyGroupsPanel getGroupsComponent() {
		return null;
	}
	
	@Override
	protected AbstractLCDProjectorDataObject getDeviceDataObject() {
		return new KangarooProjectorDataObject();
	}


	
}
