/*
 * Translates between a projector data object and text commands sent through an RLMWConnector,
 * choosing one command per requested level. readSettings sends a query command whose data is "?",
 * parses the reply and stores it; writeSettings sends "= value" data taken from the data object;
 * processCommandDataObject sends one-off actions such as power, resets and warp mode. In all three
 * methods a ConnectionException caught in a branch is held in a local and handled once after the
 * branch chain, while other exceptions leave at once. Levels are matched in a fixed if-else order,
 * so the first key a level string contains selects the branch.
 */
package com.ralletor.plugin.projector.rlmw.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.rlmw.comm.RLMWCommand;
import com.ralletor.plugin.projector.rlmw.comm.RLMWConnector;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.plugin.projector.rlmw.dao.RLMWWarpingDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;

/**
 * The class declares no fields of its own. Each call creates its own RLMWCommand and looks up the
 * connector for the projector it is given, so calls share no state here.
 */
public class RLMWReadWriter extends ProjectorReadWriter {

    /**
     * Accepts any level string, including ones that readSettings only logs as unsupported and
     * writeSettings rejects with IllegalStateException. A caller therefore learns that a level is
     * unknown only when it reads or writes it.
     */
    @Override
    public boolean isLevelSupported(String level) {
        return true;
    }

    /**
     * Runs exactly one branch for the level and stores the parsed reply on projectorDAO. Keys are
     * matched with String.contains in the order below, so a level such as "horizontal.shift.red"
     * falls into the combined horizontal.shift branch. A ConnectionException from the chosen
     * branch is logged through logSettingReadError and rethrown after the chain. An unknown level
     * is only logged at error level, and the method then returns normally.
     */
    @Override
    public void readSettings(AbstractProjectorDataObject projectorDAO,
                             String level) throws ConnectionException {
        // Holds the ConnectionException caught by whichever branch ran. It stays null on success
        // and is rethrown once at the end, so no branch needs its own logging.
        ConnectionException error = null;
        RLMWCommand rlmwCommand;
        rlmwCommand = new RLMWCommand();
        // Every read is a query. The data "?" is set once here and only the command name changes
        // per branch. Branches that send more than one query set "?" again because they reuse the
        // command object returned by the previous send.
        rlmwCommand.setData("?");

        // The cast requires the connector for this projector to be an RLMWConnector. A
        // ConnectionException thrown by getConnector is outside every branch's try, so it leaves
        // the method directly without logSettingReadError.
        RLMWConnector rlmwConnector = (RLMWConnector) getConnector(projectorDAO);
        // Standby and status share one branch, so either word in the level refreshes the status
        // value, the standby flag and the lamp status together.
        if (level.contains("standby") || level.contains("status")) {
            // found.error is cleared before the query and set to true only in the catch below, so
            // after the call it shows whether this latest status read failed.
            projectorDAO.setSetting("found.error", false);
            try {
                rlmwCommand.setCommand("status");
                // send returns the command that carries the reply. The local is replaced by it so
                // that getReceivedData below reads that reply.
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                // The reply must be a decimal integer; otherwise new Integer throws
                // NumberFormatException. That is not a ConnectionException, so it escapes without
                // the logging at the end of the method.
                int retrievedValue = new Integer(rlmwCommand.getReceivedData());
                ((RLMWProjectorDataObject) projectorDAO).setStatusSetting(retrievedValue);
                // status 2 means the projector is on
                if (retrievedValue == 2) {
                    ((RLMWProjectorDataObject) projectorDAO).setDeviceInStandby(false);
                } else {
                    ((RLMWProjectorDataObject) projectorDAO).setDeviceInStandby(true);
                }
                // The lamp data object is optional. When present, its status follows the same
                // rule: a reply of "2" gives "ON", and "0" or "5" gives "OFF".
                if (projectorDAO.getLampConfigurationDAO() != null) {
                    if (retrievedValue == 2) {
                        projectorDAO.getLampConfigurationDAO().setStatus("ON");
                    } else {
                        projectorDAO.getLampConfigurationDAO().setStatus("OFF");
                    }
                }
            } catch (ConnectionException e) {
                // A failed status read forces a powered-down picture: error flag true, standby
                // true, status 0 and lamp OFF. The data object therefore does not keep an earlier
                // "on" state after the failure.
                projectorDAO.setSetting("found.error", true);
                ((RLMWProjectorDataObject) projectorDAO).setDeviceInStandby(true);
                ((RLMWProjectorDataObject) projectorDAO).setStatusSetting(0);
                if (projectorDAO.getLampConfigurationDAO() != null) {
                    projectorDAO.getLampConfigurationDAO().setStatus("OFF");
                }
                // Only a read timeout is reported to the communication data object as a lost
                // connection, and only when that object exists. Other connection failures update
                // the fields above but skip this notification.
                if ((Object) e instanceof ReadTimeoutException) {
                    if (projectorDAO.getCommunicationDAO() != null) {
                        projectorDAO.getCommunicationDAO().onConnectionLost();
                    }
                }
                // The exception is still recorded, so the caller sees it rethrown after the
                // fallback values above have been written.
                error = e;
            }
        } else if (level.contains("serial")) {
            try {
                // The serial number is read with the device command ser.no and stored as the reply
                // string, with no parsing.
                rlmwCommand.setCommand("ser.no");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                projectorDAO.setSerial(retrievedValue);
            } catch (ConnectionException e) {
                error = e;
            }

        } else if (level.contains("shutter")) {
            try {
                // The shutter flag is the inverse of the picture.mute reply: "0" sets the shutter
                // true and "1" sets it false, matching what writeSettings sends. Any other reply
                // throws IllegalStateException, which escapes at once and skips the error logging
                // at the end.
                rlmwCommand.setCommand("picture.mute");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
                
                String retrievedValue = rlmwCommand.getReceivedData();
                if (retrievedValue.equals("0")) {
                    projectorDAO.setShutter(true);
                } else if (retrievedValue.equals("1")) {
                    projectorDAO.setShutter(false);
                } else {
                    throw new IllegalStateException("Unsupported 'picture.mute' value = '" + retrievedValue + "'");
                }
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("text")) {
            try {
                // text.mode maps directly: "1" means text on and "0" means off. Any other reply
                // raises IllegalStateException, as in the shutter branch.
                rlmwCommand.setCommand("text.mode");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = rlmwCommand.getReceivedData();
                if (retrievedValue.equals("0")) {
                    projectorDAO.setTextOn(false);
                } else if (retrievedValue.equals("1")) {
                    projectorDAO.setTextOn(true);
                } else {
                    throw new IllegalStateException("Unsupported 'text.mode' value = '" + retrievedValue + "'");
                }
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("test.pattern")) {
            try {
                // patternName starts empty, so a reply outside 1 to 12, for example "0", stores an
                // empty name. writeSettings maps an empty name back to index 0, so the pair
                // round-trips.
                String patternName = "";
                rlmwCommand.setCommand("int.ptrn");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = rlmwCommand.getReceivedData();
                // This index-to-name table must stay identical to the name-to-index table in
                // writeSettings; for example, 2 is "Hatch" in both. Replies are compared as whole
                // strings, so "01" matches nothing and also leaves the name empty.
                if (retrievedValue.equalsIgnoreCase("1")) {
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
                // The name is stored even when it is empty, which overwrites any pattern name held
                // before.
                projectorDAO.setTestPattern(patternName);
            } catch (ConnectionException e) {
                error = e;
            }

        } else if (level.contains("model.name")) {
            try {
                // Model name and software version are stored through setters of
                // RLMWProjectorDataObject. As in the status branch, projectorDAO must be of that
                // type or the cast fails.
                rlmwCommand.setCommand("model");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                ((RLMWProjectorDataObject) projectorDAO).setModelNameSetting(retrievedValue);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("sw.version")) {
            try {
                // The software version is queried with sw.ver and kept as text, without parsing.
                rlmwCommand.setCommand("sw.ver");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                ((RLMWProjectorDataObject) projectorDAO).setSoftwareVersionSetting(retrievedValue);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("image.orientation")) {
            try {
                // Orientation needs two queries, rear.proj and then ceil.mode, and combines their
                // answers. Both replies are logged at debug level so the pairing can be traced.
                rlmwCommand.setCommand("rear.proj");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValueRearProjection = rlmwCommand.getReceivedData();
                getLogger().debug("retrievedValueRearProjection: " + retrievedValueRearProjection);

                // The command object now holds the rear.proj reply, so its data is set back to "?"
                // before it is reused for the ceiling query.
                rlmwCommand.setData("?");
                rlmwCommand.setCommand("ceil.mode");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValueCeilingMode = rlmwCommand.getReceivedData();
                getLogger().debug("retrievedValueCeilingMode: " + retrievedValueCeilingMode);

                // Two "0"/"1" flags give four orientations: rear 0 and ceiling 0 is NORMALFRONT,
                // rear 1 and ceiling 0 is NORMALREAR, rear 0 and ceiling 1 is UPSIDEDOWNFRONT, and
                // both 1 is UPSIDEDOWNREAR. Any other combination matches no case and leaves the
                // stored orientation unchanged.
                if (retrievedValueRearProjection.equals("0") && retrievedValueCeilingMode.equals("0")) {
                    projectorDAO.setImageOrientation(AbstractProjectorDataObject.ImageOrientation.NORMALFRONT);
                } else if (retrievedValueRearProjection.equals("1") && retrievedValueCeilingMode.equals("0")) {
                    projectorDAO.setImageOrientation(AbstractProjectorDataObject.ImageOrientation.NORMALREAR);
                } else if (retrievedValueRearProjection.equals("0") && retrievedValueCeilingMode.equals("1")) {
                    projectorDAO.setImageOrientation(AbstractProjectorDataObject.ImageOrientation.UPSIDEDOWNFRONT);
                } else if (retrievedValueRearProjection.equals("1") && retrievedValueCeilingMode.equals("1")) {
                    projectorDAO.setImageOrientation(AbstractProjectorDataObject.ImageOrientation.UPSIDEDOWNREAR);
                }

            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("input.locking")) {
            try {
                rlmwCommand.setCommand("input.lock");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                // Input locking is parsed to an int and stored through its own setter rather than
                // the generic setting map. writeSettings reads it back with getInputLocking.
                int data = new Integer(retrievedValue);
                projectorDAO.setInputLocking(data);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("auto.powoff")) {
            try {
                // From here on, most integer settings are parsed and stored with setSetting under
                // the level key itself, while the device command name can differ. writeSettings
                // sends the same key's value back as "= value". For example, a reply "3" is stored
                // as Integer 3.
                rlmwCommand.setCommand("auto.powoff");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                int data = new Integer(retrievedValue);
                projectorDAO.setSetting("auto.powoff", data);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("auto.powon")) {
            try {
                rlmwCommand.setCommand("auto.powon");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                int data = new Integer(retrievedValue);
                projectorDAO.setSetting("auto.powon", data);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("no.signal.color")) {
            try {
                // The key no.signal.color is read with the device command no.signal. The write
                // branch uses the same pair, and both must change together.
                rlmwCommand.setCommand("no.signal");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                int data = new Integer(retrievedValue);
                projectorDAO.setSetting("no.signal.color", data);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("vid.standard")) {
            try {
                // vid.standard is queried with the shorter device command vid.std, and the integer
                // reply is stored under vid.standard.
                rlmwCommand.setCommand("vid.std");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                int data = new Integer(retrievedValue);
                projectorDAO.setSetting("vid.standard", data);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("input.sel")) {
            try {
                // For input.sel, the level key and the device command are the same string.
                rlmwCommand.setCommand("input.sel");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                int data = new Integer(retrievedValue);
                projectorDAO.setSetting("input.sel", data);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("pip.sel")) {
            try {
                // pip.sel and pip.pos are tested before the pip.src guard below, so a level that
                // contains both pip.sel and pip.src is read as pip.sel rather than rejected.
                rlmwCommand.setCommand("pip.sel");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                int data = new Integer(retrievedValue);
                projectorDAO.setSetting("pip.sel", data);
            } catch (ConnectionException e) {
                error = e;
            }

        } else if (level.contains("pip.pos")) {
            try {
                rlmwCommand.setCommand("pip.pos");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                int data = new Integer(retrievedValue);
                projectorDAO.setSetting("pip.pos", data);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("pip.enable")) {
            try {
                // The level key pip.enable maps to the bare device command pip.
                rlmwCommand.setCommand("pip");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                int data = new Integer(retrievedValue);
                projectorDAO.setSetting("pip.enable", data);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("blue.only")) {
            try {
                rlmwCommand.setCommand("blue.only");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                int data = new Integer(retrievedValue);
                projectorDAO.setSetting("blue.only", data);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("menu.position")) {
            try {
                // menu.position is queried with the shorter device command menu.pos.
                rlmwCommand.setCommand("menu.pos");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                int data = new Integer(retrievedValue);
                projectorDAO.setSetting("menu.position", data);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("startup.logo")) {
            try {
                rlmwCommand.setCommand("startup.logo");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                int data = new Integer(retrievedValue);
                projectorDAO.setSetting("startup.logo", data);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("startup.chime")) {
            try {
                rlmwCommand.setCommand("startup.chime");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                int data = new Integer(retrievedValue);
                projectorDAO.setSetting("startup.chime", data);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("language")) {
            try {
                // language is queried with the device command lang and stored as an integer.
                rlmwCommand.setCommand("lang");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                int data = new Integer(retrievedValue);
                projectorDAO.setSetting("language", data);
            } catch (ConnectionException e) {
                error = e;
            }

        } else if (level.contains("auto.image.adjust")) {
            try {
                // auto.image.adjust is queried as auto.imgadj. It comes before aspect and zoom,
                // whose keys are plain words.
                rlmwCommand.setCommand("auto.imgadj");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                int data = new Integer(retrievedValue);
                projectorDAO.setSetting("auto.image.adjust", data);
            } catch (ConnectionException e) {
                error = e;
            }

        } else if (level.contains("aspect")) {
            try {
                // aspect and zoom are plain words, so any level containing them lands in these
                // branches unless an earlier key in the chain matched first.
                rlmwCommand.setCommand("aspect");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                int data = new Integer(retrievedValue);
                projectorDAO.setSetting("aspect", data);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("zoom")) {
            try {
                rlmwCommand.setCommand("zoom");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                int data = new Integer(retrievedValue);
                projectorDAO.setSetting("zoom", data);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("act.src")) {
            try {
                // act.src has no branch in writeSettings, so that method rejects it. Through this
                // class it can be read but not set.
                rlmwCommand.setCommand("act.src");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                int data = new Integer(retrievedValue);
                projectorDAO.setSetting("act.src", data);
            } catch (ConnectionException e) {
                error = e;
            }

        } else if (level.contains("pip.src")) {
            // pip.src is refused with IllegalStateException, which points callers to pip.sel. The
            // exception is not caught here and bypasses the final error handling.
            throw new IllegalStateException("Should not use 'pip.src' use 'pip.sel' instead.");
        } else if (level.contains("button.01")) {
            try {
                // The five buttons follow one pattern: level key button.0N maps to device command
                // btn.N, and the integer reply is stored under the level key. For example,
                // button.03 is queried as btn.3.
                rlmwCommand.setCommand("btn.1");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                int data = new Integer(retrievedValue);
                projectorDAO.setSetting("button.01", data);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("button.02")) {
            try {
                rlmwCommand.setCommand("btn.2");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                int data = new Integer(retrievedValue);
                projectorDAO.setSetting("button.02", data);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("button.03")) {
            try {
                rlmwCommand.setCommand("btn.3");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                int data = new Integer(retrievedValue);
                projectorDAO.setSetting("button.03", data);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("button.04")) {
            try {
                rlmwCommand.setCommand("btn.4");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                int data = new Integer(retrievedValue);
                projectorDAO.setSetting("button.04", data);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("button.05")) {
            try {
                rlmwCommand.setCommand("btn.5");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                int data = new Integer(retrievedValue);
                projectorDAO.setSetting("button.05", data);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("trigger.01")) {
            try {
                // Triggers follow the same pattern with trig.N commands; for example, trigger.02
                // is queried as trig.2.
                rlmwCommand.setCommand("trig.1");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                int data = new Integer(retrievedValue);
                projectorDAO.setSetting("trigger.01", data);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("trigger.02")) {
            try {
                rlmwCommand.setCommand("trig.2");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                int data = new Integer(retrievedValue);
                projectorDAO.setSetting("trigger.02", data);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("auto.src")) {
            try {
                // auto.src keeps the reply as a string rather than an Integer. writeSettings reads
                // it back through getSettingAsBoolean and sends 1 or 0 itself.
                rlmwCommand.setCommand("auto.src");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                projectorDAO.setSetting("auto.src", retrievedValue);
            } catch (ConnectionException e) {
                error = e;
            }

        } else if (level.contains("3d.f.search")) {
            try {
                // The 3D settings below are stored as raw reply strings under keys with a 3d.
                // prefix, while the device commands drop that prefix. For example, 3d.f.search is
                // queried as f.search.
                rlmwCommand.setCommand("f.search");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                projectorDAO.setSetting("3d.f.search", retrievedValue);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("3d.sdi.3gccir")) {
            try {
                rlmwCommand.setCommand("sdi.3gccir");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                projectorDAO.setSetting("3d.sdi.3gccir", retrievedValue);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("3d.dark.tm.sel")) {
            try {
                // The key 3d.dark.tm.sel maps to the device command darkTm.sel, sent with its
                // mixed case exactly as written.
                rlmwCommand.setCommand("darkTm.sel");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                projectorDAO.setSetting("3d.dark.tm.sel", retrievedValue);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("3d.sync.inv")) {
            try {
                // The 3d.sync keys map to device commands that start with 3dsync; for example,
                // 3d.sync.dly becomes 3dsync.dly.
                rlmwCommand.setCommand("3dsync.inv");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                projectorDAO.setSetting("3d.sync.inv", retrievedValue);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("3d.sync.dly")) {
            try {
                rlmwCommand.setCommand("3dsync.dly");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                projectorDAO.setSetting("3d.sync.dly", retrievedValue);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("3d.sync.ref")) {
            try {
                rlmwCommand.setCommand("3dsync.ref");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                projectorDAO.setSetting("3d.sync.ref", retrievedValue);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("Lamp1.hours.set")) {
            try {
                // Lamp hour settings use the level key itself as the device command and are stored
                // as strings. writeSettings only logs for these keys, so here they can be read but
                // are never sent.
                rlmwCommand.setCommand("Lamp1.hours.set");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                projectorDAO.setSetting("Lamp1.hours.set", retrievedValue);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("Lamp2.hours.set")) {
            try {
                rlmwCommand.setCommand("Lamp2.hours.set");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                projectorDAO.setSetting("Lamp2.hours.set", retrievedValue);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("horizontal.shift")) {
            try {
                // One horizontal.shift level reads all three colour channels in turn with RHS, GHS
                // and BHS, storing them under horizontal.shift.red, .green and .blue.
                // writeSettings sets each colour through its own level. If a later query fails,
                // the channels already stored keep their new values.
                rlmwCommand.setCommand("RHS");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                projectorDAO.setSetting("horizontal.shift.red", retrievedValue);

                // Data is reset to "?" before each further query because the command object in use
                // is the one returned by the previous send.
                rlmwCommand.setData("?");
                rlmwCommand.setCommand("GHS");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                retrievedValue = (String) rlmwCommand.getReceivedData();
                projectorDAO.setSetting("horizontal.shift.green", retrievedValue);

                rlmwCommand.setData("?");
                rlmwCommand.setCommand("BHS");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                retrievedValue = (String) rlmwCommand.getReceivedData();
                projectorDAO.setSetting("horizontal.shift.blue", retrievedValue);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("vertical.shift")) {
            try {
                // Vertical shift follows the same three-query sequence with RVS, GVS and BVS,
                // storing under vertical.shift.red, .green and .blue.
                rlmwCommand.setCommand("RVS");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                String retrievedValue = (String) rlmwCommand.getReceivedData();
                projectorDAO.setSetting("vertical.shift.red", retrievedValue);

                rlmwCommand.setData("?");
                rlmwCommand.setCommand("GVS");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                retrievedValue = (String) rlmwCommand.getReceivedData();
                projectorDAO.setSetting("vertical.shift.green", retrievedValue);

                rlmwCommand.setData("?");
                rlmwCommand.setCommand("BVS");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                retrievedValue = (String) rlmwCommand.getReceivedData();
                projectorDAO.setSetting("vertical.shift.blue", retrievedValue);
            } catch (ConnectionException e) {
                error = e;
            }
        } else {
            // An unknown level is only logged. No exception is raised and projectorDAO is left
            // unchanged.
            getLogger().error("The level '" + level + "' is not yet supported for RLMW");
        }

        // Only connection failures reach this point. They are logged once with the level and
        // rethrown to the caller unchanged.
        if (error != null) {
            logSettingReadError(level, error);
            throw error;
        }
    }

    /**
     * Sends one setting from projectorDAO to the device, choosing the branch by level in the same
     * first-match order as readSettings. Values are written as "= value". A ConnectionException is
     * logged and rethrown after the chain. Unlike readSettings, which only logs, an unknown level
     * throws IllegalStateException.
     */
    public void writeSettings(AbstractProjectorDataObject projectorDAO, String level)
            throws ConnectionException, ApplyException {
        ConnectionException error = null;
        RLMWCommand rlmwCommand;
        // No "?" is set here. Each branch supplies its own "= ..." data, except cg.reset, which
        // sends its command without setting any data.
        rlmwCommand = new RLMWCommand();

        RLMWConnector rlmwConnector = (RLMWConnector) getConnector(projectorDAO);
        // The first four branches ask the base class's isApplyLevelForSetting, while all later
        // branches match by String.contains, so the two groups may accept level strings
        // differently.
        if (isApplyLevelForSetting(level, "shutter")) {
            try {
                rlmwCommand.setCommand("picture.mute");
                // This is the inverse of the read mapping: a shutter value of true is sent as
                // picture.mute with "= 0", and false with "= 1".
                if (projectorDAO.getShutter()) {
                    rlmwCommand.setData("= 0");
                } else {
                    rlmwCommand.setData("= 1");
                }
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (isApplyLevelForSetting(level, "text")) {
            try {
                rlmwCommand.setCommand("text.mode");
                // Text on is sent as "= 1" and off as "= 0", the same values readSettings accepts.
                if (projectorDAO.getTextOn()) {
                    rlmwCommand.setData("= 1");
                } else {
                    rlmwCommand.setData("= 0");
                }
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (isApplyLevelForSetting(level, "test.pattern")) {
            try {
                String testPatternToSet = projectorDAO.getTestPattern();
                int patternIndex = 0;
                // Index 0 is sent for a null or empty name and for any name not in the table. For
                // example, "hatch" in any letter case gives "= 2", while an unlisted name gives "=
                // 0".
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

                rlmwCommand.setCommand("int.ptrn");
                // The index is appended as decimal text; for example, "TI-Ramp" becomes int.ptrn
                // with data "= 12".
                rlmwCommand.setData("= " + patternIndex);
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (isApplyLevelForSetting(level, "image.orientation")) {
            // rear and ceiling are derived together from one orientation value, the reverse of the
            // table in readSettings. Both commands are then sent so that the device receives the
            // full pair.
            String rear = null;
            String ceiling = null;
            if (projectorDAO.getImageOrientation().equals(AbstractProjectorDataObject.ImageOrientation.NORMALFRONT)) {
                rear = "0";
                ceiling = "0";
            } else if (projectorDAO.getImageOrientation().equals(AbstractProjectorDataObject.ImageOrientation.NORMALREAR)) {
                rear = "1";
                ceiling = "0";
            } else if (projectorDAO.getImageOrientation().equals(AbstractProjectorDataObject.ImageOrientation.UPSIDEDOWNFRONT)) {
                rear = "0";
                ceiling = "1";
            } else if (projectorDAO.getImageOrientation().equals(AbstractProjectorDataObject.ImageOrientation.UPSIDEDOWNREAR)) {
                rear = "1";
                ceiling = "1";
            }

            try {
                // rear.proj is sent before ceil.mode. If the first send throws, the second is not
                // attempted.
                rlmwCommand.setCommand("rear.proj");
                rlmwCommand.setData("= " + rear);
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);

                // The command returned by the first send is reused, and setting both command and
                // data again replaces the previous values before the second send.
                rlmwCommand.setCommand("ceil.mode");
                rlmwCommand.setData("= " + ceiling);
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("input.locking")) {
            try {
                rlmwCommand.setCommand("input.lock");
                // Input locking is the only integer setting here taken from a dedicated getter;
                // for example, a locking value of 2 is sent as input.lock with "= 2".
                rlmwCommand.setData("= " + projectorDAO.getInputLocking());
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("auto.powoff")) {
            try {
                rlmwCommand.setCommand("auto.powoff");
                // The generic settings concatenate whatever getSetting returns, so an Integer 1
                // stored by readSettings is sent as "= 1".
                rlmwCommand.setData("= " + projectorDAO.getSetting("auto.powoff"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("auto.powon")) {
            try {
                rlmwCommand.setCommand("auto.powon");
                rlmwCommand.setData("= " + projectorDAO.getSetting("auto.powon"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("no.signal.color")) {
            try {
                rlmwCommand.setCommand("no.signal");
                // These key-to-command pairs mirror readSettings, such as no.signal.color to
                // no.signal. Changing one side alone would make a setting read and write different
                // device commands.
                rlmwCommand.setData("= " + projectorDAO.getSetting("no.signal.color"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("vid.standard")) {
            try {
                rlmwCommand.setCommand("vid.std");
                rlmwCommand.setData("= " + projectorDAO.getSetting("vid.standard"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("input.sel")) {
            try {
                rlmwCommand.setCommand("input.sel");
                rlmwCommand.setData("= " + projectorDAO.getSetting("input.sel"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("pip.sel")) {
            try {
                rlmwCommand.setCommand("pip.sel");
                rlmwCommand.setData("= " + projectorDAO.getSetting("pip.sel"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("pip.pos")) {
            try {
                rlmwCommand.setCommand("pip.pos");
                rlmwCommand.setData("= " + projectorDAO.getSetting("pip.pos"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("pip.enable")) {
            try {
                // pip.enable is written through the bare pip command, matching the read side.
                rlmwCommand.setCommand("pip");
                rlmwCommand.setData("= " + projectorDAO.getSetting("pip.enable"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("blue.only")) {
            try {
                rlmwCommand.setCommand("blue.only");
                rlmwCommand.setData("= " + projectorDAO.getSetting("blue.only"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("menu.position")) {
            try {
                rlmwCommand.setCommand("menu.pos");
                rlmwCommand.setData("= " + projectorDAO.getSetting("menu.position"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("startup.logo")) {
            try {
                rlmwCommand.setCommand("startup.logo");
                rlmwCommand.setData("= " + projectorDAO.getSetting("startup.logo"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("startup.chime")) {
            try {
                rlmwCommand.setCommand("startup.chime");
                rlmwCommand.setData("= " + projectorDAO.getSetting("startup.chime"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("language")) {
            try {
                rlmwCommand.setCommand("lang");
                rlmwCommand.setData("= " + projectorDAO.getSetting("language"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("auto.image.adjust")) {
            try {
                rlmwCommand.setCommand("auto.imgadj");
                // auto.image.adjust goes out as auto.imgadj. It is tested before aspect and zoom,
                // in the same order as readSettings.
                rlmwCommand.setData("= " + projectorDAO.getSetting("auto.image.adjust"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("aspect")) {
            try {
                rlmwCommand.setCommand("aspect");
                rlmwCommand.setData("= " + projectorDAO.getSetting("aspect"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("zoom")) {
            try {
                rlmwCommand.setCommand("zoom");
                rlmwCommand.setData("= " + projectorDAO.getSetting("zoom"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("button.01")) {
            try {
                // Each button and trigger setting is written back with btn.N or trig.N and its
                // stored value, the inverse of the read branches.
                rlmwCommand.setCommand("btn.1");
                rlmwCommand.setData("= " + projectorDAO.getSetting("button.01"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("button.02")) {
            try {
                rlmwCommand.setCommand("btn.2");
                rlmwCommand.setData("= " + projectorDAO.getSetting("button.02"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("button.03")) {
            try {
                rlmwCommand.setCommand("btn.3");
                rlmwCommand.setData("= " + projectorDAO.getSetting("button.03"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("button.04")) {
            try {
                rlmwCommand.setCommand("btn.4");
                rlmwCommand.setData("= " + projectorDAO.getSetting("button.04"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("button.05")) {
            try {
                rlmwCommand.setCommand("btn.5");
                rlmwCommand.setData("= " + projectorDAO.getSetting("button.05"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("trigger.01")) {
            try {
                rlmwCommand.setCommand("trig.1");
                rlmwCommand.setData("= " + projectorDAO.getSetting("trigger.01"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("trigger.02")) {
            try {
                rlmwCommand.setCommand("trig.2");
                rlmwCommand.setData("= " + projectorDAO.getSetting("trigger.02"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("auto.src")) {
            try {
                rlmwCommand.setCommand("auto.src");
                // auto.src is written from a boolean view of the stored setting, so true sends 1
                // and false sends 0 rather than the stored text itself.
                boolean isSelected = projectorDAO.getSettingAsBoolean("auto.src");
                if (isSelected) {
                    rlmwCommand.setData("=  1");
                } else {
                    rlmwCommand.setData("= 0");
                }
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("3d.f.search")) {
            try {
                rlmwCommand.setCommand("f.search");
                // The 3D settings write their stored strings back after "= ", using the same
                // device commands as the read side.
                rlmwCommand.setData("= " + projectorDAO.getSetting("3d.f.search"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("3d.sdi.3gccir")) {
            try {
                rlmwCommand.setCommand("sdi.3gccir");
                rlmwCommand.setData("= " + projectorDAO.getSetting("3d.sdi.3gccir"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("3d.dark.tm.sel")) {
            try {
                rlmwCommand.setCommand("darkTm.sel");
                rlmwCommand.setData("= " + projectorDAO.getSetting("3d.dark.tm.sel"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("3d.sync.inv")) {
            try {
                rlmwCommand.setCommand("3dsync.inv");
                rlmwCommand.setData("= " + projectorDAO.getSetting("3d.sync.inv"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("3d.sync.dly")) {
            try {
                rlmwCommand.setCommand("3dsync.dly");
                rlmwCommand.setData("= " + projectorDAO.getSetting("3d.sync.dly"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("3d.sync.ref")) {
            try {
                rlmwCommand.setCommand("3dsync.ref");
                rlmwCommand.setData("= " + projectorDAO.getSetting("3d.sync.ref"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("Lamp1.hours.set")) {
            // Lamp hour levels are accepted but only produce a debug message. Nothing is sent and
            // no error is raised.
            getLogger().debug("NYI Lamp01 -------");
        } else if (level.contains("Lamp2.hours.set")) {
            getLogger().debug("NYI Lamp02 -------");
        } else if (level.contains("horizontal.shift.red")) {
            try {
                // Shift values are written one colour per level, with red, green and blue tested
                // in that order, each through its own command: RHS, GHS or BHS.
                rlmwCommand.setCommand("RHS");
                rlmwCommand.setData("= " + projectorDAO.getSetting("horizontal.shift.red"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("horizontal.shift.green")) {
            try {
                rlmwCommand.setCommand("GHS");
                rlmwCommand.setData("= " + projectorDAO.getSetting("horizontal.shift.green"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("horizontal.shift.blue")) {
            try {
                rlmwCommand.setCommand("BHS");
                rlmwCommand.setData("= " + projectorDAO.getSetting("horizontal.shift.blue"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("vertical.shift.red")) {
            try {
                // Vertical shift uses RVS, GVS and BVS in the same per-colour way.
                rlmwCommand.setCommand("RVS");
                rlmwCommand.setData("= " + projectorDAO.getSetting("vertical.shift.red"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("vertical.shift.green")) {
            try {
                rlmwCommand.setCommand("GVS");
                rlmwCommand.setData("= " + projectorDAO.getSetting("vertical.shift.green"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("vertical.shift.blue")) {
            try {
                rlmwCommand.setCommand("BVS");
                rlmwCommand.setData("= " + projectorDAO.getSetting("vertical.shift.blue"));
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else if (level.contains("cg.reset")) {
            try {
                // cg.reset has no read counterpart and goes out as a bare command with no data
                // set.
                rlmwCommand.setCommand("cg.reset");
                rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
            } catch (ConnectionException e) {
                error = e;
            }
        } else {
            // An unknown level fails here before any send, and without logSettingReadError.
            throw new IllegalStateException("write settings for '" + level + "' is not supported.");
        }

        if (error != null) {
            // Connection failures are logged with a message naming the level and then rethrown
            // unchanged as ConnectionException.
            logSettingReadError("Error while setting data for '" + level + "'", error);
            throw error;
        }
    }

    /**
     * Runs one named action for the projector attached to commandDAO and returns null on every
     * path that completes. Every ConnectionException, including one from the connector lookup, is
     * wrapped into an ApplyException that names the command. An unknown command throws
     * IllegalStateException instead.
     */
    @Override
    public Object processCommandDataObject(CommandDataObject commandDAO)
            throws ApplyException {
        ConnectionException error = null;
        try {
            // The command's projector must be an RLMWProjectorDataObject. The lookup sits inside
            // the outer try, so a connection failure there also becomes an ApplyException.
            RLMWConnector rlmwConnector = (RLMWConnector) getConnector((RLMWProjectorDataObject) commandDAO.getProjector());

            if (commandDAO.getCommand().equals("restore.to.factory")) {
                RLMWCommand rlmwCommand = new RLMWCommand();
                try {
                    rlmwCommand.setCommand("fact.reset");
                    // Factory reset uses the two-argument send with false, as do all the other
                    // actions except power.on and power.off.
                    rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand, false);
                } catch (ConnectionException e) {
                    error = e;
                }
            } else if ((commandDAO.getCommand().equals("power.on")) || (commandDAO.getCommand().equals("power.off"))) {
                RLMWCommand rlmwCommand = new RLMWCommand();
                try {
                    // Power commands pass their name through unchanged as the device command, so
                    // power.off is sent as power.off.
                    rlmwCommand.setCommand(commandDAO.getCommand());
                    rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand);
                } catch (ConnectionException e) {
                    error = e;
                }
            } else if (commandDAO.getCommand().equals("auto.img")) {
                RLMWCommand rlmwCommand = new RLMWCommand();
                try {
                    // auto.img keeps its name unchanged, like the power commands, but goes through
                    // the two-argument send.
                    rlmwCommand.setCommand("auto.img");
                    rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand, false);
                } catch (ConnectionException e) {
                    error = e;
                }
            } else if (commandDAO.getCommand().equals("warp.reset.normal")) {
                RLMWCommand rlmwCommand = new RLMWCommand();
                try {
                    // warp.reset.normal and warp.reset.geo map to different device commands:
                    // warp.reset and w2.recover.
                    rlmwCommand.setCommand("warp.reset");
                    rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand, false);
                } catch (ConnectionException e) {
                    error = e;
                }
            } else if (commandDAO.getCommand().equals("warp.reset.geo")) {
                RLMWCommand rlmwCommand = new RLMWCommand();
                try {
                    rlmwCommand.setCommand("w2.recover");
                    rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand, false);
                } catch (ConnectionException e) {
                    error = e;
                }
            } else if (commandDAO.getCommand().equals("warp.direct.geo.communication.on")) {
                RLMWCommand rlmwCommand = new RLMWCommand();
                try {
                    // The value is part of the command string itself, "warp.cust = 1", rather than
                    // being set with setData as in the setting writes.
                    rlmwCommand.setCommand("warp.cust = 1");
                    rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand, false);
                    // After a successful send, the warping data object records warp.cust as 1 so
                    // the local model matches what was sent. If send throws, this update is
                    // skipped. The alignment data object must hold an RLMWWarpingDataObject.
                    ProjectorAlignmentDataObject tmp = ((RLMWProjectorDataObject) commandDAO.getProjector()).getAlignmentDAO();
                    RLMWWarpingDataObject rlmwWarp = (RLMWWarpingDataObject) tmp.getWarpingDAO();
                    rlmwWarp.setSetting("warp.cust", 1);
                } catch (ConnectionException e) {
                    error = e;
                }
            } else if (commandDAO.getCommand().equals("warp.direct.geo.communication.off")) {
                RLMWCommand rlmwCommand = new RLMWCommand();
                try {
                    rlmwCommand.setCommand("warp.cust = 0");
                    rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand, false);
                    // The same bookkeeping as for the on command, this time recording 0 after the
                    // send succeeds.
                    ProjectorAlignmentDataObject tmp = ((RLMWProjectorDataObject) commandDAO.getProjector()).getAlignmentDAO();
                    RLMWWarpingDataObject rlmwWarp = (RLMWWarpingDataObject) tmp.getWarpingDAO();
                    rlmwWarp.setSetting("warp.cust", 0);
                } catch (ConnectionException e) {
                    error = e;
                }
            } else if (commandDAO.getCommand().equals("reset.scenergix")) {
                RLMWCommand rlmwCommand = new RLMWCommand();
                try {
                    rlmwCommand.setCommand("scen.reset");
                    rlmwCommand = (RLMWCommand) rlmwConnector.send(rlmwCommand, false);
                    try {
                        // The caller is held for one second after scen.reset is sent. The sleep
                        // sits inside the try, so it is skipped if the send fails.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interruption during the wait is printed and swallowed, so the method
                        // carries on and returns normally. Catching it leaves the thread's
                        // interrupt status cleared.
                        e.printStackTrace();
                    }
                } catch (ConnectionException e) {
                    error = e;
                }
            } else {
                // Unknown commands are logged and rejected with IllegalStateException, which the
                // ConnectionException catch below does not intercept.
                getLogger().error("NYI - unknown command: '" + commandDAO.getCommand() + "'");
                throw new IllegalStateException("NYI: processCommandDataObject");
            }
        } catch (ConnectionException e) {
            error = e;
        }

        if (error != null) {
            // A connection failure from the lookup or from a send is logged with the command name
            // and rethrown as an ApplyException, with the original exception as its cause.
            logSettingReadError("Error while executing command '" + commandDAO.getCommand() + "'", error);
            throw new ApplyException("Could not apply command for '" + commandDAO.getCommand() + "'.", error);
        }
        return null;
    }
}
