package com.ralletor.plugin.projector.rlsw.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.rlmw.comm.RLMWCommand;
import com.ralletor.plugin.projector.rlmw.comm.RLMWConnector;
import com.ralletor.plugin.projector.rlmw.readwriter.RLMWReadWriter;
import com.ralletor.plugin.projector.rlsw.RLSWConstants;
import com.ralletor.plugin.projector.rlsw.dao.RLSWProjectorDataObject;
import com.ralletor.plugin.projector.rlsw.dao.RLSWWarpingDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes the settings of an RLSW projector in the RLMW text protocol. The projector's
 * state, model and version, its picture mode and brilliant blend, and its commands are handled
 * here; the other settings as the RLMW read-writer does.
 */
public class RLSWReadWriter extends RLMWReadWriter {

    /** Command of the program to command of the projector ("warp.cust = 1" holds its value). */
    private static final Map<String, String> COMMANDS = new LinkedHashMap<String, String>();

    static {
        // Keys are the command names the program sends and values are the projector's commands.
        // Lookups here are by key only.
        COMMANDS.put("restore.to.factory", RLSWConstants.CMD_RESET);
        COMMANDS.put("power.on", RLSWConstants.CMD_POWER_ON);
        COMMANDS.put("power.off", RLSWConstants.CMD_POWER_OFF);
        COMMANDS.put("auto.img", RLSWConstants.CMD_AUTO_IMAGE);
        COMMANDS.put("warp.reset.normal", RLSWConstants.CMD_WARP_RESET_NORMAL);
        COMMANDS.put("warp.reset.geo", RLSWConstants.CMD_WARP_RESET_GEO_BOARD);
        COMMANDS.put("warp.direct.geo.communication.on", RLSWConstants.CMD_WARP_DIRECT_GEO_COMMUNICATION_ON);
        COMMANDS.put("warp.direct.geo.communication.off", RLSWConstants.CMD_WARP_DIRECT_GEO_COMMUNICATION_OFF);
        COMMANDS.put("reset.scenergix", RLSWConstants.CMD_SCEN_RESET);
    }

    /**
     * Levels are matched with contains, and the first branch that matches wins. "standby" and
     * "status" therefore go before every setting name, and a level naming two settings reads only
     * the first of them here.
     */
    @Override
    public void readSettings(AbstractProjectorDataObject projectorDAO, String level) throws ConnectionException {
        // Data objects of other families are read entirely by the RLMW read-writer.
        if (!(projectorDAO instanceof RLSWProjectorDataObject)) {
            super.readSettings(projectorDAO, level);
            return;
        }
        RLSWProjectorDataObject rlsw = (RLSWProjectorDataObject) projectorDAO;
        try {
            if (level.contains("standby") || level.contains("status")) {
                readStatus(rlsw);
            } else if (level.contains(RLSWProjectorDataObject.SETTING_MODEL_NAME)) {
                rlsw.setModelNameSetting(query(rlsw, RLSWConstants.CMD_MODEL_NAME));
            } else if (level.contains(RLSWProjectorDataObject.SETTING_SW_VERSION)) {
                rlsw.setSoftwareVersionSetting(query(rlsw, RLSWConstants.CMD_SW_VERSION));
            } else if (level.contains(RLSWProjectorDataObject.SETTING_PICTURE_MODE)) {
                // A non-numeric answer makes parseInt throw NumberFormatException, which passes
                // through without the log below.
                rlsw.setSetting(RLSWProjectorDataObject.SETTING_PICTURE_MODE, Integer.parseInt(query(rlsw, RLSWConstants.CMD_PICTURE_MODE)));
            } else if (level.contains(RLSWProjectorDataObject.SETTING_BRILLIANT_BLEND)) {
                rlsw.setSetting(RLSWProjectorDataObject.SETTING_BRILLIANT_BLEND,
                        Integer.parseInt(query(rlsw, RLSWConstants.CMD_BRILLIANT_BLEND)));
            } else {
                super.readSettings(projectorDAO, level);
            }
        } catch (ConnectionException e) {
            // Every connection failure is logged with its level and then rethrown to the caller.
            logSettingReadError(level, e);
            throw e;
        }
    }

    /** Status 2 means the projector is on; a failed read leaves it in standby, status 0, lamps off. */
    private void readStatus(RLSWProjectorDataObject rlsw) throws ConnectionException {
        // Cleared first so that a successful read removes the mark left by an earlier failed one.
        rlsw.setSetting("found.error", false);
        try {
            int status = Integer.parseInt(query(rlsw, RLSWConstants.CMD_STATUS));
            rlsw.setStatusSetting(status);
            // Any status other than imaging counts as standby, an unknown number included.
            rlsw.setDeviceInStandby(status != RLSWConstants.STATUS_IMAGING);
            if (rlsw.getLampConfigurationDAO() != null) {
                rlsw.getLampConfigurationDAO().setStatus(status == RLSWConstants.STATUS_IMAGING ? "ON" : "OFF");
            }
        } catch (ConnectionException e) {
            rlsw.setSetting("found.error", true);
            rlsw.setDeviceInStandby(true);
            rlsw.setStatusSetting(RLSWConstants.STATUS_STANDBY);
            if (rlsw.getLampConfigurationDAO() != null) {
                rlsw.getLampConfigurationDAO().setStatus("OFF");
            }
            // Only a read timeout marks the connection lost; other connection failures just set
            // the standby state.
            if (e instanceof ReadTimeoutException && rlsw.getCommunicationDAO() != null) {
                rlsw.getCommunicationDAO().onConnectionLost();
            }
            // Rethrown so that readSettings logs it as well.
            throw e;
        }
    }

    /**
     * Asks with the get data and returns the answer as received. The projector's connector is
     * taken to be an RLMWConnector.
     */
    private String query(AbstractProjectorDataObject projector, String command) throws ConnectionException {
        RLMWCommand rlmwCommand = new RLMWCommand();
        rlmwCommand.setCommand(command);
        rlmwCommand.setData(RLSWConstants.CMD_GET);
        return ((RLMWConnector) getConnector(projector)).send(rlmwCommand).getReceivedData();
    }

    @Override
    public void writeSettings(AbstractProjectorDataObject projectorDAO, String level) throws ConnectionException, ApplyException {
        // Picture mode is tested before brilliant blend, and every other level is written by the
        // RLMW read-writer.
        String command = level.contains(RLSWProjectorDataObject.SETTING_PICTURE_MODE) ? RLSWConstants.CMD_PICTURE_MODE
                : level.contains(RLSWProjectorDataObject.SETTING_BRILLIANT_BLEND) ? RLSWConstants.CMD_BRILLIANT_BLEND : null;
        if (command == null) {
            super.writeSettings(projectorDAO, level);
            return;
        }
        RLMWCommand rlmwCommand = new RLMWCommand();
        rlmwCommand.setCommand(command);
        // The data is the set word, a space and the stored value, so picture mode 2 is sent as
        // CMD_SET followed by " 2".
        rlmwCommand.setData(RLSWConstants.CMD_SET + " " + projectorDAO.getSettingAsInt(level));
        try {
            ((RLMWConnector) getConnector(projectorDAO)).send(rlmwCommand);
        } catch (ConnectionException e) {
            logSettingReadError("Error while setting data for '" + level + "'", e);
            throw e;
        }
    }

    /** Runs a command of the program on the projector; answers null. */
    @Override
    public Object processCommandDataObject(CommandDataObject commandDAO) throws ApplyException {
        AbstractProjectorDataObject projector = commandDAO.getProjector();
        // Commands for projectors of other families are run by the RLMW read-writer.
        if (!(projector instanceof RLSWProjectorDataObject)) {
            return super.processCommandDataObject(commandDAO);
        }
        String command = COMMANDS.get(commandDAO.getCommand());
        // An unknown command ends with an unchecked IllegalStateException, not an ApplyException.
        if (command == null) {
            getLogger().error("NYI - unknown command: '" + commandDAO.getCommand() + "'");
            throw new IllegalStateException("NYI: processCommandDataObject");
        }
        try {
            RLMWCommand rlmwCommand = new RLMWCommand();
            rlmwCommand.setCommand(command);
            // only the power commands wait for their answer; the next command drops the others' answers
            ((RLMWConnector) getConnector(projector)).send(rlmwCommand, command.startsWith("power."));
            // The warp setting follows the last character of the command: an ending of "1" stores
            // 1, anything else stores 0.
            if (command.startsWith(RLSWConstants.CMD_WARP_CUST)) {
                WarpingDataObject warping = projector.getAlignmentDAO() == null ? null : projector.getAlignmentDAO().getWarpingDAO();
                if (warping instanceof RLSWWarpingDataObject) {
                    warping.setSetting(RLSWWarpingDataObject.SETTING_WARP_CUST, command.endsWith("1") ? 1 : 0);
                }
            } else if (command.equals(RLSWConstants.CMD_SCEN_RESET)) {
                // Holds the caller for a second after the reset before another command can be
                // sent.
                Thread.sleep(1000);
            }
        } catch (ConnectionException e) {
            logSettingReadError("Error while executing command '" + commandDAO.getCommand() + "'", e);
            throw new ApplyException("Could not apply command for '" + commandDAO.getCommand() + "'.", e);
        } catch (InterruptedException e) {
            // The interrupt flag is set again and the command counts as done, so null is returned
            // as on success.
            Thread.currentThread().interrupt();
        }
        return null;
    }
}
