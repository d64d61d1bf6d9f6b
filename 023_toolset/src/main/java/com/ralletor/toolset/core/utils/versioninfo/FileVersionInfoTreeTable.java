package com.ralletor.toolset.core.utils.versioninfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One row of a version tree: the columns of a file (by default its name and current version).
 * Subclasses choose other columns through {@link #getColumnCount()}, {@link #createTable()} and
 * {@link #getValueAt(int)}.
 */
public class FileVersionInfoTreeTable extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The file shown. */
    protected FileVersionInfo fileVersionInfo;
    /** The component of each column, by column index; JLabels get the column value as text. */
    protected Map<Integer, JComponent> components;

    public FileVersionInfoTreeTable() {
        setOpaque(false);
        // Runs from the constructor, so an override sees subclass fields still unset:
        // getColumnCount and getFixedWidth must not depend on them.
        createTable();
    }

    protected int getColumnCount() {
        return 2;
    }

    /** The width of the first (name) column, or -1 for its natural width. */
    protected int getFixedWidth() {
        return 300;
    }

    /** Creates the column components, fills {@link #components} and lays them out. */
    protected void createTable() {
        setLayout(new GridBagLayout());
        components = new HashMap<>(getColumnCount());
        for (int col = 0; col < getColumnCount(); col++) {
            JLabel label = new JLabel();
            // A width of 0 or less leaves the name column at its natural width; the height is
            // always 20 px.
            if (col == 0 && getFixedWidth() > 0) {
                label.setPreferredSize(new Dimension(getFixedWidth(), 20));
            }
            components.put(col, label);
            // The name cell takes all spare width; every later column keeps a 10 px gap on its
            // left.
            add(label, new GridBagConstraints(col, 0, 1, 1, col == 0 ? 1.0 : 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, col == 0 ? 0 : 10, 0, 0), 0, 0));
        }
    }

    /** The value of a column for the current file. */
    protected Object getValueAt(int column) {
        switch (column) {
            case 0:
                String name = fileVersionInfo.getDisplayName();
                // A null or empty display name falls back to the file name.
                return name == null || name.length() == 0 ? fileVersionInfo.getFilename() : name;
            case 1:
                return fileVersionInfo.getCurrentVersion();
            // Every column past 1 shows the new version.
            default:
                return fileVersionInfo.getNewVersion();
        }
    }

    /** Shows the given file. */
    public void setFileVersionInfo(FileVersionInfo info) {
        this.fileVersionInfo = info;
        for (int col = 0; col < getColumnCount(); col++) {
            JComponent c = components.get(col);
            // Null info blanks every label; components other than JLabels are left to the
            // subclass.
            if (c instanceof JLabel) {
                Object value = info == null ? null : getValueAt(col);
                ((JLabel) c).setText(value == null ? "" : value.toString());
            }
        }
    }

    /** Sets the text colour of all columns. */
    public void setForegound(Color color) {
        for (JComponent c : components.values()) {
            c.setForeground(color);
        }
    }
}
