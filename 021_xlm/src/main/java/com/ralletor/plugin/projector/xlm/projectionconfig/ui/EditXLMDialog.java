/*
 * Edits an XLM projector's properties in a dialog. On OK it builds a new communication object and
 * compares its connection string with the current one. Only if they differ does it disconnect,
 * attach the new object and try to reconnect through the toggle-connection action. General and
 * display settings are then saved and the dialog closes. Any exception instead shows its message
 * in the error label and leaves the dialog open.
 */
package com.ralletor.plugin.projector.xlm.projectionconfig.ui;

import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog;
import com.ralletor.ptoolset.core.ui.projector.DevicePropertyGroupsPanel;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.awt.Dimension;

/**
 * Dialog for editing the properties of an XLM projector
 */
public class EditXLMDialog extends AbstractDevicePropertyDialog {

	private static final long serialVersionUID = -7277024395507007678L;

	public EditXLMDialog(XLMProjectorDataObject dao, boolean edit_mode) {
		super(dao, edit_mode);
		setDeviceIcon("/icons/xlm_thumb.gif");
		setDeviceType(dao.getType());
		// Loads the data object into the form at a size of 600 by 250.
		this.updateGUI(dao,new Dimension(600,250));
	}

	@Override
	protected void doOK() {
		try {
			// Starts empty, so a device with no communication object counts as changed whenever
			// the new connection string is not empty.
			String originalConnectionString = new String("");

			if (deviceDao.getCommunicationDAO() != null)
				originalConnectionString = deviceDao.getCommunicationDAO().getConnectionString();

			CommunicationDataObject commDAO = this.createCommDAO(0xaaa0, deviceDao);

			if (!commDAO.getConnectionString().equals(originalConnectionString)) {
				// disconnectDevice runs while the old communication object is still attached, and
				// only then is the new one set.
				deviceDao.disconnectDevice();
				deviceDao.setCommunicationDAO(commDAO);

				ToggleProjectorConnectionAction toggleAction = new ToggleProjectorConnectionAction(deviceDao);
				// A failed reconnect is only logged, so the settings below are still saved and the
				// dialog still closes.
				try {
					toggleAction.actionPerformed(null);
				} catch (Exception e) {
					getLogger().debug("Reconnect failed");
				}
			}
			
			saveGeneralSettings(deviceDao);
			saveDecoratorSettings(deviceDao.getDisplayOptions());

			closeDialog();
		} catch (Exception e) {
			// The dialog stays open with the exception's message shown, and the layout is
			// refreshed so the label updates.
			lblErrorMessage.setText(e.getMessage());
			getLogger().debug("Error Creating XLM" + e.getMessage());
			invalidate();
			repaint();
		}
	}

	@Override
	protected DevicePropertyGroupsPanel getGroupsComponent() {
		return null;
	}

	@Override
	protected AbstractLCDProjectorDataObject getDeviceDataObject() {
		return new XLMProjectorDataObject();
	}
}
