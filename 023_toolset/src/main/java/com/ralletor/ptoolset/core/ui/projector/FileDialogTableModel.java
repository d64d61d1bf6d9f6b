package com.ralletor.ptoolset.core.ui.projector;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table model of rows of values (file names, or any listing) under named columns.
 */
public class FileDialogTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private final List<String> columns = new ArrayList<String>();
    private final List<Class<?>> columnClasses = new ArrayList<Class<?>>();
    /**
     * Rows may hold fewer values than there are columns.
     */
    private final List<List<Object>> rows = new ArrayList<List<Object>>();

    /**
     * Sets the columns.
     *
     * @param names the column names
     * @param classes the class of each column, or null for strings
     */
    public void setColumns(List<String> names, List<Class<?>> classes) {
        columns.clear();
        columns.addAll(names);
        columnClasses.clear();
        if (classes != null) {
            columnClasses.addAll(classes);
        }
        // Only the columns change; rows already added are kept.
        fireTableStructureChanged();
    }

    /** Removes every row. */
    public void clear() {
        rows.clear();
        fireTableDataChanged();
    }

    /** Adds a row; its values are in column order. */
    public void addRow(List<Object> row) {
        // The row is copied, so later changes to the caller's list do not reach the model.
        rows.add(new ArrayList<Object>(row));
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int column) {
        return columns.get(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Columns without a class, or with a null class, report String.
        return column < columnClasses.size() && columnClasses.get(column) != null ? columnClasses.get(column) : String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        List<Object> r = rows.get(row);
        // A value missing from a short row reads as null.
        return column < r.size() ? r.get(column) : null;
    }
}
