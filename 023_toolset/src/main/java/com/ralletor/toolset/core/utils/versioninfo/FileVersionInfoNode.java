package com.ralletor.toolset.core.utils.versioninfo;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node of one file.
 */
public class FileVersionInfoNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;

    public FileVersionInfoNode(FileVersionInfo info) {
        // allowsChildren is false, so a file node is always a leaf and refuses children.
        super(info, false);
    }

    public FileVersionInfo getVersionInfo() {
        return (FileVersionInfo) getUserObject();
    }
}
