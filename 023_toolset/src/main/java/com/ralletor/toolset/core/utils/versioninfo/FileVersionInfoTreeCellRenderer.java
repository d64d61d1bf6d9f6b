package com.ralletor.toolset.core.utils.versioninfo;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the file nodes of a version tree as a {@link FileVersionInfoTreeTable}; other nodes
 * (root, categories) as text.
 */
public class FileVersionInfoTreeCellRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    /**
     * One table serves every row. It is only painted, so each call must set all of its state.
     */
    private final FileVersionInfoTreeTable table = new FileVersionInfoTreeTable();

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        if (value instanceof FileVersionInfoNode) {
            return getComponent((FileVersionInfoNode) value, selected, hasFocus);
        }
        return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }

    protected Component getComponent(FileVersionInfoNode node, boolean selected, boolean hasFocus) {
        table.setFileVersionInfo(node.getVersionInfo());
        // Follows the renderer's own selection colours so file rows match the text rows.
        table.setForegound(selected ? getTextSelectionColor() : getTextNonSelectionColor());
        return table;
    }
}
