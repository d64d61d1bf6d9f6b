package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Diagnostics whose history (the device's log) is kept in a local file.
 */
public abstract class HistoryDiagnosticsDataObject extends AbstractSettingsDataObject {

    private static final long serialVersionUID = 1L;

    public static final String SETTING_LOCAL_LOG_FILENAME = "local.log.filename";
    public static final String SETTING_LEVEL_FILTER = "log.level.filter";

    protected HistoryDiagnosticsDataObject(String tag) {
        super(tag);
    }

    /** @return the local file the history is stored in, or "" when none was chosen yet */
    public String getLocalLogFilename() {
        String filename = getSetting(SETTING_LOCAL_LOG_FILENAME);
        return filename == null ? "" : filename;
    }

    public void setLocalLogFilename(String filename) {
        setSetting(SETTING_LOCAL_LOG_FILENAME, filename);
    }

    /** @return the levels of log lines shown ("level.errors.only", "level.normal" or "level.all"), or null */
    public String getLevelFilter() {
        return getSetting(SETTING_LEVEL_FILTER);
    }

    public void setLevelFilter(String filter) {
        setSetting(SETTING_LEVEL_FILTER, filter);
    }

    /**
     * Stores the history read from the device in the local log file, leaving out the lines that
     * contain one of the patterns (such as the echo of the command that produced the history).
     */
    public void storeHistoryInfo(String history, List<String> excludePatterns) {
        String filename = getLocalLogFilename();
        // With no file chosen, the history is only logged as missing and nothing is written.
        if (filename == null || filename.length() == 0) {
            getLogger().error("No local log file to store the history of '" + getLabel() + "' in");
            return;
        }
        File file = new File(filename);
        // The parent is null for a bare file name, which is then resolved against the working
        // directory.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // The stream replaces any earlier content of the file. Text is always written as UTF-8,
        // whatever the platform default.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            // Splits on both \n and \r\n endings, and trailing empty lines are dropped. A null or
            // empty history still yields one empty line, so the file ends up holding a single line
            // separator.
            for (String line : (history == null ? "" : history).split("\r?\n")) {
                if (!isExcluded(line, excludePatterns)) {
                    w.write(line);
                    // Lines end with the separator of the platform running the toolset, not the
                    // one the device sent.
                    w.write(System.lineSeparator());
                }
            }
        } catch (IOException e) {
            // The failure is logged, not thrown, so the file may be left partly written.
            getLogger().error("Failed to store history in " + filename, e);
        }
    }

    private static boolean isExcluded(String line, List<String> patterns) {
        if (patterns != null) {
            for (String p : patterns) {
                // Null and empty patterns are skipped, because an empty pattern is contained in
                // every line and would drop them all.
                if (p != null && p.length() > 0 && line.contains(p)) {
                    return true;
                }
            }
        }
        return false;
    }
}
