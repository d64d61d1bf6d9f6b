package com.ralletor.plugin.projector.hdx.core;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.ConfigGraphModel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractRefreshExtensionHandler;

/**
 * Refreshes the decorator status of HDX projectors and mirrors it on their graph cell.
 */
public class Refresh_ExtensionHandler extends AbstractRefreshExtensionHandler
{
    private Logger logger = Logger.getInstanceFor(this);

	@Override
	protected void refreshDevice(AbstractDeviceDataObject device)
	{
    	if (device instanceof HDXProjectorDataObject)
    	{
			HDXProjectorDataObject hdxDAO = (HDXProjectorDataObject) device;

			//Retrieving Decorator status
			try
			{
				// A failed status query is only logged at debug level; the graph cell is still
				// updated in the finally block.
				ApplyFactory.getInstance().apply(hdxDAO, "dao.refresh.decorator");
			}
			catch (Exception e)
			{
				logger.debug("Failed to retrieve decorator status");
			}
			finally
			{
				//Update the graph cell according to the current status
				AbstractGraphComponent graph = null;
				//Lets search the graph for the device and see if needs to be refreshed
				ConfigGraphModel graphModel = CoreDesktop.getInstance().getConfigGraph().getModel();
				// The graph may have no model or no cell for this device; the status update is
				// then skipped.
				if (graphModel != null)
				{
					//Lets find the current graph cell
					graph = graphModel.getGraphCellForDAO(device);
				}
				if (graph != null)
				{
					//Graph node is there, so we can update its status
					if (hdxDAO.isDeviceConnectionOK() == false)
					{
						graph.setDeviceStatus(AbstractGraphComponent.Status.NOTCONNECTED);
					}
					else if (hdxDAO.getGeneralStatus().equals("OK"))
					{
						graph.setDeviceStatus(AbstractGraphComponent.Status.NORMAL);
					}
					else if (hdxDAO.getGeneralStatus().equals("WARNING"))
					{
						graph.setDeviceStatus(AbstractGraphComponent.Status.WARNING);
					}
					else
					{
						// Any status other than "OK" or "WARNING" is shown as an error.
						graph.setDeviceStatus(AbstractGraphComponent.Status.ERROR);
					}
				}
			}
		}
        else
        {
            logger.debug("HDX Refresh Extension Handler - projector is not a HDX.");
        }
	}
}
