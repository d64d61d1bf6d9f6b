/*
 * Groups three enums of constant identifiers: one for voltage readings, one for temperatures and
 * one for fan speeds. The class holds no state or logic, so each constant's ordinal is simply its
 * position in declaration order.
 */
package com.ralletor.plugin.projector.clm.diagnostics.ui;

public class CLMDiagnosticsTreeViewID
{
	public enum Voltages
	{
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
		TEC_R, TEC_G, TEC_B,
		V5,
		V5_FIB,
		V5_PMP,
		TEC_Front_R, TEC_Front_G, TEC_Front_B,
	}

	public enum Temperatures
	{
		Lamp,
		SMPS,
		DMD_R, DMD_G, DMD_B,
		Ambient,
		PFC_HeatSink,
		SMPS_HeatSink,
		LightPipe,
		DMD_Front_R, DMD_Front_G, DMD_Front_B,
		DMD_Block_R, DMD_Block_G, DMD_Block_B,
		DMD_Block_Front,
		EngineAir,
	}

	public enum FanSpeeds
	{
		LampCathode,
		LampAnode,
		Engine,
		ColdMirror,
		HeatExchange,
		MainInput,
		SMPS_1,
		SMPS_2,
	}
}
