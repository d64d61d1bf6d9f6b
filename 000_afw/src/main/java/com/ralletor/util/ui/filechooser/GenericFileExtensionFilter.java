package com.ralletor.util.ui.filechooser;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files with one extension.
 */
public class GenericFileExtensionFilter extends FileFilter {

    private final String suffix;
    private final String description;

    /**
     * @param extension the extension without dot, e.g. "log"
     * @param description the text shown in the chooser; empty gives "*.extension"
     */
    public GenericFileExtensionFilter(String extension, String description) {
        // Stored with its dot and in lower case, so "LOG" matches "app.Log"; Locale.ROOT keeps
        // case mapping independent of the user's locale.
        this.suffix = "." + extension.toLowerCase(Locale.ROOT);
        // A null description also gives "*" plus the suffix, e.g. "*.log".
        this.description = (description == null || description.isEmpty()) ? "*" + suffix : description;
    }

    @Override
    public boolean accept(File f) {
        // Folders are always accepted so that the user can move through them.
        return f.isDirectory() || f.getName().toLowerCase(Locale.ROOT).endsWith(suffix);
    }

    @Override
    public String getDescription() {
        return description;
    }
}
