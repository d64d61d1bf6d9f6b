/*
 * Refreshes one device's status and mirrors it onto that device's node in the configuration graph.
 * Devices that are not CheetaProjectorDataObject are logged and skipped. For a matching device it
 * applies the "dao.refresh.decorator" action through ApplyFactory. Then, in a finally block that
 * runs even if that apply throws, it looks up the graph cell and sets the cell's status from the
 * connection state and the general status string.
 */
package com.ralletor.plugin.projector.cheeta.core;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.cheeta.dao.CheetaProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractRefreshExtensionHandler;

public class Refresh_ExtensionHandler extends AbstractRefreshExtensionHandler
{
  /**
   * Logger for this class
   */
  private final static Logger logger = Logger.getInstanceFor(Refresh_ExtensionHandler.class);

  protected void refreshDevice(final AbstractDeviceDataObject dao)
  {
    // A null device also fails this check and is skipped with the same debug message.
    if (!(dao instanceof CheetaProjectorDataObject))
    {
      logger.debug("LION Refresh Extension Handler - projector is not an LION");
      return;
    }

    // refresh
    CheetaProjectorDataObject lion = (CheetaProjectorDataObject)dao;

    try
    {
      // get decorator
      ApplyFactory.getInstance().apply(lion, "dao.refresh.decorator");
    }
    catch (Exception ex)
    {
      // The exception itself is dropped; the finally block still updates the graph from whatever
      // status the object currently holds.
      logger.debug("Failed to retrieve decorator status");
    }
    finally
    {
      // apply new device status
      AbstractGraphComponent graph = CoreDesktop.getInstance().getConfigGraph().getModel().getGraphCellForDAO(lion);

      // When the model has no cell for this object, the graph status is left unchanged.
      if (graph != null)
      {
        // Connection is checked first, so a disconnected device shows NOTCONNECTED whatever its
        // general status string says.
        if (!lion.isDeviceConnectionOK())
        {
          graph.setDeviceStatus(AbstractGraphComponent.Status.NOTCONNECTED);
        }
        else
        {
          // Uses an exact, case-sensitive comparison: OK gives NORMAL, WARNING gives WARNING, and
          // any other string, for example ok or FAULT, gives ERROR.
          if (lion.getGeneralStatus().equals("OK"))
          {
            graph.setDeviceStatus(AbstractGraphComponent.Status.NORMAL);
          }
          else if (lion.getGeneralStatus().equals("WARNING"))
          {
            graph.setDeviceStatus(AbstractGraphComponent.Status.WARNING);
          }
          else
          {
            graph.setDeviceStatus(AbstractGraphComponent.Status.ERROR);
          }
        }// if
      }// if
    }// try
  }// refreshDevice
}// Refresh_ExtensionHandler
