/*
 * Reads and writes lamp and lamp-house values of a projector through a connector taken from the
 * projector data object, either by named settings or by raw secured command frames. Named reads
 * fill a LampDataObject or LampConfigurationDataObject for each matching level, keep going after a
 * failed read, and throw the last ConnectionException only once every read was tried. CLO status
 * and target reads depend on an embedded software version check and run before the superclass's
 * lamp configuration read. The lamp-house methods build or patch int command arrays and skip a
 * 4-value start sequence and the echoed command in each response. Integer payloads are decoded
 * big-endian with DataInputStream and strings with a BufferedReader, while the inner ByteBuffer
 * packs parameter bytes for the secured writes.
 */
package com.ralletor.plugin.projector.flm.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.flm.FLMConstants;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.ptoolset.core.readwriter.ReadWriterUtils;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the lamp related settings of an FLM projector.
 */
public class FLMLampReadWriter extends LampReadWriter {

    /**
     * Checks if a given read level is supported by the FLM.
     * <p>
     * All levels which contain the String &quot;dao.refresh&quot; are
     * supported as well.
     *
     * @param level The read level to check
     * @return true if the given read level is supported, false if not
     */
    public boolean isLevelSupported(String level) {
        // Matches "all", any listed setting name exactly, or any level containing "dao.refresh",
        // so a partial name such as "lamp" returns false; a null level throws NullPointerException
        // at the contains call.
        return (level.contains("dao.refresh")
                || level.equals("all")
                || level.equals("lamp.power.on")
                || level.equals("lamp.power.actual")
                || level.equals("lamp.power.nominal")
                || level.equals("lamp.runtime")
                || level.equals("lamp.runtime.max")
                || level.equals("lamp.strikes")
                || level.equals("lamp.serial.number")
                || level.equals("lamp.article.number")
                || level.equals("status")
                || level.equals("power.mode")
                || level.equals("dimming.value")
                || level.equals("clo.target")
                || level.equals("clo.lumens")
                || level.equals("clo.status")
                || level.equals("clo.calibration.value"));
    }

    /*
     * Read data which supplies information about the Lamp.
     */
    public void readLampSettings(LampDataObject lampDataDAO, String level) throws ConnectionException {
        // Holds the most recent read failure; each block below overwrites it, so when several
        // reads fail only the last one's exception reaches the caller.
        ConnectionException error = null;

        // A missing data object means nothing is read and nothing is thrown.
        if (lampDataDAO == null) {
            // No Lamp DAO (don't think this can happen really)
            return;
        }
        // Get connection
        Abstract_Barco_LCDDLP_Connector connector = getConnector(lampDataDAO.getProjector());

        // get actual power (from lps)
        if (isReadLevelForSetting(level, "lamp.power.actual")
                || level.contains("powers.that.be")) {
            try {
                // The actual power comes from the "lps.power.actual" setting name rather than
                // "lamp.power.actual"; this block and the nominal one also run for any level
                // containing "powers.that.be".
                int actualPower = connector.readUnsignedInt(lampDataDAO.getProjector().getAddress(),
                        "lps.power.actual");
                lampDataDAO.setActualPower(actualPower);
            } catch (ConnectionException e) {
                logSettingReadError("lamp actual power (from lps)", e);
                error = e;
            }
        }

        // get nominal power
        if (isReadLevelForSetting(level, "lamp.power.nominal")
                || level.contains("powers.that.be")) {
            try {
                int nomPower = connector.readUnsignedInt(lampDataDAO.getProjector().getAddress(),
                        "lamp.power.nominal");
                lampDataDAO.setNominalPower(nomPower);
            } catch (ConnectionException e) {
                logSettingReadError("lamp nominal power", e);
                error = e;
            }
        }

        // get lamp runtime
        if (isReadLevelForSetting(level, "lamp.runtime")) {
            try {
                int lrtValue = connector.readUnsignedInt(lampDataDAO.getProjector().getAddress(),
                        "lamp.runtime");
                // Integer division truncates partial hours, e.g. 7199 seconds gives 1 hour and
                // 3599 seconds gives 0.
                lampDataDAO.setLampRuntime(lrtValue / 3600); // convert sec to hours
            } catch (ConnectionException e) {
                logSettingReadError("lamp runtime", e);
                error = e;
            }

        }

        // get lamp max runtime
        if (isReadLevelForSetting(level, "lamp.runtime.max")) {
            try {
                int lrtMaxValue = connector.readUnsignedInt(lampDataDAO.getProjector().getAddress(),
                        "lamp.runtime.max");
                // Same truncating conversion as the runtime, e.g. 36000 seconds becomes 10 hours.
                lampDataDAO.setRuntimeMax(lrtMaxValue / 3600); // convert sec to hours
            } catch (ConnectionException e) {
                logSettingReadError("lamp max runtime", e);
                error = e;
            }

        }

        // get lamp strikes
        if (isReadLevelForSetting(level, "lamp.strikes")) {
            try {
                int strikesValue = connector.readUnsignedInt(lampDataDAO.getProjector().getAddress(),
                        "lamp.strikes");
                lampDataDAO.setStrikes(strikesValue);
            } catch (ConnectionException e) {
                logSettingReadError("lamp strikes", e);
                error = e;
            }

        }

        // get lamp serial number
        if (isReadLevelForSetting(level, "lamp.serial.number")) {
            try {
                // Serial and article numbers are read by fixed command constants as C strings
                // through readCString, not by setting name.
                String serialNumber = connector.readCString(lampDataDAO.getProjector().getAddress(),
                        Barco_LCDDLP_Constants.CMD_READ_LAMP_SERIAL_NUMBER);
                lampDataDAO.setSerialNumber(serialNumber);
            } catch (ConnectionException e) {
                logSettingReadError("lamp serial nr", e);
                error = e;
            }

        }

        // get lamp article number
        if (isReadLevelForSetting(level, "lamp.article.number")) {
            try {
                String artNumber = connector.readCString(lampDataDAO.getProjector().getAddress(),
                        Barco_LCDDLP_Constants.CMD_READ_LAMP_ARTICLE_NUMBER);
                lampDataDAO.setArticleNumber(artNumber);
            } catch (ConnectionException e) {
                logSettingReadError("lamp article nr", e);
                error = e;
            }

        }

        // check if an exception occurred during the read process - we put this
        // at the end to make sure that we read the rest.
        if (error != null) {
            // Thrown only after every matching block ran, so the values that did read are already
            // stored in the data object when the caller sees the exception.
            throw error;
        }
    }
    
    /**
     * Returns true only when the projector runs embedded software 1.7.1 or higher; a
     * ConnectionException during the check is logged and counts as unsupported, so the CLO reads
     * are skipped without error. A new FLMReadWriter is built for each call, and each CLO block
     * calls this separately, so a level matching both asks the projector twice.
     */
    private boolean checkFLMEmbeddedSoftwareVersion(LampConfigurationDataObject dao) {
        boolean isSupported = false;
        try {
            isSupported = new FLMReadWriter().usesEmbeddedSoftwareOrHigher(dao.getProjector(), "1.7.1");
        } catch (ConnectionException e) {
            getLogger().error("Error while getting embedded software version.", e);
        }
        return isSupported;
    }

    /**
     * If any CLO read failed, its exception is thrown before the superclass read runs, so the
     * inherited lamp configuration settings stay unread in that case.
     */
    @Override
    public void readLampConfigSettings(LampConfigurationDataObject lampConfigurationDAO, 
                                        String level) throws ConnectionException {
        // Don't stop when one read operation fails, but let's see if we can read the next ones
        ConnectionException error = null;

        // Get CLO Status
        if (isReadLevelForSetting(level, "clo.status") && 
                checkFLMEmbeddedSoftwareVersion(lampConfigurationDAO)) {
            try {
                getLogger().debug("Getting 'clo.status'");

                // Takes the connector straight from the projector with getLCDDLPConnector instead
                // of getConnector as readLampSettings does.
                Abstract_Barco_LCDDLP_Connector connector = lampConfigurationDAO.getProjector().getLCDDLPConnector();
                // The single byte returned is stored as an Integer under the generic setting key
                // "clo.status".
                final int retrievedData = connector.readByte(lampConfigurationDAO.getProjector().getAddress(),
                                                                FLMConstants.CMD_READ_CLO_STATUS);
                lampConfigurationDAO.setSetting("clo.status", retrievedData);
                
                getLogger().debug("Retrieved 'clo.status' = " + retrievedData);
            } catch (ConnectionException e) {
                logSettingReadError("clo.status", e);
                error = e;
            }
        }

        // Get CLO Target Lumens
        if (isReadLevelForSetting(level, "clo.target") && 
                checkFLMEmbeddedSoftwareVersion(lampConfigurationDAO)) {
            try {
                getLogger().debug("Getting 'clo.target'");

                Abstract_Barco_LCDDLP_Connector connector = lampConfigurationDAO.getProjector().getLCDDLPConnector();
                // Two response values are requested and combined from offset 0 by
                // ReadWriterUtils.bytesToUnsignedInt; the cast keeps the stored setting an int.
                final int[] retrievedData = connector.readData(lampConfigurationDAO.getProjector().getAddress(),
                                                                FLMConstants.CMD_READ_CLO_TARGET_LUMENS, 2);
                int targetLumensRetrieved = (int) ReadWriterUtils.bytesToUnsignedInt(retrievedData, 0);
                
                getLogger().debug("Retrieved 'clo.target' = " + targetLumensRetrieved);
                
                lampConfigurationDAO.setSetting("clo.target", targetLumensRetrieved);
            } catch (ConnectionException e) {
                logSettingReadError("clo.target", e);
                error = e;
            }
        }

        // Check if an exception occurred during the read process - we put this
        // at the end to make sure that we read the rest.
        if (error != null) {
            throw error;
        }

        // Reached only when both CLO reads succeeded or were skipped.
        super.readLampConfigSettings(lampConfigurationDAO, level);
    }

    @Override
    public void writeLampConfigSettings(LampConfigurationDataObject lampConfigurationDAO, 
                                        String level) throws ConnectionException, ApplyException {
        // Typed as Exception so the connection failure can be turned into an ApplyException at the
        // end; only the last failure's message survives.
        Exception error = null;

        // The superclass writes its settings first, unless the level is a CLO setting alone; each
        // CLO setting is then written in the FLM format when the level matches it, so for "all"
        // the FLM CLO target is the one the projector keeps. No embedded software version check
        // is made before writing.
        if (!"clo.status".equals(level) && !"clo.target".equals(level)) {
            // An ApplyException or ConnectionException from the superclass propagates at once, so
            // the CLO writes below are not attempted.
            super.writeLampConfigSettings(lampConfigurationDAO, level);
        }
        if (isReadLevelForSetting(level, "clo.status")) {
            getLogger().debug("Writing 'clo.status' = " + lampConfigurationDAO.getCLOStatus());

            final AbstractProjectorDataObject projector = lampConfigurationDAO.getProjector();
            final Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);

            try {
                // The status is sent as the single value of a one-element array.
                int[] data = new int[1];
                data[0] = lampConfigurationDAO.getCLOStatus();
                connector.writeData(lampConfigurationDAO.getProjector().getAddress(),
                                    FLMConstants.CMD_WRITE_CLO_STATUS,
                                    data);
            } catch (ConnectionException e) {
                logSettingWriteError("clo.status", e);
                error = e;
            }

        }
        if (isApplyLevelForSetting(level, "clo.target")) {
            getLogger().debug("Writing 'clo.target' = " + lampConfigurationDAO.getCLOTarget());

            final AbstractProjectorDataObject projector = lampConfigurationDAO.getProjector();
            final Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);

            try {
                int cloTarget = lampConfigurationDAO.getCLOTarget();

                // The target is packed into four values by ReadWriterUtils.unsignedIntToBytes
                // starting at offset 0 before it is sent.
                int[] data = new int[4];
                ReadWriterUtils.unsignedIntToBytes(cloTarget, data, 0); 
                connector.writeData(lampConfigurationDAO.getProjector().getAddress(),
                            FLMConstants.CMD_WRITE_CLO_TARGET_LUMENS,
                            data);
            } catch (ConnectionException e) {
                logSettingWriteError("clo.target", e);
                error = e;
            }

        }
        if (error != null) {
            // Only the message is carried over; the original ConnectionException and its stack
            // trace are not attached.
            throw new ApplyException(error.getMessage());
        }
    }



    /**
     * Puts runtime in hours under "param0", strike count under "param1" and nominal power under
     * "param2"; a key is missing when its response was null or empty. A ConnectionException on any
     * of the three reads is logged and ends the method, so later keys are absent, and
     * ApplyException is declared but never thrown here.
     */
    public Map<String, String> readLampHouseDataSecured01(AbstractProjectorDataObject projectorDAO) throws ApplyException {
        Map<String, String> data = new HashMap<String, String>();

        try {
            // Get connection
            Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();

            int[] cmdToSend = Barco_LCDDLP_Constants.CMD_READ_LAMP_LRT;
            // The returned array is indexed from the start of the response frame, as the offset
            // arithmetic below expects.
            int[] allDataRetrieved = connector.readDataSecured(projectorDAO.getAddress(), cmdToSend);


            // Lamp runtime
            {
                // The response echoes the command after the 4-value start sequence, so the payload
                // starts at 4 + command length; the response must hold at least index + 4 values
                // for the copy to succeed.
                int index = 4 + Barco_LCDDLP_Constants.CMD_READ_LAMP_LRT.length; // 4 for start sequence
                int[] strippedDataRetrieved = new int[4];
                if (allDataRetrieved != null && allDataRetrieved.length > 0) {
                    System.arraycopy(allDataRetrieved, index, strippedDataRetrieved, 0, 4);

                    ByteArrayInputStream bis = new ByteArrayInputStream(convertToByteArray(strippedDataRetrieved));
                    DataInputStream dataAsStream = new DataInputStream(bis);
                    try {
                        // readInt is big-endian, e.g. 00 00 1C 20 is 7200 seconds, and the two
                        // divisions by 60 give 2 hours, truncating any partial hour.
                        int returnValue = dataAsStream.readInt();
                        returnValue = (returnValue / 60) / 60;
                        data.put("param0", "" + returnValue);
                    } catch (IOException e) {
                        getLogger().error("Could not read data");
                    }
                } else {
                    getLogger().error("Could not read data !! Response is null or empty");
                }
            }

            // Lamp strikes
            cmdToSend = Barco_LCDDLP_Constants.CMD_READ_LAMP_STR;
            // Reuses the same connector and variable; unlike the runtime block, a null or empty
            // strike response is not logged.
            allDataRetrieved = connector.readDataSecured(projectorDAO.getAddress(), cmdToSend);
            {
                int index = 4 + Barco_LCDDLP_Constants.CMD_READ_LAMP_STR.length; // 4 for start sequence

                int[] strippedDataRetrieved = new int[4];
                if (allDataRetrieved != null && allDataRetrieved.length > 0) {
                    System.arraycopy(allDataRetrieved, index, strippedDataRetrieved, 0, 4);

                    ByteArrayInputStream bis = new ByteArrayInputStream(convertToByteArray(strippedDataRetrieved));
                    DataInputStream dataAsStream = new DataInputStream(bis);
                    try {
                        int returnValue = dataAsStream.readInt();
                        data.put("param1", "" + returnValue);
                    } catch (IOException e) {
                        getLogger().error("Could not read data");
                    }
                }
            }

            // Lamp power
            cmdToSend = Barco_LCDDLP_Constants.CMD_READ_LAMP_NOMINAL_POWER;
            allDataRetrieved = connector.readDataSecured(projectorDAO.getAddress(), cmdToSend);
            {
                int index = 4 + Barco_LCDDLP_Constants.CMD_READ_LAMP_NOMINAL_POWER.length; // 4 for start sequence
                int[] strippedDataRetrieved = new int[4];
                if (allDataRetrieved != null && allDataRetrieved.length > 0) {
                    System.arraycopy(allDataRetrieved, index, strippedDataRetrieved, 0, 4);
                    ByteArrayInputStream bis = new ByteArrayInputStream(convertToByteArray(strippedDataRetrieved));
                    DataInputStream dataAsStream = new DataInputStream(bis);
                    try {
                        int returnValue = dataAsStream.readInt();
                        // Nominal power is stored as read, with no unit conversion.
                        data.put("param2", "" + returnValue);
                    } catch (IOException e) {
                        getLogger().error("Could not read data");
                    }
                }
            }


        } catch (ConnectionException e) {
            this.logErrorMsg("Failed to read data.", e);
        }
        // May be empty or partial, so callers must check each key before use.
        return data;
    }

    /**
     * Reads a 0-terminated string value for each of the 10 lamp sets.
     *
     * @param projectorDAO The data object
     * @param cmdToSend    The command to send; byte 2 is set to the lamp set index
     * @return A list including all the string data
     * @throws ApplyException declared for callers; connection errors are logged
     */
    public List<String> readLampHouseStringAllSets(AbstractProjectorDataObject projectorDAO, int[] cmdToSend) throws ApplyException {
        // Always ends with 10 entries, one per lamp set in order 0 to 9, because the finally block
        // adds readValue even after continue or a ConnectionException.
        List<String> returnedData = new ArrayList<String>();

        // we have 10 lamp sets
        for (int i = 0; i < 10; i++) {
            String readValue = "";
            try {
                // Get connection
                Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();

                // Select the lamp set to read
                cmdToSend[2] = i;

                // cmdToSend is patched in place just before this call, so it must have at least 3
                // entries and the caller's array holds 9 at index 2 after the loop.
                int[] allDataRetrieved = connector.readDataSecured(projectorDAO.getAddress(), cmdToSend);
                int index = 4 + cmdToSend.length; // 4 for start sequence
                // A null response leaves that set's entry as "" and moves on to the next set.
                if (allDataRetrieved == null) {
                    getLogger().error("Could not read data !! Response is null");
                    continue;
                }
                // If no 0 terminator follows the echoed command, stopIndex stays at index and the
                // copied string is empty.
                int stopIndex = index;

                // Detect the last position - data is 0-terminated string
                for (int j = index; j < allDataRetrieved.length; j++) {
                    if (allDataRetrieved[j] == 0) {
                        // End of string
                        stopIndex = j;
                        break;
                    }
                }

                // Copies only the values before the terminator, e.g. a 0 found 3 positions after
                // index gives a 3-value string.
                int[] strippedDataRetrieved = new int[stopIndex - index];
                System.arraycopy(allDataRetrieved, index, strippedDataRetrieved, 0, stopIndex - index);

                ByteArrayInputStream bis = new ByteArrayInputStream(convertToByteArray(strippedDataRetrieved));
                BufferedReader reader = new BufferedReader(new InputStreamReader(bis));
                try {
                    // Only the first line is kept, decoded with the platform default charset; an
                    // empty payload makes readLine return null, so that entry is null rather than
                    // "".
                    readValue = reader.readLine();
                } catch (IOException e) {
                    getLogger().error("Could not read data");
                }

            } catch (ConnectionException e) {
                this.logErrorMsg("Failed to read data.", e);
            } finally {
                returnedData.add(readValue);
            }
        }
        return returnedData;
    }

    /**
     * Reads a 4-byte integer value for each of the 10 lamp sets.
     *
     * @param projectorDAO The data object
     * @param cmdToSend    The command to send; byte 2 is set to the lamp set index
     * @return A list including all the integer data
     * @throws ApplyException declared for callers; connection errors are logged
     */
    public List<Integer> readLampHouseValuesAllSets(AbstractProjectorDataObject projectorDAO, int[] cmdToSend) throws ApplyException {
        List<Integer> returnedData = new ArrayList<Integer>();

        // we have 10 lamp sets
        for (int i = 0; i < 10; i++) {
            // A set that fails to read or returns too little keeps 0, which looks the same as a
            // real 0 value.
            int readValue = 0;
            try {
                // Get connection
                Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();

                // Select the lamp set to read
                cmdToSend[2] = i;

                int[] allDataRetrieved = connector.readDataSecured(projectorDAO.getAddress(), cmdToSend);
                int index = 4 + cmdToSend.length; // 4 for start sequence
                // Requires the full 4-value payload after the start sequence and echoed command
                // before copying, e.g. a 3-value command needs a response of at least 11 values.
                if (allDataRetrieved == null || allDataRetrieved.length < index + 4) {
                    getLogger().error("Could not read data !! Response is null or too short");
                    continue;
                }

                int[] strippedDataRetrieved = new int[4];
                System.arraycopy(allDataRetrieved, index, strippedDataRetrieved, 0, 4);
                ByteArrayInputStream bis = new ByteArrayInputStream(convertToByteArray(strippedDataRetrieved));
                DataInputStream dataAsStream = new DataInputStream(bis);
                try {
                    // Big-endian and signed, e.g. 00 00 01 F4 gives 500, while a payload whose
                    // first byte has its top bit set gives a negative value.
                    readValue = dataAsStream.readInt();
                } catch (IOException e) {
                    getLogger().error("Could not read data");
                }
                try {
                    // Closing these in-memory streams releases no outside resource; a failure here
                    // is only printed.
                    dataAsStream.close();
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (ConnectionException e) {
                this.logErrorMsg("Failed to read data.", e);
            } finally {
                returnedData.add(readValue);
            }
        }
        return returnedData;
    }

    /**
     * Sends a command that expects only a status reply; the third value after the start sequence
     * (offset 6) equal to 1 means acknowledged, and anything else is only logged. The response
     * must hold at least 7 values, and failures never reach the caller.
     */
    public void writeLampHouseDataSecured(AbstractProjectorDataObject projectorDAO, int[] cmdToSend) {
        try {
            // Get connection
            Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();

            int[] allDataRetrieved = connector.readDataSecured(projectorDAO.getAddress(), cmdToSend);

            // The response includes the status - the third byte tells whether the command was acknowledged
            int index = 4; // 4 for start sequence
            int[] strippedDataRetrieved = new int[3];
            System.arraycopy(allDataRetrieved, index, strippedDataRetrieved, 0, 3);

            if (strippedDataRetrieved[2] != 1) {
                getLogger().error("--- Could not write cmd " + cmdToSend);
            }
        } catch (ConnectionException e) {
            this.logErrorMsg("Failed to write data.", e);
        }
    }


    /**
     * Sends one frame per parameter: cmdToSend with index 5 set to the parameter's position,
     * followed by the parameter as 4 bytes. A ConnectionException is logged and stops the loop, so
     * later parameters are not sent; cmdToSend needs at least 6 entries and is left holding the
     * last index.
     */
    public void writeLampHouseDataSecured(AbstractProjectorDataObject projectorDAO, int[] cmdToSend, int[] params) {
        try {
            // Get connection
            Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();

            for (int paramIndex = 0; paramIndex < params.length; paramIndex++) {
                int parameter = params[paramIndex];

                // Split the parameter into 4 bytes, most significant first
                int[] parameterBytesToSend = new int[4];
                ByteBuffer buf = new ByteBuffer();
                for (int byteNumber = 0; byteNumber < 4; byteNumber++) {
                    // Shift goes 24, 16, 8, 0, so the most significant byte comes first, e.g. 300
                    // (0x12C) becomes 00 00 01 2C.
                    int shift = (8 * ((4 - (byteNumber + 1))));
                    int byteValue = (parameter >> shift) & 0xff;

                    buf.append(byteValue);
                }

                // Set the index
                cmdToSend[5] = paramIndex;

                parameterBytesToSend = buf.toIntArray();

                // e.g. a 6-value command plus 4 parameter bytes gives a 10-value frame.
                int[] allBytesToSend = new int[cmdToSend.length + parameterBytesToSend.length];

                System.arraycopy(cmdToSend, 0, allBytesToSend, 0, cmdToSend.length);
                System.arraycopy(parameterBytesToSend, 0, allBytesToSend, cmdToSend.length, parameterBytesToSend.length);

                int[] allDataRetrieved = connector.readDataSecured(projectorDAO.getAddress(),
                        allBytesToSend);


                // The response includes the status - the third byte tells whether the command was acknowledged
                int index = 4; // 4 for start sequence
                int[] strippedDataRetrieved = new int[3];
                System.arraycopy(allDataRetrieved, index, strippedDataRetrieved, 0, 3);

                // Same acknowledgement check as the single-frame write, done per parameter; a
                // refusal is logged and the loop goes on with the next parameter.
                if (strippedDataRetrieved[2] != 1) {
                    getLogger().error("--->>>>>>>>>>>>>>>>>>>> Could not write cmd " + cmdToSend + "\n\n");
                }
            }
        } catch (ConnectionException e) {
            this.logErrorMsg("Failed to write data.", e);
        }
    }


    /**
     * Keeps only the low 8 bits of each int, so 0x1FF becomes the byte 0xFF (-1) and larger values
     * wrap without notice.
     */
    private byte[] convertToByteArray(int[] arrayOfInts) {
        byte arrayOfBytes[] = new byte[arrayOfInts.length];
        for (int i = 0; i < arrayOfInts.length; i++) {
            arrayOfBytes[i] = (byte) (0xff & arrayOfInts[i]);
        }
        return arrayOfBytes;
    }


    /**
     * Helper class
     */
    class ByteBuffer {
        /**
         * Each byte is held as an Integer whose sign depends on the append used, e.g.
         * append((byte) 0xF0) stores -16 while appendByteArray of the int 0xF0 stores 240.
         */
        private ArrayList<Integer> list = new ArrayList<Integer>();

        public ByteBuffer() {
            super();
        }

        public ByteBuffer(byte[] arr) {
            super();
            appendByteArray(arr);
        }

        public ByteBuffer(int[] arr) {
            super();
            appendByteArray(arr);
        }

        /**
         * Replaces an existing entry only, so ind must be below getSize().
         */
        public void set(int ind, int val) {
            list.set(ind, val);
        }

        public void append(int val) {
            list.add(val);
        }

        public void append(byte val) {
            list.add((int) val);
        }

        public void appendByteArray(byte[] arr) {
            for (int i = 0; arr != null && i < arr.length; i++) {
                append(arr[i]);
            }
        }

        public void appendByteArray(int[] arr) {
            for (int i = 0; arr != null && i < arr.length; i++) {
                // Masks each int to 0..255, so only its low byte is kept.
                append(arr[i] & 0xff);
            }
        }

        public int getSize() {
            return list.size();
        }

        public byte[] toByteArray() {
            int size = getSize();
            byte[] arr = new byte[size];

            for (int i = 0; i < size; i++) {
                // byteValue keeps 8 bits, so stored values 240 and -16 both become (byte) 0xF0.
                arr[i] = list.get(i).byteValue();
            }

            return arr;
        }

        public char[] toCharArray() {
            int size = getSize();
            char[] arr = new char[size];

            for (int i = 0; i < size; i++) {
                // A negative entry gives a large char value, e.g. -16 becomes 0xFFF0 rather than
                // 0xF0.
                arr[i] = (char) list.get(i).intValue();
            }

            return arr;
        }

        public int[] toIntArray() {
            int size = getSize();
            int[] arr = new int[size];

            for (int i = 0; i < size; i++) {
                arr[i] = list.get(i).intValue();
            }

            return arr;
        }

        public void reset() {
            list.clear();
        }

        /**
         * size acts as an exclusive end index, not a count, so calcCheckSumWord(2, 5) sums entries
         * 2 to 4. Each byte is added unsigned and the total is cut to 16 bits, e.g. FF FF FF sums
         * to 765 (0x2FD).
         */
        public int calcCheckSumWord(int from, int size) {
            int checksum = 0;
            byte[] arr = toByteArray();

            if (arr != null) {
                for (int i = from; i < size; i++)
                    checksum += arr[i] & 0xff;
            }

            checksum &= 0xffff;

            return checksum;
        }

        public int calcCheckSumWord() {
            int calc = 0;
            // An empty buffer yields 0 without calling the ranged sum.
            if (getSize() > 0) {
                calc = calcCheckSumWord(0, getSize());
            }
            return calc;
        }

        public byte getByteValue(int ind) {
            byte byValue = 0;
            // An index at or past the end yields 0 instead of throwing.
            if (ind < getSize()) {
                byValue = list.get(ind).byteValue();
            }
            return byValue;
        }

        public String toString() {
            return toString(0, 0);
        }

        /**
         * len is also an end index, with 0 or less meaning the end of the buffer; each value is
         * printed as unpadded hex plus a space, e.g. 10 and 255 give "a ff ".
         */
        public String toString(int offset, int len) {
            String str = "";
            int[] arr = toIntArray();

            if (arr != null) {
                for (int i = offset; i < (len > 0 ? len : arr.length); i++) {
                    str = str + Integer.toHexString(arr[i] & 0xff) + " ";
                }
            }

            return str;
        }

    }


}
