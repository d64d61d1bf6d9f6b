/*
 * Moves projector warping settings between a warping data object and the projector, in both
 * directions. Each setting key (the "level") selects a three-element command array and a payload
 * layout, and the connector obtained for the DAO's projector writes or reads it at that
 * projector's address. writeSettings and readWarpingSettings dispatch on the level string: they
 * handle the keys of this series here and pass every other key to the parent reader-writer. Float
 * values are carried as four-element arrays through the inherited convertFromfloat and
 * convertFromArray. The warping status takes a separate path that packs the enabled sub-features
 * into bit flags on write and unpacks them on read. Every write constant here starts with 0x20 and
 * its read twin with 0x21, with the remaining elements identical.
 */
package com.ralletor.plugin.common.hdx.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesWarpingDataObject;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.ptoolset.core.readwriter.WarpingReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.data.AbstractDataObject;

/**
 * This object implements list of warping commands for projectors from the HDX series. The default parameters are mostly transmitted from the base class.
 */
public class HDXSeriesWarpingReadWriter extends WarpingReadWriter {


    /**
     * warping command
     */
    public static final int [] CMD_WARPING_PINBARREL_HORIZONTAL_READ = new int[] { 0x21, -95, 14};
    /**
     * warping command
     */
    public static final int [] CMD_WARPING_PINBARREL_HORIZONTAL_WRITE = new int[] { 0x20, -95, 14};
    /**
     * warping command
     */
    public static final int [] CMD_WARPING_PINBARREL_VERTICAL_READ = new int[] { 0x21, -95, 13};
    /**
     * warping command
     */
    public static final int [] CMD_WARPING_PINBARREL_VERTICAL_WRITE = new int[] { 0x20, -95, 13};
    /**
     * warping command
     */
    public static final int [] CMD_WARPING_SCALING_HORIZONTAL_WRITE = new int[] { 0x20, -95, 17};
    /**
     * warping command
     */
    public static final int [] CMD_WARPING_SCALING_HORIZONTAL_READ = new int[] { 0x21, -95, 17};
    /**
     * warping command
     */
    public static final int [] CMD_WARPING_SCALING_VERTICAL_WRITE = new int[] { 0x20, -95, 18};
    /**
     * warping command
     */
    public static final int [] CMD_WARPING_SCALING_VERTICAL_READ = new int[] { 0x21, -95, 18};
    /**
     * warping command
     */
    public static final int [] CMD_WARPING_SHIFT_HORIZONTAL_WRITE = new int[] { 0x20, -95, 20};
    /**
     * warping command
     */
    public static final int [] CMD_WARPING_SHIFT_HORIZONTAL_READ = new int[] { 0x21, -95, 20};
    /**
     * warping command
     */
    public static final int [] CMD_WARPING_SHIFT_VERTICAL_WRITE = new int[] { 0x20, -95, 19};
    /**
     * warping command
     */
    public static final int [] CMD_WARPING_SHIFT_VERTICAL_READ = new int[] { 0x21, -95, 19};
    /**
     * warping command
     */
    public static final int [] CMD_WARPING_LINEARITY_HORIZONTAL_WRITE = new int[] { 0x20, -95, 0x0f};
    /**
     * warping command
     */
    public static final int [] CMD_WARPING_LINEARITY_HORIZONTAL_READ = new int[] { 0x21, -95, 0x0f};
    /**
     * warping command
     */
    public static final int [] CMD_WARPING_LINEARITY_VERTICAL_WRITE = new int[] { 0x20, -95, 0x10};
    /**
     * warping command
     */
    public static final int [] CMD_WARPING_LINEARITY_VERTICAL_READ = new int[] { 0x21, -95, 0x10};
    /**
     * warping command
     */
    public static final int [] CMD_WARPING_SHIFT_LINE_HORIZONTAL_WRITE = new int[] { 0x20, -95, 0x16};
    /**
     * warping command
     */
    public static final int [] CMD_WARPING_SHIFT_LINE_HORIZONTAL_READ = new int[] { 0x21, -95, 0x16};
    /**
     * warping command
     */
    public static final int [] CMD_WARPING_SHIFT_LINE_VERTICAL_WRITE = new int[] { 0x20, -95, 0x15};
    /**
     * warping command
     */
    public static final int [] CMD_WARPING_SHIFT_LINE_VERTICAL_READ = new int[] { 0x21, -95, 0x15};
    /**
     * warping command
     */
    public static final int [] CMD_WARPING_SHIFT_POINT_WRITE = new int[] { 0x20, -95, 0x17};
    /**
     * warping command
     */
    public static final int [] CMD_WARPING_SHIFT_POINT_READ = new int[] { 0x21, -95, 0x17};
    /**
     * warping command
     */
    public static final int [] CMD_WARPING_ALETRNATIVE_VERTICAL_KEYSTONE_WRITE = new int[] { 0x20, 0x50};
    /**
     * warping command
     */
    public static final int [] CMD_WARPING_ALETRNATIVE_VERTICAL_KEYSTONE_READ = new int[] { 0x21, 0x50};



    /**
     * Checks if the specified setting level is supported
     * @param level
     *            the level
     * @return boolean
     */
    @Override
    public boolean isLevelSupported(final String level) {
        // The check short-circuits, so super.isLevelSupported is asked only when none of the
        // twelve keys listed here matches, and a null level throws NullPointerException at the
        // first equals. "warping.rotation" is handled by writeSettings but is not in this list, so
        // its answer comes from the parent.
        boolean isSupported = (level.equals("warping.pinbarrel.horizontal")
                || level.equals("warping.pinbarrel.vertical")
                || level.equals("warping.scaling.horizontal")
                || level.equals("warping.scaling.vertical")
                || level.equals("warping.shift.horizontal")
                || level.equals("warping.shift.vertical")
                || level.equals("warping.linearity.horizontal")
                || level.equals("warping.linearity.vertical")
                || level.equals("warping.shift.line.horizontal")
                || level.equals("warping.shift.line.vertical")
                || level.equals("warping.shift.point")
                || level.equals("warping.alternative.vertical.keystone")
                || super.isLevelSupported(level));
        // Logged after the parent has been consulted, so the value reflects both this class and
        // the parent.
        getLogger().debug("Warping, isLevelSupported(" + level + ") " + isSupported);
        return isSupported;
    }



    /**
     * send warping status to projector.
     *
     * @param warpingDAO
     *            the dao
     */
    protected void writeWarpingStatus(final WarpingDataObject warpingDAO) {
        // The address is resolved once and reused for the single write at the end of the method.
        int projAddr = warpingDAO.getProjector().getAddress();
        try {
            // Predefined status values
            int [] values = null;
            // Data that will be send to projector
            int [] data = null;

            // At most one of the two arrays is set. values takes a predefined frame from the
            // parent for the off, via-files and not-installed states. data is built here for the
            // on state. The branch at the end sends whichever one is non-null.
            if (warpingDAO.getWarpingStatus().equals("warping.board.off")) {
                values = WARPING_STATUS_OFF;
            } else if (warpingDAO.getWarpingStatus().equals("warping.board.on")) {
                // selectedStatus01 is a bit mask with one bit per sub-feature, from rotation in
                // bit 0 up to shift point in bit 7, so it stays within 0..255. selectedStatus02
                // uses only bit 0, for corner manipulation. Example: shift, pin/barrel and
                // linearity enabled give 2 + 16 + 32 = 50.
                int selectedStatus01 = 0;
                int selectedStatus02 = 0;
                // Only the on branch needs the series-specific flags. Any other WarpingDataObject
                // subtype reaching this cast throws ClassCastException.
                AbstractHDXSeriesWarpingDataObject tmp = (AbstractHDXSeriesWarpingDataObject) warpingDAO;

                if (tmp.isWarpRotationEnabled()) {
                    selectedStatus01++;
                }
                if (tmp.isWarpShiftEnabled()) {
                    selectedStatus01 += 2;
                }
                if (tmp.isWarpScalingEnabled()) {
                    selectedStatus01 += 4;
                }
                if (tmp.isWarpKeystoneEnabled()) {
                    selectedStatus01 += 8;
                }
                if (tmp.isWarpPinBarrelEnabled()) {
                    selectedStatus01 += 16;
                }
                if (tmp.isWarpLinearityEnabled()) {
                    selectedStatus01 += 32;
                }
                if (tmp.isWarpShiftLineEnabled()) {
                    selectedStatus01 += 64;
                }
                if (tmp.isWarpShiftPointEnabled()) {
                    selectedStatus01 += 128;
                }
                if (tmp.isWarpCornerManipulationEnabled()) {
                    selectedStatus02++;
                }
                // The on frame is {1, mask01, mask02}, and readWarpingStatus maps a leading 1 back
                // to "warping.board.on". With the example above plus corner manipulation, the
                // frame is {1, 50, 1}.
                data = new int [3];
                data[0] = 1;
                data[1] = selectedStatus01;
                data[2] = selectedStatus02;
            } else if (warpingDAO.getWarpingStatus().equals("warping.board.warping.via.files")) {
                values = WARPING_STATUS_VIA_FILES;
            } else if (warpingDAO.getWarpingStatus().equals("warping.board.not.installed")) {
                values = WARPING_STATUS_NOT_PRESENT;
            }

            // Every status state is sent with the same status write command; only the payload
            // differs.
            Abstract_Barco_LCDDLP_Connector connector = getConnector(warpingDAO.getProjector());
            if (data == null) {
                connector.writeData(projAddr, CMD_WARPING_STATUS_WRITE, values);
            } else {
                connector.writeData(projAddr, CMD_WARPING_STATUS_WRITE, data);
            }

        } catch (ConnectionException e) {
            // The ConnectionException is logged and not rethrown, so callers of writeWarpingStatus
            // never see a failed write.
            logSettingWriteError(
                    "Error while trying to write warping status for '" + warpingDAO.getWarpingStatus() + "'.", e);
        }
    }


    /**
     * Write settings.
     *
     * @param dao
     *            the dao
     * @param level
     *            the level
     *
     * @throws ConnectionException
     *             the connection exception
     * @throws ApplyException
     *             the apply exception
     */
    @Override
    public void writeSettings(final AbstractDataObject dao, final String level)
            throws ConnectionException, ApplyException {
        // Every handled branch below reads through tmp, so dao must be the series-specific data
        // object for those keys. Unhandled keys reach the parent with the original dao.
        AbstractHDXSeriesWarpingDataObject tmp = null;
        if (dao != null) {
            tmp = (AbstractHDXSeriesWarpingDataObject) dao;
        }

        // Keys are compared exactly and in order. The first match performs one write and the
        // remaining branches are skipped.
        if (level.equals("warping.rotation")) {
            float rotation = tmp.getRotation();
            int[] rotationData = convertFromfloat(rotation);

            // Add low pass and high pass arrays. At this time they are useless and are just filled with 0
            int [] data = new int[12];
            // Exactly four elements are copied, so convertFromfloat must return at least four or
            // arraycopy throws. Indices 4..11 of the twelve-element frame stay zero.
            System.arraycopy(rotationData, 0, data, 0 , 4);

            // This branch and the other hand-built branches log and swallow connection errors
            // locally. The writeWarpingGeneric branches and the parent fallback have no try here.
            int projAddr = tmp.getProjector().getAddress();
            try
            {
                Abstract_Barco_LCDDLP_Connector connector = getConnector(tmp
                        .getProjector());
                // The twelve-element frame is sent in one write with the parent's rotation write
                // command.
                connector.writeData(projAddr, CMD_WARPING_ROTATION_WRITE, data);
            }
            catch (ConnectionException e)
            {
                // The message includes the level so the failing setting can be identified in the
                // log.
                logSettingWriteError("Error while trying to write value for '" + level
                        + "'.", e);
            }
        } else if (level.equals("warping.pinbarrel.horizontal")) {
            // The eight scalar settings all go through writeWarpingGeneric with the DAO, the
            // level, the matching write command and the float value. Only the getter and the
            // command change from branch to branch.
            float valueToWrite = tmp.getPinBarrelHorizontal();
            writeWarpingGeneric(tmp, level, CMD_WARPING_PINBARREL_HORIZONTAL_WRITE, valueToWrite);
        } else if (level.equals("warping.pinbarrel.vertical")) {
            float valueToWrite = tmp.getPinBarrelVertical();
            writeWarpingGeneric(tmp, level, CMD_WARPING_PINBARREL_VERTICAL_WRITE, valueToWrite);
        } else if (level.equals("warping.scaling.horizontal")) {
            float valueToWrite = tmp.getScalingHorizontal();
            writeWarpingGeneric(tmp, level, CMD_WARPING_SCALING_HORIZONTAL_WRITE, valueToWrite);
        } else if (level.equals("warping.scaling.vertical")) {
            float valueToWrite = tmp.getScalingVertical();
            writeWarpingGeneric(tmp, level, CMD_WARPING_SCALING_VERTICAL_WRITE, valueToWrite);
        } else if (level.equals("warping.shift.horizontal")) {
            float valueToWrite = tmp.getShiftHorizontal();
            writeWarpingGeneric(tmp, level, CMD_WARPING_SHIFT_HORIZONTAL_WRITE, valueToWrite);
        } else if (level.equals("warping.shift.vertical")) {
            float valueToWrite = tmp.getShiftVertical();
            writeWarpingGeneric(tmp, level, CMD_WARPING_SHIFT_VERTICAL_WRITE, valueToWrite);
        } else if (level.equals("warping.linearity.horizontal")) {
            float valueToWrite = tmp.getLinearityHorizontal();
            writeWarpingGeneric(tmp, level, CMD_WARPING_LINEARITY_HORIZONTAL_WRITE, valueToWrite);
        } else if (level.equals("warping.linearity.vertical")) {
            float valueToWrite = tmp.getLinearityVertical();
            writeWarpingGeneric(tmp, level, CMD_WARPING_LINEARITY_VERTICAL_WRITE, valueToWrite);
        } else if (level.equals("warping.shift.line.horizontal")) {
            // A shift line frame has five elements: the line position as one element, then the
            // four-element encoding of the shift. Example: position 3 gives {3, s0, s1, s2, s3}.
            // The read path in readWarpingSettings expects the same layout back.
            int positionValue = tmp.getShiftLinePositionHorizontal();
            float shiftValue = tmp.getShiftLineHorizontal();
            int[] shiftData = convertFromfloat(shiftValue);

            int [] data = new int[5];
            data[0] = positionValue;
            // The shift fills indices 1..4, directly after the position.
            System.arraycopy(shiftData, 0, data, 1, 4);

            int projAddr = tmp.getProjector().getAddress();
            try
            {
                Abstract_Barco_LCDDLP_Connector connector = getConnector(tmp
                        .getProjector());
                connector.writeData(projAddr, CMD_WARPING_SHIFT_LINE_HORIZONTAL_WRITE, data);
            }
            catch (ConnectionException e)
            {
                logSettingWriteError("Error while trying to write value for '" + level
                        + "'.", e);
            }
        } else if (level.equals("warping.shift.line.vertical")) {
            // Same five-element layout as the horizontal branch, with the vertical getters and the
            // vertical write command.
            int positionValue = tmp.getShiftLinePositionVertical();
            float shiftValue = tmp.getShiftLineVertical();
            int[] shiftData = convertFromfloat(shiftValue);

            int [] data = new int[5];
            data[0] = positionValue;
            System.arraycopy(shiftData, 0, data, 1, 4);

            int projAddr = tmp.getProjector().getAddress();
            try
            {
                Abstract_Barco_LCDDLP_Connector connector = getConnector(tmp
                        .getProjector());
                connector.writeData(projAddr, CMD_WARPING_SHIFT_LINE_VERTICAL_WRITE, data);
            }
            catch (ConnectionException e)
            {
                logSettingWriteError("Error while trying to write value for '" + level
                        + "'.", e);
            }
        } else if (level.equals("warping.shift.point")) {

            // A point frame has ten elements: x position, y position, then the x shift in indices
            // 2..5 and the y shift in 6..9. readWarpingShiftPoint reads the two shifts back in the
            // same x-then-y order.
            int xPos = tmp.getShiftPointXPos();
            int yPos = tmp.getShiftPointYPos();
            float xShift = tmp.getShiftPointXShift();
            float yShift = tmp.getShiftPointYShift();
            int[] xShiftData = convertFromfloat(xShift);
            int[] yShiftData = convertFromfloat(yShift);


            int [] data = new int[10];
            data[0] = xPos;
            data[1] = yPos;
            System.arraycopy(xShiftData, 0, data, 2, 4);
            System.arraycopy(yShiftData, 0, data, 6, 4);

            int projAddr = tmp.getProjector().getAddress();
            try
            {
                Abstract_Barco_LCDDLP_Connector connector = getConnector(tmp
                        .getProjector());
                connector.writeData(projAddr, CMD_WARPING_SHIFT_POINT_WRITE, data);
            }
            catch (ConnectionException e)
            {
                logSettingWriteError("Error while trying to write value for '" + level
                        + "'.", e);
            }
        } else if (level.equals("warping.alternative.vertical.keystone")) {
            // The keystone is split into the two bytes of its low 16 bits, high byte first. The
            // masks keep negative values in two's complement form. Example: 300 (0x012C) gives {1,
            // 44}, and -3 gives {255, 253}. Bits above 16 are dropped.
            // readWarpingAlternativeVerticalKeystone reverses this split.
            int keystone = tmp.getWarpingAlternativeVerticalKeystone();
            int [] data = new int[2];
            data[0] = (keystone & 0xff00) >> 8;
            data[1] = keystone & 0xff;
            int projAddr = tmp.getProjector().getAddress();
            try
            {
                Abstract_Barco_LCDDLP_Connector connector = getConnector(tmp
                        .getProjector());
                connector.writeData(projAddr, CMD_WARPING_ALETRNATIVE_VERTICAL_KEYSTONE_WRITE, data);
            }
            catch (ConnectionException e)
            {
                logSettingWriteError("Error while trying to write value for '" + level
                        + "'.", e);
            }
        }
        else
        {
            // Keys not handled above, rotation excepted, go to the parent unchanged.
            super.writeSettings(dao, level);
        }
    }


    /**
     * Read warping settings from the projector.
     *
     * @param warpingDAO
     *            the DAO
     * @param level
     *            the level
     *
     * @throws ConnectionException
     *             the connection exception
     */
    @Override
    public void readWarpingSettings(WarpingDataObject warpingDAO, String level) throws ConnectionException {
        getLogger().debug("Reading Warping Settings for level '" + level + "'.");
        // Each setting key is tested with isReadLevelForSetting in order, and the first match does
        // the read. The "warping.barrel" key fills both pin/barrel directions, using two separate
        // reads.
        if (isReadLevelForSetting(level, "warping.barrel")) {
            float retrievedfloatValue = readWarpingGeneric(warpingDAO, level, CMD_WARPING_PINBARREL_HORIZONTAL_READ);
            ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setPinBarrelHorizontal(retrievedfloatValue);
            retrievedfloatValue = readWarpingGeneric(warpingDAO, level, CMD_WARPING_PINBARREL_VERTICAL_READ);
            ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setPinBarrelVertical(retrievedfloatValue);
        } else if (isReadLevelForSetting(level, "warping.rotation")) {
            // As in the write path, rotation uses a hand-parsed reply instead of
            // readWarpingGeneric because its reply carries more than the four angle elements.
            int projAddr = warpingDAO.getProjector().getAddress();
            try
            {
                Abstract_Barco_LCDDLP_Connector connector = getConnector(warpingDAO
                        .getProjector());
                // If the reply is null or shorter than four values, retrievedRotationValue stays
                // all zero. That zero array is still converted and stored, overwriting the DAO's
                // earlier rotation.
                int [] retrievedValues = connector.readData(projAddr, CMD_WARPING_ROTATION_READ);
                int [] retrievedRotationValue = new int [4];
                // Ignore low pass and high pass arrays. At this time they are useless
                if (retrievedValues != null && retrievedValues.length > 3) {
                    System.arraycopy(retrievedValues, 0, retrievedRotationValue, 0, 4);
                }
                float convertedRotation = convertFromArray(retrievedRotationValue);
                warpingDAO.setRotation(convertedRotation);
            }
            catch (ConnectionException e)
            {
                // Read failures go through logSettingWriteError and are swallowed. The DAO then
                // keeps its earlier rotation, and the caller does not see the exception.
                logSettingWriteError("Error while trying to read value for WARPING '" + level
                        + "'.", e);
            }
        } else if (isReadLevelForSetting(level, "warping.scaling.horizontal")) {
            // Each scalar read passes the read twin of the command used by writeSettings to
            // readWarpingGeneric. It then stores the returned float in the DAO.
            float retrievedfloatValue = readWarpingGeneric(warpingDAO, level, CMD_WARPING_SCALING_HORIZONTAL_READ);
            ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setScalingHorizontal(retrievedfloatValue);
        } else if (isReadLevelForSetting(level, "warping.scaling.vertical")) {
            float retrievedfloatValue = readWarpingGeneric(warpingDAO, level, CMD_WARPING_SCALING_VERTICAL_READ);
            ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setScalingVertical(retrievedfloatValue);
        } else if (isReadLevelForSetting(level, "warping.shift.horizontal")) {
            float retrievedfloatValue = readWarpingGeneric(warpingDAO, level, CMD_WARPING_SHIFT_HORIZONTAL_READ);
            ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setShiftHorizontal(retrievedfloatValue);
        } else if (isReadLevelForSetting(level, "warping.shift.vertical")) {
            float retrievedfloatValue = readWarpingGeneric(warpingDAO, level, CMD_WARPING_SHIFT_VERTICAL_READ);
            ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setShiftVertical(retrievedfloatValue);
        } else if (isReadLevelForSetting(level, "warping.linearity.horizontal")) {
            float retrievedfloatValue = readWarpingGeneric(warpingDAO, level, CMD_WARPING_LINEARITY_HORIZONTAL_READ);
            ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setLinearityHorizontal(retrievedfloatValue);
        } else if (isReadLevelForSetting(level, "warping.linearity.vertical")) {
            float retrievedfloatValue = readWarpingGeneric(warpingDAO, level, CMD_WARPING_LINEARITY_VERTICAL_READ);
            ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setLinearityVertical(retrievedfloatValue);
        } else if (isReadLevelForSetting(level, "warping.shift.line.horizontal")) {
            // The reply mirrors the write frame: index 0 holds the position and indices 1..4 the
            // shift. The position is taken from any non-null reply. The shift is taken only when
            // at least five values arrive; otherwise the zero array is converted.
            int projAddr = warpingDAO.getProjector().getAddress();
            try
            {
                Abstract_Barco_LCDDLP_Connector connector = getConnector(warpingDAO
                        .getProjector());
                int [] retrievedValues = connector.readData(projAddr, CMD_WARPING_SHIFT_LINE_HORIZONTAL_READ);
                int retrievedPosition = 0;
                int [] retrievedShift = new int [4];
                if (retrievedValues != null) {
                    retrievedPosition = retrievedValues[0];
                }
                if (retrievedValues != null && retrievedValues.length > 4) {
                    System.arraycopy(retrievedValues, 1, retrievedShift, 0, 4);
                }
                // Position and shift are stored together in one setter call.
                float convertedShift = convertFromArray(retrievedShift);
                ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setShiftLineHorizontal(retrievedPosition, convertedShift);
            }
            catch (ConnectionException e)
            {
                logSettingWriteError("Error while trying to read value for WARPING '" + level
                        + "'.", e);
            }
        } else if (isReadLevelForSetting(level, "warping.shift.line.vertical")) {
            // Same parsing as the horizontal branch, with the vertical read command and setter.
            int projAddr = warpingDAO.getProjector().getAddress();
            try
            {
                Abstract_Barco_LCDDLP_Connector connector = getConnector(warpingDAO
                        .getProjector());
                int [] retrievedValues = connector.readData(projAddr, CMD_WARPING_SHIFT_LINE_VERTICAL_READ);
                int retrievedPosition = 0;
                int [] retrievedShift = new int [4];
                if (retrievedValues != null) {
                    retrievedPosition = retrievedValues[0];
                }
                if (retrievedValues != null && retrievedValues.length > 4) {
                    System.arraycopy(retrievedValues, 1, retrievedShift, 0, 4);
                }
                float convertedShift = convertFromArray(retrievedShift);
                ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setShiftLineVertical(retrievedPosition, convertedShift);
            }
            catch (ConnectionException e)
            {
                logSettingWriteError("Error while trying to read value for WARPING '" + level
                        + "'.", e);
            }
        } else if (isReadLevelForSetting(level, "warping.alternative.vertical.keystone")) {
            // The keystone read has its own public method, which also decodes the signed value.
            readWarpingAlternativeVerticalKeystone(warpingDAO);
        } else {
            // Any key not matched above is read by the parent.
            super.readWarpingSettings(warpingDAO, level);
        }
    }


    /**
     * Reads the horizontal shift line value of the given row.
     *
     * @param warpingDAO
     *            the warping DAO
     * @param row
     *            the row
     *
     * @return the float
     *
     * @throws ConnectionException
     *             the connection exception
     */
    public float readWarpingShiftLineHorizontal(WarpingDataObject warpingDAO, int row) throws ConnectionException {
        // The result starts at 0 and stays 0 if the read fails, because the exception is logged
        // and not rethrown. A caller cannot tell a failed read from a zero value.
        float retrievedValue = 0;

        int projAddr = warpingDAO.getProjector().getAddress();
        try
        {
            Abstract_Barco_LCDDLP_Connector connector = getConnector(warpingDAO
                    .getProjector());
            // Unlike the shift line branch in readWarpingSettings, this method sends the row as a
            // one-element request payload. It then hands the whole reply to convertFromArray
            // without taking a four-element slice.
            int [] data = new int[1];
            data[0] = row;
            int [] retrievedValues = connector.readData(projAddr, CMD_WARPING_SHIFT_LINE_HORIZONTAL_READ, data);
            retrievedValue = convertFromArray(retrievedValues);
        }
        catch (ConnectionException e)
        {
            logSettingWriteError("Error while trying to read value for WARPING shift line horizontal " + row + ".", e);
        }
        return retrievedValue;
    }


    /**
     * Reads the vertical shift line value of the given row.
     *
     * @param warpingDAO
     *            the warping DAO
     * @param row
     *            the row
     *
     * @return the float
     *
     * @throws ConnectionException
     *             the connection exception
     */
    public float readWarpingShiftLineVertical(WarpingDataObject warpingDAO, int row) throws ConnectionException {
        float retrievedValue = 0;

        int projAddr = warpingDAO.getProjector().getAddress();
        try
        {
            Abstract_Barco_LCDDLP_Connector connector = getConnector(warpingDAO
                    .getProjector());
            // Same request shape as the horizontal variant: a one-element payload carrying the
            // row, sent with the vertical command.
            int [] data = new int[1];
            data[0] = row;
            int [] retrievedValues = connector.readData(projAddr, CMD_WARPING_SHIFT_LINE_VERTICAL_READ, data);
            retrievedValue = convertFromArray(retrievedValues);
        }
        catch (ConnectionException e)
        {
            logSettingWriteError("Error while trying to read value for WARPING shift line vertical " + row + ".", e);
        }
        // Returns 0 when the read failed, as in the horizontal variant.
        return retrievedValue;
    }


    /**
     * Reads warping status.
     *
     * @param warpingDAO
     *            the warping DAO
     * @throws ConnectionException
     *             the connection exception
     */
    protected void readWarpingStatus(final WarpingDataObject warpingDAO) throws ConnectionException {
        getLogger().debug("Reading Warping Status.");
        int projAddr = warpingDAO.getProjector().getAddress();
        try
        {
            Abstract_Barco_LCDDLP_Connector connector = getConnector(warpingDAO
                    .getProjector());
            int[] retrievedValues = connector.readData(projAddr, CMD_WARPING_STATUS_READ);
            // This default stands when the reply is null or empty, or when its first value is not
            // 0, 1, 2, -1 or 255.
            String retrievedStatus = "warping.board.not.installed";
            if (retrievedValues != null && retrievedValues.length > 0) {
                if (retrievedValues[0] == 0) {
                    retrievedStatus = "warping.board.off";
                } else if (retrievedValues[0] == 1) {
                    retrievedStatus = "warping.board.on";
                    // An on reply must carry the feature mask at index 1.
                    int warpStatus01 = retrievedValues[1];
                    String tmp = Integer.toBinaryString(warpStatus01);
                    // Left-padding to eight characters puts bit 7 at character 0, so the setters
                    // below run from shift point down to rotation. Example: 50 becomes "00110010",
                    // which enables linearity, pin/barrel and shift, the reverse of the mask
                    // writeWarpingStatus builds. The padding assumes a mask within 0..255.
                    while (tmp.length() < 8) {
                        tmp = "0" + tmp;
                    }
                    // Fill out the warping data object
                    int index = 0;
                    ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setWarpShiftPointEnabled(tmp.substring(index, ++index).equals("1"));
                    ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setWarpShiftLineEnabled(tmp.substring(index, ++index).equals("1"));
                    ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setWarpLinearityEnabled(tmp.substring(index, ++index).equals("1"));
                    ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setWarpPinBarrelEnabled(tmp.substring(index, ++index).equals("1"));
                    ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setWarpKeystoneEnabled(tmp.substring(index, ++index).equals("1"));
                    ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setWarpScalingEnabled(tmp.substring(index, ++index).equals("1"));
                    ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setWarpShiftEnabled(tmp.substring(index, ++index).equals("1"));
                    ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setWarpRotationEnabled(tmp.substring(index, ++index).equals("1"));
                    // Check state of the corner manipulator
                    if (retrievedValues.length > 2) {
                        // Corner manipulation is set only when a third value arrives. With a
                        // two-value reply, the DAO keeps its earlier corner setting, and any
                        // non-zero value counts as enabled.
                        int warpStatus02 = retrievedValues[2];
                        if (warpStatus02 == 0) {
                            ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setWarpCornerManipulationEnabled(false);
                        } else {
                            ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setWarpCornerManipulationEnabled(true);
                        }
                    }
                } else if (retrievedValues[0] == 2) {
                    retrievedStatus = "warping.board.warping.via.files";
                } else if (retrievedValues[0] == -1 || retrievedValues[0] == 0xff) {
                    retrievedStatus = "warping.board.not.installed";
                }
                // For off, via-files and not-installed replies, all eight sub-feature flags are
                // cleared so stale flags from an earlier on state do not remain. Corner
                // manipulation is not cleared here, and a null or empty reply skips this block
                // entirely.
                if (retrievedStatus == "warping.board.off"
                        || retrievedStatus == "warping.board.not.installed"
                        || retrievedStatus == "warping.board.warping.via.files") {
                    // Disable sub-features
                    ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setWarpShiftPointEnabled(false);
                    ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setWarpShiftLineEnabled(false);
                    ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setWarpLinearityEnabled(false);
                    ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setWarpPinBarrelEnabled(false);
                    ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setWarpKeystoneEnabled(false);
                    ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setWarpScalingEnabled(false);
                    ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setWarpShiftEnabled(false);
                    ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setWarpRotationEnabled(false);
                }
            }
            // The status is stored even when the reply was null or empty; in that case it is
            // "warping.board.not.installed".
            warpingDAO.setWarpingStatus(retrievedStatus);
        }
        catch (ConnectionException e)
        {
            logSettingWriteError("Reading warping status.", e);
            // Unlike the other readers in this class, this method rethrows after logging, so a
            // failed status read reaches the caller.
            throw e;
        }
    }






    /**
     * Reads the shift of the currently selected shift point.
     *
     * @param warpingDAO
     *            the warping DAO
     *
     * @throws ConnectionException
     *             the connection exception
     */
    public void readWarpingShiftPoint(WarpingDataObject warpingDAO) throws ConnectionException {
        int projAddr = warpingDAO.getProjector().getAddress();
        try
        {
            Abstract_Barco_LCDDLP_Connector connector = getConnector(warpingDAO
                    .getProjector());
            // The request carries the currently selected point's x and y positions from the DAO,
            // so those must be set before calling.
            int [] data = new int[2];
            data[0] = ((AbstractHDXSeriesWarpingDataObject) warpingDAO).getShiftPointXPos();
            data[1] = ((AbstractHDXSeriesWarpingDataObject) warpingDAO).getShiftPointYPos();
            int [] retrievedValues = connector.readData(projAddr, CMD_WARPING_SHIFT_POINT_READ, data);
            int [] retrievedValue01 = new int[4];
            int [] retrievedValue02 = new int[4];
            // The reply must have exactly eight values: four for the x shift, then four for the y
            // shift. Any other length converts two zero arrays and still overwrites the DAO's
            // shift.
            if (retrievedValues != null && retrievedValues.length == 8) {
                System.arraycopy(retrievedValues, 0, retrievedValue01, 0, 4);
                System.arraycopy(retrievedValues, 4, retrievedValue02, 0, 4);
            }
            float converted01 = convertFromArray(retrievedValue01);
            float converted02 = convertFromArray(retrievedValue02);
            ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setShiftPointShift(converted01, converted02);
        }
        catch (ConnectionException e)
        {
            // Logged and swallowed, so the DAO keeps its earlier shift and the caller does not see
            // the failure.
            logSettingWriteError("Error while trying to read values for WARPING shift point.", e);
        }
    }


    /**
     * Reads the alternative vertical keystone as a signed 16 bit value.
     *
     * @param warpingDAO
     *            the warping DAO
     *
     * @throws ConnectionException
     *             the connection exception
     */
    public void readWarpingAlternativeVerticalKeystone(WarpingDataObject warpingDAO) throws ConnectionException {
        int projAddr = warpingDAO.getProjector().getAddress();
        try
        {
            Abstract_Barco_LCDDLP_Connector connector = getConnector(warpingDAO
                    .getProjector());
            int [] retrievedValues = connector.readData(projAddr, CMD_WARPING_ALETRNATIVE_VERTICAL_KEYSTONE_READ);
            // keystone stays 0 unless exactly two values arrive, and that 0 is still written to
            // the DAO.
            int keystone = 0;
            if (retrievedValues != null && retrievedValues.length == 2) {
                // The high byte is shifted into bits 8..15 and the result is cast to short, which
                // sign-extends it. Example: {255, 253} gives (short) 0xFF00 = -256, and -256 OR
                // 253 is -3; {1, 44} gives 300.
                keystone = (short) ((short) (retrievedValues[0] << 8) | (short) retrievedValues[1]);
            }
            ((AbstractHDXSeriesWarpingDataObject) warpingDAO).setWarpingAlternativeVerticalKeystone(keystone);
        }
        catch (ConnectionException e)
        {
            // Logged and swallowed, so on failure the DAO keeps its earlier keystone and the
            // caller sees no exception.
            logSettingWriteError("Error while trying to read values for WARPING shift point.", e);
        }
    }

}
