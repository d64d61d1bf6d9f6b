package com.ralletor.ptoolset.core.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Reads and writes the warping board of a projector: its status (off, on, warping via files or
 * not installed) and the rotation. Warp values travel as 4 byte IEEE floats, most significant
 * byte first. The projector families add their warp settings.
 */
public class WarpingReadWriter extends AbstractProjectorBasedReadWriter {

    // The warping commands are in the 0xA1 group of the projector settings; the code names no
    // codes for them, so these are chosen here.
    public static final int[] CMD_WARPING_STATUS_READ = {0x21, 0xA1, 0x00};
    /**
     * Read and write of a setting differ only in the first byte: 0x21 reads and 0x20 writes. The
     * last byte picks the status (0x00) or the rotation (0x01).
     */
    public static final int[] CMD_WARPING_STATUS_WRITE = {0x20, 0xA1, 0x00};
    public static final int[] CMD_WARPING_ROTATION_READ = {0x21, 0xA1, 0x01};
    public static final int[] CMD_WARPING_ROTATION_WRITE = {0x20, 0xA1, 0x01};

    /** Status data: warping board off. */
    public static final int[] WARPING_STATUS_OFF = {0x00};
    /** Status data: the warping comes from the active warp file. */
    public static final int[] WARPING_STATUS_VIA_FILES = {0x02};
    /** Status data: no warping board. */
    public static final int[] WARPING_STATUS_NOT_PRESENT = {0xFF};

    @Override
    public boolean isLevelSupported(String level) {
        // Any level containing "dao.refresh" is accepted, as well as exactly the two setting
        // names.
        return level.contains("dao.refresh") || level.equals(WarpingDataObject.SETTING_STATUS)
                || level.equals(WarpingDataObject.SETTING_ROTATION);
    }

    @Override
    public void readSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException, ApplyException {
        // A wrong data object fails here with ExtensionInvokeException, while writing fails with
        // ApplyException.
        if (!(dao instanceof WarpingDataObject)) {
            throw new ExtensionInvokeException("Unsupported dao (" + dao.getClass().getName() + ")");
        }
        readWarpingSettings((WarpingDataObject) dao, level);
    }

    /** Writes the status or the rotation of the warping board. */
    @Override
    public void writeSettings(AbstractDataObject dao, String level) throws ConnectionException, ApplyException {
        if (!(dao instanceof WarpingDataObject)) {
            throw new ApplyException("Unsupported dao (" + dao.getClass().getName() + ")");
        }
        WarpingDataObject warpingDAO = (WarpingDataObject) dao;
        // The two checks are independent, so one level may write the status and then the rotation,
        // in that order.
        if (isApplyLevelForSetting(level, WarpingDataObject.SETTING_STATUS)) {
            writeWarpingStatus(warpingDAO);
        }
        if (isApplyLevelForSetting(level, WarpingDataObject.SETTING_ROTATION)) {
            // The level is passed only so that a write failure is logged under it.
            writeWarpingGeneric(warpingDAO, level, CMD_WARPING_ROTATION_WRITE, warpingDAO.getRotation());
        }
    }

    /** Reads the status or the rotation of the warping board. */
    public void readWarpingSettings(WarpingDataObject warpingDAO, String level) throws ConnectionException {
        if (isReadLevelForSetting(level, WarpingDataObject.SETTING_STATUS)) {
            readWarpingStatus(warpingDAO);
        }
        if (isReadLevelForSetting(level, WarpingDataObject.SETTING_ROTATION)) {
            warpingDAO.setRotation(readWarpingGeneric(warpingDAO, level, CMD_WARPING_ROTATION_READ));
        }
    }

    /** Reads the status byte: 0 off, 1 on, 2 via files, anything else not installed. */
    protected void readWarpingStatus(WarpingDataObject warpingDAO) throws ConnectionException {
        try {
            int[] data = getConnector(warpingDAO.getProjector()).readData(warpingDAO.getProjector().getAddress(),
                    CMD_WARPING_STATUS_READ);
            // The default is not installed. A null or empty answer, and any first byte other than
            // 0, 1 or 2 (0xFF included), reads as not installed.
            String status = WarpingDataObject.STATUS_NOT_INSTALLED;
            if (data != null && data.length > 0) {
                if (data[0] == 0) {
                    status = WarpingDataObject.STATUS_OFF;
                } else if (data[0] == 1) {
                    status = WarpingDataObject.STATUS_ON;
                } else if (data[0] == 2) {
                    status = WarpingDataObject.STATUS_VIA_FILES;
                }
            }
            warpingDAO.setWarpingStatus(status);
        } catch (ConnectionException e) {
            logSettingReadError("warping status", e);
            // The failure is logged and rethrown; the status of the data object is then left as it
            // was.
            throw e;
        }
    }

    /** Writes the status of the data object to the warping board. */
    protected void writeWarpingStatus(WarpingDataObject warpingDAO) throws ConnectionException {
        String status = warpingDAO.getWarpingStatus();
        int[] data;
        if (WarpingDataObject.STATUS_ON.equals(status)) {
            data = new int[] {0x01};
        } else if (WarpingDataObject.STATUS_VIA_FILES.equals(status)) {
            data = WARPING_STATUS_VIA_FILES;
        } else if (WarpingDataObject.STATUS_NOT_INSTALLED.equals(status)) {
            data = WARPING_STATUS_NOT_PRESENT;
        } else {
            // Any other status, null included, writes off.
            data = WARPING_STATUS_OFF;
        }
        try {
            getConnector(warpingDAO.getProjector()).writeData(warpingDAO.getProjector().getAddress(), CMD_WARPING_STATUS_WRITE, data);
        } catch (ConnectionException e) {
            logSettingWriteError("warping status", e);
            throw e;
        }
    }

    /** @return the float the read command answers (0 when the answer is too short) */
    protected float readWarpingGeneric(WarpingDataObject warpingDAO, String level, int[] readCmd) throws ConnectionException {
        try {
            int[] data = getConnector(warpingDAO.getProjector()).readData(warpingDAO.getProjector().getAddress(), readCmd);
            // The buffer starts as zeros. An answer that is null or shorter than 4 bytes gives
            // bits 0, which is 0.0f. Bytes after the fourth are ignored.
            int[] value = new int[4];
            if (data != null && data.length >= 4) {
                System.arraycopy(data, 0, value, 0, 4);
            }
            return convertFromArray(value);
        } catch (ConnectionException e) {
            logSettingReadError(level, e);
            throw e;
        }
    }

    /** Writes the float with the write command. */
    protected void writeWarpingGeneric(WarpingDataObject warpingDAO, String level, int[] writeCmd, float value)
            throws ConnectionException {
        try {
            getConnector(warpingDAO.getProjector()).writeData(warpingDAO.getProjector().getAddress(), writeCmd, convertFromfloat(value));
        } catch (ConnectionException e) {
            logSettingWriteError(level, e);
            throw e;
        }
    }

    /**
     * Puts the warping board back to its default: no rotation and board off; the status is read
     * back into the data object. A failure is logged.
     */
    public void resetWarpBoard(WarpingDataObject warpingDAO) {
        try {
            // The rotation is reset first. Its failure is logged inside resetWarpValues and does
            // not stop the status write. The status is then read back, so the data object holds
            // what the board reports rather than what was sent.
            resetWarpValues(warpingDAO);
            Abstract_Barco_LCDDLP_Connector connector = getConnector(warpingDAO.getProjector());
            connector.writeData(warpingDAO.getProjector().getAddress(), CMD_WARPING_STATUS_WRITE, WARPING_STATUS_OFF);
            readWarpingStatus(warpingDAO);
        } catch (ConnectionException e) {
            logErrorMsg("Failed to reset the warping board", e);
        }
    }

    /** Sets the warp values of the board to no warping (rotation 0). A failure is logged. */
    public void resetWarpValues(WarpingDataObject warpingDAO) {
        try {
            writeWarpingGeneric(warpingDAO, WarpingDataObject.SETTING_ROTATION, CMD_WARPING_ROTATION_WRITE, 0f);
            // The data object changes only after the write succeeded.
            warpingDAO.setRotation(0f);
        } catch (ConnectionException e) {
            logErrorMsg("Failed to reset the warp values", e);
        }
    }

    /** @return the float of the 4 bytes (IEEE, most significant byte first) */
    public static float convertFromArray(int[] data) {
        int bits = 0;
        for (int i = 0; i < 4; i++) {
            // {0x3F, 0x80, 0x00, 0x00} gives 1.0f. An array with fewer than 4 elements throws
            // ArrayIndexOutOfBoundsException.
            bits = (bits << 8) | (data[i] & 0xFF);
        }
        return Float.intBitsToFloat(bits);
    }

    /** @return the 4 bytes (IEEE, most significant byte first) of the float */
    public static int[] convertFromfloat(float value) {
        // -2.5f gives {0xC0, 0x20, 0x00, 0x00}. floatToIntBits turns every NaN into one canonical
        // bit pattern.
        int bits = Float.floatToIntBits(value);
        return new int[] {(bits >> 24) & 0xFF, (bits >> 16) & 0xFF, (bits >> 8) & 0xFF, bits & 0xFF};
    }
}
