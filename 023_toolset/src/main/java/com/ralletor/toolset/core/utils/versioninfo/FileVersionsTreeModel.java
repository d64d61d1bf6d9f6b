package com.ralletor.toolset.core.utils.versioninfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree of files: a root, a node per category, and under it a node per (not hidden) file.
 */
public class FileVersionsTreeModel extends DefaultTreeModel {

    private static final long serialVersionUID = 1L;

    protected DefaultMutableTreeNode rootNode;
    /** The category nodes by category name, in the order of the files. */
    protected Map<String, FileVersionCategoryNode> categoryNodes = new LinkedHashMap<String, FileVersionCategoryNode>();

    /** An empty tree. */
    public FileVersionsTreeModel() {
        this(null, null);
    }

    /**
     * @param rootNodeLabel the text of the root (null for "Files")
     * @param files the files to show, or null
     */
    public FileVersionsTreeModel(String rootNodeLabel, List<? extends FileVersionInfo> files) {
        super(null);
        rootNode = new DefaultMutableTreeNode(rootNodeLabel == null ? "Files" : rootNodeLabel);
        if (files != null) {
            for (FileVersionInfo file : files) {
                // Files of one category share a node even when not adjacent; the map keeps
                // first-seen order.
                FileVersionCategoryNode catNode = categoryNodes.get(file.getCategory());
                if (catNode == null) {
                    catNode = new FileVersionCategoryNode(file.getCategory());
                    categoryNodes.put(file.getCategory(), catNode);
                }
                catNode.addFileVersionNode(new FileVersionInfoNode(file));
            }
            for (FileVersionCategoryNode catNode : categoryNodes.values()) {
                // A category whose files are all hidden has no children and is left out of the
                // tree, but stays in the map.
                if (catNode.getChildCount() > 0) {
                    rootNode.add(catNode);
                }
            }
        }
        setRoot(rootNode);
    }

    /** Redraws the node of the given file after the file changed. */
    public void fireFileVersionInfoChanged(FileVersionInfo file) {
        for (FileVersionCategoryNode catNode : categoryNodes.values()) {
            for (FileVersionInfoNode node : catNode.getFileVersionNodes()) {
                // Matched by identity, not equals. Hidden nodes have no parent and are never
                // shown, so they are skipped.
                if (node.getVersionInfo() == file && node.getParent() != null) {
                    nodeChanged(node);
                }
            }
        }
    }
}
