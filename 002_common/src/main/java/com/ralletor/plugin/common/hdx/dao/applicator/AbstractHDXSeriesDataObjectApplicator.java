/*
 * Supplies the read/writers, input map, lens writes, log history retrieval and status refresh for
 * one projector series on top of the generic projector applicator. The six read/writer getters
 * each create their series-specific object on first call and keep it in a field for reuse.
 * readHistory fetches the projector's log files over FTP, keeps only lines that name the requested
 * filter, and hands the result to the diagnostics object. refreshDecoratorData first runs the base
 * refresh, then asks the projector for its notifications and sets a general status from them.
 */
package com.ralletor.plugin.common.hdx.dao.applicator;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.ftp.VanillaFTPDownloader;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesAlignmentReadWriter;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesInputReadWriter;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesLampReadWriter;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesNetworkReadWriter;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesWarpingReadWriter;
import com.ralletor.ptoolset.core.applicator.AbstractProjectorApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;
import com.ralletor.ptoolset.core.readwriter.InputReadWriter;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorNetworkReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.ptoolset.core.readwriter.WarpingReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.util.Assert;
import com.ralletor.util.io.FileUtils;
import com.ralletor.util.lang.StringEncryption;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public abstract class AbstractHDXSeriesDataObjectApplicator extends AbstractProjectorApplicator {

    @Override
    public WarpingReadWriter getWarpingReadWriter() {
        // Created lazily on first request and then reused, so every later call on the same
        // applicator returns the same instance; the other getters below follow the same pattern.
        if (warpingReadWriter == null) {
            warpingReadWriter = new HDXSeriesWarpingReadWriter();
        }
        return warpingReadWriter;
    }

    @Override
    public InputReadWriter getInputReadWriter() {
        if (inputReadWriter == null) {
            inputReadWriter = new HDXSeriesInputReadWriter();
        }
        return inputReadWriter;
    }

    @Override
    public AlignmentReadWriter getAlignmentReadWriter() {
        if (alignmentReadWriter == null) {
            alignmentReadWriter = new HDXSeriesAlignmentReadWriter();
        }
        return alignmentReadWriter;
    }

    @Override
    public LampReadWriter getLampReadWriter() {
        if (lampReadWriter == null) {
            lampReadWriter = new HDXSeriesLampReadWriter();
        }
        return lampReadWriter;
    }

    @Override
    public ProjectorNetworkReadWriter getNetworkReadWriter() {
        if (networkReadWriter == null) {
            networkReadWriter = new HDXSeriesNetworkReadWriter();
        }
        return networkReadWriter;
    }

    @Override
    public ProjectorReadWriter getProjectorReadWriter() {
        if (projectorReadWriter == null) {
            projectorReadWriter = new HDXSeriesProjectorReadWriter();
        }
        return projectorReadWriter;
    }

    @Override
    public void readDiagnostics(AbstractDiagnosticsDataObject diagnosticsDAO, String level) throws ConnectionException, ApplyException {
    }

    @Override
    public void readErrorMessages(AbstractDiagnosticsDataObject diagnosticsDAO) throws ConnectionException, ApplyException {
    }

    @Override
    protected void applyLensSettings(ProjectorLensDataObject dao, String setting) throws ConnectionException, ApplyException {
        AbstractProjectorDataObject projector = dao.getProjector();
        // Without a working device connection the write is skipped without any exception, so
        // callers cannot tell a skipped write from a successful one.
        if (projector.isDeviceConnectionOK()) {
            Abstract_Barco_LCDDLP_Connector lcdddlpConnector = projector.getLCDDLPConnector();
            lcdddlpConnector.writeSettingValue(projector.getAddress(), setting, dao.getSettingAsInt(setting).intValue());
        }
    }

    /** {@inheritDoc} **/
    @Override
    protected InputIdentifierMap createInputIdentifierMap() {
        // Each call builds a new map object, but all of them point at one static list of modules
        // and modes.
        return new HDXSeriesInputIdentifierMap();
    }

    /**
     * These three values are the only ones readHistory accepts as a filter; each is matched as a
     * case-sensitive substring of a log line.
     */
    public static final String FILTER_HDX = "HDX";
    public static final String FILTER_HDF = "HDF";
    public static final String FILTER_HDQ = "HDQ";

    /** {@inheritDoc} **/
    @Override
    public void readHistory(AbstractDiagnosticsDataObject dao, String typeFilter) throws ConnectionException, ApplyException {
        // Checks run in this order, so a null dao is reported before a null or unsupported filter,
        // and all three fail before anything is contacted.
        if (dao == null) {
            throw new IllegalArgumentException("The DAO should not be null.");
        }
        if (typeFilter == null) {
            throw new IllegalArgumentException("The typeFilter should not be null.");
        }
        if (!(typeFilter.equals(FILTER_HDX) || typeFilter.equals(FILTER_HDF) || typeFilter.equals(FILTER_HDQ))) {
            throw new IllegalArgumentException("The typeFilter is not supported.");
        }
        Assert.assertTrue(dao != null, "dao is null");

        CommunicationDataObject commDAO = dao.getProjector().getCommunicationDAO();
        if (commDAO == null) {
            throw new ApplyException("Could not get communication DAO from input's projector.");
        }

        // Logs come over FTP on the Ethernet address, so on a serial link nothing is fetched, no
        // local filename is set and no history is stored.
        if (commDAO.isSerialComm()) {
            getLogger().debug("Detected a serial connection, logging retrieval is not supported");
        } else {
            // A filename already set on the dao is kept; otherwise a new unique file such as
            // "HDF_<unique>.log" is created in the active configuration folder.
            if ((dao.getLocalLogFilename() == null) || (dao.getLocalLogFilename().length() == 0)) {
                File logFile = FileUtils.createUniqueFile(typeFilter + "_", ".log",
                        WorkspaceManager.getInstance().getActiveConfiguration().getPath());
                dao.setLocalLogFilename(logFile.getAbsolutePath());
            }
            String logContents = "INF 00 00:00:00 " + typeFilter + "  local0.info [" + typeFilter + "] Could not read logging data.\n";
            try {
                String projectorIP = dao.getProjector().getCommunicationDAO().getEthernetAddress();
                String user = "upgrade";
                String password = StringEncryption.unhash("eZPAupl5sE8=");
                VanillaFTPDownloader ftpClient = new VanillaFTPDownloader(projectorIP, user, password);
                StringBuffer allData = new StringBuffer();
                // Rotated files are read before the current one, so the combined text ends with
                // the current log; a file whose content comes back null is skipped, not treated as
                // an error.
                String data01 = ftpClient.getFileContent("/var/log/", "messages.1");
                if (data01 != null) {
                    allData.append(data01);
                    allData.append("\n");
                }
                String data02 = ftpClient.getFileContent("/var/log/", "messages.0");
                if (data02 != null) {
                    allData.append(data02);
                    allData.append("\n");
                }
                String data03 = ftpClient.getFileContent("/var/log/", "messages");
                if (data03 != null) {
                    allData.append(data03);
                    allData.append("\n");
                }

                // keep only the log lines that mention the requested type
                StringTokenizer tokenizer = new StringTokenizer(allData.toString(), "\n");
                StringBuffer filteredData = new StringBuffer();
                while (tokenizer.hasMoreElements()) {
                    String tmp = (String) tokenizer.nextElement();
                    if (tmp.contains(typeFilter)) {
                        filteredData.append(tmp);
                        filteredData.append("\n");
                    }
                }
                logContents = filteredData.toString();
                // An empty match still stores one line in the same log format, so the history
                // shows that the read worked but found nothing.
                if (logContents.length() == 0) {
                    logContents = "INF 00 00:00:00 " + typeFilter + "  local0.info [" + typeFilter + "] Found no logging data.\n";
                }
                // The single exclude pattern "none" is passed through to storeHistoryInfo.
                List<String> excludePatterns = new ArrayList<String>();
                excludePatterns.add("none");
                dao.storeHistoryInfo(logContents, excludePatterns);
            } catch (Exception e) {
                getLogger().error("Failed to get logging", e);
            }
        }
    }

    @Override
    protected void refreshDecoratorData(AbstractProjectorDataObject projector) throws ConnectionException, ApplyException {
        // The base refresh runs first so its data is in place before the status is overwritten
        // here.
        super.refreshDecoratorData(projector);
        if (projector.isDeviceConnectionOK()) {
            getLogger().debug("Refresh notifications for " + projector);
            // the general status is derived from the notifications the projector reports
            int[] cmdToCreateAndReadNotifications = {-127, 0x05, 0x01};
            Abstract_Barco_LCDDLP_Connector connector = projector.getLCDDLPConnector();

            Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(projector.getAddress(), cmdToCreateAndReadNotifications);
            // The reply is awaited for up to 2000 ms; splitting with the same command bytes is
            // then used to get the reply's data part before it is read as a C string.
            Barco_LCDDLP_Command answer = connector.sendAndReadCmd(cmd, true, 2000L);
            answer.splitCommand(cmdToCreateAndReadNotifications);
            String logNotifications = Barco_LCDDLP_Command.convertCString(answer.getData());
            // Matching ignores case and "error" wins over "warning": a text with "Warning: fan"
            // and "ERROR lamp" gives ERROR, while one with neither gives OK; a null text leaves
            // the previous status unchanged.
            if (logNotifications != null) {
                if (logNotifications.toLowerCase().contains("error")) {
                    projector.setGeneralStatus("ERROR");
                } else if (logNotifications.toLowerCase().contains("warning")) {
                    projector.setGeneralStatus("WARNING");
                } else {
                    projector.setGeneralStatus("OK");
                }
            }
        }
    }
}
