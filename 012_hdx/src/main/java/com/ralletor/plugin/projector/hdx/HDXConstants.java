/*
 * Holds string constants for the HDX projector plugin on top of the shared HDX series constants:
 * plugin and device-type identifiers, thumbnail icon path, display name, and the model type
 * strings compared against what a projector reports.
 */
package com.ralletor.plugin.projector.hdx;

import com.ralletor.plugin.common.hdx.HDXSeriesConstants;

public interface HDXConstants extends HDXSeriesConstants
{
	String PLUGIN_ID = "plugin.barco.projector.hdx";

	String SUPPORTED_DEVICETYPE_HDX = "barco.hdx";
	String IMAGE_THUMB_HDX = "/icons/hdx_thumb.gif";
	String HDX_PROJECTOR_TYPE = "HDX";
	String HDX_PROJECTOR_NAME = "Barco HDX";
	
	String RETRIEVED_TYPE_HDX = "HDX";
	String RETRIEVED_TYPE_HDX_W12 = "HDX W12";
	String RETRIEVED_TYPE_HDX_W14 = "HDX W14";
	String RETRIEVED_TYPE_HDX_W16 = "HDX W16";
	String RETRIEVED_TYPE_HDX_W18 = "HDX W18";
	String RETRIEVED_TYPE_HDX_FLEX = "HDX FLEX";
	String RETRIEVED_TYPE_HDX_APOLLO_20 = "APOLLO 20";
	String RETRIEVED_TYPE_HDX_WITH_A_SPACE = "HDX ";
}
