/*
 * Connects the projector tool's apply requests to DML projectors. For each request it picks a
 * read-writer by the runtime class of the current data object: a level containing "dao.refresh"
 * reads from the device and any other level writes to it. Types it does not handle go to the base
 * projector applicator. Diagnostics are read per type in three steps: a profile retrieval asks the
 * device for the data, the resulting file is fetched by FTP from a temporary folder, and the
 * parsed values are pushed to the actual view on the Swing event thread. All four downloads of one
 * run share a lazily opened FTP client, which is released when the run ends. History comes over
 * Telnet, either from system log files filtered by a label or from the EMP log copied and then
 * fetched by FTP.
 */
package com.ralletor.plugin.projector.dml.dao.applicator;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.ftp.VanillaFTPDownloader;
import com.ralletor.afw.comm.ftp.VanillaFTPDownloaderException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.flm.diagnostics.DiagnosticElement;
import com.ralletor.plugin.common.flm.diagnostics.DiagnosticsPlaceHolder;
import com.ralletor.plugin.common.flm.diagnostics.DiagnosticsUtil;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLAlignmentDataObject;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.dao.DMLDiagnosticsDataObject;
import com.ralletor.plugin.projector.dml.dao.DMLInputDataObject;
import com.ralletor.plugin.projector.dml.dao.DMLLampConfigurationDataObject;
import com.ralletor.plugin.projector.dml.dao.DMLLampDataObject;
import com.ralletor.plugin.projector.dml.dao.DMLLensDataObject;
import com.ralletor.plugin.projector.dml.dao.DMLProfileDataObject;
import com.ralletor.plugin.projector.dml.dao.DMLWarpingDataObject;
import com.ralletor.plugin.projector.dml.dao.DML_EMPDataObject;
import com.ralletor.plugin.projector.dml.diagnostics.ui.DMLDiagnosticsActualView;
import com.ralletor.plugin.projector.dml.diagnostics.ui.DMLDiagnosticsHistoryView;
import com.ralletor.plugin.projector.dml.readwriter.DMLAlignmentReadWriter;
import com.ralletor.plugin.projector.dml.readwriter.DMLInputReadWriter;
import com.ralletor.plugin.projector.dml.readwriter.DMLLampReadWriter;
import com.ralletor.plugin.projector.dml.readwriter.DMLReadWriter;
import com.ralletor.plugin.projector.dml.readwriter.DML_EMPReadWriter;
import com.ralletor.ptoolset.core.applicator.AbstractProjectorApplicator;
import com.ralletor.ptoolset.core.comm.telnet.TelnetClient;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.HistoryDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;
import com.ralletor.ptoolset.core.readwriter.InputReadWriter;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorProfileReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.apply.ApplyStatusException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;
import com.ralletor.toolset.core.ui.AnimatedProgressDialog;
import com.ralletor.util.Assert;
import com.ralletor.util.io.FileUtils;
import com.ralletor.util.lang.EncryptionException;
import com.ralletor.util.lang.StringEncryption;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class DMLDataObjectApplicator extends AbstractProjectorApplicator {

    /**
     * Used both inside the Telnet copy command and as the FTP file name in readEMPHistory, so both
     * refer to the same file.
     */
    private static final String EMP_LOGFILE_NAME = "HFWManagedHostLog.txt";
    /**
     * Copies the EMP log into the root of drive C:, and /Y overwrites any earlier copy.
     * readEMPHistory then downloads the file from the FTP path "/".
     */
    private static final String CMD_EMP_LOGFILE_TELNET_COPY = "copy D:\\BarcoEMP\\Logs\\" + EMP_LOGFILE_NAME + " c:\\ /Y";

    /**
     * Remote folder from which getDiagnostics downloads the generated diagnostics files.
     */
    private static final String TMP_FOLDER = "/tmp_ramfs/";

    /**
     * Shared by every progress message and error dialog built in this class, including those run
     * on worker threads.
     */
    private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

    /**
     * The string in the log files that specifically identifies the DMLs
     */
    protected static final String DML_LABEL_IN_LOGFILES = "dv10";

    /**
     * Stays null until getDML_EMPReadWriter first needs it, then is reused.
     */
    private DML_EMPReadWriter dmlEMPReadWriter;
    /**
     * One FTP connection shared by the four diagnostics downloads of a readDiagnostics run.
     * getFTPClient creates it and releaseFTPClient nulls it, so the next run connects again.
     */
    private VanillaFTPDownloader ftpClient;

    /**
     * Each data object class gets its own rule, tested in the order written. For most types a
     * level is supported when it contains "dao.refresh" (so "dao.refresh.decorator" also passes),
     * equals "all", or is accepted by the matching read-writer. For example, "dao.refresh.lamp" on
     * a lamp object returns true without asking the lamp read-writer.
     */
    @Override
    public boolean isLevelSupported(String level) {
        if (getDataObject() instanceof DML_EMPDataObject) {
            // For EMP objects, refresh and "all" pass at once and every other level is left to the
            // EMP read-writer.
            return level.contains("dao.refresh") ||
                    level.equals("all") ||
                    getDML_EMPReadWriter().isLevelSupported(level);
        } else if (getDataObject() instanceof DMLWarpingDataObject) {
            return level.contains("dao.refresh") ||
                    level.equals("all") ||
                    getWarpingReadWriter().isLevelSupported(level);
        } else if (getDataObject() instanceof DMLLampDataObject) {
            return level.contains("dao.refresh") ||
                    level.equals("all") ||
                    getLampReadWriter().isLevelSupported(level);
        } else if (getDataObject() instanceof DMLLampConfigurationDataObject) {
            // Lamp configuration objects are answered by the same lamp read-writer as lamp
            // objects.
            return level.contains("dao.refresh") ||
                    level.equals("all") ||
                    getLampReadWriter().isLevelSupported(level);
        } else if (getDataObject() instanceof DMLDiagnosticsDataObject) {
            // Diagnostics objects accept only refresh levels; "all" returns false here.
            return level.contains("dao.refresh");
        } else if (getDataObject() instanceof DMLLensDataObject) {
            // Lens levels must match exactly, and refresh levels return false for lens objects.
            // These four levels are the ones applyLensSettings writes through the connector.
            return level.equals("focus.step") ||
                    level.equals("shift.step") ||
                    level.equals("zoom.step") ||
                    level.equals("shift.center");
        } else if (getDataObject() instanceof DMLAlignmentDataObject) {
            // Alignment objects defer non-refresh levels to the DML alignment read-writer, which
            // is created on first use.
            return level.contains("dao.refresh") ||
                    level.equals("all") ||
                    getAlignmentReadWriter().isLevelSupported(level);
        } else if (getDataObject() instanceof DMLInputDataObject) {
            // Input objects defer non-refresh levels to the DML input read-writer.
            return level.contains("dao.refresh") ||
                    level.equals("all") ||
                    getInputReadWriter().isLevelSupported(level);
        } else {
            // Covers every other object, including DMLDataObject, profile and network settings
            // objects. Beyond the projector read-writer's own levels it also accepts
            // "image.orientation".
            return level.contains("dao.refresh") ||
                   level.equals("all") ||
                   level.equals("image.orientation") ||
                    getProjectorReadWriter().isLevelSupported(level);
        }
    }

    /**
     * Limits which objects this applicator takes. NetworkSettingsDataObject is the one generic
     * type accepted next to the DML-specific ones.
     */
    @Override
    protected boolean isDataObjectSupported(AbstractDataObject dao) {
        return (dao instanceof DMLDataObject)
                || (dao instanceof DMLInputDataObject)
                || (dao instanceof DMLLensDataObject)
                || (dao instanceof DMLLampConfigurationDataObject)
                || (dao instanceof DMLLampDataObject)
                || (dao instanceof DMLProfileDataObject)
                || (dao instanceof NetworkSettingsDataObject)
                || (dao instanceof DMLAlignmentDataObject)
                || (dao instanceof DMLWarpingDataObject)
                || (dao instanceof DMLDiagnosticsDataObject)
                || (dao instanceof DML_EMPDataObject);
    }

    /**
     * Only DML, EMP, lamp and lamp configuration objects are handled here; all other supported
     * types go to super.doApply. Each of these branches returns the very object it worked on. Any
     * failure is rethrown as ApplyException, keeping the original exception as the cause.
     */
    @Override
    protected Object doApply(String level) throws ApplyException {
        if (getDataObject() instanceof DMLDataObject) {
            DMLDataObject dmlDataObject = (DMLDataObject) getDataObject();
            try {
                // This test must come first because "dao.refresh.decorator" also contains
                // "dao.refresh". Without it a decorator level would trigger a full read; with it
                // the object is returned untouched.
                if (!level.contains("dao.refresh.decorator")) {
                    if (level.contains("dao.refresh")) {
                        // readSettings receives the full level string, so the read-writer can
                        // narrow what it reads.
                        getProjectorReadWriter().readSettings(dmlDataObject, level);
                    } else {
                        getProjectorReadWriter().writeSettings(dmlDataObject, level);
                    }
                }
                return dmlDataObject;
            } catch (Exception e) {
                // Logs the level and the message on two lines. The stack trace travels only as the
                // cause of the rethrown exception.
                getLogger().error("Failed to apply DML settings. Level='" + level + "'");
                getLogger().error(" Error: " + e.getMessage());
                throw new ApplyException(e.getMessage(), e);
            }
        } else if (getDataObject() instanceof DML_EMPDataObject) {
            DML_EMPDataObject dmlEMPDataObject = (DML_EMPDataObject) getDataObject();
            try {
                // Same decorator guard as the DML branch: a decorator refresh returns the EMP
                // object without any device access.
                if (!level.contains("dao.refresh.decorator")) {
                    if (level.contains("dao.refresh")) {
                        getDML_EMPReadWriter().readSettings(dmlEMPDataObject, level);
                    } else {
                        getDML_EMPReadWriter().writeSettings(dmlEMPDataObject, level);
                    }
                }
                return dmlEMPDataObject;
            } catch (Exception e) {
                // Logging is skipped only when the level contains both "dao.refresh" and
                // "emp.clock". For example, "dao.refresh.emp.clock" throws without a log entry,
                // while "emp.clock" alone is logged. The exception is thrown in every case.
                if (!level.contains("dao.refresh")
                        || !level.contains("emp.clock")) {
                    getLogger().error("Error applying DML-EMP settings(s). Level:'" + level + "'. Error: "
                            + e.getMessage());
                }
                throw new ApplyException(e.getMessage(), e);
            }
        } else if (getDataObject() instanceof DMLLampDataObject) {
            DMLLampDataObject lampDAO = (DMLLampDataObject) getDataObject();
            try {
                // This branch has no decorator test, so any level containing "dao.refresh",
                // including a decorator level, leads to readLampSettings.
                if (level.contains("dao.refresh")) {
                    getLampReadWriter().readLampSettings(lampDAO, level);
                } else {
                    getLampReadWriter().writeLampSettings(lampDAO, level);
                }
                return lampDAO;
            } catch (Exception e) {
                getLogger().error("Error applying DML lamp settings(s). Level:'" + level + "'", e);
                throw new ApplyException(e.getMessage(), e);
            }
        } else if (getDataObject() instanceof DMLLampConfigurationDataObject) {
            DMLLampConfigurationDataObject lampConfig = (DMLLampConfigurationDataObject) getDataObject();
            try {
                // As above, a decorator refresh leaves the lamp configuration untouched and just
                // returns it.
                if (!level.contains("dao.refresh.decorator")) {
                    if (level.contains("dao.refresh")) {
                        getLampReadWriter().readLampConfigSettings(lampConfig, level);
                    } else {
                        getLampReadWriter().writeLampConfigSettings(lampConfig, level);
                    }
                }
                return lampConfig;
            } catch (Exception e) {
                getLogger().error("Error applying DML configuration. Level:'" + level + "'", e);
                throw new ApplyException(e.getMessage(), e);
            }
        } else {
            // Input, lens, alignment, warping, diagnostics, profile and network settings objects
            // are applied by the base class.
            return super.doApply(level);
        }
    }

    /**
     * Returns as soon as the work is scheduled, so synchronized covers only the scheduling and not
     * the background download. The progress dialog is shown on the event thread. A worker thread
     * then fetches errors, temperatures, fan speeds and voltages in that order, hides the dialog
     * on the event thread, and releases the FTP client in finally.
     */
    @Override
    public synchronized void readDiagnostics(final AbstractDiagnosticsDataObject diagnosticsDao, String level)
            throws ConnectionException, ApplyException {

        // Wrapped in a Runnable so the dialog is always created and shown on the event dispatch
        // thread, whatever thread called.
        Runnable loadDataRunner = new Runnable() {
            @Override
            public void run() {

                // Created here and captured by the worker and by getDiagnostics, which change its
                // message only through the event thread.
                final AnimatedProgressDialog progress = new AnimatedProgressDialog(translator.translate("Reading diagnostics"));
                progress.setMessage(translator.translate("Requesting diagnostics from device ..."));
                progress.setVisible(true);

                Runnable diagnosticsRunner = new Runnable() {
                    @Override
                    public void run() {
                        // One holder collects the parsed data of every type, so each view update
                        // can show everything retrieved so far.
                        DiagnosticsPlaceHolder diagnosticsDataHolder = new DiagnosticsPlaceHolder();
                        DMLDiagnosticsDataObject dmlDiag = (DMLDiagnosticsDataObject) diagnosticsDao;

                        try {
                            // The order of these calls sets the order of device requests and
                            // progress messages. An exception thrown out of one call, for example
                            // from the profile retrieval, skips the remaining types.
                            getDiagnostics(dmlDiag, DiagnosticsPlaceHolder.Type.Errors, diagnosticsDataHolder, progress);
                            getDiagnostics(dmlDiag, DiagnosticsPlaceHolder.Type.Temperatures, diagnosticsDataHolder, progress);
                            getDiagnostics(dmlDiag, DiagnosticsPlaceHolder.Type.Fanspeeds, diagnosticsDataHolder, progress);
                            getDiagnostics(dmlDiag, DiagnosticsPlaceHolder.Type.Voltages, diagnosticsDataHolder, progress);

                            // This code runs on the worker thread, so hiding the dialog is queued
                            // to the event thread.
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    progress.setVisible(false);
                                }
                            });

                        } catch (final VanillaFTPDownloaderException ex) {
                            // Caught before the general Exception handler so download failures get
                            // their own dialog text. Both paths log, show the dialog and hide the
                            // progress on the event thread.
                            getLogger().error("Download of diagnostics data failed: " + ex.getMessage(), ex);

                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    MessageDialog.showErrorDialog(translator.translate("Failed to download diagnostics data."), ex);
                                    progress.setVisible(false);
                                }
                            });
                        } catch (final Exception ex) {
                            getLogger().error("Retrieving diagnostics data failed: " + ex.getMessage(), ex);

                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    MessageDialog.showErrorDialog(translator.translate("Failed to initiate diagnostics request."), ex);
                                    progress.setVisible(false);
                                }
                            });
                        } finally {
                            // Runs after success or failure, so the shared connection is closed
                            // and the field cleared before the next run. A failure while
                            // disconnecting is only logged.
                            try {
                                releaseFTPClient();
                            } catch (VanillaFTPDownloaderException ex) {
                                getLogger().error("Cannot release FTP client: " + ex.getMessage());
                            }
                        }
                    }
                };

                // The slow device work runs on its own thread so the event thread stays free to
                // paint the progress dialog.
                new Thread(diagnosticsRunner).start();
            }
        };

        // Runs loadDataRunner directly when already on the event thread and queues it otherwise.
        // Either way the dialog code runs on the event thread.
        if (SwingUtilities.isEventDispatchThread()) {
            loadDataRunner.run();
        } else {
            SwingUtilities.invokeLater(loadDataRunner);
        }

    }

    /**
     * Handles one diagnostics type. It picks the remote file name and a translated label, updates
     * the progress dialog, has the device produce the data via genericReadDiagnostics, then
     * downloads and parses the file and passes the result to the view. Errors in the download,
     * parse or view step are logged and swallowed, so the caller carries on with the next type.
     * Errors from genericReadDiagnostics propagate. An unknown type throws
     * IllegalArgumentException before any device access.
     */
    private void getDiagnostics(final DMLDiagnosticsDataObject diagnosticsDAO,
            final DiagnosticsPlaceHolder.Type diagnosticsType,
            final DiagnosticsPlaceHolder retrievedDataHolder,
            final AnimatedProgressDialog progress)
            throws Exception, VanillaFTPDownloaderException {

        String fileToDownload = null;
        String diagName = null;
        if (diagnosticsType.equals(DiagnosticsPlaceHolder.Type.Errors)) {
            fileToDownload = DMLProfileDataObject.PROFILE_FILE_DIAGNOSTICS_ERRORS;
            diagName = translator.translate("errors");
        } else if (diagnosticsType.equals(DiagnosticsPlaceHolder.Type.Fanspeeds)) {
            fileToDownload = DMLProfileDataObject.PROFILE_FILE_DIAGNOSTICS_FANS;
            diagName = translator.translate("fan speeds");
        } else if (diagnosticsType.equals(DiagnosticsPlaceHolder.Type.Temperatures)) {
            fileToDownload = DMLProfileDataObject.PROFILE_FILE_DIAGNOSTICS_TEMP;
            diagName = translator.translate("temperatures");
        } else if (diagnosticsType.equals(DiagnosticsPlaceHolder.Type.Voltages)) {
            fileToDownload = DMLProfileDataObject.PROFILE_FILE_DIAGNOSTICS_VOLT;
            diagName = translator.translate("voltages");
        } else {
            throw new IllegalArgumentException("Unknown diagnostics type: " + diagnosticsType.name());
        }
        // A final copy is needed because the anonymous Runnables below capture the label.
        final String name = diagName;

        // Request the diagnostics data
        Runnable requestMessageRunner = new Runnable() {
            @Override
            public void run() {
                // The %P% placeholder is filled with the translated label, for example "Requesting
                // voltages data from device ...".
                progress.setMessage(translator.translate("Requesting %P% data from device ...", new String[]{name}));
                progress.setVisible(true);
            }
        };

        // On the event thread the message is set directly and repainted at once with
        // update(getGraphics()), since the thread cannot repaint while blocked here. From
        // readDiagnostics this runs on the worker, so the message is queued.
        if (SwingUtilities.isEventDispatchThread()) {
            requestMessageRunner.run();
            progress.update(progress.getGraphics());
        } else {
            SwingUtilities.invokeLater(requestMessageRunner);
        }
        // Must complete before the download below, because the downloaded file is produced by this
        // profile retrieval.
        genericReadDiagnostics(diagnosticsDAO, diagnosticsType);

        // Download the diagnostics files
        Runnable downloadMessageRunner = new Runnable() {
            @Override
            public void run() {
                progress.setMessage(translator.translate("Downloading %P% data from device ...", new String[]{name}));
            }
        };

        // Same pattern as the request message: change the text directly on the event thread,
        // otherwise queue it.
        if (SwingUtilities.isEventDispatchThread()) {
            downloadMessageRunner.run();
            progress.update(progress.getGraphics());
        } else {
            SwingUtilities.invokeLater(downloadMessageRunner);
        }

        try {
            // The first type of a run opens the FTP connection and later types reuse it. The file
            // is read as text from TMP_FOLDER.
            String diagData = getFTPClient(diagnosticsDAO.getDevice()).getFileContent(TMP_FOLDER, fileToDownload);

            // Null content is logged and the type is skipped; the holder and the view keep their
            // previous state.
            if (diagData != null) {
                DiagnosticsUtil util = new DiagnosticsUtil();
                // The text is parsed into a list of DiagnosticElement, and the holder stores the
                // list under its type.
                List<DiagnosticElement> data = util.parseDiagnosticsData(diagData);

                retrievedDataHolder.setData(diagnosticsType, data);

                // Assumes the actual view panel of a DML diagnostics object is a
                // DMLDiagnosticsActualView.
                final DMLDiagnosticsActualView view = (DMLDiagnosticsActualView) diagnosticsDAO.getActualViewPanel();

                final Runnable showViewRunner = new Runnable() {
                    @Override
                    public void run() {
                        // Passes the whole holder along with the type just read, so the view can
                        // show it next to types retrieved earlier.
                        view.setRetrievedDiagnostics(retrievedDataHolder, diagnosticsType);
                    }
                };
                // The view is changed only on the event thread: directly if already on it,
                // otherwise through invokeLater.
                if (SwingUtilities.isEventDispatchThread()) {
                    showViewRunner.run();
                    progress.update(progress.getGraphics());
                } else {
                    SwingUtilities.invokeLater(showViewRunner);
                }
            } else {
                getLogger().error("No " + name + " diagnostics data found.");
            }
        } catch (Exception e) {
            getLogger().error("Something went wrong while getting diagnostics: " + e.getMessage());
        }

    }

    /**
     * Opens the connection lazily to the device's Ethernet address with the "upgrade" user. The
     * password comes from StringEncryption.unhash. The device is used only when no client is
     * cached, so a later call with another device gets the cached connection until
     * releaseFTPClient runs. An EncryptionException is wrapped in VanillaFTPDownloaderException.
     */
    private VanillaFTPDownloader getFTPClient(AbstractDeviceDataObject device) throws VanillaFTPDownloaderException {
        if (ftpClient == null) {
            String projectorIP = device.getCommunicationDAO().getEthernetAddress();
            String user = "upgrade";
            String password = null;
            try {
                password = StringEncryption.unhash("eZPAupl5sE8=");
                ftpClient = new VanillaFTPDownloader(projectorIP, user, password);
            } catch (EncryptionException e) {
                throw new VanillaFTPDownloaderException("Error while downloading.", e);
            }
        }
        return ftpClient;
    }

    /**
     * Does nothing when no client is open. The field is cleared only after disconnect returns, so
     * a failed disconnect leaves the old client in place.
     */
    private void releaseFTPClient() throws VanillaFTPDownloaderException {
        if (ftpClient != null) {
            ftpClient.disconnect();
            ftpClient = null;
        }
    }

    /**
     * Builds a profile object for the projector that names the directory and profile path for the
     * type. It then hands the object to ApplyFactory for retrieval, which precedes the FTP
     * download in getDiagnostics. If the projector connection is not OK it returns without any
     * request, and the download that follows may find no data.
     */
    private void genericReadDiagnostics(AbstractDiagnosticsDataObject diagnosticsDao, DiagnosticsPlaceHolder.Type diagType) throws ConnectionException, ApplyException {
        final AbstractProjectorDataObject projector = diagnosticsDao.getProjector();
        if (!projector.isDeviceConnectionOK()) {
            return;
        }

        // A new profile object is built on each call, so the paths set below never leak from one
        // type into the next.
        DMLProfileDataObject profile = new DMLProfileDataObject(projector);

        // Select the profile directory and file for the requested diagnostics type
        if (diagType.equals(DiagnosticsPlaceHolder.Type.Errors)) {
            // Errors use a literal directory path; the other three types take both paths from
            // DMLProfileDataObject constants.
            profile.setDirectoryPath("$$SYS1");
            profile.setProfilePath(DMLProfileDataObject.PROFILE_PATH_DIAGNOSTICS_ERRORS);
        } else if (diagType.equals(DiagnosticsPlaceHolder.Type.Fanspeeds)) {
            profile.setDirectoryPath(DMLProfileDataObject.PROFILE_DIRPATH_DIAGNOSTICS_FANSPEEDS);
            profile.setProfilePath(DMLProfileDataObject.PROFILE_PATH_DIAGNOSTICS_FANS);
        } else if (diagType.equals(DiagnosticsPlaceHolder.Type.Temperatures)) {
            profile.setDirectoryPath(DMLProfileDataObject.PROFILE_DIRPATH_DIAGNOSTICS_TEMPERATURES);
            profile.setProfilePath(DMLProfileDataObject.PROFILE_PATH_DIAGNOSTICS_TEMP);
        } else if (diagType.equals(DiagnosticsPlaceHolder.Type.Voltages)) {
            profile.setDirectoryPath(DMLProfileDataObject.PROFILE_DIRPATH_DIAGNOSTICS_VOLTAGES);
            profile.setProfilePath(DMLProfileDataObject.PROFILE_PATH_DIAGNOSTICS_VOLT);
        }

        // An ApplyStatusException is logged at debug level and ignored so the download still runs.
        // Other exceptions from retrieve propagate to getDiagnostics.
        try {
            ApplyFactory.getInstance().retrieve(profile);
        } catch (ApplyStatusException ex) {
            getLogger().debug("Ignorable error while retrieving profile.");
        }
    }

    /**
     * Requires getFTPClient to have run first and throws IllegalArgumentException when ftpClient
     * is null. The files are deleted over Telnet, not FTP. Connection and other errors are only
     * logged, so the method never reports a failed deletion to its caller.
     */
    private void deleteDiagnosticFiles(final AbstractDiagnosticsDataObject diagnosticsDao) {
        if (ftpClient == null) {
            getLogger().info("No ftpClient set. Call getFTPClient first!");
            throw new IllegalArgumentException("No ftpClient set. Call getFTPClient first!");
        }

        try {

            final CommunicationDataObject commDAO = diagnosticsDao.getProjector().getCommunicationDAO();
            final ConnectionAccountDataObject upgradeAcc = commDAO.getAccountFor("upgrade");
            final String projectorIP = diagnosticsDao.getProjector().getCommunicationDAO().getEthernetAddress();

            // Timeout set to 2 before connecting, on port 23 with the "upgrade" account.
            final TelnetClient telnet = new TelnetClient();
            telnet.setTimeout(2);
            telnet.connect(projectorIP, 23, upgradeAcc);
            // The prompt must appear before switching user. Root is needed for the commands that
            // follow.
            telnet.waitForPrompt();
            final ConnectionAccountDataObject rootAcc = commDAO.getAccountFor("root");
            telnet.switchUser(rootAcc);
            // Changes to the directory named by $TMPRAM and removes every file matching "~*.txt"
            // there.
            telnet.executeCommand("cd $TMPRAM");
            telnet.executeCommand("rm ~*.txt");
            telnet.disconnect();

        } catch (ConnectionException e) {
            getLogger().error("new deletion method", e);
        } catch (Exception e) {
            getLogger().error("new deletion method", e);
        }
    }

    /**
     * Writes the setting named by the level, read from the object as an int, straight to the
     * projector's address through its connector. It does nothing when the projector connection is
     * not OK, and throws no error in that case.
     */
    @Override
    protected void applyLensSettings(ProjectorLensDataObject dao, String level) throws ConnectionException, ApplyException {
        final AbstractProjectorDataObject projector = dao.getProjector();
        if (projector.isDeviceConnectionOK()) {
            final Abstract_Barco_LCDDLP_Connector connector = projector.getLCDDLPConnector();
            connector.writeSettingValue(projector.getAddress(), level, dao.getSettingAsInt(level));
        }
    }

    /**
     * Empty override: calling it reads nothing from the device and leaves the object as it is.
     */
    @Override
    public void readErrorMessages(final AbstractDiagnosticsDataObject diagDao) throws ConnectionException, ApplyException {

    }

    /**
     *
     * @param dao
     *          the diagnostic data object containing the info of which projector a log file should be retrieved
     */
    public void readEMPHistory(HistoryDiagnosticsDataObject dao) throws ApplyException {
        // A null dao fails here, before any connection is attempted.
        Assert.assertTrue(dao != null, "dao is null");

        // Without a communication object there is no address or account to connect with, so the
        // read stops with ApplyException.
        final CommunicationDataObject commDAO = dao.getDevice().getCommunicationDAO();
        if (commDAO == null) {
            throw new ApplyException("No communication dao found.");
        }

        // assign a local unique history file name if it wasn't already set
        if (dao.getLocalLogFilename() == null || dao.getLocalLogFilename().length() == 0) {
            // Creates a unique file in the active configuration folder named with the device type,
            // an underscore and a ".log" suffix. It runs only when no name is set, so repeated
            // reads reuse the same local file.
            File logFile = FileUtils.createUniqueFile(dao.getDevice().getType() + "_", ".log",
                    WorkspaceManager.getInstance().getActiveConfiguration().getPath());
            dao.setLocalLogFilename(logFile.getAbsolutePath());
            getLogger().debug("EMP log file will be stored locally as " + logFile.getAbsolutePath());
        }

        // perform the actual reading of the log files
        String telnetCmd;
        TelnetClient telnet = null;

        // Telnet login uses the "dml1200" account taken from the communication object.
        final ConnectionAccountDataObject acc = commDAO.getAccountFor("dml1200");
        try {
            telnet = new TelnetClient();
            telnet.connect(commDAO.getEthernetAddress(), 23, acc);
            telnetCmd = null;
        } catch (Exception e) {
            getLogger().error("Error setting up Telnet connection with EMP: " + e.getMessage(), e);
            // The rethrown ApplyException carries no cause; the details appear only in the log.
            throw new ApplyException("Cannot connect to projector to retrieve history information.");
        }

        try {
            String logContents;
            try {
                // The copy must run first so the log file sits where the FTP download can reach
                // it. The command's output is overwritten by the downloaded content on the next
                // step.
                telnetCmd = CMD_EMP_LOGFILE_TELNET_COPY;
                logContents = telnet.executeCommand(telnetCmd);
                // Opens a separate FTP connection that is closed right after the download. The
                // shared ftpClient field used by diagnostics is not touched.
                VanillaFTPDownloader vanillaFTPDownloader = new VanillaFTPDownloader(commDAO.getEthernetAddress(), "dml1200", "<password>");
                logContents = vanillaFTPDownloader.getFileContent("/", EMP_LOGFILE_NAME);
                vanillaFTPDownloader.disconnect();
                // The copy command's text is passed to storeHistoryInfo as an exclude pattern
                // together with the log content.
                List<String> excludePatterns = new ArrayList<String>();
                excludePatterns.add(telnetCmd);
                dao.storeHistoryInfo(logContents, excludePatterns);
            } catch (VanillaFTPDownloaderException e) {
                // Download and command errors are logged but not rethrown, so the method returns
                // normally without storing history.
                getLogger().error("Error while downloading EMP log file.", e);
            } catch (Exception e) {
                getLogger().error("Failed to execute telnet command [" + telnetCmd + "] : " + e.getMessage());
            }
        } finally {
            try {
                // Disconnect is attempted on every path after a successful connect; a failure is
                // only logged.
                telnet.disconnect();
            } catch (Exception e) {
                getLogger().error("Error while disconnecting telnet session.");
            }
        }

    }

    /**
     * The communication object and Ethernet checks run on the caller's thread and throw before any
     * work starts. Called on the event thread, the work moves to a new thread; on any other thread
     * it runs right away and blocks the caller. The worker prepares the local file name, reads the
     * filtered log over Telnet, and refreshes the history view on the event thread.
     */
    @Override
    public void readHistory(final AbstractDiagnosticsDataObject dao) throws ConnectionException, ApplyException {
        final CommunicationDataObject commDAO = dao.getDevice().getCommunicationDAO();
        if (commDAO == null) {
            throw new ApplyException("Could not get communication DAO from input's projector.");
        }
        if (!commDAO.isEthernetComm()) {
            throw new ConnectionException("Reading history data only possible with Ethernet connections.");
        }

        Runnable historyRunner = new Runnable() {
            @Override
            public void run() {
                // 1. Prepare the DAO
                if (dao.getLocalLogFilename() == null || dao.getLocalLogFilename().length() == 0) {
                    // assign a local unique history file name if it wasn't already set
                    File logFile = FileUtils.createUniqueFile(dao.getDevice().getType() + "_", ".log",
                            WorkspaceManager.getInstance().getActiveConfiguration().getPath());
                    // Set only when empty, so the same local file is reused across reads.
                    dao.setLocalLogFilename(logFile.getAbsolutePath());
                }

                // 2. Actual data retrieval
                TelnetClient telnet = null;
                // The Telnet login uses "upgrade"; reading the log files needs root, so the worker
                // switches to root below.
                final ConnectionAccountDataObject acc = commDAO.getAccountFor("upgrade");
                try {
                    telnet = new TelnetClient();
                    telnet.connect(commDAO.getEthernetAddress(), 23, acc);
                } catch (final Exception e) {
                    getLogger().error("Error setting up Telnet connection with " + dao.getDevice().getType() + " projector: " + e.getMessage(),
                            e);

                    // A failed connection is logged, and the error dialog is shown on the event
                    // thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            MessageDialog.showErrorDialog(translator.translate("Cannot make connection with device."), e);
                        }
                    });
                }

                String telnetCmd = null;
                try {
                    // logfile (messages) accessible as root user
                    String logContents;
                    try {
                        // Root is switched to before changing to /var/log, since the log files are
                        // readable only as root.
                        final ConnectionAccountDataObject rootAcc = commDAO.getAccountFor("root");
                        telnet.switchUser(rootAcc);
                        telnet.cd("/var/log");
                        // Concatenates messages.1, messages.0 and messages in that order and keeps
                        // only lines containing DML_LABEL_IN_LOGFILES.
                        telnetCmd = "cat messages.1 messages.0 messages | grep \"" + DML_LABEL_IN_LOGFILES + "\"";
                        logContents = telnet.executeCommand(telnetCmd);

                        List<String> excludePatterns = new ArrayList<String>();
                        // As in readEMPHistory, the command text is passed to storeHistoryInfo as
                        // an exclude pattern.
                        excludePatterns.add(telnetCmd);
                        dao.storeHistoryInfo(logContents, excludePatterns);
                    } catch (Exception e) {
                        getLogger().error("Failed to execute telnet command [" + telnetCmd + "] : " + e.getMessage());
                    }
                } finally {
                    try {
                        // Leaves the root session before disconnecting. Errors here are logged at
                        // debug level only.
                        telnet.exitSwitchedUser();
                        telnet.disconnect();
                    } catch (Exception e) {
                        getLogger().debug("Error while ");
                    }
                }

                // 3. Update internal view
                final DMLDiagnosticsDataObject dcpDiagnosticsDAO = (DMLDiagnosticsDataObject) dao;
                // Runs after the Telnet steps whatever their outcome. It assumes the object is a
                // DMLDiagnosticsDataObject whose history panel is a DMLDiagnosticsHistoryView.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        ((DMLDiagnosticsHistoryView) dcpDiagnosticsDAO.getHistoryViewPanel()).refreshUI();
                    }
                });
            }
        };
        // Moves the blocking Telnet work off the event thread and runs it directly on any other
        // thread.
        if (SwingUtilities.isEventDispatchThread()) {
            new Thread(historyRunner).start();
        } else {
            historyRunner.run();
        }
    }

    /**
     * Reads slot data for the whole projector first, using the DML identifier map. Then, for each
     * input returned by getAllInputs, it reads availability before the settings. Any exception
     * stops the loop and propagates.
     */
    @Override
    public void readInputData(AbstractProjectorDataObject projector) throws ConnectionException, ApplyException {
        // 1. Read the in/out slot data of the projector
        getInputReadWriter().readInputSlotData(projector, createInputIdentifierMap());

        // 2. Now read the status of all inputs
        for (ProjectorInputDataObject in : projector.getAllInputs()) {
            // First read the availability
            getInputReadWriter().readInputSettingsAvailability(in);
            // And then the settings
            getInputReadWriter().readInputSettings(in, true);
        }

    }

    /**
     * Only an exact "dao.refresh" or an empty level does the full refresh of slot data,
     * availability and settings. Otherwise the first matching substring group decides, and an
     * unmatched level reads nothing. For example, "input.mode" calls only readInputMode, and
     * "color.temp.value.red" calls readColorTempData with that level. A level such as
     * "dao.refresh.input" fails the exact match and falls through to the substring checks.
     */
    @Override
    public void readInputSettings(ProjectorInputDataObject input, String level) throws ConnectionException, ApplyException {
        if (level.equals("dao.refresh") || level.length() == 0) {
            getInputReadWriter().readInputSlotData(input, createInputIdentifierMap());
            // First read the availability
            getInputReadWriter().readInputSettingsAvailability(input);
            // And then the settings
            getInputReadWriter().readInputSettings(input, true);
        } else if (level.contains("input.general.data")) {
            // "input.general.data" and "input.type" both re-read the slot data for this input.
            getInputReadWriter().readInputSlotData(input, createInputIdentifierMap());
        } else if (level.contains("input.mode")) {
            getInputReadWriter().readInputMode(input, createInputIdentifierMap());
        } else if (level.contains("input.type")) {
            getInputReadWriter().readInputSlotData(input, createInputIdentifierMap());
        } else if (level.contains("color.temp.general")
                || level.contains("color.temp.mode")
                || level.contains("color.temp.value.blue")
                || level.contains("color.temp.value.red")) {
            getInputReadWriter().readColorTempData(input, level);
        } else if (level.contains("input.balance.black.blue")
                || level.contains("input.balance.black.green")
                || level.contains("input.balance.black.red")
                || level.contains("input.balance.white.blue")
                || level.contains("input.balance.white.green")
                || level.contains("input.balance.white.red")) {
            getInputReadWriter().readInputBalanceData(input, level);
        } else if (level.contains("input.aspectratio.name")
                || level.contains("input.aspectratio.x")
                || level.contains("input.aspectratio.y")) {

            getInputReadWriter().readInputAspectRatio(input, level);
        }
    }

    @Override
    protected void applyInputSettings(ProjectorInputDataObject inputDAO, String level) throws ConnectionException, ApplyException {
        // The three auto-adjust levels must match exactly. Each casts the input to
        // DMLInputDataObject and the read-writer to DMLInputReadWriter, which getInputReadWriter
        // creates. All other levels go to super.applyInputSettings.
        if ("apply.auto.align".equals(level)) {
            // Automatic alignment is a single call that needs no values beyond the input itself.
            DMLInputDataObject clmInput = (DMLInputDataObject) inputDAO;
            ((DMLInputReadWriter) getInputReadWriter()).applyAutoAlignment(clmInput);
        } else if ("apply.auto.phase".equals(level)) {
            // Automatic phase is started the same way, using only the input object.
            DMLInputDataObject clmInput = (DMLInputDataObject) inputDAO;
            ((DMLInputReadWriter) getInputReadWriter()).applyAutoPhase(clmInput);
        } else if ("apply.auto.contrast.brightness".equals(level)) {
            // Automatic contrast and brightness is started the same way, using only the input
            // object.
            DMLInputDataObject clmInput = (DMLInputDataObject) inputDAO;
            ((DMLInputReadWriter) getInputReadWriter()).applyAutoContrastBrightness(clmInput);
        } else {
            super.applyInputSettings(inputDAO, level);
        }
    }

    /**
     * Returns a new DML identifier map on each call; every input read above creates its own.
     */
    @Override
    protected InputIdentifierMap createInputIdentifierMap() {
        return new DMLInputIdentifierMap();
    }

    /**
     * Created on first use and reused for every later EMP read or write from this applicator.
     */
    protected DML_EMPReadWriter getDML_EMPReadWriter() {
        if (dmlEMPReadWriter == null) {
            dmlEMPReadWriter = new DML_EMPReadWriter();
        }
        return dmlEMPReadWriter;
    }

    /**
     * The lazy getters below store DML read-writers in the inherited fields. Once a field is set,
     * that instance is reused for the applicator's lifetime.
     */
    @Override
    protected AlignmentReadWriter getAlignmentReadWriter() {
        if (alignmentReadWriter == null) {
            alignmentReadWriter = new DMLAlignmentReadWriter();
        }
        return alignmentReadWriter;
    }

    /**
     * One DMLLampReadWriter serves both lamp and lamp configuration objects.
     */
    @Override
    protected LampReadWriter getLampReadWriter() {
        if (lampReadWriter == null) {
            lampReadWriter = new DMLLampReadWriter();
        }
        return lampReadWriter;
    }

    /**
     * A DMLInputReadWriter is required by the auto-adjust branches of applyInputSettings, which
     * cast to it.
     */
    @Override
    protected InputReadWriter getInputReadWriter() {
        if (inputReadWriter == null) {
            inputReadWriter = new DMLInputReadWriter();
        }
        return inputReadWriter;
    }

    /**
     * Serves DMLDataObject reads and writes in doApply and the fallback branch of
     * isLevelSupported.
     */
    @Override
    protected ProjectorReadWriter getProjectorReadWriter() {
        if (projectorReadWriter == null) {
            projectorReadWriter = new DMLReadWriter();
        }
        return projectorReadWriter;
    }

    /**
     * Uses the generic ProjectorProfileReadWriter; no DML-specific subclass is supplied.
     */
    @Override
    protected ProjectorProfileReadWriter getProjectorProfileReadWriter() {
        if (projectorProfileReadWriter == null) {
            projectorProfileReadWriter = new ProjectorProfileReadWriter();
        }
        return projectorProfileReadWriter;
    }

}
