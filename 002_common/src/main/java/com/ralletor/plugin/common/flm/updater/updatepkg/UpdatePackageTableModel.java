/*
 * Presents a list of update packages to a Swing table, one row per package, with translated
 * "Package" and "Version" columns. setPackages stores a copy of the given list and notifies
 * listeners, and every row lookup reads that copy.
 */
package com.ralletor.plugin.common.flm.updater.updatepkg;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.FLMCommonConstants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class UpdatePackageTableModel extends AbstractTableModel {
	
	private static final long serialVersionUID = 4453523290063869477L;
	
	private static final Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);
	
	/**
	 * The header order must match the column indices used in getValueAt.
	 */
	private String columns[] = new String[] {
			translationCore.translate("Package"),
			translationCore.translate("Version") };
	
	private List<UpdatePackage> packages;
	
	public UpdatePackageTableModel() {
		this(null);
	}
	
	public UpdatePackageTableModel(List<UpdatePackage> packages) {
		if (packages != null) {
			setPackages(packages);
		}
	}
	
	public void setPackages(List<UpdatePackage> packages) {
		// Copying keeps the rows from changing when the caller's list is later altered without a
		// table event.
		this.packages = new ArrayList<UpdatePackage>(packages);
		fireTableChanged(new TableModelEvent(this));
	}
	
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}
	
	public String getColumnName(int column) {
		return columns[column];
	}

	public int getColumnCount() {
		return columns.length;
	}

	public int getRowCount() {
		return packages != null ? packages.size() : 0;
	}

	/**
	 * Returns null for a null entry or for any column index above 1.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		UpdatePackage pkg = packages.get(rowIndex);
		if (pkg != null) {
			switch (columnIndex) {
			case 0:
				return pkg.getName();
			case 1:
				return pkg.getVersion();
			}
		}
		return null;
	}
	
	public UpdatePackage getPackageOnRow(int rowIndex) {
		UpdatePackage pkg = null;
		// Gives null outside 0..rowCount-1, and also when no list was ever set.
		if (rowIndex >= 0 && rowIndex < getRowCount()) {
			pkg = packages.get(rowIndex);
		}
		return pkg;
	}
	
	/**
	 * When no list was ever set there is nothing to empty, so no event is fired.
	 */
	public void clear() {
		if (packages != null) {
			packages.clear();
			fireTableChanged(new TableModelEvent(this));
		}
	}
	
}
