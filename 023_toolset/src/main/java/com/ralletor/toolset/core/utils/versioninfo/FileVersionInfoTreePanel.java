package com.ralletor.toolset.core.utils.versioninfo;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A scrollable tree of file versions.
 */
public class FileVersionInfoTreePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JTree tree = new JTree(new FileVersionsTreeModel());
    /**
     * Copy-on-write lets a listener add listeners while a click is being dispatched.
     */
    private final List<FileVersionInfoTreeSelectionListener> listeners = new CopyOnWriteArrayList<FileVersionInfoTreeSelectionListener>();

    public FileVersionInfoTreePanel() {
        super(new BorderLayout());
        // A row height of 0 lets each row take its renderer's preferred height, here the 20 px
        // labels of the table.
        tree.setRowHeight(0);
        tree.setCellRenderer(new FileVersionInfoTreeCellRenderer());
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                // Clicks on blank space, the root or a category reach no listener.
                if (path == null || !(path.getLastPathComponent() instanceof FileVersionInfoNode)) {
                    return;
                }
                FileVersionInfoNode node = (FileVersionInfoNode) path.getLastPathComponent();
                for (FileVersionInfoTreeSelectionListener l : listeners) {
                    // Other buttons, such as the middle one, are ignored.
                    if (SwingUtilities.isRightMouseButton(e)) {
                        l.onNodeRightClicked(node, e);
                    } else if (SwingUtilities.isLeftMouseButton(e)) {
                        l.onNodeLeftClicked(node, e);
                    }
                }
            }
        });
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    public void setModel(TreeModel model) {
        tree.setModel(model);
    }

    public void setCellRenderer(TreeCellRenderer renderer) {
        tree.setCellRenderer(renderer);
    }

    public void setRootVisible(boolean visible) {
        tree.setRootVisible(visible);
    }

    public void addSelectionListener(FileVersionInfoTreeSelectionListener l) {
        listeners.add(l);
    }

    /** Expands every node of the tree. */
    public void expandAll() {
        // getRowCount grows as rows expand, so the loop also reaches rows just shown and opens the
        // whole tree.
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
    }
}
