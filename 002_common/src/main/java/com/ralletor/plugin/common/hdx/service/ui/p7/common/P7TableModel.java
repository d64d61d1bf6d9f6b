/*
 * Table model that shows each P7Object beside its projector device: name, connection string and
 * the eight measured coordinates. The two lists are indexed in parallel by row, while the row
 * count comes from the P7Object list alone. Coordinates stored as integers scaled by 10000 are
 * shown as fractions, so 3128 appears as 0.3128.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.common;

import com.ralletor.plugin.common.hdx.service.ui.p7.P7Object;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class P7TableModel extends AbstractTableModel {

	/**
	 * Must have at least as many entries as list, since getValueAt reads the same index from both.
	 */
	private List<AbstractLCDProjectorDataObject> projDevices;
	private List<P7Object> list;

	public P7TableModel(final List<AbstractLCDProjectorDataObject> projDevices, final List<P7Object> list) {
		this.projDevices = projDevices;
		this.list = list;
	}

	public List<P7Object> getList() {
		return list;
	}

	@Override
	public int getRowCount() {
		return list.size();
	}

	@Override
	public int getColumnCount() {
		// Must match the cases in getColumnName and getValueAt; a column outside 0 to 9 yields
		// null.
		return 10;
	}

	@Override
	public String getColumnName(final int column) {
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
		}
		return null;
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {

		// A device with no name shows "-" in every column of its row, and its coordinates are not
		// read.
		if (projDevices.get(rowIndex).getName() == null) {
			return "-";
		}

		switch (columnIndex) {
			case 0:
				return projDevices.get(rowIndex).getName();
			case 1:
				return projDevices.get(rowIndex).getCommunicationDAO().getConnectionString();
			case 2:
				return list.get(rowIndex).getRedX() / 10000.;
			case 3:
				return list.get(rowIndex).getRedY() / 10000.;
			case 4:
				return list.get(rowIndex).getGreenX() / 10000.;
			case 5:
				return list.get(rowIndex).getGreenY() / 10000.;
			case 6:
				return list.get(rowIndex).getBlueX() / 10000.;
			case 7:
				return list.get(rowIndex).getBlueY() / 10000.;
			case 8:
				return list.get(rowIndex).getWhiteX() / 10000.;
			case 9:
				return list.get(rowIndex).getWhiteY() / 10000.;

		}
		return null;
	}

}
