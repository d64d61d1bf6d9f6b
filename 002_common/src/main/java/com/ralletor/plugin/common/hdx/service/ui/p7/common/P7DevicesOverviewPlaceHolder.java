/*
 * Shows a table of projectors with their measured red, green, blue and white colour coordinates,
 * plus a detail area for the selected row with shutter, test pattern, dimming and CUSTOM2 target
 * controls. Devices are kept in two index-aligned lists, projDevices and p7Data, which the table
 * model reads and the P7ChangeListener receives after each add or remove. Selecting a row updates
 * the detail label and queues a refresh of the dimming and custom values on the Swing event
 * thread. Programmatic refreshes set isRefreshingUI so that the slider and spinner listeners do
 * not write the values they just read back to the device. applyCommonToDevices writes one set of
 * coordinates into the CUSTOM2 colour file of every listed device.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.common;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesProjectorDataObject;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.plugin.common.hdx.service.ui.p7.P7Object;
import com.ralletor.plugin.common.hdx.service.ui.p7.P7Util;
import com.ralletor.plugin.common.hdx.service.ui.p7.P7UtilException;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings({"serial"})
public class P7DevicesOverviewPlaceHolder extends JPanel {

	// Logger bound to this panel instance, used for debug traces and for errors from device reads
	// and writes.
	private Logger logger = Logger.getInstanceFor(this);
	
	// Name prefix that marks a simulated device; readMeasuredColor generates random coordinates
	// for any device whose name starts with it, and doAddDevice gives test devices names that
	// start with it.
	private static final String SIMULATED_DEVICE_NAME="=TEST=";
	
	// Set while refreshDimmingValue or refreshCustomData push device values into the inputs, so
	// doDimmingChanged and doChangedCustomRGBSpinners ignore the change events those updates
	// raise.
	private boolean isRefreshingUI;
	
	private JPanel tablePanel;
	private JPanel buttonPanel;
	private JPanel selectedDeviceDetailPanel;
	private JTable table;
	private P7TableModel tableModel;
	private JLabel nameSelectedDevice;
	
	private JCheckBox showDimmingData;
	private JCheckBox showCustomData;
			
	private JPanel patternPanel;
	
	private JPanel dimmingPanel;
	private JValueSpinnerSlider dimmingInput;
		
	private JPanel customPanel;
		
	private JSpinner customRXInput;
	private JSpinner customRYInput;
	private JSpinner customGXInput;
	private JSpinner customGYInput;
	private JSpinner customBXInput;
	private JSpinner customBYInput;
	private JSpinner customWXInput;
	private JSpinner customWYInput;
	
	// Preferred size shared by the labels built in createLabel.
	private Dimension dimXY = new Dimension(50,25);;	
	
	// Devices shown in the table; index i here matches row i of the table and entry i of p7Data,
	// so every add and remove changes both lists at the same index.
	private List<AbstractLCDProjectorDataObject> projDevices;
	// Measured coordinates per device, in the same order as projDevices; an entry can be null when
	// the first device's measurement could not be read.
	private List<P7Object> p7Data;
	
	// Receives the p7Data list on construction and after each add or remove.
	private P7ChangeListener listener;
	
	// The given projector becomes row 0, which doRemoveDevice never removes. Both lists must exist
	// before initUI because getTableModel builds the model from them, and the UI must exist before
	// the selection is set: selecting row 0 fires the table's selection listener, which fills the
	// detail label and queues the first refresh.
	public P7DevicesOverviewPlaceHolder(AbstractLCDProjectorDataObject projector, P7ChangeListener listener){
		this.listener = listener;
		projDevices = new ArrayList<AbstractLCDProjectorDataObject>();
		projDevices.add(projector);
		P7Object tmp = readMeasuredColor(projector);
		p7Data = new ArrayList<P7Object>();
		p7Data.add(tmp);		
		initUI();
		listener.setP7Data(p7Data);
		getTable().getSelectionModel().setSelectionInterval(0, 0);
	}
	
	// Returns coordinates as integers scaled by 10000. A device counts as simulated when its name
	// starts with SIMULATED_DEVICE_NAME or its connection string starts with the local loopback
	// prefix; it then gets random values, each a base plus 0 to 809 (nextInt(810) excludes 810),
	// so red x falls in 6200..7009. Other devices are read through P7Util; on P7UtilException the
	// error is logged, a dialog names the connection string, and null is returned.
	private P7Object readMeasuredColor(AbstractLCDProjectorDataObject projector) {
		P7Object tmp = null;
		if(projector.getName().startsWith(SIMULATED_DEVICE_NAME) || projector.getCommunicationDAO().getConnectionString().startsWith("127.0.0.1")) {
			logger.debug(">>>>>>>>>>>>>>>>>>>>>>>>>> Creating random data for P7");
			Random generator = new Random();
			int randomSeed = 810;
			int redXValue = 6200+generator.nextInt(randomSeed);
			int redYValue = 2800+generator.nextInt(randomSeed);
			int greenXValue = 1700+generator.nextInt(randomSeed);
			int greenYValue = 7100+generator.nextInt(randomSeed);
			int blueXValue = 1200+generator.nextInt(randomSeed);
			int blueYValue = 300+generator.nextInt(randomSeed);
			int whiteXValue = 4000+generator.nextInt(randomSeed);
			int whiteYValue = 3000+generator.nextInt(randomSeed);
			tmp = new P7Object(redXValue, redYValue, greenXValue, greenYValue, blueXValue, blueYValue);
			tmp.setWhiteX(whiteXValue);
			tmp.setWhiteY(whiteYValue);
		} else {
			try {
				P7Util util = new P7Util();			
				tmp = util.readMeasuredColor(projector);
			} catch (P7UtilException e) {
				logger.error(e.getMessage(),e);
				MessageDialog.showInfoDialog(e.getMessage()
						+"\nPlease check connection to device "+projector.getCommunicationDAO().getConnectionString());
			}
		}
		return tmp;
	}

	// Stacks three sections vertically in grid rows 1 to 3: the table, the add/remove buttons and
	// the detail panel. Only the detail panel has non-zero weights, so it takes any extra space.
	private void initUI(){
		this.setLayout(new GridBagLayout());
		this.setOpaque(false);
		
		int row = 0;
		
		JPanel overviewTablePanel = getOverviewTablePanel();
		add(overviewTablePanel,new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		JPanel addRemoveButtonPanel = getAddRemoveButtonPanel();
		add(addRemoveButtonPanel,new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
										
		JPanel deviceDetailPanel = getDeviceDetailPanel();
		add(deviceDetailPanel,new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));		
	}
	
	// Built once and cached; wraps the table in a scroll pane with a 300x150 preferred size inside
	// a titled border.
	private JPanel getOverviewTablePanel() {
		if(tablePanel == null) {
			tablePanel = new JPanel(new GridBagLayout());
			tablePanel.setOpaque(false);
			tablePanel.setBorder(BorderFactory.createTitledBorder("Devices Overview"));
			JScrollPane tableScroller = new JScrollPane();
			tableScroller.setPreferredSize(new Dimension(300, 150));
			tableScroller.setViewportView(getTable());
			tablePanel.add(tableScroller,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));			
		}
		return tablePanel;
	}
	
	// Built lazily over the projDevices and p7Data lists, which are not replaced afterwards, so
	// changes to them appear in the table once fireTableDataChanged is called.
	private P7TableModel getTableModel() {
		if(tableModel == null) {
			tableModel = new P7TableModel(projDevices, p7Data);
		}
		return tableModel;
	}

	// Creates the table on first use, with a tooltip per cell, single-row selection and a listener
	// that drives doSelectDevice.
	private JTable getTable(){
		if(table == null) {
			table = new JTable(){
				// Builds the tooltip as a column label plus the cell text, for example "IP: " plus
				// the connection string in column 1. Columns past 9 get no label, and a pointer
				// outside any row gives rowIndex -1 and no tooltip.
				public String getToolTipText(MouseEvent e) {
					String tip = null;
					Point p = e.getPoint();
					int rowIndex = rowAtPoint(p);
					int colIndex = columnAtPoint(p);
					String colName = "";
					if(colIndex == 0) {
						colName = "Name: ";
					} else if(colIndex == 1) {
						colName = "IP: ";
					} else if(colIndex == 2) {
						colName = "Measured Red x value: ";
					} else if(colIndex == 3) {
						colName = "Measured Red y value: ";
					} else if(colIndex == 4) {
						colName = "Measured Green x value: ";
					} else if(colIndex == 5) {
						colName = "Measured Green y value: ";
					} else if(colIndex == 6) {
						colName = "Measured Blue x value: ";
					} else if(colIndex == 7) {
						colName = "Measured Blue y value: ";
					} else if(colIndex == 8) {
						colName = "Measured White x value: ";
					} else if(colIndex == 9) {
						colName = "Measured White y value: ";
					}
					
					//Try get table value if possible
					try {
						if(rowIndex > -1) {
							tip = colName+getValueAt(rowIndex, colIndex).toString();
						}
					} catch(RuntimeException e1) {
					}
					
					return tip;
				}				
			};
			table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Swing sends several events while a selection is being dragged or changed;
					// acting only on the final one keeps doSelectDevice from running once per
					// intermediate state.
					if(!e.getValueIsAdjusting()) {
						doSelectDevice();
					}
				}
			});
			// The model is set after the listener is attached; the column widths below need the
			// model's columns to exist.
			table.setModel(getTableModel());
			
			table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);		
			table.getColumnModel().getColumn(0).setPreferredWidth(130);
			table.getColumnModel().getColumn(1).setPreferredWidth(130);
		}
		return table;
	}
	
	// Lays out the detail area: the selected device's name and address, the shutter button, the
	// pattern buttons, then a checkbox-plus-panel row for dimming and one for CUSTOM2 coordinates.
	// The dimming and custom panels start hidden and are shown only while their checkbox is
	// ticked.
	private JPanel getDeviceDetailPanel() {		
		if(selectedDeviceDetailPanel == null){			
			nameSelectedDevice = new JLabel("-");
			nameSelectedDevice.setPreferredSize(new Dimension(400, 25));
			nameSelectedDevice.setFont(new java.awt.Font("arial", Font.BOLD, 12));
			selectedDeviceDetailPanel = new JPanel(new GridBagLayout());
			selectedDeviceDetailPanel.setOpaque(false);
			selectedDeviceDetailPanel.setBorder(BorderFactory.createTitledBorder("Device Detail"));
			
			JButton toggleShutterGroup = createToggleShutterButton();
			showDimmingData = new JCheckBox("Show Dimming");
			showCustomData = new JCheckBox("Show Custom2 coords");
			showDimmingData.setOpaque(false);
			showCustomData.setOpaque(false);
			
			showDimmingData.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					// Ticking the box shows the panel and reads the current value from the device;
					// unticking only hides it, and refreshDimmingValue does nothing while the box
					// is clear.
					getDimmingPanel().setVisible(showDimmingData.isSelected());
					if(showDimmingData.isSelected()) {
						refreshDimmingValue();
					}
				}});
			showCustomData.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					// Ticking the box activates the CUSTOM2 colour file and reads its targets
					// through refreshCustomData; unticking only hides the spinners.
					getCustomPanel().setVisible(showCustomData.isSelected());
					if(showCustomData.isSelected()) {
						refreshCustomData();
					}
				}});
			showDimmingData.setPreferredSize(new Dimension(180,25));
			showCustomData.setPreferredSize(new Dimension(180,25));
						
			int row = 0;
			selectedDeviceDetailPanel.add(nameSelectedDevice,new GridBagConstraints(0, ++row, 5, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(5, 35, 10, 0), 0, 0));
			
			selectedDeviceDetailPanel.add(toggleShutterGroup,new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(5, 35, 0, 0), 0, 0));
			
			selectedDeviceDetailPanel.add(getPatternPanel(),new GridBagConstraints(0, ++row, 5, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 35, 0, 0), 0, 0));
			selectedDeviceDetailPanel.add(showDimmingData,new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 35, 0, 0), 0, 0));
			selectedDeviceDetailPanel.add(getDimmingPanel(),new GridBagConstraints(1, row, 5, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			selectedDeviceDetailPanel.add(showCustomData,new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 35, 0, 0), 0, 0));
			selectedDeviceDetailPanel.add(getCustomPanel(),new GridBagConstraints(1, row, 5, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			// An empty label with weight 1.0 in the last row takes the spare space, so the rows
			// above stay packed to the top left.
			selectedDeviceDetailPanel.add(new JLabel(""),new GridBagConstraints(0, ++row, 5, 1, 1.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));			
		}
		return selectedDeviceDetailPanel;
	}
	
	// One row of pattern buttons, clear first and then red, green, blue and white, each adding 5
	// pixels of left inset after the first.
	private JPanel getPatternPanel() {
		if(patternPanel == null) {
			patternPanel = new JPanel(new GridBagLayout());
			patternPanel.setOpaque(false);
			
			JButton showRedPatternGroup= createTestPatternButtonGroup(Color.RED);
			JButton showGreenPatternGroup= createTestPatternButtonGroup(Color.GREEN);
			JButton showBluePatternGroup= createTestPatternButtonGroup(Color.BLUE);
			JButton showWhitePatternGroup= createTestPatternButtonGroup(Color.WHITE);
			JButton showClearPatternGroup= createTestPatternButtonGroup(null);
			
			int row = 0;
			int col = 0;
			patternPanel.add(showClearPatternGroup,new GridBagConstraints(++col, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			patternPanel.add(showRedPatternGroup,new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			patternPanel.add(showGreenPatternGroup,new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			patternPanel.add(showBluePatternGroup,new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			patternPanel.add(showWhitePatternGroup,new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}		
		return patternPanel;
	}
	
	// Hidden until the "Show Dimming" checkbox is ticked.
	private JPanel getDimmingPanel() {
		if(dimmingPanel == null) {
			dimmingPanel = new JPanel(new GridBagLayout());
			dimmingPanel.setOpaque(false);
			dimmingPanel.setVisible(false);
			JLabel dimmingLabel = new JLabel("Dimming");
			dimmingPanel.add(dimmingLabel,new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			dimmingPanel.add(getDimmingInput(),new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		}
		return dimmingPanel;
	}
	
	// A four-row grid of label and spinner pairs: red, green, blue and white, each with x then y.
	// The spinners are created here, so the custom* fields stay null until this panel is first
	// built; getDeviceDetailPanel builds it before any refresh can run.
	private JPanel getCustomPanel() {
		if(customPanel == null) {
			customPanel = new JPanel(new GridBagLayout());
			customPanel.setOpaque(false);
			customPanel.setVisible(false);
			
			int row = 0;
			JLabel labelRx = createLabel("Rx", "Custom value Red x");
			JLabel labelRy = createLabel("Ry", "Custom value Red y");
			JLabel labelGx = createLabel("Gx", "Custom value Green x");
			JLabel labelGy = createLabel("Gy", "Custom value Green y");
			JLabel labelBx = createLabel("Bx", "Custom value Blue x");
			JLabel labelBy = createLabel("By", "Custom value Blue y");
			JLabel labelWx = createLabel("Wx", "Custom value White x");
			JLabel labelWy = createLabel("Wy", "Custom value White y");

			// 4 is SwingConstants.RIGHT, so each short label sits right-aligned against its
			// spinner.
			labelRx.setHorizontalAlignment(4);
			labelRy.setHorizontalAlignment(4);
			labelGx.setHorizontalAlignment(4);
			labelGy.setHorizontalAlignment(4);
			labelBx.setHorizontalAlignment(4);
			labelBy.setHorizontalAlignment(4);
			labelWx.setHorizontalAlignment(4);
			labelWy.setHorizontalAlignment(4);
						
			customRXInput = createSpinnerInput();
			customRYInput = createSpinnerInput();
			customGXInput = createSpinnerInput();
			customGYInput = createSpinnerInput();
			customBXInput = createSpinnerInput();
			customBYInput = createSpinnerInput();
			customWXInput = createSpinnerInput();
			customWYInput = createSpinnerInput();			
			
			customPanel.add(labelRx,new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
			customPanel.add(customRXInput,new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
			customPanel.add(labelRy,new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
			customPanel.add(customRYInput,new GridBagConstraints(4, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
			
			customPanel.add(labelGx,new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
			customPanel.add(customGXInput,new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
			customPanel.add(labelGy,new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
			customPanel.add(customGYInput,new GridBagConstraints(4, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
			
			customPanel.add(labelBx,new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
			customPanel.add(customBXInput,new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
			customPanel.add(labelBy,new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
			customPanel.add(customBYInput,new GridBagConstraints(4, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
			
			customPanel.add(labelWx,new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
			customPanel.add(customWXInput,new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
			customPanel.add(labelWy,new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
			customPanel.add(customWYInput,new GridBagConstraints(4, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		}
		return customPanel;
	}
	
	// Slider with spinner covering 0 to 255; it starts disabled and is enabled only after
	// refreshDimmingValue reads a value from the device.
	private JValueSpinnerSlider getDimmingInput(){
		if(dimmingInput == null) {
			dimmingInput = new JValueSpinnerSlider();
			dimmingInput.setMinimum(0);
			dimmingInput.setMaximum(255);
			dimmingInput.setAdjustPolicy(1);
			dimmingInput.setMaximumSize(new Dimension(300, 26));
			dimmingInput.setPaintTicks(true, 50, 25);
			dimmingInput.setEnabled(false);
			dimmingInput.addAdjustmentListener(new SliderAdjustmentListener()
			{
				@Override
				public void sliderAdjusted(BaseValueSlider slider, int value) {
					// The reported value is not used; doDimmingChanged reads the current value
					// from the slider itself.
					doDimmingChanged();
				}
			});
			dimmingInput.setAdjustPolicy(0);
		}
		return dimmingInput;
	}
	
	// Sends the slider value to the selected row's device through its lamp configuration object,
	// skipping devices that have none. The isRefreshingUI check stops the value just loaded by
	// refreshDimmingValue from being written straight back. A failed apply is only logged at debug
	// level and the slider keeps the new value.
	private void doDimmingChanged() {
		if(!isRefreshingUI){
			AbstractLCDProjectorDataObject tmp = projDevices.get(getTable().getSelectedRow());
			try {				
				if(tmp.getLampConfigurationDAO() != null) {
					tmp.getLampConfigurationDAO().applyLampDimmingValue(getDimmingInput().getValue());
				}
			} catch (ApplyException e) {
				logger.debug("Could not set dimming value");
			}
		}
	}
		
	// Runs once per settled selection change; with no selection (row -1) it does nothing.
	private void doSelectDevice(){
		if(getTable().getSelectedRow() > -1){
			logger.debug("Selected: "+getTable().getSelectedRow());
			AbstractLCDProjectorDataObject tmp = projDevices.get(getTable().getSelectedRow());
			nameSelectedDevice.setText(tmp.getName()+", "+tmp.getCommunicationDAO().getConnectionString()); 
			
			// The Thread object is only used as a Runnable: invokeLater calls its run method on
			// the event dispatch thread after the current event finishes, so the device reads
			// happen there and not on a new thread.
			Thread t1 = new Thread(new Runnable(){
				public void run(){
					refreshDimmingValue();
					refreshCustomData();
				}
			});
			SwingUtilities.invokeLater(t1);
				
		}		
	}
	
	// Reads the lamp dimming value from the selected device and shows it in the slider. The flag
	// is set first because setValue raises the slider's listener. On any exception the slider is
	// set to 0 and disabled, so doDimmingChanged cannot write through it until a later read
	// succeeds.
	private void refreshDimmingValue(){
		if(showDimmingData.isSelected()) {
			isRefreshingUI = true;
			AbstractLCDProjectorDataObject tmp = projDevices.get(getTable().getSelectedRow());
			try {
				ApplyFactory.getInstance().retrieve(tmp.getLampConfigurationDAO(),"dimming.value");				
				int tmpDimmingValue = tmp.getLampConfigurationDAO().getLampDimmingValue();
				getDimmingInput().setValue(tmpDimmingValue);
				getDimmingInput().setEnabled(true);
			} catch (Exception e) {
				logger.error("Could not retrieve lampConfig data.",e);
				getDimmingInput().setValue(0);
				getDimmingInput().setEnabled(false);
			}
			isRefreshingUI = false;
		}
	}
	
	// Activates the CUSTOM2 colour file on the selected device, retrieves the "p7.all" alignment
	// values and shows them divided by 10000, so a stored red x of 6400 appears as 0.6400. On any
	// failure every spinner shows 0 and all eight are disabled; after a success all eight are
	// enabled. Each setValue raises the spinner change listener, which the isRefreshingUI flag
	// keeps from writing back.
	private void refreshCustomData(){
		if(showCustomData.isSelected()) {
			isRefreshingUI = true;
			AbstractLCDProjectorDataObject tmp = projDevices.get(getTable().getSelectedRow());
			boolean enableInput = true;
			try {
				P7Util util = new P7Util();
				util.activateCustom2ColorFile(tmp);
				
				ApplyFactory.getInstance().retrieve(tmp.getAlignmentDAO(),"p7.all");
				
				customRXInput.setValue(tmp.getAlignmentDAO().getTargetRedX()/10000.0);
				customRYInput.setValue(tmp.getAlignmentDAO().getTargetRedY()/10000.0);
				customGXInput.setValue(tmp.getAlignmentDAO().getTargetGreenX()/10000.0);
				customGYInput.setValue(tmp.getAlignmentDAO().getTargetGreenY()/10000.0);
				customBXInput.setValue(tmp.getAlignmentDAO().getTargetBlueX()/10000.0);
				customBYInput.setValue(tmp.getAlignmentDAO().getTargetBlueY()/10000.0);
				customWXInput.setValue(tmp.getAlignmentDAO().getTargetWhiteX()/10000.0);
				customWYInput.setValue(tmp.getAlignmentDAO().getTargetWhiteY()/10000.0);
				
				
			} catch (Exception e) {
				logger.error("Could not retrieve P7 CUSTOM2 data.",e);
				enableInput = false;
				customRXInput.setValue(0d);
				customRYInput.setValue(0d);
				customGXInput.setValue(0d);
				customGYInput.setValue(0d);
				customBXInput.setValue(0d);
				customBYInput.setValue(0d);
				customWXInput.setValue(0d);
				customWYInput.setValue(0d);
			}
			customRXInput.setEnabled(enableInput);
			customRYInput.setEnabled(enableInput);
			customGXInput.setEnabled(enableInput);
			customGYInput.setEnabled(enableInput);
			customBXInput.setEnabled(enableInput);
			customBYInput.setEnabled(enableInput);
			customWXInput.setEnabled(enableInput);
			customWYInput.setEnabled(enableInput);
			isRefreshingUI = false;
		}
	}
			
	// The button only calls doToggleShutterGroup; the state is read from the device at click time
	// rather than kept in the panel.
	private JButton createToggleShutterButton(){
		JButton remove = new JButton("Toggle Shutter");
		remove.setToolTipText("Toggle Shutter");
		remove.setPreferredSize(new Dimension(130,25));
		remove.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				doToggleShutterGroup();
			}
		});
		return remove;
	}
	
	// Reads the shutter state byte from the selected device: 0 leads to the open command, any
	// other value to the close command. Devices that are not connected are skipped with a debug
	// message, and connection errors are logged and shown in an error dialog.
	private void doToggleShutterGroup() {
		if(getTable().getSelectedRow() > -1) {
			AbstractLCDProjectorDataObject tmpDevice = projDevices.get(getTable().getSelectedRow());
			if(tmpDevice != null && tmpDevice.isDeviceConnected()){
				try {
					Abstract_Barco_LCDDLP_Connector connector = tmpDevice.getLCDDLPConnector();
					int answer = connector.readByte(tmpDevice.getAddress(), Barco_LCDDLP_Constants.CMD_READ_SHUTTER_OPEN);
					if (answer == 0) {
						connector.writeData(tmpDevice.getAddress(), Barco_LCDDLP_Constants.CMD_WRITE_SHUTTER_OPEN);
					} else {
						connector.writeData(tmpDevice.getAddress(), Barco_LCDDLP_Constants.CMD_WRITE_SHUTTER_CLOSE);
					}					
				} catch (ConnectionException e) {
					logger.error("Could not toggle shutter",e);
					MessageDialog.showErrorDialog("Could not toggle shutter.", e);
				}
			} else {
				logger.debug("No connection to device.");
			}			
		}
	}

	// Removes index from both lists together so they stay aligned, refreshes the table and passes
	// the shortened list to the listener. The caller is responsible for choosing a new selection.
	private void doRemove(int index){
		logger.debug("Remove "+index);
		projDevices.remove(index);
		p7Data.remove(index);
		getTableModel().fireTableDataChanged();
		listener.setP7Data(p7Data);
		if(projDevices.size() > 1) {
			logger.debug("NYI - doRemove()");
		}
	}
	
	// A null color makes the wide "Clear pattern" text button; red, green, blue and white get a
	// small icon button. Any other colour gets a button with no icon or tooltip, and
	// doShowTestPatternGroup then sends a null pattern ID for it.
	private JButton createTestPatternButtonGroup(Color color){
		JButton tmp = new JButton();		
		tmp.setPreferredSize(new Dimension(30,25));
		if(color == null){
			tmp.setText("Clear pattern");
			tmp.setToolTipText("Clear pattern");
			tmp.setPreferredSize(new Dimension(130,25));
		} else {
			if(color.equals(Color.RED)){
				tmp.setToolTipText("Show RED pattern");
				tmp.setIcon(ImageLoader.getImageIcon("/images/projection/patterns/pattern_red.gif",10,10));
			} else if(color.equals(Color.GREEN)){
				tmp.setToolTipText("Show GREEN pattern");
				tmp.setIcon(ImageLoader.getImageIcon("/images/projection/patterns/pattern_green.gif",10,10));
			} else if(color.equals(Color.BLUE)){
				tmp.setToolTipText("Show BLUE pattern");
				tmp.setIcon(ImageLoader.getImageIcon("/images/projection/patterns/pattern_blue.gif",10,10));
			} else if(color.equals(Color.WHITE)){
				tmp.setToolTipText("Show WHITE pattern");
				tmp.setIcon(ImageLoader.getImageIcon("/images/projection/patterns/pattern_white.gif",10,10));
			}
		}		
		tmp.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The listener captures color, so each button always requests the same pattern.
				doShowTestPatternGroup(color);
			}
		});
		return tmp;
	}
	
	// Maps each of the four colours to a full-screen pattern name and writes it to the selected
	// device with the write-pattern command; connection errors are logged and shown. A null colour
	// instead clears the test pattern through HDXSeriesProjectorReadWriter, which requires the
	// selected device to be an AbstractHDXSeriesProjectorDataObject; a connection error there is
	// only logged.
	private void doShowTestPatternGroup(Color color) {
		logger.debug("Show TestPattern for color "+color+" for selected device "+getTable().getSelectedRow());
		if(getTable().getSelectedRow() > -1) {
			logger.debug(">> NYI - doShowTestPatternGroup "+getTable().getSelectedRow());
			AbstractLCDProjectorDataObject tmpDevice = projDevices.get(getTable().getSelectedRow());
			if(tmpDevice != null) {
				String patternID = null;
				if(color != null) {
					if(color.equals(Color.RED)){
						patternID = "full screen red";
					} else if(color.equals(Color.GREEN)){
						patternID = "full screen green";
					} else if(color.equals(Color.BLUE)){
						patternID = "full screen blue";
					} else if(color.equals(Color.WHITE)){
						patternID = "full screen white";
					}
					try {
						Abstract_Barco_LCDDLP_Connector connector = tmpDevice.getLCDDLPConnector();
						connector.writeCString(tmpDevice.getAddress(), Barco_LCDDLP_Constants.CMD_WRITE_PATTERN,patternID);
					} catch (ConnectionException e) {			
						logger.error("Error applying test pattern",e);
						MessageDialog.showErrorDialog("Could not set test pattern.", e);
					}
				} else {
					try {
						HDXSeriesProjectorReadWriter hdxReadWriter = new HDXSeriesProjectorReadWriter();
						hdxReadWriter.clearTestPatternData((AbstractHDXSeriesProjectorDataObject)tmpDevice);
					} catch (ConnectionException e) {
						logger.error("Could not clear test pattern.",e);
					}
				}				
			}			
		}
	}
		
	// Three buttons in one row: add supported devices from the active configuration, add a
	// simulated test device, and remove the selected device. The remove button has weight 1.0 so
	// the row is packed to the left.
	private JPanel getAddRemoveButtonPanel() {
		if(buttonPanel == null) {
			buttonPanel = new JPanel(new GridBagLayout());
			buttonPanel.setOpaque(false);
			Dimension dim2 = new Dimension(160,25);
			
							
			JButton addFromConfig = new JButton("Add from config");
			addFromConfig.setIcon(ImageLoader.getImageIcon("/images/general/add_projector.png",15,15));
			addFromConfig.setToolTipText("Add devices currently in configuration");
			addFromConfig.setPreferredSize(dim2);
			addFromConfig.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					doAddDevice(true);
				}
			});
			
			JButton addTestDevice = new JButton("Add Test");
			addTestDevice.setIcon(ImageLoader.getImageIcon("/images/general/add_projector.png",15,15));
			addTestDevice.setToolTipText("Add test device");
			addTestDevice.setPreferredSize(dim2);
			addTestDevice.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					doAddDevice(false);
				}
			});
			
			
			JButton removeDevice = new JButton("Remove selected");
			removeDevice.setIcon(ImageLoader.getImageIcon("/images/general/remove_projector.png",15,15));
			removeDevice.setToolTipText("Remove selected device");
			removeDevice.setPreferredSize(dim2);
			removeDevice.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					doRemoveDevice();
				}
			});
			
			
			int row = 0;
			int col = 0;
			buttonPanel.add(addFromConfig,new GridBagConstraints(++col, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			buttonPanel.add(addTestDevice,new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			buttonPanel.add(removeDevice,new GridBagConstraints(++col, row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		}
		return buttonPanel;
	}
	
	// Two devices count as the same when their connection strings are equal, so a configuration
	// device with the same address as a listed one is never added twice.
	private boolean alreadyAdded(AbstractDeviceDataObject deviceToCheck) {
		boolean isAlreadyAdded = false;
		for(AbstractLCDProjectorDataObject tmp : projDevices) {
			if(tmp.getCommunicationDAO().getConnectionString().equals(deviceToCheck.getCommunicationDAO().getConnectionString())) {
				isAlreadyAdded = true;
				break;
			}
		}
		return isAlreadyAdded;
	}
	
	// Accepts only the types HDX, HDF and HDQ, compared without case, so "hdx" also passes; any
	// other type is logged and skipped.
	private boolean isSupportedType(AbstractDeviceDataObject deviceToCheck) {
		boolean isSupportedType = false;
		logger.debug(">> "+deviceToCheck.getType());
		if(deviceToCheck.getType().equalsIgnoreCase("HDX") || deviceToCheck.getType().equalsIgnoreCase("HDF") 
				|| deviceToCheck.getType().equalsIgnoreCase("HDQ")) {
			isSupportedType = true;
		} else {
			logger.debug("Device in config is not supported (only HDX/HDF/HDQ)");
		}
		return isSupportedType;
	}
		
	// Row 0 holds the projector passed to the constructor and cannot be removed. After removal the
	// same index stays selected if it is not the new last row, otherwise the last row is selected.
	// For example, with five rows, removing row 1 leaves four and selects row 1; with four rows,
	// removing row 3 leaves three and selects row 2.
	private void doRemoveDevice(){
		if(getTable().getSelectedRow() < 0) {
			logger.debug("No device selected");
		} else {
			if(getTable().getSelectedRow() == 0) {
				logger.debug("Cannot delete first device");
			} else {
				int selected = getTable().getSelectedRow();
				doRemove(selected);	
				if(selected < getTableModel().getRowCount()-1){
					getTable().getSelectionModel().setSelectionInterval(selected, selected);
				} else {
					getTable().getSelectionModel().setSelectionInterval(getTableModel().getRowCount()-1, getTableModel().getRowCount()-1);
				}
			}			
		}
	}
	
	
	// With addDevicesFromConfig true, each configuration device that is not yet listed and has a
	// supported type is measured, and only devices whose read succeeds are added. With false, a
	// simulated device is built and always added. Both paths then refresh the table and select the
	// last row, which fires doSelectDevice for the newest device.
	private void doAddDevice(boolean addDevicesFromConfig){
		logger.debug("Add devices from configuration ? "+addDevicesFromConfig);
		if(addDevicesFromConfig) {
			logger.debug("Adding devices from config");
			Configuration conf = WorkspaceManager.getInstance().getActiveConfiguration();
			if(conf != null) {
				ToolsetConfigurationDataBean bean = conf.getBean();
				List<AbstractDeviceDataObject> devInConfigList = bean.getDevices();				
				for(AbstractDeviceDataObject tmpfromConfig : devInConfigList) {
					// Short-circuit order means isSupportedType, and its debug logging, runs only
					// for devices not already listed.
					if(!alreadyAdded(tmpfromConfig) && isSupportedType(tmpfromConfig)){						
						P7Object tmp2 = readMeasuredColor((AbstractLCDProjectorDataObject)tmpfromConfig);
						if(tmp2 != null) {							
							// p7Data and projDevices are appended together, keeping index i of
							// both lists on the same device.
							p7Data.add(tmp2);
							listener.setP7Data(p7Data);
							projDevices.add((AbstractLCDProjectorDataObject)tmpfromConfig);
						}										
					}
				}			
			}
		} else {
			// Anonymous subclass whose abstract methods return null or false, giving a device
			// object with only a name and a communication object.
			AbstractLCDProjectorDataObject newDevice = new AbstractHDXSeriesProjectorDataObject(){
				public ProjectorInputDataObject doCreateInput() {
					return null;
				}
				@Override
				public Dimension getProjectorResolution() {					
					return null;
				}
				public boolean isTypeSupported(String type) {
					return false;
				}
				@Override
				protected Object clone() throws CloneNotSupportedException {
					return super.clone();
				}
			};
			// The number is one more than the current size, so with two devices listed the name
			// ends with "(3)" and the address ends with ".3". Because the name starts with
			// SIMULATED_DEVICE_NAME, readMeasuredColor takes its random path and never returns
			// null for this device.
			newDevice.setName(SIMULATED_DEVICE_NAME+" ("+(projDevices.size()+1)+") ");
			CommunicationDataObject comm = new CommunicationDataObject();
			comm.setEthernetSettings("123.123.123."+(projDevices.size()+1),0);
			newDevice.setCommunicationDAO(comm);
			projDevices.add(newDevice);
			
			P7Object tmp = readMeasuredColor(newDevice);
			p7Data.add(tmp);
			listener.setP7Data(p7Data);
		}		
		getTableModel().fireTableDataChanged();
		getTable().getSelectionModel().setSelectionInterval(getTableModel().getRowCount()-1, getTableModel().getRowCount()-1);
	}
	
	// Label with an empty tooltip.
	private JLabel createLabel(String text){
		return createLabel(text, "");
	}
	
	private JLabel createLabel(String text, String tooltip){
		JLabel tmp = new JLabel(text);
		tmp.setPreferredSize(dimXY);
		tmp.setToolTipText(tooltip);
		return tmp;
	}
	
	// Every CUSTOM2 spinner covers 0.0 to 1.0 in steps of 0.0001 and starts at 0.0; one step
	// matches one unit of the scaled-by-10000 integers.
	private JSpinner createSpinnerInput(){
		return createSpinner(0.0d,1.0d,0.0001d);
	}
	
	/**
	 * Creates a double spinner input.
	 * 
	 * @param minVal The minimum value
	 * @param maxVal The maximum value
	 * @param incrementStep The value increment/decrement when using the buttons in the spinner
	 * @return The created spinner
	 */
	private JSpinner createSpinner(Double minVal, Double maxVal, Double incrementStep){
		// The minimum doubles as the initial value.
		SpinnerNumberModel model = new SpinnerNumberModel(minVal,minVal,maxVal,incrementStep);
		JSpinner spinner = new JSpinner(model);		
		spinner.setBackground(new Color(128, 144, 177));
		Dimension dim = new Dimension(90,25);
		spinner.setPreferredSize(dim);
		spinner.setMaximumSize(dim);
		spinner.setMinimumSize(dim);
		// Every spinner built here shares one change handler, so a change to any coordinate
		// rewrites all eight values.
		spinner.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				doChangedCustomRGBSpinners();
			}});
		
		spinner.setAlignmentX(JSpinner.LEFT_ALIGNMENT);
		JSpinner.NumberEditor ftf = (JSpinner.NumberEditor) spinner.getEditor();
		DecimalFormat f = ftf.getFormat();
		// Fixing four fraction digits shows the 0.0001 step, so 0.64 displays as 0.6400.
		f.setMaximumFractionDigits(4);
		f.setMinimumFractionDigits(4);

		ftf.setBackground(new Color(128, 144, 177));
		ftf.setForeground(Color.white);
		ftf.setAlignmentX(JSpinner.LEFT_ALIGNMENT);
		ftf.getTextField().setHorizontalAlignment(JTextField.CENTER);
		return spinner;
	}
	
	// Scales each spinner value by 10000 and rounds, so 0.6400 becomes 6400 and 0.12346 becomes
	// 1235, then writes all eight values to the selected device's CUSTOM2 colour file through
	// P7Util. The write is skipped while isRefreshingUI is set; any exception, including a failed
	// write, is only logged.
	private void doChangedCustomRGBSpinners() {
		logger.debug("NYI - doChangedCustomRGBSpinners()");
		if(!isRefreshingUI) {
			try {
				Double dRx = ((Double)customRXInput.getValue()*10000);
				Double dRy = ((Double)customRYInput.getValue()*10000);
				Double dGx = ((Double)customGXInput.getValue()*10000);
				Double dGy = ((Double)customGYInput.getValue()*10000);
				Double dBx = ((Double)customBXInput.getValue()*10000);
				Double dBy = ((Double)customBYInput.getValue()*10000);
				Double dWx = ((Double)customWXInput.getValue()*10000);
				Double dWy = ((Double)customWYInput.getValue()*10000);				
				long testRX = Math.round(dRx); 
				long testRY = Math.round(dRy); 
				long testGX = Math.round(dGx); 
				long testGY = Math.round(dGy); 
				long testBX = Math.round(dBx); 
				long testBY = Math.round(dBy);
				long testWX = Math.round(dWx); 
				long testWY = Math.round(dWy);					
				
				P7Object custom = new P7Object((int)testRX, (int)testRY, (int)testGX, (int)testGY, (int)testBX, (int)testBY);				
				custom.setWhiteX((int)testWX);
				custom.setWhiteY((int)testWY);
				
				logger.debug("NYI - write custom values: "+custom);
				AbstractLCDProjectorDataObject tmp = projDevices.get(getTable().getSelectedRow());
				P7Util util = new P7Util();
				util.writeToCustom2ColorFile(tmp, custom);
				isRefreshingUI = false;
			} catch (Exception e) {
				logger.error("Could not set custom color coords.",e);
			}
		}		
	}
	

	/**
	 * Writes the values of the calcCommon into all available projectors in the table.
	 * 
	 * @param commonToSet The common color coordinates to write
	 */
	public void applyCommonToDevices(P7Object commonToSet) {
		// Requires a calculated common value and at least two listed devices, showing an info
		// dialog and doing nothing otherwise.
		if(commonToSet == null) {
			MessageDialog.showInfoDialog("No common calculated");
		} else {
			if(projDevices.size() < 2) {
				MessageDialog.showInfoDialog("Please add a minimum of 2 devices first.");
			} else {
				int result = MessageDialog.showConfirmDialog("This will change the CUSTOM2 color file for all devices."				
						+"\nDo you want to continue?",
						9);
				// Nothing is written unless the dialog returns 1.
				if(result == 1) {
					StringBuffer errorOverviewMsg = new StringBuffer();
					P7Util util = new P7Util();
					// A failure on one device does not stop the loop; each failed device adds a
					// "name, connection string" line, and one dialog afterwards lists them all or
					// reports success.
					for(AbstractLCDProjectorDataObject tmp : projDevices) {
						try {
							util.writeToCustom2ColorFile(tmp, commonToSet);
						} catch (P7UtilException e) {
							logger.error(e.getMessage(),e);
							errorOverviewMsg.append(tmp.getName());
							errorOverviewMsg.append(", ");
							errorOverviewMsg.append(tmp.getCommunicationDAO().getConnectionString());
							errorOverviewMsg.append("\n");
						}
					}
					
					if(errorOverviewMsg.length() > 0) {
						errorOverviewMsg.insert(0,"Could not write CUSTOM2 common values to:\n\n");
						errorOverviewMsg.insert(errorOverviewMsg.length(),"\nPlease check device(s) and try again.");
						MessageDialog.showInfoDialog(errorOverviewMsg.toString());
					} else {
						MessageDialog.showInfoDialog("Applied values to devices.");
					}
				}				
			}			
		}	
	}

	// Lets callers outside the panel reload the dimming and CUSTOM2 values for the selected
	// device, with the same refresh that a row selection queues on the event dispatch thread.
	public void refreshDetail() {
		Thread t1 = new Thread(new Runnable(){
			public void run(){
				refreshDimmingValue();
				refreshCustomData();
			}
		});
		SwingUtilities.invokeLater(t1);
	}
		
}
