package com.ralletor.plugin.projector.rlm;

/**
 * Command codes of the RLM projector plug-in (binary LCD/DLP protocol). The RLM speaks the same
 * codes as its SLM successor: the values are those of SLMConstants.
 */
public interface RLMConstants {

    /** Reads the lamp runtime (4 bytes). */
    int[] CMD_RLM_READ_LAMP_RUN_TIME = { 0x64 };

    /** Writes the lamp power mode: data 1 normal, 0 economic. */
    int[] CMD_RLM_LAMP_POWER_WRITE = { 0xC6 };

    /** Reads the software serial number (Pascal string). */
    int[] CMD_READ_PROJECTOR_SOFTWARE_SERIAL = { 0x60 };

    /** Shutter open and close share one data payload. */
    int[] CMD_RLM_WRITE_SHUTTER_OPEN = { 0x22, 0x42 };
    /**
     * Both shutter codes are sent with CMD_RLM_SHUTTER_OPEN_CLOSE_DATA as their data.
     */
    int[] CMD_RLM_WRITE_SHUTTER_CLOSE = { 0x23, 0x42 };
    int[] CMD_RLM_SHUTTER_OPEN_CLOSE_DATA = { 0x00 };

    /** Writes a test pattern; the data selects it, CLEAR turns it off. */
    int[] CMD_RLM_PATTERN_WRITE = { 0x41 };
    /**
     * Each pattern value below is the data of CMD_RLM_PATTERN_WRITE. CMD_RLM_PATTERN_CLEAR_DATA
     * removes the pattern shown.
     */
    int[] CMD_RLM_PATTERN_HATCH_DATA = { 0x04 };
    int[] CMD_RLM_PATTERN_CHECKERBOARD_DATA = { 0x19 };
    int[] CMD_RLM_PATTERN_COLORBARS_DATA = { 0x1A };
    int[] CMD_RLM_PATTERN_MULTIBURST_DATA = { 0x1B };
    int[] CMD_RLM_PATTERN_OUTLINE_DATA = { 0x1C };
    int[] CMD_RLM_PATTERN_PURITY_DATA = { 0x20 };
    int[] CMD_RLM_PATTERN_CLEAR_DATA = { 0x00 };
}
