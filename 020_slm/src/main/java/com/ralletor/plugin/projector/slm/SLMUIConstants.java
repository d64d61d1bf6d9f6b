package com.ralletor.plugin.projector.slm;

import java.awt.Insets;

/**
 * This interface is used to bundle the constants, which are used in Swing dialogs and Swing panels.
 *
 */
public interface SLMUIConstants
{
    /** The default gap between columns when the layout has multiple columns. */
    int DEFAULT_COLUMN_GAP = 10;

    /** The default gap between rows when the layout has multiple rows. */
    int DEFAULT_ROW_GAP = 5;

    /** Default spacing between rows. */
    Insets DEFAULT_LINESPACING = new Insets(0, 0, DEFAULT_ROW_GAP, DEFAULT_COLUMN_GAP);

    /** This constant offers all zero paddings. */
    Insets NULL_INSETS = new Insets(0, 0, 0, 0);
}
