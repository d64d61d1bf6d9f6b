/*
 * Lists the files an update package can install, lets the user choose among them, and passes the
 * choice on to the installation page through the shared UpdaterWizardPageData. On entry the page
 * takes the package from that data, starts an ALT-key watcher thread, and queues a version lookup.
 * The lookup runs on a worker thread and walks stages until one has files, then sets the buttons
 * and header text back on the event thread. Holding ALT while nothing is selected shows a resync
 * checkbox, which can enable Next and is copied into the data on exit. onExit records the files
 * and stage, picks the following page and stops the ALT watcher.
 */
package com.ralletor.plugin.common.flm.updater;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLineLabel;
import com.ralletor.baseapp.event.ALTKeyTrap;
import com.ralletor.baseapp.event.ALTKeyTrapListener;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.baseapp.util.wizard.WizardPage;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.plugin.common.flm.updater.updatepkg.UpdatePackage;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class UpdaterWizardPage_FileSelection extends WizardPage implements ALTKeyTrapListener, ActionListener{

	private static final long serialVersionUID = 226561742254326238L;

	private static Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);
	
	public static final String PAGE_ID = UpdaterWizardPage_FileSelection.class.getName();
	
	private UpdatePackage updatePackage ;

	private FileToInstallSelectionPanel selectionPanel ; 
	
	
	private MultiLineLabel headerTextArea;
	
	private JCheckBox cbSyncVersionInfo;
	
	/**
	 * Guards against overlapping lookups. It is set in launchRetrieveVersionInfo under this page's
	 * lock and cleared by the worker thread once the worker has queued its result to the event
	 * thread.
	 */
	private boolean retrieveVersionInfoActive = false; 

	/**
	 * Created in onEnter and stopped and cleared in onExit.
	 */
	private ALTKeyTrap altKeyTrap;
	
	public UpdaterWizardPage_FileSelection() {
		super(PAGE_ID);
	}

	
	public void initUI() {
		this.setLayout(new BorderLayout());

		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));

		infoPanel.add(Box.createVerticalStrut(10));
		Box headerBox = new Box(BoxLayout.X_AXIS);
		headerBox.add(Box.createHorizontalStrut(10));
		
		headerTextArea = new MultiLineLabel();
		headerTextArea.setText(translationCore.translate("overview message"));
		headerBox.add(headerTextArea);
		headerBox.add(Box.createHorizontalStrut(10));
		infoPanel.add(headerBox);
			
		infoPanel.add(Box.createVerticalStrut(10));
		infoPanel.add(Box.createVerticalGlue());
		infoPanel.add(Box.createVerticalStrut(5));
		infoPanel.add(new JSeparator());
		infoPanel.add(Box.createVerticalStrut(5));
		
		add(infoPanel, BorderLayout.NORTH);
	
		
		JPanel centerPanel = new JPanel(new BorderLayout());

		selectionPanel = new FileToInstallSelectionPanel(getWizardDialog());
		selectionPanel.setBorder( new TitledBorder(translationCore.translate("Files to install")) );
		centerPanel.add(selectionPanel,BorderLayout.CENTER);

		cbSyncVersionInfo = new JCheckBox(translationCore.translate("Resync version information"));
		// Starts hidden and unchecked; only onALTKeyTrapped shows it.
		cbSyncVersionInfo.setVisible(false);
		cbSyncVersionInfo.setSelected(false);
		centerPanel.add(cbSyncVersionInfo,BorderLayout.SOUTH);
		
		this.add(centerPanel,BorderLayout.CENTER);
	}
	
	public String getTitle() {
		return translationCore.translate("Select files to install");
	}

	@Override
	public void onEnter(WizardPage prevPage, Object data) {
		super.onEnter(prevPage, data);
		
		// Each entry starts its own watcher thread, which reports ALT presses to onALTKeyTrapped.
		altKeyTrap = new ALTKeyTrap(this);
		(new Thread(altKeyTrap)).start(); 
		
		// The data passed in must be an UpdaterWizardPageData, or the cast throws
		// ClassCastException.
		UpdaterWizardPageData updaterData = (UpdaterWizardPageData) data;
		updatePackage = updaterData.getUpdatePackage();
		
		selectionPanel.setUpdatePackage(updatePackage);
		
		selectionPanel.setParentDialog(getWizardDialog().getParentDialog());
		
		// The lookup is only queued here, so onEnter returns before any file list is loaded.
		launchRetrieveVersionInfo();
	}
	
	public Object onExit(boolean goNext) throws Exception {
		UpdaterWizardPageData updaterData = (UpdaterWizardPageData) data;

		if (goNext) {
			
			updaterData.setFilesToInstall(selectionPanel.getSelectedFilesToInstall(true));

			
			// A null list keeps the wizard on this page.
			if (updaterData.getFilesToInstall() == null) {
				setLabelOfFollowingPage(PAGE_ID);
			} else {
				
				// The stage is read back from the panel because the lookup may have moved past the
				// stage that was current on entry.
				int stage = selectionPanel.getCurrentStage();
				updaterData.setStage(stage);
				
				// An empty selection prompts only when the package has more than one stage. With
				// one stage, an empty selection goes straight to installation and carries the
				// resync checkbox state.
				if( updaterData.getFilesToInstall().size() == 0 &&
				    updaterData.getTotalStagesAvailable() > 1) {
					
					String msg = translationCore.translate("There are multiple stages in this install package. You have not selected a file to update from any stage. Do you want to continue without a file selected?");
					
					// button flags 2, 4 and 8 combined
					MessageDialog dlg = MessageDialog.createConfirmDialog(msg, getWizardDialog().getParentDialog(), 14);
					dlg.setVisible(true);
					
					// A press reported as 2 moves on to installation, and 8 or 4 stays on this
					// page. Any other value leaves the following page unchanged.
					if (dlg.getButtonPressed() == 8) {
						
						setLabelOfFollowingPage(UpdaterWizardPage_FileSelection.PAGE_ID);
						
					}else if (dlg.getButtonPressed() == 2) {
						
						setLabelOfFollowingPage(UpdaterWizardPage_Installation.PAGE_ID);
						
					}else if (dlg.getButtonPressed() == 4) {

						setLabelOfFollowingPage(UpdaterWizardPage_FileSelection.PAGE_ID);
					}
				
				   }else {

					   // The checkbox counts only when nothing is selected, because
					   // onALTKeyTrapped shows it only then.
					   if( selectionPanel.getFilesSelectedForInstallCount() == 0 ) {
						   updaterData.setForceResyncVersion(cbSyncVersionInfo.isSelected());
					   }else {
						   // Note: if other files are selected, force sync checkbox is not active ...
						   updaterData.setForceResyncVersion(false);
					   }
					   
						setLabelOfFollowingPage(UpdaterWizardPage_Installation.PAGE_ID);
				   }
			}
		} else {
			// Going back clears the chosen files and names "START" as the following page.
			updaterData.setFilesToInstall(null);

			setLabelOfFollowingPage("START");
		}
		
		// The watcher is stopped in both directions.
		if( altKeyTrap != null ) {
			altKeyTrap.stopRunning();
			altKeyTrap = null;
		}
		
		return updaterData;
	}

	
	/*
	 *  make sure only one version info task is running
	 */
	private synchronized void launchRetrieveVersionInfo() {
		// The test and the set happen together under the page lock. A second call made while a
		// lookup is queued or running therefore returns without queuing another.
		synchronized(this) {
			if( retrieveVersionInfoActive)
				return;
			retrieveVersionInfoActive = true;
		}
		
		// retrieveVersionInfo touches the wizard buttons, so it is queued onto the event thread.
		SwingUtilities.invokeLater( new Runnable() {
			
			public void run() {
				retrieveVersionInfo();
			}
		});
	}
	
	/*
	 * to be called from the Event-Dispatching thread !
	 * 
	 * Starts the background task that loads the file list.
	 * 
	 */
	private void retrieveVersionInfo() {

		final UpdaterWizardPageData updaterData = (UpdaterWizardPageData)data;
		
		// give access to "retriever" from version info panel
		selectionPanel.setVersionRetriever(updaterData.getVersionRetriever());

		// make sure that the retrieval is sequential: disable all buttons
		getWizardDialog().setPreviousButtonEnabled(false);
		// The buttons stay disabled until the result runnable queued by the worker turns them back
		// on.
		getWizardDialog().setNextButtonEnabled(false);
		
		
		Runnable versionInfoTask = new Runnable() {

			@Override
			public void run() {
				// load stage after stage until one has files available

				int nrFilesAvailable = 0;
				// The loop ends when a stage has files, when the current stage is -1, or when
				// checkNextStage returns a negative value. If the stage is -1 on entry, the loop
				// never runs and the count stays 0.
				while (nrFilesAvailable == 0 && updaterData.getCurrentStage() != -1) {
					// reloadFileList runs on this worker thread, and its return value is the
					// number of files available for that stage.
					nrFilesAvailable = selectionPanel.reloadFileList(false, updaterData.getCurrentStage());
					// The data's stage is synced from the panel on every pass, so the next pass
					// reloads whatever stage checkNextStage leaves current.
					updaterData.setStage(selectionPanel.getCurrentStage());

					if (nrFilesAvailable != 0)
						continue;
					
					// there are no files available (anymore)
					getLogger().debug("retrieveVersionInfo() --> NO files available -> reloading for next seq. nr ...");

					
					// A negative result ends the search with a count of 0, which leads to the "no
					// more files" branch.
					int testResult = updaterData.checkNextStage();
					if( testResult < 0) {
						// stop here if there is no next stage
						break;
					}
				}

				final int finalNrFilesAvailable = nrFilesAvailable;

				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						// now decide if this is OK or not ...

						if (finalNrFilesAvailable > 0) {
							// fine let the user continue (or re-enable the
							// button if needed)
							// and indicate the nr of tree files to install
							getWizardDialog().setPreviousButtonEnabled(true);
							// Next is enabled only if the panel already has a file selected.
							// Otherwise it stays off until the user selects a file or ticks the
							// resync checkbox.
							getWizardDialog().setNextButtonEnabled(selectionPanel.getFilesSelectedForInstallCount() > 0);
							
							updaterData.setNbrOfFilesPossibleToInstall(selectionPanel.getPossibleFilesToInstallCount());
						}else {

							getLogger().debug("No files available for stage "+updaterData.getCurrentStage());

							// The message and button changes are skipped when the page has no
							// wizard dialog.
							if (getWizardDialog() != null) {
								// There are no more new files
								String msg = translationCore.translate("No more files to install.");

								MessageDialog.showInfoDialog(msg, getWizardDialog().getParentDialog());

								getWizardDialog().setPreviousButtonEnabled(true);
								getWizardDialog().setNextButtonEnabled(false);
								// Finish is enabled so the user can end the wizard when there is
								// nothing to install.
								getWizardDialog().setFinishButtonEnabled(true);
							}
						}

						if (updaterData.getUpdatePackage() != null) {

							// The header text depends on the stage count. A package with several
							// stages keeps the "overview message" text, and a package with one
							// stage gets the more specific text.
							if( updaterData.getUpdatePackage().getAvailableStages().size() > 1 ) {
								// there are multiple stages, so use default text
								headerTextArea.setText(translationCore.translate("overview message"));
							}else {
								headerTextArea.setText(translationCore.translate("This is an overview of the files with their current version and their newly available versions. Verify which files should be installed and press 'Next' to go to the next step."));
								
							}
							
							repaint();
						}
					}
				});
				// free the lock on the actual call to retrieve
				synchronized(UpdaterWizardPage_FileSelection.this) {
					// This runs once the result runnable has been queued, not after it has run. A
					// new lookup can therefore be queued before the previous update of the UI
					// runs.
					retrieveVersionInfoActive = false;
				}
			}
			
		};

		(new Thread(versionInfoTask)).start();
	}


	/**
	 * The checkbox is visible only while ALT is held and no file is selected. The action listener
	 * is added on show and removed on hide because Swing buttons accept duplicate listeners.
	 */
	public void onALTKeyTrapped(boolean pressed) {
		
		boolean visible = false; 
		
		if( selectionPanel.getFilesSelectedForInstallCount() == 0) {
			visible = pressed;
		}
		
		if( cbSyncVersionInfo.isVisible() != visible) {
			cbSyncVersionInfo.setVisible(visible);
			if( visible ) {
				cbSyncVersionInfo.addActionListener(this);
			}else {
				cbSyncVersionInfo.removeActionListener(this);
			}
			
			// Re-lays out the page after the checkbox is shown or hidden.
			updateUI();
		}
	}


	@Override
	public void actionPerformed(ActionEvent e) {

		// When files are selected, the checkbox has no effect on Next.
		if( selectionPanel.getFilesSelectedForInstallCount() == 0 ) {

			boolean syncSelected = cbSyncVersionInfo.isSelected();
			
			// Enable next button if checkbox is checked
			getWizardDialog().setNextButtonEnabled(syncSelected);
		}
	}
		
	
}
