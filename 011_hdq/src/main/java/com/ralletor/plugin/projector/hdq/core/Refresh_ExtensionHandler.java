/*
 * Refreshes an HDQ projector and mirrors its state onto its node in the configuration graph. It
 * first asks ApplyFactory to fetch the decorator values. Then, whether or not that succeeded, it
 * looks up the device's graph cell and sets its status from the connection flag and the general
 * status text. Devices of other types are only logged at debug level.
 */
package com.ralletor.plugin.projector.hdq.core;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.hdq.dao.HDQProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.ConfigGraphModel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractRefreshExtensionHandler;

public class Refresh_ExtensionHandler extends AbstractRefreshExtensionHandler
{
	// **************************************************************************************************************************
	//                                                  attributes
	// **************************************************************************************************************************
	/**
	 * The logger
	 */
	private Logger logger = Logger.getInstanceFor(this);

	// **************************************************************************************************************************
	//                                                  overriding AbstractRefreshExtensionHandler
	// **************************************************************************************************************************
	@Override
	protected void refreshDevice(AbstractDeviceDataObject device)
	{
		// check for a HDQ device only
		if (device instanceof HDQProjectorDataObject)
		{
			// alias
			HDQProjectorDataObject hdqDAO = (HDQProjectorDataObject) device;

			// A failure here is logged at debug level and swallowed, so the caller sees no error.
			// The finally block still sets the status from whatever the object now holds.
			try
			{
				// we retrieve the decorator values also, so we can update the graph component icon
				ApplyFactory.getInstance().apply(hdqDAO, "dao.refresh.decorator");
			}
			catch (Exception ex)
			{
				// failed
				this.logger.debug("Failed to retrieve decorator status");
			}
			finally
			{
				AbstractGraphComponent graph = null;
				// check the connection and set the image
				ConfigGraphModel model = CoreDesktop.getInstance().getConfigGraph().getModel();
				// A missing model, or no cell for this device, leaves graph null, and then no
				// status is set.
				if (model != null)
				{
					graph = model.getGraphCellForDAO(device);
				}
				if (graph != null)
				{
					// Connection takes priority: a device that is not connected shows NOTCONNECTED
					// whatever its general status. Otherwise the exact, case-sensitive text
					// decides: "OK" gives NORMAL, "WARNING" gives WARNING, and any other value,
					// such as "Warning" or "ERROR", gives ERROR.
					if (!hdqDAO.isDeviceConnectionOK())
					{
						graph.setDeviceStatus(AbstractGraphComponent.Status.NOTCONNECTED);
					}
					else if (hdqDAO.getGeneralStatus().equals("OK"))
					{
						graph.setDeviceStatus(AbstractGraphComponent.Status.NORMAL);
					}
					else if (hdqDAO.getGeneralStatus().equals("WARNING"))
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
			this.logger.debug("HDQ Refresh Extension Handler - projector is not a HDQ.");
		}
	}
}
