/*
 * Moves P7 colour coordinates between a projector and P7Object instances. readMeasuredColor sends
 * one read command and decodes the reply into a P7Object. writeToCustom2ColorFile first checks the
 * connection, then selects CUSTOM2 as the active colour file and sends each coordinate as its own
 * write command. It ends with a save command. Connection and protocol failures reach callers as
 * P7UtilException.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;

import java.io.DataInputStream;

public class P7Util {

    private Logger logger = Logger.getInstanceFor(this);

    /**
     * The write command is the first three entries of this select command, and the save command
     * below differs from it only in its first entry.
     */
    public static final int[] CMD_SELECT_TCGD_CUSTOM2_ACTIVE = {0x20, -105, 0x00, 0x00, 0x63, 0x75, 0x73, 0x74, 0x6F,
            0x6D, 0x32, 0x00};
    public static final int[] CMD_WRITE_COLOR_TCGD = {0x20, -105, 0x00};
    public static final int[] CMD_SAVE_VALUES_TCGD_CUSTOM2 = {0x28, -105, 0x00, 0x00, 0x63, 0x75, 0x73, 0x74, 0x6F,
            0x6D, 0x32, 0x00};

    /**
     * On success it always returns a filled object: an invalid reply and a short payload both end
     * in the catch block, which logs the error and throws.
     */
    public P7Object readMeasuredColor(AbstractLCDProjectorDataObject projDevice) throws P7UtilException {
        logger.debug("Read measured color coords from device " + projDevice.getName());
        P7Object tmp = null;

        try {
            Abstract_Barco_LCDDLP_Connector connector = projDevice.getLCDDLPConnector();
            int[] cmd = Barco_LCDDLP_Constants.PRIVATE_CMD_READ_WRITE_P7_PRIM_UNCORRECTED;
            Barco_LCDDLP_Command request = new Barco_LCDDLP_Command(projDevice.getAddress(), cmd);
            Barco_LCDDLP_Command answer = connector.sendAndReadCmd(request, true);

            if ((answer != null) && answer.isOfCommand(cmd)) {
                answer.splitCommand(cmd.length);

                // The payload is read as eleven big-endian unsigned 16-bit values (0 to 65535
                // each). They come in this order: red, green, blue and white x/y, then two ignored
                // values, then contrast. That is 22 bytes, and a shorter payload throws
                // EOFException.
                DataInputStream is = answer.getDataAsStream();
                int redXValue = is.readUnsignedShort();
                int redYValue = is.readUnsignedShort();
                int greenXValue = is.readUnsignedShort();
                int greenYValue = is.readUnsignedShort();
                int blueXValue = is.readUnsignedShort();
                int blueYValue = is.readUnsignedShort();
                int whiteXValue = is.readUnsignedShort();
                int whiteYValue = is.readUnsignedShort();

                // two values are not used
                is.readUnsignedShort();
                is.readUnsignedShort();
                int contrastValue = is.readUnsignedShort();

                tmp = new P7Object(redXValue, redYValue, greenXValue, greenYValue, blueXValue, blueYValue);
                tmp.setWhiteX(whiteXValue);
                tmp.setWhiteY(whiteYValue);
                tmp.setContrast(contrastValue);
            } else {
                // Thrown inside the try so that the catch below logs it and wraps it like any read
                // failure.
                throw new Exception("Invalid answer from projector");
            }

        } catch (Exception e) {
            logger.error("Error reading color point values from projector.", e);
            throw new P7UtilException("Error reading color point values from projector.", e);
        }
        return tmp;
    }

    public void writeToCustom2ColorFile(AbstractLCDProjectorDataObject projDevice, P7Object p7Object)
            throws P7UtilException {
        logger.debug("Writing color coords to the CUSTOM2 color file for device " + projDevice.getName());

        // Fails fast without sending anything. activateCustom2ColorFile would otherwise skip its
        // select silently and the writes would still be attempted.
        if (!projDevice.isDeviceConnectionOK()) {
            logger.debug("connection NOK");
            throw new P7UtilException("No connection to projector '" + projDevice.getName() + "'.");
        }

        try {
            Abstract_Barco_LCDDLP_Connector connector = projDevice.getLCDDLPConnector();

            // The select is sent before the coordinate writes so that they, and the closing save,
            // are applied with CUSTOM2 as the active file.
            activateCustom2ColorFile(projDevice);

            // One array is reused for every write as [coordinate index, high byte, low byte]. For
            // example, redX 700 (0x02BC) is sent as [1, 2, 188]. The masks keep only the low 16
            // bits, so 70000 would go out as 4464.
            int[] cmdParams = new int[3];
            // Red
            cmdParams[0] = 1;
            cmdParams[1] = (p7Object.getRedX() & 0xFF00) >> 8;
            cmdParams[2] = p7Object.getRedX() & 0x00FF;

            connector.writeData(projDevice.getAddress(), CMD_WRITE_COLOR_TCGD, cmdParams);

            cmdParams[0] = 2;
            cmdParams[1] = (p7Object.getRedY() & 0xFF00) >> 8;
            cmdParams[2] = p7Object.getRedY() & 0x00FF;

            connector.writeData(projDevice.getAddress(), CMD_WRITE_COLOR_TCGD, cmdParams);

            // Green
            cmdParams[0] = 4;
            cmdParams[1] = (p7Object.getGreenX() & 0xFF00) >> 8;
            cmdParams[2] = p7Object.getGreenX() & 0x00FF;

            connector.writeData(projDevice.getAddress(), CMD_WRITE_COLOR_TCGD, cmdParams);

            cmdParams[0] = 5;
            cmdParams[1] = (p7Object.getGreenY() & 0xFF00) >> 8;
            cmdParams[2] = p7Object.getGreenY() & 0x00FF;

            connector.writeData(projDevice.getAddress(), CMD_WRITE_COLOR_TCGD, cmdParams);

            // Blue
            cmdParams[0] = 7;
            cmdParams[1] = (p7Object.getBlueX() & 0xFF00) >> 8;
            cmdParams[2] = p7Object.getBlueX() & 0x00FF;

            connector.writeData(projDevice.getAddress(), CMD_WRITE_COLOR_TCGD, cmdParams);

            cmdParams[0] = 8;
            cmdParams[1] = (p7Object.getBlueY() & 0xFF00) >> 8;
            cmdParams[2] = p7Object.getBlueY() & 0x00FF;

            connector.writeData(projDevice.getAddress(), CMD_WRITE_COLOR_TCGD, cmdParams);

            // White
            cmdParams[0] = 19;
            cmdParams[1] = (p7Object.getWhiteX() & 0xFF00) >> 8;
            cmdParams[2] = p7Object.getWhiteX() & 0x00FF;

            connector.writeData(projDevice.getAddress(), CMD_WRITE_COLOR_TCGD, cmdParams);

            cmdParams[0] = 20;
            cmdParams[1] = (p7Object.getWhiteY() & 0xFF00) >> 8;
            cmdParams[2] = p7Object.getWhiteY() & 0x00FF;

            connector.writeData(projDevice.getAddress(), CMD_WRITE_COLOR_TCGD, cmdParams);

            // Save the changes
            connector.writeData(projDevice.getAddress(), CMD_SAVE_VALUES_TCGD_CUSTOM2);

        } catch (ConnectionException e) {
            throw new P7UtilException("Error writing common color point values to projector '" + projDevice.getName()
                    + "'.", e);
        }
    }

    public void activateCustom2ColorFile(AbstractLCDProjectorDataObject projDevice) throws P7UtilException {
        logger.debug("Selecting CUSTOM2 as active color file for " + projDevice.getName());
        // With no working connection the method returns without sending anything and without
        // throwing.
        if (projDevice.isDeviceConnectionOK()) {
            try {
                Abstract_Barco_LCDDLP_Connector connector = projDevice.getLCDDLPConnector();

                connector.writeData(projDevice.getAddress(), CMD_SELECT_TCGD_CUSTOM2_ACTIVE);

            } catch (Exception e) {
                throw new P7UtilException(
                        "Error setting CUSTOM2 as active color file for projector '" + projDevice.getName() + "'.", e);
            }

        }

    }

}
