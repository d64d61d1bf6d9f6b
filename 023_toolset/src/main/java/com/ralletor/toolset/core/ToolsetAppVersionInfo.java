package com.ralletor.toolset.core;

import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfo;

/**
 * The version of the program.
 */
public class ToolsetAppVersionInfo {

    /**
     * ToolsetMain logs this string at startup, and compareVersions compares against it.
     */
    public static final String VERSION = "1.0.0";

    public String getVersion() {
        return VERSION;
    }

    /**
     * @return less than 0 when this version is older than the given one, 0 when equal, more than
     *         0 when newer
     */
    public int compareVersions(String version) {
        // The sign is that of VERSION against the argument, so a negative result means this
        // program is older.
        return FileVersionInfo.compareVersions(VERSION, version);
    }
}
