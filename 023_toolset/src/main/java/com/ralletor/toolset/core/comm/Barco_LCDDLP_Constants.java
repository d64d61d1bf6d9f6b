package com.ralletor.toolset.core.comm;

/**
 * Command codes of the binary LCD/DLP protocol shared by the projector families. A command is the
 * sequence of bytes that follows the address in a frame (see {@link Barco_LCDDLP_Command}); values
 * above 0x7F may be written signed or unsigned, only the low 8 bits are sent.
 * <p>
 * By convention a second byte 0x21 reads a setting and 0x20 writes it; in the 0x76 (lamp) group a
 * read code has bit 7 set and the matching write code has it cleared.
 */
public interface Barco_LCDDLP_Constants {

    /** Kind of answer a command gives, used by the generic command panels. */
    enum ReturnType {
        None, Bytes, Number, CString, PascalString
    }

    // ----- frame bytes -----
    int START_BYTE = 0xFE;
    int END_BYTE = 0xFF;
    /** Escape byte: 0x80, 0xFE and 0xFF inside a frame are sent as 0x80 followed by 0x00, 0x7E, 0x7F. */
    int ESCAPE_BYTE = 0x80;

    // ----- answers -----
    int[] CMD_ACK = {0x00, 0x06};
    int[] CMD_NACK = {0x00, 0x15};
    /** Reason byte after a NACK telling that the device is in standby. */
    int NACK_REASON_STANDBY = 0x01;
    /** Prefix asking the device to answer with the result of the command: prefix + result byte. */
    int[] CMD_ANSWER_RETURN_RESULT = {0x00, 0x04};
    /** Marker in front of a secured transfer; the device echoes it in the answer. */
    int[] CMD_SECURED = {0x00, 0x03};

    // ----- projector -----
    int[] CMD_READ_PROJECTOR_TYPE_1 = {0x6B};
    int[] CMD_READ_PROJECTOR_SERIAL_NUMBER = {0x6A};
    /** Chosen: no file of the code names this command (0x6C is the SLM's lamp power read). */
    int[] CMD_READ_PROJECTOR_SW_VERSION = {0x6D};
    int[] CMD_READ_PROJECTOR_STATUS = {0x67};
    int[] CMD_READ_PROJECTOR_ON = {0x67, 0x01};
    int[] CMD_READ_PROJECTOR_RUNTIME = {0x61};
    int[] CMD_WRITE_PROJECTOR_ON = {0x65};
    int[] CMD_WRITE_PROJECTOR_OFF = {0x66};
    int[] CMD_READ_ARTICLE_NBR_PROD_DATE = {0x12, 0x41, 0x00, 0x00, 0x00, 0x05, 0x09, 0x09};
    int[] CMD_WRITE_RESTORE_TO_FACTORY = {0x81, 0x04};
    int[] CMD_READ_SHUTTER_OPEN = {0x21, 0x42};
    int[] CMD_WRITE_SHUTTER_OPEN = {0x22, 0x42};
    int[] CMD_WRITE_SHUTTER_CLOSE = {0x23, 0x42};
    int[] CMD_WRITE_TEXT_ON = {0x22, 0x67};
    int[] CMD_WRITE_TEXT_OFF = {0x23, 0x67};
    int[] CMD_WRITE_PATTERN = {0x41, 0xC4};
    int[] CMD_READ_NO_SIGNAL_COLOR = {0x21, 0x7B};
    /** Followed by whether the no signal image is shown (1 byte) and red, green, blue. */
    int[] CMD_WRITE_NO_SIGNAL_COLOR = {0x20, 0x7B};
    int[] CMD_READ_LOCK_TO_INPUT = {0x21, 0xA0};
    int[] CMD_WRITE_LOCK_TO_INPUT = {0x20, 0xA0};
    int[] CMD_READ_SOURCE_TRANSITION_EFFECT = {0x21, 0x9C};
    int[] CMD_WRITE_SOURCE_TRANSITION_EFFECT = {0x20, 0x9C};
    int[] CMD_READ_OPTICAL_DIMMING = {0x21, 0x9B};
    int[] CMD_WRITE_OPTICAL_DIMMING = {0x20, 0x9B};
    int[] CMD_WRITE_PURITY_VALUES = {0x20, 0x9D};
    int[] PRIVATE_CMD_READ_WRITE_P7_PRIM_UNCORRECTED = {0x21, 0x97, 0x04};
    /** The colours shown (the HDX series' individual colour selection), followed by the data bytes. */
    int[] CMD_READ_COLOR_SELECTION = {0x82, 0x01, 0x00, 0x00, 0x26};
    int[] CMD_WRITE_COLOR_SELECTION = {0x82, 0x01, 0x00, 0x00, 0x27};
    int[] CMD_DATA_COLOR_SELECTION = {0x00, 0x01, 0x05, 0x00};
    /**
     * The LAN network settings as one block (DHCP flag, IP address, subnet mask, default gateway),
     * in the form of the WiFi commands (0x11 0x06 / 0x11 0x86). Chosen: no file of the code names
     * this command.
     */
    int[] CMD_READ_NETWORK_SETTINGS = {0x11, 0x01};
    int[] CMD_WRITE_NETWORK_SETTINGS = {0x11, 0x81};

    // ----- lamp -----
    int[] CMD_READ_LAMP_ON = {0x76, 0x9A};
    int[] CMD_WRITE_LAMP_STATUS = {0x76, 0x1A};
    int[] CMD_READ_LAMP_LRT = {0x76, 0x90};
    int[] CMD_READ_LAMP_MAX_LRT = {0x76, 0x89};
    int[] CMD_READ_LAMP_STR = {0x76, 0x8E};
    int[] CMD_READ_LAMP_NOMINAL_POWER = {0x76, 0x94};
    int[] CMD_READ_LAMP_ACTUAL_POWER = {0x76, 0x8F};
    int[] CMD_READ_LAMP_ACTUAL_POWER_LPS = {0x76, 0x8F, 0x00, 0x01};
    int[] CMD_READ_LAMP_INITIAL_LUMENS = {0x76, 0x93};
    int[] CMD_READ_LAMP_ARTICLE_NUMBER = {0x76, 0x84};
    int[] CMD_READ_LAMP_VERSION = {0x76, 0x85};
    int[] CMD_READ_LAMP_SERIAL_NUMBER = {0x76, 0x86};
    int[] CMD_READ_LAMP_OPERATIONMODE = {0x68, 0x41};
    int[] CMD_WRITE_LAMP_OPERATIONMODE = {0x68, 0x40};
    int[] CMD_READ_CLO_STATUS = {0x76, 0x96};
    int[] CMD_WRITE_CLO_STATUS = {0x76, 0x16};
    int[] CMD_READ_CLO_TARGET = {0x76, 0x9E};
    int[] CMD_WRITE_CLO_TARGET = {0x76, 0x1E};
    int[] CMD_READ_CLO_CURRENT = {0x76, 0x9F};

    // ----- input / picture -----
    int[] CMD_INPUT_WRITE_SELECT_INPUT = {0x31};
    int[] CMD_INPUT_READ_SELECT_SLOT = {0x32};
    int[] CMD_INPUT_READ_ACTIVE_FILE = {0xC5};
    int[] CMD_FILE_LOAD = {0xBD, 0x82};
    int[] CMD_FILE_DELETE = {0xC1};
    int[] CMD_READ_CONTRAST = {0x21, 0x01};
    int[] CMD_READ_BRIGHTNESS = {0x21, 0x02};
    int[] CMD_READ_SATURATION = {0x21, 0x03};
    int[] CMD_READ_SHARPNESS = {0x21, 0x05};
    int[] CMD_READ_PHASE = {0x21, 0x06};
    int[] CMD_READ_NOISE_REDUCTION = {0x21, 0x73};
    int[] CMD_INPUT_CONTRAST_AVAILABLE = {0x29, 0x01};
    int[] CMD_INPUT_BRIGHTNESS_AVAILABLE = {0x29, 0x02};
    int[] CMD_INPUT_SATURATION_AVAILABLE = {0x29, 0x03};
    int[] CMD_INPUT_SHARPNESS_AVAILABLE = {0x29, 0x05};
    int[] CMD_INPUT_PHASE_AVAILABLE = {0x29, 0x06};
    int[] CMD_INPUT_NOISEREDUCTION_AVAILABLE = {0x29, 0x73};
    int[] CMD_AUTOADJUST_CONTRAST_BRIGHTNESS = {0x26, 0x01};
    int[] CMD_AUTOADJUST_PHASE = {0x26, 0x06};
    int[] CMD_INPUT_AUTOALIGN_VIEWPORT = {0x26, 0x8E};
    int[] CMD_ASPECTRATIO_READ = {0x21, 0x0B};
    int[] CMD_ASPECTRATIO_WRITE = {0x20, 0x0B};

    // ----- layout -----
    /** Prefix in front of a window number and a command that applies to that layout window. */
    int[] CMD_LAYOUT_WINDOW_PREFIX = {0xC8};
    int[] CMD_READ_WINDOW_SELECTED = {0x21, 0x8A};
    int[] CMD_LAYOUT_READ_INPUTWINDOW = {0x21, 0x8E};
    int[] CMD_LAYOUT_READ_OUTPUTWINDOW = {0x21, 0x8F};
    int[] CMD_LAYOUT_WRITE_OUTPUTWINDOW = {0x20, 0x8F};
    int[] CMD_LAYOUT_READ_OUTPUTWINDOW_BORDER = {0x21, 0x8C};
    int[] CMD_LAYOUT_WRITE_OUTPUTWINDOW_BORDER_ON = {0x22, 0x8C};
    int[] CMD_LAYOUT_WRITE_OUTPUTWINDOW_BORDER_OFF = {0x23, 0x8C};
    int[] CMD_LAYOUT_READ_WINDOW_ENABLED = {0x21, 0x8D};
    int[] CMD_LAYOUT_WRITE_WINDOW_ENABLED = {0x20, 0x8D};
    int[] CMD_LAYOUT_READ_WINDOW_NATIVE = {0x21, 0x8B};
    int[] CMD_LAYOUT_WRITE_WINDOW_NATIVE = {0x20, 0x8B};

    // ----- scenergix -----
    /**
     * The status and the black levels per colour. Chosen: no file of the code names these
     * commands; they follow the 83 00-0B that the code uses (the edge sizes below, the black levels
     * per side 83 04-07 of the CLM and the HDX series, the HDX series' area 83 08-0B).
     */
    int[] CMD_SCENERGIX_STATUS_READ = {0x21, 0x83, 0x0C};
    int[] CMD_SCENERGIX_STATUS_WRITE = {0x20, 0x83, 0x0C};
    int[] CMD_SCENERGIX_BLACK_LEVEL_READ_RED = {0x21, 0x83, 0x0D};
    int[] CMD_SCENERGIX_BLACK_LEVEL_READ_GREEN = {0x21, 0x83, 0x0E};
    int[] CMD_SCENERGIX_BLACK_LEVEL_READ_BLUE = {0x21, 0x83, 0x0F};
    /** The edge sizes: the read twins of the SLM's edge size writes 20 83 00-03 (SLMConstants). */
    int[] CMD_SCENERGIX_SIZE_READ_TOP = {0x21, 0x83, 0x00};
    int[] CMD_SCENERGIX_SIZE_READ_BOTTOM = {0x21, 0x83, 0x01};
    int[] CMD_SCENERGIX_SIZE_READ_LEFT = {0x21, 0x83, 0x02};
    int[] CMD_SCENERGIX_SIZE_READ_RIGHT = {0x21, 0x83, 0x03};
}
