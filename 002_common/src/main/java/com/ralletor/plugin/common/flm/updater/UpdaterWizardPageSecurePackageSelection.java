/*
 * Lets the user pick an encrypted update package file, decrypts and extracts it, reads its update
 * description and checks that it supports the device type held in the shared
 * UpdaterWizardPageData. The chooser button calls doShowFileSelector, which defers
 * processSelectedInstallPackage to the event queue. That method ends in doSelectedPackageIsOK or
 * doSelectedPackageIsNOK, which enable or disable the Next button and fill the read-only fields.
 * When moving forward, onExit rejects a package whose handler protocol is not "FLM" or which needs
 * a newer toolset, then stores the package in the page data and advances its stage. The file
 * chooser is static, so its selection outlives a page instance and is reloaded on onEnter.
 */
package com.ralletor.plugin.common.flm.updater;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLineLabel;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.baseapp.util.wizard.WizardPage;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.plugin.common.flm.updater.updatepkg.UpdateDescription;
import com.ralletor.plugin.common.flm.updater.updatepkg.UpdateHandler;
import com.ralletor.plugin.common.flm.updater.updatepkg.UpdatePackage;
import com.ralletor.toolset.core.ToolsetAppVersionInfo;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.utils.DpSeries2UpdatePackage;
import com.ralletor.util.io.FileUtils;
import com.ralletor.util.ui.HTMLPane;
import com.ralletor.util.ui.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * The first page that appears on the update wizard, used to select an encrypted update package.
 *
 * @see UpdaterWizardPage_FileSelection
 */
public class UpdaterWizardPageSecurePackageSelection extends WizardPage {

	private static final long serialVersionUID = 217041039815715495L;

	/** Translator for the texts of this page. */
	private static final Translator translationCore = Translator
			.getInstanceFor(FLMCommonConstants.class);

	/** ID of this page. */
	public static final String PAGE_ID = "START";

	// GUI objects
	/** TextField showing the path of the selected package file. */
	private JTextField installPackageOutput;
	/** TextField showing the label of the selected package. */
	private JTextField selectedInstallPackageOuput;
	/** TextField showing the version of the selected package. */
	private JTextField selectedInstallVersionOuput;
	/** Button to show more information about the selected package/update. */
	private JButton moreInfoButton;
	/** Text area containing a longer description about the selected package/update. */
	private JTextArea packageInfoTextArea;

	/** Current update description, may be null if not present. */
	private UpdateDescription updateDescription;
	/** Reference to all packages found in the updateDescription. */
	private List<UpdatePackage> packages;
	/** Temporary folder the decrypted package is extracted to. */
	private File tempFolder;


	/** The update package selected for installation. */
	private UpdatePackage updatePackage;

	/**
	 * Set to the JVM working directory when the chooser is first built, and used as the chooser's
	 * start folder.
	 */
	private static File updatePackagePath;

	/**
	 * Created lazily by getFileChooser and kept in a static field, so the selected file is still
	 * there when the page is entered again; onEnter relies on this to reload the package.
	 */
	private static JFileChooser fileChooser;

	public UpdaterWizardPageSecurePackageSelection() {
		super(PAGE_ID);
	}

	public void initUI() {
		// Replaced by a GridBagLayout before any component is added, so only that later layout is
		// in effect.
		setLayout(new BorderLayout());

		// --- header
		MultiLineLabel header = new MultiLineLabel();
		header.setText(translationCore.translate("Select the package to install"));

		// --- install package chooser

		JLabel installPackage = new JLabel(translationCore.translate("The update package:"));
		installPackageOutput = new JTextField();
		installPackageOutput.setPreferredSize(new Dimension(350, 30));
		// Read-only; processSelectedInstallPackage fills it with the absolute path of the chosen
		// file.
		installPackageOutput.setEditable(false);

		JButton installPackageChooser = new JButton(ImageLoader.getImageIcon("/images/general/open.png"));
		installPackageChooser.setToolTipText(translationCore.translate("Opens a dialog to select an install package"));
		installPackageChooser.setPreferredSize(new Dimension(50, 30));
		installPackageChooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doShowFileSelector();
			}
		});

		// --- install version + information

		JLabel selectedInstallPackage = new JLabel(translationCore.translate("selected install package"));
		JLabel selectedInstallVersion = new JLabel(translationCore.translate("selected install version"));
		selectedInstallPackageOuput = new JTextField();
		selectedInstallVersionOuput = new JTextField();
		selectedInstallPackageOuput.setPreferredSize(new Dimension(350, 30));
		selectedInstallVersionOuput.setPreferredSize(new Dimension(350, 30));

		selectedInstallPackageOuput.setEditable(false);
		selectedInstallVersionOuput.setEditable(false);

		packageInfoTextArea = new JTextArea();
		packageInfoTextArea.setEditable(false);
		packageInfoTextArea.setPreferredSize(new Dimension(400, 70));

		JScrollPane sp = new JScrollPane(packageInfoTextArea);
		sp.setBorder(new TitledBorder(translationCore.translate("Update package description")));

		moreInfoButton = new JButton(translationCore.translate("More information ..."));
		// Stays disabled until doSelectedPackageIsOK finds a package that names an HTML info file.
		moreInfoButton.setEnabled(false);
		moreInfoButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doShowMoreInfo();
			}
		});

		// --- layout ---

		setLayout(new GridBagLayout());
		// Incremented before first use, so the header sits in grid row 1; each following row++
		// starts a new grid row.
		int row = 0;
		row++;
		add(header, new GridBagConstraints(0, row, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		row++;
		add(installPackage, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(16, 18, 0, 0), 0, 0));
		add(installPackageOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		add(installPackageChooser, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 5, 0, 5), 0, 0));

		row++;
		add(selectedInstallPackage, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(16, 18, 0, 0), 0, 0));
		add(selectedInstallPackageOuput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));

		row++;
		add(selectedInstallVersion, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(16, 18, 0, 0), 0, 0));
		add(selectedInstallVersionOuput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));

		row++;
		// Spans all three columns and is the only cell with nonzero weights, so it takes any extra
		// space when the dialog grows.
		add(sp, new GridBagConstraints(0, row, 3, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));

		row++;
		add(moreInfoButton, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	}

	public String getTitle() {
		return translationCore.translate("Update package selection");
	}

	@Override
	public void onEnter(WizardPage prevPage, Object data) {
		super.onEnter(prevPage, data);

		// disable next/finish button as no package is yet selected...
		getWizardDialog().setNextButtonEnabled(false);
		// Buttons are disabled first; the reload below re-enables Next only if the chooser still
		// holds a file that decrypts and supports the device. On a first visit nothing is
		// selected, so Next stays off.
		getWizardDialog().setFinishButtonEnabled(false);

		// if a install package was already chosen, load it again
		processSelectedInstallPackage();
	}

	public Object onExit(boolean goNext) throws Exception {
		// The shared page data that super.onEnter stored; the cast assumes the wizard passes an
		// UpdaterWizardPageData.
		UpdaterWizardPageData updaterWizardPageData = (UpdaterWizardPageData) data;

		if (goNext) {
			// check the update handler of the selected package
			UpdateHandler handler = updatePackage.getUpdateHandler();
			String protocol = handler.getUpdateProtocol();

			// Compared case-sensitively; a null protocol also fails this check and throws.
			if ("FLM".equals(protocol) == false) {
				throw new Exception("Wrong update protocol in handler: '" + protocol
						+ "', but only '" + "FLM" + "' is supported.");
			}

			String reqVersion = handler.getRequiredVersion();
			if (reqVersion != null) {
				ToolsetAppVersionInfo versionInfo = ToolsetCoreModule.getAppVersion();
				// A negative result is read as the running toolset being older than reqVersion and
				// blocks the step. Zero or positive lets the update go on.
				int diff = versionInfo.compareVersions(reqVersion);
				if (diff < 0) {
					throw new Exception("The update package requires a more recent version of the toolset (v"
							+ reqVersion + ") to install.");
				}
			}

			// setUpdatePackage resets the stage to -1, so checkNextStage then moves to the
			// package's first stage via getNextStage(-1). Without the reset, a package chosen
			// after going back would continue from the old package's stage.
			updaterWizardPageData.setUpdatePackage(updatePackage);
			updaterWizardPageData.checkNextStage();

			setLabelOfFollowingPage(UpdaterWizardPage_FileSelection.PAGE_ID);

			return updaterWizardPageData;
		}
		// Going back hands no data to the previous page.
		return null;
	}

	// -------------------------------------------------------------------------
	// Internal handling
	// -------------------------------------------------------------------------

	/**
	 * Show the standard file chooser dialog to allow the user to select an install package.
	 */
	private void doShowFileSelector() {
		Dialog baseDlg = getWizardDialog().getParentDialog();
		// Cancel or an error leaves the previous selection and fields untouched.
		int result = getFileChooser().showDialog(baseDlg, "Select");
		if (result == JFileChooser.APPROVE_OPTION) {
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			// The wait cursor is set first and the work is posted to the event queue, so the
			// cursor can be painted before decryption blocks the event thread; the cursor is reset
			// once the work is done.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					processSelectedInstallPackage();
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			});
		}
	}

	/**
	 * Decrypt and load the package file selected in the file chooser, if any.
	 */
	private void processSelectedInstallPackage() {
		// Reads the chooser's current selection, which is null until the user has approved a file.
		File selectedFile = getFileChooser().getSelectedFile();
		if (selectedFile != null) {
			getLogger().debug("--- choosen '" + selectedFile.getAbsolutePath() + "'");
			installPackageOutput.setText(selectedFile.getAbsolutePath());
			installPackageOutput.setToolTipText(selectedFile.getAbsolutePath());

			DpSeries2UpdatePackage dpSeries2UpdatePackage = new DpSeries2UpdatePackage(selectedFile);
			try {
				// A false result and a thrown exception both lead to the same "Not a valid install
				// file." message.
				boolean decryptSucceeded = dpSeries2UpdatePackage.deCrypt();
				if (decryptSucceeded) {
					byte[] updateDescriptionData = dpSeries2UpdatePackage.getUpdateDescription();
					// When decryption succeeds but gives no description data, the file is reported
					// as invalid.
					if (updateDescriptionData != null) {
						// The page's hashCode is part of the folder name, so each page instance
						// extracts into its own folder.
						tempFolder = FileUtils.checkTempFolder("encr_updpkg_zip_" + this.hashCode());
						dpSeries2UpdatePackage.extract(tempFolder);
						File[] files = tempFolder.listFiles();
						// look for the extracted folder named after the selected file
						String selectedFileName = selectedFile.getName();
						// Keeps the name up to the first dot, e.g. "pkg.v2.upd" becomes "pkg". A
						// name without a dot makes substring throw, and the catch below reports
						// the file as not valid.
						String searchForDirectory = selectedFileName.substring(0, selectedFileName.indexOf("."));
						String pathToUse = null;
						for (File file : files) {
							String tmpData = file.getAbsolutePath();
							// Matches on the end of the absolute path and stops at the first
							// match; if nothing matches, pathToUse stays null and is passed on as
							// null.
							if (tmpData.endsWith(searchForDirectory)) {
								pathToUse = file.getAbsolutePath() + File.separator + "upgradedescriptionIsInMemory.xlm";
								break;
							}
						}

						getLogger().debug("--- path to use: '" + pathToUse + "'");

						// The description is parsed from the decrypted bytes in memory, with
						// pathToUse passed alongside them.
						updateDescription = new UpdateDescription(updateDescriptionData, pathToUse);
						String currentDeviceType = ((UpdaterWizardPageData) data).getDeviceType();
						boolean installPackageSupportsDevice = updateDescription
								.supportsDevice(currentDeviceType);

						getLogger().debug("--- supports: '" + currentDeviceType + "' " + installPackageSupportsDevice);

						if (installPackageSupportsDevice) {
							// Keeps only the packages meant for the current device type;
							// doSelectedPackageIsOK shows the first of them.
							packages = updateDescription.getUpdatePackagesForDevice(currentDeviceType);
							doSelectedPackageIsOK();
						} else {
							doSelectedPackageIsNOK(translationCore.translate("Selected install file does not support this device."));
						}
					} else {
						doSelectedPackageIsNOK(translationCore.translate("Not a valid install file."));
					}
				} else {
					doSelectedPackageIsNOK(translationCore.translate("Not a valid install file."));
				}

			} catch (Exception e) {
				// Any failure in decrypting, extracting or parsing gives the user the same
				// message.
				doSelectedPackageIsNOK(translationCore.translate("Not a valid install file."));
			}

		}
	}

	private void doSelectedPackageIsOK() {
		getWizardDialog().setNextButtonEnabled(true);
		moreInfoButton.setEnabled(true);

		// Only the first package for the device is selected and displayed.
		if (packages.size() > 0) {
			updatePackage = packages.get(0);
			selectedInstallPackageOuput.setText(updatePackage.getName());
			selectedInstallVersionOuput.setText(updatePackage.getVersion());
			// A package without an information text shows a placeholder instead of an empty area.
			if (updatePackage.getInformation() == null) {
				packageInfoTextArea.setText(translationCore.translate("No information available"));
			} else {
				packageInfoTextArea.setText(updatePackage.getInformation());
			}

			// Overrides the enabling done above, so the button is usable only when the package
			// names an HTML info file.
			if (updatePackage.getInfoHTMLFilename() == null) {
				moreInfoButton.setEnabled(false);
				moreInfoButton.setToolTipText(translationCore.translate("No extra information available."));
			} else {
				moreInfoButton.setEnabled(true);
				moreInfoButton.setToolTipText(translationCore.translate("Click this button to read more information about this package."));
			}
		}
	}

	private void doSelectedPackageIsNOK(String msg) {
		// Shared by every rejection path; the message passed in says which check failed.
		getLogger().debug("--- Not an encrypted file = NOK");
		getWizardDialog().setNextButtonEnabled(false);

		moreInfoButton.setEnabled(false);

		selectedInstallPackageOuput.setText(msg);
		selectedInstallVersionOuput.setText(msg);
		// The same message goes into all three fields, so the user sees the reason wherever they
		// look.
		packageInfoTextArea.setText(msg);

		moreInfoButton.setEnabled(false);
		moreInfoButton.setToolTipText(null);
	}

	private JFileChooser getFileChooser() {
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
			// FILES_ONLY means only files, not folders, can be approved.
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			fileChooser.setDialogTitle(translationCore
					.translate("Select update packages folder"));
			fileChooser.setApproveButtonText(translationCore
					.translate("Select"));
			// The first dialog opens in the JVM working directory from the "user.dir" system
			// property.
			updatePackagePath = new File(System.getProperty("user.dir"));
			fileChooser.setCurrentDirectory(updatePackagePath);
		}
		return fileChooser;
	}

	@SuppressWarnings("deprecation")
	private void doShowMoreInfo() {
		// Uses the same first package that doSelectedPackageIsOK shows in the fields.
		if (packages.size() > 0) {
			UpdatePackage updatePackage = packages.get(0);
			File infoFile = new File(updatePackage.getInfoHTMLFilename());
			try {
				// File.toURL is deprecated in the standard library, which is what the annotation
				// on this method silences.
				URL url = infoFile.toURL();
				HTMLInfoDialog dlg = new HTMLInfoDialog();
				dlg.setVisible(true);
				// The dialog is shown and painted before the page loads, so the "Loading
				// information ..." title is visible while showPage runs; showPage then replaces
				// that title.
				dlg.update(dlg.getGraphics());
				dlg.showPage(url);
			} catch (Exception ex) {
				getLogger().error("Error loading HTML info page '" + updatePackage.getInfoHTMLFilename() + "': " + ex.getMessage());
				// A load failure is both logged and shown to the user, parented to the wizard's
				// dialog.
				MessageDialog.showErrorDialog("Error loading info HTML file", getWizardDialog().getParentDialog(), ex);
			}
		}
	}


	/**
	 * Show a HTML file with extra information concerning this package.
	 */
	class HTMLInfoDialog extends CustomizableButtonDialog {

		private static final long serialVersionUID = 2382271619660860197L;

		private URL url;
		private HTMLPane infoPanel = null;

		/**
		 * Parented to the wizard's owning dialog and centered on the main window once it has been
		 * packed.
		 */
		public HTMLInfoDialog() throws Exception {
			super(getWizardDialog().getParentDialog(), "Loading information ...");
			initUI();
			pack();
			Framework.getMainWindow().center(this);
		}

		private void initUI() throws Exception {
			infoPanel = new HTMLPane(false);

			setButtons(16);
			getContentPane().add(infoPanel, BorderLayout.CENTER);

			// initUI runs before pack() in the constructor, so this 800 by 500 size is what pack
			// uses.
			setPreferredSize(new Dimension(800, 500));
		}

		public void showPage(URL url) throws Exception {
			this.url = url;
			infoPanel.showPage(url);
			// The window title is taken from the loaded HTML page.
			setTitle(infoPanel.getHTMLTitle(true));
		}

		/**
		 * Any button closes the dialog, and so does any key, handled below.
		 */
		protected void onButtonPressed(int button) {
			closeDialog();
		}

		protected void onKeyPressed(int key) {
			closeDialog();
		}
	}
}
