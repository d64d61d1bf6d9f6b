/*
 * Declares a class ReadWarpingDataThread that has no fields or methods.
 */
package com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping;

public class ReadWarpingDataThread{
}
