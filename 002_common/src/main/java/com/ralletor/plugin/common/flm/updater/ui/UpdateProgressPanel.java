/*
 * Wizard page that switches a card layout between a progress view and a file-selection view, with
 * OK and Cancel buttons below. startInstallation runs install on a worker thread. install obtains
 * an FLMBasedUpdater for the device and runs the update. It then turns the outcome into a message
 * and posts the listener callbacks and result dialogs to the Swing event thread. Finally it
 * releases the updater and calls cleanUp. getFilesToInstall blocks its calling thread, polling
 * lastAction until the OK or Cancel handler sets it. Cancel also forwards a cancel request to the
 * current updater.
 */
package com.ralletor.plugin.common.flm.updater.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLineLabel;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.baseapp.util.wizard.WizardDialog;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.plugin.common.flm.updater.FLMBasedUpdater;
import com.ralletor.plugin.common.flm.updater.FileToInstall;
import com.ralletor.plugin.common.flm.updater.FileToInstallSelectionPanel;
import com.ralletor.plugin.common.flm.updater.UpdateFailedException;
import com.ralletor.plugin.common.flm.updater.UpdateProgressListener;
import com.ralletor.plugin.common.flm.updater.UpdaterWizardPageData;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfoTreePanel;
import com.ralletor.util.lang.ControllableThread;
import com.ralletor.util.ui.ToolsetEntryPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Updatepanel that displays progress, messages and handles user interaction.
 */
public class UpdateProgressPanel extends JPanel {

	private static final long serialVersionUID = -3767000650335517870L;
	private static final Logger logger = Logger.getInstanceFor(UpdateProgressPanel.class);
	
	private static Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);

	private JPanel updateProgressPanel;

	private JTextField packageNameField;

	private JTextField packageVersionField;
	private JProgressBar overallProgress;
	private JProgressBar currentItemProgress;
	private FileVersionInfoTreePanel treePanel;
	private UpdateFileVersionsTreeModel treeModel;
	private JLabel installPhaseLabel;
	private JButton cancelButton;
	private JButton okButton;
	private JPanel fileSelectionPanel;
	private FileToInstallSelectionPanel filesToInstallSelectionPanel;
	private JPanel dataPanel;
	private CardLayout dataPanelCardLayout;

	/**
	 * Cast from the wizard dialog's data in the constructor. It supplies the update package,
	 * files, device and version retriever.
	 */
	private UpdaterWizardPageData wizardData;
	private WizardDialog wizardDialog;
	/**
	 * Non-null only from a successful createInstance in install until cleanUp, so Cancel reaches
	 * the updater only during that window.
	 */
	private FLMBasedUpdater updater;
	private ControllableThread installThread;

	/**
	 * Reset at the start of install and set by the Exception catch blocks. The listener's end
	 * callback and the result dialogs read it.
	 */
	private Exception installError;

	public enum FileSelectionAction {
		None,
		OK,
		Cancel,
	}

	/**
	 * Written by the button handlers on the event thread and polled by getFilesToInstall on the
	 * install thread.
	 */
	private FileSelectionAction lastAction = FileSelectionAction.None;

	private static final String PROGRESS_CARD = "progress";

	private static final String FILESELECT_CARD = "fileselect";

	public UpdateProgressPanel(WizardDialog wizardDialog) {
		this.wizardDialog = wizardDialog;
		// Throws ClassCastException if the wizard data is not UpdaterWizardPageData.
		this.wizardData = (UpdaterWizardPageData)wizardDialog.getWizardData();
		this.initUI();
	}

	public void initUI() {
		this.setLayout(new BorderLayout());
		this.dataPanelCardLayout = new CardLayout();
		this.dataPanel = new JPanel(this.dataPanelCardLayout);
		// createUpdateProgressPanel reads wizardData and wizardDialog, so the constructor must
		// assign them before initUI runs.
		this.updateProgressPanel = this.createUpdateProgressPanel();
		this.dataPanel.add(this.updateProgressPanel, PROGRESS_CARD);
		this.fileSelectionPanel = this.createFileSelectionPanel();
		this.dataPanel.add(this.fileSelectionPanel, FILESELECT_CARD);
		this.add(this.dataPanel, BorderLayout.CENTER);
		this.add(this.getButtonPanel(), BorderLayout.SOUTH);
		// Replaces the tree model built in createUpdateProgressPanel with a fresh one from the
		// current wizard data.
		this.reloadFilesToInstallTree();
		// Starts on the progress card with Cancel shown but disabled and OK hidden.
		this.setProgressPanelVisible();
	}

	private JPanel getButtonPanel() {
		JPanel buttonPanel =  new JPanel();

		ButtonGroup bg = new ButtonGroup();
		this.okButton = new JButton(translationCore.translate("OK"));
		this.okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UpdateProgressPanel.this.onOKPressed();
			}
		});
		bg.add(this.okButton);
		this.cancelButton = new JButton(translationCore.translate("Cancel"));
		this.cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UpdateProgressPanel.this.onCancelPressed();
			}
		});
		buttonPanel.add(this.okButton);
		buttonPanel.add(this.cancelButton);
		bg.add(this.cancelButton);

		return buttonPanel;
	}

	/**
	 * Make sure we don't keep hanging references around.
	 */
	public void cleanUp() {
		// After this, onCancelPressed no longer forwards cancel requests.
		this.wizardDialog = null;
		this.updater = null;
	}

	/**
	 * Gets the parent JDialog (used for modality of subdialogs).
	 * 
	 * @return The parent dialog, this panel is embedded in
	 */
	public JDialog getParentDialog() {
		// Walks up the container chain and returns the nearest JDialog. The result is null while
		// the panel is not yet inside a dialog.
		for(Container parent=this.getParent();parent!=null;parent=parent.getParent()) {
			if (parent instanceof JDialog)
				return (JDialog)parent;
		}
		return null;
	}

	public void fireFileToInstallChanged(FileToInstall file) {
		// Skips the refresh when no tree model exists.
		if (this.treeModel!=null) {
			this.treeModel.fireFileVersionInfoChanged(file);
			this.treePanel.repaint();
		}
	}

	public void startInstallation(final UpdateProgressListener l) {
		// Refuses a second start only while the previous thread is still running. A finished
		// thread lets a new install begin.
		if ((this.installThread!=null) && this.installThread.isRunning()) {
			logger.error("There's already an install thread running. startInstallation() request skipped!", new Exception("DEBUG TRACE"));
			return;
		}
		this.installThread = new ControllableThread("FLMUpdater_Thread") {
			@Override
			protected void doRun() {
				// Runs install off the event thread; install posts its UI work back with
				// invokeLater.
				UpdateProgressPanel.this.install(l);
			}
		};
		this.installThread.start();
	}

	private JPanel createUpdateProgressPanel() {
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());

		JPanel panel = new ToolsetEntryPanel();
		panel.setBorder(new TitledBorder(translationCore.translate("Update package details")));
		panel.add(new JLabel(translationCore.translate("Name:")));
		this.packageNameField = new JTextField();
		this.packageNameField.setEditable(false);
		panel.add(this.packageNameField);
		panel.add(new JLabel(translationCore.translate("Version:")));
		this.packageVersionField = new JTextField();
		this.packageVersionField.setEditable(false);
		panel.add(this.packageVersionField);
		mainPanel.add(panel, BorderLayout.NORTH);

		// Central panel
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
		panel.setBorder(new TitledBorder(translationCore.translate("Update progress")));
		panel.add(Box.createVerticalStrut(10));

		Box b = new Box(BoxLayout.Y_AXIS);
		b.add(Box.createVerticalStrut(15));
		b.setBorder(new TitledBorder(translationCore.translate("Total progress")));
		b.add(this.installPhaseLabel =  new JLabel());
		this.overallProgress = new JProgressBar();
		b.add(this.overallProgress);
		b.add(Box.createVerticalStrut(15));
		panel.add(b);

		panel.add(Box.createVerticalStrut(10));
		// Progress info
		b = new Box(BoxLayout.Y_AXIS);
		b.add(Box.createVerticalStrut(15));
		b.setBorder(new TitledBorder(translationCore.translate("Current progress")));
		b.add(this.installPhaseLabel);
		this.currentItemProgress = new JProgressBar();
		b.add(this.currentItemProgress);
		b.add(Box.createVerticalStrut(15));
		panel.add(b);

		panel.add(Box.createVerticalStrut(10));
		this.treePanel = new FileVersionInfoTreePanel();
		this.treePanel.setBorder(new TitledBorder(translationCore.translate("File to install")));
		this.treeModel = new UpdateFileVersionsTreeModel(this.wizardData.getUpdatePackage(), this.wizardData.getFilesToInstall());
		this.treePanel.setModel(this.treeModel);
		this.treePanel.setCellRenderer(new FileInstallCellRenderer());
		this.treePanel.expandAll();
		panel.add(this.treePanel);

		// Complete central panel
		panel.add(Box.createVerticalStrut(10));
		panel.add(Box.createVerticalGlue());
		mainPanel.add(panel, BorderLayout.CENTER);

		// Finally set GUI data.
		this.packageNameField.setText(this.wizardData.getUpdatePackage().getAttribute("name"));
		this.packageVersionField.setText(this.wizardData.getUpdatePackage().getAttribute("version"));
		// Renames the wizard's finish button to "Install" as soon as this card is built.
		this.wizardDialog.setFinishButtonLabel(translationCore.translate("Install"));

		return mainPanel;
	}

	private JPanel createFileSelectionPanel() {
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new BoxLayout(infoPanel,BoxLayout.Y_AXIS));
		infoPanel.add(Box.createVerticalStrut(10));
		Box b = new Box(BoxLayout.X_AXIS);
		b.add(Box.createHorizontalStrut(10));
		MultiLineLabel ta = new MultiLineLabel();
		ta.setText(translationCore.translate("Please select the files you want to install or update additionally. Select the files and press 'OK' to install. Use 'Skip' to skip this list or 'Cancel' to stop the update as a whole."));
		b.add(ta);
		b.add(Box.createHorizontalStrut(10));
		infoPanel.add(b);
		infoPanel.add(Box.createVerticalStrut(10));
		infoPanel.add(Box.createVerticalGlue());
		infoPanel.add(Box.createVerticalStrut(5));
		infoPanel.add(new JSeparator());
		infoPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(infoPanel, BorderLayout.NORTH);

		JPanel p = new JPanel(new BorderLayout());
		p.setBorder(new TitledBorder(translationCore.translate("Files to install")));
		this.filesToInstallSelectionPanel = new FileToInstallSelectionPanel(this.wizardDialog);
		p.add(this.filesToInstallSelectionPanel, BorderLayout.CENTER);
		mainPanel.add(p, BorderLayout.CENTER);

		return mainPanel;
	}

	protected void install(final UpdateProgressListener l) {
		// Posted to the event thread. The current-item bar is indeterminate while the listener's
		// start callback runs.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (l!=null) {
					UpdateProgressPanel.this.setInstallPhaseLabelText(translationCore.translate("Initializing installation."));
					UpdateProgressPanel.this.getCurrentItemProgress().setIndeterminate(true);
					l.onInstallationStarted(UpdateProgressPanel.this);
					UpdateProgressPanel.this.getCurrentItemProgress().setIndeterminate(false);
				}
			}
		});

		// Retrieve parent dialog (in this case the wizard dialog)
		final Dialog pDlg = this.getParentDialog();

		AbstractDeviceDataObject device = this.wizardData.getDeviceDAO();

		this.installError = null;

		// Create message the user will see (and also logged) with the result of the update
		String msg = null;
		// Determine whether the message boxes are modal, by default install progress boxes are non-modal
		boolean modal = false;

		try {
			this.updater =  FLMBasedUpdater.createInstance(device, this);
			this.updater.setLogPane(CoreDesktop.getInstance().getLogPanel());
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					CoreDesktop.getInstance().setBottomPanelVisible(true);
				}
			});
		} catch(Exception e) {
			// Any exception from createInstance or setLogPane ends up here. install then returns
			// early without releasing an updater, calling cleanUp or refreshing the graph.
			msg = translationCore.translate("There's already an updater instance for this device.");
			final String _msg = msg;
			final boolean _modal = modal;
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Show this message in a message dialog
					MessageDialog dlg = null;
					if (pDlg!=null) {
						// installError is null at this point, because it was reset above.
						dlg = MessageDialog.createErrorDialog(_msg, pDlg, UpdateProgressPanel.this.installError);
					} else {
						dlg = MessageDialog.createErrorDialog(_msg, UpdateProgressPanel.this.installError);
					}
					dlg.setModal(_modal);
					dlg.setVisible(true);
				}
			});
			return;
		}

		// Gives the selection card its package and version retriever before the update runs.
		this.filesToInstallSelectionPanel.setUpdatePackage(this.wizardData.getUpdatePackage());
		this.filesToInstallSelectionPanel.setVersionRetriever(this.wizardData.getVersionRetriever());

		try {
			this.updater.update(this.wizardData);
			// Checks in order: cancellation, then SSH-detected errors, then the sync result.
			if (this.updater.isCancelled()) {
				msg = translationCore.translate("Installation has been cancelled.");
			} else if (this.updater.didDetectErrorsViaSSH()) {
				msg = this.updater.getDetectedErrorViaSSH().getMessage();
			} else {
				// if the update was successful, display that in a dialog
				modal = true;
				// A sync result of 0 or 1 yields the success text, and 2 yields the sub-package
				// text. Any other value leaves msg null, so no result dialog appears and the phase
				// label is set to null.
				if ((this.updater.getSyncResult() == 0) ||
						(this.updater.getSyncResult() == 1))
				{
					msg = "Installation successful";
				} else if (this.updater.getSyncResult() == 2) {
					msg = "At least one of the sub-packages is not up to date with the global update package";
				}
			}
		} catch (UpdateFailedException e) {
			logger.error("Update failed with an UpdateFailedException: " + e.getMessage(), e);
			final UpdateFailedException ex = e;
			// spawn the dialog in a swing thread
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// This exception shows its own dialog. A second message is produced only when
					// a reboot was requested, so otherwise msg stays null.
					ex.show(pDlg, true);
				}
			});
			this.installError = e;
			if (this.updater.isRebootRequested()) {
				// this is too nasty, let's show a "better readable" message and instruct user to reboot their device
				msg = translationCore.translate("Installation of device '%P%' failed. It is adviced to reboot the device and try again.", 
						new String[] {device.getName()});
				modal = true;
			}
		} catch (Exception e) {
			logger.error("Update failed with an Exception: " + e.getMessage(), e);
			this.installError = e;
			if (this.updater.isRebootRequested()) {
				// this is too nasty, let's show a "better readable" message and instruct user to reboot their device
				msg = translationCore.translate("Installation of device '%P%' failed. It is adviced to reboot the device and try again.", 
						new String[] {device.getName()});
				modal = true;
			} else {
				msg = translationCore.translate("Installation failed");
				modal = true;
			}
		} catch (Throwable t) {
			logger.error("Update failed: " + t.getMessage(), t);
			// installError stays null for a Throwable. The finally block therefore picks the
			// dialog by whether the translated text contains "failed".
			msg = translationCore.translate("Install of device %P% failed (internal error)", new String[] {device.getName()});
			modal = true;
		} finally {
			// tell the listener the update has ended
			if (l!=null) {
				final String _msg = msg;
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						UpdateProgressPanel.this.setInstallPhaseLabelText(translationCore.translate("Finalizing installation."));
						UpdateProgressPanel.this.getCurrentItemProgress().setIndeterminate(true);
						l.onInstallationEnded(UpdateProgressPanel.this.installError, UpdateProgressPanel.this);
						UpdateProgressPanel.this.getCurrentItemProgress().setIndeterminate(false);
						// The phase label ends up showing the result message after the listener's
						// end callback.
						UpdateProgressPanel.this.setInstallPhaseLabelText(_msg);
					}
				});
			}
			if (msg != null) {
				// Show this message in a message dialog as well
				final String _msg = msg;
				final boolean _modal = modal;
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						MessageDialog dlg = null;
						// If an error was recorded, the message goes to a logging dialog.
						// Otherwise a message containing "failed" in any case also gets a logging
						// dialog, posted one event later. Every other message gets an info dialog,
						// and only that dialog uses _modal.
						if (UpdateProgressPanel.this.installError!=null)
						{	
							if (pDlg!=null) {
								ShowLoggingDialog logging = new ShowLoggingDialog(pDlg, _msg, UpdateProgressPanel.this.installError);
								logging.setVisible(true);
							} else {
								ShowLoggingDialog logging = new ShowLoggingDialog(_msg, UpdateProgressPanel.this.installError);
								logging.setVisible(true);
							}
						} else if (_msg.toLowerCase().contains("failed")) {							
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									try {

										if (pDlg!=null) {
											ShowLoggingDialog logging = new ShowLoggingDialog(pDlg, _msg, UpdateProgressPanel.this.installError);
											logging.setVisible(true);
										} else  {
											ShowLoggingDialog logging = new ShowLoggingDialog(_msg, UpdateProgressPanel.this.installError);
											logging.setVisible(true);
										}

									} catch (Exception e) {
										logger.error("Error while updating", e);
									}
								}
							});
						}								
						else
						{
							if (pDlg!=null) {
								dlg = MessageDialog.createInfoDialog(_msg, pDlg);
							} else  {
								dlg = MessageDialog.createInfoDialog(_msg);
							}
						}
						// dlg is non-null only on the info-dialog path.
						if (dlg!=null)
						{
							dlg.setModal(_modal);
							dlg.setVisible(true);
						}
					}
				});
			}
		}
		// release the updater instance
		FLMBasedUpdater.releaseInstance(this.updater);
		// Make sure we don't keep any references hanging around
		this.cleanUp();
		// Update also the Explorer tree.
		CoreDesktop.getInstance().refreshGraph(true);
	}


	private void showLogFileContentsDialog()
	{
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {

				ShowLoggingDialog logging = new ShowLoggingDialog("Something went wrong", new Throwable("Atekst1 tekst2 tekst3 tekst4\n" +
						"Btekst1 tekst2 tekst3 tekst4\n" +
						"Ctekst1 tekst2 tekst3 tekst4\n" +
						"Dtekst1 tekst2 tekst3 tekst4"));
				logging.setVisible(true);	
			}
		});

	}

	public Exception getInstallError() {
		return this.installError;
	}

	public void reloadFilesToInstallTree() {
		// Builds a new model from the wizard data's current files, then expands it so new entries
		// are visible.
		this.treeModel = new UpdateFileVersionsTreeModel(this.wizardData.getUpdatePackage(), this.wizardData.getFilesToInstall());
		this.treePanel.setModel(this.treeModel);
		this.treePanel.expandAll();
	}

	public void setProgressPanelVisible() {
		this.dataPanelCardLayout.show(this.dataPanel, PROGRESS_CARD);
		this.cancelButton.setVisible(true);
		// On the progress card, Cancel is visible but disabled and OK is hidden.
		this.cancelButton.setEnabled(false);
		this.okButton.setVisible(false);
		this.repaint();
	}

	public void setFileSelectionPanelVisible() {
		this.dataPanelCardLayout.show(this.dataPanel, FILESELECT_CARD);
		// Looks up the parent dialog each time the card is shown, so subdialogs use the dialog the
		// panel currently sits in.
		this.filesToInstallSelectionPanel.setParentDialog(this.getParentDialog());
		this.cancelButton.setVisible(true);
		this.cancelButton.setEnabled(true);
		this.okButton.setVisible(true);
		this.okButton.setEnabled(true);
		this.repaint();
	}

	public JProgressBar getOverallProgress() {
		return this.overallProgress;
	}

	public JProgressBar getCurrentItemProgress() {
		return this.currentItemProgress;
	}

	public JLabel getInstallPhaseLabel() {
		return this.installPhaseLabel;
	}

	public void setInstallPhaseLabelText(String res) {
		this.installPhaseLabel.setText(res);
	}

	public JButton getCancelButton() {
		return this.cancelButton;
	}

	public JButton getInstallButton() {
		return this.okButton;
	}

	/**
	 * Blocks until the user presses OK or Cancel, so it must not run on the event thread, which
	 * delivers those button presses. On OK with a non-empty selection, it appends the chosen files
	 * to the caller's list. It returns None without waiting when no files are available for seqnr.
	 */
	public FileSelectionAction getFilesToInstall(int seqnr,List<FileToInstall> filesToInstall) {
		logger.debug("getting files for seqnr " + seqnr + " ...");
		this.setFileSelectionPanelVisible();
		this.lastAction = FileSelectionAction.None;
		int filesAvailable = this.filesToInstallSelectionPanel.reloadFileList(true, seqnr);
		// Records the selection panel's current stage in the wizard data before waiting for input.
		this.wizardData.setStage(this.filesToInstallSelectionPanel.getCurrentStage());
		logger.debug("#files available for seqnr " + seqnr + ": " + filesAvailable);
		if (filesAvailable>0) {
			// Wait for user action
			while (this.lastAction.equals(FileSelectionAction.None)) {
				try {
					Thread.sleep(100);
				} catch(Exception e) {}
			}
			// Get list of selected files
			List<FileToInstall> files = this.filesToInstallSelectionPanel.getSelectedFilesToInstall(true);
			// Cancel leaves the caller's list unchanged even if files were selected.
			if ((files!=null) && (this.lastAction.equals(FileSelectionAction.OK)) && (files.size()>0)) {
				filesToInstall.addAll(files);
			}
			return this.lastAction;
		}
		return FileSelectionAction.None;
	}

	private void onCancelPressed() {
		// Ends a pending file-selection wait and, while an update is in progress, asks the updater
		// to cancel.
		this.lastAction = FileSelectionAction.Cancel;
		if (this.updater!=null)
			this.updater.onCancelRequested();
	}

	private void onOKPressed() {
		// Only ends a pending file-selection wait with the OK result.
		this.lastAction = FileSelectionAction.OK;
	}
}
