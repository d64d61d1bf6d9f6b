/*
 * Wizard page panel that shows the name and version of the update package held in the wizard data,
 * then forces a version-info resync on the device on a background thread. The constructor reads
 * the UpdaterWizardPageData from the WizardDialog and builds the UI, which also relabels the
 * finish button to Install. startSync starts a ControllableThread that runs resync. resync
 * notifies an optional UpdateProgressListener at start and end, creates an FLMBasedUpdater for the
 * device, calls forceVersionResync and swaps the progress icon and text to show the outcome. The
 * updater is released in a finally block, and an Exception caught during the run is kept for
 * getInstallError.
 */
package com.ralletor.plugin.common.flm.updater.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.wizard.WizardDialog;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.plugin.common.flm.updater.FLMBasedUpdater;
import com.ralletor.plugin.common.flm.updater.UpdateProgressListener;
import com.ralletor.plugin.common.flm.updater.UpdaterWizardPageData;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.util.lang.ControllableThread;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.ToolsetEntryPanel;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Wizard panel that shows the update package details and forces a resync of the version info on the device.
 */
public class ManualVersionResyncDialog extends JPanel {
    private static final long serialVersionUID = 5516927441671370959L;

    private static final Logger logger = Logger.getInstanceFor(ManualVersionResyncDialog.class);

    private static Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);

    private JTextField packageNameField;
    private JTextField packageVersionField;

    /**
     * Cast from the dialog's wizard data in the constructor; it supplies both the package
     * attributes shown in the fields and the device that the resync runs against.
     */
    private UpdaterWizardPageData wizardData;
    private WizardDialog wizardDialog;

    /**
     * A new updater is created in each resync run and handed back through releaseInstance when the
     * run ends; cleanUp drops the reference.
     */
    private FLMBasedUpdater updater;

    /**
     * Kept so that a later startSync call can check whether the previous run is still going.
     */
    private ControllableThread resyncThread;
    /**
     * Reset to null at the start of each resync and set only in the Exception branch; it is passed
     * to the listener's onInstallationEnded and returned by getInstallError.
     */
    private Exception installError;

    private JLabel progressIconLabel = new JLabel();
    private JLabel progressLbl = new JLabel();
    /**
     * Result of the last forceVersionResync call; false when the updater reported no match.
     */
    private boolean resyncOK = false;

    public ManualVersionResyncDialog(WizardDialog wizardDialog) {
        super();
        this.wizardDialog = wizardDialog;
        // The cast requires the dialog's wizard data to be an UpdaterWizardPageData; initUI reads
        // it right away, so it must be set before initUI runs.
        this.wizardData = (UpdaterWizardPageData) wizardDialog.getWizardData();
        initUI();
    }

    /**
     * Builds a details panel at the top and a progress panel in the center, then fills the
     * read-only fields from the package's name and version attributes.
     */
    public void initUI() {
        setLayout(new BorderLayout());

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

        add(panel, BorderLayout.NORTH);

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(new TitledBorder(translationCore.translate("Update progress")));
        panel.add(Box.createVerticalStrut(10));

        Box retrieveProgressPanel = Box.createVerticalBox();
        retrieveProgressPanel.add(Box.createVerticalStrut(10));

        Box entry = new Box(BoxLayout.X_AXIS);
        entry.add(Box.createHorizontalStrut(10));
        entry.add(progressIconLabel);
        // The animated icon stays until resync replaces it with the done, no-match or failed
        // image.
        progressIconLabel.setIcon(ImageLoader.getImageIcon("/images/general/progress/progress_anim.gif"));
        entry.add(Box.createHorizontalStrut(5));
        progressLbl.setText(translationCore.translate("Force version info resync"));
        entry.add(progressLbl);
        entry.add(Box.createHorizontalGlue());

        retrieveProgressPanel.add(entry);
        retrieveProgressPanel.add(Box.createVerticalStrut(10));
        retrieveProgressPanel.add(Box.createVerticalGlue());
        panel.add(retrieveProgressPanel);

        panel.add(Box.createVerticalStrut(10));
        panel.add(Box.createVerticalGlue());

        add(panel, BorderLayout.CENTER);

        packageNameField.setText(wizardData.getUpdatePackage().getAttribute("name"));
        packageVersionField.setText(wizardData.getUpdatePackage().getAttribute("version"));
        // Relabels the owning wizard's finish button to Install while this page is built.
        wizardDialog.setFinishButtonLabel(translationCore.translate("Install"));
    }

    /**
     * Clean this entity (e.g. for re-use)
     */
    public void cleanUp() {
        // Drops the references to the wizard and the updater; the wizard data and the thread
        // handle are kept.
        this.wizardDialog = null;
        this.updater = null;
    }

    /**
     * Start the sync process
     * 
     * @param l
     *            the {@link UpdateProgressListener} who listens to this thread's progress
     */
    public void startSync(final UpdateProgressListener l) {
        // Only one run at a time: if the previous thread still reports running, the request is
        // logged with a stack trace and ignored.
        if ((resyncThread != null) && (resyncThread.isRunning())) {
            logger.error("There's already an install thread running. startSync() request skipped!", new Exception(
                    "DEBUG TRACE"));
            return;
        }

        // doRun delegates to resync, so all device work runs on this named thread rather than on
        // the caller's thread.
        resyncThread = new ControllableThread("FLMUpdater_ManualVersionResyncThread") {

            @Override
            protected void doRun() {
                resync(l);
            }
        };
        resyncThread.start();
    }

    /**
     * The actual resync process
     * 
     * @param l
     *            the {@link UpdateProgressListener} who listens to this thread's progress
     */
    private void resync(UpdateProgressListener l) {
        if (l != null) {
            // Listener callbacks get null for their other arguments; a null listener is skipped
            // here and in the finally block.
            l.onInstallationStarted(null);
        }
        AbstractDeviceDataObject device = wizardData.getDeviceDAO();
        installError = null;

        try {
            // A fresh updater is created for the wizard's device on each run, with null as the
            // second argument.
            updater = FLMBasedUpdater.createInstance(device, null);
            // Routes updater output to the desktop log panel and makes the bottom panel visible so
            // the user can follow it.
            updater.setLogPane(CoreDesktop.getInstance().getLogPanel());
            CoreDesktop.getInstance().setBottomPanelVisible(true);
            // true means a resync was done; false means no match, which is shown with the disabled
            // done icon rather than as a failure.
            resyncOK = updater.forceVersionResync(wizardData);
            if (resyncOK) {
                progressIconLabel.setIcon(ImageLoader.getImageIcon("/images/general/progress/progress_done_ok.gif"));
                progressLbl.setText(translationCore.translate("Synchronization done."));
            } else {
                progressIconLabel.setIcon(ImageLoader
                        .getImageIcon("/images/general/progress/progress_done_ok_dis.gif"));
                progressLbl.setText(translationCore.translate("No synchronization done (no match)."));
            }
        } catch (Exception e) {
            logger.error("Resync failed: " + e.getMessage(), e);
            progressIconLabel.setIcon(ImageLoader.getImageIcon("/images/general/progress/progress_done_failed.gif"));
            progressLbl.setText(translationCore.translate("Version resynchronization failed."));
            this.installError = e;
        } catch (Throwable t) {
            progressLbl.setText(translationCore.translate("Version resynchronization fatal error."));
            logger.error("Resync failed: " + t.getMessage(), t);
        } finally {
            if (l != null) {
                l.onInstallationEnded(installError, null);
            }
            if (updater != null) {
                FLMBasedUpdater.releaseInstance(updater);
            }
        }
    }

    /**
     * Error from the last resync run, or null if it succeeded, found no match, or has not run yet.
     */
    public Exception getInstallError() {
        return installError;
    }

}
