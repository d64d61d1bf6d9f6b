package com.ralletor.toolset.core.configmngt;

import java.io.File;

/**
 * A folder where the user's configurations and files (DMX charts, images, logs) are kept.
 */
public class Workspace {

    private final File directory;

    public Workspace(File directory) {
        // Made absolute once, so a later change of the working directory does not move the
        // workspace.
        this.directory = directory.getAbsoluteFile();
    }

    /** The folder of the workspace. */
    public String getDirectory() {
        return directory.getPath();
    }

    /** The folder of the workspace, ending with a file separator. */
    public String getPath() {
        // Ends with a separator so a file name can be appended directly, for example getPath() +
        // "a.png".
        return directory.getPath() + File.separator;
    }

    @Override
    public String toString() {
        return directory.getPath();
    }
}
