package com.ralletor.plugin.projector.hdx.service.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.common.hdx.HDXSeriesConstants;
import com.ralletor.ptoolset.core.readwriter.ReadWriterUtils;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.ptoolset.service.ui.refurb.LampInfoDAO;
import com.ralletor.ptoolset.service.ui.refurb.LampInfoDAOUtil;
import com.ralletor.toolset.core.access.AccessLevelDAO;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * This is the specific service ui module for the HDX projector types. It shows
 * the lamp refurb history and give you a possibility to refurb a lamp.
 *
 */
public class HDXLampRefurbServicePanel extends AbstractServicePanel {
	
	/** The max number of refurbs */
	private final int MAX_NBR_OF_REFURBS = 10;
	
	/** The start indicator; used to filter out unused data */
	private final String START_INDICATOR = "LAMP_INFO"; 

	/** The max length of data to write */
	private final int MAX_LENGTH = 1024;

	/** The list of retrieved lamp info values */
	private List<LampInfoDAO> retrievedLampInfos;

	/** Lamp refurb history panel */
	private JPanel refurbHistoryPanel;

	/** Lamp refurb history sub panel */
	private JPanel subHistoryPanel;

	/** Lamp refurb input panel */
	private JPanel refurbInputPanel;

	/** The refurb history text area */
	private JTextArea refurbHistory;

	/** The data to write test input field */
	private JTextField testInput;

	/** The lamp serial nbr input field */
	private JTextField lampSerialNbrInput;

	/** The refresh button */
	private JButton refresh;

	/** The apply button */
	private JButton apply;

	/** The refurb button */
	private JButton refurb;

	/** Refurbs left to go label output */
	private JLabel refurbsLeftToGoOutput;

	/** The access level service */
	private AccessLevelDAO accessLevelDAO;

	/** The dimension of the labels */
	private Dimension labelDimension = new Dimension(120, 25);

	/**
	 * The constructor
	 * 
	 * @param accessLevelDAO the access level
	 */
	public HDXLampRefurbServicePanel(AccessLevelDAO accessLevelDAO) {
		
		this.accessLevelDAO = accessLevelDAO;
	}
	
	public void refreshUI() {
		
	}

	/**
	 * Part of the design pattern for making lazy UI. (a UI that connect with
	 * the hardware gets built when the client chooses it the first time)
	 */
	public void lazyInitUI() {

		setLayout(new GridBagLayout());

		int row = 0;
		// History panel
		add(getRefurbHistoryPanel(), new GridBagConstraints(0, row, 1, 1, 1.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 10, 0), 0, 0));

		// Input refurb panel
		JPanel refurbInputPanel = getRefurbInputPanel();
		add(refurbInputPanel, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		// Only super users and the dedicated HDX refurb level see the history and input panels;
		// the others get the message instead, and the panels stay hidden.
		if (!accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.SUPER_USER) &&
		    !accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.DEDICATED_LAMP_REFURB_HDX)) {
			
			JLabel label = new JLabel("You should have a dedicated dongle to refurb the FLM lamp, please contact Barco.");
			
			// Missing access message
			add(label, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
			
		} else {
			// Make UI visible
			getRefurbHistoryPanel().setVisible(true);
			getRefurbInputPanel().setVisible(true);
		}
		
		// The first read runs even for users without access, so the sleep dialog can still appear
		// for them.
		doRefresh();
	}

	/**
	 * Creates the refurb history panel
	 * 
	 * @return the refurb history panel
	 */
	private JPanel getRefurbHistoryPanel() {

		if (refurbHistoryPanel == null) {
			refurbHistoryPanel = new JPanel();
			refurbHistoryPanel.setOpaque(false);
			refurbHistoryPanel.setLayout(new GridBagLayout());
			refurbHistoryPanel.setBorder(BorderFactory
					.createTitledBorder("Refurb history"));

			// The text area and the labels
			refurbHistory = new JTextArea(10, 50);
			refurbHistory.setEditable(false);

			JLabel testData = new JLabel("Data to send:");
			testData.setPreferredSize(labelDimension);

			// Data to write input
			testInput = new JTextField(30);
			testInput.setPreferredSize(new Dimension(120, 25));

			int row = 0;

			subHistoryPanel = new JPanel(new GridBagLayout());
			subHistoryPanel.setOpaque(false);

			refurbHistoryPanel.add(subHistoryPanel, new GridBagConstraints(0,
					++row, 10, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
					0));

			// Refresh button
			refurbHistoryPanel.add(getRefresh(), new GridBagConstraints(0, ++row,
					1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(4, 4, 20, 0), 0, 0));

			// Apply button
			if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.SUPER_USER)) {
			
				refurbHistoryPanel.add(testData, new GridBagConstraints(0, ++row,
						1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
						GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0,
						0));

				// Data to write input
				refurbHistoryPanel.add(testInput, new GridBagConstraints(1, row,
						2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, new Insets(0, 0, 10, 4), 0, 0));

				// The apply button
				refurbHistoryPanel.add(getApply(), new GridBagConstraints(3,
						row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
			}

			// Hidden until lazyInitUI has checked the access level.
			refurbHistoryPanel.setVisible(false);
		}
		return refurbHistoryPanel;
	}

	/**
	 * Creates the refurb input panel
	 * 
	 * @return the refurb input panel
	 */
	private JPanel getRefurbInputPanel() {

		if (refurbInputPanel == null) {
			refurbInputPanel = new JPanel();
			refurbInputPanel.setOpaque(false);
			refurbInputPanel.setLayout(new GridBagLayout());

			int row = 0;

			JLabel refurbsLeftToGo = new JLabel("Refurb Credit:");
			refurbsLeftToGo.setPreferredSize(labelDimension);

			refurbsLeftToGoOutput = new JLabel();

			JLabel lampSerialNbr = new JLabel("Lamp Serial Nbr:");
			lampSerialNbr.setPreferredSize(labelDimension);
			
			JLabel lampArticleNbr = new JLabel("Lamp Article Nbr:");
			lampArticleNbr.setPreferredSize(labelDimension);


			lampSerialNbrInput = new JTextField(20);
			lampSerialNbrInput.setPreferredSize(new Dimension(120, 25));

			refurbInputPanel.add(refurbsLeftToGo, new GridBagConstraints(0,
					++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
					GridBagConstraints.NONE, new Insets(0, 10, 10, 4), 0, 0));
			refurbInputPanel.add(refurbsLeftToGoOutput, new GridBagConstraints(
					1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(0, 0, 10, 4), 0, 0));

			refurbInputPanel.add(lampSerialNbr, new GridBagConstraints(0, ++row,
					1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
					GridBagConstraints.NONE, new Insets(5, 10, 0, 4), 0, 0));
			refurbInputPanel
					.add(lampSerialNbrInput, new GridBagConstraints(1, row, 1,
							1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
							GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0,
							0));

			refurbInputPanel.add(getRefurb(), new GridBagConstraints(2, row, 1,
					1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			refurbInputPanel.setVisible(false);
		}
		return refurbInputPanel;
	}

	/**
	 * Creates the Refresh JButton
	 * 
	 * @return the refresh JButton
	 */
	private JButton getRefresh() {
		if (refresh == null) {
			refresh = new JButton("Refresh");
			refresh.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doRefresh();
				}
			});
		}
		return refresh;
	}

	/**
	 * Creates the Apply JButton
	 * 
	 * @return the apply JButton
	 */
	private JButton getApply() {
		if (apply == null) {
			apply = new JButton("Apply");
			apply.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doApply();
					// Refresh after applying so the view shows what the device now holds.
					doRefresh();
				}
			});

			apply.setPreferredSize(new Dimension(80, 25));
		}
		return apply;
	}

	/**
	 * Creates the Refurb JButton
	 * 
	 * @return the refurb JButton
	 */
	private JButton getRefurb() {
		if (refurb == null) {
			refurb = new JButton("Refurb");
			refurb.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doRefurb();
				}
			});

			refurb.setPreferredSize(new Dimension(80, 25));
		}
		return refurb;
	}

	/**
	 * Reads the lamp info data and updates the refurbHistory text area
	 */
	private void doRefresh() {
		String retrievedLampInfoString = readLampInfoData();

		// An empty or all-blank answer is taken to mean the device is in sleep mode; the history
		// and credit are then left as they were.
		if (retrievedLampInfoString.trim().length() == 0) {
			showSleepDialog();
		} else if (retrievedLampInfoString.startsWith(START_INDICATOR)) {
			if (refurbHistory != null) {
				refurbHistory.setText(retrievedLampInfoString);
			}
			
			// Strip the indicator so only the payload produced by LampInfoDAOUtil.convertToString
			// is parsed back.
			retrievedLampInfoString = retrievedLampInfoString.substring(START_INDICATOR.length(), retrievedLampInfoString.length());

			// Convert the data to usable formated data
			retrievedLampInfos = LampInfoDAOUtil.convertToLampInfoDAOs(retrievedLampInfoString);

			//because the original serial number is not stored, create it by moving the previous serial num one position forward in the list
			//this moved number is to be filled in the 'original' column of the next line
			fixTheData(retrievedLampInfos);

			// Refurbs left to go
			int credit = MAX_NBR_OF_REFURBS - retrievedLampInfos.size();
			// Credit is MAX_NBR_OF_REFURBS minus the entries stored. Example: 3 stored refurbs
			// give a credit of 7. If more than 10 are stored it goes negative, and the button
			// stays enabled because only exactly 0 disables it.
			refurbsLeftToGoOutput.setText("" + credit);
			// Disable the refurb button when there are no refurbs left to go
			if (credit == 0) {
				getRefurb().setEnabled(false);
			}else{
				getRefurb().setEnabled(true);
			}

		} else {
			getLogger().debug("No Lamp info data found...");
			// This branch assumes the history panel was built; refurbHistory is created only in
			// getRefurbHistoryPanel.
			refurbHistory.setText("No Lamp info data found...");
			refurbsLeftToGoOutput.setText("" + MAX_NBR_OF_REFURBS);
			// Null marks "no data"; refreshSubHistoryPanel and writeLampInfoData both rely on this
			// to choose the empty view or a fresh list.
			retrievedLampInfos = null;
		}
		refreshSubHistoryPanel();
	}

	/**
	 * Moves the previous serial number forward so that it can be used for the "original lampSerialNbr" column
	 * @param retrievedLampInfos the given retrieved LampInfo 
	 */
	private void fixTheData(List<LampInfoDAO> retrievedLampInfos){
		// Each entry's "from" serial is the previous entry's serial; the first entry gets
		// "Original Lamp". Example: serials A, B, C give from-values Original Lamp, A, B. The list
		// is changed in place.
		if (retrievedLampInfos != null && retrievedLampInfos.size() > 0) {
			//nothing can be found for refurb 1, so print out the default value
			String newName = "Original Lamp";
			String tmpName = "";
			for (LampInfoDAO info : retrievedLampInfos){
				tmpName = info.getLampSerialNbr();
				info.setOriginalLampSerialNbr(newName);
				newName = tmpName;
			}
		}
	}
	
	/**
	 * Refreshes the sub panel
	 */
	private void refreshSubHistoryPanel() {
		if (subHistoryPanel != null) {
			
			// The sub panel is rebuilt from scratch on every refresh, so rows from earlier reads
			// never pile up.
			subHistoryPanel.removeAll();

			int row = 0;
			if (retrievedLampInfos == null) {
				JLabel noDataFound = new JLabel("No lamp info data was found");
				subHistoryPanel.add(noDataFound, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
				
			} else {
				
				// Lamp refurb headers
				JLabel headerNr = new JLabel("Refurb Count");
				JLabel headerFix = new JLabel("From SerialNbr");
				JLabel headerLampSerialNbr = new JLabel("To SerialNbr");
				JLabel headerDate = new JLabel("Date");
				JLabel headerLampRuntime = new JLabel("Runtime");
				JLabel headerLampStrikes = new JLabel("Strikes");

				// Place the headers in the sub panel
				int col = 0;
				subHistoryPanel.add(headerNr, new GridBagConstraints(++col, ++row, 1, 1, 0.0,
						0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));

				subHistoryPanel.add(headerFix, new GridBagConstraints(++col, row, 1, 1, 0.0,
						0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 40, 10, 0), 0, 0));
				
				subHistoryPanel.add(headerLampSerialNbr, new GridBagConstraints(++col, row, 1, 1, 0.0,
						0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 0), 0, 0));
				
				subHistoryPanel.add(headerDate, new GridBagConstraints(++col, row, 1, 1, 0.0,
						0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 40, 10, 0), 0, 0));
				
				subHistoryPanel.add(headerLampRuntime, new GridBagConstraints(++col, row, 1, 1, 0.0,
						0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 40, 10, 0), 0, 0));
				
				subHistoryPanel.add(headerLampStrikes, new GridBagConstraints(++col, row, 1, 1, 0.0,
						0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 40, 10, 0), 0, 0));

				//calculate the total runtime
				int totalRunTimeCounter = 0;
				// With no entries the current row keeps "current" as its serial; otherwise it
				// shows the serial of the last refurb, which is the lamp now fitted.
				String lastSerialNbr = "current";
				
				// Now for all refurbs performed
				for (LampInfoDAO lampInfoDAO : retrievedLampInfos) {

					JLabel retrievedNr = new JLabel("" + lampInfoDAO.getRefurbNbr());
					JLabel retrievedOriginalLampSerialNbr = new JLabel(lampInfoDAO.getOriginalLampSerialNbr());
					JLabel retrievedLampSerialNbr = new JLabel(lampInfoDAO.getLampSerialNbr());
					JLabel retrievedDate = new JLabel(lampInfoDAO.getSimpleDate());
					JLabel retrievedLampRuntime = new JLabel("" + lampInfoDAO.getLampRuntime());
					JLabel retrievedLampStrikes = new JLabel("" + lampInfoDAO.getLampStrikes());

					// Place the data in the sub panel
					col = 0;
					subHistoryPanel.add(retrievedNr, new GridBagConstraints(
							++col, ++row, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0), 0, 0));

					subHistoryPanel.add(retrievedOriginalLampSerialNbr, new GridBagConstraints(
							++col, row, 1, 1, 0.0, 0.0,
							GridBagConstraints.NORTHWEST,
							GridBagConstraints.NONE,
							new Insets(0, 40, 0, 0), 0, 0));

					subHistoryPanel.add(retrievedLampSerialNbr, new GridBagConstraints(++col,
							row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
							GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0,
							0));
					
					subHistoryPanel.add(retrievedDate, new GridBagConstraints(
							++col, row, 1, 1, 0.0, 0.0,
							GridBagConstraints.NORTHWEST,
							GridBagConstraints.NONE,
							new Insets(0, 40, 0, 0), 0, 0));
					
					subHistoryPanel.add(retrievedLampRuntime, new GridBagConstraints(++col,
							row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
							GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0,
							0));

					subHistoryPanel.add(retrievedLampStrikes, new GridBagConstraints(++col,
							row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
							GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0,
							0));
					
					//keep track of the total runtime
					totalRunTimeCounter += lampInfoDAO.getLampRuntime();

					//the serial number of the last refurb is the one of the current lamp
					lastSerialNbr = lampInfoDAO.getLampSerialNbr();
				}

				// Get the current lamp data to place on the last Row
				JLabel current = new JLabel("current");
				JLabel currentSerNbr = new JLabel(lastSerialNbr);
				
				// The live counters are read again here, one device read each, for the
				// current-lamp row.
				int lampRuntime = getLampRuntime();
				int lampStrikes = getLampNbrOfStrikes();
				
				//calculate the total run time
				totalRunTimeCounter += lampRuntime;
				
				// Add to sub panel
				subHistoryPanel.add(current, new GridBagConstraints(
						1, ++row, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
				
				subHistoryPanel.add(currentSerNbr, new GridBagConstraints(2, row, 1, 1, 0.0,
						0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 0));
				
				// Columns 5 and 6 line up with the Runtime and Strikes headers; columns 3 and 4
				// stay empty for the current row.
				subHistoryPanel.add(new JLabel("" + lampRuntime), new GridBagConstraints(5, row, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
				
				subHistoryPanel.add(new JLabel("" + lampStrikes), new GridBagConstraints(6, row, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
				
				// Total runtime in hours
				JLabel totalRunTime = new JLabel("Total");
				JLabel totalRunTimeOutput = new JLabel("" + totalRunTimeCounter);
				JLabel totalHours = new JLabel("hours");
				
				subHistoryPanel.add(totalRunTime, new GridBagConstraints(4, ++row, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
				subHistoryPanel.add(totalRunTimeOutput, new GridBagConstraints(5, row, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
				subHistoryPanel.add(totalHours, new GridBagConstraints(6, row, 2, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
				
			}
			
			subHistoryPanel.revalidate();
		}
	}

	/**
	 * Applies the data to the projector
	 */
	private void doApply() {
		String msg = "This operation will possibly clear all data from LampInfoModule.\n"
				+ "Are you sure that you want to proceed with this action ?";
		int choice = JOptionPane
				.showConfirmDialog(Framework.getParentFrame(), msg, "Caution",
						JOptionPane.OK_CANCEL_OPTION);

		if (choice == JOptionPane.OK_OPTION) {
			// The raw text is written as typed, with no START_INDICATOR added, so text lacking it
			// reads back as "no data".
			writeLampInfoData(testInput.getText());
		}
	}

	/**
	 * Show sleep dialog
	 */
	private void showSleepDialog() {
		JOptionPane.showMessageDialog(Framework.getParentFrame(),
				"The HDX is in SLEEP mode, please wake up the device first.\n"
						+ "(Via 'General tab' in Configuration module)\n",
				"Wake up Device", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Do the necessary checks, request the lamp serial number, retrieve the
	 * lamp runtime data and persist them to the lamp runtime module
	 */
	private void doRefurb() {

		lampSerialNbrInput.setBackground(Color.WHITE);

		try {
			// Check whether the device is in standby
			getProjector().checkDeviceInStandby();
		} catch (ConnectionException e) {
			getLogger().debug("Could not get standby status");
		}

		// When the standby check throws, the last known standby state is used instead.
		if (getProjector().isDeviceInStandby()) {
			showSleepDialog();

		} else {

			StringBuffer errorMsg = new StringBuffer();

			// Check the lamp serial number field
			String dataLampSerialNbr = lampSerialNbrInput.getText();
			getLogger().debug(
					"Applying refurb data '" + dataLampSerialNbr + "'");

			// A blank serial blocks the refurb and marks the field red; the colour is reset at the
			// start of every attempt.
			if (dataLampSerialNbr.trim().length() == 0) {
				String msg = "The lamp serial nbr is mandatory.";
				errorMsg.append(msg);
				lampSerialNbrInput.setBackground(Color.RED);
			}

			// Proceed only if there are no serious errors
			if (errorMsg.length() > 0) {
				// Send the errorMsg as info
				String msg = "\nPlease fill this data in before proceeding.";
				errorMsg.append(msg);
				JOptionPane.showMessageDialog(Framework.getParentFrame(), errorMsg.toString(),
						"Caution", JOptionPane.WARNING_MESSAGE);
				
			} else {
				String msg = "This operation will refurb the lamp.\n"
						+ "Are you sure that you want to proceed with this action ?";
				// Show the user dialog on OK or Cancel
				int choice = JOptionPane.showConfirmDialog(Framework.getParentFrame(),
								msg, "Caution", JOptionPane.OK_CANCEL_OPTION);

				// Ask for a second confirmation
				if (choice == JOptionPane.OK_OPTION) {
					String msg2 = "Really sure ?";
					int choice2 = JOptionPane.showConfirmDialog(Framework.getParentFrame(),
									msg2, "Caution", JOptionPane.OK_CANCEL_OPTION);
					if (choice2 == JOptionPane.OK_OPTION) {

						getLogger().debug("Proceeding with the lamp refurb operation");
						
						// Uses the serial field as typed (not trimmed) for both the history and
						// the device.
						writeLampInfoData();
						//read the data again and clear the typed serial nbr
						doRefresh();
						// The field is cleared after the refresh so the confirmation message still
						// shows the serial captured before.
						lampSerialNbrInput.setText("");

						String msg3 = "The lamp with serial nbr [" + dataLampSerialNbr + "] has been refurbished.";
						JOptionPane.showMessageDialog(Framework.getParentFrame(), msg3, "OK",
								JOptionPane.INFORMATION_MESSAGE);
					}

				}
			}

		}

	}

	/**
	 * Writes the lamp info data to the hardware
	 */
	private void writeLampInfoData() {

		// With no earlier history the first refurb gets number 1.
		if (retrievedLampInfos == null) {
			retrievedLampInfos = new ArrayList<LampInfoDAO>();
		}

		// Lamp runtime
		LampInfoDAO lampInfoDAO = new LampInfoDAO();
		// The refurb number is one more than the entries already stored, so numbering depends on
		// the list order read back from the device.
		lampInfoDAO.setRefurbNbr(retrievedLampInfos.size() + 1);
		lampInfoDAO.setLampSerialNbr(lampSerialNbrInput.getText());

		// Calendar date
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, hence the +1. The date is stored as d/m/yyyy without zero
		// padding, for example 5/3/2021.
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		lampInfoDAO.setSimpleDate(day + "/" + month + "/" + year);

		// Runtime and strikes must be captured before the resets below, otherwise the record would
		// hold the zeroed counters.
		lampInfoDAO.setLampRuntime(getLampRuntime());
		lampInfoDAO.setLampStrikes(getLampNbrOfStrikes());

		// Reset the lamp runtime counter
		resetLampRuntime();

		// Reset the lamp strikes counter
		resetLampStrikes();

		// Set the new lamp serial number
		writeLampSerial(lampSerialNbrInput.getText());

		// Reset the average power calculation
		resetLampAveragePower();

		// Add the current refurb data to the last of the list
		retrievedLampInfos.add(lampInfoDAO);

		// Create the data to write
		String tmp = LampInfoDAOUtil.convertToString(retrievedLampInfos);

		StringBuffer dataToSend = new StringBuffer();
		dataToSend.append(START_INDICATOR);
		dataToSend.append(tmp);

		// The full history, old entries plus this one, is rewritten each time behind
		// START_INDICATOR. Data over MAX_LENGTH is silently dropped by the write method.
		writeLampInfoData(dataToSend.toString());

	}

	/**
	 * Reset the lamp runtime
	 */
	private void resetLampRuntime() {
		try {

			int[] CMD_RESET_LAMP_RUNTIME = { 0x76, 0x10, 0x00, 0x00, 0x00, 0x00};

			Abstract_Barco_LCDDLP_Connector connector = getProjector()
					.getLCDDLPConnector();
			connector.writeData(getProjector().getAddress(),
					CMD_RESET_LAMP_RUNTIME);

		} catch (Exception e) {
			getLogger().error("Error while refurbing.", e);
		}

	}

	/**
	 * Reset the lamp average power
	 */
	private void resetLampAveragePower() {
		try {

			// Java ints are signed, so -108 is used for the 0x94 command byte.
			int[] CMD_READ_NOMINAL_POWER = { 0x76, -108 }; // -108 == 0x94
			int[] CMD_WRITE_LAMP_POWER = { 0x76, 0x0f };

			Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
			int[] answer = connector.readData(getProjector().getAddress(), CMD_READ_NOMINAL_POWER);
			// The nominal power just read is sent back as the data of the write command.
			connector.readData(getProjector().getAddress(), CMD_WRITE_LAMP_POWER, answer);

		} catch (Exception e) {
			getLogger().error("Error while refurbing.", e);
		}
	}

	/**
	 * Reset the lamp strikes
	 */
	private void resetLampStrikes() {
		try {
			
			int[] CMD_RESET_LAMP_STRIKES = { 0x76, 0x0E, 0x00, 0x00, 0x00, 0x00};

			Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
			connector.writeData(getProjector().getAddress(), CMD_RESET_LAMP_STRIKES);

		} catch (Exception e) {
			getLogger().error("Error while refurbing.", e);
		}

	}

	/**
	 * Set the lamp serial
	 * 
	 * @param lampSerialNbr
	 */
	private void writeLampSerial(String lampSerialNbr) {
		try {
			
			int[] CMD_WRITE_LAMP_SERIAL = { 0x76, 0x06 };
			
			// One element longer than the serial, so a zero terminator follows the copied
			// characters.
			int[] data = new int[lampSerialNbr.length() + 1];
			ReadWriterUtils.copy(data, 0, lampSerialNbr);
			
			Abstract_Barco_LCDDLP_Connector connector = getProjector()
					.getLCDDLPConnector();
			connector.writeData(getProjector().getAddress(),
					CMD_WRITE_LAMP_SERIAL, data);

		} catch (Exception e) {
			getLogger().error("Error while setting lamp serial nbr.", e);
		}

	}

	/**
	 * @return the runtime of the lamp
	 */
	private int getLampRuntime() {
		int lampRuntime = 0;
		try {
			Abstract_Barco_LCDDLP_Connector connector = getProjector()
					.getLCDDLPConnector();
			int lrtValue = connector.readUnsignedInt(getProjector()
					.getAddress(), "lamp.runtime");
			// The device counter is in seconds; integer division turns it into whole hours.
			// Example: 7300 s gives 2 h.
			lampRuntime = lrtValue / 3600;
			getLogger().debug("lampRuntime: " + lampRuntime);
		} catch (Exception e) {
			getLogger().error("Could not read 'lamp.runtime'", e);
		}
		return lampRuntime;
	}

	/**
	 * @return the number of strikes of the lamp
	 */
	private int getLampNbrOfStrikes() {
		int lampStrikes = 0;
		try {
			Abstract_Barco_LCDDLP_Connector connector = getProjector()
					.getLCDDLPConnector();
			lampStrikes = connector.readUnsignedInt(getProjector().getAddress(), "lamp.strikes");
			getLogger().debug("lampStrikes: " + lampStrikes);
		} catch (Exception e) {
			getLogger().error("Could not read 'lamp.strikes'", e);
		}
		return lampStrikes;
	}

	/**
	 * Reads the lamp info data from a location on the hardware
	 * 
	 * @return the lamp info data read
	 */
	private String readLampInfoData() {
		StringBuffer retrievedData = new StringBuffer();
		try {

			Abstract_Barco_LCDDLP_Connector connector = getProjector()
					.getLCDDLPConnector();

			int[] dataToRead = new int[] {
					// Offset [4 bytes]
					0x00, 0x00, 0x00, 0x04,
					// Chip
					0x00 };

			// The expected answer length is the request length plus two. A null answer leaves the
			// result empty, which doRefresh treats as the device sleeping.
			int[] retrievedDataArray = connector.readData(getProjector().getAddress(),
					HDXSeriesConstants.CMD_READ_LAMP_REFURB, dataToRead, dataToRead.length + 2, 10 * 1000L);

			if (retrievedDataArray != null) {
				for (int i = 0; i < retrievedDataArray.length; i++) {
					// Each returned value becomes one char, so only single-byte text survives the
					// round trip unchanged.
					retrievedData.append((char) retrievedDataArray[i]);
				}
			}

			getLogger().debug("retrieved data: '" + retrievedData + "'");
		} catch (Exception e) {
			// Any read failure is swallowed and yields an empty string, which doRefresh shows as
			// the sleep dialog rather than as an error.
			e.printStackTrace();
		}
		return retrievedData.toString();
	}

	/**
	 * Writes the data to a location on the hardware
	 * 
	 * @param dataToWrite
	 *            the data to write
	 */
	private void writeLampInfoData(String dataToWrite) {

		if (dataToWrite.length() > MAX_LENGTH) {
			getLogger().info(
					"Data to write is to long (max " + MAX_LENGTH + " bytes)");
			return;
		}

		// The data may not be shorter then 1024 bytes
		byte[] dataToWriteArray = new byte[MAX_LENGTH];

		// The array is fixed at 1024 bytes, so the length check above must hold for the encoded
		// bytes too; a string of 1024 chars that encodes to more bytes would overflow here and
		// throw.
		System.arraycopy(dataToWrite.getBytes(), 0, dataToWriteArray, 0, dataToWrite.getBytes().length);

		// Fill up the rest, up to 1024 bytes, with '_' (0x5f) bytes
		Arrays.fill(dataToWriteArray, dataToWrite.length(), MAX_LENGTH, (byte) 0x5f);

		// Write the data
		writeData(dataToWriteArray);
	}

	/**
	 * Write data to a certain location on the projector
	 * 
	 * @param data
	 *            the data to write
	 */
	private void writeData(byte[] data) {
		try {

			Abstract_Barco_LCDDLP_Connector connector = getProjector()
					.getLCDDLPConnector();

			// Five header bytes (4-byte offset, 1-byte chip) followed by exactly MAX_LENGTH
			// payload bytes; the offset and chip must match the ones used in readLampInfoData so
			// the read sees what was written.
			int[] dataToWrite = new int[5 + 1024];
			// Offset [4 bytes]
			dataToWrite[0] = 0x00;
			dataToWrite[1] = 0x00;
			dataToWrite[2] = 0x00;
			dataToWrite[3] = 0x04;

			// Chip [1 byte]
			dataToWrite[4] = 0x00;

			for (int i = 0; i < MAX_LENGTH; i++) {
				// Bytes are widened with sign extension, so payload bytes above 0x7f arrive here
				// as negative ints.
				dataToWrite[i + 5] = data[i];
			}

			connector.writeData(getProjector().getAddress(),
					HDXSeriesConstants.CMD_WRITE_LAMP_REFURB, dataToWrite, 10 * 1000L);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean isServiceImplemented() {
		return true;
	}
}
