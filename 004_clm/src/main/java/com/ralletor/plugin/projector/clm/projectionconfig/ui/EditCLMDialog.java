/*
 * Edits a CLM projector's device properties in a 600 by 250 dialog that shows the CLM icon and
 * type. On OK it builds a communication object on port 43680 and runs the CLM connection-account
 * check on it. Only when the new connection string differs from the current one does it
 * disconnect, swap the object in and reconnect. It then saves the general and display settings and
 * closes. Any exception keeps the dialog open with the message shown.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui;

import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog;
import com.ralletor.ptoolset.core.ui.projector.DevicePropertyGroupsPanel;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.awt.Dimension;

public class EditCLMDialog extends AbstractDevicePropertyDialog
{
	private static final long serialVersionUID = -7758385270762821185L;
	
	public EditCLMDialog(CLMProjectorDataObject dao, boolean edit_mode)
	{
		super(dao, edit_mode);
		setDeviceIcon("/icons/clm_thumb.gif");
		setDeviceType(dao.getType());
		updateGUI(dao, new Dimension(600, 250));
	}
	
	protected void doOK()
	{
		try
		{
			// Stays empty when the device has no communication object yet, so a first save with
			// any non-empty connection string counts as a change and triggers a reconnect.
			String originalConnectionString = "";
			if (deviceDao.getCommunicationDAO()!=null)
			{ 
				originalConnectionString = deviceDao.getCommunicationDAO().
					getConnectionString();
			}
			CommunicationDataObject commDAO = createCommDAO(
						43680, deviceDao);
			if (!commDAO.getConnectionString().equals(originalConnectionString))
			{
				// Disconnect comes before the swap and the reconnect. A failed reconnect is only
				// logged at debug level, so saving the settings still goes ahead.
				deviceDao.disconnectDevice();
				deviceDao.setCommunicationDAO(commDAO);
				ToggleProjectorConnectionAction a = 
					new ToggleProjectorConnectionAction(deviceDao);
				try
				{
					a.actionPerformed(null);
				}
				catch (Exception e)
				{
					getLogger().debug("Reconnect failed");
				}
			}
			saveGeneralSettings(deviceDao);
			saveDecoratorSettings(deviceDao.getDisplayOptions());
			
			closeDialog();
		}
		catch(Exception e)
		{
			// Errors from building or checking the communication object, or from saving, end up
			// here. The dialog is not closed, and invalidate plus repaint redraw it with the
			// message.
			lblErrorMessage.setText(e.getMessage());
			this.getLogger().debug("Error creating CLM: " +e.getMessage());
			invalidate();
			repaint();
		}
	}
	
	/**
	 * Lets the superclass build the object, then runs checkConnectionAccounts on it for CLM
	 * devices. Any exception goes up to doOK, which shows it.
	 */
	protected CommunicationDataObject createCommDAO(int portNumber, AbstractDeviceDataObject device) throws Exception{
		CommunicationDataObject commDAO = super.createCommDAO(portNumber, device);
		if (device instanceof CLMProjectorDataObject) {
			((CLMProjectorDataObject) device).checkConnectionAccounts(commDAO);
		}
		return commDAO;
		
	}
	
	/**
	 * Returns null, so this dialog supplies no property-groups panel.
	 */
	protected DevicePropertyGroupsPanel getGroupsComponent()
	{
		return null;
	}

	/**
	 * Each call returns a new CLMProjectorDataObject.
	 */
	protected AbstractLCDProjectorDataObject getDeviceDataObject() {
		return new CLMProjectorDataObject();
	}
	
}
