/*
 * Table model that lists P7 color coordinates for several projectors, one row for each entry in
 * the P7Object list. The device list and the coordinate list are read in parallel by row index, so
 * entry i of each must belong to the same projector, and the device list must be at least as long
 * as the coordinate list. Columns 0 and 1 show device name and connection string, and columns 2 to
 * 9 show red, green, blue and white x and y as fractions.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7;

import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class P7TableModel extends AbstractTableModel {

    /**
     * Read by row index alongside list. Nothing in this model resizes it.
     */
    private List<AbstractLCDProjectorDataObject> projDevices;
    /**
     * Coordinates in ten-thousandths. Its size sets the row count.
     */
    private List<P7Object> list;

    public P7TableModel(List<AbstractLCDProjectorDataObject> projDevices, List<P7Object> list) {
        this.projDevices = projDevices;
        this.list = list;
    }

    /**
     * Returns the held list itself, so changes made through it show up in the table model.
     */
    public List<P7Object> getList() {
        return list;
    }

    @Override
    public int getRowCount() {
        return list.size();
    }

    @Override
    public int getColumnCount() {
        // Fixed at 10 to match the cases in getColumnName and getValueAt. Any other index gives
        // null there.
        return 10;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
        case 0:
            return "Name";
        case 1:
            return "IP";
        case 2:
            return "Measured Rx";
        case 3:
            return "Measured Ry";
        case 4:
            return "Measured Gx";
        case 5:
            return "Measured Gy";
        case 6:
            return "Measured Bx";
        case 7:
            return "Measured By";
        case 8:
            return "Measured Wx";
        case 9:
            return "Measured Wy";
        default:
            return null;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // A device without a name shows "-" in every column of its row, coordinates included.
        if (projDevices.get(rowIndex).getName() == null) {
            return "-";
        }
        switch (columnIndex) {
        case 0:
            return projDevices.get(rowIndex).getName();
        case 1:
            return projDevices.get(rowIndex).getCommunicationDAO().getConnectionString();
        case 2:
            // The cast to double makes the division fractional, so 3127 gives 0.3127 rather than
            // 0.
            return (double) list.get(rowIndex).getRedX() / 10000;
        case 3:
            return (double) list.get(rowIndex).getRedY() / 10000;
        case 4:
            return (double) list.get(rowIndex).getGreenX() / 10000;
        case 5:
            return (double) list.get(rowIndex).getGreenY() / 10000;
        case 6:
            return (double) list.get(rowIndex).getBlueX() / 10000;
        case 7:
            return (double) list.get(rowIndex).getBlueY() / 10000;
        case 8:
            return (double) list.get(rowIndex).getWhiteX() / 10000;
        case 9:
            return (double) list.get(rowIndex).getWhiteY() / 10000;
        default:
            return null;
        }
    }

}
