package com.ralletor.plugin.projector.kangaroo.service;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.kangaroo.KangarooProjectorPlugin;
import com.ralletor.plugin.projector.kangaroo.readwriter.KangarooReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.ui.ProgressDialog;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Dialog to perform Maintenance operations (Restore the Factory default
 * settings only).
 * 
 */
public class KangarooMaintenanceDialog extends CustomizableButtonDialog {
	
	/** Handle to the translator singleton */
	private static Translator translator = Translator.getInstanceFor(KangarooProjectorPlugin.class);

	/** The dataobject representing this device/projector */
	private AbstractProjectorDataObject projectorDAO;

	/** The "Restore Factory defaults" button */
	private JButton resetToFactory;

	/**
	 * This is an temporal enabler to enable / disable of new way of reset
	 * functionality
	 */
	private boolean enableResetSettings;
	
	/** A dialog and title to show progress */
	private ProgressDialog progressDialog = null;
	
	/**
	 * Held so the anonymous threads below can pass this dialog as the parent of the result
	 * message; inside those threads "this" would be the Thread, not the dialog.
	 */
	private JDialog linkToParent = this;


	/**
	 * constructor to initiate/display the Maintenance Dialog Box
	 * 
	 * @param dao
	 *            the dataobject representing this device/projector
	 */

	public KangarooMaintenanceDialog(AbstractProjectorDataObject dao) {
		// The trailing true makes the dialog modal, so the caller blocks until it is closed.
		super(Framework.getParentFrame(), translator.translate("Maintenance"), true);
		// the kangaroo dao for the device
		projectorDAO = dao;
		// initialise the user interface for this class
		initUI();

	}

	/** Initialize the user interface's components */
	private void initUI() {
		// setting the Maintenance dialog box gridbag layout
		setLayout(new GridBagLayout());
		// Rows start at 1 after the increment below; GridBagLayout only uses the relative order,
		// so the unused row 0 leaves no gap.
		int row = 0;
		// getting the Reset to factory panel
		JPanel resetToFactorySettingsPanel = getResetToFactorySettingsPanel();
		row++;
		// adding the Reset to factory panel to the gridbag layout
		add(resetToFactorySettingsPanel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		// getting the buttons panel
		JPanel buttonsPanel = getButtonsPanel();
		row++;
		// adding the button panel to the gridbag layout
		add(buttonsPanel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));

		// setting/initializing the button list for this dialog
		setButtons(16);
		// setting the default close operation
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// pack any remaining avaialable space
		pack();
	}

	/**
	 * Returns the panel which contains the reset features.
	 * <p>
	 * 
	 * @return the "Reset to factory" button wrapped in a panel
	 */
	private JPanel getResetToFactorySettingsPanel() {
		// initializing a panel for reset to factory settings
		JPanel panel = new JPanel();
		// setting the panel gridbag layout
		panel.setLayout(new GridBagLayout());

		// setting the dimension for the label in the dialog box of
		// reset-to-factory option
		Dimension dim = new Dimension(200, 40);

		// The label is fixed at 200x40 for minimum, preferred and maximum size, so a long
		// translation is clipped rather than widening the dialog.
		JLabel resetToFactoryLabel = new JLabel(translator.translate("Restore factory defaults"));
		resetToFactoryLabel.setIcon(ImageLoader.getImageIcon("/images/general/factory.png"));
		resetToFactoryLabel.setMaximumSize(dim);
		resetToFactoryLabel.setPreferredSize(dim);
		resetToFactoryLabel.setMinimumSize(dim);
		int row = 0;
		row++;
		// adding the reset to factory label to panel
		panel.add(resetToFactoryLabel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		// adding the reset to factory button to the panel
		panel.add(getResetToFactoryButton(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

		return panel;
	}

	/**
	 * Initialises and returns the "Restore Factory" button.
	 * <p>
	 * 
	 * @return instance of the "Restore Factory" button
	 */
	private JButton getResetToFactoryButton() {
		// Built once and cached, so repeated calls return the same button with a single listener
		// attached.
		if (resetToFactory == null) {
			// initializing and creating the reset to factory button
			resetToFactory = new JButton(translator.translate("Reset now"), ImageLoader.getImageIcon("/images/general/factory.png"));
			// addingan action listener to the reset to factory button
			resetToFactory.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// performing reset to factory action
					doResetToFactory();
				}
			});
		}
		return resetToFactory;
	}

	/**
	 * Asks the user twice for confirmation before starting the reset to
	 * factory action.
	 */
	private void doResetToFactory() {
		// checking whether reset to factory settings is enabled or disabled
		if (enableResetSettings) {
			// please check the comment on this variable to understand what this
			// does
			// creating a buffer to create a custom message dialog
			StringBuffer messageComposite = new StringBuffer();
			// getting the top part of the text of custom dialog
			String messageHeader = translator.translate("ask for reset to factory - new way - top");
			// getting the bottom part of the text of custom dialog
			String messageFooter = translator.translate("ask for reset to factory - new way - bottom");
			// Header and footer are joined with a newline into one confirmation message.
			messageComposite.append(messageHeader);
			// reset value passed on to the reset action
			int resetValue = 0;
			messageComposite.append("\n");
			messageComposite.append(messageFooter);
			// asking the user for confirmation
			if (2 == MessageDialog.showConfirmDialog(messageComposite.toString(), 6)) {
				// customized finalizing question
				messageHeader = translator.translate("ask for reset to factory again");
				// asking the user for the final confirmation
				if (2 == MessageDialog.showConfirmDialog(messageHeader, 6)) {
					// In this branch the reset value passed on is always 0; the other branch
					// always passes -1. Neither value is used by startResetFactoryAction as shown.
					startResetFactoryAction(resetValue);
				}
			}
		} else {
			// customized message to execute reset action
			String msg = translator.translate("ask for reset to factory");
			// This obviously is a confirm dialog.
			if (2 == MessageDialog.showConfirmDialog(msg, 6)) {
				// customized finalizing message to execute the reset
				msg = translator.translate("ask for reset to factory again");
				// This obviously is a confirm dialog containing customized
				// message.
				if (2 == MessageDialog.showConfirmDialog(msg, 6)) {
					// executing reset action
					startResetFactoryAction(-1);
				}
			}
		}
	}

	/**
	 * Triggers the reset factory action.
	 */
	private void startResetFactoryAction(final int resetValue) {
		// getting the reset to factory dialog
		progressDialog = new ProgressDialog(Framework.getParentFrame(), translator.translate("Restoring factory defaults"));
		// Runs through invokeLater, never start(), so run() executes on the event dispatch thread;
		// the Thread object only serves as a Runnable.
		Thread t = new Thread() {
			public void run() {
				// this method is called on AWT EventQueue Thread!
				progressDialog.setModal(false);
				// Indeterminate because the reset call gives no progress feedback.
				progressDialog.setProgressIndeterminate(true); // as we don't
																// know the
																// progress so
																// look's better
				progressDialog.setVisible(true);
			}
		};
		// shows the progress dialog on the event dispatch thread
		SwingUtilities.invokeLater(t);

		// hide this dialog
		this.setVisible(false);

		// Runs the reset off the event dispatch thread so the UI stays responsive while the
		// projector answers.
		Thread t2 = new Thread() {

			public void run() {
				try {
					// keep dialog for some time on screen, so if it fails user
					// will not see it for a very short time before it's closed.
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					// An interrupted sleep is only logged; the reset still goes ahead.
					getLogger().debug("Error while sleeping");
				}
				boolean errorOccurred = false;
				try {
					// Any exception from the reset is treated as the projector not answering, and
					// only its message is logged, at debug level.
					KangarooReadWriter m_ReadWriter = new KangarooReadWriter();
					m_ReadWriter.doResetToFactorySettings(projectorDAO);
				} catch (Exception e) {
					errorOccurred = true;
					getLogger().debug("Failed to reset to factory: " + e.getMessage());
				} finally {
					// Called from the worker thread rather than the event dispatch thread. It runs
					// in finally, so the progress dialog is hidden on both success and failure.
					progressDialog.setVisible(false);
					String message;
					if (errorOccurred) {
						message = translator.translate("no answer to factory restore settings command");
					} else {
						message = translator.translate("factory default settings have been restored");
					}

					// A named local class carries the chosen message into the event dispatch
					// thread.
					class CustomRunnable implements Runnable {
						private String m_message;

						CustomRunnable(String message) {
							m_message = message;
						}

						public void run() {
							// linkToParent has already been hidden by the time this runs; it is
							// still passed as the parent of the message dialog.
							MessageDialog.showInfoDialog(m_message, linkToParent);
						}
					}
					CustomRunnable t = new CustomRunnable(message);
					SwingUtilities.invokeLater(t);
				}
			}
		};
		t2.start();
	}

	/**
	 * Button id 16 matches the value passed to setButtons in initUI; only that button closes the
	 * dialog.
	 */
	@Override
	protected void onButtonPressed(int button) {
		// checking whether clicked button is closing the dialog or not
		if (button == 16) {
			// if so then closing the dialog
			closeDialog();
		}
	}

	@Override
	protected void onKeyPressed(int key) {
	}
}
