package com.ralletor.plugin.projector.rhino.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.rhino.RHINOConstants;
import com.ralletor.plugin.projector.rhino.dao.RHINOProjectorDataObject;
import com.ralletor.plugin.projector.rlmw.comm.RLMWCommand;
import com.ralletor.plugin.projector.rlmw.comm.RLMWConnector;
import com.ralletor.plugin.projector.rlmw.readwriter.RLMWReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;

/**
 * Reads and writes the settings of a RHINO projector. It speaks the RLM-W protocol, so the
 * settings are read and written as for an RLM-W projector, except the ones kept in the RHINO data
 * object: status (standby), model name and software version, and the commands.
 */
public class RHINOReadWriter extends RLMWReadWriter {

    @Override
    public void readSettings(AbstractProjectorDataObject projectorDAO, String level) throws ConnectionException {
        // These are substring tests: a level naming none of the four goes to the RLM-W read. Model
        // name is checked before software version, and both before status, so a level naming
        // several reads only the first match.
        if (!(level.contains("standby") || level.contains("status") || level.contains("model.name")
                || level.contains("sw.version"))) {
            super.readSettings(projectorDAO, level);
            return;
        }
        RHINOProjectorDataObject rhino = (RHINOProjectorDataObject) projectorDAO;
        RLMWConnector connector = (RLMWConnector) getConnector(projectorDAO);
        if (level.contains("model.name")) {
            rhino.setModelNameSetting(query(connector, RHINOConstants.CMD_MODEL_NAME));
        } else if (level.contains("sw.version")) {
            rhino.setSoftwareVersionSetting(query(connector, RHINOConstants.CMD_SW_VERSION));
        } else {
            // status 2 (imaging) is on, any other status is standby
            rhino.setSetting(RHINOConstants.FOUND_ERROR, false);
            try {
                int status = Integer.parseInt(query(connector, RHINOConstants.CMD_STATUS).trim());
                rhino.setStatusSetting(status);
                rhino.setDeviceInStandby(status != RHINOConstants.STATUS_IMAGING);
                if (rhino.getLampConfigurationDAO() != null) {
                    // Lamp status follows the projector: "ON" only while imaging.
                    rhino.getLampConfigurationDAO().setStatus(status == RHINOConstants.STATUS_IMAGING ? "ON" : "OFF");
                }
            } catch (ConnectionException e) {
                // On failure the projector is shown as errored and in standby with its lamps off,
                // then the exception is rethrown to the caller.
                rhino.setSetting(RHINOConstants.FOUND_ERROR, true);
                rhino.setDeviceInStandby(true);
                rhino.setStatusSetting(RHINOConstants.STATUS_STANDBY);
                if (rhino.getLampConfigurationDAO() != null) {
                    rhino.getLampConfigurationDAO().setStatus("OFF");
                }
                // Only a read timeout marks the connection as lost; other connection failures
                // leave it as it is.
                if (e instanceof ReadTimeoutException && rhino.getCommunicationDAO() != null) {
                    rhino.getCommunicationDAO().onConnectionLost();
                }
                throw e;
            }
        }
    }

    /** Executes "restore.to.factory", "power.on", "power.off" and "auto.img". */
    @Override
    public Object processCommandDataObject(CommandDataObject commandDAO) throws ApplyException {
        String command = commandDAO.getCommand();
        String rhinoCommand;
        boolean answered = false;
        // Only four commands are accepted. Anything else throws before the connector is touched.
        if (command.equals("restore.to.factory")) {
            rhinoCommand = RHINOConstants.CMD_RESET;
        } else if (command.equals("power.on") || command.equals("power.off")) {
            // Power commands go out under their own names and are the only ones sent with answered
            // set.
            rhinoCommand = command;
            answered = true;
        } else if (command.equals("auto.img")) {
            rhinoCommand = RHINOConstants.CMD_AUTO_IMAGE;
        } else {
            throw new ApplyException("Command '" + command + "' is not supported by RHINO.");
        }
        try {
            RLMWCommand rhinoCmd = new RLMWCommand();
            rhinoCmd.setCommand(rhinoCommand);
            ((RLMWConnector) getConnector(commandDAO.getProjector())).send(rhinoCmd, answered);
        } catch (ConnectionException e) {
            // The failure is logged, then rethrown wrapped, so callers always see an
            // ApplyException.
            logSettingWriteError("Error while executing command '" + command + "'", e);
            throw new ApplyException("Could not apply command for '" + command + "'.", e);
        }
        // Nothing is returned for any command.
        return null;
    }

    /** @return the value the projector answers for the command */
    private static String query(RLMWConnector connector, String command) throws ConnectionException {
        RLMWCommand cmd = new RLMWCommand();
        cmd.setCommand(command);
        // CMD_GET as the data makes this a read. The received data comes back untrimmed, so
        // callers trim it, as the status read does.
        cmd.setData(RHINOConstants.CMD_GET);
        return connector.send(cmd).getReceivedData();
    }
}
