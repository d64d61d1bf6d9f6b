/*
 * Reads and writes a Leopard projector's general settings and runs one-off device commands, all
 * through a LeopardConnector obtained for the projector DAO. readSettings and writeSettings each
 * pick a single branch from the level string. They translate between the device's numeric or raw
 * codes and the DAO's typed values or generic settings, sending a query ("?") or an assignment ("=
 * value"). A ConnectionException inside a branch is held, logged and rethrown after the branch; a
 * failed status read also marks the DAO as errored and in standby. processCommandDataObject sends
 * power, auto-image and factory-reset commands, polls after a reset until the device answers a
 * status query, and wraps failures in ApplyException.
 */
package com.ralletor.plugin.projector.leopard.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.leopard.comm.LeopardCommand;
import com.ralletor.plugin.projector.leopard.comm.LeopardConnector;
import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject.ImageOrientation;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;

public class LeopardReadWriter extends ProjectorReadWriter {

    /**
     * Reports every level as supported; the dispatch below decides what happens to an unknown
     * level, where a read only logs it and a write throws IllegalStateException.
     */
    public boolean isLevelSupported(String level) {

        return true;

    }

    /**
     * Queries the one setting chosen by the level and stores the translated reply on the DAO; the
     * branches that cast need a LeopardProjectorDataObject. Keys are matched with contains()
     * top-down, so a level holding two keys, such as "serial" and "shutter", runs only the earlier
     * branch.
     */
    public void readSettings(AbstractProjectorDataObject projectorDAO, String level) throws ConnectionException {

        ConnectionException error = null;

        LeopardCommand command = new LeopardCommand();
        // Every command in this method is a query; each branch sets only the command name.
        command.setData("?");

        LeopardConnector connector = (LeopardConnector) getConnector(projectorDAO);

        // A level containing either "standby" or "status" sends the same "status" command.
        if (level.contains("standby") || level.contains("status")) {
            // Cleared first so that a flag left by an earlier failed read does not survive a
            // successful one.
            projectorDAO.setSetting("found.error", false);
            // special Leopard read
            try {
                command.setCommand("status");

                command = connector.send(command);
                String retrievedValue = command.getReceivedData();

                // A null or "NA" reply becomes 0. A non-numeric reply other than "NA" throws
                // NumberFormatException, which the ConnectionException handler does not catch.
                int value = new Integer(retrievedValue == null || retrievedValue.equals("NA") ? "0" : retrievedValue);
                ((LeopardProjectorDataObject) projectorDAO).setStatusSetting(value);

                if (value == 2) {// '2' represents 'ON'
                    ((LeopardProjectorDataObject) projectorDAO).setDeviceInStandby(false);
                }
                else {
                    ((LeopardProjectorDataObject) projectorDAO).setDeviceInStandby(true);
                }

                // also set lamp status
                if (projectorDAO.getLampConfigurationDAO() != null) {
                    // The lamp follows the same rule. Reply "2" gives standby false and lamp "ON";
                    // "0", "NA" or any other number gives standby true and lamp "OFF".
                    if (value == 2) {
                        projectorDAO.getLampConfigurationDAO().setStatus("ON");
                    }
                    else {
                        projectorDAO.getLampConfigurationDAO().setStatus("OFF");
                    }
                }

            }
            catch (ConnectionException e) {
                // On a failed status read the DAO is put into the off state before the exception
                // is rethrown: error flag set, standby, status 0 and lamp "OFF". Callers therefore
                // still see a consistent powered-off view.
                projectorDAO.setSetting("found.error", true);

                ((LeopardProjectorDataObject) projectorDAO).setDeviceInStandby(true);
                ((LeopardProjectorDataObject) projectorDAO).setStatusSetting(0);

                // also set lamp status
                if (projectorDAO.getLampConfigurationDAO() != null) {
                    projectorDAO.getLampConfigurationDAO().setStatus("OFF");
                }

                // Only a read timeout, and only when a communication DAO is present, triggers
                // onConnectionLost; other connection failures leave the communication state alone.
                if ((Object) e instanceof ReadTimeoutException && projectorDAO.getCommunicationDAO() != null) {
                    // mark the connection as lost on timeout
                    projectorDAO.getCommunicationDAO().onConnectionLost();
                }

                error = e;
            }
        }

        else if (level.contains("serial")) {
            try {
                // The DAO's serial is read with the device command "ser.no" and stored verbatim.
                command.setCommand("ser.no");

                command = connector.send(command);
                String retrievedValue = command.getReceivedData();

                projectorDAO.setSerial(retrievedValue);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }

        else if (level.contains("shutter")) {
            try {
                command.setCommand("picture.mute");

                command = connector.send(command);
                // A null reply also counts as open. writeSettings uses the same pairing, so an
                // open shutter read as "0" is written back as "= 0".
                String retrievedValue = command.getReceivedData();

                // 0 -> open shutter
                if (retrievedValue == null || retrievedValue.equals("0")) {
                    projectorDAO.setShutter(true);
                }
                // 1 -> closed shutter
                else if (retrievedValue.equals("1")) {
                    projectorDAO.setShutter(false);
                }
                else {
                    // Any reply other than null, "0" or "1" raises IllegalStateException, which
                    // passes the ConnectionException handler and leaves the shutter unchanged.
                    throw new IllegalStateException("Unsupported 'picture.mute' value = '" + retrievedValue + "'");
                }
            }
            catch (ConnectionException e) {
                error = e;
            }
        }

        else if (level.contains("test.pattern")) {
            try {
                command.setCommand("int.ptrn");

                command = connector.send(command);
                String retrievedValue = command.getReceivedData();

                // Replies "1" to "6" map to the names that writeSettings turns back into the same
                // digits. A null reply, or any other reply such as "0" or "7", keeps the empty
                // name.
                String patternName = "";

                // none or wrong
                if (retrievedValue == null) {
                    patternName = "";
                }
                else if (retrievedValue.equalsIgnoreCase("1")) {
                    patternName = "Grid";
                }
                else if (retrievedValue.equalsIgnoreCase("2")) {
                    patternName = "White";
                }
                else if (retrievedValue.equalsIgnoreCase("3")) {
                    patternName = "Red";
                }
                else if (retrievedValue.equalsIgnoreCase("4")) {
                    patternName = "Green";
                }
                else if (retrievedValue.equalsIgnoreCase("5")) {
                    patternName = "Blue";
                }
                else if (retrievedValue.equalsIgnoreCase("6")) {
                    patternName = "Black";
                }

                projectorDAO.setTestPattern(patternName);

            }
            catch (ConnectionException e) {
                error = e;
            }
        }

        else if (level.contains("model.name")) {
            try {
                // The level key "model.name" is read with the device command "model", and the
                // reply is stored verbatim.
                command.setCommand("model");

                command = connector.send(command);
                String retrievedValue = command.getReceivedData();

                ((LeopardProjectorDataObject) projectorDAO).setModelNameSetting(retrievedValue);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }

        else if (level.contains("sw.version")) {
            try {
                command.setCommand("sw.ver");

                command = connector.send(command);
                String retrievedValue = command.getReceivedData();

                ((LeopardProjectorDataObject) projectorDAO).setSoftwareVersionSetting(retrievedValue);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }

        else if (level.contains("image.orientation")) {

            try {
                command.setCommand("projection.mode");

                command = connector.send(command);
                String retrievedValue = command.getReceivedData();

                // Codes 0 to 3 map to the four orientations, with null treated as 0 (normal
                // front); any other reply leaves the DAO's orientation as it was.
                if (retrievedValue == null || retrievedValue.equals("0")) {
                    projectorDAO.setImageOrientation(ImageOrientation.NORMALFRONT);
                }
                else if (retrievedValue.equals("1")) {
                    projectorDAO.setImageOrientation(ImageOrientation.NORMALREAR);
                }
                else if (retrievedValue.equals("2")) {
                    projectorDAO.setImageOrientation(ImageOrientation.UPSIDEDOWNFRONT);
                }
                else if (retrievedValue.equals("3")) {
                    projectorDAO.setImageOrientation(ImageOrientation.UPSIDEDOWNREAR);
                }

            }
            catch (ConnectionException e) {
                error = e;
            }
        }

        else if (level.contains("auto.powoff")) {
            // special Leopard setting
            try {
                command.setCommand("auto.powoff");

                command = connector.send(command);
                String retrievedValue = command.getReceivedData();

                // Uses the same conversion as the status read: null or "NA" stores 0, and a reply
                // of "15" stores the int 15 under "auto.powoff".
                int value = new Integer(retrievedValue == null || retrievedValue.equals("NA") ? "0" : retrievedValue);

                projectorDAO.setSetting("auto.powoff", value);

            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("auto.powon")) {
            // special Leopard setting
            try {
                command.setCommand("auto.powon");

                command = connector.send(command);
                String retrievedValue = command.getReceivedData();

                int value = new Integer(retrievedValue == null || retrievedValue.equals("NA") ? "0" : retrievedValue);

                projectorDAO.setSetting("auto.powon", value);

            }
            catch (ConnectionException e) {
                error = e;
            }
        }

        else if (level.contains("no.signal.color")) {
            // special Leopard setting
            try {
                // The DAO key "no.signal.color" differs from the device command "no.signal";
                // writeSettings uses the same pairing.
                command.setCommand("no.signal");

                command = connector.send(command);
                String retrievedValue = command.getReceivedData();

                int value = new Integer(retrievedValue == null || retrievedValue.equals("NA") ? "0" : retrievedValue);

                projectorDAO.setSetting("no.signal.color", value);

            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        
        else if (level.contains("input.sel")) {
            // special Leopard setting
            try {
                command.setCommand("input.sel");

                command = connector.send(command);
                String retrievedValue = command.getReceivedData();

                // Stored as the raw reply string, unlike the numeric settings above.
                projectorDAO.setSetting("input.sel", retrievedValue);

            }
            catch (ConnectionException e) {
                error = e;
            }
        }

        else if (level.contains("menu.position")) {
            // special Leopard setting
            try {
                // The DAO key "menu.position" is read with the device command "menu.pos", just as
                // "language" below uses "lang".
                command.setCommand("menu.pos");

                command = connector.send(command);
                String retrievedValue = command.getReceivedData();

                projectorDAO.setSetting("menu.position", retrievedValue);

            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("language")) {
            // special Leopard setting
            try {
                command.setCommand("lang");

                command = connector.send(command);
                String retrievedValue = command.getReceivedData();

                projectorDAO.setSetting("language", retrievedValue);

            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("aspect")) {
            // special Leopard setting
            try {
                command.setCommand("aspect");

                command = connector.send(command);
                String retrievedValue = command.getReceivedData();

                projectorDAO.setSetting("aspect", retrievedValue);

            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("zoom")) {
            // special Leopard setting
            try {
                command.setCommand("zoom");

                command = connector.send(command);
                String retrievedValue = command.getReceivedData();

                projectorDAO.setSetting("zoom", retrievedValue);

            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("act.src")) {
            // special Leopard setting
            try {
                // "act.src" is read-only here; writeSettings has no branch for it, so writing this
                // level ends in its IllegalStateException.
                command.setCommand("act.src");

                command = connector.send(command);
                String retrievedValue = command.getReceivedData();

                projectorDAO.setSetting("act.src", retrievedValue);

            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("auto.src")) {
            // special Leopard setting
            try {
                command.setCommand("auto.src");

                command = connector.send(command);
                String retrievedValue = command.getReceivedData();

                projectorDAO.setSetting("auto.src", retrievedValue);

            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else {

            // An unsupported read level is only logged: no exception is thrown and the DAO is not
            // changed.
            getLogger().error("The level '" + level + "' is not yet supported for Leopard");

        }

        // Only the branch that ran can have set error; it is logged under the level and rethrown
        // unchanged.
        if (error != null) {
            logSettingReadError(level, error);
            throw error;
        }

    }

    /**
     * Sends the DAO's value for the chosen level as an "= value" assignment and never queries. The
     * first three settings are chosen through isApplyLevelForSetting and the rest by substring
     * match, tested in order.
     */
    public void writeSettings(AbstractProjectorDataObject projectorDAO, String level) throws ConnectionException,
        ApplyException {

        ConnectionException error = null;

        LeopardCommand command = new LeopardCommand();
        LeopardConnector connector = (LeopardConnector) getConnector(projectorDAO);

        if (isApplyLevelForSetting(level, "shutter")) {
            try {
                command.setCommand("picture.mute");

                // open shutter - 0
                if (projectorDAO.getShutter()) {
                    command.setData("= 0");
                }
                // closed shutter - 1
                else {
                    command.setData("= 1");
                }
                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }

        else if (isApplyLevelForSetting(level, "test.pattern")) {
            try {
                String testPatternToSet = projectorDAO.getTestPattern();
                // Starts at 0, so a null or empty name sends "= 0", as does a non-empty name that
                // matches none of the six; "blue" in any case sends "= 5".
                int patternIndex = 0;

                if (testPatternToSet != null && testPatternToSet.length() != 0) {
                    // possible values:
                    // Grid
                    // White
                    // Red
                    // Green
                    // Blue
                    // Black

                    if (testPatternToSet.equalsIgnoreCase("Grid")) {
                        patternIndex = 1;
                    }
                    else if (testPatternToSet.equalsIgnoreCase("White")) {
                        patternIndex = 2;
                    }
                    else if (testPatternToSet.equalsIgnoreCase("Red")) {
                        patternIndex = 3;
                    }
                    else if (testPatternToSet.equalsIgnoreCase("Green")) {
                        patternIndex = 4;
                    }
                    else if (testPatternToSet.equalsIgnoreCase("Blue")) {
                        patternIndex = 5;
                    }
                    else if (testPatternToSet.equalsIgnoreCase("Black")) {
                        patternIndex = 6;
                    }

                }
                else {
                    // 'None' is translated to '0' here
                    patternIndex = 0;
                }

                command.setCommand("int.ptrn");
                command.setData("= " + patternIndex);

                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }

        else if (isApplyLevelForSetting(level, "image.orientation")) {

            String orientation = null;

            // Encodes the orientation with the same 0-to-3 codes readSettings decodes; for example
            // UPSIDEDOWNFRONT is sent as "= 2".
            if (projectorDAO.getImageOrientation().equals(ImageOrientation.NORMALFRONT)) {
                orientation = "0";
            }
            else if (projectorDAO.getImageOrientation().equals(ImageOrientation.NORMALREAR)) {
                orientation = "1";
            }
            else if (projectorDAO.getImageOrientation().equals(ImageOrientation.UPSIDEDOWNFRONT)) {
                orientation = "2";
            }
            else if (projectorDAO.getImageOrientation().equals(ImageOrientation.UPSIDEDOWNREAR)) {
                orientation = "3";
            }

            try {
                command.setCommand("projection.mode");
                command.setData("= " + orientation);

                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }

        else if (level.contains("auto.powoff")) {
            // special Leopard setting
            try {
                command.setCommand("auto.powoff");
                // The stored setting is appended by string concatenation, so the int 15 stored by
                // readSettings goes out as "= 15".
                command.setData("= " + projectorDAO.getSetting("auto.powoff"));
                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }

        else if (level.contains("auto.powon")) {
            // special Leopard setting
            try {
                command.setCommand("auto.powon");
                command.setData("= " + projectorDAO.getSetting("auto.powon"));
                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }

        else if (level.contains("no.signal.color")) {
            // special Leopard setting
            try {
                command.setCommand("no.signal");
                // Reads the DAO key "no.signal.color" but sends the device command "no.signal",
                // mirroring readSettings.
                command.setData("= " + projectorDAO.getSetting("no.signal.color"));
                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        
        else if (level.contains("input.sel")) {
            // special Leopard setting
            try {
                command.setCommand("input.sel");
                command.setData("= " + projectorDAO.getSetting("input.sel"));
                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }

        else if (level.contains("menu.position")) {
            // special Leopard setting
            try {
                command.setCommand("menu.pos");
                command.setData("= " + projectorDAO.getSetting("menu.position"));
                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("language")) {
            // special Leopard setting
            try {
                command.setCommand("lang");
                command.setData("= " + projectorDAO.getSetting("language"));
                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("aspect")) {
            // special Leopard setting
            try {
                command.setCommand("aspect");
                command.setData("= " + projectorDAO.getSetting("aspect"));
                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("zoom")) {
            // special Leopard setting
            try {
                command.setCommand("zoom");
                command.setData("= " + projectorDAO.getSetting("zoom"));
                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }        
        else if (level.contains("auto.src")) {
            // special Leopard setting
            try {
                command.setCommand("auto.src");
                
                // The setting is read as a boolean and sent as a digit after the equals sign, 1
                // for true and 0 for false.
                boolean isSelected = projectorDAO.getSettingAsBoolean("auto.src");
                if(isSelected) {
                    command.setData("=  1");    
                } else {
                    command.setData("= 0");
                }
                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else {

            // Unlike readSettings, an unknown level throws IllegalStateException before anything
            // is sent.
            throw new IllegalStateException("write settings for '" + level + "' is not supported.");

        }

        if (error != null) {
            // The message names the level being written, and the original ConnectionException is
            // rethrown.
            logSettingReadError("Error while setting data for '" + level + "'", error);
            throw error;
        }

    }

    /**
     * Runs one named command on the projector held by the CommandDataObject, which must be a
     * LeopardProjectorDataObject. It returns null on success; any ConnectionException becomes an
     * ApplyException with that exception as its cause.
     */
    public Object processCommandDataObject(CommandDataObject commandDAO) throws ApplyException {

        ConnectionException error = null;

        try {
            LeopardConnector connector =
                (LeopardConnector) getConnector((LeopardProjectorDataObject) commandDAO.getProjector());

            if (commandDAO.getCommand().equals("restore.to.factory")) {
                LeopardCommand command = new LeopardCommand();
                try {
                    command.setCommand("fact.reset");
                    // Sent through the two-argument send with false, like "auto.img" below; the
                    // status polling uses the one-argument form.
                    command = connector.send(command, false);
                }
                catch (ConnectionException e) {
                    error = e;
                }

                // Polling starts only when the reset command itself was sent without error.
                if (error == null) {

                    // poll the status until the projector answers again or the timeout expires
                    boolean bAlive = false;
                    int timeout = 40000;
                    // With timeout 40000 the deadline is now plus 40 seconds; a toTime of 0,
                    // reachable only with a non-positive timeout, would mean polling with no
                    // deadline.
                    long toTime = timeout > 0 ? System.currentTimeMillis() + timeout : 0;
                    // Each pass sends a fresh status query, and a non-null reply ends the loop.
                    // ConnectionExceptions are ignored, so an unreachable device just leads to
                    // another attempt. If the deadline passes first, the method still returns
                    // normally.
                    while (bAlive == false && (toTime == 0 || System.currentTimeMillis() < toTime)) {
                        LeopardCommand leopardStatusCommand = new LeopardCommand();

                        try {
                            leopardStatusCommand.setCommand("status");
                            leopardStatusCommand = connector.send(leopardStatusCommand);
                            if (leopardStatusCommand.getReceivedData() != null) {
                                bAlive = true;
                            }
                        }
                        catch (ConnectionException err) {
                        }
                    }
                }
            }

            else if (commandDAO.getCommand().equals("power.on") || commandDAO.getCommand().equals("power.off")) {
                LeopardCommand command = new LeopardCommand();
                try {
                    // The command name, "power.on" or "power.off", is passed to the device
                    // unchanged.
                    command.setCommand(commandDAO.getCommand());
                    command = connector.send(command);
                }
                catch (ConnectionException e) {
                    error = e;
                }
            }
            else if (commandDAO.getCommand().equals("auto.img")) {
                // special Leopard setting
                LeopardCommand command = new LeopardCommand();
                try {
                    command.setCommand("auto.img");
                    command = connector.send(command, false);
                }
                catch (ConnectionException e) {
                    error = e;
                }
            }
            else {

                getLogger().error("NYI - unknown command: '" + commandDAO.getCommand() + "'");
                // IllegalStateException is not a ConnectionException, so it escapes without the
                // logging and ApplyException wrapping below.
                throw new IllegalStateException("NYI: processCommandDataObject");

            }
        }
        catch (ConnectionException e) {
            // Catches a ConnectionException raised in the try body outside the per-command
            // handlers, so it takes the same log-and-wrap path.
            error = e;
        }

        if (error != null) {
            logSettingReadError("Error while executing command '" + commandDAO.getCommand() + "'", error);
            // The ApplyException message names the command and keeps the ConnectionException as
            // its cause.
            throw new ApplyException("Could not apply command for '" + commandDAO.getCommand() + "'.", error);
        }

        return null;

    }

}
