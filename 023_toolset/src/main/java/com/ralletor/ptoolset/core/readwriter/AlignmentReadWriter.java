package com.ralletor.ptoolset.core.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject.KeystoneCorrection;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_CommandMap;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.util.Arrays;
import java.util.List;

/**
 * Reads and writes the alignment of a projector: horizontal keystone, the Scenergix (edge
 * blending) status, area and black levels, the blanking of the image edges, the P7 color
 * targets and the colours shown (red = 1, green = 2, blue = 4). Scenergix values are written
 * with the write form of their read command (0x20 instead of 0x21).
 */
public class AlignmentReadWriter extends AbstractProjectorBasedReadWriter {

    /**
     * Exact level names. isLevelSupported also accepts any level with "dao.refresh" in it or a
     * known prefix, so a level can be supported without being listed here.
     */
    private static final List<String> LEVELS = Arrays.asList(LEVEL_ALL, "keystone.hor", "white.peaking", "scenergix.all", "scenergix.status",
            "scenergix.top", "scenergix.bottom", "scenergix.left", "scenergix.right", "scenergix.blacklevel.all",
            "scenergix.blacklevel.red", "scenergix.blacklevel.green", "scenergix.blacklevel.blue");

    /** The blanked edges, each 2 bytes, read with 21 84 and written with 20 84 and their number from 1 on. */
    private static final String[] BLANKING = {"blank.top", "blank.bottom", "blank.left", "blank.right"};

    static {
        // chosen: no file of the code names these commands
        for (int i = 0; i < BLANKING.length; i++) {
            // Runs once when the class loads and registers each edge under its own name, so
            // readUnsignedInt and writeSettingValue can find it by that name. The number is the
            // index plus 1 (top = 1, bottom = 2, left = 3, right = 4) and the last argument gives
            // 2 data bytes.
            Barco_LCDDLP_CommandMap.addSettingCommand(BLANKING[i], new int[] {0x21, 0x84, i + 1}, new int[] {0x20, 0x84, i + 1}, 2);
        }
    }

    /**
     * P7 colors: the measured (native) primaries and white (2 bytes x, 2 bytes y each, red, green,
     * blue, white), the color standard file, and one value of the targets, by its number from 1
     * on: the targets are red, green, blue, magenta, cyan, yellow and white, each x, y and a value
     * not used (as the XLM reads them, its white x and y being values 0x13 and 0x14).
     */
    private static final int[] CMD_READ_P7_NATIVE = {0x21, 0x97, 0x01, 0x00};
    private static final int[] CMD_READ_P7_FILE_NAME = {0x21, 0x97, 0x02, 0x00};
    private static final int[] CMD_WRITE_P7_FILE_NAME = {0x20, 0x97, 0x02, 0x00};
    /**
     * The target number is appended with withByte, so 0x21 0x97 0x00 plus red x becomes 0x21 0x97
     * 0x00 0x01.
     */
    private static final int[] CMD_READ_P7_TARGET = {0x21, 0x97, 0x00};
    private static final int[] CMD_WRITE_P7_TARGET = {0x20, 0x97, 0x00};
    /** The colors of the diagram and the number of the x value of their target. */
    private static final String[] P7_COLORS = {"red", "green", "blue", "white"};
    /**
     * Matched to P7_COLORS by index, so both arrays must keep the same order. The y number is
     * always x + 1. Each target takes three numbers, so the seventh (white) starts at 6 * 3 + 1 =
     * 19 = 0x13.
     */
    private static final int[] P7_TARGET_X = {0x01, 0x04, 0x07, 0x13};

    /**
     * String.matches must match the whole level and needs a dot after the prefix: "blank.top"
     * passes, "blank" alone does not. A level with "dao.refresh" anywhere in it always passes.
     */
    @Override
    public boolean isLevelSupported(String level) {
        // the families' alignment read-writers rely on these too: gamma, keystone, colour, P7 targets and modes, blanking
        return level.contains("dao.refresh") || LEVELS.contains(level)
                || level.matches("(keystone|gamma|color|p7|slm\\.p7|blank|scenergix)\\..*");
    }

    @Override
    public void readSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException, ApplyException {
        // A null dao fails instanceof, and dao.getClass() then throws a NullPointerException.
        if (!(dao instanceof ProjectorAlignmentDataObject)) {
            throw new ExtensionInvokeException("Unsupported dao (" + dao.getClass().getName() + ")");
        }
        readSettings((ProjectorAlignmentDataObject) dao, level);
    }

    @Override
    public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException, ApplyException {
        if (!(dao instanceof ProjectorAlignmentDataObject)) {
            throw new ExtensionInvokeException("Unsupported dao (" + dao.getClass().getName() + ")");
        }
        writeSettings((ProjectorAlignmentDataObject) dao, level);
    }

    /** Reads the keystone and/or the Scenergix settings of the level. */
    public void readSettings(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
        AbstractProjectorDataObject projector = dao.getProjector();
        if (isReadLevelForSetting(level, "keystone.hor") && dao.supportsKeystoneCorrection(KeystoneCorrection.Horizontal)) {
            try {
                // Read errors are logged and rethrown, so a failed keystone stops all later reads
                // of this level.
                int value = getConnector(projector).readSignedInt(projector.getAddress(), "keystone.hor");
                dao.setKeystone(KeystoneCorrection.Horizontal, value);
            } catch (ConnectionException e) {
                logSettingReadError("keystone.hor", e);
                throw e;
            }
        }
        // && binds tighter than ||. Any "scenergix" level reads, and a refresh level reads only
        // when it names neither P7 nor blanking.
        if (level.contains("scenergix") || level.contains("dao.refresh") && !isP7Level(level) && !level.contains("blank.")) {
            readScenergix(dao, level);
        }
        if (level.contains("blank.")) {
            readBlanking(dao, level);
        }
        // isP7Level only tests the start of the level, but readColorAlignment matches its parts
        // with contains.
        if (isP7Level(level)) {
            readColorAlignment(dao, level);
        }
        if (level.contains(ProjectorAlignmentDataObject.SETTING_DISPLAY_COLOR)) {
            try {
                int[] data = getConnector(projector).readData(projector.getAddress(), Barco_LCDDLP_Constants.CMD_READ_COLOR_SELECTION,
                        Barco_LCDDLP_Constants.CMD_DATA_COLOR_SELECTION);
                // Only the first answer byte is used. An empty or null answer leaves the display
                // colour unchanged.
                if (data != null && data.length > 0) {
                    dao.setDisplayColor(data[0]);
                }
            } catch (ConnectionException e) {
                logSettingReadError("color.selection", e);
                throw e;
            }
        }
    }

    /** Whether the level names P7 colors ("p7.", read or written). */
    private static boolean isP7Level(String level) {
        // Covers both the plain form ("p7.target.red") and the refresh form (REFRESH +
        // ".p7.target.red").
        return level.startsWith("p7.") || level.startsWith(ApplyFactory.REFRESH + ".p7.");
    }

    /** Writes the keystone or the Scenergix settings of the level. */
    public void writeSettings(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
        // Write levels match exactly or by prefix, unlike the contains tests of reading. LEVEL_ALL
        // writes keystone and Scenergix only; blanking and P7 need their own level.
        if (level.startsWith("keystone") || level.equals(LEVEL_ALL)) {
            writeKeystone(dao, level);
        }
        if (level.contains("scenergix") || level.equals(LEVEL_ALL)) {
            writeScenergix(dao, level);
        }
        if (level.startsWith("blank.")) {
            writeBlanking(dao, level);
        }
        if (level.startsWith("p7.")) {
            writeColorAlignment(dao, level);
        }
        if (level.contains(ProjectorAlignmentDataObject.SETTING_DISPLAY_COLOR)) {
            // the selection's bits as they are (the HDX series sends them inverted)
            AbstractProjectorDataObject projector = dao.getProjector();
            try {
                getConnector(projector).writeData(projector.getAddress(), Barco_LCDDLP_Constants.CMD_WRITE_COLOR_SELECTION,
                        withByte(Barco_LCDDLP_Constants.CMD_DATA_COLOR_SELECTION, dao.getDisplayColor()));
            } catch (ConnectionException e) {
                logSettingWriteError("color.selection", e);
                throw e;
            }
        }
    }

    /** Writes the horizontal keystone (the only keystone of the common command set). */
    public void writeKeystone(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
        // Under LEVEL_ALL an unsupported keystone is skipped silently. Any other level, for
        // example "keystone.vert", throws ApplyException.
        if (!dao.supportsKeystoneCorrection(KeystoneCorrection.Horizontal) || !isApplyLevelForSetting(level, "keystone.hor")) {
            if (!level.equals(LEVEL_ALL)) {
                throw new ApplyException("Keystone level '" + level + "' is not supported");
            }
            return;
        }
        AbstractProjectorDataObject projector = dao.getProjector();
        try {
            getConnector(projector).writeSettingValue(projector.getAddress(), "keystone.hor", dao.getKeystone(KeystoneCorrection.Horizontal));
        } catch (ConnectionException e) {
            logSettingWriteError("keystone.hor", e);
            throw e;
        }
    }

    /** Reads the Scenergix status, area ("scenergix.top" ...) and black levels of the level. */
    public void readScenergix(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
        AbstractProjectorDataObject projector = dao.getProjector();
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
        int address = projector.getAddress();
        // Grouped as (refresh without "scenergix") || "scenergix.all". A refresh level that names
        // one Scenergix value, such as "dao.refresh.scenergix.top", reads only that value.
        boolean all = level.contains("dao.refresh") && !level.contains("scenergix") || level.contains("scenergix.all");
        boolean blackLevels = all || level.contains("scenergix.blacklevel.all");
        try {
            if (all || level.contains("scenergix.status")) {
                // The status is a single byte. All other values go through readValue as one or two
                // bytes.
                dao.setScenergixStatus(connector.readByte(address, Barco_LCDDLP_Constants.CMD_SCENERGIX_STATUS_READ));
            }
            if (all || level.contains("scenergix.top")) {
                dao.setScenergixTop(readValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_SIZE_READ_TOP));
            }
            if (all || level.contains("scenergix.bottom")) {
                dao.setScenergixBottom(readValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_SIZE_READ_BOTTOM));
            }
            if (all || level.contains("scenergix.left")) {
                dao.setScenergixLeft(readValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_SIZE_READ_LEFT));
            }
            if (all || level.contains("scenergix.right")) {
                dao.setScenergixRight(readValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_SIZE_READ_RIGHT));
            }
            if (blackLevels || level.contains("scenergix.blacklevel.red")) {
                dao.setScenergixBlackLevelRed(readValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_BLACK_LEVEL_READ_RED));
            }
            if (blackLevels || level.contains("scenergix.blacklevel.green")) {
                dao.setScenergixBlackLevelGreen(readValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_BLACK_LEVEL_READ_GREEN));
            }
            if (blackLevels || level.contains("scenergix.blacklevel.blue")) {
                dao.setScenergixBlackLevelBlue(readValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_BLACK_LEVEL_READ_BLUE));
            }
        } catch (ConnectionException e) {
            logSettingReadError("scenergix (" + level + ")", e);
            throw e;
        }
    }

    /** Writes the Scenergix status, area and black levels of the level. */
    public void writeScenergix(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
        AbstractProjectorDataObject projector = dao.getProjector();
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
        int address = projector.getAddress();
        // Matches with equals, so a refresh-prefixed "scenergix" level that reaches this method
        // writes nothing.
        boolean all = level.equals(LEVEL_ALL) || level.equals("scenergix.all");
        boolean blackLevels = all || level.equals("scenergix.blacklevel.all");
        try {
            if (all || level.equals("scenergix.status")) {
                // The status goes as one data byte, not masked.
                connector.writeData(address, Barco_LCDDLP_Constants.CMD_SCENERGIX_STATUS_WRITE, new int[] {dao.getScenergixStatus()});
            }
            if (all || level.equals("scenergix.top")) {
                // The read command is passed on purpose: writeValue turns its first byte into the
                // write form 0x20.
                writeValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_SIZE_READ_TOP, dao.getScenergixTop());
            }
            if (all || level.equals("scenergix.bottom")) {
                writeValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_SIZE_READ_BOTTOM, dao.getScenergixBottom());
            }
            if (all || level.equals("scenergix.left")) {
                writeValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_SIZE_READ_LEFT, dao.getScenergixLeft());
            }
            if (all || level.equals("scenergix.right")) {
                writeValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_SIZE_READ_RIGHT, dao.getScenergixRight());
            }
            if (blackLevels || level.equals("scenergix.blacklevel.red")) {
                writeValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_BLACK_LEVEL_READ_RED, dao.getScenergixBlackLevelRed());
            }
            if (blackLevels || level.equals("scenergix.blacklevel.green")) {
                writeValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_BLACK_LEVEL_READ_GREEN, dao.getScenergixBlackLevelGreen());
            }
            if (blackLevels || level.equals("scenergix.blacklevel.blue")) {
                writeValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_BLACK_LEVEL_READ_BLUE, dao.getScenergixBlackLevelBlue());
            }
        } catch (ConnectionException e) {
            logSettingWriteError("scenergix (" + level + ")", e);
            throw e;
        }
    }

    /**
     * Reads the blanking of the image edges: each edge the level names ("blank.top" ...), all of
     * them for "blank.all". Projectors without blanking override this.
     */
    public void readBlanking(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
        AbstractProjectorDataObject projector = dao.getProjector();
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
        try {
            for (String edge : BLANKING) {
                // "blank.all" reads the edges in the order top, bottom, left, right. If one edge
                // fails, the rest are not read, and edges already read stay stored in the dao.
                if (level.contains("blank.all") || level.contains(edge)) {
                    dao.setSetting(edge, connector.readUnsignedInt(projector.getAddress(), edge));
                }
            }
        } catch (ConnectionException e) {
            logSettingReadError("blanking (" + level + ")", e);
            throw e;
        }
    }

    /** Writes the blanking of the edge the level names, or of all edges for "blank.all"; see {@link #readBlanking}. */
    public void writeBlanking(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
        AbstractProjectorDataObject projector = dao.getProjector();
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
        try {
            for (String edge : BLANKING) {
                if (level.equals("blank.all") || level.equals(edge)) {
                    connector.writeSettingValue(projector.getAddress(), edge, dao.getSettingAsInt(edge));
                }
            }
        } catch (ConnectionException e) {
            logSettingWriteError("blanking (" + level + ")", e);
            throw e;
        }
    }

    /**
     * Reads the P7 colors the level names: "p7.all" reads the native colors, the targets and the
     * color standard file; "p7.native", "p7.target.red" (...) and "p7.target.filename" read a part.
     */
    public void readColorAlignment(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
        AbstractProjectorDataObject projector = dao.getProjector();
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
        int address = projector.getAddress();
        boolean all = level.contains("p7.all");
        try {
            if (all || level.contains("p7.native")) {
                int[] data = connector.readData(address, CMD_READ_P7_NATIVE);
                // 16 bytes are 4 colours × (2 bytes x + 2 bytes y), in the order red, green, blue,
                // white. Any bytes after the first 16 are ignored.
                if (data.length < 16) {
                    throw new ConnectionException("P7 native data too short");
                }
                dao.setNativeColors(word(data, 0), word(data, 2), word(data, 4), word(data, 6), word(data, 8), word(data, 10),
                        word(data, 12), word(data, 14));
            }
            for (int i = 0; i < P7_COLORS.length; i++) {
                String target = "p7.target." + P7_COLORS[i];
                // contains also matches "p7.target.red.x", and that level reads both x and y of
                // red.
                if (all || level.contains(target)) {
                    dao.setSetting(target + ".x", readP7Target(connector, address, P7_TARGET_X[i]));
                    dao.setSetting(target + ".y", readP7Target(connector, address, P7_TARGET_X[i] + 1));
                }
            }
            if (all || level.contains(ProjectorAlignmentDataObject.SETTING_P7_TARGET_FILENAME)) {
                dao.setP7TargetFilename(connector.readCString(address, CMD_READ_P7_FILE_NAME));
            }
        } catch (ConnectionException e) {
            logSettingReadError("P7 (" + level + ")", e);
            throw e;
        }
    }

    /**
     * Writes the P7 target the level names: "p7.target.red" (or its ".x", ".y") writes the x and
     * y of the red target; "p7.target.filename" the color standard file.
     */
    public void writeColorAlignment(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
        AbstractProjectorDataObject projector = dao.getProjector();
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
        int address = projector.getAddress();
        try {
            if (level.equals(ProjectorAlignmentDataObject.SETTING_P7_TARGET_FILENAME)) {
                String file = dao.getP7TargetFilename();
                // A null file name is sent as an empty C string.
                connector.writeCString(address, CMD_WRITE_P7_FILE_NAME, file == null ? "" : file);
            }
            for (int i = 0; i < P7_COLORS.length; i++) {
                String target = "p7.target." + P7_COLORS[i];
                // A ".x" or ".y" level still writes both values as two commands. If the y write
                // fails, the x is already on the projector.
                if (level.equals(target) || level.equals(target + ".x") || level.equals(target + ".y")) {
                    writeP7Target(connector, address, P7_TARGET_X[i], dao.getSettingAsInt(target + ".x"));
                    writeP7Target(connector, address, P7_TARGET_X[i] + 1, dao.getSettingAsInt(target + ".y"));
                }
            }
        } catch (ConnectionException e) {
            logSettingWriteError("P7 (" + level + ")", e);
            throw e;
        }
    }

    private static int readP7Target(Abstract_Barco_LCDDLP_Connector connector, int address, int number) throws ConnectionException {
        int[] data = connector.readData(address, withByte(CMD_READ_P7_TARGET, number));
        // An answer shorter than 2 bytes is treated as a connection error, which
        // readColorAlignment logs and rethrows.
        if (data.length < 2) {
            throw new ConnectionException("No or invalid return data");
        }
        return word(data, 0);
    }

    private static void writeP7Target(Abstract_Barco_LCDDLP_Connector connector, int address, int number, int value)
            throws ConnectionException {
        // High byte first, so 300 is sent as {0x01, 0x2C}. Only the low 16 bits are kept, and -1
        // is sent as {0xFF, 0xFF}.
        connector.writeData(address, withByte(CMD_WRITE_P7_TARGET, number), new int[] {(value >> 8) & 0xFF, value & 0xFF});
    }

    /** @return the command followed by one byte */
    private static int[] withByte(int[] cmd, int b) {
        // Copies the command so the shared constant stays unchanged. For example, {0x21, 0x97,
        // 0x00} with byte 4 becomes {0x21, 0x97, 0x00, 0x04}.
        int[] result = Arrays.copyOf(cmd, cmd.length + 1);
        result[cmd.length] = b;
        return result;
    }

    /** @return the 16 bit value at the offset, most significant byte first */
    private static int word(int[] data, int offset) {
        // {0x01, 0x2C} gives 0x012C = 300. The caller must make sure offset + 1 is inside the
        // array.
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }

    /** @return the 16 bit value (most significant byte first) the read command answers */
    private static int readValue(Abstract_Barco_LCDDLP_Connector connector, int address, int[] readCmd) throws ConnectionException {
        int[] data = connector.readData(address, readCmd);
        if (data == null || data.length == 0) {
            throw new ConnectionException("No or invalid return data");
        }
        // A one-byte answer gives 0..255 ({0xC8} → 200). A longer answer uses its first two bytes
        // ({0x01, 0x2C} → 300) and ignores the rest.
        return data.length == 1 ? data[0] & 0xFF : ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
    }

    private static void writeValue(Abstract_Barco_LCDDLP_Connector connector, int address, int[] readCmd, int value)
            throws ConnectionException {
        // Cloned because the read constants are shared. Setting byte 0 on the constant itself
        // would turn every later read of it into a write.
        int[] writeCmd = readCmd.clone();
        writeCmd[0] = 0x20;
        // High byte first, with only the low 16 bits kept.
        connector.writeData(address, writeCmd, new int[] {(value >> 8) & 0xFF, value & 0xFF});
    }
}
