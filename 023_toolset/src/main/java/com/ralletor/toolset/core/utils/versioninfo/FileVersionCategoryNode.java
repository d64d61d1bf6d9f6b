package com.ralletor.toolset.core.utils.versioninfo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node of one category of files. It keeps the nodes of all its files; those of hidden files
 * are not added as children, so a tree does not show them.
 */
public class FileVersionCategoryNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;

    private final List<FileVersionInfoNode> fileVersionNodes = new ArrayList<FileVersionInfoNode>();

    public FileVersionCategoryNode(String category) {
        super(category);
    }

    void addFileVersionNode(FileVersionInfoNode node) {
        // Every file is kept in the list. A hidden one is never added as a child, so it gets no
        // parent and the tree does not show it.
        fileVersionNodes.add(node);
        if (!node.getVersionInfo().isHidden()) {
            add(node);
        }
    }

    /** The nodes of all files of this category, hidden ones included. */
    public List<FileVersionInfoNode> getFileVersionNodes() {
        // The list itself is returned, so changes to it change this node.
        return fileVersionNodes;
    }
}
