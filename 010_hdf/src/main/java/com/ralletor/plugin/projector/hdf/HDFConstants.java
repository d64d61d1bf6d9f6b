/*
 * Constants for the HDF projector plugin, added on top of the shared HDX series constants: the
 * plugin id, the supported device type, the thumbnail resource, the display type and name, and the
 * device type strings read back from a projector. Several type strings differ only by a space or a
 * suffix.
 */
package com.ralletor.plugin.projector.hdf;

import com.ralletor.plugin.common.hdx.HDXSeriesConstants;

/**
 * HDF constants
 */
public interface HDFConstants extends HDXSeriesConstants {

    public static final String PLUGIN_ID = "plugin.barco.projector.hdf";
    public static final String SUPPORTED_DEVICETYPE_HDF = "barco.hdf";

    // thumbnails
    public static final String IMAGE_THUMB_HDF = "/icons/hdf_thumb.gif";

    public static final String HDF_PROJECTOR_TYPE = "HDF";
    public static final String HDF_PROJECTOR_NAME = "Barco HDF";

    // Retrieved device types
    public static final String RETRIEVED_TYPE_HDF = "HDF";
    /**
     * Compared as plain strings, "HDFW" and "HDF W" are distinct values, so code that checks one
     * spelling does not match the other.
     */
    public static final String RETRIEVED_TYPE_HDFW = "HDFW";
    public static final String RETRIEVED_TYPE_HDFW_WITH_A_SPACE = "HDF W";
    public static final String RETRIEVED_TYPE_HDF_W22 = "HDF W22";
    public static final String RETRIEVED_TYPE_HDF_W26 = "HDF W26";
    public static final String RETRIEVED_TYPE_HDF_FLEX = "HDF FLEX";
    public static final String RETRIEVED_TYPE_HDF_FLEX_W26 = "HDF FLEX 26";
    public static final String RETRIEVED_TYPE_HDF_W30_FLEX = "HDF W30 FLEX";
}
