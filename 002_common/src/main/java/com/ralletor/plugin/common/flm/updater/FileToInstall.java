/*
 * Wraps one file of an update package as a FileVersionInfo row with install choice, editability,
 * exclusivity, sequence number, install status and tooltip. The constructor takes category, name
 * and, for tar-zipped files, the module name and new version from the update file; install-always
 * files start selected and locked. setCurrentVersion later merges the installed version and, for
 * install-newer files, recomputes the install flag. Natural ordering is by lower-cased filename.
 */
package com.ralletor.plugin.common.flm.updater;

import com.ralletor.plugin.common.flm.updater.updatepkg.AbstractBaseUpdateFile;
import com.ralletor.plugin.common.flm.updater.updatepkg.TarZippedUpdateFile;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfo;

public class FileToInstall extends FileVersionInfo implements Comparable<FileToInstall> {

    /**
     * These markers are matched ignoring case against the installed version in setCurrentVersion.
     */
    public static final String VERSION_INVALID = "invalid";
    public static final String VERSION_FAILED = "failed";
    public static final String VERSION_NOT_AVAILABLE = "n.a.";
    public static final String MODULE_NOT_AVAILABLE = "???";

    public enum InstallStatus {
        NotYetInstalled,
        Installing,
        Install_OK,
        Install_Failed
    }

    private AbstractBaseUpdateFile updateFile;
    private boolean installFlag;
    private boolean installChangeable;
    private boolean editable;
    private boolean isExclusive;
    private int sequenceNbr;
    private InstallStatus status = InstallStatus.NotYetInstalled;
    private String tooltip;

    /**
     * Creates a new FileVersionInfo wrapper for the given update file.
     * 
     * @param updateFile
     */
    public FileToInstall(AbstractBaseUpdateFile updateFile) {
        // Only tar-zipped files get a new version here; other files keep their plain name and no
        // new version from this constructor.
        if (updateFile instanceof TarZippedUpdateFile) {
            TarZippedUpdateFile tarFile = (TarZippedUpdateFile) updateFile;
            setCategory(tarFile.getCategory());
            setFilename(tarFile.getModuleName());
            setNewVersion(tarFile.getVersion());
        } else {
            setCategory(updateFile.getCategory());
            setFilename(updateFile.getName());
        }
        this.updateFile = updateFile;
        // Install-always files are selected and cannot be changed; all others can be changed and
        // start unselected, since installFlag defaults to false.
        if (updateFile.isInstallAlways()) {
            installFlag = true;
            installChangeable = false;
        } else {
            installChangeable = true;
        }
        editable = true;
        setHidden(updateFile.isHidden());
        if (updateFile.isExclusive()) {
            this.isExclusive = true;
        }
    }

    public int getSequenceNbr() {
        return sequenceNbr;
    }

    public void setSequenceNbr(int sequenceNbr) {
        this.sequenceNbr = sequenceNbr;
    }

    public boolean isExclusive() {
        return isExclusive;
    }

    public void setInstallFlag(boolean flag) {
        installFlag = flag;
    }

    public boolean isInstallFlagSet() {
        return installFlag;
    }

    public boolean isInstallChangeable() {
        return installChangeable;
    }

    public AbstractBaseUpdateFile getUpdateFile() {
        return updateFile;
    }

    public void setEditable(boolean isEditable) {
        this.editable = isEditable;
    }

    /**
     * @return the editable option
     */
    public boolean isEditable() {
        // An install-never file is never editable, whatever setEditable was given.
        return editable && (!updateFile.isInstallNever());
    }

    public boolean isSelectedForInstall() {
        // The install-always check means setInstallFlag(false) cannot deselect such a file.
        return installFlag || updateFile.isInstallAlways();
    }

    /**
     * Updates display name and current version from the given FileVersionInfo object.
     * For files installed only when newer, calculates and sets the install flag using the current version.
     * 
     * @param currentVersion
     */
    public void setCurrentVersion(FileVersionInfo currentVersion) {
        // A null version leaves the stored current version and display name unchanged.
        if (currentVersion != null) {
            // Stored before the comparison below, because hasNewerVersion reads the current
            // version from this object.
            super.setCurrentVersion(currentVersion.getCurrentVersion());
            setDisplayName(currentVersion.getDisplayName());
        }
        // Only install-newer files have their flag overwritten; for others the flag set by the
        // constructor or the user stays.
        if (updateFile != null && updateFile.isInstallNewer()) {
            boolean toInstallIsNewer = false;
            if (currentVersion == null) {
                toInstallIsNewer = false;
            } else if (currentVersion.getCurrentVersion().equalsIgnoreCase(VERSION_INVALID)) {
                toInstallIsNewer = true;
            } else if (currentVersion.getCurrentVersion().equalsIgnoreCase(VERSION_FAILED)) {
                toInstallIsNewer = false;
            } else if (currentVersion.getCurrentVersion().equalsIgnoreCase(VERSION_NOT_AVAILABLE)) {
                // no version available: hide the file and make it non-editable
                setHidden(true);
                setEditable(false);
                toInstallIsNewer = false;
            } else {
                toInstallIsNewer = hasNewerVersion();
            }
            this.setInstallFlag(toInstallIsNewer);
        }
    }

    public void setInstallStatus(InstallStatus status) {
        this.status = status;
    }

    public InstallStatus getInstallStatus() {
        return this.status;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public String getTooltip() {
        return this.tooltip;
    }

    @Override
    public int compareTo(FileToInstall fileToInstall) {
        // Case-insensitive: "Boot.tar" compared with "app.tar" becomes "boot.tar" against
        // "app.tar", which is positive, so "app.tar" sorts first.
        String thisFilename = this.getFilename().toLowerCase();
        String thatFilename = fileToInstall.getFilename().toLowerCase();
        return thisFilename.compareTo(thatFilename);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("File to install: " + this.getFilename());

        // Null versions are written as "no current version" or "no new version" rather than as
        // null.
        if (this.getCurrentVersion() != null) {
            sb.append(", current version: " + this.getCurrentVersion());
        } else {
            sb.append(", no current version");
        }

        if (this.getNewVersion() != null) {
            sb.append(", new version: " + this.getNewVersion());
        } else {
            sb.append(", no new version");
        }

        return sb.toString();
    }

}
