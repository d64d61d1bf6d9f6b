package com.ralletor.plugin.projector.slm;

/**
 * Constants used in the SLM projector plugin.
 *
 */
public interface SLMConstants
{

    /** byte value for write commands. */
    byte WRITE_BYTE = 0x20;
    /** byte value for read commands. */
    byte READ_BYTE = 0x21;

    /** The default telnet timeout. */
    int DEFAULT_TELNET_TIMEOUT = 3 * 60;

    // message for detected slm in standby mode
    String SLM_PROJECTOR_IS_IN_STANDBY = "The SLM projector is in standy";

    /** The supported slm device type. */
    String SUPPORTED_DEVICETYPE_SLM = "barco.slm";

    /** Device types as retrieved from the projector. */
    String RETRIEVED_TYPE_SLM = "slm";
    /**
     * Both retrieved type strings map to the single supported device type above, so a new
     * retrieved variant needs adding here as well.
     */
    String RETRIEVED_TYPE_SLM_R12 = "slm r12";

    /** Maximum size of the customer ID that can be written. */
    int MAX_CUSTOMER_ID_LENGTH = 16;

    // the test pattern options
    String PATTERN_HATCH = "hatch";
    /**
     * These are plain option names; the bytes sent for each pattern are the matching
     * CMD_SLM_PATTERN_*_DATA entries below.
     */
    String PATTERN_CHECKERBOARD = "checkerboard";
    String PATTERN_OUTLINE = "outline";
    String PATTERN_COLORBARS = "colorbars";
    String PATTERN_MULTIBURST = "multiburst";
    String PATTERN_PURITY = "purity";
    String PATTERN_OVERLAY = "overlay";
    String INVERSE = "inverse";
    /**
     * Overlay names are built from PATTERN_OVERLAY, so renaming it changes all three keys, for
     * example "overlay.red".
     */
    String PATTERN_OVERLAY_RED = PATTERN_OVERLAY + ".red";
    String PATTERN_OVERLAY_GREEN = PATTERN_OVERLAY + ".green";
    String PATTERN_OVERLAY_BLUE = PATTERN_OVERLAY + ".blue";

    // some special command strings.
    String ADJUSTMENT_MAIN_SOURCES = "adjustment.main.sources";
    String SHOW_2BIT_TEST_PATTERN = "show.2bit.test.pattern";
    String SHOW_2BIT_TEST_PATTERN_ON = "show.2bit.test.pattern.on";
    String SHOW_2BIT_TEST_PATTERN_OFF = "show.2bit.test.pattern.off";

    // the different transition types
    String SOURCE_SWITCH_NONE = "source.switch.none";
    /**
     * Each transition name pairs with the CMD_SLM_WRITE_SOURCE_SWITCH_* array of the same suffix;
     * the byte codes are not in the same order as these names.
     */
    String SOURCE_SWITCH_FADE = "source.switch.fade";
    String SOURCE_SWITCH_WIPE_RIGHT = "source.switch.wipe.right";
    String SOURCE_SWITCH_WIPE_DOWN = "source.switch.wipe.down";
    String SOURCE_SWITCH_WIPE_RIGHT_DOWN = "source.switch.wipe.right.down";
    String SOURCE_SWITCH_WIPE_WOBBLE = "source.switch.wipe.wobble";
    String SOURCE_SWITCH_SPLIT_VERTICAL_OUT = "source.switch.split.vertical.out";
    String SOURCE_SWITCH_BOX_OUT = "source.switch.box.out";
    String SOURCE_SWITCH_BOX_RIGHT_DOWN = "source.switch.box.right.down";
    String SOURCE_SWITCH_CHECKERBOARD_RIGHT_DOWN = "source.switch.checkerboard.right.down";
    String SOURCE_SWITCH_CHECKERBOARD_CENTER = "source.switch.checkerboard.center";
    String SOURCE_SWITCH_WORM = "source.switch.worm";
    String SOURCE_SWITCH_WORMS = "source.switch.worms";
    String SOURCE_SWITCH_RANDOM = "source.switch.random";

    /** Command for set transition mode to none. */
    int[] CMD_SLM_WRITE_SOURCE_SWITCH_NONE = { 0x00 };

    /** Command for set transition mode to fade. */
    int[] CMD_SLM_WRITE_SOURCE_SWITCH_FADE = { 0x01 };

    /** Command for set transition mode to wipe right. */
    int[] CMD_SLM_WRITE_SOURCE_SWITCH_WIPE_RIGHT = { 0x02 };

    /** Command for set transition mode to wipe down. */
    int[] CMD_SLM_WRITE_SOURCE_SWITCH_WIPE_DOWN = { 0x03 };

    /** Command for set transition mode to wipe right-down. */
    int[] CMD_SLM_WRITE_SOURCE_SWITCH_WIPE_RIGHT_DOWN = { 0x0B };

    /** Command for set transition mode to wipe wobble. */
    int[] CMD_SLM_WRITE_SOURCE_SWITCH_WIPE_WOBBLE = { 0x0A };

    /** Command for set transition mode to split vertical out. */
    int[] CMD_SLM_WRITE_SOURCE_SWITCH_SPLIT_VERTICAL_OUT = { 0x04 };

    /** Command for set transition mode to box out. */
    int[] CMD_SLM_WRITE_SOURCE_SWITCH_BOX_OUT = { 0x05 };

    /** Command for set transition mode to box right-down. */
    int[] CMD_SLM_WRITE_SOURCE_SWITCH_BOX_RIGHT_DOWN = { 0x0C };

    /** Command for set transition mode to checkerboard right-down. */
    int[] CMD_SLM_WRITE_SOURCE_SWITCH_CHECKERBOARD_RIGHT_DOWN = { 0x06 };

    /** Command for set transition mode to checkerboard center. */
    int[] CMD_SLM_WRITE_SOURCE_SWITCH_CHECKERBOARD_CENTER = { 0x07 };

    /** Command for set transition mode to worm. */
    int[] CMD_SLM_WRITE_SOURCE_SWITCH_WORM = { 0x08 };

    /** Command for set transition mode to worms. */
    int[] CMD_SLM_WRITE_SOURCE_SWITCH_WORMS = { 0x09 };

    /** Command for set transition mode to random. */
    int[] CMD_SLM_WRITE_SOURCE_SWITCH_RANDOM = { (byte) 0xFF };

    // command for write in two bit mode.
    int[] CMD_WRITE_2BIT_TEST_PATTERN_WHITE = { 0x41, 0x34 };

    // some read commands
    /** The extended command message header for reading the lamp runtime. */
    int[] CMD_SLM_READ_LAMP_RUN_TIME = { 0x64 };

    // diagnostics commands
    int[] CMD_SLM_DIAGNOSTICS_READ_I2C = { (byte) 0x81, 0x01 };
    /**
     * The cast to byte makes 0x81 sign-extend to -127 when stored in an int array, so consumers
     * must mask with 0xFF to send the intended byte.
     */
    int[] CMD_SLM_DIAGNOSTICS_READ_FORMATTER_STATUS = { (byte) 0x81, 0x02 };

    // shutter open/close commands
    int[] CMD_SLM_WRITE_SHUTTER_OPEN = { 0x22, 0x42 };
    /**
     * Open and close share the 0x42 selector and differ only in the first byte, 0x22 versus 0x23;
     * the same pair drives the lamp power dimming increment and decrement.
     */
    int[] CMD_SLM_WRITE_SHUTTER_CLOSE = { 0x23, 0x42 };
    int[] CMD_SLM_SHUTTER_OPEN_CLOSE_DATA = { 0x00 };

    // projector screen manipulation commands
    int[] CMD_SLM_SCENERGIX_TOP_READ =
            { SLMConstants.READ_BYTE, (byte) 0x83, 0x00 };
    int[] CMD_SLM_SCENERGIX_BOTTOM_READ =
            { SLMConstants.READ_BYTE, (byte) 0x83, 0x01 };
    int[] CMD_SLM_SCENERGIX_LEFT_READ =
            { SLMConstants.READ_BYTE, (byte) 0x83, 0x02 };
    int[] CMD_SLM_SCENERGIX_RIGHT_READ =
            { SLMConstants.READ_BYTE, (byte) 0x83, 0x03 };

    /**
     * Each write command equals its read twin except for the first byte, WRITE_BYTE (0x20) instead
     * of READ_BYTE (0x21); the last byte selects the side, 0 to 3 for top, bottom, left and right.
     */
    int[] CMD_SLM_SCENERGIX_TOP_WRITE =
            { SLMConstants.WRITE_BYTE, (byte) 0x83, 0x00 };
    int[] CMD_SLM_SCENERGIX_BOTTOM_WRITE =
            { SLMConstants.WRITE_BYTE, (byte) 0x83, 0x01 };
    int[] CMD_SLM_SCENERGIX_LEFT_WRITE =
            { SLMConstants.WRITE_BYTE, (byte) 0x83, 0x02 };
    int[] CMD_SLM_SCENERGIX_RIGHT_WRITE =
            { SLMConstants.WRITE_BYTE, (byte) 0x83, 0x03 };

    // commands for writing the pattern
    int[] CMD_SLM_PATTERN_WRITE = { 0x41 };
    /**
     * Data bytes sent after CMD_SLM_PATTERN_WRITE; CLEAR_DATA (0x00) turns the pattern off.
     */
    int[] CMD_SLM_PATTERN_HATCH_DATA = { 0x04 };
    int[] CMD_SLM_PATTERN_CHECKERBOARD_DATA = { 0x19 };
    int[] CMD_SLM_PATTERN_COLORBARS_DATA = { 0x1A };
    int[] CMD_SLM_PATTERN_MULTIBURST_DATA = { 0x1B };
    int[] CMD_SLM_PATTERN_OUTLINE_DATA = { 0x1C };
    int[] CMD_SLM_PATTERN_PURITY_DATA = { 0x20 };
    int[] CMD_SLM_PATTERN_CLEAR_DATA = { 0x00 };

    /**
     * The overlay write code 0x0F is separate from the pattern write code 0x41.
     */
    int[] CMD_SLM_OVERLAY_WRITE = { 0x0F };
    /** Command to read all main sources data. */
    int[] CMD_SLM_ADJUSTMENT_READ_MAIN_SOURCES = { 0x35 };

    /** Lamp power dimming commands. */
    int[] CMD_SLM_LAMP_POWER_DIMMING_INCREMENT = { 0x22, 0x0D };
    int[] CMD_SLM_LAMP_POWER_DIMMING_DECREMENT = { 0x23, 0x0D };
    /**
     * Reading uses 0x21, the same value as READ_BYTE, with the shared 0x0D selector.
     */
    int[] CMD_SLM_LAMP_POWER_DIMMING_READ = { 0x21, 0x0D };

    // the commands for listing the available files on the device
    int[] CMD_SLM_READ_FILE_LIST = { (byte) 0xC0 };
    /**
     * Each filter is 13 bytes: eight name characters, a dot, three extension characters and a
     * terminating zero.
     */
    int[] DATA_SLM_READ_FILE_LIST_ALL =
            { 0x3F, 0x3F, 0x3F, 0x3F, 0x3F, 0x3F, 0x3F, 0x3F, 0x2E, 0x3F, 0x3F, 0x3F, 0x00 };
    /**
     * Identical to the list-all filter except that the first extension character is fixed.
     */
    int[] DATA_SLM_READ_FILE_LIST_EXTENTION_C =
            { 0x3F, 0x3F, 0x3F, 0x3F, 0x3F, 0x3F, 0x3F, 0x3F, 0x2E, 0x63, 0x3F, 0x3F, 0x00 };

    // extended commands for geometry adjustments

    int[] CMD_SLM_PIXELS_TOTAL_HOR_WRITE =
            { WRITE_BYTE, 0x5C };
    /**
     * Geometry reads and writes share the second byte and differ only in the leading READ_BYTE or
     * WRITE_BYTE.
     */
    int[] CMD_SLM_PIXELS_TOTAL_HOR_READ =
            { READ_BYTE, 0x5C };
    int[] CMD_SLM_PIXELS_TOTAL_VER_WRITE =
            { WRITE_BYTE, 0x58 };
    int[] CMD_SLM_PIXELS_TOTAL_VER_READ =
            { READ_BYTE, 0x58 };
    int[] CMD_SLM_PIXELS_ACTIVE_HOR_WRITE =
            { WRITE_BYTE, 0x5D };
    int[] CMD_SLM_PIXELS_ACTIVE_HOR_READ =
            { READ_BYTE, 0x5D };
    int[] CMD_SLM_PIXELS_ACTIVE_VER_WRITE =
            { WRITE_BYTE, 0x59 };
    int[] CMD_SLM_PIXELS_ACTIVE_VER_READ =
            { READ_BYTE, 0x59 };
    int[] CMD_SLM_PIXELS_START_HOR_WRITE =
            { WRITE_BYTE, 0x5E };
    int[] CMD_SLM_PIXELS_START_HOR_READ =
            { READ_BYTE, 0x5E };
    int[] CMD_SLM_PIXELS_START_VER_WRITE =
            { WRITE_BYTE, 0x5A };
    int[] CMD_SLM_PIXELS_START_VER_READ =
            { READ_BYTE, 0x5A };
    int[] CMD_READ_PROJECTOR_SOFTWARE_SERIAL =
            { 0x60 };

    /** Command for read the horizontal period. */
    int[] CMD_SLM_HORIZONTAL_PERIOD_READ =
            { READ_BYTE, 0x5B };

    // commands for geometry controls
    int[] CMD_SLM_ASPECT_RATIO_WRITE =
            { WRITE_BYTE, 0x0B };
    int[] CMD_SLM_ASPECT_RATIO_READ =
            { READ_BYTE, 0x0B };
    int[] CMD_SLM_GEOMETRY_SIZE_HOR_WRITE =
            { WRITE_BYTE, 0x49 };
    int[] CMD_SLM_GEOMETRY_SIZE_HOR_READ =
            { READ_BYTE, 0x49 };
    int[] CMD_SLM_GEOMETRY_SIZE_VER_WRITE =
            { WRITE_BYTE, 0x4A };
    int[] CMD_SLM_GEOMETRY_SIZE_VER_READ =
            { READ_BYTE, 0x4A };
    int[] CMD_SLM_GEOMETRY_SHIFT_HOR_WRITE =
            { WRITE_BYTE, 0x47 };
    int[] CMD_SLM_GEOMETRY_SHIFT_HOR_READ =
            { READ_BYTE, 0x47 };
    int[] CMD_SLM_GEOMETRY_SHIFT_VER_WRITE =
            { WRITE_BYTE, 0x48 };
    int[] CMD_SLM_GEOMETRY_SHIFT_VER_READ =
            { READ_BYTE, 0x48 };

    // constants used for the input balance

    String PROJECTOR_SOFTWARE_SERIAL = "projector.software.serial";
    /**
     * Compared against the value stored under PROJECTOR_SOFTWARE_SERIAL; the two-digit fields keep
     * the dotted format fixed-width.
     */
    String SOFTWARE_SERIAL_SUPPORTS_INPUT_BALANCE = "01.08";

    // PIP manipulation
    int[] CMD_SLM_PIP_MANIPULATION_PIP_OFF =
            { WRITE_BYTE, (byte) 0x87, 0x00, 0x00 };
    /**
     * The third byte is 0 for off and 1 for on; the fourth byte picks the corner, 0 to 3 for top
     * left, top right, bottom left and bottom right.
     */
    int[] CMD_SLM_PIP_MANIPULATION_TOP_LEFT =
            { WRITE_BYTE, (byte) 0x87, 0x01, 0x00 };
    int[] CMD_SLM_PIP_MANIPULATION_TOP_RIGHT =
            { WRITE_BYTE, (byte) 0x87, 0x01, 0x01 };
    int[] CMD_SLM_PIP_MANIPULATION_BOTTOM_LEFT =
            { WRITE_BYTE, (byte) 0x87, 0x01, 0x02 };
    int[] CMD_SLM_PIP_MANIPULATION_BOTTOM_RIGHT =
            { WRITE_BYTE, (byte) 0x87, 0x01, 0x03 };

    // source manipulation
    int[] CMD_SLM_MAIN_SLOT_WRITE = { 0x31 };
    int[] CMD_SLM_MAIN_SLOT_READ = { 0x32 };
    int[] CMD_SLM_WRITE_MAIN_SLOT_NBR_MODE = { 0x33 };
    int[] CMD_SLM_READ_MAIN_SLOT_NBR_MODE = { 0x34 };
    /**
     * Same code as CMD_SLM_ADJUSTMENT_READ_MAIN_SOURCES; changing one without the other splits two
     * names that send the same bytes.
     */
    int[] CMD_SLM_READ_SOURCES_FOR_A_SLOT = { 0x35 };
    int[] CMD_SLM_PIP_SLOT_WRITE = { WRITE_BYTE, (byte) 0x88 };
    int[] CMD_SLM_PIP_SLOT_READ = { READ_BYTE, (byte) 0x88 };

    // P7 Extended commands
    int[] CMD_SLM_P7_TARGET_WHITE_X_READ = { READ_BYTE, (byte) 0x8C };
    int[] CMD_SLM_P7_TARGET_WHITE_Y_READ = { READ_BYTE, (byte) 0x8D };
    int[] CMD_SLM_P7_TARGET_RED_X_READ = { READ_BYTE, (byte) 0x8E };
    int[] CMD_SLM_P7_TARGET_RED_Y_READ = { READ_BYTE, (byte) 0x8F };
    int[] CMD_SLM_P7_TARGET_GREEN_X_READ = { READ_BYTE, (byte) 0x90 };
    int[] CMD_SLM_P7_TARGET_GREEN_Y_READ = { READ_BYTE, (byte) 0x91 };
    int[] CMD_SLM_P7_TARGET_BLUE_X_READ = { READ_BYTE, (byte) 0x92 };
    int[] CMD_SLM_P7_TARGET_BLUE_Y_READ = { READ_BYTE, (byte) 0x93 };

    /**
     * The white target has only read commands; the colour writes reuse the read selectors 0x8E to
     * 0x93.
     */
    int[] CMD_SLM_P7_TARGET_RED_X_WRITE = { WRITE_BYTE, (byte) 0x8E };
    int[] CMD_SLM_P7_TARGET_RED_Y_WRITE = { WRITE_BYTE, (byte) 0x8F };
    int[] CMD_SLM_P7_TARGET_GREEN_X_WRITE = { WRITE_BYTE, (byte) 0x90 };
    int[] CMD_SLM_P7_TARGET_GREEN_Y_WRITE = { WRITE_BYTE, (byte) 0x91 };
    int[] CMD_SLM_P7_TARGET_BLUE_X_WRITE = { WRITE_BYTE, (byte) 0x92 };
    int[] CMD_SLM_P7_TARGET_BLUE_Y_WRITE = { WRITE_BYTE, (byte) 0x93 };

    int[] CMD_SLM_P7_MODE_WRITE = { WRITE_BYTE, (byte) 0x94 };
    int[] CMD_SLM_P7_MODE_READ = { READ_BYTE, (byte) 0x94 };

    // lamp power and file commands
    int[] CMD_SLM_LAMP_POWER_READ = { 0x6C };
    int[] CMD_SLM_LAMP_POWER_WRITE = { (byte) 0xC6 };

    int[] CMD_SLM_FILE_DELETE = { (byte) 0xC1 };
    int[] CMD_SLM_FILE_RENAME = { (byte) 0xC3 };
    /**
     * Several command arrays cast values at or above 0x80 to byte, so they are stored negative and
     * must be masked before sending.
     */
    int[] CMD_SLM_FILE_LOAD = { (byte) 0xBD, (byte) 0x82 };

    int[] CMD_SLM_LAMP_SERIAL_NUMBER_READ = { 0x63 };

}
