package com.ralletor.ptoolset.core.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.util.List;

/**
 * Reads the listing (profile) of a directory of a projector: the names of the files in the
 * profile's directory that match its filter, with the file list command of the projector's file
 * commands.
 */
public class ProjectorProfileReadWriter extends AbstractProjectorBasedReadWriter {

    /** Lists the files matching the pattern sent as C string. */
    public static final int[] CMD_READ_FILE_LIST = {0xC0};
    /** Pattern of all files of a directory. */
    private static final String ALL_FILES = "????????.???";

    /**
     * Only refresh is supported; writeSettings always throws.
     */
    @Override
    public boolean isLevelSupported(String level) {
        return level.contains("dao.refresh");
    }

    @Override
    public void readSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException, ApplyException {
        if (!(dao instanceof ProjectorDirectoryProfileDataObject)) {
            throw new ExtensionInvokeException("Unsupported dao (" + dao.getClass().getName() + ")");
        }
        ProjectorDirectoryProfileDataObject profile = (ProjectorDirectoryProfileDataObject) dao;
        // A null list from the connector is stored as it is.
        profile.setProfileList(getProfile(profile));
    }

    @Override
    public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException {
        throw new ExtensionInvokeException("A directory listing cannot be written to the projector");
    }

    /** @return the names of the files of the profile's directory that match its filter */
    public List<String> getProfile(ProjectorDirectoryProfileDataObject profile) throws ApplyException {
        try {
            return readFileList(profile);
        } catch (ConnectionException e) {
            // Wrapped here; readFileList has already logged the failure.
            throw new ApplyException("Failed to read the files of '" + profile.getDirectoryPath() + "'", e);
        }
    }

    /**
     * Reads the listing of the profile's directory into the profile.
     *
     * @return true when the listing was read
     */
    public boolean writeProfile(ProjectorDirectoryProfileDataObject profile) throws ConnectionException {
        // Despite the name, this reads from the projector. A null result is stored in the profile
        // and reported as false.
        List<String> files = readFileList(profile);
        profile.setProfileList(files);
        return files != null;
    }

    private List<String> readFileList(ProjectorDirectoryProfileDataObject profile) throws ConnectionException {
        AbstractProjectorDataObject projector = profile.getProjector();
        String directory = profile.getDirectoryPath();
        String filter = profile.getDirectoryFilter();
        // Directory "LAYOUT" with no filter gives "LAYOUT\????????.???". With no directory the
        // filter or wildcard is sent alone.
        String pattern = (directory == null || directory.length() == 0 ? "" : directory + "\\")
                + (filter == null || filter.length() == 0 ? ALL_FILES : filter);
        // One slot more than the pattern; it stays 0 and ends the C string.
        int[] data = new int[pattern.length() + 1];
        ReadWriterUtils.copy(data, 0, pattern);
        try {
            return getConnector(projector).readCStrings(projector.getAddress(), CMD_READ_FILE_LIST, data, CMD_READ_FILE_LIST.length);
        } catch (ConnectionException e) {
            logSettingReadError("file list of '" + pattern + "'", e);
            throw e;
        }
    }
}
