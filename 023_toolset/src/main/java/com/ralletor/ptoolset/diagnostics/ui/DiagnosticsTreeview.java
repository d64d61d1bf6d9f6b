package com.ralletor.ptoolset.diagnostics.ui;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * A tree of diagnostics values (temperatures, voltages, ...): each item shows its name and value,
 * with its minimum and maximum as children, in red when it is in error.
 */
public class DiagnosticsTreeview extends JPanel {

    private static final long serialVersionUID = 1L;
    private static final Translator translator = Translator.getInstanceFor(DiagnosticsTreeview.class);
    private static final Color VALUE_COLOR = new Color(0, 159, 0);

    /**
     * The root's id is null, and searchTreeForObject never returns a node for null, so the root is
     * never found by id.
     */
    private final DiagnosticsCustomMutableTreeNode rootNode = new DiagnosticsCustomMutableTreeNode(null, "");
    protected DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
    protected JTree diagnosticsTree = new JTree(treeModel);

    public DiagnosticsTreeview() {
        super(new GridLayout(1, 1));
        setOpaque(false);
        // The root is hidden, so items appear as top-level rows.
        diagnosticsTree.setRootVisible(false);
        diagnosticsTree.setShowsRootHandles(true);
        diagnosticsTree.setCellRenderer(new Renderer());
        add(new JScrollPane(diagnosticsTree));
    }

    public DiagnosticsCustomMutableTreeNode getRootNode() {
        return rootNode;
    }

    /** Creates an item node with the given id, name and value. */
    protected DiagnosticsCustomMutableTreeNode createNode(Object objectID, String objectName, String objectValue) {
        DiagnosticsCustomMutableTreeNode node = new DiagnosticsCustomMutableTreeNode(objectID, objectName);
        node.setValue(objectValue);
        node.setLabelWidth(400);
        node.setColor(VALUE_COLOR);
        return node;
    }

    /** Adds an item for a diagnostics element; its id is the element's offset. */
    public void addItem(DiagnosticsElement element) {
        if (element == null) {
            return;
        }
        // The id is the element's offset, the same id updateTreeView in the actual view looks
        // values up by.
        DiagnosticsCustomMutableTreeNode node = createNode(element.getOffset(), element.getLabel(), "");
        node.setType(element.getType());
        rootNode.add(node);
        // A full reload fires a structure change from the root, which can collapse expanded items.
        reload();
    }

    /** Adds an item with its minimum (null for none). */
    public void addItem(int id, String label, String value, String minimumText) {
        addItem(id, label, value, minimumText, null);
    }

    /** Adds an item with its minimum and maximum (null for none). */
    public void addItem(int id, String label, String value, String minimumText, String maximumText) {
        // With a duplicate id, lookups find only the first such node breadth-first, so later
        // duplicates are never updated.
        rootNode.add(createNode(id, label, value));
        // Only the new row is announced here. setItemMinMax reloads the tree if it adds bound
        // children.
        treeModel.nodesWereInserted(rootNode, new int[] {rootNode.getChildCount() - 1});
        setItemMinMax(id, minimumText, maximumText);
    }

    public void removeItem(int id) {
        DiagnosticsCustomMutableTreeNode node = searchTreeForObject(id);
        if (node != null) {
            node.removeFromParent();
            reload();
        }
    }

    public void setItemValue(int id, String value) {
        DiagnosticsCustomMutableTreeNode node = searchTreeForObject(id);
        if (node != null) {
            node.setValue(value);
            treeModel.nodeChanged(node);
        }
    }

    public void setItemError(int id, boolean error) {
        DiagnosticsCustomMutableTreeNode node = searchTreeForObject(id);
        if (node != null) {
            node.setError(error);
            treeModel.nodeChanged(node);
        }
    }

    /** Sets the minimum and maximum of an item; a null text removes that bound. */
    public void setItemMinMax(int id, String minimumText, String maximumText) {
        DiagnosticsCustomMutableTreeNode node = searchTreeForObject(id);
        if (node == null) {
            return;
        }
        MinValueTreeNode min = null;
        MaxValueTreeNode max = null;
        // Scanning backwards leaves the first bound child of each kind as the one updated.
        for (int i = node.getChildCount() - 1; i >= 0; i--) {
            TreeNode child = node.getChildAt(i);
            if (child instanceof MinValueTreeNode) {
                min = (MinValueTreeNode) child;
            } else if (child instanceof MaxValueTreeNode) {
                max = (MaxValueTreeNode) child;
            }
        }
        boolean structure = false;
        if (minimumText == null && min != null) {
            min.removeFromParent();
            structure = true;
        } else if (minimumText != null) {
            if (min == null) {
                min = new MinValueTreeNode(this, node);
                // The minimum goes first and the maximum last, so the minimum always shows above
                // the maximum.
                node.insert(min, 0);
                structure = true;
            }
            min.setValue(minimumText);
        }
        if (maximumText == null && max != null) {
            max.removeFromParent();
            structure = true;
        } else if (maximumText != null) {
            if (max == null) {
                max = new MaxValueTreeNode(this, node);
                node.add(max);
                structure = true;
            }
            max.setValue(maximumText);
        }
        // Adding or removing children needs a reload; a text change alone only needs a repaint.
        if (structure) {
            reload();
        } else {
            diagnosticsTree.repaint();
        }
    }

    /** @return the minimum (index 0) and maximum (index 1) text of an item, null where it has none */
    public String[] getItemMinMax(int id) {
        // An unknown id gives {null, null}.
        String[] result = new String[2];
        DiagnosticsCustomMutableTreeNode node = searchTreeForObject(id);
        for (int i = 0; node != null && i < node.getChildCount(); i++) {
            TreeNode child = node.getChildAt(i);
            if (child instanceof MinValueTreeNode) {
                result[0] = ((MinValueTreeNode) child).getValue();
            } else if (child instanceof MaxValueTreeNode) {
                result[1] = ((MaxValueTreeNode) child).getValue();
            }
        }
        return result;
    }

    /** @return the node with the given id anywhere in the tree, or null */
    public DiagnosticsCustomMutableTreeNode searchTreeForObject(Object id) {
        if (id == null) {
            return null;
        }
        Enumeration<TreeNode> e = rootNode.breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            TreeNode n = e.nextElement();
            // Ids compare with equals, so an Integer id never matches a Long or a String id.
            if (n instanceof DiagnosticsCustomMutableTreeNode && id.equals(((DiagnosticsCustomMutableTreeNode) n).getID())) {
                return (DiagnosticsCustomMutableTreeNode) n;
            }
        }
        return null;
    }

    public void setUIEnabled(boolean enabled) {
        setEnabled(enabled);
        diagnosticsTree.setEnabled(enabled);
    }

    private void reload() {
        treeModel.reload();
    }

    /** The minimum of an item, shown as its child. */
    public static class MinValueTreeNode extends DiagnosticsCustomMutableTreeNode {
        private static final long serialVersionUID = 1L;

        public MinValueTreeNode(DiagnosticsTreeview tree, DiagnosticsCustomMutableTreeNode parent) {
            // The "min:" prefix keeps this id from ever equalling its parent's id.
            super("min:" + parent.getID(), translator.translate("minimum"));
            setLabelWidth(365);
        }
    }

    /** The maximum of an item, shown as its child. */
    public static class MaxValueTreeNode extends DiagnosticsCustomMutableTreeNode {
        private static final long serialVersionUID = 1L;

        public MaxValueTreeNode(DiagnosticsTreeview tree, DiagnosticsCustomMutableTreeNode parent) {
            super("max:" + parent.getID(), translator.translate("maximum"));
            setLabelWidth(365);
        }
    }

    /** Shows a node as its name and value side by side. */
    private static class Renderer implements TreeCellRenderer {
        private final Font font = new Font("Verdana", Font.BOLD, 12);
        /**
         * The name colour is the default label colour at the time the renderer is created.
         */
        private final Color nameColor = new JLabel().getForeground();

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            final DiagnosticsCustomMutableTreeNode node = value instanceof DiagnosticsCustomMutableTreeNode
                    ? (DiagnosticsCustomMutableTreeNode) value : null;
            // A new panel is built for each cell drawn. Its width is the node's label width, 300
            // for other values.
            JPanel cell = new JPanel(new GridLayout(1, 2, 20, 0)) {
                private static final long serialVersionUID = 1L;

                @Override
                public Dimension getPreferredSize() {
                    return new Dimension(node == null ? 300 : node.getLabelWidth(), super.getPreferredSize().height + 4);
                }
            };
            cell.setOpaque(true);
            JLabel name = new JLabel(node == null ? String.valueOf(value) : node.getName());
            JLabel val = new JLabel(node == null ? "" : node.getValue());
            Color fore = nameColor;
            Color valueFore = node == null ? Color.BLACK : node.getColor();
            Color back = Color.WHITE;
            if (node != null && node.getError()) {
                // Error takes precedence over warning and also greys the background.
                fore = valueFore = Color.RED;
                back = new Color(0xef, 0xef, 0xef);
            } else if (node != null && node.getWarning()) {
                fore = valueFore = Color.ORANGE;
            }
            name.setFont(font);
            val.setFont(font);
            // A disabled tree shows every text in grey, errors included.
            name.setForeground(tree.isEnabled() ? fore : Color.GRAY);
            val.setForeground(tree.isEnabled() ? valueFore : Color.GRAY);
            // The selection colour replaces the error background.
            cell.setBackground(sel ? new Color(0xdd, 0xe8, 0xf6) : back);
            cell.add(name);
            cell.add(val);
            return cell;
        }
    }
}
