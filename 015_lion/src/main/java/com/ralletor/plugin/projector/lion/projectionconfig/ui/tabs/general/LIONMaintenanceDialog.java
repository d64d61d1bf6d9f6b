/*
 * A modal dialog that lets the user restore the projector's factory defaults. The reset button
 * asks for confirmation twice, and only then builds a "restore.to.factory" command for the
 * projector given to the constructor. That command is applied on a background thread while a
 * non-modal, indeterminate progress dialog is shown. When the apply returns or throws, the Swing
 * event thread hides the progress dialog and then shows a message reporting either success or no
 * answer.
 */
package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * This dialog holds the maintenance settings for reset to factory settings.
 */
public class LIONMaintenanceDialog extends CustomizableButtonDialog {

	/**
	 * The projector the reset command is built for; set once in the constructor.
	 */
	private AbstractProjectorDataObject projectorDAO;
	private static Translator translator = Translator.getInstanceFor(LIONProjectorPlugin.class);
	private JButton resetToFactory;
	/**
	 * Created anew for each reset and hidden from the event thread once the background apply ends.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Lets the Runnable inside the reset thread use this dialog as the parent of the result
	 * message, since a bare this there would mean the Runnable.
	 */
	private JDialog linkToParent = this;

	/**
	 * Constructor.
	 * @param dao The projector data.
	 */
	public LIONMaintenanceDialog(final AbstractProjectorDataObject dao) {
		// The true argument makes the dialog modal over the framework's parent frame.
		super(Framework.getParentFrame(), translator.translate("Maintenance"), true);
		this.projectorDAO = dao;
		initUI();
	}

	private void initUI() {
		setLayout(new GridBagLayout());

		int i = 0;
		add(getResetToFactorySettingsPanel(), new GridBagConstraints(0, ++i, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		add(getButtonsPanel(), new GridBagConstraints(0, ++i, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));

		// The same code 16 set here is the one onButtonPressed treats as closing the dialog.
		setButtons(16);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();
	}

	private JPanel getResetToFactorySettingsPanel() {
		final JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		final Dimension dim = new Dimension(200, 40);

		JLabel resetToFactoryLabel = new JLabel(translator.translate("Restore factory defaults"));
		resetToFactoryLabel.setIcon(ImageLoader.getImageIcon("/images/general/factory.png"));
		resetToFactoryLabel.setMaximumSize(dim);
		resetToFactoryLabel.setPreferredSize(dim);
		resetToFactoryLabel.setMinimumSize(dim);

		int j = 0;
		panel.add(resetToFactoryLabel, new GridBagConstraints(0, ++j, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		panel.add(getResetToFactoryButton(), new GridBagConstraints(1, j, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

		return panel;
	}

	private JButton getResetToFactoryButton() {
		if (resetToFactory == null) {
			resetToFactory = new JButton(translator.translate("Reset now"), ImageLoader.getImageIcon("/images/general/factory.png"));
			resetToFactory.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					doResetToFactory();
				}
			});
		}
		return resetToFactory;
	}

	private void doResetToFactory() {
		String msg = translator.translate("ask for reset to factory");
		// Both prompts must return 2 in turn; any other answer on either prompt ends the method
		// without sending a command.
		if (2 == MessageDialog.showConfirmDialog(msg, 6)) {
			msg = translator.translate("ask for reset to factory again");
			if (2 == MessageDialog.showConfirmDialog(msg, 6)) {
				startResetFactoryAction(-1);
			}
		}
	}
	
	
	private void startResetFactoryAction(int resetValue){
		
		// The command wraps the projector data and carries the reset value under its setting key;
		// it is applied with the "all" argument below.
		final CommandDataObject commandDAO = new CommandDataObject(projectorDAO, "restore.to.factory");
		commandDAO.setSetting("reset.to.factory.setting.properties", resetValue); 
		
		progressDialog = new ProgressDialog(Framework.getActiveModalDialog(), translator.translate("Restoring factory defaults"));
		// Non-modal, so this method returns and the thread runs while the progress dialog stays on
		// screen.
		progressDialog.setModal(false);
		progressDialog.setProgressIndeterminate(true);
		progressDialog.setVisible(true);

		final Thread resetThread = new Thread() {
			@Override
			public void run() {
				// to ensure that the interface has enough time to create the dialog
				try {
					// An interrupted sleep is only logged, and the apply still runs afterwards.
					Thread.sleep(100);
				} catch (final InterruptedException e1) {
					getLogger().debug("Error while sleeping");
				}
				boolean errorOccurred = false;

				try {
					// Runs off the event thread, so the UI stays responsive; any exception marks
					// the result as failed instead of propagating.
					ApplyFactory.getInstance().apply(commandDAO, "all");
				} catch (final Exception e) {
					errorOccurred = true;
					getLogger().debug("Failed to reset to factory: " + e.getMessage());
				} finally {
					// we have to close the waitscreen even on exception

					// close the progress dialog
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							progressDialog.setVisible(false);
						}
					});

					// get the message for the result message dialog
					final String message;
					// Both UI updates are queued with invokeLater in this order, so the progress
					// dialog is hidden before the result message appears.
					if (errorOccurred) {
						message = translator.translate("no answer to factory restore settings command");
					} else {
						message = translator.translate("factory default settings have been restored");
					}

					// use final to be called in the inline Runnable class as parameter
					final String _message = message;
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							final MessageDialog d = MessageDialog.createInfoDialog(_message, linkToParent);
							d.setModal(true);
							d.setVisible(true);
						}
					});
				}

			}
		};
		resetThread.start();
	}
	
	@Override
	protected void onButtonPressed(final int button) {
		// Only button code 16 closes the dialog; other codes are ignored.
		if (button == 16) {
			closeDialog();
		}
	}

	@Override
	protected void onKeyPressed(final int key) {
	}

}
