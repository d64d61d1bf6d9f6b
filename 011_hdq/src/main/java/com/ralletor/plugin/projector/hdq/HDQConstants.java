package com.ralletor.plugin.projector.hdq;

import com.ralletor.plugin.common.hdx.HDXSeriesConstants;

/**
 * Constants for the HDQ projector plugin; the shared series constants are inherited from the HDX
 * series interface.
 */
public interface HDQConstants extends HDXSeriesConstants
{
	// Plugin Id
	public static final String PLUGIN_ID = "plugin.barco.projector.hdq";
	
	// Supported Devicetype
	public static final String SUPPORTED_DEVICETYPE_HDQ = "barco.hdq";
	public static final String IMAGE_THUMB_HDQ = "/icons/hdq_thumb.gif";
	
	// HDQ definitions
	public static final String HDQ_PROJECTOR_TYPE = "HDQ";
	public static final String HDQ_PROJECTOR_NAME = "Barco HDQ";
	
	// Direct mapping between the model type and the retrieved type
	public static final String RETRIEVED_TYPE_HDQ = "HDQ";
	/**
	 * The retrieved-type strings are compared against the type reported by the device, so they
	 * must match it exactly.
	 */
	public static final String RETRIEVED_TYPE_HDQ_2K40 = "HDQ 2K40";
	
	// must map to retrieved type
	public static final String RETRIEVED_TYPE_HDQ_FLEX = "HDQ FLEX";
}
