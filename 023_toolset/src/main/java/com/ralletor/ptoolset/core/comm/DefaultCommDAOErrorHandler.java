package com.ralletor.ptoolset.core.comm;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;

/**
 * What is done by default when a device had more connection errors than its communication
 * allows: the connection is closed and the device disabled, so that it is no longer polled until
 * the user enables it again.
 */
public class DefaultCommDAOErrorHandler implements AbstractDeviceDataObject.ErrorCountExceedAction {

    private static final Logger logger = Logger.getInstanceFor(DefaultCommDAOErrorHandler.class);

    private final AbstractDeviceDataObject device;

    /**
     * @param device the device the handler acts on
     */
    public DefaultCommDAOErrorHandler(AbstractDeviceDataObject device) {
        this.device = device;
    }

    @Override
    public void errorCountExceeded(AbstractDeviceDataObject dao) {
        // The device passed in wins. A null falls back to the device given at construction.
        AbstractDeviceDataObject target = dao != null ? dao : device;
        logger.warning("Device '" + target.getName() + "' does not answer any more: it is disconnected and disabled");
        try {
            target.disconnectDevice();
        } catch (Exception e) {
            logger.error("Failed to disconnect device '" + target.getName() + "': " + e.getMessage());
        }
        target.setEnabled(false, false);
    }
}
