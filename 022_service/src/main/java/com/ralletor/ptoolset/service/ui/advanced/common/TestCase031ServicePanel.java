/*
 * Lists the projectors found by a network device scan in a five-column table, with a refresh
 * button and a status label above it. getData clears the model, disables the button and starts a
 * new DeviceScanner with this panel registered as its listener. onScanFinished then re-enables the
 * button, reports the count and fills one row per scanned item. The widgets and the table model
 * are created lazily by their getters and kept in fields, so repeated refreshes reuse the same
 * instances. The column order in the model must match PROPS_TO_SHOW, because rows are built by
 * position.
 */
package com.ralletor.ptoolset.service.ui.advanced.common;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.ui.projector.FileDialogTableModel;
import com.ralletor.ptoolset.service.ServiceModule;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.toolset.core.scan.DeviceScanListener;
import com.ralletor.toolset.core.scan.DeviceScanner;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class TestCase031ServicePanel extends AbstractServicePanel implements DeviceScanListener {
	
	protected int columnWithIP = -1;
	
	private Translator translationCore = Translator.getInstanceFor(ServiceModule.class);
	private JTable table;
	private FileDialogTableModel tableModel;
	/**
	 * A fresh scanner replaces this on every getData call, and onScanFinished reads its result
	 * list from this field.
	 */
	private DeviceScanner projectorScanner;
	private JButton refresh;
	private JLabel messageOutput;

	
	/**
	 * Property keys are read from each scan item in table column order, so index i fills column i;
	 * for example "hostname" at index 2 lands under the Hostname column.
	 */
	private static final String PROPS_TO_SHOW[] = {"type", "broadcast", "hostname", "ip-address", "mac-address"};
	
	public TestCase031ServicePanel() {
		super();
	}
	
	/**
	 * Lazy init of ui.
	 */
	public void lazyInitUI() {
		getData();

		setLayout(new GridBagLayout());

		// Making the scroll pane and its viewport non-opaque lets the panel background show around
		// the table.
		JScrollPane scrollPane = new JScrollPane(getTable());
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setPreferredSize(new Dimension(300, 300));

		int row = 0;

		JButton refreshInput = getRefreshInput();
		
		
		// Row 1 holds the button in column 0 and the status label in column 1. Row 2 holds the
		// scroll pane spanning both columns, and its 1.0 weights give it all the extra space.
		row++;
		this.add(refreshInput, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 0), 0, 0));
		this.add(getMessageOutput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 0), 0, 0));
		
		row++;
		this.add(scrollPane, new GridBagConstraints(0, row, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		refreshUI();
	}
	

	/**
	 * Each refresh starts a whole new scan, and the results arrive later through onScanFinished
	 * rather than when this returns.
	 */
	public void refreshUI() {
		getData();
	}
	
	private JLabel getMessageOutput() {
		if(messageOutput == null) {
			messageOutput = new JLabel();
		}
		return messageOutput;
	}
	
	/**
	 * Returns the refresh button.
	 * 
	 * @return the refresh button
	 */
	private JButton getRefreshInput() {
		if (refresh == null) {
			refresh = new JButton(translationCore.translate("refresh"), ImageLoader.getImageIcon("/images/service_refresh.png"));
			refresh.setPreferredSize(new Dimension(120, 25));
			refresh.setToolTipText(translationCore.translate("refresh tooltiptext"));
			refresh.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The qualified this calls the panel's refreshUI, not a method of the
					// anonymous listener.
					TestCase031ServicePanel.this.refreshUI();
				}
			});
		}
		return refresh;
	}
	

	private JTable getTable() {
		if (table == null) {
			table = new JTable();
			table.setModel(getModel());
			table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
			TableColumn column = null;

			// Indices 3 and 4 are the IP and MAC columns set up in getModel. The model must
			// already have its five columns here, or getColumn fails.
			column = table.getColumnModel().getColumn(3);
			column.setPreferredWidth(50);
			column = table.getColumnModel().getColumn(4);
			column.setPreferredWidth(50);
		}
		return table;
	}
	
	
	private FileDialogTableModel getModel() {
		if (tableModel == null) {
			tableModel = new FileDialogTableModel();
			List<String> colNames = new ArrayList<String>();
			colNames.add(translationCore.translate("Projector type"));
			colNames.add(translationCore.translate("Broadcast"));
			colNames.add(translationCore.translate("Hostname"));
			colNames.add(translationCore.translate("IP address"));
			colNames.add(translationCore.translate("MAC address"));

			tableModel.setColumns(colNames, null);
		}
		return tableModel;
	}
	
	private void getData() {
		getLogger().debug("Getting data...");
		
		getMessageOutput().setText("Getting data...");
		
		// The button stays disabled until onScanFinished, so it cannot start another scan while
		// one is running.
		getRefreshInput().setEnabled(false);
		getModel().clear();

		// The listener is added before startScan so that even a scan that finishes quickly still
		// notifies this panel.
		projectorScanner = new DeviceScanner();
		// request notification when scan is finished
		projectorScanner.addScanListener(this);
		// start scanning
		projectorScanner.startScan();
	}

	/**
	 * Called from the scanner, when the scan is ready.
	 */
	public void onScanFinished(DeviceScanner scanner, Exception error) {
		// The list comes from the scanner held in the field, which is the one most recently
		// started by getData.
		List<EthernetDeviceScanItem> scannedDevices = projectorScanner.getList();
		getLogger().debug("got data, nbr in list: " + scannedDevices.size());
		getRefreshInput().setEnabled(true);
		
		
		if(scannedDevices.isEmpty()) {
			getMessageOutput().setText("No projectors found on network.");
		} else {
			getMessageOutput().setText("Found " + scannedDevices.size() + " projectors on network.");
		}
		// Clearing again drops any rows from an earlier fill before the new rows are added.
		getModel().clear();
		

		for (EthernetDeviceScanItem item : scannedDevices) {
			List<Object> row = new ArrayList<Object>();
			for (int i=0; i<PROPS_TO_SHOW.length; i++) {
				String data = item.getPropertyAsString(PROPS_TO_SHOW[i]);
				// Both a null return and the text "null" become "-", so each row always gets
				// exactly one cell per entry in PROPS_TO_SHOW.
				if(data != null && ! data.equals("null")) {
					row.add(data);
				} else {
					row.add("-");
				}
			}
			getLogger().debug("Adding row: " + row);
			getModel().addRow(row);
		}

		// must call, to get it all rendered and visible on screen!
		// anything else may cause it to NOT get displayed.
		getModel().fireTableDataChanged();
	}
	
	/**
	 * Progress callbacks are left empty; only the finished notification updates the UI.
	 */
	public void onScanEstimatedEffort(int totalEffort) {
	}
	
	public void onScanIntermediate(DeviceScanner scanner, Exception error) {
	}

	public void onScanEstimatedDone(int done) {
	}


	/**
	 * Whether service tool provided with this service panel has been implemented yet
	 * Return true if it has, false otherwise
	 */
	@Override
	public boolean isServiceImplemented() {
		return true;
	}



}
