/*
 * Translates between the signed or unsigned setting values held in a CLMWHD input data object and
 * single-byte projector commands, handling one setting per call. readInputSettings and
 * writeInputSettings mirror each other. Both check the device connection on the data object's
 * projector, fetch a connector and the projector address, then walk an else-if chain of setting
 * keys and act only on the first key the level string matches. Signed settings are shifted by a
 * fixed offset (127, 32 or 7), and the read subtracts exactly what the write adds. A connection
 * failure is logged, held, and rethrown once the chain ends, while the two overridden slot and
 * active-file hooks do nothing.
 */
package com.ralletor.plugin.projector.clmwhd.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.clmwhd.CLMWHDConstants;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDInputDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;
import com.ralletor.ptoolset.core.readwriter.InputReadWriter;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;

/**
 * Read/writer for the Input setting values.
 *
 */
public class CLMWHDInputReadWriter extends InputReadWriter {

    /**
     * Constructor.
     */
    public CLMWHDInputReadWriter() {
        // Nothing is set up beyond the superclass; the logger, connector lookup and level matching
        // used below are all inherited from InputReadWriter.
        super();
    }

    /**
     * Reads the input setting of the given level from the projector into the data object.
     */
    public void readInputSettings(final CLMWHDInputDataObject clmwhdInputDAO, final String levelIdentifier)
            throws ConnectionException {
        // Holds the failure of the one branch that runs, so it can be logged inside the catch and
        // still reach the caller after the chain finishes.
        ConnectionException connectionException = null;
        // Without a working connection the method returns quietly: no exception is thrown and the
        // data object keeps whatever values it already had, so the skip shows only in the debug
        // log.
        if (!clmwhdInputDAO.getProjector().isDeviceConnectionOK()) {
            getLogger().debug("No connection, not reading '" + levelIdentifier + "'");
            return;
        }
        // The connector and address are fetched once, before the chain, and reused by whichever
        // readByte call runs.
        final Abstract_Barco_LCDDLP_Connector connector = getConnector(clmwhdInputDAO.getProjector());
        int projectorAddress = clmwhdInputDAO.getProjector().getAddress();
        // Branches are tested in order and only the first key the level identifier matches is
        // read, so one call causes at most one device read.
        if (isReadLevelForSetting(levelIdentifier, "h.total")) {
            try {
                // 127 -127
                int receiveData = connector.readByte(projectorAddress,
                        CLMWHDConstants.CMD_READ_INPUT_HOR_TOTAL);
                // The device byte is stored with 127 subtracted, so raw 0 becomes -127, raw 127
                // becomes 0 and raw 254 becomes 127; writeInputSettings adds the same 127 back.
                clmwhdInputDAO.setHorTotal(receiveData - 127);
            } catch (ConnectionException e) {
                // The error is logged here and kept rather than thrown, so the rethrow after the
                // chain carries it to the caller.
                logSettingReadError("Error reading 'h.total' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levelIdentifier, "h.phase")) {
            try {
                // 32-(-32)
                int receiveData = connector.readByte(projectorAddress,
                        CLMWHDConstants.CMD_READ_INPUT_HOR_PHASE);
                // Phase uses an offset of 32: raw 0 gives -32, raw 32 gives 0 and raw 64 gives 32.
                clmwhdInputDAO.setHorPhase(receiveData - 32);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'h.phase' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levelIdentifier, "h.pos")) {
            try {
                // 127-(-127)
                int receiveData = connector.readByte(projectorAddress,
                        CLMWHDConstants.CMD_READ_INPUT_HOR_POS);
                // The h.pos key fills the horizontal start value, shifted by 127 like h.total; raw
                // 100 is stored as -27.
                clmwhdInputDAO.setHorStart(receiveData - 127);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'h.pos' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levelIdentifier, "v.pos")) {
            try {
                // 127-(-127)
                int receiveData = connector.readByte(projectorAddress,
                        CLMWHDConstants.CMD_READ_INPUT_VER_POS);
                // The v.pos key fills the vertical start value with the same 127 shift; raw 130 is
                // stored as 3.
                clmwhdInputDAO.setVerStart(receiveData - 127);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'v.pos' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levelIdentifier, "input.contrast")) {
            try {
                // 255-0
                int receiveData = connector.readByte(projectorAddress,
                        CLMWHDConstants.CMD_READ_INPUT_CONTRAST);
                // Contrast is unsigned and copied straight from the byte, so raw 200 is stored as
                // 200; the write side sends it back unchanged.
                clmwhdInputDAO.setContrast(receiveData);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'input.contrast' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levelIdentifier, "input.brightness")) {
            try {
                // 255-0
                int receiveData = connector.readByte(projectorAddress,
                        CLMWHDConstants.CMD_READ_INPUT_BRIGHTNESS);
                // Like contrast, brightness takes the raw byte with no offset.
                clmwhdInputDAO.setBrightness(receiveData);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'input.brightness' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levelIdentifier, "input.saturation")) {
            try {
                // 255-0
                int receiveData = connector.readByte(projectorAddress,
                        CLMWHDConstants.CMD_READ_INPUT_SATURATION);
                // Saturation is also stored as the raw byte value.
                clmwhdInputDAO.setSaturation(receiveData);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'input.saturation' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levelIdentifier, "input.sharpness")) {
            try {
                // 7-(-7)
                int receiveData = connector.readByte(projectorAddress,
                        CLMWHDConstants.CMD_READ_INPUT_SHARPNESS);
                // Sharpness has the smallest offset, 7: raw 0 gives -7, raw 7 gives 0 and raw 14
                // gives 7.
                clmwhdInputDAO.setSharpness(receiveData - 7);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'input.sharpness' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levelIdentifier, "input.tint")) {
            try {
                // 255-0
                int receiveData = connector.readByte(projectorAddress,
                        CLMWHDConstants.CMD_READ_INPUT_TINT);
                // Tint is stored unshifted, as read.
                clmwhdInputDAO.setTint(receiveData);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'input.tint' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levelIdentifier, "input.noisereduction")) {
            try {
                // 255-0
                int receiveData = connector.readByte(projectorAddress,
                        CLMWHDConstants.CMD_READ_INPUT_NOISEREDUCTION);
                // Noise reduction is stored unshifted, as read.
                clmwhdInputDAO.setNoiseReduction(receiveData);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'input.noisereduction' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levelIdentifier, "red.offset")) {
            try {
                // 0-255(127)
                int receiveData = connector.readByte(projectorAddress,
                        CLMWHDConstants.CMD_READ_INPUT_OFFSET_RED);
                // The offset keys fill the black balance fields of the data object, each centred
                // on raw 127: raw 127 gives 0, raw 0 gives -127 and raw 255 gives 128.
                clmwhdInputDAO.setInputBalanceBlackRed(receiveData - 127);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'red.offset' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levelIdentifier, "green.offset")) {
            try {
                // 0-255(127)
                int receiveData = connector.readByte(projectorAddress,
                        CLMWHDConstants.CMD_READ_INPUT_OFFSET_GREEN);
                clmwhdInputDAO.setInputBalanceBlackGreen(receiveData - 127);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'green.offset' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levelIdentifier, "blue.offset")) {
            try {
                // 0-255(127)
                int receiveData = connector.readByte(projectorAddress,
                        CLMWHDConstants.CMD_READ_INPUT_OFFSET_BLUE);
                clmwhdInputDAO.setInputBalanceBlackBlue(receiveData - 127);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'blue.offset' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levelIdentifier, "red.gain")) {
            try {
                // 0-255(127)
                int receiveData = connector.readByte(projectorAddress,
                        CLMWHDConstants.CMD_READ_INPUT_GAIN_RED);
                // The gain keys fill the white balance fields with the same 127 centring as the
                // offsets; raw 140 for red gain is stored as 13.
                clmwhdInputDAO.setInputBalanceWhiteRed(receiveData - 127);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'red.gain' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levelIdentifier, "green.gain")) {
            try {
                // 0-255(127)
                int receiveData = connector.readByte(projectorAddress,
                        CLMWHDConstants.CMD_READ_INPUT_GAIN_GREEN);
                clmwhdInputDAO.setInputBalanceWhiteGreen(receiveData - 127);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'green.gain' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levelIdentifier, "blue.gain")) {
            try {
                // 0-255(127)
                int receiveData = connector.readByte(projectorAddress,
                        CLMWHDConstants.CMD_READ_INPUT_GAIN_BLUE);
                clmwhdInputDAO.setInputBalanceWhiteBlue(receiveData - 127);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'blue.gain' settings.", e);
                connectionException = e;
            }
        } else {
            // An identifier that matches no key only logs at debug level; nothing is read and no
            // exception follows.
            getLogger().debug("Not supported level '" + levelIdentifier + "'");
        }
        // At most one branch ran, so at most one exception can be waiting here; it is rethrown
        // after its log entry has been written.
        if (connectionException != null) {
            throw connectionException;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralletor.ptoolset.core.readwriter.InputReadWriter#readActiveFile (com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject)
     */
    @Override
    public void readActiveFile(final ProjectorInputDataObject inputDAO) throws ConnectionException {
        // Not supported. No implementation required
    }

    /**
     * Writes the input setting of the given level from the data object to the projector.
     */
    public void writeInputSettings(final CLMWHDInputDataObject clmwhdInputDAO, String levels)
            throws ConnectionException {
        // As on the read side, the failure of the one branch that runs is kept here and rethrown
        // after the chain.
        ConnectionException connectionException = null;
        // With no connection nothing is sent, and the method returns without an exception, leaving
        // the projector untouched.
        if (!clmwhdInputDAO.getProjector().isDeviceConnectionOK()) {
            getLogger().debug("No connection, not writing '" + levels + "'");
            return;
        }
        // The connector and address are taken once and shared by whichever writeData call the
        // chain selects.
        final Abstract_Barco_LCDDLP_Connector connector = getConnector(clmwhdInputDAO.getProjector());
        int projectorAddress = clmwhdInputDAO.getProjector().getAddress();
        // Only the first matching key is written, so one call sends at most one command, in the
        // same key order as the read method.
        if (isReadLevelForSetting(levels, "h.total")) {
            try {
                // 127 -127
                int[] sendData = new int[1];
                // Each write sends a one-element array; the signed value is shifted up by 127, so
                // -127 goes out as 0, 0 as 127 and 127 as 254, the inverse of the subtraction in
                // readInputSettings.
                sendData[0] = clmwhdInputDAO.getHorTotal() + 127;
                connector.writeData(projectorAddress, CLMWHDConstants.CMD_WRITE_INPUT_HOR_TOTAL,
                        sendData);
            } catch (ConnectionException e) {
                // The catch uses the same logging helper and message wording as the read side,
                // then keeps the exception for the rethrow at the end.
                logSettingReadError("Error reading 'h.total' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levels, "h.phase")) {
            try {
                // 32-(-32)
                int[] sendData = new int[1];
                // Phase is shifted by 32, so a stored -32 is sent as 0 and a stored 32 as 64.
                sendData[0] = clmwhdInputDAO.getHorPhase() + 32;
                connector.writeData(projectorAddress, CLMWHDConstants.CMD_WRITE_INPUT_HOR_PHASE,
                        sendData);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'h.phase' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levels, "h.pos")) {
            try {
                // 127-(-127)
                int[] sendData = new int[1];
                // Horizontal start is sent with the 127 shift; a stored -27 goes out as 100.
                sendData[0] = clmwhdInputDAO.getHorStart() + 127;
                connector.writeData(projectorAddress, CLMWHDConstants.CMD_WRITE_INPUT_HOR_POS,
                        sendData);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'h.pos' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levels, "v.pos")) {
            try {
                // 127-(-127)
                int[] sendData = new int[1];
                // Vertical start uses the same shift; a stored 3 goes out as 130.
                sendData[0] = clmwhdInputDAO.getVerStart() + 127;
                connector.writeData(projectorAddress, CLMWHDConstants.CMD_WRITE_INPUT_VER_POS,
                        sendData);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'v.pos' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levels, "input.contrast")) {
            try {
                // 255-0
                int[] sendData = new int[1];
                // Unsigned settings such as contrast are sent exactly as held, with no shift,
                // matching the raw copy on the read side.
                sendData[0] = clmwhdInputDAO.getContrast();

                connector.writeData(projectorAddress, CLMWHDConstants.CMD_WRITE_INPUT_CONTRAST,
                        sendData);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'input.contrast' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levels, "input.brightness")) {
            try {
                // 255-0
                int[] sendData = new int[1];
                // Brightness is sent unshifted, like contrast.
                sendData[0] = clmwhdInputDAO.getBrightness();
                connector.writeData(projectorAddress, CLMWHDConstants.CMD_WRITE_INPUT_BRIGHTNESS,
                        sendData);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'input.brightness' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levels, "input.saturation")) {
            try {
                // 255-0
                int[] sendData = new int[1];
                sendData[0] = clmwhdInputDAO.getSaturation();
                connector.writeData(projectorAddress, CLMWHDConstants.CMD_WRITE_INPUT_SATURATION,
                        sendData);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'input.saturation' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levels, "input.sharpness")) {
            try {
                // 7-(-7)
                int[] sendData = new int[1];
                // Sharpness adds 7, so a stored -7 is sent as 0 and a stored 7 as 14.
                sendData[0] = clmwhdInputDAO.getSharpness() + 7;
                connector.writeData(projectorAddress, CLMWHDConstants.CMD_WRITE_INPUT_SHARPNESS,
                        sendData);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'input.sharpness' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levels, "input.tint")) {
            try {
                // 255-0
                int[] sendData = new int[1];
                sendData[0] = clmwhdInputDAO.getTint();
                connector.writeData(projectorAddress, CLMWHDConstants.CMD_WRITE_INPUT_TINT,
                        sendData);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'input.tint' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levels, "input.noisereduction")) {
            try {
                // 255-0
                int[] sendData = new int[1];
                // Noise reduction, like tint, saturation and brightness, is sent unshifted.
                sendData[0] = clmwhdInputDAO.getNoiseReduction();
                connector.writeData(projectorAddress, CLMWHDConstants.CMD_WRITE_INPUT_NOISEREDUCTION,
                        sendData);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'input.noisereduction' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levels, "red.offset")) {
            try {
                // 0-255(127)
                int[] sendData = new int[1];
                // Black balance offsets are sent with 127 added; a stored 0 goes out as 127, the
                // centre value.
                sendData[0] = clmwhdInputDAO.getInputBalanceBlackRed() + 127;
                connector.writeData(projectorAddress, CLMWHDConstants.CMD_WRITE_INPUT_OFFSET_RED,
                        sendData);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'red.offset' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levels, "green.offset")) {
            try {
                // 0-255(127)
                int[] sendData = new int[1];
                sendData[0] = clmwhdInputDAO.getInputBalanceBlackGreen() + 127;
                connector.writeData(projectorAddress, CLMWHDConstants.CMD_WRITE_INPUT_OFFSET_GREEN,
                        sendData);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'green.offset' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levels, "blue.offset")) {
            try {
                // 0-255(127)
                int[] sendData = new int[1];
                sendData[0] = clmwhdInputDAO.getInputBalanceBlackBlue() + 127;
                connector.writeData(projectorAddress, CLMWHDConstants.CMD_WRITE_INPUT_OFFSET_BLUE,
                        sendData);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'blue.offset' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levels, "red.gain")) {
            try {
                // 0-255(127)
                int[] sendData = new int[1];
                // White balance gains use the same 127 shift; a stored 13 for red goes out as 140.
                sendData[0] = clmwhdInputDAO.getInputBalanceWhiteRed() + 127;
                connector.writeData(projectorAddress, CLMWHDConstants.CMD_WRITE_INPUT_GAIN_RED,
                        sendData);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'red.gain' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levels, "green.gain")) {
            try {
                // 0-255(127)
                int[] sendData = new int[1];
                sendData[0] = clmwhdInputDAO.getInputBalanceWhiteGreen() + 127;
                connector.writeData(projectorAddress, CLMWHDConstants.CMD_WRITE_INPUT_GAIN_GREEN,
                        sendData);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'green.gain' settings.", e);
                connectionException = e;
            }
        } else if (isReadLevelForSetting(levels, "blue.gain")) {
            try {
                // 0-255(127)
                int[] sendData = new int[1];
                sendData[0] = clmwhdInputDAO.getInputBalanceWhiteBlue() + 127;
                connector.writeData(projectorAddress, CLMWHDConstants.CMD_WRITE_INPUT_GAIN_BLUE,
                        sendData);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'blue.gain' settings.", e);
                connectionException = e;
            }
        } else {
            // An unmatched level string sends nothing and raises nothing; only a debug line
            // records it.
            getLogger().debug("Not supported level '" + levels + "'");
        }
        // Rethrowing only after the chain means the error has been logged before the caller sees
        // it.
        if (connectionException != null) {
            throw connectionException;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralletor.ptoolset.core.readwriter.InputReadWriter#readInputSlotData (com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject, com.ralletor.ptoolset.core.readwriter.InputIdentifierMap)
     */
    @Override
    public void readInputSlotData(ProjectorInputDataObject inputDAO, InputIdentifierMap inputIdentifierMap)
        throws ConnectionException {
        // Not supported. No implementation required
    }
}
