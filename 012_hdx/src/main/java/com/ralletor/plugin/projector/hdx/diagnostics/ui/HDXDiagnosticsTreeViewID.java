/*
 * Groups fixed identifiers for HDX diagnostics readings into three enums: fan speeds, temperatures
 * and voltages.
 */
package com.ralletor.plugin.projector.hdx.diagnostics.ui;

/**
 * Named enums to have nice identifiers.
 *
 */
public class HDXDiagnosticsTreeViewID {

   /**
    * Each enum's ordinal() and values() order follow declaration order, so inserting or reordering
    * constants changes those results for any code that relies on them.
    */
   public enum FanSpeeds {
      LampCathode,
      LampAnode,
      Engine,
      ColdMirror,
      HeatExchange,
      MainInput,
      SMPS_1,
      SMPS_2
   }

   public enum Temperatures {
      Lamp,
      SMPS,
      DMD_R,
      DMD_G,
      DMD_B,
      Ambient,
      PFC_HeatSink,
      SMPS_HeatSink,
      LightPipe,
      DMD_Front_R,
      DMD_Front_G,
      DMD_Front_B,
      DMD_Block_R,
      DMD_Block_G,
      DMD_Block_B,
      DMD_Block_Front,
      EngineAir
   }

   public enum Voltages {
      FanLampCathode,
      FanLampAnode,
      FanEngine,
      FanColdMirrorHeatExchange,
      FanMainFilter,
      FanSMPS,
      Pump,
      V30,
      VTEC,
      VMTR,
      TEC_R,
      TEC_G,
      TEC_B,
      V5,
      V5_FIB,
      V5_PMP,
      TEC_Front_R,
      TEC_Front_G,
      TEC_Front_B
   }
}
