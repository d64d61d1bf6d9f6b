package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The listing (profile) of a directory of a projector: which directory, which files (filter and
 * permissions), where the projector writes the listing, and the files found once it was read
 * with ApplyFactory.retrieve.
 */
public class ProjectorDirectoryProfileDataObject extends AbstractSettingsDataObject {

    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "profile";

    public static final String SETTING_DIRECTORY_PATH = "projector.directory.path";
    public static final String SETTING_DIRECTORY_FILTER = "projector.directory.filter";
    public static final String SETTING_PROFILE_PATH = "projector.profile.path";
    public static final String SETTING_PROFILE_PERMISSIONS = "projector.profile.permissions";

    /**
     * Transient, so Java serialization does not write the projector; a deserialized profile holds
     * null here.
     */
    private final transient AbstractProjectorDataObject projector;
    private List<String> profileList = new ArrayList<String>();

    /**
     * @param projector the projector whose directory is listed
     */
    public ProjectorDirectoryProfileDataObject(AbstractProjectorDataObject projector) {
        super(TAG_NAME);
        this.projector = projector;
    }

    public AbstractProjectorDataObject getProjector() {
        return projector;
    }

    public String getDirectoryPath() {
        return getSetting(SETTING_DIRECTORY_PATH);
    }

    public void setDirectoryPath(String path) {
        setSetting(SETTING_DIRECTORY_PATH, path);
    }

    public String getDirectoryFilter() {
        return getSetting(SETTING_DIRECTORY_FILTER);
    }

    /** @param filter the pattern the listed file names match; "" for all files */
    public void setDirectoryFilter(String filter) {
        setSetting(SETTING_DIRECTORY_FILTER, filter);
    }

    public void setProfilePath(String path) {
        setSetting(SETTING_PROFILE_PATH, path);
    }

    /** @param permissions the permissions ("r", "w", "x") the listed files have */
    public void setProfileFilePermissions(String permissions) {
        setSetting(SETTING_PROFILE_PERMISSIONS, permissions);
    }

    /** Lists the directory of images; the kinds of files differ only in their directory. */
    public void setForImages(String directory) {
        // Only the directory path is set; the filter, profile path and permissions keep whatever
        // values they had.
        setDirectoryPath(directory);
    }

    public void setForLayouts(String directory) {
        setDirectoryPath(directory);
    }

    public void setForPattern(String directory) {
        setDirectoryPath(directory);
    }

    public void setForAspectRatios(String directory) {
        setDirectoryPath(directory);
    }

    public void setForColorTemperatures(String directory) {
        setDirectoryPath(directory);
    }

    public void setForTCGD(String directory) {
        setDirectoryPath(directory);
    }

    public void setForTransitionEffects(String directory) {
        setDirectoryPath(directory);
    }

    /** @return the names of the files found, empty until the profile was read */
    public synchronized List<String> getProfileList() {
        // Returns a copy: changes made by the caller to the returned list never reach the profile.
        return new ArrayList<String>(profileList);
    }

    public synchronized void setProfileList(List<String> files) {
        // A null list is stored as an empty list. The given list is copied, so later changes to
        // the caller's list are not seen here.
        profileList = files == null ? new ArrayList<String>() : new ArrayList<String>(files);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        ProjectorDirectoryProfileDataObject copy = (ProjectorDirectoryProfileDataObject) super.clone();
        // Gives the copy a list of its own instead of sharing the original's list.
        copy.profileList = new ArrayList<String>(profileList);
        return copy;
    }
}
