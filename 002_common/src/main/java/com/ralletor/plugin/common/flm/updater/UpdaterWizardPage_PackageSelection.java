package com.ralletor.plugin.common.flm.updater;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLineLabel;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.baseapp.util.wizard.WizardPage;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.plugin.common.flm.updater.ui.ProgressPopupDialog;
import com.ralletor.plugin.common.flm.updater.updatepkg.UpdateHandler;
import com.ralletor.plugin.common.flm.updater.updatepkg.UpdatePackage;
import com.ralletor.plugin.common.flm.updater.updatepkg.UpdatePackageScanner;
import com.ralletor.plugin.common.flm.updater.updatepkg.UpdatePackageTableModel;
import com.ralletor.toolset.core.ToolsetAppVersionInfo;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.util.ui.HTMLPane;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * First page in the software update wizard. It lets the user choose the path from which the update packages should be loaded. After
 * loading, the available update packages are displayed.
 * 
 */
public class UpdaterWizardPage_PackageSelection extends WizardPage {
	private static final long serialVersionUID = 217041039815715495L; // Class version id for serializing
	// Class to perform translations for.
	private static final Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);
	public static final String PAGE_ID = "START"; // Page identifier.
	private static File updatePackagePath;
	private static JFileChooser fileChooser = new JFileChooser();

	private JTextField basePathField; // Field containing the path to scan for.
	private JButton browsePathButton; // Button to start a path selection dialog.
	private JTable packageSelectionTable; // Table containing the available packages.
	private UpdatePackageTableModel packageSelectionTableModel; // Model for the table.
	private JTextArea packageInfoTextArea; // Text area showing information about the selected package (if available).
	private JButton moreInfoButton; // Button to show more information about the package if available.
	private boolean scanningActive; // Is a scan in progress?

	/***********************************************************************************
	 * Static initialization. Initialize the file chooser.
	 **********************************************************************************/
	static {
		// Init the filechooser.
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES); // Show files and directories
		fileChooser.setDialogType(JFileChooser.OPEN_DIALOG); // Type = open
		fileChooser.setDialogTitle(translationCore.translate("Select update packages folder")); // Set title.
		fileChooser.setApproveButtonText(translationCore.translate("Select")); // Set the selection button text to Select.
		// The initial folder in the dialog (current folder).
		updatePackagePath = new File(System.getProperty("user.dir"));
		fileChooser.setCurrentDirectory(updatePackagePath);
	}

	/***********************************************************************************
	 * Constructor. Inits the page.
	 **********************************************************************************/
	public UpdaterWizardPage_PackageSelection() {
		super(PAGE_ID);
	}

	/***********************************************************************************
	 * Init the UI.
	 **********************************************************************************/
	@Override
	public void initUI() {
		setLayout(new BorderLayout());
		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));
		infoPanel.add(Box.createVerticalStrut(10));
		{ // Create information label.
			Box b = new Box(BoxLayout.X_AXIS);
			b.add(Box.createHorizontalStrut(10));
			MultiLineLabel ta = new MultiLineLabel();
			ta.setText(translationCore.translate("PackageSelectionMessage"));
			b.add(ta);
			b.add(Box.createHorizontalStrut(10));
			infoPanel.add(b);
		}
		infoPanel.add(Box.createVerticalStrut(10));
		infoPanel.add(Box.createVerticalGlue());
		infoPanel.add(Box.createVerticalStrut(5));
		infoPanel.add(new JSeparator());
		infoPanel.add(Box.createVerticalStrut(5));
		add(infoPanel, BorderLayout.NORTH);
		{
			// Panel to show the package selection components.
			JPanel packageSelPanel = new JPanel();
			packageSelPanel.setBorder(new TitledBorder(translationCore.translate("Available update packages")));
			packageSelPanel.setLayout(new BoxLayout(packageSelPanel, BoxLayout.Y_AXIS));
			packageSelPanel.add(Box.createVerticalStrut(10));
			{ // Base Path field.
				Box b = new Box(BoxLayout.X_AXIS);
				b.add(Box.createHorizontalStrut(5));
				b.add(new JLabel(translationCore.translate("Folder containing the update packages:")));
				b.add(Box.createHorizontalStrut(5));
				b.add(basePathField = new JTextField(25)); // Field to contain the base path.
				b.add(Box.createHorizontalStrut(5));
				browsePathButton = new JButton("..."); // Button to start a path selection.
				browsePathButton.setToolTipText("Select an update package.");
				browsePathButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						doBrowsePath();
					}
				});
				b.add(browsePathButton);
				b.add(Box.createHorizontalStrut(20));
				b.add(Box.createHorizontalGlue());
				packageSelPanel.add(b);
			}
			packageSelPanel.add(Box.createVerticalStrut(10));
			// Init table and model.
			packageSelectionTableModel = new UpdatePackageTableModel();
			// The model must exist before this call, because the table is created lazily from
			// packageSelectionTableModel.
			JScrollPane sp = new JScrollPane(getPackageSelectionTable());
			packageSelPanel.add(sp);
			packageSelPanel.add(Box.createVerticalStrut(5));
			packageInfoTextArea = new JTextArea(); // Text area to show selected package information.
			packageInfoTextArea.setEditable(false);
			packageInfoTextArea.setPreferredSize(new Dimension(400, 70));
			sp = new JScrollPane(packageInfoTextArea);
			sp.setBorder(new TitledBorder(translationCore.translate("Update package description")));
			packageSelPanel.add(sp);
			packageSelPanel.add(Box.createVerticalStrut(5));
			// More info button.
			moreInfoButton = new JButton(translationCore.translate("More information ..."));
			moreInfoButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doShowMoreInfo();
				}
			});
			packageSelPanel.add(moreInfoButton);
			packageSelPanel.add(Box.createVerticalStrut(5));
			// Add some extra room at the bottom.
			packageSelPanel.add(Box.createVerticalStrut(30));
			packageSelPanel.add(Box.createVerticalGlue());
			// Add panel to keep everything at its preferred size and on top of the border layout.
			JPanel dummy = new JPanel(new BorderLayout());
			dummy.add(packageSelPanel, BorderLayout.NORTH);
			add(dummy, BorderLayout.CENTER);
		}
		// Mark all components enabled.
		getPackageSelectionTable().setEnabled(true);
		packageInfoTextArea.setEnabled(true);
		// The first call runs with an empty table, so the info area is cleared and both More
		// information and Next start disabled.
		onPackageSelectionChanged(); // Update button state and information.
	}

	/***********************************************************************************
	 * Get the package selection table.
	 **********************************************************************************/
	private JTable getPackageSelectionTable() {
		if (packageSelectionTable == null) {
			packageSelectionTable = new JTable(packageSelectionTableModel);
			packageSelectionTable.setPreferredScrollableViewportSize(new Dimension(400, 100));
			// Column indexes 0 and 1 assume UpdatePackageTableModel has at least two columns;
			// otherwise getColumn throws.
			packageSelectionTable.getColumnModel().getColumn(0).setPreferredWidth(300);
			packageSelectionTable.getColumnModel().getColumn(1).setPreferredWidth(100);
			packageSelectionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			packageSelectionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

				@Override
				public void valueChanged(ListSelectionEvent e) {
					// While a drag selection is still adjusting, events are ignored, so the info
					// area is refreshed once per final selection.
					if (!e.getValueIsAdjusting()) {
						onPackageSelectionChanged();
					}
				}
			});
		}
		return packageSelectionTable;
	}

	/**********************************************************************************
	 * Select the path from which to load the update packages.
	 **********************************************************************************/
	private void doBrowsePath() {
		Dialog baseDlg = getWizardDialog().getParentDialog();
		// The chooser is static and shared, so the folder it last showed is kept between openings,
		// even across page instances.
		int result = fileChooser.showDialog(baseDlg, "Select"); // Show the selection dialog.
		if (result == javax.swing.JFileChooser.APPROVE_OPTION) {
			File selectedFile = fileChooser.getSelectedFile();
			// Choosing a folder starts a rescan at once; if a scan is already running, the new
			// path is shown but no new scan starts.
			if (selectedFile != null) {
				String path = selectedFile.getAbsolutePath();
				basePathField.setText(path);
				// Initiate the rescan of packages.
				launchScanPackages();
			}
		}
	}

	/***********************************************************************************
	 * Show more information about the selected package. A popup shows up containing extra info.
	 **********************************************************************************/
	private void doShowMoreInfo() {
		int row = getPackageSelectionTable().getSelectedRow();
		UpdatePackage pkg = packageSelectionTableModel.getPackageOnRow(row);
		// The button is disabled for packages without an HTML file, but the null check also covers
		// a call with no selection.
		if (pkg != null && pkg.getInfoHTMLFilename() != null) {
			File infoFile = new File(pkg.getInfoHTMLFilename());
			try {
				URL url = infoFile.toURL();
				HTMLInfoDialog dlg = new HTMLInfoDialog();
				dlg.setVisible(true);
				// The dialog is painted once before the page loads, so its temporary loading title
				// is visible while showPage may block.
				dlg.update(dlg.getGraphics());
				dlg.showPage(url);
			} catch (Exception ex) {
				getLogger().error("Error loading HTML info page '" + pkg.getInfoHTMLFilename() + "': " + ex.getMessage());
				MessageDialog.showErrorDialog("Error loading info HTML file", getWizardDialog().getParentDialog(), ex);
			}
		}
	}

	/***********************************************************************************
	 * Return the title of the page.
	 * 
	 * @return Page title.
	 **********************************************************************************/
	@Override
	public String getTitle() {
		return translationCore.translate("Update package selection");
	}

	/***********************************************************************************
	 * On entering the page.
	 **********************************************************************************/
	@Override
	public void onEnter(WizardPage prevPage, Object data) {
		super.onEnter(prevPage, data);
		// The field is refilled from the static path each time the page is entered, and a rescan
		// runs on every entry, including when returning from a later page.
		basePathField.setText(updatePackagePath.getAbsolutePath());
		// Force a rescan of the packages.
		launchScanPackages();
	}

	/***********************************************************************************
	 * On leaving the page.
	 * 
	 * @return User specified data to pass to the next page. If null is returned, the previous data is passed to the next page.
	 **********************************************************************************/
	@Override
	public Object onExit(boolean goNext) throws Exception {
		// Leaving the page during a scan is refused with an exception, so the path and selection
		// copied below always come from a completed scan.
		synchronized (this) {
			// We are still scanning, so return (cannot go on).
			if (scanningActive) {
				throw new Exception(translationCore.translate("A package scan is in progress. Please wait until it has finished."));
			}
		}
		// data must be an UpdaterWizardPageData or this cast throws; the path is stored even when
		// going back, so the previous page also sees the current folder.
		UpdaterWizardPageData updaterData = (UpdaterWizardPageData) data;
		updaterData.setUpdateFoldersBasePath(basePathField.getText());
		// The typed path is kept in the static field, so the next time the page opens, in this or
		// another wizard instance, the field starts from the last folder used.
		updatePackagePath = new File(basePathField.getText());
		if (goNext) {
			// We go to the next page, so check if a valid package is selected.
			int row = getPackageSelectionTable().getSelectedRow(); // Get the selected package row.
			if (row >= 0) { // A row selected.
				UpdatePackage selectedUpdatePackage = packageSelectionTableModel.getPackageOnRow(row); // Get the selected package.
				UpdateHandler handler = selectedUpdatePackage.getUpdateHandler();
				String protocol = handler.getUpdateProtocol();
				// Only handlers whose protocol is exactly "FLM" are accepted; a null protocol is
				// rejected too, because equals is called on the constant.
				if (!"FLM".equals(protocol)) {
					throw new Exception("Wrong update protocol in handler: '" + protocol + "', but only '"
							+ "FLM" + "' is supported.");
				}
				String reqVersion = handler.getRequiredVersion();
				if (reqVersion != null) {
					ToolsetAppVersionInfo versionInfo = ToolsetCoreModule.getAppVersion();
					// A negative result means the running toolset is older than reqVersion. For
					// example, running 2.0 against a required 2.1 gives a value below 0, so
					// installation is refused; equal versions pass.
					int diff = versionInfo.compareVersions(reqVersion);
					if (diff < 0) {
						throw new Exception("The update package requires a more recent version of the toolset (v" + reqVersion
								+ ") to install.");
					}
				}
				updaterData.setUpdatePackage(selectedUpdatePackage);
				updaterData.checkNextStage();
				// The next page is fixed as the file selection page, and only after every check
				// has passed.
				setLabelOfFollowingPage(UpdaterWizardPage_FileSelection.PAGE_ID);
				return updaterData;
			} else {
				// The Next button is disabled when no row is selected, but this check still guards
				// the case where Next is reached another way.
				throw new Exception(translationCore
						.translate("You have not selected an update package to install. Please select one before proceeding to the next page."));
			}
		}
		// Going back returns null, so the wizard passes the previous data on unchanged.
		return null;
	}

	/***********************************************************************************
	 * Called when the selected package in the table changes.
	 **********************************************************************************/
	private void onPackageSelectionChanged() {
		int row = getPackageSelectionTable().getSelectedRow(); // Get the selected package row.
		// getPackageOnRow is also called with -1 when nothing is selected; the null branch below
		// relies on it returning null for that row.
		UpdatePackage selectedUpdatePackage = packageSelectionTableModel.getPackageOnRow(row); // Get the selected package.
		if (selectedUpdatePackage == null) {
			packageInfoTextArea.setText("");
			moreInfoButton.setEnabled(false);
			moreInfoButton.setToolTipText(null);
			// Without a selected package the wizard cannot advance, so Next is disabled here as
			// well as during a scan.
			getWizardDialog().setNextButtonEnabled(false);
		} else {
			// First show the text (or None available) in the text area.
			if (selectedUpdatePackage.getInformation() != null) {
				packageInfoTextArea.setText(selectedUpdatePackage.getInformation());
			} else {
				packageInfoTextArea.setText(translationCore.translate("No information available"));
			}

			// If a HTML information file is provided, enable the more info button. Disable it when no file is present.
			if (selectedUpdatePackage.getInfoHTMLFilename() != null) {
				moreInfoButton.setEnabled(true);
				moreInfoButton.setToolTipText(translationCore.translate("Click this button to read more information about this package."));
			} else {
				moreInfoButton.setEnabled(false);
				moreInfoButton.setToolTipText(translationCore.translate("No extra information available."));
			}
			getWizardDialog().setNextButtonEnabled(true);
		}
	}

	/***********************************************************************************
	 * Initiates the rescan of the update packages. A scan is launched only if no other scan is active.
	 **********************************************************************************/
	private void launchScanPackages() {
		// The flag is tested and set under the page lock so that two quick triggers, such as
		// onEnter followed by a browse, start only one scan; a second request while one is running
		// is dropped, not queued.
		synchronized (this) {
			if (scanningActive) {
				return; // Abort, scan already in progress.
			}
			scanningActive = true; // Mark the scan active.
		}
		// Launch the scan in the GUI thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				scanPackages();
			}
		});
	}

	/***********************************************************************************
	 * Scan the update package path for the available packages.
	 **********************************************************************************/
	private synchronized void scanPackages() {
		if (packageSelectionTableModel != null) {
			packageSelectionTableModel.clear(); // Clear the list of available packages if necessary.
		}
		getWizardDialog().setNextButtonEnabled(false); // Disable the next button. The user has to select a package.
		getWizardDialog().setFinishButtonEnabled(false); // Disable the finish button.
		Dialog baseDlg = getWizardDialog().getParentDialog();
		getWizardDialog().updateUI();
		String tl = translationCore.translate("Scanning packages");
		String msg = translationCore.translate("Loading available update packages. Please wait ...");
		ProgressPopupDialog dlg = null;
		// Without a parent dialog, the progress popup is created unparented instead of failing.
		if (baseDlg != null) {
			dlg = new ProgressPopupDialog(baseDlg, tl, msg);
		} else {
			dlg = new ProgressPopupDialog(tl, msg);
		}
		dlg.setVisible(true); // Show the progress.
		final ProgressPopupDialog _dlg = dlg;

		// Scan the packages in another thread.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Exception scanErr = null;
				try {
					String updatesPath = basePathField.getText();
					getLogger().debug("PackageSelection --> scanning update packages under " + updatesPath + "...");
					getScanner().scan(updatesPath);
					// The model is updated on the event thread.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							packageSelectionTableModel.setPackages(getScanner().getPackages()); // Update the available packages.
						}
					});
				} catch (Exception e) {
					scanErr = e;
				}
				// Table state, buttons and the progress popup are Swing components, so they are
				// updated through the event queue once the worker is done, whether the scan failed
				// or not.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						onPackageSelectionChanged(); // Update button state and information.
						_dlg.closeDlg(); // Close the progress dialog.
					}
				});
				if (scanErr == null) {
					// A scan that succeeds but finds nothing gets its own warning, so an empty
					// table after a scan is explained to the user.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							if (packageSelectionTableModel.getRowCount() == 0) {
								MessageDialog errDlg = MessageDialog.createWarningDialog(
										translationCore.translate("No packages found. Please check the update package folder."), baseDlg);
								errDlg.setVisible(true);
							}
						}
					});
				} else {
					final Exception _scanErr = scanErr;
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							MessageDialog.showErrorDialog(translationCore.translate("Scanning of package files failed."),
									getWizardDialog().getParentDialog(), _scanErr);
						}
					});
				}
				// The lock here is the page instance, so this write is ordered with the checks in
				// launchScanPackages and onExit.
				synchronized (UpdaterWizardPage_PackageSelection.this) {
					scanningActive = false; // Mark the scan not active any longer.
				}
			}
		};
		(new Thread(r)).start(); // Launch the thread.
	}

	/**********************************************************************************
	 * Get the update package scanner that contains the packages to show.
	 **********************************************************************************/
	private UpdatePackageScanner getScanner() {
		// The scanner lives in the shared wizard data, so the scanned packages belong to that
		// data, not to this page.
		UpdaterWizardPageData data = (UpdaterWizardPageData) getWizardDialog().getWizardData();
		return data.getScanner();
	}

	/***********************************************************************************
	 * This class shows a dialog to represent the information about the package. The content is specified as displayed by
	 * showPage(...). The remainder of the creation can be done by the caller.
	 **********************************************************************************/
	class HTMLInfoDialog extends CustomizableButtonDialog {
		private static final long serialVersionUID = 2382271619660860197L; // Class version id for serialization.
		private URL url; // Current loaded URL.
		private HTMLPane infoPanel = null; // Info panel for viewing a HTML page.

		/***********************************************************************************
		 * Constructor for the dialog.
		 * 
		 * @throws Exception
		 *         Creating the dialog failed.
		 **********************************************************************************/
		public HTMLInfoDialog() throws Exception {
			// Create the base dialog with a temporary title, using the wizard's parent dialog as parent.
			super(getWizardDialog().getParentDialog(), "Loading information ...");
			initUI(); // Init the UI.
			pack(); // Resize to optimal size.
			Framework.getMainWindow().center(this); // Center the dialog.
		}

		/***********************************************************************************
		 * Init the UI (except for composing).
		 * 
		 * @throws Exception
		 *         Initializing of the UI failed.
		 **********************************************************************************/
		private void initUI() throws Exception {
			infoPanel = new HTMLPane(false);
			// 16 is the button code that CustomizableButtonDialog takes for the standard close
			// button.
			setButtons(16); // Standard close button.
			getContentPane().add(infoPanel, BorderLayout.CENTER);
			setPreferredSize(new Dimension(800, 500));
		}

		/**********************************************************************************
		 * Show a HTML page in the navigator.
		 * 
		 * @param url
		 *        HTML Page to show.
		 * @throws Exception
		 *         Something went wrong loading the HTML content.
		 **********************************************************************************/
		public void showPage(URL url) throws Exception {
			this.url = url;
			infoPanel.showPage(url);
			// Set the dialog title from the page title in another thread.
			Runnable r = new Runnable() {
				@Override
				public void run() {
					// The title is read on a separate thread so that getting the HTML title does
					// not hold up the caller; setTitle is then called off the event thread.
					setTitle(infoPanel.getHTMLTitle(true));
				}
			};
			(new Thread(r)).start();
		}

		/***********************************************************************************
		 * Handle dialog buttons. Any button closes the dialog.
		 * 
		 * @param button
		 *        ID of the button pressed.
		 *******************************************************************************/
		@Override
		protected void onButtonPressed(int button) {
			closeDialog(); // Close the dialog.
		}

		/**********************************************************************************
		 * Handle dialog keys. Any key closes the dialog.
		 **********************************************************************************/
		@Override
		protected void onKeyPressed(int key) {
			closeDialog(); // Close the dialog.
		}
	}
}
