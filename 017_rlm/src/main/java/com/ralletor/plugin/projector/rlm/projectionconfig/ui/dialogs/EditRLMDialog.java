/*
 * Property dialog for an RLM projector. The constructor sets the icon, the device type and a 600
 * by 250 layout from the data object. On OK it builds a new communication data object from the
 * screen. If the connection string differs from the old one, it disconnects, swaps in the new
 * object and tries a reconnect, then saves general and decorator settings and closes.
 * createCommDAO adds an account check for RLM devices, no property-groups component is supplied,
 * and new device data objects are fresh RLMProjectorDataObject instances.
 */
package com.ralletor.plugin.projector.rlm.projectionconfig.ui.dialogs;

import com.ralletor.plugin.projector.rlm.dao.RLMProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog;
import com.ralletor.ptoolset.core.ui.projector.DevicePropertyGroupsPanel;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.awt.Dimension;

/**
 * Dialog to edit the RLM projector
 */
public class EditRLMDialog extends AbstractDevicePropertyDialog {

	private static final long serialVersionUID = -7758385270762821185L;
	
    public EditRLMDialog(RLMProjectorDataObject dao, boolean edit_mode)
	{
		super(dao, edit_mode);
		
		setDeviceIcon("/icons/rlm_thumb.gif");
		setDeviceType(dao.getType());		
		updateGUI(dao, new Dimension(600, 250));
	}
	
	protected void doOK()
	{
		try 
		{
   		    // Starting from an empty string means that a device with no communication object
   		    // counts as changed whenever the new connection string is non-empty.
   		    String originalConnectionString = "";
            if (deviceDao.getCommunicationDAO() != null) {
                originalConnectionString = deviceDao.getCommunicationDAO().getConnectionString();
            }
		    
            // Create new data object from current screen
        	CommunicationDataObject commDAO = createCommDAO(43680, deviceDao);
        	
            // An unchanged connection string skips the disconnect and reconnect, so saving other
            // settings leaves the current connection in place.
            if (!commDAO.getConnectionString().equals(originalConnectionString)) 
            {
                deviceDao.disconnectDevice();
                deviceDao.setCommunicationDAO(commDAO);

                ToggleProjectorConnectionAction toggleAction = new ToggleProjectorConnectionAction(deviceDao);
                // A failed reconnect is only logged at debug level; the settings are still saved
                // and the dialog still closes.
                try {
                    toggleAction.actionPerformed(null);
                } 
                catch (Exception e) {
                    getLogger().debug("Reconnect failed");
                }
            }
            
			saveGeneralSettings(deviceDao);            
			saveDecoratorSettings(deviceDao.getDisplayOptions());
			closeDialog();
		}
		catch (Exception e)
		{
			// Any exception from building the communication object or from saving puts its message
			// in the dialog's error label and leaves the dialog open.
			lblErrorMessage.setText(e.getMessage());
			getLogger().debug("Error creating RLM: " + e.getMessage());
			invalidate();
			repaint();
		}
	}

    @Override
    protected CommunicationDataObject createCommDAO(int portNumber, AbstractDeviceDataObject device) throws Exception 
    {
        // The base class builds the object from the given port. For an RLM projector the device
        // then checks its connection accounts against it, and any exception thrown reaches the
        // error handling in doOK.
        CommunicationDataObject commDAO = super.createCommDAO(portNumber, device);

        if (device instanceof RLMProjectorDataObject) {
            ((RLMProjectorDataObject)device).checkConnectionAccounts(commDAO);
        }
        
        return commDAO;
    }
    	
	@Override
	protected DevicePropertyGroupsPanel getGroupsComponent()
	{
	    return null;
	}
	
	@Override
	protected AbstractLCDProjectorDataObject getDeviceDataObject()
	{
	    // Each call returns a new, separate RLMProjectorDataObject.
	    return new RLMProjectorDataObject();
	}

}
