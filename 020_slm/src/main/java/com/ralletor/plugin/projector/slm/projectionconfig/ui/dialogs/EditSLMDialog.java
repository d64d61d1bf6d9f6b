package com.ralletor.plugin.projector.slm.projectionconfig.ui.dialogs;

import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog;
import com.ralletor.ptoolset.core.ui.projector.DevicePropertyGroupsPanel;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.awt.Dimension;

/**
 * Dialog to add or edit an SLM projector
 */
public class EditSLMDialog extends AbstractDevicePropertyDialog {
	private static final long serialVersionUID = -7758385270762821185L;

	/**
	 * constructor
	 */
	public EditSLMDialog(SLMProjectorDataObject dao, boolean edit_mode) {
		super(dao, edit_mode);

		// settings for dialog icon and text
		setDeviceIcon("/icons/slm_thumb.gif");
		setDeviceType(dao.getType());

		// rebuild the GUI
		updateGUI(dao, new Dimension(600, 250));
	}

	/**
	 * Saves the connection and general settings and closes the dialog. No DevicePropertyGroupsPanel is used here.
	 */
	protected void doOK() {

		try {

			// An empty string stands for no prior communication settings, so a new device always
			// counts as changed below.
			String originalConnectionString = "";
			if (deviceDao.getCommunicationDAO() != null) {
				originalConnectionString = deviceDao.getCommunicationDAO().getConnectionString();
			}

			// create the communication dao
			CommunicationDataObject commDAO = createCommDAO(43680, deviceDao);

			// if the connection changed, disconnect from the originally configured device and
			// use the new communication settings
			if (!commDAO.getConnectionString().equals(originalConnectionString)) {
				// Disconnect before swapping the communication object so the old connection is
				// closed with the settings it was opened with.
				deviceDao.disconnectDevice();
				deviceDao.setCommunicationDAO(commDAO);

				// Try to connect with the new communication dao. A failure to connect
				// is only logged.
				ToggleProjectorConnectionAction toggleAction = new ToggleProjectorConnectionAction(deviceDao);
				// A failed reconnect is only logged, so the general and display settings are still
				// saved and the dialog still closes.
				try {
					toggleAction.actionPerformed(null);
				} catch (Exception e) {
					getLogger().debug("Reconnect failed");
				}
			}

			saveGeneralSettings(deviceDao);

			saveDecoratorSettings(deviceDao.getDisplayOptions());

			// close the dialog
			closeDialog();
		} catch (Exception e) {
			// Any failure keeps the dialog open and shows the message in the error label instead
			// of closing.
			lblErrorMessage.setText(e.getMessage());
			getLogger().debug("Error creating SLM: " + e.getMessage());
			invalidate();
			repaint();
		}
	}

	/**
	 * Adds an account check for SLM devices on top of the base communication object; an exception
	 * from the check aborts the save in doOK.
	 */
	protected CommunicationDataObject createCommDAO(int portNumber, AbstractDeviceDataObject device) throws Exception {
		CommunicationDataObject commDAO = super.createCommDAO(portNumber, device);
		if (device instanceof SLMProjectorDataObject) {
			((SLMProjectorDataObject) device).checkConnectionAccounts(commDAO);
		}
		return commDAO;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog#getGroupsComponent()
	 */
	protected DevicePropertyGroupsPanel getGroupsComponent() {
		// This dialog uses no property groups panel.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog#getDeviceDataObject()
	 */
	protected AbstractLCDProjectorDataObject getDeviceDataObject() {
		return new SLMProjectorDataObject();
	}

}
