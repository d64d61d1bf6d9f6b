/*
 * Maps positions in the device diagnostics buffer to DiagnosticsElement descriptors for the FLM
 * projector. A block of offset constants names each position. DIAGNOSTICS_DATA_MAP pairs each
 * offset with a unit, a dotted key, a type and a translated label, and get scans that table to
 * find the descriptor for one offset. Both the table and the lookup are static, so every caller
 * shares one copy built when the class is initialized.
 */
package com.ralletor.plugin.projector.flm.diagnostics;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsElement;

public class FLMDiagnosticsDataMap {
	/**
	 * Static fields are initialized top to bottom, so this line must stay above
	 * DIAGNOSTICS_DATA_MAP. The translator is then already set when the table's translate calls
	 * run; placed below the table, those calls would find it still null.
	 */
	private static Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);

	/**
	 * Temperature offsets 0 to 7 are consecutive, one position apart, and every table row built
	 * from them uses type 1.
	 */
	public static final int OFFSET_T_DMD_RED = 0;
	public static final int OFFSET_T_DMD_GREEN = 1;
	public static final int OFFSET_T_DMD_BLUE = 2;
	public static final int OFFSET_T_LAMP = 3;
	public static final int OFFSET_T_SMPS = 4;
	public static final int OFFSET_T_AMBIENT = 5;
	public static final int OFFSET_T_PFC_HEATSINK = 6;
	public static final int OFFSET_T_SMPS_HEATSINK = 7;
	/**
	 * From here the voltage and fan speed offsets step by two (8, 10, ... 56), and their rows use
	 * type 2. The odd positions in between (9, 11, ...) have no row, so get returns null for them.
	 */
	public static final int OFFSET_V_FAN_CATHODE = 8;
	public static final int OFFSET_V_FAN_ANODE = 10;
	public static final int OFFSET_V_FAN_ENGINE = 12;
	public static final int OFFSET_V_FAN_COLDMIRROR = 14;
	public static final int OFFSET_V_FAN_MAIN_FILTER = 16;
	public static final int OFFSET_V_FAN_SMPS = 18;
	public static final int OFFSET_V_FAN7 = 20;
	public static final int OFFSET_V_PUMP = 22;
	public static final int OFFSET_V_V30 = 24;
	public static final int OFFSET_V_VTEC = 26;
	public static final int OFFSET_V_VMTR = 28;
	public static final int OFFSET_V_TEC_R = 30;
	public static final int OFFSET_V_TEC_G = 32;
	public static final int OFFSET_V_TEC_B = 34;
	public static final int OFFSET_V_V5 = 36;
	public static final int OFFSET_V_V5_FIB = 38;
	public static final int OFFSET_V_V5_PMP = 40;
	public static final int OFFSET_F_CATHODE = 42;
	public static final int OFFSET_F_ANODE = 44;
	public static final int OFFSET_F_ENGINE = 46;
	public static final int OFFSET_F_COLDMIRROR = 48;
	public static final int OFFSET_F_HEATEXCH = 50;
	public static final int OFFSET_F_MAINS_INPUT = 52;
	public static final int OFFSET_F_SMPS1 = 54;
	public static final int OFFSET_F_SMPS2 = 56;
	/**
	 * Offsets 58 to 66 go back to steps of one and pair with type 1 rows, starting right after the
	 * two-position slot at 56.
	 */
	public static final int OFFSET_T_LIGHTPIPE = 58;
	public static final int OFFSET_T_DMD_FRONT_R = 59;
	public static final int OFFSET_T_DMD_FRONT_G = 60;
	public static final int OFFSET_T_DMD_FRONT_B = 61;
	public static final int OFFSET_T_DMD_BLOCK_FRONT = 62;
	public static final int OFFSET_T_DMD_BLOCK_R = 63;
	public static final int OFFSET_T_DMD_BLOCK_G = 64;
	public static final int OFFSET_T_DMD_BLOCK_B = 65;
	public static final int OFFSET_T_ENGINE = 66;
	/**
	 * The last three step by two again (67, 69, 71), and their rows use unit 2 and type 2, the
	 * same pair as the voltage rows, although their keys begin with temperature.
	 */
	public static final int OFFSET_V_DMD_FRONT_R = 67;
	public static final int OFFSET_V_DMD_FRONT_G = 69;
	public static final int OFFSET_V_DMD_FRONT_B = 71;

	/**
	 * Each row is built once during class initialization, so each description is translated then
	 * and stored as a fixed string. Rows are grouped as temperatures with unit 0, voltages with
	 * unit 2, fan speeds with unit 3, then the later temperature rows and the three front rows.
	 * Every offset appears in exactly one row, so a lookup can never match two. The fan7 row is
	 * the only one whose key is null.
	 */
	public static final DiagnosticsElement[] DIAGNOSTICS_DATA_MAP = {
			// Offset, unit, key, type, description
			new DiagnosticsElement(OFFSET_T_DMD_RED, 0, "temperature.red.dmd",
					1, translator.translate("temp red dmd")),
			new DiagnosticsElement(OFFSET_T_DMD_GREEN, 0, "temperature.green.dmd",
					1, translator.translate("temp green dmd")),
			new DiagnosticsElement(OFFSET_T_DMD_BLUE, 0, "temperature.blue.dmd",
					1, translator.translate("temp blue dmd")),
			new DiagnosticsElement(OFFSET_T_LAMP, 0, "temperature.lamp", 1,
					translator.translate("temp lamp")),
			new DiagnosticsElement(OFFSET_T_SMPS, 0, "temperature.smps", 1,
					translator.translate("temp smps")),
			new DiagnosticsElement(OFFSET_T_AMBIENT, 0, "temperature.ambient",
					1, translator.translate("temp ambient")),
			new DiagnosticsElement(OFFSET_T_PFC_HEATSINK, 0, "temperature.pcf.heatsink",
					1, translator.translate("temp pcf heatsink")),
			new DiagnosticsElement(OFFSET_T_SMPS_HEATSINK, 0, "temperature.smps.heatsink",
					1, translator.translate("temp smps heatsink")),

			new DiagnosticsElement(OFFSET_V_FAN_CATHODE, 2, "voltage.cathode.fan",
					2, translator.translate("volt fan lamp cathode")),
			new DiagnosticsElement(OFFSET_V_FAN_ANODE, 2, "voltage.anode.fan",
					2, translator.translate("volt fan lamp anode")),
			new DiagnosticsElement(OFFSET_V_FAN_ENGINE, 2, "voltage.engine.fan",
					2, translator.translate("volt fan engine")),
			new DiagnosticsElement(OFFSET_V_FAN_COLDMIRROR, 2, "voltage.coldmirror.fan",
					2, translator.translate("volt fan coldmirror")),
			new DiagnosticsElement(OFFSET_V_FAN_MAIN_FILTER, 2, "voltage.mainfilter.fan",
					2, translator.translate("volt fan mainfilter")),
			new DiagnosticsElement(OFFSET_V_FAN_SMPS, 2, "voltage.smps.fan", 2,
					translator.translate("volt fan smps")),
			new DiagnosticsElement(OFFSET_V_FAN7, 2, null, 2,
					translator.translate("volt fan7")),
			new DiagnosticsElement(OFFSET_V_PUMP, 2, "voltage.pump", 2,
					translator.translate("volt pump")),
			new DiagnosticsElement(OFFSET_V_V30, 2, "voltage.30V", 2,
					translator.translate("volt +30v")),
			new DiagnosticsElement(OFFSET_V_VTEC, 2, "voltage.vtec", 2,
					translator.translate("volt +vtec")),
			new DiagnosticsElement(OFFSET_V_VMTR, 2, "voltage.vmtr", 2,
					translator.translate("volt +vmtr")),
			new DiagnosticsElement(OFFSET_V_TEC_R, 2, "voltage.red.tec", 2,
					translator.translate("volt tec red")),
			new DiagnosticsElement(OFFSET_V_TEC_G, 2, "voltage.green.tec", 2,
					translator.translate("volt tec green")),
			new DiagnosticsElement(OFFSET_V_TEC_B, 2, "voltage.blue.tec", 2,
					translator.translate("volt tec blue")),
			new DiagnosticsElement(OFFSET_V_V5, 2, "voltage.5V", 2,
					translator.translate("volt 5v")),
			new DiagnosticsElement(OFFSET_V_V5_FIB, 2, "voltage.5V.fib", 2,
					translator.translate("volt 5v fib")),
			new DiagnosticsElement(OFFSET_V_V5_PMP, 2, "voltage.5V.pmp", 2,
					translator.translate("volt 5v pmp")),

			new DiagnosticsElement(OFFSET_F_CATHODE, 3, "fanspeed.fan.cathode", 2,
					translator.translate("sp fan cathode")),
			new DiagnosticsElement(OFFSET_F_ANODE, 3, "fanspeed.fan.anode", 2,
					translator.translate("sp fan anode")),
			new DiagnosticsElement(OFFSET_F_ENGINE, 3, "fanspeed.fan.engine", 2,
					translator.translate("sp fan engine")),
			new DiagnosticsElement(OFFSET_F_COLDMIRROR, 3, "fanspeed.fan.coldmirror",
					2, translator.translate("sp fan coldmirror")),
			new DiagnosticsElement(OFFSET_F_HEATEXCH, 3, "fanspeed.fan.heatexchange",
					2, translator.translate("sp fan heat exchange")),
			new DiagnosticsElement(OFFSET_F_MAINS_INPUT, 3, "fanspeed.fan.mainsinput",
					2, translator.translate("sp fan mains")),
			new DiagnosticsElement(OFFSET_F_SMPS1, 3, "fanspeed.fan.smps1", 2,
					translator.translate("sp fan smps 1")),
			new DiagnosticsElement(OFFSET_F_SMPS2, 3, "fanspeed.fan.smps2", 2,
					translator.translate("sp fan smps 2")),

			new DiagnosticsElement(OFFSET_T_LIGHTPIPE, 0, "temperature.lightpipe",
					1, translator.translate("temp lightpipe")),
			new DiagnosticsElement(OFFSET_T_DMD_FRONT_R, 0, "temperature.red.front.dmd",
					1, translator.translate("temp front dmd red")),
			new DiagnosticsElement(OFFSET_T_DMD_FRONT_G, 0, "temperature.green.front.dmd",
					1, translator.translate("temp front dmd green")),
			new DiagnosticsElement(OFFSET_T_DMD_FRONT_B, 0, "temperature.blue.front.dmd",
					1, translator.translate("temp front dmd blue")),
			new DiagnosticsElement(OFFSET_T_DMD_BLOCK_FRONT, 0, "temperature.front.block",
					1, translator.translate("temp front dmd block")),
			new DiagnosticsElement(OFFSET_T_DMD_BLOCK_R, 0, "temperature.red.block",
					1, translator.translate("temp dmd block red")),
			new DiagnosticsElement(OFFSET_T_DMD_BLOCK_G, 0, "temperature.green.block",
					1, translator.translate("temp dmd block green")),
			new DiagnosticsElement(OFFSET_T_DMD_BLOCK_B, 0, "temperature.blue.block",
					1, translator.translate("temp dmd block blue")),
			new DiagnosticsElement(OFFSET_T_ENGINE, 0, "temperature.engine.air",
					1, translator.translate("temp engine air")),

			new DiagnosticsElement(OFFSET_V_DMD_FRONT_R, 2, "temperature.red.front.tec",
					2, translator.translate("temp tec front red")),
			new DiagnosticsElement(OFFSET_V_DMD_FRONT_G, 2, "temperature.green.front.tec",
					2, translator.translate("temp tec front green")),
			new DiagnosticsElement(OFFSET_V_DMD_FRONT_B, 2, "temperature.blue.front.tec",
					2, translator.translate("temp tec front blue"))

	};

	/**
	 * Returns the DiagnosticElement for the given offset.
	 * 
	 * @param offset
	 *            the offset in the device diagnostics buffer.
	 * @return the DiagnosticElement for the given offset, or null if none found.
	 */
	public static DiagnosticsElement get(int offset) {
		// Linear scan over the whole table in declaration order; the first row whose offset
		// matches is returned. With the current offsets, get(10) returns the anode fan voltage row
		// and get(9) finds nothing.
		for (DiagnosticsElement e : DIAGNOSTICS_DATA_MAP) {
			if (e.getOffset() == offset) {
				return e;
			}
		}
		// Reached for any offset not in the table, including negative values and anything above
		// 71.
		return null;
	}
}
