/*
 * Dialog that creates or edits an Elephant projector data object. When the user confirms, it may
 * rebuild the network communication object, then saves the general and display settings and
 * closes. If the new connection string differs from the old one, the device is disconnected, given
 * the new object, and a reconnect is attempted. Any exception keeps the dialog open and shows the
 * message in its error label. createCommDAO adds a serial baud rate chosen by the SerialHack flag,
 * and lets an Elephant data object check its connection accounts.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui;

import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog;
import com.ralletor.ptoolset.core.ui.projector.DevicePropertyGroupsPanel;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.awt.Dimension;

public class EditElephantDialog extends AbstractDevicePropertyDialog
{
	private static final long serialVersionUID = -7758385270762821185L;
	
	public EditElephantDialog(ElephantProjectorDataObject dao, boolean edit_mode)
	{
		super(dao, edit_mode);
		this.setDeviceIcon("/icons/elephant_thumb.gif");
		this.setDeviceType("Present-P 10000 Series");
		
		Dimension preferredSize = new Dimension(600, 250);
		this.updateGUI(dao, preferredSize);
		
		this.showActiveFileSelection(false);
	}
	
	@Override
	protected void doOK() {
		
		try {
			// An empty string is the baseline when no communication object exists yet, so any
			// non-empty new connection string counts as a change.
			String originalConnectionString = "";
			if( deviceDao.getCommunicationDAO() != null )
				originalConnectionString = deviceDao.getCommunicationDAO().getConnectionString(); 
			
			// create the communication DAO only in case it's not a serial connection
			if( deviceDao.getCommunicationDAO() == null || !deviceDao.getCommunicationDAO().isSerialComm() )
			{
			    // Serial connections skip this block and keep their existing communication object.
			    // All others get a fresh one built for port 43680.
			    CommunicationDataObject commDAO = createCommDAO(43680, deviceDao);
			
			    // Only a changed string triggers the disconnect and reconnect. An identical string
			    // leaves the current connection untouched.
			    if ( !commDAO.getConnectionString().equals(originalConnectionString) ) {
			    	// The disconnect runs while the device still holds the old communication
			    	// object, before the new one replaces it.
			    	deviceDao.disconnectDevice();
			    	deviceDao.setCommunicationDAO(commDAO);
	    			ToggleProjectorConnectionAction toggleAction = new ToggleProjectorConnectionAction(deviceDao);
	    			try {
	    				toggleAction.actionPerformed(null);
	    			}
	    			catch (Exception e) {
	    				// A failed reconnect is only logged at debug level. Settings are still
	    				// saved and the dialog still closes.
	    				this.getLogger().debug("Reconnect failed");
	    			}
			    }
			}

		    this.saveGeneralSettings(deviceDao);
		    this.saveDecoratorSettings(deviceDao.getDisplayOptions());
			closeDialog();
		}
		catch (Exception e){
			// This is reached when building the communication object or saving fails. closeDialog
			// is skipped, so the user can correct the input and retry.
			lblErrorMessage.setText(e.getMessage());
			getLogger().debug("Error creating Elephant: "+e.getMessage());
			invalidate();
			repaint();
		}
	}


	@Override
	protected CommunicationDataObject createCommDAO( int port, AbstractDeviceDataObject device) throws Exception
	{
		CommunicationDataObject	commDAO = super.createCommDAO( port, device);
		
		// Serial links get 115200 baud when SerialHack.usesElephant12 is true and 38400 otherwise;
		// non-serial links get no baud setting.
		if ( commDAO.isSerialComm() ) {
			if ( SerialHack.usesElephant12 )
				commDAO.setSetting("serial.baudrate", 115200);	// elephant 12 comm
			else
				commDAO.setSetting("serial.baudrate", 38400);	// base elephant comm
		}
		
		// The account check runs only for Elephant data objects; other device types pass through
		// unchanged.
		if ( device instanceof ElephantProjectorDataObject ) {
			((ElephantProjectorDataObject)device).checkConnectionAccounts(commDAO);
		}
		
		return commDAO;
	}


	@Override
	protected DevicePropertyGroupsPanel getGroupsComponent() {
		return null;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	protected AbstractLCDProjectorDataObject getDeviceDataObject()
	{
		// Each call returns a new, empty data object.
		return new ElephantProjectorDataObject();
	}
}
