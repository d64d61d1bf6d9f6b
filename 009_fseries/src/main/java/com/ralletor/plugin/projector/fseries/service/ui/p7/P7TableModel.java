package com.ralletor.plugin.projector.fseries.service.ui.p7;

import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model listing the name and connection of the projector devices
 */
public class P7TableModel extends AbstractTableModel {
	
	/**
	 * The projector devices 
	 */
	private List<AbstractLCDProjectorDataObject> projDevices;
	/**
	 * The list with triangles, may contain null values!
	 */
	private List<P7Object> list;
	
	/**
	 * P7TableModel
	 * 
	 * @param projDevices The projector devices
	 * @param list The list with triangles, may contain null values!
	 */
	public P7TableModel(List<AbstractLCDProjectorDataObject> projDevices, List<P7Object> list) {
		this.projDevices = projDevices;
		this.list = list;
	}
	
	/**
	 * Returns the list with P7 values
	 * 
	 * @return The list with P7 values
	 */
	public List<P7Object> getList() {
		return list;
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		// Row count comes from the triangle list, but the cells are read from projDevices. Both
		// lists must have the same length and order, or getValueAt goes out of range.
		return list.size();
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return 2;
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int column) {
		switch (column) {
			case 0:
				return "Name";
			case 1:
				return "IP";
			default:
				return null;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// When a device has no name, both columns show "-", including the IP column.
		if (projDevices.get(rowIndex).getName() == null) {
			return "-";
		}
		
		switch (columnIndex) {
			case 0:
				return projDevices.get(rowIndex).getName();
			case 1:
				return projDevices.get(rowIndex).getCommunicationDAO().getConnectionString();
			default:
				return null;
		}
	}
}
