/*
 * Lamp read-writer for F-Series projectors in which only the lamp configuration write path sends
 * anything. A level containing "status" turns the stored status setting into a POWR command, which
 * goes out through the projector's FSeriesConnector. The other read and write methods only log,
 * and isLevelSupported throws IllegalStateException.
 */
package com.ralletor.plugin.projector.fseries.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.fseries.comm.FSeriesCommand;
import com.ralletor.plugin.projector.fseries.comm.FSeriesConnector;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;

/**
 * Lamp readwriter for F-Series.
 *
 */
public class FSeriesLampReadWriter extends LampReadWriter {

    @Override
    public boolean isLevelSupported(String level) {
        throw new IllegalStateException("NYI");
    }

    @Override
    public void readLampConfigSettings( LampConfigurationDataObject lampConfigurationDAO, String level)
    throws ConnectionException {
        getLogger().debug( "NYI");
    }

    @Override
    public void writeLampConfigSettings( LampConfigurationDataObject lampConfigurationDAO, String level)
    throws ConnectionException, ApplyException {
        // A level without "status" is ignored, so nothing is sent for it.
        if (level.contains( "status")) {
            getLogger().debug( "Changing lamp status to ("+ lampConfigurationDAO.getSetting( "status") +")");
            String commandToSend = "POWR 0";
            // Only the exact string "ON" powers the lamp on, and any other value, such as "OFF" or
            // a lowercase "on", sends POWR 0; the status setting must be non-null, or equals
            // throws.
            if (lampConfigurationDAO.getSetting( "status").equals( "ON")) {
                commandToSend = "POWR 1";
            }

            try {
                FSeriesCommand command = new FSeriesCommand();
                FSeriesConnector connector = (FSeriesConnector) getConnector(lampConfigurationDAO.getProjector());
                command.setCommand( commandToSend);
                command = connector.send( command);
                // A reply of "!00003" is only logged and does not become an exception.
                if (command.getReceivedData() != null && command.getReceivedData().equals( "!00003")) {
                    getLogger().debug( ">>>>>>> COMMAND NOT SUPPORTED <<<<<<");
                }
                try {
                    // Holds the calling thread for 500 ms after each power command; if
                    // interrupted, it logs the interruption and carries on normally.
                    Thread.sleep( 500);
                } catch (InterruptedException e) {
                    getLogger().debug( "Could not sleep");
                }
            } catch (ConnectionException e) {
                throw e;
            }
        }
    }

    @Override
    public void readLampSettings(LampDataObject lampDAO, String level)
            throws ConnectionException {
        getLogger().debug("NYI");
    }

    @Override
    public void writeLampSettings(LampDataObject lampDAO, String level)
            throws ConnectionException, ApplyException {
        getLogger().debug("NYI");
    }

}
