/*
 * Table model with one row per colour record, showing the sequence number, name and connection
 * string of the device at the same index. The row count comes from the colour list, so the device
 * list must be at least as long as it.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard;

import com.ralletor.plugin.common.hdx.service.ui.p7.P7Object;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class P7TableModel extends AbstractTableModel {

    private List<AbstractLCDProjectorDataObject> projDevices;
    private List<P7Object> list;

    public P7TableModel(List<AbstractLCDProjectorDataObject> projDevices, List<P7Object> list) {
        this.projDevices = projDevices;
        this.list = list;
    }

    public List<P7Object> getList() {
        return list;
    }

    /**
     * Rows follow the colour list, while getValueAt reads projDevices at the same row number.
     */
    public int getRowCount() {
        return list.size();
    }

    public int getColumnCount() {
        return 3;
    }

    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return "Seq";
            case 1:
                return "Name";
            case 2:
                return "IP";
            default:
                return null;
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // A device with no name shows "-" in every column.
        if (projDevices.get(rowIndex).getName() == null) {
            return "-";
        } else {
            switch (columnIndex) {
                case 0:
                    // Reads the same SEQNBR settings key that the overview panel writes.
                    return projDevices.get(rowIndex).getSetting("SEQNBR");
                case 1:
                    return projDevices.get(rowIndex).getName();
                case 2:
                    return projDevices.get(rowIndex).getCommunicationDAO().getConnectionString();
                default:
                    return null;
            }
        }
    }

}
