package com.ralletor.toolset.core.utils.versioninfo;

/**
 * A file (software module) of a device: its category, name, the version found on the device
 * (current) and a version to compare with or to install (new).
 */
public class FileVersionInfo {

    private String category;
    private String filename;
    private String displayName;
    private String currentVersion;
    private String newVersion;
    private boolean hidden;

    public FileVersionInfo() {
    }

    public FileVersionInfo(String category, String filename) {
        this.category = category;
        this.filename = filename;
    }

    /**
     * Compares two versions part by part ("1.6.20" is newer than "1.6.18"); parts are split at
     * '.', '-' and '_' and compared as numbers when both are numbers. A missing part counts as 0,
     * a null version as the oldest.
     *
     * @return less than 0 when v1 is older than v2, 0 when equal, more than 0 when newer
     */
    public static int compareVersions(String v1, String v2) {
        if (v1 == null || v2 == null) {
            // A null version is older than any other; two nulls are equal.
            return v1 == null ? (v2 == null ? 0 : -1) : 1;
        }
        // "1.6-beta" splits into 1, 6 and beta; blanks around the version are ignored.
        String[] p1 = v1.trim().split("[._-]");
        String[] p2 = v2.trim().split("[._-]");
        for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
            // Padding with "0" makes "1.6" equal to "1.6.0".
            String a = i < p1.length ? p1[i] : "0";
            String b = i < p2.length ? p2[i] : "0";
            int result;
            if (a.matches("\\d+") && b.matches("\\d+")) {
                // Compared as numbers so "1.10" is newer than "1.9" (as text "10" sorts before
                // "9"). BigInteger keeps long digit runs from overflowing.
                result = new java.math.BigInteger(a).compareTo(new java.math.BigInteger(b));
            } else {
                // A part with any non-digit is compared as text, ignoring case: "beta" is older
                // than "RC", and "10" older than "2a".
                result = a.compareToIgnoreCase(b);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /** Whether the new version is newer than the current one (false when either is missing). */
    public boolean hasNewerVersion() {
        // Both versions must be present; a missing one makes all three checks false.
        return currentVersion != null && newVersion != null && compareVersions(newVersion, currentVersion) > 0;
    }

    /** Whether the new version is older than the current one (false when either is missing). */
    public boolean hasOlderVersion() {
        return currentVersion != null && newVersion != null && compareVersions(newVersion, currentVersion) < 0;
    }

    /** Whether the new version equals the current one (false when either is missing). */
    public boolean hasSameVersion() {
        return currentVersion != null && newVersion != null && compareVersions(newVersion, currentVersion) == 0;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    /** A hidden file is kept but not shown in a version tree. */
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public String toString() {
        return category + "/" + filename + " " + currentVersion;
    }
}
