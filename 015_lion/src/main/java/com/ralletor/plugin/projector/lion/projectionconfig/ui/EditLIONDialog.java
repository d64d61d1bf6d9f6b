package com.ralletor.plugin.projector.lion.projectionconfig.ui;

import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog;
import com.ralletor.ptoolset.core.ui.projector.DevicePropertyGroupsPanel;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.awt.Dimension;

public class EditLIONDialog extends AbstractDevicePropertyDialog {
	private static final long serialVersionUID = -7758385270762821185L;

	public EditLIONDialog(LIONProjectorDataObject dao, boolean edit_mode) {
		super(dao, edit_mode);
		setDeviceIcon("/icons/lion_thumb.gif");
		setDeviceType("Present-P 6000 Series");
		updateGUI(dao, (new Dimension(600,250)));
	}

	/**
	 * overrule so we can disconnect/reconnect to new connection string
	 */
	protected void doOK() {
		try {
			// An empty string stands for no communication object, so any newly created connection
			// string counts as changed.
			String originalConnectionString = "";
			if (deviceDao.getCommunicationDAO() != null) {
				originalConnectionString = deviceDao.getCommunicationDAO().getConnectionString();
			}

			// first create commdao for new setting and see if connection string has changed
			CommunicationDataObject commDAO = createCommDAO(43680, deviceDao);
			// Reconnects only when the connection string changes, so saving unchanged settings
			// keeps the current connection.
			if (!commDAO.getConnectionString().equals(originalConnectionString)) {
				// re-connect to new one
				deviceDao.disconnectDevice();
				deviceDao.setCommunicationDAO(commDAO);
				// reconnect
				ToggleProjectorConnectionAction toggleAction = new ToggleProjectorConnectionAction(deviceDao);
				// A failed reconnect is only logged; saving the settings still goes ahead.
				try {
					toggleAction.actionPerformed(null);
				} catch (Exception e) {
						// reconnect failed -> oh well
						getLogger().debug("Reconnect failed");
				}
			}
			// save the gui stuff first; if it gives an error, do not close the configdlg

			// then save general stuff
			saveGeneralSettings(deviceDao);
			// then save any other things
			saveDecoratorSettings(deviceDao.getDisplayOptions());

			// then close dialog
			closeDialog();
		} catch (Exception e) {
			// Any save error keeps the dialog open and shows the message in the dialog.
			lblErrorMessage.setText(e.getMessage());
			getLogger().debug("Error creating LION: "+e.getMessage());
			invalidate();
			repaint();
		}
	}

	/**
	 * Creates a CommunicationDataObject settings set by the user.
	 */
	@Override
	protected CommunicationDataObject createCommDAO(int portNumber, AbstractDeviceDataObject device) throws Exception {
		CommunicationDataObject commDAO = super.createCommDAO(portNumber, device);
		if (device instanceof LIONProjectorDataObject) {
			((LIONProjectorDataObject)device).checkConnectionAccounts(commDAO);
		}
        return commDAO;
    }

	protected DevicePropertyGroupsPanel getGroupsComponent() {
		// No property groups panel is provided for this device.
		return null;
	}

	@Override
	protected AbstractLCDProjectorDataObject getDeviceDataObject() {
		return new LIONProjectorDataObject();
	}

}
