/*
 * Lists each diagnostics value once, as a DiagnosticsElement built from its offset, a group code,
 * a dotted key, a count of 1 or 2 and a translated label, and lets callers look an entry up by
 * offset. The offset constants are public alongside the map, but the error, status and reserved
 * offsets have no map entry, so get returns null for them. The array is built once when the class
 * initialises and the same instance is shared by every caller.
 */
package com.ralletor.plugin.projector.xlm.diagnostics;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.xlm.XLMProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsElement;

/**
 * Defines the data map for the diagnostics tab of the XLM projector: the
 * offsets of the diagnostics values in the raw diagnostics data, together
 * with the information needed to interpret them.
 */
public class XLMDiagnosticsDataMap {

    /**
     * Static initialisers run in textual order, so translator must be declared above
     * DIAGNOSTICS_DATA_MAP; placed below it, translator would still be null while the array calls
     * translate.
     */
    private static Translator translator = Translator.getInstanceFor(XLMProjectorPlugin.class);

    /**
     * Offsets 0 to 9 step by one, and their map entries pass 1 as the fourth argument, matching
     * that step.
     */
    public final static int OFFSET_T_TEC_RED = 0;
    public final static int OFFSET_T_TEC_GREEN = 1;
    public final static int OFFSET_T_TEC_BLUE = 2;
    public final static int OFFSET_T_AMBIENT = 3;
    public final static int OFFSET_T_LAMPHOUSE = 4;
    public final static int OFFSET_T_ELCABOX = 5;
    public final static int OFFSET_T_HEATSINK_SMPS1_SEC = 6;
    public final static int OFFSET_T_HEATSINK_SMPS2_SEC = 7;
    public final static int OFFSET_T_RACK = 8;

    public final static int OFFSET_STATUS_TEC = 9;

    /**
     * From 10 to 56 the offsets step by two, for example ++12V at 12 follows ++5V at 10, and every
     * entry built from them passes 2 as the fourth argument.
     */
    public final static int OFFSET_V_pp5V = 10;
    public final static int OFFSET_V_pp12V = 12;
    public final static int OFFSET_V_3_3V = 14;
    public final static int OFFSET_V_5V = 16;
    public final static int OFFSET_V_12V = 18;
    public final static int OFFSET_V_24V = 20;
    public final static int OFFSET_V_12V_D320 = 22;
    public final static int OFFSET_V_TEC = 24;

    public final static int OFFSET_V_FAN0 = 26;
    public final static int OFFSET_V_FAN1 = 28;
    public final static int OFFSET_V_FAN2 = 30;
    public final static int OFFSET_V_FAN3 = 32;

    public final static int OFFSET_F_ELCABOX_1 = 34;
    public final static int OFFSET_F_ELCABOX_2 = 36;
    public final static int OFFSET_F_ELCABOX_3 = 38;
    public final static int OFFSET_F_ELCABOX_4 = 40;

    public final static int OFFSET_F_COLDMIRROR_TOP = 42;
    public final static int OFFSET_F_COLDMIRROR_BOTTOM = 44;
    public final static int OFFSET_F_LIGHTTUBE = 46;
    public final static int OFFSET_F_STARTPULSEGEN = 48;

    public final static int OFFSET_F_LAMP_TOP = 50;
    public final static int OFFSET_F_LAMP_ANODE = 52;
    public final static int OFFSET_F_LAMP_CATHODE = 54;
    public final static int OFFSET_F_SEALING = 56;

    /**
     * The layout returns to steps of one from 58 to 67. No constant names 57, which lies inside
     * the step of two after the sealing fan at 56.
     */
    public final static int OFFSET_T_HEATSINK_PCF = 58;
    public final static int OFFSET_T_HEATSINK_SMPS1_PRI = 59;
    public final static int OFFSET_T_HEATSINK_SMPS2_PRI = 60;
    public final static int OFFSET_SW_AIRFLOW = 61;
    public final static int OFFSET_SW_LAMPHOUSE = 62;
    public final static int OFFSET_SW_TILT = 63;
    public final static int OFFSET_SW_ENGINE_MOUNT = 64;
    public final static int OFFSET_SENSOR_WATERFLOW = 65;
    public final static int OFFSET_SENSOR_WATERLEVEL = 66;
    public final static int OFFSET_RESERVED_1 = 67;

    /**
     * The error offsets step by four (68, 72, 76, 80, 84), ending just before the EFIB status at
     * 88.
     */
    public final static int OFFSET_ERRORS = 68;
    public final static int OFFSET_ERRORS_0 = 72;
    public final static int OFFSET_ERRORS_1 = 76;
    public final static int OFFSET_ERRORS_2 = 80;
    public final static int OFFSET_ERRORS_3 = 84;

    public final static int OFFSET_STATUS_EFIB = 88;

    /**
     * The three formatter statuses sit 16 apart (96, 112, 128), starting 8 after the EFIB status
     * at 88.
     */
    public final static int OFFSET_STATUS_FORMATTER_RED = 96;
    public final static int OFFSET_STATUS_FORMATTER_GREEN = 112;
    public final static int OFFSET_STATUS_FORMATTER_BLUE = 128;

    /**
     * These two lamp error offsets lie far past the rest, at 302 and 303, and like the other error
     * and status offsets they have no map entry.
     */
    public final static int OFFSET_ERRORS_LAMP_RUNTIME = 302; // 0x012e
    public final static int OFFSET_ERRORS_LAMP_POWERSUPPLY = 303;

    /**
     * Entries are listed in ascending offset, and the second argument groups them: 0 for
     * temperatures, 4 for the TEC status, 2 for voltages, 3 for fans, and 5 for switches and
     * sensors. The heatsink temperatures at 58 to 60 come after the fans in the list yet rejoin
     * group 0. Both the dotted key and the translated label are fixed when the class loads.
     */
    public static final DiagnosticsElement[] DIAGNOSTICS_DATA_MAP = new DiagnosticsElement[]{
        //temperatures
        new DiagnosticsElement(OFFSET_T_TEC_RED, 0, "temperature.tec.red", 1, translator.translate("temp red tec")),
        new DiagnosticsElement(OFFSET_T_TEC_GREEN, 0, "temperature.tec.green", 1, translator.translate("temp green tec")),
        new DiagnosticsElement(OFFSET_T_TEC_BLUE, 0, "temperature.tec.blue", 1, translator.translate("temp blue tec")),
        new DiagnosticsElement(OFFSET_T_AMBIENT, 0, "temperature.ambient", 1, translator.translate("temp ambient")),
        new DiagnosticsElement(OFFSET_T_LAMPHOUSE, 0, "temperature.lamphouse", 1, translator.translate("temp lamphouse")),
        new DiagnosticsElement(OFFSET_T_ELCABOX, 0, "temperature.elcabox", 1, translator.translate("temp elcabox")),
        new DiagnosticsElement(OFFSET_T_HEATSINK_SMPS1_SEC, 0, "temperature.heatsink.smps1.sec", 1, translator.translate("temp heatsink smps1 sec")),
        new DiagnosticsElement(OFFSET_T_HEATSINK_SMPS2_SEC, 0, "temperature.heatsink.smps2.sec", 1, translator.translate("temp heatsink smps2 sec")),
        new DiagnosticsElement(OFFSET_T_RACK, 0, "temperature.rack", 1, translator.translate("temp rack")),
        //tec table
        new DiagnosticsElement(OFFSET_STATUS_TEC, 4, "status.tec", 1, translator.translate("status tec")),
        //voltage fan table
        new DiagnosticsElement(OFFSET_V_pp5V, 2, "voltage.++5V", 2, translator.translate("voltage ++5V")),
        new DiagnosticsElement(OFFSET_V_pp12V, 2, "voltage.++12V", 2, translator.translate("voltage ++12V")),
        new DiagnosticsElement(OFFSET_V_3_3V, 2, "voltage.3.3V", 2, translator.translate("voltage 3.3V")),
        new DiagnosticsElement(OFFSET_V_5V, 2, "voltage.5V", 2, translator.translate("voltage 5V")),
        new DiagnosticsElement(OFFSET_V_12V, 2, "voltage.12V", 2, translator.translate("voltage 12V")),
        new DiagnosticsElement(OFFSET_V_24V, 2, "voltage.24V", 2, translator.translate("voltage 24V")),
        new DiagnosticsElement(OFFSET_V_12V_D320, 2, "voltage.12V.d320", 2, translator.translate("voltage 12V D320")),
        new DiagnosticsElement(OFFSET_V_TEC, 2, "voltage.tec", 2, translator.translate("voltage tec")),
        new DiagnosticsElement(OFFSET_V_FAN0, 2, "voltage.fan0", 2, translator.translate("voltage fan0")),
        new DiagnosticsElement(OFFSET_V_FAN1, 2, "voltage.fan1", 2, translator.translate("voltage fan1")),
        new DiagnosticsElement(OFFSET_V_FAN2, 2, "voltage.fan2", 2, translator.translate("voltage fan2")),
        new DiagnosticsElement(OFFSET_V_FAN3, 2, "voltage.fan3", 2, translator.translate("voltage fan3")),
        //fans table
        new DiagnosticsElement(OFFSET_F_ELCABOX_1, 3, "fan.elcabox.1", 2, translator.translate("fan elcabox 1")),
        new DiagnosticsElement(OFFSET_F_ELCABOX_2, 3, "fan.elcabox.2", 2, translator.translate("fan elcabox 2")),
        new DiagnosticsElement(OFFSET_F_ELCABOX_3, 3, "fan.elcabox.3", 2, translator.translate("fan elcabox 3")),
        new DiagnosticsElement(OFFSET_F_ELCABOX_4, 3, "fan.elcabox.4", 2, translator.translate("fan elcabox 4")),
        new DiagnosticsElement(OFFSET_F_COLDMIRROR_TOP, 3, "fan.coldmirror.top", 2, translator.translate("fan coldmirror top")),
        new DiagnosticsElement(OFFSET_F_COLDMIRROR_BOTTOM, 3, "fan.coldmirror.bottom", 2, translator.translate("fan coldmirror bottom")),
        new DiagnosticsElement(OFFSET_F_LIGHTTUBE, 3, "fan.lighttube", 2, translator.translate("fan lighttube")),
        new DiagnosticsElement(OFFSET_F_STARTPULSEGEN, 3, "fan.startpulsegenerator", 2, translator.translate("fan start pulse generator")),
        new DiagnosticsElement(OFFSET_F_LAMP_TOP, 3, "fan.lamp.top", 2, translator.translate("fan lamp top")),
        new DiagnosticsElement(OFFSET_F_LAMP_ANODE, 3, "fan.lamp.anode", 2, translator.translate("fan lamp anode")),
        new DiagnosticsElement(OFFSET_F_LAMP_CATHODE, 3, "fan.lamp.cathode", 2, translator.translate("fan lamp cathode")),
        new DiagnosticsElement(OFFSET_F_SEALING, 3, "fan.sealing", 2, translator.translate("fan sealing")),
        //More temperatures
        new DiagnosticsElement(OFFSET_T_HEATSINK_PCF, 0, "temperature.heatsink.pfc", 1, translator.translate("temp heatsink pfc")),
        new DiagnosticsElement(OFFSET_T_HEATSINK_SMPS1_PRI, 0, "temperature.heatsink.smps1.pri", 1, translator.translate("temp heatsink smps1 pri")),
        new DiagnosticsElement(OFFSET_T_HEATSINK_SMPS2_PRI, 0, "temperature.heatsink.smps2.pri", 1, translator.translate("temp heatsink smps2 pri")),
        //switches and sensors table
        new DiagnosticsElement(OFFSET_SW_AIRFLOW, 5, "switch.airflow", 1, translator.translate("switch airflow")),
        new DiagnosticsElement(OFFSET_SW_LAMPHOUSE, 5, "switch.lamphouse", 1, translator.translate("switch lamphouse")),
        new DiagnosticsElement(OFFSET_SW_TILT, 5, "switch.tilt", 1, translator.translate("switch tilt")),
        new DiagnosticsElement(OFFSET_SW_ENGINE_MOUNT, 5, "switch.engine.mount", 1, translator.translate("switch engine mount")),
        new DiagnosticsElement(OFFSET_SENSOR_WATERFLOW, 5, "sensor.waterflow", 1, translator.translate("sensor waterflow")),
        new DiagnosticsElement(OFFSET_SENSOR_WATERLEVEL, 5, "sensor.waterlevel", 1, translator.translate("sensor waterlevel"))
    };

    /**
     * These positions count from 0 independently of the data offsets above, so
     * DIAGNOSTICS_VALUE_POS 0 and OFFSET_T_TEC_RED 0 are unrelated numbers that happen to
     * coincide.
     */
    public final static int DIAGNOSTICS_VALUE_POS = 0;
    public final static int ERROR_BYTE_POS = 1;
    public final static int LOWER_LIMIT_BIT_POS = 2;
    public final static int HIGHER_LIMIT_BIT_POS = 3;
    public final static int START_MIN_MAX_POS = 4;
    public final static int END_MIN_MAX_POS = 5;

    /**
     * Scans the map from the start and returns the first entry whose offset equals the argument,
     * taking time proportional to the map's length. Only exact start offsets match: get(12)
     * returns the ++12V voltage entry, while get(11), get(68) for the errors and get(302) all
     * return null, so callers must handle null.
     */
    public static DiagnosticsElement get(int offset) {
        for (DiagnosticsElement e : DIAGNOSTICS_DATA_MAP) {
            // Each offset appears in the map only once, so no entry is hidden behind an earlier
            // one with the same offset.
            if (e.getOffset() == offset) {
                return e;
            }
        }
        return null;
    }

}
