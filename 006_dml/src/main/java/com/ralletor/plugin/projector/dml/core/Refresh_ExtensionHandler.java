/*
 * Refreshes a DML device and mirrors its health on the config graph. refreshDevice first asks the
 * apply framework to read the decorator status, then maps the connection flag and general status
 * to a graph status. The mapping runs in finally, so the graph is updated even when the read
 * fails. Other device types are only logged.
 */
package com.ralletor.plugin.projector.dml.core;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractRefreshExtensionHandler;

/**
 * Handler for the Refresh extension.
 * 
 */
public class Refresh_ExtensionHandler extends AbstractRefreshExtensionHandler
{
	private static final Logger logger = Logger.getInstanceFor(Refresh_ExtensionHandler.class);

	/**
	 * Refresh the decorator status of the device and update the status of the device in the config graph.
	 * 
	 * @param device
	 *            The abstract device data object.
	 */
	@Override
	protected void refreshDevice(AbstractDeviceDataObject device)
	{
        if (device instanceof DMLDataObject)
        {

    		DMLDataObject dml = (DMLDataObject) device;

    		try
    		{
    			// Retrieve the decorator status.
    			ApplyFactory.getInstance().apply(dml, "dao.refresh.decorator");
    		}
    		catch (Exception ex)
    		{
    			// Failure is logged at debug level only; the status shown then comes from whatever
    			// the object already held.
    			logger.debug("Failed to retrieve decorator status");
    		} finally { 
    		    // Update the status of the device in the GUI
                AbstractGraphComponent graph = CoreDesktop.getInstance().getConfigGraph().getModel().getGraphCellForDAO(dml);
                // Null when the device has no cell in the config graph; no status is set then.
                if (graph != null)
                { 
                    // Connection is checked first, so an unreachable device shows NOTCONNECTED
                    // whatever its last status. Only "OK" and "WARNING" get their own states; any
                    // other status string, such as "ERROR" or an unknown value, shows ERROR.
                    if (dml.isDeviceConnectionOK() == false )
                    {
                        graph.setDeviceStatus(AbstractGraphComponent.Status.NOTCONNECTED);
                    }
                    else if (dml.getGeneralStatus().equals("OK"))
                    {
                        graph.setDeviceStatus(AbstractGraphComponent.Status.NORMAL);
                    }
                    else if (dml.getGeneralStatus().equals("WARNING"))
                    {
                        graph.setDeviceStatus(AbstractGraphComponent.Status.WARNING);
                    }
                    else 
                    {
                        graph.setDeviceStatus(AbstractGraphComponent.Status.ERROR);
                    }
                }
    		}    	     		     
        }
        else 
        {
            logger.debug("DML Refresh Extension Handler - projector is not a DML");
        }       
	}
}
