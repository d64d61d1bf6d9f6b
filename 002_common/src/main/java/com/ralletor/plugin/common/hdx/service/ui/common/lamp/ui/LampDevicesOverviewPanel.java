package com.ralletor.plugin.common.hdx.service.ui.common.lamp.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.util.io.FileUtils;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

public class LampDevicesOverviewPanel extends JPanel implements DataProvider, CommonListener {
	
	private Logger logger = Logger.getInstanceFor(this);
	
	/**
	 * Name prefix used for simulated test devices, so that testing is possible
	 * without real devices.
	 */
	private static final String SIMULATED_DEVICE_NAME = "=TEST=";
	
	private String header01 = "********************************************\n"; 
	private String header02 =     "** THIS IS A GENERATED FILE - DO NOT EDIT **\n";
	private String header03 =     "********************************************\n";
	
	private JTable table;
	private OverviewTableModel tableModel;
	private JPanel buttonPanel;
	private JButton addFromConfig;
	private JButton addViaScan;
	private JButton addSingleDevice;
	private JButton addTestDevice;
	private JButton removeDevice;
	private JButton saveList;
	private JButton loadList;
	
	private Dimension buttonDim = new Dimension(150, 25);
	
	private List<OverviewDataObject> projDevices;
	
	public LampDevicesOverviewPanel() {
		super();
		projDevices = new ArrayList<OverviewDataObject>();
		CommonCommandUtil.getInstance().addListener(this);
		CommonDiagnoseUtil.getInstance().addListener(this);
	}
	
	public void doInit() {
		initUI();
	}
	
	private void initUI() {
		this.setLayout(new GridBagLayout());
		this.setOpaque(false);
		this.setBorder(BorderFactory.createTitledBorder("Devices Overview"));
		
		JScrollPane tableScroller = new JScrollPane();
		tableScroller.setPreferredSize(new Dimension(300, 350));
		tableScroller.setViewportView(getTable());
		this.add(tableScroller, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		this.add(getButtonPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 5, 0), 0, 0));
	}
	
	public void addDevice(AbstractLCDProjectorDataObject projectorToAdd){
		 
		String tmpName = projectorToAdd.getName();
		String tmpConnection = projectorToAdd.getCommunicationDAO().getConnectionString();
		//need to split tmpConnection to IP and port; without a port it is the IP alone
		String tmpIP = tmpConnection;
		String tmpPort = "43680";
		int checkIndex = tmpConnection.indexOf(":");
		
		if(checkIndex>-1){
			tmpIP = tmpConnection.substring(0, checkIndex);
			tmpPort = tmpConnection.substring(checkIndex + 1, tmpConnection.length());
		}
		
		addDevice(tmpName,tmpIP , tmpPort, "Group A");
	}
	
	private JTable getTable() {
		if (table == null) {
			table = new JTable() {
				public String getToolTipText(MouseEvent e) {
					String tip = null;
					java.awt.Point p = e.getPoint();
					int rowIndex = rowAtPoint(p);
					int colIndex = columnAtPoint(p);
					String colName = "";
					
					if(colIndex==0){
						colName = "Name: ";
					} else if(colIndex==1){
						colName = "IP: ";
					} else if(colIndex==2){
						colName = "Is part of ";
					} else if(colIndex==3 ||colIndex==4 ){
						colName = "Not used, ";
					}

					try {
						if(rowIndex > -1){
							tip = colName + getValueAt(rowIndex, colIndex).toString();
						}
					} catch (RuntimeException e1) {
						// catch null pointer exception if
						// mouse is over an empty line
					}
					return tip;
				}
			};
			TableRowSorter<OverviewTableModel> sorter = new TableRowSorter<OverviewTableModel>(getTableModel());
			table.setRowSorter(sorter);
			
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					if(!e.getValueIsAdjusting()){
						doSelectDevice();
						
					}
				}
			});
			table.setModel(getTableModel());
			table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
			
			// add context menu for table/device
			JPopupMenu popupMenu = new JPopupMenu();
			
			popupMenu.add(createMenuItem("Group A"));
			popupMenu.add(createMenuItem("Group B"));
			popupMenu.add(createMenuItem("Group C"));
			popupMenu.add(createMenuItem("Group D"));
			popupMenu.add(createMenuItem("Group E"));
			popupMenu.add(createMenuItem("Group F"));
			popupMenu.add(createMenuItem("Group G"));
			popupMenu.add(createMenuItem("Group H"));
			popupMenu.add(createMenuItem("Group I"));
			popupMenu.add(createMenuItem("Group J"));
		
			table.setComponentPopupMenu(popupMenu);
			
			// set renderer's for columns
			TableColumnModel model = table.getColumnModel();
			model.getColumn(0).setCellRenderer(new GroupAwareRenderer());
			model.getColumn(1).setCellRenderer(new GroupAwareRenderer());
			model.getColumn(2).setCellRenderer(new GroupAwareRenderer());
			model.getColumn(3).setCellRenderer(new GroupAwareRenderer());
			model.getColumn(4).setCellRenderer(new GroupAwareRenderer());
			model.getColumn(5).setCellRenderer(new GroupAwareRenderer());
			model.getColumn(6).setCellRenderer(new GroupAwareRenderer());
			model.getColumn(7).setCellRenderer(new GroupAwareRenderer());		
			
		}
		return table;
	}
	
	public class GroupAwareRenderer extends DefaultTableCellRenderer {
		
		public GroupAwareRenderer() {
			super();
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			Color background = Color.WHITE;
			Color foreground = Color.BLACK;
			
			if(table.getColumnName(column).equals("Group")){
				String tmpGroupId = (String)value;
				if(tmpGroupId.equals("Group A")){
					background = Color.WHITE;
				} else if(tmpGroupId.equals("Group B")){
					background = new Color(120,230,255);
				} else if(tmpGroupId.equals("Group C")){
					background = new Color(255,145,120);
				} else if(tmpGroupId.equals("Group D")){
					background = new Color(120,255,156);
				} else if(tmpGroupId.equals("Group E")){
					background = new Color(255,120,219);
				} else if(tmpGroupId.equals("Group F")){
					background = new Color(248,255,120);
				} else if(tmpGroupId.equals("Group G")){
					background = new Color(127,120,255);
				} else if(tmpGroupId.equals("Group H")){
					background = new Color(208,159,214);
				} else if(tmpGroupId.equals("Group I")){
					background = new Color(165,214,159);
				} else if(tmpGroupId.equals("Group J")){
					background = new Color(247,255,5);
				}
				setHorizontalAlignment(SwingConstants.CENTER);
			} else if(table.getColumnName(column).equals("Status")){
				String tmpStatus = (String)value;
				if(tmpStatus.equals("OK")){
					background = Color.WHITE;
				} else if(tmpStatus.equals("Warning")){
					background = Color.ORANGE;
				} else if(tmpStatus.equals("Error")){
					background = Color.RED;
				} else if(tmpStatus.equals("Checking")){
					background = Color.GREEN;
				}
				setHorizontalAlignment(SwingConstants.CENTER);
			} else if(table.getColumnName(column).equals("Lamp")){
				String tmpStatus = (String)value;
				if(tmpStatus.equalsIgnoreCase("on")){
					setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb_on.png", 15, 15));
				} else {
					setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb.png", 15, 15));
				}
				setText("");
				setHorizontalAlignment(SwingConstants.CENTER);
			} else if(table.getColumnName(column).equals("Shutter")){
				String tmpStatus = (String)value;
				if(tmpStatus.equalsIgnoreCase("open")){
					setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_green.png", 15, 15));
				} else {
					setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_grey.png", 15, 15));
				}
				setText("");
				setHorizontalAlignment(SwingConstants.CENTER);
			}

			setBackground(background);
			
			if(isSelected){
				setForeground(background);
				setBackground(new Color(88,191,219));
			} else {
				setForeground(foreground);
			}
			
	        return this;
		}
	}
	
	private JMenuItem createMenuItem(final String groupName) {
		
		JMenuItem tmpMenu = new JMenuItem("Assign to " + groupName);
		
		tmpMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doAssignGroup(groupName);
			}
		});
		
		return tmpMenu;
	}

	private void doAssignGroup(String groupName) {
		
		logger.debug ("NYI - Assign to >>> " + groupName);
		List<OverviewDataObject> tmpSelected = getListSelected();
		
		for (OverviewDataObject tmp : tmpSelected) {
			
			tmp.setGroup(groupName);
		}
		
		getTableModel().fireTableDataChanged();
	}

	private OverviewTableModel getTableModel() {
		if (tableModel == null) {
			tableModel = new OverviewTableModel(projDevices);
		}
		return tableModel;
	}

	private void doSelectDevice() {
		if(getTable().getSelectedRow() > -1){
			logger.debug ("Selected: " + getTable().getSelectedRow());
		}
	}
	
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel(new GridBagLayout());
			buttonPanel.setOpaque(false);
			
			int row = 0;
			int col = 0;
			
			JPanel addPanel = new JPanel(new GridBagLayout());
			addPanel.setOpaque(false);
			
			// add via scan not yet implemented
			getAddViaScan().setEnabled(false);
			
			// add single device not yet implemented
			getAddSingle().setEnabled(false);
			
			row++;
			addPanel.add(getAddFromConfig(), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

			row = 0;
			col = 0;
			col++;
			buttonPanel.add(addPanel, new GridBagConstraints(col, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			
			col++;
			buttonPanel.add(getRemoveDevice(), new GridBagConstraints(col, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			col++;
			buttonPanel.add(getSaveListButton(), new GridBagConstraints(col, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			col++;
			buttonPanel.add(getLoadListButton(), new GridBagConstraints(col, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return buttonPanel;
	}

	private JButton getLoadListButton() {
		if (loadList == null) {
			loadList = new JButton("Load List");
			loadList.setIcon(ImageLoader.getImageIcon("/images/general/open.png", 15, 15));
			loadList.setToolTipText("Load list of devices");
			loadList.setPreferredSize(buttonDim);
			loadList.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doLoadList();
				}
			});
		}
		return loadList;
	}

	private JButton getSaveListButton() {
		if (saveList == null) {
			saveList = new JButton("Save List");
			saveList.setIcon(ImageLoader.getImageIcon("/images/general/save.png", 15, 15));
			saveList.setToolTipText("Save list of devices");
			saveList.setPreferredSize(buttonDim);
			saveList.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doSaveList();
				}
			});
		}
		return saveList;
	}

	private JButton getRemoveDevice() {
		if (removeDevice == null) {
			removeDevice = new JButton("Remove");
			removeDevice.setIcon(ImageLoader.getImageIcon("/images/general/remove_projector.png", 15, 15));
			removeDevice.setToolTipText("Remove selected device");
			removeDevice.setPreferredSize(buttonDim);
			removeDevice.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doRemoveDevice();
				}
				
			});
		}
		return removeDevice;
	}

	private JButton getAddTest() {
		if (addTestDevice == null) {
			addTestDevice = new JButton("Add Test");
			addTestDevice.setIcon(ImageLoader.getImageIcon("/images/general/add_projector.png", 15, 15));
			addTestDevice.setToolTipText("Add test device");
			addTestDevice.setPreferredSize(buttonDim);
			addTestDevice.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doAddDevice(false);
				}
				
			});
		}
		return addTestDevice;
	}

	private JButton getAddSingle() {
		if (addSingleDevice == null) {
			addSingleDevice = new JButton("Add Single");
			addSingleDevice.setIcon(ImageLoader.getImageIcon("/images/general/add_projector.png", 15, 15));
			addSingleDevice.setToolTipText("Add single device");
			addSingleDevice.setPreferredSize(buttonDim);
			addSingleDevice.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doAddSingleDevice();
				}
				
			});
		}
		return addSingleDevice;
	}

	private JButton getAddViaScan() {
		if (addViaScan == null) {
			addViaScan = new JButton("Add via Scan");
			addViaScan.setIcon(ImageLoader.getImageIcon("/images/general/add_projector.png", 15, 15));
			addViaScan.setToolTipText("Add devices via Scan");
			addViaScan.setPreferredSize(buttonDim);
			addViaScan.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doAddDeviceViaScan();
				}
				
			});
		}
		return addViaScan;
	}

	private JButton getAddFromConfig() {
		if (addFromConfig == null) {
			addFromConfig = new JButton("Add from config");
			addFromConfig.setIcon(ImageLoader.getImageIcon("/images/general/add_projector.png", 15, 15));
			addFromConfig.setToolTipText("Add devices currently in configuration");
			addFromConfig.setPreferredSize(buttonDim);
			addFromConfig.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doAddDevice(true);
				}
				
			});
		}
		return addFromConfig;
	}

	private void doSaveList() {
		
		logger.debug("Saving list");
		
		//generate result
		StringBuffer data = new StringBuffer();
		data.append(header01);
		data.append(header02);
		data.append(header03);
		
		for (OverviewDataObject tmp : projDevices) {
			data.append(tmp.getName());
			data.append(";");
			data.append(tmp.getIp());
			data.append(";");
			data.append(tmp.getPort());
			data.append(";");
			data.append(tmp.getGroup());
			data.append("\n");
		}
		logger.debug("\n" + data.toString());
		StringBuffer fileName = new StringBuffer("DeviceList_");
		Calendar cal = Calendar.getInstance();
		fileName.append(cal.get(Calendar.YEAR));
		fileName.append("-");
		fileName.append(cal.get(Calendar.MONTH) + 1);
		fileName.append("-");
		fileName.append(cal.get(Calendar.DAY_OF_MONTH));
		fileName.append("_");
		fileName.append(cal.get(Calendar.HOUR_OF_DAY));
		fileName.append("-");
		fileName.append(cal.get(Calendar.MINUTE));
		fileName.append(".txt");
		
		doSelectDirectoryToSaveTo(fileName.toString());
		
		if(selectedDirectoryName !=null && selectedFileName != null){
		
			try {
				FileUtils.writeTextFile(data.toString(), selectedDirectoryName + File.separator + selectedFileName, false);
			} catch (Exception e) {
				logger.error("Could not save file", e);
				MessageDialog.showErrorDialog("The list of devices could not be saved.", e);
			}
		}
	}
	
	private String selectedDirectoryName = null;
	private String selectedFileName = null;
	
	protected void doSelectDirectoryToSaveTo(String fileNameToUse) {
		
		selectedDirectoryName = null;
		selectedFileName=null;
		
		String pathToStartIn = System.getProperty("user.dir");
		JFileChooser fc = new JFileChooser(pathToStartIn);
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fc.setFileHidingEnabled(false);
		File tmpFileName = new File(pathToStartIn + File.separator + fileNameToUse );
		fc.setSelectedFile(tmpFileName);
		int returnVal = fc.showSaveDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			
			File tmpSelected = fc.getSelectedFile();
			logger.debug("exists: " + tmpSelected.exists());
			
			if(tmpSelected.exists()){
				
				if (tmpSelected.isFile() && tmpSelected.exists()) {
					
					int choice = JOptionPane.showConfirmDialog(Framework.getParentFrame(),
			  			   "The file '" + tmpSelected.getPath() + "' already exist.\n" +
			  			   "OK to overwrite ?",
			  			   "Save list of devices",
			  			   JOptionPane.OK_CANCEL_OPTION);
			  					
					if(choice == 0){
						
						File fileToDelete = new File(tmpSelected.getPath());
						if(fileToDelete.delete()){
							logger.debug("File is deleted.");
						} else {
							logger.debug("File could not be deleted.");
						}
						
						selectedFileName = tmpSelected.getName();
						selectedDirectoryName = tmpSelected.getPath();
						
						int index = selectedDirectoryName.indexOf(selectedFileName);
						selectedDirectoryName = selectedDirectoryName.substring(0, index);
					} else {
						logger.debug("File should not be overwritten.");
						
						selectedDirectoryName = null;
						selectedFileName=null;
					}
				}
			} else {
				selectedFileName = tmpSelected.getName();
				selectedDirectoryName = tmpSelected.getPath();
				
				int index = selectedDirectoryName.indexOf(selectedFileName);
				selectedDirectoryName = selectedDirectoryName.substring(0, index);
			}

		} else {
			logger.debug("Canceled selecting directory");
		}
	}

	private void doLoadList() {
		
		logger.debug("Loading list");
		
		String data = getFileContent();
		
		if(data != null && data.startsWith(header01 + header02 + header03)){
			
			MessageDialog dialog = MessageDialog.createConfirmDialog("This will overwrite all devices currently in the list.\n"
					+ "Are you sure?");
			dialog.setVisible(true); 
			
			if(dialog.getButtonPressed() == 2){
				
				// delete current and read from file
				projDevices.clear();
				getTableModel().fireTableDataChanged();
				try {
					StringTokenizer st = new StringTokenizer(data, "\n");
					
					while (st.hasMoreElements()) {
						String line = (String) st.nextElement();
						if(line.startsWith("**")){
							continue;
						}
						StringTokenizer st2 = new StringTokenizer(line, ";");
						String name = (String) st2.nextElement(); 
						String ip = (String) st2.nextElement();
						String port = (String) st2.nextElement();
						String group = (String) st2.nextElement();
						
						addDevice(name,ip,port, group);
					}
				} catch (Exception e) {
					logger.error("Could not parse file.", e);
					MessageDialog.showErrorDialog("The selected file could not be parsed.", e);
				}
			} 
		
		} else {
			if(data != null){
				logger.debug("Selected file is not supported.");
				MessageDialog.showInfoDialog("The selected file is not supported.");
			}
		}
	}
	
	private void addDevice(String name, String ip, String port, String group) {
		
		projDevices.add(new OverviewDataObject(name, ip, port, group));
		getTableModel().fireTableDataChanged();
	}

	private String getFileContent() {
		String dataReadFromFile = null;
		
		String pathToStartIn = System.getProperty("user.dir");
		JFileChooser fc = new JFileChooser(pathToStartIn);
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fc.setFileHidingEnabled(false);
		File tmpFileName = new File(pathToStartIn + File.separator );
	    fc.setSelectedFile(tmpFileName);
		int returnVal = fc.showOpenDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			
			File tmpSelected = fc.getSelectedFile();
			if(tmpSelected.exists() && tmpSelected.isFile()){
				try {
					byte[] tmpData = FileUtils.readTextFile(tmpSelected.getAbsolutePath());
					dataReadFromFile = new String(tmpData);
				} catch (Exception e) {
					logger.debug("Could not open file.");
					e.printStackTrace();
				}
			} else {
				logger.debug("Nothing selected.");
			}
		} else {
			logger.debug("Canceled selecting directory");
		}
		return dataReadFromFile;
	}

	private void doAddDevice(boolean addDevicesFromConfig) {
		
		logger.debug("Add devices from configuration ? " + addDevicesFromConfig);
		
		if(addDevicesFromConfig){
			logger.debug("Adding devices from config");
			Configuration conf = WorkspaceManager.getInstance().getActiveConfiguration();
			
			if(conf != null){
				
				ToolsetConfigurationDataBean bean = conf.getBean();
				
				List<AbstractDeviceDataObject> devInConfigList =  bean.getDevices();
				
				for (AbstractDeviceDataObject tmpfromConfig : devInConfigList) {
					
					//only add HDX/HDF/HDQ
					if(!alreadyAdded(tmpfromConfig) && isSupportedType(tmpfromConfig)){
						addDevice((AbstractLCDProjectorDataObject)tmpfromConfig);
					}
				}
			}
		} else {
			addDevice(SIMULATED_DEVICE_NAME + " (" + (projDevices.size() + 1) + ")", "123.123.123." +(projDevices.size() + 1), "43680", "Group A");
		}
		
		
		getTableModel().fireTableDataChanged();
		getTable().getSelectionModel().setSelectionInterval(getTableModel().getRowCount() - 1 , getTableModel().getRowCount() - 1);
	}

	private void doAddDeviceViaScan() {
		logger.debug("Add devices via scan - NYI");
		MessageDialog.showInfoDialog("Add devices via scan - NYI");
	}

	private void doAddSingleDevice() {
		
		logger.debug("Add single device - NYI");
		MessageDialog.showInfoDialog("Add single device - NYI");
	}

	private boolean alreadyAdded(AbstractDeviceDataObject deviceToCheck) {
		
		boolean isAlreadyAdded = false;
		// check if device exists in list
		for (OverviewDataObject tmp : projDevices) {
			String tmpConn = tmp.getIp() + ":" + tmp.getPort();
			
			if (tmpConn.equals(deviceToCheck.getCommunicationDAO().getConnectionString())){
				
				isAlreadyAdded = true;
				break;
			}
		}
		
		return isAlreadyAdded;
	}
	
	private boolean isSupportedType(AbstractDeviceDataObject deviceToCheck) {
		
		boolean isSupportedType = false;
		//Supported types are HDX, HDF and HDQ
		if(deviceToCheck.getType().equalsIgnoreCase("HDX") || deviceToCheck.getType().equalsIgnoreCase("HDF") || deviceToCheck.getType().equalsIgnoreCase("HDQ")){
			isSupportedType = true;
		} else {
			logger.debug("Device '" + deviceToCheck.getType() + "' in config is not supported (only HDX/HDF/HDQ)");
		}
		return isSupportedType;
	}

	private void doRemoveDevice() {
		
		if(getTable().getSelectedRow() < 0){
			logger.debug("No device selected");
		} else {
			
			if(getTable().getSelectedRows().length > 1){
				
				MessageDialog dialog = MessageDialog.createConfirmDialog("Are you sure that these " 
						+ getTable().getSelectedRows().length + " devices should be deleted ?");
				dialog.setVisible(true); 
				
				if(dialog.getButtonPressed() == 2){
					// delete selection, using model indices
					int[] selectedRows = getTable().getSelectedRows();
					for (int i = 0; i < selectedRows.length; i++) {
						selectedRows[i] = getTable().convertRowIndexToModel(selectedRows[i]);
					}
					removeRows(selectedRows);
				}
			} else {
			
				int selected = getTable().getSelectedRow();
				doRemove(getTable().convertRowIndexToModel(selected));
				
				//Select next or last
				if(selected < getTableModel().getRowCount() - 1){
					getTable().getSelectionModel().setSelectionInterval(selected , selected);
				} else {
					getTable().getSelectionModel().setSelectionInterval(getTableModel().getRowCount() - 1 , getTableModel().getRowCount() - 1);
				}
			}
		}
	} 
	
	public void removeRows(int[] indices) {
	  java.util.Arrays.sort(indices);
	  for (int i=indices.length-1; i >=0; i--) {
		  projDevices.remove(indices[i]);
		  getTableModel().fireTableRowsDeleted(indices[i], indices[i]);
	  }
	}
	
	private void doRemove(int index) {
		
		logger.debug("Remove " + index);
		projDevices.remove(index);
		getTableModel().fireTableDataChanged();
		
	}
	
	private void enableButtons(boolean toggle) {
		getAddFromConfig().setEnabled(toggle);
		getAddViaScan().setEnabled(toggle);
		getAddSingle().setEnabled(toggle);
		getAddTest().setEnabled(toggle);
		getRemoveDevice().setEnabled(toggle);
		getSaveListButton().setEnabled(toggle);
		getLoadListButton().setEnabled(toggle);
	}
	
	// DataProvider-interface 
	
	public List<OverviewDataObject> getListAll() {
		return getTableModel().getList();
	}

	public List<OverviewDataObject> getListSelected() {
		
		List<OverviewDataObject> tmp = new ArrayList<OverviewDataObject>();
		if(getTable().getSelectedRowCount() > 0){
			
			int[] selected = getTable().getSelectedRows();
			for (int i = 0; i < selected.length; i++) {
				int modelRow = table.convertRowIndexToModel(selected[i]);
				tmp.add(getTableModel().getList().get(modelRow));
			}
		}
		
		return tmp;
	}
	
	// CommonListener-interface
	
	// Receives messages when commands are executed, so UI updates can be steered here.
	// Buttons are disabled when processing starts and enabled again when all is processed.
	
	public void processingCommand(int typeFunctionality) {
		
		Thread t = new Thread(){
			public void run(){
				enableButtons(false);
			}
		};
		
		SwingUtilities.invokeLater(t);
		
	}
	
	public void processedStep(int typeFunctionality, int step, int total) {
		
	}
	
	public void processedAll() {
		
		Thread t = new Thread(){
			public void run(){
				enableButtons(true);
			}
		};
		
		SwingUtilities.invokeLater(t);
		
	}

	public void alreadyProcessing() {
		
	}

	public void stoppedProcessing() {
		
	}

	public void sendMessage(MessageDataObject message) {
		
		for (OverviewDataObject tmp : projDevices) {
			
			if(tmp.getIp().equals(message.getId())){
				
				if(message.getType() == 1){
					
					if(message.getStatus() == "LRT"){
						tmp.setLrt(message.getData());
					} else if(message.getStatus() == "Lamp"){
						tmp.setLamp(message.getData());
					} else if(message.getStatus() == "Shutter"){
						tmp.setShutter(message.getData());
					} else {
						tmp.setStatus(message.getStatus());
						tmp.setData(message.getData());
					}

				} else if(message.getType() == 0){
					tmp.setStatus("Checking");
				}
				
				tmp.setCheck(message.getCheck());
				getTableModel().fireTableDataChanged();
				break;
			}
		}
	}

	public void waitingRepeater(String waitingMessage) {
	}
}
