package com.ralletor.util.io;

import java.io.File;

/**
 * Resolves paths relative to a base folder.
 */
public class RelativePath {

    private final String basePath;

    public RelativePath(String basePath) {
        this.basePath = basePath;
    }

    /** The absolute path of the given path: itself when absolute, otherwise resolved against the base. */
    public String makeAbsolute(String path) {
        File f = new File(path);
        // With no base, a relative path is resolved against the working folder. Absolute paths are
        // not normalized, so any ".." in them stays.
        if (f.isAbsolute() || basePath == null) {
            return f.getAbsolutePath();
        }
        // normalize removes "." and "..": base "/a/b" with "../c" gives "/a/c".
        return new File(basePath, path).toPath().normalize().toFile().getAbsolutePath();
    }
}
