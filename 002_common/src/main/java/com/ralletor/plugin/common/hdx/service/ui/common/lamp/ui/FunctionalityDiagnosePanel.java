/*
 * Swing panel that lets a user start and stop a repeating diagnose run over a filtered set of
 * devices, and shows the run's progress. The ON button builds a device list from the DataProvider
 * using the group combo, asks for confirmation, then passes the list and the delay and repeat
 * labels to CommonDiagnoseUtil. The panel registers itself with CommonCommandUtil and
 * CommonDiagnoseUtil, and their callbacks queue updates onto the Swing event thread to lock or
 * unlock the controls and set the status text. Each control is built lazily by its getter, so any
 * method can reach it whether or not initUI has run.
 */
package com.ralletor.plugin.common.hdx.service.ui.common.lamp.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** Handles the control over turning diagnose functionality ON and OFF
 *	
 */
public class FunctionalityDiagnosePanel extends JPanel implements CommonListener {
	private Logger logger =  Logger.getInstanceFor(this);
	/**
	 * Shared preferred size for the ON button, the STOP button and the status label.
	 */
	private Dimension buttonDim = new Dimension(170, 25);
	/** Turns on functionality */
	private JButton toggleOn;
	/** Specifies delay between each command */
	private JComboBox delaySelector;
	/** Specifies interval between batch of commands */
	private JComboBox repeatorSelector;
	/** Specifies devices to send commands to */
	private JComboBox groupSelector;
	/** Shows progress status */
	private JLabel progressStatus;
	/** Stops current running operation */
	private JButton stopOperation;
	/** Parent DataProvider */
	private DataProvider dataProvider;
	
	/** Constructor */
	public FunctionalityDiagnosePanel(DataProvider dataProvider) {
		this.dataProvider = dataProvider;
		// Registration happens before initUI, but a callback arriving early still works because
		// every getter creates its component on first use.
		CommonCommandUtil.getInstance().addListener(this);
		CommonDiagnoseUtil.getInstance().addListener(this);
		initUI();
	}
	
	/** Builds up the UI */
	private void initUI() {
		// The pre-increment puts the first row at gridy 1 and STOP at gridy 2, directly below the
		// status label in column 5.
		int row = 0;
		this.setLayout(new GridBagLayout());
		this.setOpaque(false);
		this.setBorder(BorderFactory.createTitledBorder("Diagnose Functionality"));

		this.add(getToggleOnButton(), new GridBagConstraints(0,++row,1,1,0,0 ,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,0,5,0),0,0));
		this.add(getRepeaterSelector(), new GridBagConstraints(2,row,1,1,0,0 ,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,40,5,0),0,0));
		this.add(getDelaySelector(), new GridBagConstraints(3,row,1,1,0,0 ,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,5,5,0),0,0));
		// Only this cell has non-zero weights, so its column and row absorb any extra space and
		// the other cells stay packed to the north-west.
		this.add(getGroupSelector(), new GridBagConstraints(4,row,1,1,1,1 ,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,5,5,0),0,0));
		this.add(getProgressStatus(), new GridBagConstraints(5,row,1,1,0,0 ,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,15,5,0),0,0));
		this.add(getStopOperationButton(), new GridBagConstraints(5,++row,1,1,0,0 ,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,15,5,0),0,0));
	}

	/** Get the button responsible to turn the device ON */
	private JButton getToggleOnButton() {
		if(toggleOn==null) {
			toggleOn = new JButton("ON");

			toggleOn.setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_blue.png",15,15));
			toggleOn.setToolTipText("Turn devices ON");
			toggleOn.setPreferredSize(buttonDim);
			toggleOn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doTurnDiagnoseOn();
				}
			});
		}
		return toggleOn;
	}
	
	/** Get the GUI component which holds the list of possible delay's for each command */
	private JComboBox getDelaySelector() {
		if(delaySelector==null) {
			delaySelector = new JComboBox();
			delaySelector.setPreferredSize(new Dimension(150, 25));
			delaySelector.setToolTipText("The delay between sending each diagnose command");
			// The selected label text itself is what doTurnDiagnoseOn passes on, so editing these
			// strings changes what CommonDiagnoseUtil receives.
			delaySelector.addItem("0.1 second delay");
			delaySelector.addItem("1 second delay");
			delaySelector.addItem("10 seconds delay");
			delaySelector.addItem("20 seconds delay");	
		}
		return delaySelector;
	}
	/** Get the GUI component which holds the list of possible interval's between batches */
	private JComboBox getRepeaterSelector() {
		if(repeatorSelector==null) {
			repeatorSelector = new JComboBox();
			repeatorSelector.setPreferredSize(new Dimension(150, 25));
			repeatorSelector.setToolTipText("The interval between each batch of diagnose commands");
			// These labels are also passed on as text and appear in the confirmation dialog
			// wording.
			repeatorSelector.addItem("continuous");
			repeatorSelector.addItem("every 10 minutes");
			repeatorSelector.addItem("every 30 minutes");
			repeatorSelector.addItem("every 60 minutes");
			repeatorSelector.addItem("every 120 minutes");
			
			// default: every 30 minutes
			repeatorSelector.setSelectedIndex(2);
		}
		return repeatorSelector;
	}
	
	/** Get the GUI component which holds the list of possible devices to send commands to */
	private JComboBox getGroupSelector() {
		if(groupSelector==null) {
			groupSelector = new JComboBox();
			groupSelector.setPreferredSize(new Dimension(150, 25));
			groupSelector.setToolTipText("The selection of devices to use in diagnose");
			// The first two labels are matched literally in getDataFromProvider; the group labels
			// must equal the values returned by OverviewDataObject.getGroup() or no devices match.
			groupSelector.addItem("All in list");
			groupSelector.addItem("Selected in list");
			groupSelector.addItem("Group A");
			groupSelector.addItem("Group B");
			groupSelector.addItem("Group C");
			groupSelector.addItem("Group D");
			groupSelector.addItem("Group E");
			groupSelector.addItem("Group F");
			groupSelector.addItem("Group G");
			groupSelector.addItem("Group H");
			groupSelector.addItem("Group I");
			groupSelector.addItem("Group J");
		}
		return groupSelector;
	}
	
	/** Get the GUI component which holds the status message */
	private JLabel getProgressStatus() {
		if(progressStatus==null) {
			progressStatus = new JLabel("-");
			progressStatus.setPreferredSize(this.buttonDim);
		}
		return progressStatus;
	}

	/** Get the button responsible to stop an operation */
	private JButton getStopOperationButton() {
		if(stopOperation==null) {
			stopOperation = new JButton("STOP");

			stopOperation.setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_red.png",15,15));
			stopOperation.setToolTipText("Stops the current running operation");
			stopOperation.setPreferredSize(buttonDim);
			// STOP stays disabled while idle; enableCommandButtons(false) enables it once a run is
			// reported.
			stopOperation.setEnabled(false);
			stopOperation.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doStopOperation();
				}
			});
		}
		return stopOperation;		
	}
	
	/** Stops the current running operation */
	private void doStopOperation() {
		// Controls are re-enabled right after the stop request rather than waiting for a
		// processedAll callback.
		CommonDiagnoseUtil.getInstance().stopOperation();
		enableCommandButtons(true);
	}
	
	/** Turns ON the device(s) implied with the specified delays */
	private void doTurnDiagnoseOn() {
		// The device list is rebuilt here, separately from the one counted in the confirmation
		// dialog. The controls are not locked here; that happens when the util calls
		// processingCommand.
		if(okToStartDiagnose()) 
                        CommonDiagnoseUtil.getInstance().sendDiagnoseCommand(20, getDataFromProvider(), ((String)getDelaySelector().getSelectedItem()), ((String)getRepeaterSelector().getSelectedItem()));
	}
	
	/** Checks if the new command can be activated or not */
	private boolean okToStartDiagnose() {
		boolean okToContinue = false;
		List<OverviewDataObject> list = getDataFromProvider();
		// An empty result, such as a group with no matching devices, shows an info dialog and
		// leaves the result false.
		if(list.size() == 0) {
			MessageDialog.showInfoDialog("No devices found for selected filter '"+getGroupSelector().getSelectedItem()+"'."+"\nPlease change filter.");
		} else {
			MessageDialog dialog = MessageDialog.createConfirmDialog("This will start diagnose for following devices:"+
								"\n\n-> "+getGroupSelector().getSelectedItem()+" ("+list.size() +" devices)"+" with "+getDelaySelector().getSelectedItem()+
								"\n\nAfter completion of this list this diagnose will be repeated "+getRepeaterSelector().getSelectedItem()+".\n\nAre you sure?");
			dialog.setVisible(true);
			// Only a button value of 2 counts as confirmation; any other value, including closing
			// the dialog, leaves the result false.
			if(dialog.getButtonPressed() == 2)
				okToContinue = true;
		}
		return okToContinue;
	}
	
	/** Retrieves the list from the provider filtered to send to the commander */
	private List<OverviewDataObject> getDataFromProvider() {
		List<OverviewDataObject> data = new ArrayList<OverviewDataObject>();
		// The combo's selected item is compared by equals. For example, "Group C" falls to the
		// last branch and keeps only objects whose getGroup() equals "Group C".
		if(getGroupSelector().getSelectedItem().equals("All in list")) {
			data = dataProvider.getListAll();
		} else if(getGroupSelector().getSelectedItem().equals("Selected in list")) {
			data = dataProvider.getListSelected();
		} else {
			List<OverviewDataObject> tmp = dataProvider.getListAll();
			for(OverviewDataObject tmpObject: tmp) {
				if(tmpObject.getGroup().equals(getGroupSelector().getSelectedItem())) {
					data.add(tmpObject);
				}
			}
		}
		return data; 
	}
	
	/** Turns on and off the available buttons for each specific command */
	private void enableCommandButtons(boolean toggle) {
		// Passing true gives the idle state with all inputs enabled and STOP disabled; false gives
		// the running state. STOP is always set to the opposite of the others.
		getToggleOnButton().setEnabled(toggle);
		getRepeaterSelector().setEnabled(toggle);
		getDelaySelector().setEnabled(toggle);
		getGroupSelector().setEnabled(toggle);
		getStopOperationButton().setEnabled(!toggle);
	}

	/** Notification by commander of the first command being processed */
	public void processingCommand(final int typeFunctionality) {
		// The Thread object only serves as a Runnable: invokeLater calls its run() on the event
		// dispatch thread, and no separate thread is started.
		Thread t = new Thread() {
			public void run() {
				enableCommandButtons(false);
				// For any type other than 1, STOP is disabled too, so every control is locked; for
				// type 1, STOP stays usable.
				if(typeFunctionality != 1)
					getStopOperationButton().setEnabled(false);
			}
		};
		SwingUtilities.invokeLater(t);
	}

	/**
	 * TODO:
	 * Disables the command buttons; not yet fully implemented.
	 */
	public void alreadyProcessing() {
		logger.debug(">>>>>>> RECEIVED a alreadyProcessing() - NYI");
		// Unlike the other callbacks, this one changes the controls on the calling thread instead
		// of going through invokeLater.
		enableCommandButtons(false);
	}

	public void stoppedProcessing() {
		Thread t = new Thread() {
			public void run() {
				// Only the text changes here; the controls stay locked until processedAll or
				// doStopOperation unlocks them.
				getProgressStatus().setText("Stopping...");
			}
		};
		SwingUtilities.invokeLater(t);
	}

	public void processedAll() {
		Thread t = new Thread() {
			public void run() {
				enableCommandButtons(true);
				// Restores the label's initial "-" text along with the idle controls.
				getProgressStatus().setText("-");
			}
		};
		SwingUtilities.invokeLater(t);
	}

	public void processedStep(final int typeFunctionality, final int step, final int total) {
		// Progress is shown only for type 1; for example, step 3 of total 20 displays "> 3/20
		// Checking <". Other types are ignored.
		if(typeFunctionality == 1) {
			Thread t = new Thread() {
				public void run() {
					enableCommandButtons(false);
					getProgressStatus().setText("> "+step+"/"+total+" Checking <");
				}
			};
			SwingUtilities.invokeLater(t);
		}
	}

	public void waitingRepeater(final String waitingMessage) {
		Thread t = new Thread() {
			public void run() {
				// Keeps the controls locked while waiting between batches and shows the util's
				// message, wrapped in "> <".
				enableCommandButtons(false);
				getProgressStatus().setText("> "+waitingMessage+" <");
			}
		};
		SwingUtilities.invokeLater(t);
	}

	/**
	 * Not used.
	 */
	public void sendMessage(MessageDataObject message) {
	}

}
