package com.ralletor.toolset.core.utils.versioninfo;

import java.awt.event.MouseEvent;

/**
 * Told about clicks on the file nodes of a {@link FileVersionInfoTreePanel}.
 */
public interface FileVersionInfoTreeSelectionListener {

    /**
     * Only file nodes are reported; the event gives position and click count.
     */
    void onNodeLeftClicked(FileVersionInfoNode node, MouseEvent e);

    void onNodeRightClicked(FileVersionInfoNode node, MouseEvent e);
}
