/*
 * Reads and writes single settings of an Elephant projector, and runs a few one-shot commands, by
 * sending ElephantCommand objects through the ElephantConnector that getConnector returns for the
 * projector DAO. readSettings picks one query by matching a substring of the level name, sends it
 * with "?" as data, and stores the reply in the projector DAO through a typed setter or under a
 * setting key. writeSettings goes the other way: it takes the value from the DAO and sends it as
 * "= value". Connection failures are caught into a local variable, logged once after the branch,
 * then rethrown or wrapped in an ApplyException.
 */
package com.ralletor.plugin.projector.elephant.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.elephant.comm.ElephantCommand;
import com.ralletor.plugin.projector.elephant.comm.ElephantConnector;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject.ImageOrientation;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;

/**
 * Keeps no fields between calls; each method builds its own command objects and looks up the
 * connector through the inherited getConnector.
 */
public class ElephantReadWriter extends ProjectorReadWriter {

    public ElephantReadWriter() {
        super();
    }

    /**
     * Reports every level as supported. For a level that no branch matches, readSettings only logs
     * an error and returns, while writeSettings throws IllegalStateException.
     */
    @Override
    public boolean isLevelSupported(String level) {
        return true;
    }

    /**
     * Handles exactly one setting per call: the first branch whose substring appears in level
     * wins. A level containing both "status" and "serial" is therefore read as status only.
     * Unmatched levels leave the DAO untouched.
     */
    @Override
    public void readSettings(AbstractProjectorDataObject projectorDAO, String level) throws ConnectionException {

        // Holds the caught ConnectionException so the log-and-rethrow happens in one place after
        // the branch chain, whichever branch failed.
        ConnectionException error = null;
        ElephantCommand eCommand = new ElephantCommand();
        // The "?" query data is set once here and never changed by the single-query branches,
        // which only set the command name before sending.
        eCommand.setData("?");
        ElephantConnector connector = (ElephantConnector) getConnector(projectorDAO);

        // Status and standby share one query. Its result drives the standby flag, the numeric
        // status setting and the optional lamp status together.
        if (level.contains("standby") || level.contains("status")) {

            // Cleared before the query so a successful read removes a failure flag left by an
            // earlier call; the catch below sets it again.
            projectorDAO.setSetting("found.error", false);

            try {
                eCommand.setCommand("status");
                eCommand = connector.send(eCommand);

                int retrievedValue = 0;
                if (eCommand.getReceivedData() != null) {
                    // A missing reply leaves the value at 0. A non-numeric reply throws
                    // NumberFormatException, which is not a ConnectionException and so escapes the
                    // catch below without setting found.error.
                    retrievedValue = new Integer(eCommand.getReceivedData());
                }

                ((ElephantProjectorDataObject) projectorDAO).setStatusSetting(retrievedValue);

                // Only the value 2 counts as running. Any other value, including the 0 used when
                // no data came back, marks the device as in standby. For example, a null reply
                // gives 0, so standby is true and the lamp is OFF.
                if (retrievedValue == 2) {
                    ((ElephantProjectorDataObject) projectorDAO).setDeviceInStandby(false);
                } else {
                    ((ElephantProjectorDataObject) projectorDAO).setDeviceInStandby(true);
                }

                // The lamp DAO is optional; without it only the standby flag and status setting
                // record the result.
                if (projectorDAO.getLampConfigurationDAO() != null) {
                    if (retrievedValue == 2) {
                        projectorDAO.getLampConfigurationDAO().setStatus("ON");
                    } else {
                        projectorDAO.getLampConfigurationDAO().setStatus("OFF");
                    }
                }

            } catch (ConnectionException ce) {
                // A failed status query leaves the DAO in the same state as a standby reading
                // (status 0, standby true, lamp OFF), with found.error added to tell the two
                // apart.
                projectorDAO.setSetting("found.error", true);
                ((ElephantProjectorDataObject) projectorDAO).setDeviceInStandby(true);
                ((ElephantProjectorDataObject) projectorDAO).setStatusSetting(0);

                if (projectorDAO.getLampConfigurationDAO() != null) {
                    projectorDAO.getLampConfigurationDAO().setStatus("OFF");
                }

                // Only a read timeout reports a lost connection to the communication DAO; other
                // connection failures just set found.error and are rethrown.
                if ((Object) ce instanceof ReadTimeoutException && projectorDAO.getCommunicationDAO() != null) {
                    projectorDAO.getCommunicationDAO().onConnectionLost();
                }
                error = ce;
            }

        } else if (level.contains("serial")) {

            try {
                eCommand.setCommand("ser.no");
                eCommand = connector.send(eCommand);
                String retrievedValue = eCommand.getReceivedData();
                // The reply is stored as received, so a null reply sets the serial to null.
                projectorDAO.setSerial(retrievedValue);
            } catch (ConnectionException ce) {
                error = ce;
            }

        } else if (level.contains("shutter")) {

            try {
                eCommand.setCommand("picture.mute");
                eCommand = connector.send(eCommand);
                String retrievedValue = eCommand.getReceivedData();
                // The projector's picture.mute is the inverse of the DAO's shutter flag: "0" means
                // shutter true, "1" means shutter false. A null reply marks the shutter as
                // unsupported but still stores true.
                if (retrievedValue == null) {
                    projectorDAO.setShutterSupported(false);
                    projectorDAO.setShutter(true);
                } else if (retrievedValue.equals("0")) {
                    projectorDAO.setShutterSupported(true);
                    projectorDAO.setShutter(true);
                } else if (retrievedValue.equals("1")) {
                    projectorDAO.setShutterSupported(true);
                    projectorDAO.setShutter(false);
                } else {
                    // IllegalStateException is not caught by the ConnectionException handler, so
                    // an unexpected value such as "2" reaches the caller directly and skips
                    // logSettingReadError.
                    throw new IllegalStateException("Unsupported 'picture.mute' value = '" + retrievedValue + "'");
                }
            } catch (ConnectionException ce) {
                error = ce;
            }

        } else if (level.contains("test.pattern")) {

            try {
                eCommand.setCommand("int.ptrn");
                eCommand = connector.send(eCommand);
                String retrievedValue = eCommand.getReceivedData();
                // Maps the numeric replies 1 to 12 to names; writeSettings maps the same names
                // back to the same numbers. A null reply, "0" or any number outside 1 to 12 stores
                // an empty name, which writeSettings turns back into 0.
                String patternName = "";
                if (retrievedValue == null) {
                    patternName = "";
                } else if (retrievedValue.equalsIgnoreCase("1")) {
                    patternName = "Color Bars";
                } else if (retrievedValue.equalsIgnoreCase("2")) {
                    patternName = "Hatch";
                } else if (retrievedValue.equalsIgnoreCase("3")) {
                    patternName = "Burst";
                } else if (retrievedValue.equalsIgnoreCase("4")) {
                    patternName = "Red";
                } else if (retrievedValue.equalsIgnoreCase("5")) {
                    patternName = "Green";
                } else if (retrievedValue.equalsIgnoreCase("6")) {
                    patternName = "Blue";
                } else if (retrievedValue.equalsIgnoreCase("7")) {
                    patternName = "White";
                } else if (retrievedValue.equalsIgnoreCase("8")) {
                    patternName = "Black";
                } else if (retrievedValue.equalsIgnoreCase("9")) {
                    patternName = "TI-Red";
                } else if (retrievedValue.equalsIgnoreCase("10")) {
                    patternName = "TI-Green";
                } else if (retrievedValue.equalsIgnoreCase("11")) {
                    patternName = "TI-Blue";
                } else if (retrievedValue.equalsIgnoreCase("12")) {
                    patternName = "TI-Ramp";
                }

                // The name is stored even when empty, so an unmatched reply overwrites any earlier
                // test pattern.
                projectorDAO.setTestPattern(patternName);

            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("model.name")) {

            try {
                eCommand.setCommand("model");
                eCommand = connector.send(eCommand);
                String retrievedValue = eCommand.getReceivedData();
                ((ElephantProjectorDataObject) projectorDAO).setModelNameSetting(retrievedValue);
            } catch (ConnectionException ce) {
                error = ce;
            }

        } else if (level.contains("sw.version")) {

            try {
                eCommand.setCommand("sw.ver");
                eCommand = connector.send(eCommand);
                String retrievedValue = eCommand.getReceivedData();
                ((ElephantProjectorDataObject) projectorDAO).setSoftwareVersionSetting(retrievedValue);
            } catch (ConnectionException ce) {
                error = ce;
            }

        } else if (level.contains("image.orientation")) {

            try {
                // Orientation needs two queries. If the first send fails, the second is skipped
                // and only the first failure is reported.
                eCommand.setCommand("rear.proj");
                eCommand = connector.send(eCommand);
                String retrievedValueRearProjection = eCommand.getReceivedData();
                getLogger().debug("retrievedValueRearProjection: " + retrievedValueRearProjection);

                // The command object returned by the first send is reused, so its data is set back
                // to the query marker before the second query.
                eCommand.setData("?");
                eCommand.setCommand("ceil.mode");
                eCommand = connector.send(eCommand);
                String retrievedValueCeilingMode = eCommand.getReceivedData();
                getLogger().debug("retrievedValueCeilingMode: " + retrievedValueCeilingMode);

                // Rear projection and ceiling mode each select one axis of the four orientations.
                // A pair outside "0"/"1", such as rear "2", matches no branch and leaves the
                // stored orientation unchanged.
                if (retrievedValueRearProjection.equals("0") && retrievedValueCeilingMode.equals("0")) {
                    // regular orientation
                    projectorDAO.setImageOrientation(ImageOrientation.NORMALFRONT);

                } else if (retrievedValueRearProjection.equals("1") && retrievedValueCeilingMode.equals("0")) {
                    // regular with rear projection on
                    projectorDAO.setImageOrientation(ImageOrientation.NORMALREAR);

                } else if (retrievedValueRearProjection.equals("0") && retrievedValueCeilingMode.equals("1")) {
                    // ceiling mode only
                    projectorDAO.setImageOrientation(ImageOrientation.UPSIDEDOWNFRONT);

                } else if (retrievedValueRearProjection.equals("1") && retrievedValueCeilingMode.equals("1")) {
                    // Rear projection and ceiling mode both on
                    projectorDAO.setImageOrientation(ImageOrientation.UPSIDEDOWNREAR);

                }

            } catch (ConnectionException ce) {
                error = ce;
            }

        } else if (level.contains("input.locking")) {

            // Integer-valued settings follow one pattern: a null reply stores 0, the parsed number
            // is stored otherwise, and a non-numeric reply throws NumberFormatException out of the
            // method.
            try {
                eCommand.setCommand("input.lock");
                eCommand = connector.send(eCommand);
                int retrievedValue = 0;
                if (eCommand.getReceivedData() != null) {
                    retrievedValue = new Integer(eCommand.getReceivedData());
                }
                projectorDAO.setInputLocking(retrievedValue);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("auto.powoff")) {

            try {
                eCommand.setCommand("auto.powoff");
                eCommand = connector.send(eCommand);
                // The value is stored under the same key the query uses, and writeSettings reads
                // it back from that key.
                int retrievedValue = 0;
                if (eCommand.getReceivedData() != null) {
                    retrievedValue = new Integer(eCommand.getReceivedData());
                }
                projectorDAO.setSetting("auto.powoff", retrievedValue);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("auto.powon")) {

            try {
                eCommand.setCommand("auto.powon");
                eCommand = connector.send(eCommand);
                int retrievedValue = 0;
                if (eCommand.getReceivedData() != null) {
                    retrievedValue = new Integer(eCommand.getReceivedData());
                }
                projectorDAO.setSetting("auto.powon", retrievedValue);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("no.signal.color")) {

            try {
                eCommand.setCommand("no.signal");
                eCommand = connector.send(eCommand);
                // The command is "no.signal" but the value is stored under "no.signal.color", the
                // key writeSettings reads back.
                int retrievedValue = 0;
                if (eCommand.getReceivedData() != null) {
                    retrievedValue = new Integer(eCommand.getReceivedData());
                }
                projectorDAO.setSetting("no.signal.color", retrievedValue);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("input.sel")) {

            try {
                eCommand.setCommand("input.sel");
                eCommand = connector.send(eCommand);
                int retrievedValue = 0;
                if (eCommand.getReceivedData() != null) {
                    retrievedValue = new Integer(eCommand.getReceivedData());
                }
                projectorDAO.setSetting("input.sel", retrievedValue);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("pip.sel")) {

            try {
                eCommand.setCommand("pip.sel");
                eCommand = connector.send(eCommand);
                // Unlike the other integer settings, a missing reply defaults to 1. writeSettings
                // sends pip.sel only when the stored value is above 0, so this default would be
                // written back while a stored 0 would not.
                int retrievedValue = 1;
                if (eCommand.getReceivedData() != null) {
                    retrievedValue = new Integer(eCommand.getReceivedData());
                }
                projectorDAO.setSetting("pip.sel", retrievedValue);
            } catch (ConnectionException ce) {
                error = ce;
            }

        } else if (level.contains("pip.pos")) {

            try {
                eCommand.setCommand("pip.pos");
                eCommand = connector.send(eCommand);
                int retrievedValue = 0;
                if (eCommand.getReceivedData() != null) {
                    retrievedValue = new Integer(eCommand.getReceivedData());
                }
                projectorDAO.setSetting("pip.pos", retrievedValue);
            } catch (ConnectionException ce) {
                error = ce;
            }

        } else if (level.contains("pip.enable")) {

            try {
                // The projector command is "pip" but the DAO key is "pip.enable"; both methods
                // keep that pairing.
                eCommand.setCommand("pip");
                eCommand = connector.send(eCommand);
                int retrievedValue = 0;
                if (eCommand.getReceivedData() != null) {
                    retrievedValue = new Integer(eCommand.getReceivedData());
                }
                projectorDAO.setSetting("pip.enable", retrievedValue);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("blue.only")) {

            try {
                eCommand.setCommand("blue.only");
                eCommand = connector.send(eCommand);
                int retrievedValue = 0;
                if (eCommand.getReceivedData() != null) {
                    retrievedValue = new Integer(eCommand.getReceivedData());
                }
                projectorDAO.setSetting("blue.only", retrievedValue);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("menu.position")) {

            try {
                // Stored under the longer key "menu.position", which writeSettings sends back as
                // "menu.pos".
                eCommand.setCommand("menu.pos");
                eCommand = connector.send(eCommand);
                int retrievedValue = 0;
                if (eCommand.getReceivedData() != null) {
                    retrievedValue = new Integer(eCommand.getReceivedData());
                }
                projectorDAO.setSetting("menu.position", retrievedValue);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("startup.logo")) {

            try {
                eCommand.setCommand("startup.logo");
                eCommand = connector.send(eCommand);
                int retrievedValue = 0;
                if (eCommand.getReceivedData() != null) {
                    retrievedValue = new Integer(eCommand.getReceivedData());
                }
                projectorDAO.setSetting("startup.logo", retrievedValue);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("startup.chime")) {

            try {
                eCommand.setCommand("startup.chime");
                eCommand = connector.send(eCommand);
                int retrievedValue = 0;
                if (eCommand.getReceivedData() != null) {
                    retrievedValue = new Integer(eCommand.getReceivedData());
                }
                projectorDAO.setSetting("startup.chime", retrievedValue);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("language")) {

            try {
                // The reply to "lang" is stored as an integer under the key "language".
                eCommand.setCommand("lang");
                eCommand = connector.send(eCommand);
                int retrievedValue = 0;
                if (eCommand.getReceivedData() != null) {
                    retrievedValue = new Integer(eCommand.getReceivedData());
                }
                projectorDAO.setSetting("language", retrievedValue);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("auto.image.adjust")) {

            try {
                eCommand.setCommand("auto.imgadj");
                eCommand = connector.send(eCommand);
                // String-valued settings store the raw reply, null included, without parsing, so
                // any reply text is accepted.
                String retrievedValue = eCommand.getReceivedData();
                projectorDAO.setSetting("auto.image.adjust", retrievedValue);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("aspect")) {

            try {
                eCommand.setCommand("aspect");
                eCommand = connector.send(eCommand);
                String retrievedValue = eCommand.getReceivedData();
                projectorDAO.setSetting("aspect", retrievedValue);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("zoom")) {

            try {
                eCommand.setCommand("zoom");
                eCommand = connector.send(eCommand);
                String retrievedValue = eCommand.getReceivedData();
                projectorDAO.setSetting("zoom", retrievedValue);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("act.src")) {

            try {
                // Read-only here: writeSettings has no branch naming act.src, so writing this
                // level ends in its unsupported-level exception.
                eCommand.setCommand("act.src");
                eCommand = connector.send(eCommand);
                String retrievedValue = eCommand.getReceivedData();
                projectorDAO.setSetting("act.src", retrievedValue);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("pip.src")) {

            // Also read-only: writeSettings has no branch naming pip.src.
            try {
                eCommand.setCommand("pip.src");
                eCommand = connector.send(eCommand);
                String retrievedValue = eCommand.getReceivedData();
                projectorDAO.setSetting("pip.src", retrievedValue);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("trigger.01")) {

            try {
                // The level names trigger.01 and trigger.02 map to the projector commands trig.1
                // and trig.2, in reads and writes alike.
                eCommand.setCommand("trig.1");
                eCommand = connector.send(eCommand);
                int retrievedValue = 0;
                if (eCommand.getReceivedData() != null) {
                    retrievedValue = new Integer(eCommand.getReceivedData());
                }
                projectorDAO.setSetting("trigger.01", retrievedValue);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("trigger.02")) {

            try {
                eCommand.setCommand("trig.2");
                eCommand = connector.send(eCommand);
                int retrievedValue = 0;
                if (eCommand.getReceivedData() != null) {
                    retrievedValue = new Integer(eCommand.getReceivedData());
                }
                projectorDAO.setSetting("trigger.02", retrievedValue);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("auto.src")) {

            try {
                eCommand.setCommand("auto.src");
                eCommand = connector.send(eCommand);
                // Stored as the raw reply string, while writeSettings reads the same key back with
                // getSettingAsBoolean.
                String retrievedValue = eCommand.getReceivedData();
                projectorDAO.setSetting("auto.src", retrievedValue);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else {
            // An unknown level is only logged; error stays null, so the method returns normally
            // with the DAO unchanged.
            getLogger().error("The level '" + level + "' is not yet supported for Elephant");
        }

        // Reached after every branch, so each connection failure is logged with its level before
        // being rethrown to the caller.
        if (error != null) {
            logSettingReadError(level, error);
            throw error;
        }

    }

    /**
     * Sends one setting from the DAO to the projector, chosen by the first matching branch. Write
     * data always has the form "= value", unlike the "?" data used by readSettings.
     */
    @Override
    public void writeSettings(AbstractProjectorDataObject projectorDAO, String level) throws ConnectionException,
            ApplyException {

        // Collects the connection failure so it is logged and rethrown once after the branch
        // chain.
        ConnectionException error = null;
        ElephantCommand eCommand = new ElephantCommand();
        ElephantConnector connector = (ElephantConnector) getConnector(projectorDAO);

        // The first three branches test the level with the inherited isApplyLevelForSetting; the
        // rest use plain substring matching, as readSettings does.
        if (isApplyLevelForSetting(level, "shutter")) {
            try {
                eCommand.setCommand("picture.mute");
                // Inverse of the read mapping: shutter true sends "= 0", shutter false sends "=
                // 1".
                if (projectorDAO.getShutter()) {
                    // if ON for shutter, set picture.mute = 0
                    eCommand.setData("= 0");
                } else {
                    // if OFF for shutter, set picture.mute = 1
                    eCommand.setData("= 1");
                }
                eCommand = connector.send(eCommand);
            } catch (ConnectionException ce) {
                error = ce;
            }

        } else if (isApplyLevelForSetting(level, "test.pattern")) {

            try {
                String testPatternToSet = projectorDAO.getTestPattern();
                int patternIndex = 0;
                // Names match without regard to case. For example, "hatch" gives index 2 and the
                // data "= 2". A null, empty or unknown name gives 0.
                if (testPatternToSet == null || testPatternToSet.length() == 0) {
                    patternIndex = 0;
                } else if (testPatternToSet.equalsIgnoreCase("Color Bars")) {
                    patternIndex = 1;
                } else if (testPatternToSet.equalsIgnoreCase("Hatch")) {
                    patternIndex = 2;
                } else if (testPatternToSet.equalsIgnoreCase("Burst")) {
                    patternIndex = 3;
                } else if (testPatternToSet.equalsIgnoreCase("Red")) {
                    patternIndex = 4;
                } else if (testPatternToSet.equalsIgnoreCase("Green")) {
                    patternIndex = 5;
                } else if (testPatternToSet.equalsIgnoreCase("Blue")) {
                    patternIndex = 6;
                } else if (testPatternToSet.equalsIgnoreCase("White")) {
                    patternIndex = 7;
                } else if (testPatternToSet.equalsIgnoreCase("Black")) {
                    patternIndex = 8;
                } else if (testPatternToSet.equalsIgnoreCase("TI-Red")) {
                    patternIndex = 9;
                } else if (testPatternToSet.equalsIgnoreCase("TI-Green")) {
                    patternIndex = 10;
                } else if (testPatternToSet.equalsIgnoreCase("TI-Blue")) {
                    patternIndex = 11;
                } else if (testPatternToSet.equalsIgnoreCase("TI-Ramp")) {
                    patternIndex = 12;
                }

                eCommand.setCommand("int.ptrn");
                eCommand.setData("= " + patternIndex);
                eCommand = connector.send(eCommand);
            } catch (ConnectionException ce) {
                error = ce;
            }

        } else if (isApplyLevelForSetting(level, "image.orientation")) {
            // Both values stay null if the orientation is none of the four cases, and are then
            // sent as the text "null".
            String rearProjection = null;
            String ceilingMode = null;

            // Same pairs as in readSettings: NORMALFRONT is 0/0, NORMALREAR is 1/0,
            // UPSIDEDOWNFRONT is 0/1, UPSIDEDOWNREAR is 1/1.
            if (projectorDAO.getImageOrientation().equals(ImageOrientation.NORMALFRONT)) {
                rearProjection = "0";
                ceilingMode = "0";

            } else if (projectorDAO.getImageOrientation().equals(ImageOrientation.NORMALREAR)) {
                rearProjection = "1";
                ceilingMode = "0";

            } else if (projectorDAO.getImageOrientation().equals(ImageOrientation.UPSIDEDOWNFRONT)) {
                // setting ceiling mode on
                rearProjection = "0";
                ceilingMode = "1";

            } else if (projectorDAO.getImageOrientation().equals(ImageOrientation.UPSIDEDOWNREAR)) {
                // setting both ceiling mode and rear projection on
                rearProjection = "1";
                ceilingMode = "1";
            }

            // Rear projection is sent before ceiling mode. If the first send fails, ceiling mode
            // is not sent and the projector may be left half changed. For example, UPSIDEDOWNFRONT
            // sends "= 0" and then "= 1".
            try {
                eCommand.setCommand("rear.proj");
                eCommand.setData("= " + rearProjection);
                eCommand = connector.send(eCommand);

                eCommand.setCommand("ceil.mode");
                eCommand.setData("= " + ceilingMode);
                eCommand = connector.send(eCommand);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("input.locking")) {
            try {
                eCommand.setCommand("input.lock");
                // The data is built by string concatenation, so input locking 2 becomes "= 2".
                eCommand.setData("= " + projectorDAO.getInputLocking());
                eCommand = connector.send(eCommand);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("auto.powoff")) {
            try {
                eCommand.setCommand("auto.powoff");
                // Generic settings are sent as whatever getSetting returns, turned into text: a
                // stored Integer 3 becomes "= 3", and an absent value becomes "= null".
                eCommand.setData("= " + projectorDAO.getSetting("auto.powoff"));
                eCommand = connector.send(eCommand);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("auto.powon")) {
            try {
                eCommand.setCommand("auto.powon");
                eCommand.setData("= " + projectorDAO.getSetting("auto.powon"));
                eCommand = connector.send(eCommand);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("no.signal.color")) {
            try {
                eCommand.setCommand("no.signal");
                // Reads the DAO key "no.signal.color" but sends the projector command "no.signal",
                // matching the pairing in readSettings.
                eCommand.setData("= " + projectorDAO.getSetting("no.signal.color"));
                eCommand = connector.send(eCommand);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("input.sel")) {
            try {
                eCommand.setCommand("input.sel");
                eCommand.setData("= " + projectorDAO.getSetting("input.sel"));
                eCommand = connector.send(eCommand);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("pip.sel")) {
            try {
                // Values of 0 or below send nothing and raise no error, so such a write is a
                // silent no-op.
                int data = projectorDAO.getSettingAsInt("pip.sel");
                if (data > 0) {
                    eCommand.setCommand("pip.sel");
                    eCommand.setData("= " + projectorDAO.getSetting("pip.sel"));
                    eCommand = connector.send(eCommand);
                }
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("pip.pos")) {
            try {
                eCommand.setCommand("pip.pos");
                eCommand.setData("= " + projectorDAO.getSetting("pip.pos"));
                eCommand = connector.send(eCommand);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("pip.enable")) {
            try {
                // Sends the DAO key "pip.enable" through the projector command "pip".
                eCommand.setCommand("pip");
                eCommand.setData("= " + projectorDAO.getSetting("pip.enable"));
                eCommand = connector.send(eCommand);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("blue.only")) {
            try {
                eCommand.setCommand("blue.only");
                eCommand.setData("= " + projectorDAO.getSetting("blue.only"));
                eCommand = connector.send(eCommand);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("menu.position")) {
            try {
                eCommand.setCommand("menu.pos");
                // The DAO key menu.position is sent through the shorter projector command
                // menu.pos.
                eCommand.setData("= " + projectorDAO.getSetting("menu.position"));
                eCommand = connector.send(eCommand);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("startup.logo")) {
            try {
                eCommand.setCommand("startup.logo");
                eCommand.setData("= " + projectorDAO.getSetting("startup.logo"));
                eCommand = connector.send(eCommand);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("startup.chime")) {
            try {
                eCommand.setCommand("startup.chime");
                eCommand.setData("= " + projectorDAO.getSetting("startup.chime"));
                eCommand = connector.send(eCommand);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("language")) {
            try {
                eCommand.setCommand("lang");
                // The language setting goes out under the projector command lang.
                eCommand.setData("= " + projectorDAO.getSetting("language"));
                eCommand = connector.send(eCommand);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("auto.image.adjust")) {
            try {
                eCommand.setCommand("auto.imgadj");
                // String settings are sent back as stored, so the text read by readSettings is
                // echoed unchanged.
                eCommand.setData("= " + projectorDAO.getSetting("auto.image.adjust"));
                eCommand = connector.send(eCommand);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("aspect")) {
            try {
                eCommand.setCommand("aspect");
                eCommand.setData("= " + projectorDAO.getSetting("aspect"));
                eCommand = connector.send(eCommand);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("zoom")) {
            try {
                eCommand.setCommand("zoom");
                eCommand.setData("= " + projectorDAO.getSetting("zoom"));
                eCommand = connector.send(eCommand);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("trigger.01")) {
            try {
                eCommand.setCommand("trig.1");
                // trigger.01 is written through trig.1, as it is read.
                eCommand.setData("= " + projectorDAO.getSetting("trigger.01"));
                eCommand = connector.send(eCommand);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("trigger.02")) {
            try {
                eCommand.setCommand("trig.2");
                eCommand.setData("= " + projectorDAO.getSetting("trigger.02"));
                eCommand = connector.send(eCommand);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else if (level.contains("auto.src")) {
            try {
                eCommand.setCommand("auto.src");
                // The stored value is taken as a boolean: selected sends 1, otherwise 0.
                boolean isSelected = projectorDAO.getSettingAsBoolean("auto.src");
                if(isSelected){
                    eCommand.setData("=  1");
                }else{
                    eCommand.setData("= 0");
                }

                eCommand = connector.send(eCommand);
            } catch (ConnectionException ce) {
                error = ce;
            }
        } else {
            // Thrown before any send, and not a ConnectionException, so no log entry is written
            // for an unsupported level.
            throw new IllegalStateException("write settings for '" + level + "' is not supported.");
        }

        if (error != null) {
            // Uses the same log helper as reads, passing a message built from the level in place
            // of the bare level name.
            logSettingReadError("Error while setting data for '" + level + "'", error);
            throw error;
        }

    }

    /**
     * Runs a named one-shot command and turns any connection failure into an ApplyException. The
     * result is always null.
     */
    @Override
    public Object processCommandDataObject(CommandDataObject commandDAO) throws ApplyException {
        // Collects a failure from either the inner sends or getConnector itself, so both are
        // reported the same way below.
        ConnectionException error = null;

        try {
            // The command's projector must be an ElephantProjectorDataObject; the cast happens
            // before any command name is checked.
            ElephantConnector connector = (ElephantConnector) getConnector((ElephantProjectorDataObject) commandDAO
                    .getProjector());

            if (commandDAO.getCommand().equals("restore.to.factory")) {
                ElephantCommand eCommand = new ElephantCommand();

                try {
                    eCommand.setCommand("fact.reset");
                    // Sent with the two-argument send and a false flag, as auto.img is, while the
                    // status polling below uses the one-argument form.
                    eCommand = connector.send(eCommand, false);

                } catch (ConnectionException ce) {
                    error = ce;
                }

                // Polling starts only if the reset command was sent without a connection failure.
                if (error == null) {
                    // wait for the reboot by polling the 'status' command with a 40 second timeout

                    boolean bAlive = false;

                    // With a timeout of 40000 ms the deadline is now plus 40000. A timeout of 0 or
                    // below would set toTime to 0, and the loop condition then treats that as no
                    // deadline.
                    int timeout = 40000;

                    long toTime = (timeout > 0) ? (System.currentTimeMillis() + timeout) : 0;

                    // Each attempt builds a fresh status command, so no state carries over from a
                    // failed attempt.
                    while (!bAlive && (toTime == 0 || System.currentTimeMillis() < toTime)) {
                        ElephantCommand eCmd = new ElephantCommand();
                        try {
                            eCmd.setCommand("status");
                            // Failures here are swallowed, so the loop keeps retrying until the
                            // deadline. Reaching the deadline leaves error null, so a projector
                            // that never answers still returns normally.
                            eCmd = connector.send(eCmd);

                            if (eCmd.getReceivedData() != null) {
                                // Any non-null reply counts as the projector being back; its value
                                // is not checked.
                                bAlive = true;
                            }
                        } catch (ConnectionException ce) {
                            // ignored while waiting for the reboot
                        }
                    }
                }

            } else if (commandDAO.getCommand().equals("power.on") || commandDAO.getCommand().equals("power.off")) {

                ElephantCommand eCommand = new ElephantCommand();
                try {
                    // The command name from the DAO is sent unchanged, so "power.on" and
                    // "power.off" must be the projector's own command names.
                    eCommand.setCommand(commandDAO.getCommand());
                    eCommand = connector.send(eCommand);

                } catch (ConnectionException ce) {
                    error = ce;
                }

            } else if (commandDAO.getCommand().equals("auto.img")) {

                ElephantCommand eCommand = new ElephantCommand();
                try {
                    eCommand.setCommand("auto.img");
                    // Uses the two-argument send with a false flag, like the factory reset.
                    eCommand = connector.send(eCommand, false);

                } catch (ConnectionException ce) {
                    error = ce;
                }

            } else {

                // Unknown commands raise IllegalStateException rather than ApplyException, so
                // callers catching only ApplyException will not see them.
                getLogger().error("NYI - unknown command: '" + commandDAO.getCommand() + "'");
                throw new IllegalStateException("NYI: processCommandDataObject");

            }

        } catch (ConnectionException ce1) {
            // Catches a ConnectionException from getConnector, which the inner try blocks do not
            // cover.
            error = ce1;
        }

        // The original ConnectionException is kept as the cause of the ApplyException.
        if (error != null) {
            logSettingReadError("Error while executing command '" + commandDAO.getCommand() + "'", error);
            throw new ApplyException("Could not apply command for '" + commandDAO.getCommand() + "'.", error);
        }

        // Always returns null; the result is reported only through exceptions.
        return null;
    }

}
