/*
 * Edits an HDX projector's device properties in a dialog and applies them on OK. The OK handler
 * builds a new communication data object and reconnects the device only when its connection string
 * has changed. It then copies the general and display settings into the device data object and
 * closes. Any exception instead shows its message in the dialog's error label and keeps the dialog
 * open. Every communication object this dialog creates, and every device in batch processing, goes
 * through the HDX connection-account check.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui;

import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog;
import com.ralletor.ptoolset.core.ui.projector.DevicePropertyGroupsPanel;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.awt.Dimension;
import java.util.List;

public class EditHDXDialog extends AbstractDevicePropertyDialog {
    private static final long serialVersionUID = -7411406115683032233L;

    /**
     * Sets the HDX thumbnail icon and the device's own type before laying out the GUI at 600 by
     * 250.
     */
    public EditHDXDialog (HDXProjectorDataObject hdxDAO,  boolean inEditMode) {
    	super(hdxDAO, inEditMode);
        setDeviceIcon("/icons/hdx_thumb.gif");
        setDeviceType(hdxDAO.getType());               
        updateGUI(hdxDAO, new Dimension(600, 250));
    }
    
    protected void doOK() {
        try {
            // reconnect only when the connection settings changed
        	String originalConnectionString = "";
        	if (deviceDao.getCommunicationDAO() != null) {
        		originalConnectionString = deviceDao.getCommunicationDAO().getConnectionString();
        	}
            // Goes through the override below, so the connection-account check runs on the new
            // object before it is compared.
            CommunicationDataObject commDAO = createCommDAO(43680, deviceDao);
            // Only a changed connection string triggers disconnect, replacement and reconnect;
            // otherwise the existing connection is left as it is.
            if (!commDAO.getConnectionString().equals(originalConnectionString)) {
            	// disconnect from device
            	deviceDao.disconnectDevice();
            	deviceDao.setCommunicationDAO(commDAO);
                // connect to device
            	ToggleProjectorConnectionAction toggle = new ToggleProjectorConnectionAction(deviceDao);
                // A failed reconnect is only logged at debug level, so the settings are still
                // saved and the dialog still closes.
                try {
                	toggle.actionPerformed(null);
                } catch (Exception e) {          	
                	getLogger().debug("Reconnect failed");	                	
                }
            }
            // copy over settings to the device data object 
            saveGeneralSettings(deviceDao);
            saveDecoratorSettings(deviceDao.getDisplayOptions());
            closeDialog();
        } catch (Exception e) {
            //display error message in the dialog                    	
            lblErrorMessage.setText(e.getMessage());
            getLogger().debug("Error Creating HDX: " + e.getMessage());	                	
            // The dialog stays open; invalidate and repaint make the new error text show.
            invalidate();
            repaint();
        }
    }    
    
    @Override
    protected void doBatchProcessing() {
    	super.doBatchProcessing();  
		// Each batch device is cast to HDXProjectorDataObject, so the batch must hold only HDX
		// devices; each one has its current communication object checked.
		List<AbstractDeviceDataObject> devices = getBatchProjectors();
		if( devices != null ) {
			for (AbstractDeviceDataObject dao : devices) {
	            HDXProjectorDataObject hdxDAO = (HDXProjectorDataObject)dao;
	            hdxDAO.checkConnectionAccounts(hdxDAO.getCommunicationDAO());
	        }
		}
    }   
    
    @Override
    protected CommunicationDataObject createCommDAO(int portNumber, AbstractDeviceDataObject device) throws Exception {
    	CommunicationDataObject commDAO = super.createCommDAO(portNumber, device);
    	// Non-HDX devices get the superclass result unchanged, with no account check.
    	if (device instanceof HDXProjectorDataObject) {
    		HDXProjectorDataObject hdx = (HDXProjectorDataObject) device;
    		hdx.checkConnectionAccounts(commDAO);
    	}
    	return commDAO;
    }

    protected DevicePropertyGroupsPanel getGroupsComponent() {
    	// not implemented for the hdx
      	return null; 
    }

	@Override
	protected AbstractLCDProjectorDataObject getDeviceDataObject() {
		return new HDXProjectorDataObject();
	}
}
