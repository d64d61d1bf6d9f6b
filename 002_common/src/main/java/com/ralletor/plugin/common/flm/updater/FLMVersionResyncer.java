/*
 * Resynchronises the version data recorded on a device with what is actually installed. resync
 * reads the installed versions over telnet with FLMBasedVersionRetriever, builds a FileToInstall
 * for each package file, writes them into a flat version file, uploads it by FTP into the
 * handler's remote directory and runs the sync command there over telnet. Progress and failures
 * reach observers as LogMessage objects through Observable. setTelnetClient and setFTPClient must
 * be called before resync, which uses both clients directly.
 */
package com.ralletor.plugin.common.flm.updater;

import com.ralletor.afw.comm.ftp.FTPClientConnector;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.plugin.common.flm.updater.updatepkg.AbstractBaseUpdateFile;
import com.ralletor.plugin.common.flm.updater.updatepkg.FlatVersionFile;
import com.ralletor.plugin.common.flm.updater.updatepkg.UpdateHandler;
import com.ralletor.plugin.common.flm.versioninfo.FLMBasedVersionRetriever;
import com.ralletor.ptoolset.core.comm.telnet.TelnetClient;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class FLMVersionResyncer extends Observable {

    private static final Logger logger = Logger.getInstanceFor(FLMVersionResyncer.class);
    private static final Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);

    private FTPClientConnector ftpClient;
    private TelnetClient telnetClient;
    private UpdaterWizardPageData updaterData;

    public FLMVersionResyncer(UpdaterWizardPageData updaterData) {
        this.updaterData = updaterData;
    }

    /**
     * Sets the telnet client to use.
     */
    public void setTelnetClient(TelnetClient client) {
        telnetClient = client;
    }

    /**
     * Sets the ftpclient to use.
     */
    public void setFTPClient(FTPClientConnector client) {
        ftpClient = client;
    }

    /**
     * Reads the installed versions, uploads a version sync file and executes the version sync command.
     * 
     * @return <code>true</code> if the resync was done
     * @throws Exception
     */
    public boolean resync() throws Exception {
        AbstractDeviceDataObject device = updaterData.getDeviceDAO();

        UpdateHandler handler = updaterData.getUpdatePackage().getUpdateHandler();

        // The package's handler names the flat file; without that setting resync returns false
        // before any notification, read or upload.
        String flatfile = handler.getSetting("version.sync.flatfile");
        if (flatfile == null) {
            return false;
        }
        // start
        setChanged();
        // setChanged must precede each notifyObservers call, otherwise Observable delivers
        // nothing.
        notifyObservers(new LogMessage(LogMessage.Type.Normal, translationCore.translate("*** Resync version information ***")));

        // read the installed versions:
        String telnetLogin = updaterData.getProperty("telnet.account");

        // The telnet account is chosen by the name stored in the "telnet.account" property of the
        // wizard data.
        FLMBasedVersionRetriever retriever = new FLMBasedVersionRetriever(device, telnetClient);
        ConnectionAccountDataObject telnetAcc = this.updaterData.getDeviceDAO().getCommunicationDAO().getAccountFor(telnetLogin);
        retriever.setTelnetAccount(telnetAcc);

        String cmd = updaterData.getProperty("cmd.getversions");
        String remDir = updaterData.getProperty("cmd.getversions.remote.dir");
        String suAcc = updaterData.getProperty("cmd.getversions.account");
        // A custom get-versions command is only configured when the property exists; its remote
        // dir and account are taken as found, even when those properties are missing.
        if (cmd != null) {
            ConnectionAccountDataObject acc = updaterData.getDeviceDAO().getCommunicationDAO().getAccountFor(suAcc);
            retriever.setGetVersionsCmd(remDir, cmd, acc);
        }
        try {
            retriever.retrieveVersions();
        } catch (Exception e) {
            logger.error("Resync failed: failed to read version info", e);
            setChanged();
            notifyObservers(new LogMessage(LogMessage.Type.Error, translationCore.translate("*** Resync version information ***")));
            // A failed version read is reported and rethrown wrapped, unlike the generate and
            // upload failures below, which return false. Overall: false when no flat file is
            // configured or generation or upload fails, an exception when reading or the sync
            // command fails, and true otherwise.
            throw new Exception("Failed to read version information", e);
        }

        List<FileToInstall> files = new ArrayList<FileToInstall>();
        for (AbstractBaseUpdateFile uf : this.updaterData.getUpdatePackage().getFiles()) {
            FileToInstall fileInfo = new FileToInstall(uf);
            // setCurrentVersion also recomputes the install flag for install-newer files, so the
            // entries written to the sync file carry both versions and the flags.
            FileVersionInfo versionInfo = retriever.getFileVersion(fileInfo.getFilename());
            fileInfo.setCurrentVersion(versionInfo);
            files.add(fileInfo);
        }

        // generate sync file
        FlatVersionFile versionFile = new FlatVersionFile(null);
        try {
            // The package version is passed with the file list; a generation failure skips the
            // sync with only a warning.
            versionFile.generate(files, updaterData.getUpdatePackage().getVersion());
            logger.info("Version sync: sync file = " + versionFile.getFilename());
        } catch (Exception e) {
            logger.warning("Version sync skipped: " + e.getMessage());
            return false;
        }

        // upload sync file
        String target = handler.getFTPRemoteDir();
        // Joins the remote dir and file name with exactly one slash: "/opt/upd" and "/opt/upd/"
        // both give "/opt/upd/sync.txt" for a flat file "sync.txt".
        if (target.endsWith("/")) {
            target = target + flatfile;
        } else {
            target = target + "/" + flatfile;
        }
        try {
            ftpClient.uploadFile(new File(versionFile.getFilename()), target, false);
            logger.info("Version sync: sync file uploaded to '" + target + "'.");
        } catch (Exception e) {
            logger.error("Version sync: failed to upload version sync file: " + e.getMessage(), e);
            setChanged();
            notifyObservers(new LogMessage(LogMessage.Type.Error, translationCore.translate("Upload of version sync flat file failed: %P%.", new String[] { e.getMessage() })));
            return false;
        }

        // execute sync command
        try {
            String syncCmd = handler.getSetting("version.sync.cmd");
            if (syncCmd != null) {
                logger.debug("Version sync: Executing version sync command '" + syncCmd + "' ...");
                // A bare name gets "./" so the shell runs the script from the current directory,
                // e.g. "sync.sh" becomes "./sync.sh"; the cd below makes that directory the upload
                // directory.
                if (!syncCmd.startsWith("./")) {
                    syncCmd = "./" + syncCmd;
                }
                // Changing into the FTP remote dir first means the command runs where the flat
                // file was just uploaded.
                telnetClient.cd(handler.getFTPRemoteDir());
                telnetClient.executeCommand(syncCmd);
            } else {
                logger.warning("Version sync: no sync command");
            }
            // true is returned even when no sync command is configured, since the file upload
            // already succeeded.
            return true;
        } catch (Exception e) {
            setChanged();
            notifyObservers(new LogMessage(LogMessage.Type.Error, translationCore.translate("Version resync failed: %P%.", new String[] { e.getMessage() })));
            logger.error("Version sync: failed to execute version sync command: " + e.getMessage());
            // The original exception is rethrown unchanged after observers and the log are told.
            throw e;
        }
    }

}
