package com.ralletor.plugin.projector.flm;

import com.ralletor.plugin.common.hdx.HDXSeriesConstants;

/**
 * FLM constants. The FLM speaks the command set of the HDX series (change type, CLO, lens
 * calibration, lens setting for layouts, APA, LCD timeout, scenergix black level, lamp refurb);
 * the no signal image commands are those of the XLM.
 */
public interface FLMConstants extends HDXSeriesConstants {

    public static final int[] CMD_READ_NO_SIGNAL_IMAGE_SUPPORTED = {0x29, 0x7b, 0x01};
    public static final int[] CMD_READ_NO_SIGNAL_IMAGE_ENABLED = {0x21, 0x7b};
    /**
     * (byte) 0xff widens to -1 in an int array, not to 255, so code that needs the byte value has
     * to mask it with 0xff.
     */
    public static final int[] CMD_WRITE_ENABLE_NO_SIGNAL_BLUE_NO_RELOAD = {0x20, 0x7b, 0x01, 0x00, 0x00, (byte) 0xff};
    /** The no-reload command followed by the reload flag. */
    public static final int[] CMD_WRITE_ENABLE_NO_SIGNAL_BLUE_FORCE_RELOAD = {0x20, 0x7b, 0x01, 0x00, 0x00, (byte) 0xff, 0x01};
}
