/*
 * Shows the files chosen on the selection page and extracts the update package ahead of
 * installation. On entry it disables navigation, opens a progress popup, and extracts the package
 * zip into the package temp path on a worker thread. The worker then re-enables the buttons on the
 * event thread according to whether extraction succeeded. Meanwhile the calling thread counts the
 * visible selected files. It then shows either a version tree with an "Install" finish button, or
 * a hint and the resync checkbox with a "Finish" button. The checkbox appears only while ALT is
 * held and there is nothing to install; onExit copies its state into the data, and onExit or
 * cleanUp stops the ALT watcher.
 */
package com.ralletor.plugin.common.flm.updater;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLineLabel;
import com.ralletor.baseapp.event.ALTKeyTrap;
import com.ralletor.baseapp.event.ALTKeyTrapListener;
import com.ralletor.baseapp.util.wizard.WizardPage;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.plugin.common.flm.updater.ui.FileInstallCellRenderer;
import com.ralletor.plugin.common.flm.updater.ui.ProgressPopupDialog;
import com.ralletor.plugin.common.flm.updater.ui.UpdateFileVersionsTreeModel;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfoTreePanel;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionsTreeModel;
import com.ralletor.util.io.ZipExtracter;
import com.ralletor.util.ui.ToolsetEntryPanel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.io.File;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class UpdaterWizardPage_Installation extends WizardPage implements ALTKeyTrapListener{

	private static final long serialVersionUID = -5708095932809018749L;
	private static final Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);
	
	public static final String PAGE_ID = UpdaterWizardPage_Installation.class.getName();


	/**
	 * Its text is set in onEnter, depending on hasFilesToInstall.
	 */
	private MultiLineLabel taInfo;
	
	private JTextField packageNameField;
	
	private JTextField packageVersionField;
	
	private JCheckBox chkSyncVersionInfo; 
	
	private JPanel centerPanel;
	
	
	
	/*
	 *  FileVersionsTree is used to show the list of files to install 
	 *  
	 *  This shows like: actual version -> version in package
	 *  
	 */

	private FileVersionInfoTreePanel treePanel;
	/**
	 * Replaced in onEnter by an UpdateFileVersionsTreeModel whenever there are files to install.
	 */
	private FileVersionsTreeModel treeModel;

	/**
	 * True when at least one non-hidden file is selected. It is recomputed on each entry and
	 * decides both the checkbox visibility and whether onExit reads the checkbox.
	 */
	private boolean hasFilesToInstall;

	
	private ALTKeyTrap altKeyTrap;
	

	public UpdaterWizardPage_Installation() {
		super(PAGE_ID, true);
		// The UI is built at construction, so every field exists before onEnter uses it.
		initUI();
	}

	
	public void initUI() {
		setLayout(new BorderLayout());
		
		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));

		infoPanel.add(Box.createVerticalStrut(10));
		
		Box textBox = new Box(BoxLayout.X_AXIS);
		textBox.add(Box.createHorizontalStrut(10));
		
		taInfo = new MultiLineLabel();
		textBox.add(taInfo);
		textBox.add(Box.createHorizontalStrut(10));
		infoPanel.add(textBox);
		
		infoPanel.add(Box.createVerticalStrut(10));
		infoPanel.add(Box.createVerticalGlue());
		infoPanel.add(Box.createVerticalStrut(5));
		infoPanel.add(new JSeparator());
		infoPanel.add(Box.createVerticalStrut(5));
		add(infoPanel, BorderLayout.NORTH);
		
		Box headPanel = new Box(BoxLayout.Y_AXIS);
		
		JPanel panel = new ToolsetEntryPanel();
		panel.setBorder(new TitledBorder(translationCore.translate("Update package details")));
		panel.add(new JLabel(translationCore.translate("Name:")));
		packageNameField = new JTextField();
		packageNameField.setEditable(false);
		panel.add(packageNameField);
		panel.add(new JLabel(translationCore.translate("Version:")));
		packageVersionField = new JTextField();
		packageVersionField.setEditable(false);
		panel.add(packageVersionField);
		headPanel.add(panel);

		treePanel = new FileVersionInfoTreePanel(); 
		treePanel.setBorder( new TitledBorder(translationCore.translate("Files to install")) );
		
		treeModel = new FileVersionsTreeModel();
		treePanel.setModel(treeModel);
		
		treePanel.setCellRenderer( new FileInstallCellRenderer() );
		
		centerPanel = new JPanel(new BorderLayout());
		centerPanel.add(treePanel,BorderLayout.CENTER); 

		chkSyncVersionInfo = new JCheckBox(translationCore.translate("Resync version information"));
		chkSyncVersionInfo.setVisible(false);
		chkSyncVersionInfo.setSelected(false);
		// The checkbox sits here at first, but onEnter clears centerPanel and re-adds the checkbox
		// only when there are no files.
		centerPanel.add(chkSyncVersionInfo,BorderLayout.SOUTH);
		
		// Wraps the package details above the centerPanel, which fills the remaining space.
		JPanel dummy = new JPanel(new BorderLayout());
		dummy.add(headPanel,BorderLayout.NORTH);
		dummy.add(centerPanel,BorderLayout.CENTER);
		
		add(dummy,BorderLayout.CENTER);
		updateUI();
	}
	
	public String getTitle() {
		return translationCore.translate("Install update package ...");
	}
	
	
	@Override
	public void onEnter(WizardPage prevPage, Object data) {
		super.onEnter(prevPage, data);
		
		// Each entry starts its own ALT watcher thread.
		altKeyTrap = new ALTKeyTrap(this);
		(new Thread(altKeyTrap)).start(); 
		
		// disable buttons during unzipping phase
		
		getWizardDialog().setPreviousButtonEnabled(false);
		getWizardDialog().setNextButtonEnabled(false);
		
		final Dialog baseDlg   = getWizardDialog().getParentDialog();
		final String title     = "Extracting update packages";
		String msg  = "<html><body><b>Extracting update packages. Please wait ...</b>";
		
		msg = msg + "<br><br>   (Only use the original zipped update packages from Acme)</body><html>";
		
		ProgressPopupDialog dlg = null;
		
		// The popup is owned by the wizard's parent dialog when there is one, and is standalone
		// otherwise.
		if( baseDlg != null ) {
			dlg = new ProgressPopupDialog(baseDlg, title, msg);
		}else {
			dlg = new ProgressPopupDialog(title, msg);
		}
		
		
		dlg.setVisible(true);

		final ProgressPopupDialog progressDialog = dlg; 
		
		final UpdaterWizardPageData wizardData = (UpdaterWizardPageData) data;
		
		Runnable extractTask = new Runnable() {

			@Override
			public void run() {

			packageNameField.setText(wizardData.getUpdatePackage().getName());
			packageVersionField.setText(wizardData.getUpdatePackage().getVersion());
			
			IOException error = null;
			try {
				// Extracts the whole package zip into the folder named by the package's temp path.
				ZipExtracter zip = new ZipExtracter(wizardData.getUpdatePackage().getZipFile());
				
				File tmpFolder = new File(wizardData.getUpdatePackage().getTmpPath());
				
				zip.extractAll(tmpFolder);
				
			} catch (IOException e) {
				// A package kept in a folder has no zip file, so there is nothing to extract.
				if (wizardData.getUpdatePackage().getZipFile() != null) {
					// An IOException with no zip file is not recorded, so it counts as success and
					// Next and Finish are enabled.
					error = e;
				}
			}
			
			final IOException extractError = error;
			
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					// Previous always comes back on. Next and Finish are enabled only when
					// extraction succeeded.
					boolean extracted = (extractError == null);
					getWizardDialog().setPreviousButtonEnabled(true);
					getWizardDialog().setNextButtonEnabled(extracted);
					getWizardDialog().setFinishButtonEnabled(extracted);
					
					// The popup is closed in both outcomes before any error message is shown.
					progressDialog.closeDlg();
					
					if (!extracted) {
						JOptionPane.showMessageDialog(UpdaterWizardPage_Installation.this,
								translationCore.translate("The update package could not be extracted.") + "\n" + extractError.getMessage(),
								title, JOptionPane.ERROR_MESSAGE);
					}
				}
			});
		}
	
	};
		
		// Extraction runs alongside the rest of onEnter; the counting and tree building below do
		// not wait for it.
		Thread extractThread = new Thread(extractTask);
		extractThread.start();
		
		int counterToInstall = 0 ;
		// The count is reset to 0 first, so a value from an earlier visit does not remain when
		// nothing is selected.
		wizardData.setNbrOfFilesSelectedToInstall(counterToInstall);
		hasFilesToInstall = false;
		for (FileToInstall fti : wizardData.getFilesToInstall()) {
			// Hidden files never count, even when selected. For example, three selected files with
			// one hidden give a count of 2.
			if(!fti.getUpdateFile().isHidden() && fti.isSelectedForInstall()) {
				counterToInstall++;
				wizardData.setNbrOfFilesSelectedToInstall(counterToInstall);
				hasFilesToInstall = true;
			}
		}
		
		// Clears both the tree and the checkbox; each branch below re-adds only one of them.
		centerPanel.removeAll();
		
		if( hasFilesToInstall ) {
		
			msg = translationCore.translate("Here's an overview of the files that are selected for update. Please verify this list and if it's OK, press 'Install' to start the update. If you want change the selection, use the 'Previous' button to go back to the selection page.");
			taInfo.setText(msg);
			
			treeModel = new UpdateFileVersionsTreeModel(wizardData.getUpdatePackage(),wizardData.getFilesToInstall());
			treePanel.setModel(treeModel);
			treePanel.expandAll();
			
			centerPanel.add(treePanel,BorderLayout.CENTER);
			
			wizardDialog.setFinishButtonLabel(translationCore.translate("Install"));
		}else {
			// This branch shows only the checkbox, which stays hidden until ALT is pressed.
			centerPanel.add(chkSyncVersionInfo,BorderLayout.SOUTH);
			
			msg = translationCore.translate("There are no files selected for update, so no installation will be done. Press 'Finish' to stop the wizard. If you do want to select files to update, you should go back to the previous page.");
			taInfo.setText(msg);
			
			wizardDialog.setFinishButtonLabel(translationCore.translate("Finish"));
		}
		
	}
	
	public Object onExit(boolean goNext) throws Exception {
		UpdaterWizardPageData wizardData = (UpdaterWizardPageData) data;
		
		if (goNext) {

			// The checkbox is read only when there is nothing to install and the selection page
			// has not already requested a resync. An earlier true value is therefore not
			// overwritten by an unticked box here.
			if( !hasFilesToInstall && !wizardData.isForceResyncVersion() ) { 
				// check if resync of version info is requested
				wizardData.setForceResyncVersion(chkSyncVersionInfo.isSelected());
			}
		}else {
			// Going back explicitly names the selection page as the following page.
			setLabelOfFollowingPage(UpdaterWizardPage_FileSelection.PAGE_ID);
		}
		
		// this is a good place to kill the altKeyTrap

		if(altKeyTrap!=null) {
			altKeyTrap.stopRunning();
			altKeyTrap = null;
		}
		return wizardData;
	}
	
	/**
	 * make sure the ALT key trap is stopped
	 */
	@Override
	public void cleanUp() {
		super.cleanUp();
		
		// Stops the watcher if it is still running, as onExit does.
		if( altKeyTrap != null ) {
			altKeyTrap.stopRunning();
			altKeyTrap = null;
		}
		
	}


	public void onALTKeyTrapped(boolean pressed) {
		// only show the checkbox in case hasFilesToInstall is false
		// so check the internal flag on hasFiles is needed.

		boolean visible = false; 
		
		// The checkbox is never shown while there are files to install, whatever the ALT state.
		if( !hasFilesToInstall) {
			visible = pressed;
		}
		
		if( chkSyncVersionInfo.isVisible() != visible) {
			chkSyncVersionInfo.setVisible(visible);
			// No listener is attached here; the checkbox state is read only in onExit.
			updateUI();
		}
	}
}
