/*
 * A Swing table model that shows a list of OverviewDataObject entries as rows with nine fixed
 * columns. getColumnName maps each column index to one of the name constants, and getValueAt maps
 * the same index to the matching getter of the row's object. The model keeps the list it was given
 * rather than building its own.
 */
package com.ralletor.plugin.common.hdx.service.ui.common.lamp.ui;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class OverviewTableModel extends AbstractTableModel {
    public static final String COL_NAME = "Name";
    public static final String COL_IP = "IP";
    public static final String COL_GROUP = "Group";
    public static final String COL_STATUS = "Status";
    public static final String COL_DATA = "Data";
    public static final String COL_CHECK = "Check";
    public static final String COL_LAMP = "Lamp";
    public static final String COL_SHUTTER = "Shutter";
    public static final String COL_LRT = "LRT";

    /**
     * The caller's list itself; getList hands back this same instance.
     */
    private List<OverviewDataObject> devices;

    public OverviewTableModel(List<OverviewDataObject> devices) {
        this.devices = devices;
    }

    public List<OverviewDataObject> getList() {
        return devices;
    }

    /**
     * A null list is treated as empty, giving zero rows instead of a NullPointerException.
     */
    public int getRowCount() {
        if (devices != null) {
            return devices.size();
        } else
            return 0;
    }

    public int getColumnCount() {
        // Must match the nine cases, 0 to 8, handled in getColumnName and getValueAt.
        return 9;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return COL_NAME;
            case 1:
                return COL_IP;
            case 2:
                return COL_GROUP;
            case 3:
                return COL_STATUS;
            case 4:
                return COL_DATA;
            case 5:
                return COL_CHECK;
            case 6:
                return COL_LAMP;
            case 7:
                return COL_SHUTTER;
            case 8:
                return COL_LRT;
            default:
                // An index outside 0 to 8 has no name.
                return null;
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // A row whose name is null shows "-" in every column, even where the other fields are set.
        if (devices.get(rowIndex).getName() == null)
            return "-";
        switch (columnIndex) {
            case 0:
                return devices.get(rowIndex).getName();
            case 1:
                // Joins address and port with a colon, so an IP of "a" and a port of 1025 display
                // as "a:1025".
                return devices.get(rowIndex).getIp() + ":" + devices.get(rowIndex).getPort();
            case 2:
                return devices.get(rowIndex).getGroup();
            case 3:
                return devices.get(rowIndex).getStatus();
            case 4:
                return devices.get(rowIndex).getData();
            case 5:
                return devices.get(rowIndex).getCheck();
            case 6:
                return devices.get(rowIndex).getLamp();
            case 7:
                return devices.get(rowIndex).getShutter();
            case 8:
                return devices.get(rowIndex).getLrt();
            default:
                return null;
        }
    }
}
