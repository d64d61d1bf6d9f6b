/*
 * Reads and writes an SLM projector's input settings over a Barco LCD/DLP connector by building
 * addressed commands, sending them and parsing the replies into the input data object. Viewport
 * reads and writes go through private per-value helpers in a fixed order: six pixel values, then,
 * when reading, horizontal period and aspect ratio. Slot data reading sets the input type first,
 * and the main-slot mode lookup then depends on that type. Availability checks turn each read's
 * success or failure into a boolean setting. Most reads skip all work when the projector reports
 * standby.
 */
package com.ralletor.plugin.projector.slm.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.slm.SLMConstants;
import com.ralletor.plugin.projector.slm.dao.SLMInputDataObject;
import com.ralletor.plugin.projector.slm.dao.applicator.SLMInputIdentifierMap;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;
import com.ralletor.ptoolset.core.readwriter.InputReadWriter;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_CommandMap;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.util.List;

/**
 * @class SLMInputReadWriter
 * Reads and writes the SLM input settings;
 * Also the mode (ViewPort) can be read from the projector.
 */
public class SLMInputReadWriter extends InputReadWriter {

    static {
        // Runs once when the class loads and registers the aspect-ratio read/write command pair
        // under its setting key, so that writeSettings can look up a write command for that key.
        Barco_LCDDLP_CommandMap.addSettingCommand("input.aspectratio.name", SLMConstants.CMD_SLM_ASPECT_RATIO_READ,
                SLMConstants.CMD_SLM_ASPECT_RATIO_WRITE);
    }

    /**
     * {@inheritDoc}
     * Simply write the input setting to the projector.
     */
    @Override
    public void writeSettings(AbstractDataObject inputDAO, String level) throws ExtensionInvokeException {
        // Both values come from the same object cast to SLMInputDataObject, so any other data
        // object type fails here with a ClassCastException.
        int address = ((SLMInputDataObject) inputDAO).getProjector().getAddress();
        int valueToSet = ((SLMInputDataObject) inputDAO).getSettingAsInt(level);

        // create write command
        int[] commandToWrite = Barco_LCDDLP_CommandMap.getWriteCommand(level);

        // The lookup result is checked only after logging; a key with no registered write command
        // ends in IllegalStateException before any connection is opened.
        getLogger().debug("Writing settings for level '" + level + "', valueToSet: " + valueToSet);
        if (commandToWrite == null) {
            throw new IllegalStateException("SLMInputReadWriter#writeSettings - Command for '" + level
                    + "' should not be null.");
        }
        // The setting value travels as a single data element; each of the three connector failures
        // is logged and rethrown wrapped in an ExtensionInvokeException that keeps the cause.
        try {
            int[] data = new int[1];
            data[0] = valueToSet;
            Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(address, commandToWrite);
            cmd.setData(data);
            Abstract_Barco_LCDDLP_Connector connector = getConnector(((SLMInputDataObject) inputDAO).getProjector());
            connector.sendAndReadCmd(cmd, false);
        } catch (ReadTimeoutException ce) {
            getLogger().error("SLM - Read time out for level '" + level + "'.");
            ExtensionInvokeException ex = new ExtensionInvokeException("SLM - Read time out.", ce);
            throw ex;
        } catch (CommandNACKException ne) {
            getLogger().error("SLM - NACK for level '" + level + "'.");
            ExtensionInvokeException ex = new ExtensionInvokeException("SLM - NACK.", ne);
            throw ex;
        } catch (ConnectionException ec) {
            getLogger().error("SLM - Connection exception for level '" + level + "'.");
            ExtensionInvokeException ex = new ExtensionInvokeException("SLM - Connection exception.", ec);
            throw ex;
        }
    }

    /**
     * Specific method for writing the ViewPort button.
     */
    public void writeViewPort(ProjectorInputDataObject inputDAO) throws ConnectionException {
        getLogger().debug("Writing all attributes of the viewport");

        // write all attributes that make up a viewport: PIXELS_TOTAL_HOR & VER, PIXELS_ACTIVE_HOR & VER, PIXEL_START_HOR & VER
        writeViewPort(SLMConstants.CMD_SLM_PIXELS_TOTAL_HOR_WRITE, "input.pixels.total.hor", inputDAO);
        // The six writes run in a fixed order, and one failing write throws out of this method, so
        // the values after it are not sent.
        writeViewPort(SLMConstants.CMD_SLM_PIXELS_TOTAL_VER_WRITE, "input.pixels.total.ver", inputDAO);
        writeViewPort(SLMConstants.CMD_SLM_PIXELS_ACTIVE_HOR_WRITE, "input.pixels.active.hor", inputDAO);
        writeViewPort(SLMConstants.CMD_SLM_PIXELS_ACTIVE_VER_WRITE, "input.pixels.active.ver", inputDAO);
        writeViewPort(SLMConstants.CMD_SLM_PIXELS_START_HOR_WRITE, "input.pixels.start.hor", inputDAO);
        writeViewPort(SLMConstants.CMD_SLM_PIXELS_START_VER_WRITE, "input.pixels.start.ver", inputDAO);
    }

    /**
     * Sends one viewport value as two numeric data bytes and waits about 50 ms before returning,
     * so that back-to-back writes from the public method are spaced apart.
     */
    private void writeViewPort(int[] writeCommand, String level, ProjectorInputDataObject inputDAO) throws ConnectionException {
        Abstract_Barco_LCDDLP_Connector connector = getConnector(inputDAO.getProjector());
        int address = ((SLMInputDataObject) inputDAO).getProjector().getAddress();

        //construct command
        Barco_LCDDLP_Command command = new Barco_LCDDLP_Command(address, writeCommand);
        int valueToSet = ((SLMInputDataObject) inputDAO).getSettingAsInt(level);
        getLogger().debug("Viewport value '" + level + "': " + valueToSet);
        // A connector failure propagates to the caller, and the pause below is then skipped.
        command.addDataNumeric(valueToSet, 2);

        connector.sendAndReadCmd(command, false);
        try {
            // If the sleep is interrupted, the interruption is only logged and the method returns
            // normally.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            getLogger().debug("Failed sleeping.");
        }
    }

    /**
     * Specific method for reading the ViewPort button.
     */
    public void readViewPort(ProjectorInputDataObject inputDAO) throws ConnectionException {

        AbstractProjectorDataObject projector = inputDAO.getProjector();
        // In standby the method returns before any read, so none of the viewport, period or
        // aspect-ratio settings are changed.
        if (projector.isDeviceInStandby()) {
            getLogger().debug("The SLM projector is in standy, not writing ProjectorAlignment settings.");
            return;
        }
        getLogger().debug("Reading all attributes of the viewport");
        // The send in each helper sits outside its try block, so a connection failure on one value
        // aborts every later read in this sequence, including period and aspect ratio.
        readViewPort(SLMConstants.CMD_SLM_PIXELS_TOTAL_HOR_READ, "input.pixels.total.hor", inputDAO);
        readViewPort(SLMConstants.CMD_SLM_PIXELS_TOTAL_VER_READ, "input.pixels.total.ver", inputDAO);
        readViewPort(SLMConstants.CMD_SLM_PIXELS_ACTIVE_HOR_READ, "input.pixels.active.hor", inputDAO);
        readViewPort(SLMConstants.CMD_SLM_PIXELS_ACTIVE_VER_READ, "input.pixels.active.ver", inputDAO);
        readViewPort(SLMConstants.CMD_SLM_PIXELS_START_HOR_READ, "input.pixels.start.hor", inputDAO);
        readViewPort(SLMConstants.CMD_SLM_PIXELS_START_VER_READ, "input.pixels.start.ver", inputDAO);

        // read horizontal period
        readHorizontalPeriod(inputDAO);

        // read aspect ratio
        readAspectRatio(inputDAO);
    }

    /**
     * Reads one viewport value and stores it under the given setting key; the value is taken as a
     * two-byte integer from the reply data.
     */
    private void readViewPort(int[] readCommand, String level, ProjectorInputDataObject inputDAO) throws ConnectionException {
        Abstract_Barco_LCDDLP_Connector connector = getConnector(inputDAO.getProjector());
        int address = ((SLMInputDataObject) inputDAO).getProjector().getAddress();

        //construct command
        Barco_LCDDLP_Command command = new Barco_LCDDLP_Command(address, readCommand);

        Barco_LCDDLP_Command retcommand = connector.sendAndReadCmd(command, true);
        try {
            // Only failures while splitting and parsing the reply are caught; they are logged and
            // leave the setting unchanged.
            retcommand.splitCommand(readCommand);
            int retrievedValue = retcommand.getDataAsInt(2, true);
            getLogger().debug("The retrievedValue for '" + level + "' is : '" + retrievedValue + "'.");
            inputDAO.setSetting(level, retrievedValue);
        } catch (Exception e) {
            getLogger().error("Read failed.", e);
        }
    }

    /**
     * Same pattern as the viewport helper, but the horizontal period is read as a four-byte
     * integer and stored under a fixed key.
     */
    private void readHorizontalPeriod(ProjectorInputDataObject inputDAO) throws ConnectionException {

        getLogger().debug("Reading horizontal period.");

        Abstract_Barco_LCDDLP_Connector connector = getConnector(inputDAO.getProjector());
        int address = ((SLMInputDataObject) inputDAO).getProjector().getAddress();

        //construct command
        Barco_LCDDLP_Command command = new Barco_LCDDLP_Command(address, SLMConstants.CMD_SLM_HORIZONTAL_PERIOD_READ);

        Barco_LCDDLP_Command retcommand = connector.sendAndReadCmd(command, true);
        try {
            retcommand.splitCommand(SLMConstants.CMD_SLM_HORIZONTAL_PERIOD_READ);
            // If parsing fails, the previous horizontal period value stays on the input object.
            int retrievedValue = retcommand.getDataAsInt(4, true);
            inputDAO.setSetting("input.horizontal.period", retrievedValue);
        } catch (Exception e) {
            getLogger().error("Reading horizontal period failed.", e);
        }
    }

    /**
     * Reads the aspect ratio and stores its numeric value on the input.
     */
    public void readAspectRatio(ProjectorInputDataObject inputDAO) throws ConnectionException {

        getLogger().debug("Reading aspect ratio.");

        Abstract_Barco_LCDDLP_Connector connector = getConnector(inputDAO.getProjector());
        int address = ((SLMInputDataObject) inputDAO).getProjector().getAddress();

        //construct command
        Barco_LCDDLP_Command command = new Barco_LCDDLP_Command(address, SLMConstants.CMD_SLM_ASPECT_RATIO_READ);

        // A connector failure propagates; only failures while parsing the reply are logged and
        // swallowed.
        Barco_LCDDLP_Command retcommand = connector.sendAndReadCmd(command, true);
        try {
            retcommand.splitCommand(SLMConstants.CMD_SLM_ASPECT_RATIO_READ);

            // The aspect ratio is a single byte, stored as its decimal string, so a reply value of
            // 3 becomes "3".
            int retrievedValue = retcommand.getDataAsInt(1, true);
            inputDAO.setAspectRatio("" + retrievedValue);

        } catch (Exception e) {
            getLogger().error("Reading aspect ratio failed.", e);
        }
    }

    /**
     * Fills in the input's type from the modules reported for its slot, then resolves its mode and
     * active flag. Connector failures are logged and not rethrown, so callers see no exception
     * from the reads.
     */
    public void readInputSlotData(ProjectorInputDataObject input, InputIdentifierMap map) throws ConnectionException {
        if (input.getProjector().isDeviceInStandby()) {
            getLogger().debug("The SLM projector is in standy, not reading inputSlotData settings.");
        } else {
            getLogger().debug("read SLM specific InputSlotData.");
            try {
                Abstract_Barco_LCDDLP_Connector connector = getConnector(input.getProjector());
                int address = input.getProjector().getAddress();

                // 01 Read main slot modules
                int offset = SLMConstants.CMD_SLM_ADJUSTMENT_READ_MAIN_SOURCES.length + 1;

                // The slot number is parsed through its string form, which throws
                // NumberFormatException for numbers outside the byte range -128 to 127.
                byte slotNbr = new Byte("" + input.getSlotNumber());
                int[] data01 = new int[]{slotNbr};
                // The offset passed is the command length plus one, which counts the single
                // slot-number byte sent in data01.
                List<String> retrievedModules = connector.readCStrings(address, SLMConstants.CMD_SLM_ADJUSTMENT_READ_MAIN_SOURCES, data01, offset);
                getLogger().debug("Slot nbr '" + input.getSlotNumber() + "': " + retrievedModules);
                // Only the first reported module decides the type; an empty list leaves the
                // input's previous type in place.
                if (retrievedModules.size() > 0) {
                    String type = new SLMInputIdentifierMap().getInputName(retrievedModules.get(0));
                    getLogger().debug("Setting type: '" + type + "'.");
                    input.setType(type);
                }

                // if this is the active video input, read the mode also
                readInputModeViaMain(input);
            } catch (ReadTimeoutException e) {
                getLogger().error("Reading InputSlotData failed.", e);
            } catch (CommandNACKException e) {
                getLogger().error("Reading InputSlotData failed.", e);
            } catch (ConnectionException e) {
                getLogger().error("Reading InputSlotData failed.", e);
            }
        }
    }


    /**
     * Must run after the type has been set, because the mode string is resolved from the input's
     * current type. The reply holds the main slot number at index 0 and its mode ID at index 1.
     */
    private void readInputModeViaMain(ProjectorInputDataObject input) {

        getLogger().debug("Checking input " + input.getSlotNumber());
        // Only set the mode if the main slot is the same slot as this input.
        byte slotNbr = new Byte("" + input.getSlotNumber());

        try {
            Abstract_Barco_LCDDLP_Connector connector = getConnector(input.getProjector());
            int address = input.getProjector().getAddress();
            int[] retrievedData = connector.readData(address, SLMConstants.CMD_SLM_READ_MAIN_SLOT_NBR_MODE);
            // For slot 2 and a reply of {2, 5}, the mode becomes the string for mode ID 5 of this
            // input's type and the input is marked active; a reply of {1, 5} marks it
            // "UnknownInputMode" and inactive.
            if (retrievedData[0] == slotNbr) {
                getLogger().debug("Slot '" + slotNbr + "' is the MAIN slot.");
                SLMInputIdentifierMap idMap = new SLMInputIdentifierMap();
                int inputID = idMap.getIDFromString(input.getType());
                int modeID = retrievedData[1];
                String inputMode = idMap.getModeStringFromID(inputID, modeID);
                getLogger().debug("inputMode: " + inputMode);
                input.setMode(inputMode);
                input.setActive(true);
            } else {
                getLogger().debug("inputMode: UnknownInputMode");
                input.setMode("UnknownInputMode");
                input.setActive(false);
            }

        } catch (ReadTimeoutException e) {
            // Errors are logged only, so the input keeps whatever mode and active flag it had
            // before.
            getLogger().error("Reading Input Mode failed.", e);
        } catch (CommandNACKException e) {
            getLogger().error("Reading Input Mode failed.", e);
        } catch (ConnectionException e) {
            getLogger().error("Reading Input Mode failed.", e);
        }
    }

    /**
     * Any call to this method throws IllegalStateException; mode reading happens only as part of
     * readInputSlotData.
     */
    public void readInputMode(ProjectorInputDataObject input, InputIdentifierMap map) throws ConnectionException {
        throw new IllegalStateException("Should not use this method, use readInputModeViaMain() instead.");
    }

    public void readInputSlotData(AbstractProjectorDataObject projector, InputIdentifierMap map)
            throws ConnectionException {
        getLogger().debug("Specific readInputSlotData - NYI");
    }

    /**
     * Reads the active file name as a C string starting after the command bytes and stores it on
     * the input without any standby check; connector failures propagate.
     */
    public void readActiveFile(ProjectorInputDataObject input) throws ConnectionException {
        getLogger().debug("Specific readActiveFile");
        Abstract_Barco_LCDDLP_Connector connector = getConnector(input.getProjector());
        int projAddress = input.getProjector().getAddress();
        String activeFileName = connector.readCString(projAddress, Barco_LCDDLP_Constants.CMD_INPUT_READ_ACTIVE_FILE,
                Barco_LCDDLP_Constants.CMD_INPUT_READ_ACTIVE_FILE.length);
        input.setActiveFile(activeFileName);
    }

    /**
     * Each check runs independently because checkAvailability catches connector failures, so one
     * unavailable setting does not stop the remaining five.
     */
    public void readInputSettingsAvailability(ProjectorInputDataObject inputDao) throws ConnectionException {
        getLogger().debug("Specific readInputSettingsAvailability");
        if (inputDao.getProjector().isDeviceInStandby()) {
            getLogger()
                    .debug("The SLM projector is in standy, not reading availability of contrast/brightness/saturation/sharpness/phase/noisereduction.");
        } else {
            checkAvailability(inputDao, "input.contrast.available", Barco_LCDDLP_Constants.CMD_READ_CONTRAST);
            checkAvailability(inputDao, "input.brightness.available", Barco_LCDDLP_Constants.CMD_READ_BRIGHTNESS);
            checkAvailability(inputDao, "input.saturation.available", Barco_LCDDLP_Constants.CMD_READ_SATURATION);
            checkAvailability(inputDao, "input.sharpness.available", Barco_LCDDLP_Constants.CMD_READ_SHARPNESS);
            checkAvailability(inputDao, "input.phase.available", Barco_LCDDLP_Constants.CMD_READ_PHASE);
            checkAvailability(inputDao, "input.noisereduction.available",
                    Barco_LCDDLP_Constants.CMD_READ_NOISE_REDUCTION);
        }
    }

    // A setting is available when reading it succeeds; the result is always stored.
    private void checkAvailability(ProjectorInputDataObject inputDao, String availabilityLevel, int[] commandToCheck) {
        // The value read is discarded; only whether the read throws matters.
        boolean isAvailable = false;
        int address = inputDao.getProjector().getAddress();
        try {
            getLogger().debug("Checking availability for '" + availabilityLevel + "'.");
            Abstract_Barco_LCDDLP_Connector connector = getConnector(inputDao.getProjector());
            connector.readData(address, commandToCheck, commandToCheck.length);
            isAvailable = true;
        } catch (ReadTimeoutException e) {
            getLogger().debug("The '" + availabilityLevel + "' is not available.");
            // The finally block still runs after these returns, so a timeout, NACK or connection
            // failure stores false for the setting.
            return;
        } catch (CommandNACKException e) {
            getLogger().debug("The '" + availabilityLevel + "' is not available.");
            return;
        } catch (ConnectionException e) {
            getLogger().debug("The '" + availabilityLevel + "' is not available.");
            return;
        } finally {
            getLogger().debug("The availibility for '" + availabilityLevel + "' is '" + isAvailable + "'.");
            inputDao.setSetting(availabilityLevel, isAvailable);
        }
    }

    /**
     * Delegates to the one-argument form, so the standby check and the read order are the same.
     */
    public void readViewPort(ProjectorInputDataObject inputDao, boolean usePrefix) throws ConnectionException {
        readViewPort(inputDao);
    }

    /**
     * Translates the input's type and mode strings into a mode ID and sends the slot number and
     * that ID, one byte each, as the main slot and mode. This is the write counterpart of the pair
     * that readInputModeViaMain reads.
     */
    public void writeInputMode(ProjectorInputDataObject projectorInput) throws ConnectionException {
        getLogger().debug("writeInputMode, mode to set: '" + projectorInput.getMode() + "'");
        getLogger().debug("writeInputMode, type: '" + projectorInput.getType() + "'");
        getLogger().debug("writeInputMode, slot: '" + projectorInput.getSlotNumber() + "'");
        SLMInputIdentifierMap inputIDMap = new SLMInputIdentifierMap();
        int idForInput = inputIDMap.getModeIDFromString(projectorInput.getType(), projectorInput.getMode());
        getLogger().debug("writeInputMode, idForInput: '" + idForInput + "'");
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorInput.getProjector());
        int address = projectorInput.getProjector().getAddress();
        Barco_LCDDLP_Command command = new Barco_LCDDLP_Command(address, SLMConstants.CMD_SLM_WRITE_MAIN_SLOT_NBR_MODE);
        command.addDataNumeric(projectorInput.getSlotNumber(), 1);
        command.addDataNumeric(idForInput, 1);
        connector.sendAndReadCmd(command, false);
        getLogger().debug("Wrote inputMode.");
    }

    protected void readInputSetting(ProjectorInputDataObject inputDAO, int[] cmd, String setting)
            throws ConnectionException {
        if (inputDAO.getProjector().isDeviceInStandby()) {
            getLogger().debug("Device is in standby, do nothing...");
        } else {
            int projAddress = inputDAO.getProjector().getAddress();
            Abstract_Barco_LCDDLP_Connector connector = getConnector(inputDAO.getProjector());
            // A null result leaves the setting unchanged; otherwise the byte is stored as its
            // decimal string.
            Integer byteValue = connector.readByte(projAddress, cmd, cmd.length);
            if (byteValue != null) {
                inputDAO.setSetting(setting, byteValue.toString());
            }
        }
    }

}
