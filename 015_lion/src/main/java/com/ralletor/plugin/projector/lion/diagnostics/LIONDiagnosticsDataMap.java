/*
 * Static table of the values in the projector's diagnostics data, each given as an offset, a
 * category number, a label key, a size of 1 or 2 and a translated display text.
 * DIAGNOSTICS_DATA_MAP holds 65 entries in ascending offset order: temperatures with category 0
 * and size 1, fan, pump and TEC voltages with category 2, lamp and SMPS input voltages with
 * category 1, and fan and pump speeds with category 3, all of the last three groups with size 2.
 * getDiagnosticsElement finds one entry by offset and getAvailableOffsets lists every offset in
 * table order; both read the same array, built once at class load.
 */
package com.ralletor.plugin.projector.lion.diagnostics;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsElement;

/**
 * LIONDiagnosticsDataMapping.
 * 
 * 
 */
public class LIONDiagnosticsDataMap {
   /**
    * Must stay declared above DIAGNOSTICS_DATA_MAP: static fields are initialised in textual order
    * and building the array calls translate on this field, so moving it below would leave it null
    * at that moment and class loading would fail with a NullPointerException. Because translation
    * runs during that one-time initialisation, every display text stored in the table is fixed in
    * the language active when the class first loads; later language changes do not reach those
    * stored texts.
    */
   private static Translator translator = Translator.getInstanceFor(LIONProjectorPlugin.class);

   /** The temperature_dmd offset is 0. */
   public static final int OFFSET_T_DMD = 0;
   /** The temperature_ambient offset is 1. */
   public static final int OFFSET_T_AMBIENT = 1;
   /** The temperature_tec offset is 2. */
   public static final int OFFSET_T_TEC = 2;
   /** The temperature_lamp_1 offset is 3. */
   public static final int OFFSET_T_LAMP1 = 3;
   /** The temperature_lamp_2 offset is 4. */
   public static final int OFFSET_T_LAMP2 = 4;
   /** The temperature_lamp_3 offset is 5. */
   public static final int OFFSET_T_LAMP3 = 5;
   /** The temperature_lamp_4 offset is 6. */
   public static final int OFFSET_T_LAMP4 = 6;
   /** The temperature_lps_1 offset is 7. */
   public static final int OFFSET_T_LPS1 = 7;
   /** The temperature_lps_2 offset is 8. */
   public static final int OFFSET_T_LPS2 = 8;
   /** The temperature_lps_3 offset is 9. */
   public static final int OFFSET_T_LPS3 = 9;
   /** The temperature_lps_4 offset is 10. */
   public static final int OFFSET_T_LPS4 = 10;
   /** The reserved offset is 11. */
   public static final int OFFSET_T_RESERVED_1 = 11;
   /** The reserved offset is 12. */
   public static final int OFFSET_T_RESERVED_2 = 12;
   /** The temperature_fiber offset is 14. */
   public static final int OFFSET_T_FIB = 14;
   /** The temperature_pump offset is 15. */
   public static final int OFFSET_T_PMP = 15;
   /** The voltage_fan_radiator_a offset is 16. */
   public static final int OFFSET_V_FAN_RADIATOR_A = 16;
   /** The voltage_fan_radiator_b offset is 18. */
   public static final int OFFSET_V_FAN_RADIATOR_B = 18;
   /** The voltage_fan_outlet_a offset is 20. */
   public static final int OFFSET_V_FAN_OUTLET_A = 20;
   /** The voltage_fan_outlet_b offset is 22. */
   public static final int OFFSET_V_FAN_OUTLET_B = 22;
   /** The voltage_fan_powersupply_a offset is 24. */
   public static final int OFFSET_V_FAN_POWERSUPPLY_A = 24;
   /** The voltage_fan_powersupply_b offset is 26. */
   public static final int OFFSET_V_FAN_POWERSUPPLY_B = 26;
   /** The voltage_fan_lps_a offset is 28. */
   public static final int OFFSET_V_FAN_LPS_A = 28;
   /** The voltage_fan_lps_b offset is 30. */
   public static final int OFFSET_V_FAN_LPS_B = 30;
   /** The voltage_fan_inlet_a offset is 32. */
   public static final int OFFSET_V_FAN_INLET_A = 32;
   /** The voltage_fan_inlet_b offset is 34. */
   public static final int OFFSET_V_FAN_INLET_B = 34;
   /** The voltage_fan_lamp1_back offset is 36. */
   public static final int OFFSET_V_FAN_LAMP1_BACK = 36;
   /** The voltage_fan_lamp2_back offset is 38. */
   public static final int OFFSET_V_FAN_LAMP2_BACK = 38;
   /** The voltage_fan_lamp3_back offset is 40. */
   public static final int OFFSET_V_FAN_LAMP3_BACK = 40;
   /** The voltage_fan_lamp4_back offset is 42. */
   public static final int OFFSET_V_FAN_LAMP4_BACK = 42;
   /** The voltage_fan_prism offset is 44. */
   public static final int OFFSET_V_FAN_PRISM = 44;
   /** The voltage_fan_colorwheel offset is 46. */
   public static final int OFFSET_V_FAN_COLORWHEEL = 46;
   /** The voltage_fan_lamp1_front offset is 48. */
   public static final int OFFSET_V_FAN_LAMP1_FRONT = 48;
   /** The voltage_fan_lamp2_front offset is 50. */
   public static final int OFFSET_V_FAN_LAMP2_FRONT = 50;
   /** The voltage_fan_lamp3_front offset is 52. */
   public static final int OFFSET_V_FAN_LAMP3_FRONT = 52;
   /** The voltage_fan_lamp4_front offset is 54. */
   public static final int OFFSET_V_FAN_LAMP4_FRONT = 54;
   /** The voltage_fan_21 offset is 56. */
   public static final int OFFSET_V_FAN_21 = 56;
   /** The voltage_fan_22 offset is 58. */
   public static final int OFFSET_V_FAN_22 = 58;
   /** The voltage_pump offset is 60. */
   public static final int OFFSET_V_PUMP = 60;
   /** The voltage_tec offset is 62. */
   public static final int OFFSET_V_TEC = 62;
   /** The voltage_lamp_1 offset is 64. */
   public static final int OFFSET_V_LAMP1 = 64;
   /** The voltage_lamp_2 offset is 66. */
   public static final int OFFSET_V_LAMP2 = 66;
   /** The voltage_lamp_3 offset is 68. */
   public static final int OFFSET_V_LAMP3 = 68;
   /** The voltage_lamp_4 offset is 70. */
   public static final int OFFSET_V_LAMP4 = 70;
   /** The voltage_smps_input offset is 74. */
   public static final int OFFSET_V_SMPS_INPUT = 74;
   /** The unused offset is 76. */
   public static final int OFFSET_V_UNUSED3 = 76;
   /** The unused offset is 78. */
   public static final int OFFSET_V_UNUSED4 = 78;
   /** The fan_speed_radiator_a offset is 80. */
   public static final int OFFSET_F_RADIATOR_A = 80;
   /** The fan_speed_radiator_b offset is 82. */
   public static final int OFFSET_F_RADIATOR_B = 82;
   /** The fan_speed_outlet_a offset is 84. */
   public static final int OFFSET_F_OUTLET_A = 84;
   /** The fan_speed_outlet_b offset is 86. */
   public static final int OFFSET_F_OUTLET_B = 86;
   /** The fan_speed_powersupply_a offset is 88. */
   public static final int OFFSET_F_POWERSUPPLY_A = 88;
   /** The fan_speed_powersupply_b offset is 90. */
   public static final int OFFSET_F_POWERSUPPLY_B = 90;
   /** The fan_speed_lps_a offset is 92. */
   public static final int OFFSET_F_LPS_A = 92;
   /** The fan_speed_lps_b offset is 94. */
   public static final int OFFSET_F_LPS_B = 94;
   /** The fan_speed_inlet_a offset is 96. */
   public static final int OFFSET_F_INLET_A = 96;
   /** The fan_speed_inlet_b offset is 98. */
   public static final int OFFSET_F_INLET_B = 98;
   /** The fan_speed_lamp1_back offset is 100. */
   public static final int OFFSET_F_LAMP1_BACK = 100;
   /** The fan_speed_lamp2_back offset is 102. */
   public static final int OFFSET_F_LAMP2_BACK = 102;
   /** The fan_speed_lamp3_back offset is 104. */
   public static final int OFFSET_F_LAMP3_BACK = 104;
   /** The fan_speed_lamp4_back offset is 106. */
   public static final int OFFSET_F_LAMP4_BACK = 106;
   /** The fan_speed_prism offset is 108. */
   public static final int OFFSET_F_PRISM = 108;
   /** The fan_speed_optics offset is 110. */
   public static final int OFFSET_F_OPTICS = 110;
   /** The fan_speed_lamp1_front offset is 112. */
   public static final int OFFSET_F_LAMP1_FRONT = 112;
   /** The fan_speed_lamp2_front offset is 114. */
   public static final int OFFSET_F_LAMP2_FRONT = 114;
   /** The fan_speed_lamp3_front offset is 116. */
   public static final int OFFSET_F_LAMP3_FRONT = 116;
   /** The fan_speed_lamp4_front offset is 118. */
   public static final int OFFSET_F_LAMP4_FRONT = 118;
   /** The fan_speed_fan21 offset is 120. */
   public static final int OFFSET_F_FAN21 = 120;
   /** The fan_speed_fan22 offset is 122. */
   public static final int OFFSET_F_FAN22 = 122;
   /** The pump_speed offset is 124. */
   public static final int OFFSET_PUMPSPEED = 124;
   /** The max offset is 126. */
   public static final int OFFSET_MAX = 126;

   /**
    *  MAPPING BETWEEN OFFSET NUMBERS & RELATED NAMES + CATEGORIES.
    *
    *  Parameters are as following:
    *  - Offset: The number of the 'offset'.
    *  - Category: The id/category the 'offset' is related to.
    *  - ID: A label that can be used to refer to specific 'offsets', independent of line-number. However, it can also be internationalized into different languages.
    *  - offset size: The size of the 'offset': Value = 1 -> LBS & Value = 2 -> LBS+MSB.
    */
   public final static DiagnosticsElement[] DIAGNOSTICS_DATA_MAP = {
         new DiagnosticsElement(OFFSET_T_DMD,
                                0,
                                "temperature.dmd",
                                1, // only LBS need to read
                                translator.translate("temperature.dmd")),
         new DiagnosticsElement(OFFSET_T_AMBIENT,
                                0,
                                "temperature.ambient",
                                1,
                                translator.translate("temperature.ambient")),
         new DiagnosticsElement(OFFSET_T_TEC,
                                0,
                                "temperature.tec",
                                1,
                                translator.translate("temperature.tec")),
         new DiagnosticsElement(OFFSET_T_LAMP1,
                                0,
                                "temperature.lamp1",
                                1,
                                translator.translate("temperature.lamp1")),
         new DiagnosticsElement(OFFSET_T_LAMP2,
                                0,
                                "temperature.lamp2",
                                1,
                                translator.translate("temperature.lamp2")),
         new DiagnosticsElement(OFFSET_T_LAMP3,
                                0,
                                "temperature.lamp3",
                                1,
                                translator.translate("temperature.lamp3")),
         new DiagnosticsElement(OFFSET_T_LAMP4,
                                0,
                                "temperature.lamp4",
                                1,
                                translator.translate("temperature.lamp4")),
         new DiagnosticsElement(OFFSET_T_LPS1,
                                0,
                                "temperature.LPS1",
                                1,
                                translator.translate("temperature.LPS1")),
         new DiagnosticsElement(OFFSET_T_LPS2,
                                0,
                                "temperature.LPS2",
                                1,
                                translator.translate("temperature.LPS2")),
         new DiagnosticsElement(OFFSET_T_LPS3,
                                0,
                                "temperature.LPS3",
                                1,
                                translator.translate("temperature.LPS3")),
         new DiagnosticsElement(OFFSET_T_LPS4,
                                0,
                                "temperature.LPS4",
                                1,
                                translator.translate("temperature.LPS4")),
         new DiagnosticsElement(OFFSET_T_FIB,
                                0,
                                "temperature.fib",
                                1,
                                translator.translate("temperature.fib")),
         new DiagnosticsElement(OFFSET_T_PMP,
                                0,
                                "temperature.pmp",
                                1,
                                translator.translate("temperature.pmp")),
         // Voltages
         new DiagnosticsElement(OFFSET_V_FAN_RADIATOR_A,
                                2,
                                "voltage.fan.radiator.a",
                                2, // LBS + MSB need to read
                                translator.translate("voltage.fan.radiator.a")),
         new DiagnosticsElement(OFFSET_V_FAN_RADIATOR_B,
                                2,
                                "voltage.fan.radiator.b",
                                2,
                                translator.translate("voltage.fan.radiator.b")),
         new DiagnosticsElement(OFFSET_V_FAN_OUTLET_A,
                                2,
                                "voltage.fan.airoutlet.a",
                                2,
                                translator.translate("voltage.fan.airoutlet")),
         new DiagnosticsElement(OFFSET_V_FAN_OUTLET_B,
                                2,
                                "voltage.fan.airoutlet.b",
                                2,
                                translator.translate("voltage.fan.airoutlet")),
         new DiagnosticsElement(OFFSET_V_FAN_POWERSUPPLY_A,
                                2,
                                "voltage.fan.powersupply.a",
                                2,
                                translator.translate("voltage.fan.powersupply.a")),
         new DiagnosticsElement(OFFSET_V_FAN_POWERSUPPLY_B,
                                2,
                                "voltage.fan.powersupply.b",
                                2,
                                translator.translate("voltage.fan.powersupply.b")),
         new DiagnosticsElement(OFFSET_V_FAN_LPS_A,
                                2,
                                "voltage.fan.lps.a",
                                2,
                                translator.translate("voltage.fan.lps.a")),
         new DiagnosticsElement(OFFSET_V_FAN_LPS_B,
                                2,
                                "voltage.fan.lps.b",
                                2,
                                translator.translate("voltage.fan.lps.b")),
         new DiagnosticsElement(OFFSET_V_FAN_INLET_A,
                                2,
                                "voltage.fan.airinlet.a",
                                2,
                                translator.translate("voltage.fan.airinlet.a")),
         new DiagnosticsElement(OFFSET_V_FAN_INLET_B,
                                2,
                                "voltage.fan.airinlet.b",
                                2,
                                translator.translate("voltage.fan.airinlet.b")),
         new DiagnosticsElement(OFFSET_V_FAN_LAMP1_BACK,
                                2,
                                "voltage.fan.lamp1.back",
                                2,
                                translator.translate("voltage.fan.lamp1.back")),
         new DiagnosticsElement(OFFSET_V_FAN_LAMP2_BACK,
                                2,
                                "voltage.fan.lamp2.back",
                                2,
                                translator.translate("voltage.fan.lamp2.back")),
         new DiagnosticsElement(OFFSET_V_FAN_LAMP3_BACK,
                                2,
                                "voltage.fan.lamp3.back",
                                2,
                                translator.translate("voltage.fan.lamp3.back")),
         new DiagnosticsElement(OFFSET_V_FAN_LAMP4_BACK,
                                2,
                                "voltage.fan.lamp4.back",
                                2,
                                translator.translate("voltage.fan.lamp4.back")),
         new DiagnosticsElement(OFFSET_V_FAN_PRISM,
                                2,
                                "voltage.fan.prism",
                                2,
                                translator.translate("voltage.fan.prism")),
         new DiagnosticsElement(OFFSET_V_FAN_COLORWHEEL,
                                2,
                                "voltage.fan.colorwheel",
                                2,
                                translator.translate("voltage.fan.colorwheel")),
         new DiagnosticsElement(OFFSET_V_FAN_LAMP1_FRONT,
                                2,
                                "voltage.fan.lamp1.front",
                                2,
                                translator.translate("voltage.fan.lamp1.front")),
         new DiagnosticsElement(OFFSET_V_FAN_LAMP2_FRONT,
                                2,
                                "voltage.fan.lamp2.front",
                                2,
                                translator.translate("voltage.fan.lamp2.front")),
         new DiagnosticsElement(OFFSET_V_FAN_LAMP3_FRONT,
                                2,
                                "voltage.fan.lamp3.front",
                                2,
                                translator.translate("voltage.fan.lamp3.front")),
         new DiagnosticsElement(OFFSET_V_FAN_LAMP4_FRONT,
                                2,
                                "voltage.fan.lamp4.front",
                                2,
                                translator.translate("voltage.fan.lamp4.front")),
         new DiagnosticsElement(OFFSET_V_FAN_21,
                                2,
                                " voltage.fan21",
                                2,
                                translator.translate("voltage.fan21")),
         new DiagnosticsElement(OFFSET_V_FAN_22,
                                2,
                                "voltage.fan22",
                                2,
                                translator.translate("voltage.fan22")),
         new DiagnosticsElement(OFFSET_V_PUMP,
                                2,
                                "voltage.pump",
                                2,
                                translator.translate("voltage.pump")),
         new DiagnosticsElement(OFFSET_V_TEC,
                                2,
                                "voltage.tec",
                                2,
                                translator.translate("voltage.tec")),
         new DiagnosticsElement(OFFSET_V_LAMP1,
                                1,
                                "voltage.lamp1",
                                2,
                                translator.translate("voltage.lamp1")),
         new DiagnosticsElement(OFFSET_V_LAMP2,
                                1,
                                "voltage.lamp2",
                                2,
                                translator.translate("voltage.lamp2")),
         new DiagnosticsElement(OFFSET_V_LAMP3,
                                1,
                                "voltage.lamp3",
                                2,
                                translator.translate("voltage.lamp3")),
         new DiagnosticsElement(OFFSET_V_LAMP4,
                                1,
                                "voltage.lamp4",
                                2,
                                translator.translate("voltage.lamp4")),
         new DiagnosticsElement(OFFSET_V_SMPS_INPUT,
                                1,
                                "voltage.smps.input",
                                2,
                                translator.translate("voltage.smps.input")),
         // Fan Speeds
         new DiagnosticsElement(OFFSET_F_RADIATOR_A,
                                3,
                                "fanspeed.radiator.a",
                                2, // LBS + MSB need to read
                                translator.translate("fanspeed.radiator.a")),
         new DiagnosticsElement(OFFSET_F_RADIATOR_B,
                                3,
                                "fanspeed.radiator.b",
                                2,
                                translator.translate("fanspeed.radiator.b")),
         new DiagnosticsElement(OFFSET_F_OUTLET_A,
                                3,
                                "fanspeed.outlet.a",
                                2,
                                translator.translate("fanspeed.outlet")),
         new DiagnosticsElement(OFFSET_F_OUTLET_B,
                                3,
                                "fanspeed.outlet.b",
                                2,
                                translator.translate("fanspeed.outlet")),
         new DiagnosticsElement(OFFSET_F_POWERSUPPLY_A,
                                3,
                                "fanspeed.powersupply.a",
                                2,
                                translator.translate("fanspeed.powersuppply.a")),
         new DiagnosticsElement(OFFSET_F_POWERSUPPLY_B,
                                3,
                                "fanspeed.powersupply.b",
                                2,
                                translator.translate("fanspeed.powersuppply.b")),
         new DiagnosticsElement(OFFSET_F_LPS_A,
                                3,
                                "fanspeed.lps.a",
                                2,
                                translator.translate("fanspeed.lps.a")),
         new DiagnosticsElement(OFFSET_F_LPS_B,
                                3,
                                "fanspeed.lps.b",
                                2,
                                translator.translate("fanspeed.lps.b")),
         new DiagnosticsElement(OFFSET_F_INLET_A,
                                3,
                                "fanspeed.inlet.a",
                                2,
                                translator.translate("fanspeed.inlet.a")),
         new DiagnosticsElement(OFFSET_F_INLET_B,
                                3,
                                "fanspeed.inlet.b",
                                2,
                                translator.translate("fanspeed.inlet.b")),
         new DiagnosticsElement(OFFSET_F_LAMP1_BACK,
                                3,
                                "fanspeed.lamp1.back",
                                2,
                                translator.translate("fanspeed.lamp1.back")),
         new DiagnosticsElement(OFFSET_F_LAMP2_BACK,
                                3,
                                "fanspeed.lamp2.back",
                                2,
                                translator.translate("fanspeed.lamp2.back")),
         new DiagnosticsElement(OFFSET_F_LAMP3_BACK,
                                3,
                                "fanspeed.lamp3.back",
                                2,
                                translator.translate("fanspeed.lamp3.back")),
         new DiagnosticsElement(OFFSET_F_LAMP4_BACK,
                                3,
                                "fanspeed.lamp4.back",
                                2,
                                translator.translate("fanspeed.lamp4.back")),
         new DiagnosticsElement(OFFSET_F_PRISM,
                                3,
                                "fanspeed.prism",
                                2,
                                translator.translate("fanspeed.prism")),
         new DiagnosticsElement(OFFSET_F_OPTICS,
                                3,
                                "fanspeed.optics",
                                2,
                                translator.translate("fanspeed.optics")),
         new DiagnosticsElement(OFFSET_F_LAMP1_FRONT,
                                3,
                                "fanspeed.lamp1.front",
                                2,
                                translator.translate("fanspeed.lamp1.front")),
         new DiagnosticsElement(OFFSET_F_LAMP2_FRONT,
                                3,
                                "fanspeed.lamp2.front",
                                2,
                                translator.translate("fanspeed.lamp2.front")),
         new DiagnosticsElement(OFFSET_F_LAMP3_FRONT,
                                3,
                                "fanspeed.lamp3.front",
                                2,
                                translator.translate("fanspeed.lamp3.front")),
         new DiagnosticsElement(OFFSET_F_LAMP4_FRONT,
                                3,
                                "fanspeed.lamp4.front",
                                2,
                                translator.translate("fanspeed.lamp4.front")),
         new DiagnosticsElement(OFFSET_F_FAN21,
                                3,
                                "fanspeed.fan21",
                                2,
                                translator.translate("fanspeed.fan21")),
         new DiagnosticsElement(OFFSET_F_FAN22,
                                3,
                                "fanspeed.fan22",
                                2,
                                translator.translate("fanspeed.fan22")),
         new DiagnosticsElement(OFFSET_PUMPSPEED,
                                3,
                                "pumpspeed",
                                2,
                                translator.translate("pumpspeed"))

   };

   /**
    * Get the diagnostics elementwhich is attached to the given 'name' (= attribute = offset).
    *
    * @param offset The offset / atrribute that must be searched for.
    * @return The element found that belongs to the given 'offset'.
    */
   public static DiagnosticsElement getDiagnosticsElement(int offset) {
      // Linear scan over all 65 entries in declaration order, so one lookup makes up to 65
      // comparisons. Size 1 entries are the temperatures at offsets 0 to 10, 14 and 15, one
      // position each; every size 2 entry starts at an even offset two past the one before, for
      // example radiator fan voltage A at 16 and B at 18, so each covers its own offset and the
      // next one.
      for (DiagnosticsElement diagnosticsElement : DIAGNOSTICS_DATA_MAP) {
         // Only an entry's starting offset matches. Asking for 17 finds nothing, even though the
         // radiator fan voltage A entry at 16 has size 2 and so also spans 17; a caller holding a
         // position inside a two-byte value must pass its start. All offsets in the table are
         // distinct, so at most one entry can match and the scan order does not change the result.
         if (diagnosticsElement.getOffset() == offset) {
            // The table's own element object is returned rather than a new one, so every caller
            // asking for the same offset receives the same instance the array holds. Example:
            // getDiagnosticsElement(OFFSET_V_LAMP1), that is 64, stops at index 37 and returns the
            // lamp 1 voltage entry with category 1, size 2 and key voltage.lamp1.
            return diagnosticsElement;
         }
      }
      // Reached for any offset without an entry, so callers must handle null. This covers the
      // constants declared above but absent from the table, namely OFFSET_T_RESERVED_1 (11),
      // OFFSET_T_RESERVED_2 (12), OFFSET_V_UNUSED3 (76), OFFSET_V_UNUSED4 (78) and OFFSET_MAX
      // (126); values with no constant, such as 13 or 72; the second position of any two-byte
      // entry, such as 17; and negative numbers. OFFSET_MAX equals one past the last entry, pump
      // speed at 124 with size 2.
      return null;
   }

   /**
    * Return all available offsets.
    *
    * @return Offsets.
    */
   public static int[] getAvailableOffsets() {
      // The result has one slot per table entry, 65 in all, and a new array is made on every call,
      // so writing into it changes neither DIAGNOSTICS_DATA_MAP nor what later calls return.
      // Offsets without an entry, such as 11, 12, 76 and 78, never appear, so this list, not the
      // set of OFFSET constants, is exactly what getDiagnosticsElement resolves to a non-null
      // element.
      int[] offsets = new int[DIAGNOSTICS_DATA_MAP.length];
      // Index i of the result matches index i of the table, so a caller can pair an offset with
      // DIAGNOSTICS_DATA_MAP[i] without a second lookup.
      for (int i = 0; i < DIAGNOSTICS_DATA_MAP.length; i++) {
         // Worked values: index 0 gives 0 (DMD temperature), index 12 gives 15 (pump temperature),
         // index 13 gives 16 (radiator fan voltage A), index 41 gives 74 (SMPS input voltage),
         // index 42 gives 80 (radiator fan speed A) and index 64 gives 124 (pump speed).
         offsets[i] = DIAGNOSTICS_DATA_MAP[i].getOffset();
      }
      // The values come out strictly ascending from 0 to 124, with jumps such as 10 to 14 and 70
      // to 74, only because the table is written in offset order; an entry inserted out of order
      // would keep the length right but break that ordering for any caller that relies on it.
      return offsets;
   }
}
