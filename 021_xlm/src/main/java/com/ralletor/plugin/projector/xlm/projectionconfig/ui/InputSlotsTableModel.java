/*
 * Adapts an XLM projector's inputs to a Swing table. It has one row per slot, up to the data
 * object's maximum slot count, and four columns: active flag, slot number, type and active file.
 * Rows are zero-based while inputs are looked up by one-based slot number. Only the active column
 * can be edited by the user. The setType and setActiveFile helpers write type and file through
 * setValueAt for slots 1 to 4. A slot without an input shows placeholder values and ignores
 * writes.
 */
package com.ralletor.plugin.projector.xlm.projectionconfig.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;

import javax.swing.table.AbstractTableModel;

public class InputSlotsTableModel extends AbstractTableModel {

	private static final Logger logger = Logger.getInstanceFor(InputSlotsTableModel.class);
	private static int COLUMN_ACTIVE = 0;
	private static int COLUMN_SLOT = 1;
	private static int COLUMN_TYPE = 2;
	private static int COLUMN_ACTIVE_FILE = 3;
	private XLMProjectorDataObject dao;
	private String[] columnNames = {"Active","Slot","Type","File"};

	public InputSlotsTableModel(XLMProjectorDataObject dao) {
		this.dao = dao;
	}
	
	@Override
	public int getRowCount() {
		return dao.getMaxSlotCount();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows are zero-based and slot numbers one-based, so row 2 reads input 3.
		int nr = rowIndex + 1;
		ProjectorInputDataObject input = dao.getInput(nr);
		if (input != null) {
			switch (columnIndex) {
			case 0:
				return input.isActive();
			case 1:
				return nr;
			case 2:
				return input.getType();
			case 3:
				return input.getActiveFile();
			}
		} else {
			// A slot without an input is shown as inactive, with '(empty)' as its type and a blank
			// file, but it still shows its slot number.
			switch (columnIndex) {
				case 0:
					return new Boolean(false);
				case 1:
					return nr;
				case 2:
					return "(empty)";
				case 3:
					return "";
			}
		}
		// Reached only for a column index outside 0 to 3.
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex == 0) {
			// Reporting Boolean lets JTable render and edit this column as a checkbox.
			return Boolean.class;
		}
		return super.getColumnClass(columnIndex);
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		/*
		 * Enable only the 'Active' column for editing
		 */
		return (columnIndex == 0);
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			/*
			 * set the boolean value in the DAO object
			 */
			int nr = rowIndex + 1;
			ProjectorInputDataObject input = dao.getInput(nr);
			// When the slot has no input, the checkbox change is dropped.
			if (input != null) {
				Boolean b = (Boolean)aValue;
				input.setActive(b);
			}
		} else if ((columnIndex == COLUMN_TYPE)||(columnIndex == COLUMN_ACTIVE_FILE)) {
			/*
			 * set the type or the active file in the DAO object
			 */
			ProjectorInputDataObject input = dao.getInput(rowIndex + 1);
			if (input != null) {
				if (columnIndex == COLUMN_TYPE) {
					input.setType((String)aValue);
				} else {
					input.setActiveFile((String)aValue);
				}
				// Listeners are notified only when an input exists and was changed.
				fireTableCellUpdated(rowIndex, columnIndex);
			}
		} else {
			/*
			 * all other columns are ignored
			 */
			super.setValueAt(aValue, rowIndex, columnIndex);
		}
	}
	
	public void setType(int ID, String name) {
		
		// Only IDs 1 to 4 are forwarded, and ID 1 writes row 0. Any other ID is logged and
		// ignored.
		if ((ID <= 4)&&(ID > 0)) {
			setValueAt(name, ID - 1, COLUMN_TYPE);
		} else {
			logger.debug("setType (input) out of range");
		}		
	}
	
	public void setActiveFile(int ID, String activeFile) {
		
		logger.debug(String.format("setActiveFile(%d) ",ID) + activeFile);
		
		if ((ID <= 4)&&(ID > 0)) {
			setValueAt(activeFile, ID - 1, COLUMN_ACTIVE_FILE);
		} else {
			logger.debug("setType (activeFile) out of range");
		}		
	}
}
