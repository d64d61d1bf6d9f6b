/*
 * Callback contract for alignment editors: changedAlignmentValues receives a VIA_* source constant
 * plus four margins, and showPopup receives a position.
 */
package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.alignment;

public interface AlignmentListener {

    public static final int VIA_VISUAL_COMPONENT = 0;
    public static final int VIA_VISUAL_COMPONENT_BLACK = 1;
    public static final int VIA_SPINNER_COMPONENT = 10;
    public static final int VIA_SPINNER_COMPONENT_WHITE = 11;
    public static final int VIA_SPINNER_COMPONENT_BLACK = 12;

    public void changedAlignmentValues(int alignmentType, int left, int right, int top, int bottom);

    public void showPopup(int x, int y);
}
