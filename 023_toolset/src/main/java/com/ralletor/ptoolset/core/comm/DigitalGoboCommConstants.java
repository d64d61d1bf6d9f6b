package com.ralletor.ptoolset.core.comm;

/**
 * Command codes of the LCD/DLP protocol that digital gobos (group 0x54) and their embedded media
 * players (group 0x55) add. As elsewhere in the protocol, a second byte 0x21 reads a setting and
 * 0x20 writes it. No file of the code names these codes: they are chosen here in that form.
 */
public final class DigitalGoboCommConstants {

    private DigitalGoboCommConstants() {
    }

    /**
     * Each command is the group byte, then the read or write byte, then the item byte.
     */
    private static final int DML = 0x54;
    private static final int EMP = 0x55;
    private static final int READ = 0x21;
    private static final int WRITE = 0x20;

    // ----- digital gobo -----
    public static final int[] CMD_DML_LED_STATUS_READ = {DML, READ, 0x01};
    public static final int[] CMD_DML_LED_STATUS_WRITE = {DML, WRITE, 0x01};
    public static final int[] CMD_READ_DEMO_MODE = {DML, READ, 0x02};
    public static final int[] CMD_WRITE_DEMO_MODE = {DML, WRITE, 0x02};
    public static final int[] CMD_SOURCE_SELECTION_READ = {DML, READ, 0x03};
    public static final int[] CMD_SOURCE_SELECTION_WRITE = {DML, WRITE, 0x03};
    public static final int[] CMD_READ_NO_SOURCE_COLOR = {DML, READ, 0x04};
    public static final int[] CMD_WRITE_NO_SOURCE_COLOR = {DML, WRITE, 0x04};
    /**
     * Items with only a READ constant are read-only and have no write command.
     */
    public static final int[] CMD_READ_DMX_CHART_VERSION = {DML, READ, 0x05};
    public static final int[] CMD_READ_DML_STATUS = {DML, READ, 0x06};

    // ----- embedded media player -----
    public static final int[] CMD_EMP_READ_STATUS = {EMP, READ, 0x01};
    public static final int[] CMD_EMP_READ_SOFTWARE_VERSION = {EMP, READ, 0x02};
    public static final int[] CMD_EMP_READ_IP_ADDRESS = {EMP, READ, 0x03};
    public static final int[] CMD_EMP_WRITE_IP_ADDRESS = {EMP, WRITE, 0x03};
    public static final int[] CMD_EMP_READ_RUNMODE = {EMP, READ, 0x04};
    public static final int[] CMD_EMP_WRITE_RUNMODE = {EMP, WRITE, 0x04};
    public static final int[] CMD_EMP_LOCKING_READ = {EMP, READ, 0x05};
    public static final int[] CMD_EMP_LOCKING_WRITE = {EMP, WRITE, 0x05};
    public static final int[] CMD_EMP_INTERNAL_CLOCK_READ = {EMP, READ, 0x06};
    public static final int[] CMD_EMP_INTERNAL_CLOCK_WRITE = {EMP, WRITE, 0x06};
    public static final int[] CMD_EMP_WRITE_NAME = {EMP, WRITE, 0x07};
    /**
     * These two commands carry no read or write byte: just the group and the action.
     */
    public static final int[] CMD_EMP_RESTORE_FACTORY_DEFAULTS = {EMP, 0x30};
    /** Restarts the player; the data byte (one of the CMD_EMP_REBOOT_PARAM_ values) tells how. */
    public static final int[] CMD_EMP_REBOOT = {EMP, 0x31};
    /**
     * These are data bytes sent with CMD_EMP_REBOOT, not commands of their own.
     */
    public static final int[] CMD_EMP_REBOOT_PARAM_SOFTWARE_RESTART = {0x01};
    public static final int[] CMD_EMP_REBOOT_PARAM_WARM_RESTART = {0x02};
    public static final int[] CMD_EMP_REBOOT_PARAM_TOGGLE_PC_ONOFF = {0x03};
}
