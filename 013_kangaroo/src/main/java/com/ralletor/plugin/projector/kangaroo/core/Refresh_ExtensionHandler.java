/*
 * Refreshes a Kangaroo projector's status in the configuration graph. It asks ApplyFactory to run
 * the "dao.refresh.decorator" apply on the projector, then maps the projector's connection state
 * and general status onto the status of its graph component. A failed apply is logged and does not
 * stop the status update, because that update runs in a finally block. Devices of any other type
 * are only logged at debug level.
 */
package com.ralletor.plugin.projector.kangaroo.core;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractRefreshExtensionHandler;

public class Refresh_ExtensionHandler extends AbstractRefreshExtensionHandler
{

    private Logger logger = Logger.getInstanceFor(this);

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralletor.toolset.core.plugin.extensionhandlers.AbstractRefreshExtensionHandler#refreshDevice
     * (com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject)
     */
    protected void refreshDevice(AbstractDeviceDataObject dao)
    {
        AbstractGraphComponent comp;
        if (dao instanceof KangarooProjectorDataObject)
        {
            KangarooProjectorDataObject projector = (KangarooProjectorDataObject) dao;

            try
            {
                // An exception here is caught and logged, so the graph component is still updated
                // from whatever status values the projector already holds.
                ApplyFactory.getInstance().apply(projector, "dao.refresh.decorator");
            }
            catch (Exception e)
            {
                logger.error("Failed to retrieve decorator status.", e);
            }
            finally
            {
                // The lookup returns null when the projector has no cell in the graph; in that
                // case the status is not mapped.
                comp = CoreDesktop.getInstance().getConfigGraph().getModel().getGraphCellForDAO(projector);

                if (comp != null)
                {
                    // Connection state takes priority over general status: a projector that is not
                    // connected shows NOTCONNECTED whatever its status string says. Otherwise "OK"
                    // gives NORMAL, "WARNING" gives WARNING, and any other string, for example
                    // "ERROR" or an unknown value, gives ERROR.
                    if (!projector.isDeviceConnectionOK())
                    {
                        comp.setDeviceStatus(AbstractGraphComponent.Status.NOTCONNECTED);
                    }
                    else if (projector.getGeneralStatus().equals("OK"))
                    {
                        comp.setDeviceStatus(AbstractGraphComponent.Status.NORMAL);

                    }
                    else if (projector.getGeneralStatus().equals("WARNING"))
                    {
                        comp.setDeviceStatus(AbstractGraphComponent.Status.WARNING);
                    }
                    else
                    {
                        comp.setDeviceStatus(AbstractGraphComponent.Status.ERROR);
                    }
                }
                else
                    ; // The dao is not part of any graph (not made visible). Not worth
                // interpreting the status.

            }
        }
        else
            logger.debug("Kangaroo Refresh Extension Handler - projector is not an Kangaroo");
    }
}
