package com.ralletor.toolset.core.ui.colordiagram;

/**
 * Listener of a {@link GraphDataObject}.
 */
public interface GraphDataChangeListener {

    /** Points were added to or removed from the data. */
    void graphDataChanged(GraphDataObject data);

    /** The user moved the given point in the graph. */
    void onPositionChanged(DataPoint dataPoint);
}
