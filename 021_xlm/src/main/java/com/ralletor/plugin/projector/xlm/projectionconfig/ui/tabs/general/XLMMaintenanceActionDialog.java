/*
 * Shows a modal maintenance dialog that offers three projector resets: Acsar, head and restore to
 * factory settings. Each button asks the user to confirm, then builds a command for the projector
 * data object under a fixed command key. doContinueWithReset applies that command on a background
 * thread while an indeterminate progress dialog is shown, then reports success or failure. Every
 * Swing call from that thread is queued with invokeLater, so all dialog changes happen on the
 * event dispatch thread.
 */
package com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.xlm.XLMProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.ProgressDialog;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

/**
 *  Implements the "reset" panel
 */
public class XLMMaintenanceActionDialog extends CustomizableButtonDialog {
	
	/**
	 * Both messages are translated once, when the class is loaded, and are then reused by every
	 * reset in every dialog.
	 */
	private static final long serialVersionUID = 8653990074907003715L;
	/**
	 * Get the translation tool
	 */
	private static Translator translator = Translator.getInstanceFor(XLMProjectorPlugin.class);
	
	/**
	 * Message if reset failed
	 */
	private static final String MSG_RESET_FAIL = translator.translate("reset.failed");
	
	
	/**
	 * Message if reset succeeded
	 */
	private static final String MSG_RESET_OK = translator.translate("reset.ok");

	
	/**
	 * The logger for this dialog 
	 */
	private Logger logger = Logger.getInstanceFor(this);
	
	/**
	 * The projector DAO
	 */
	private AbstractProjectorDataObject projectorDAO;
	
	/**
	 * The reset (and other actions) panel 
	 */
	private JPanel resetPanel;
	
	/**
	 * Progress dialog to indicate that command is busy.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Constructor
	 * 
	 * @param projectorDAO the projector DAO
	 */
	public XLMMaintenanceActionDialog(AbstractProjectorDataObject projectorDAO) {
		// The parent frame and the translated title are fixed here, and passing true makes the
		// dialog modal.
		super(Framework.getParentFrame(), translator.translate("maintenance dlg title"), true);
		this.projectorDAO = projectorDAO;
		
		// init runs before setResizable, so pack has already sized the dialog to the panel's
		// preferred size when resizing is switched off.
		init();
		setResizable(false);
	}


	/**
	 * Initializes the dialog
	 */
	protected void init() {
		add(getResetPanel());
		// The same code 16 is the one onButtonPressed checks for to close the dialog.
		setButtons(16);
		pack();
	}

	/**
	 * Creates a label with image
	 * 
	 * @param labelText the text of the label
	 * @return the created label
	 */
	private JLabel createLabel(String labelText) {
		// Each label gets the reset icon and a fixed preferred size of 200 by 40, so the three
		// label cells line up at the same width whatever the translated text is.
		final JLabel createLabel = new JLabel(labelText);
		createLabel.setIcon(ImageLoader.getImageIcon("/images/general/reset.gif"));
		Dimension dim = new Dimension(200, 40);
		createLabel.setPreferredSize(dim);
		
		return createLabel;
	}
	
	/**
	 * @return The reset panel
	 */
	private JPanel getResetPanel() {
		// The panel is built only on the first call, so repeated calls return the same components
		// and listeners.
		if(resetPanel == null) {
			resetPanel = new JPanel(new GridBagLayout());
			
			final  JLabel factoryLabel = createLabel(translator.translate("reset to factory lbl"));
			// This replaces the reset icon that createLabel set, so only the factory row shows a
			// different image.
			factoryLabel.setIcon(ImageLoader.getImageIcon("/images/general/factory.png"));

			final JButton resetAscarButton = new JButton(translator.translate("reset Acsar bt"));
			resetAscarButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doResetAcsar();
				}
			});
			
			final JButton resetHeadButton = new JButton(translator.translate("reset head bt"));
			resetHeadButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doResetHead();
				}
			});
			
			final JButton resetToFactoryButton = new JButton(translator.translate("reset to factory settings bt"));
			resetToFactoryButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doResetToFactorySettings();
				}
			});
			
			final int inset = 4;
			// Because row is pre-incremented, the components fill grid rows 1 to 5 and row 0 stays
			// empty: label and button pairs sit on rows 1, 3 and 5, and the separators are on rows
			// 2 and 4.
			int row = 0;
			resetPanel.add(createLabel(translator.translate("reset acsar lbl")), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, inset, 0, 0), 0, 0));
			resetPanel.add(resetAscarButton, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, inset), 0, 0));
			// Separators span both columns (gridwidth 2) and get an inset on every side, which
			// spaces out the action rows.
			resetPanel.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(inset, inset, inset, inset), 0, 0));
			resetPanel.add(createLabel(translator.translate("reset head lbl")), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, inset, 0, 0), 0, 0));
			resetPanel.add(resetHeadButton, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, inset), 0, 0));
			resetPanel.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(inset, inset, inset, inset), 0, 0));
			resetPanel.add(factoryLabel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, inset, 0, 0), 0, 0));
			resetPanel.add(resetToFactoryButton, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, inset), 0, 0));
		}
		return resetPanel;
	}
	
	/**
	 * Calls the resetting Acsar in the projector
	 */
	private void doResetAcsar() {
		getLogger().debug("resetting Acsar");
		
		final String msg = translator.translate("Reset acsar - confirm ?");
		
		// The command is built and applied only when the confirm dialog returns 2; for any other
		// result nothing is sent.
		if (2 == MessageDialog.showConfirmDialog(msg, 6)) {
			// The three reset methods differ only in this command key and in their progress text;
			// "reset.inputs" is the key sent for Acsar.
			final CommandDataObject command = new CommandDataObject(projectorDAO, "reset.inputs");
			doContinueWithReset(translator.translate("Resetting Acsar"), command);
		}
	}
	
	/**
	 * Calls the resetting Head in the projector
	 */
	private void doResetHead() {
		getLogger().debug("resetting Head");

		final String msg = translator.translate("Reset head - confirm ?");
		
		if (2 == MessageDialog.showConfirmDialog(msg, 6)) {
			final CommandDataObject command = new CommandDataObject(projectorDAO, "reset.head");
			doContinueWithReset(translator.translate("Resetting head"), command);
		}
	}
	
	/**
	 * Calls the resetting the projector settings back to factory default
	 */
	private void doResetToFactorySettings() {
		getLogger().debug("resetting to factory settings");

		final String msg = translator.translate("Reset to factory - confirm ?");
		
		if (2 == MessageDialog.showConfirmDialog(msg, 6)) {
			final CommandDataObject command = new CommandDataObject(projectorDAO, "restore.to.factory");
			doContinueWithReset(translator.translate("Resetting to factory settings"), command);
		}
	}
	
	@Override
	protected void onKeyPressed(int key) {
		// ignore
	}

	@Override
	protected void onButtonPressed(int button) {
		// Any other button code is ignored, so only the code set in init closes the dialog.
		if (button == 16) {
			closeDialog();
		}
	}


	/**
	 * Continues with the actual reset (Acsar, head or restore to factory settings)
	 * @param progressMessage Message to show while progress is working
	 * @param command The command to apply
	 */
	private void doContinueWithReset(final String progressMessage, final CommandDataObject command) {
		// A new progress dialog is created for each reset and stored in the field, where the
		// queued show and hide runnables read it.
		progressDialog = new ProgressDialog(Framework.getParentFrame(), progressMessage);
		
		//Show the progressDialog in a different Thread then the command is applied.
		Thread progressThread = new Thread() {
			@Override
			public void run() {
				// The dialog is made non-modal so that setVisible returns at once instead of
				// blocking the event dispatch thread, and the queued hide can then run.
				progressDialog.setModal(false);
				progressDialog.setProgressIndeterminate(true);
				progressDialog.setVisible(true);		
			}
		};
		// Although it is a Thread, it is never started; invokeLater runs its run method on the
		// event dispatch thread.
		SwingUtilities.invokeLater(progressThread);


		// Resetting is done in a separate thread otherwise the dialog will freeze...

		Thread resetThread = new Thread() {
			public void run() {
				try {
					// Inside this Thread subclass, sleep is Thread.sleep. The 100 ms delay gives
					// the queued show a chance to run before apply starts. If it is interrupted,
					// the interrupt is only logged and the reset still goes ahead.
					sleep(100);// just wait a bit so dialog is shown before executing the apply
				} catch (InterruptedException e) {
					getLogger().debug("Problem with sleeping");
				}

				// apply reset
				boolean didAnErrorOccur = false;
				try {
					// Any Exception thrown by apply is caught and turned into the failure flag,
					// and only a debug line is logged; the exception itself is not passed on.
					ApplyFactory.getInstance().apply(command, "all");
				}
				catch(Exception e){
					didAnErrorOccur = true;
					logger.debug("Failed to reset");
				}
				finally {
					// The hide runnable is queued before the result message, and invokeLater runs
					// runnables in the order they are queued, so the progress dialog is hidden
					// before the message appears.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							progressDialog.setVisible(false);			
						}
					});

					// The message is chosen only by whether apply threw: for example, a normal
					// return gives MSG_RESET_OK.
					String message= didAnErrorOccur ? MSG_RESET_FAIL : MSG_RESET_OK ;
					//Show an information dialogue
					final String infoMessage = message;
					// The local class carries the chosen message into the runnable that shows it
					// on the event dispatch thread.
					class CustomRunnable implements Runnable {
						private String message;
						
						CustomRunnable(String theMessage){
							message = theMessage;
						}
						
						@Override
						public void run() {
							MessageDialog.showConfirmDialog(message, 1);			
						}
					}
					CustomRunnable customRunnable = new CustomRunnable(infoMessage);

					SwingUtilities.invokeLater(customRunnable);
				}
			}
		};
		// Starting this thread lets the button handler return at once, so the maintenance dialog
		// stays responsive while the command runs.
		resetThread.start();
	}
}
