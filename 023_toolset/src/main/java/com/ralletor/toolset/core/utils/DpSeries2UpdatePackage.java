package com.ralletor.toolset.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A secure update package of the DP series 2 devices: a zip archive holding the update
 * description (an entry whose name ends with "updatedescription.xml") and, in a folder named
 * like the package file, the files to install. No cipher is known here, so the package is read
 * as a plain archive.
 */
public class DpSeries2UpdatePackage {

    /**
     * \z anchors at the very end of the name, so "x/updatedescription.xml" matches and
     * "updatedescription.xml.bak" does not.
     */
    private static final Pattern DESCRIPTION_ENTRY = Pattern.compile(".*updatedescription\\.xml\\z");

    private final File file;
    private final Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
    private byte[] updateDescription;

    public DpSeries2UpdatePackage(File file) {
        this.file = file;
    }

    /**
     * Reads the package.
     *
     * @return true when it is a readable package holding an update description
     */
    public boolean deCrypt() throws IOException {
        // Cleared first so a second read does not mix in entries of an earlier one.
        entries.clear();
        updateDescription = null;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(file))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Folder entries carry no data; extract creates the parent folders itself.
                if (entry.isDirectory()) {
                    continue;
                }
                byte[] data = in.readAllBytes();
                // Only the first matching entry is the description; any later match is kept as an
                // ordinary file.
                if (updateDescription == null && DESCRIPTION_ENTRY.matcher(entry.getName()).matches()) {
                    updateDescription = data;
                } else {
                    entries.put(entry.getName(), data);
                }
            }
        }
        return updateDescription != null;
    }

    /** The update description (XML) read by {@link #deCrypt()}, or null. */
    public byte[] getUpdateDescription() {
        return updateDescription;
    }

    /** Writes the files of the package (all but the description) into the folder. */
    public void extract(File folder) throws IOException {
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            File target = new File(folder, e.getKey());
            // A name such as "../x" resolves outside the folder. It stops the extraction with an
            // exception, after the entries before it were already written.
            if (!target.toPath().normalize().startsWith(folder.toPath().normalize())) {
                throw new IOException("Invalid entry in package: " + e.getKey());
            }
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                out.write(e.getValue());
            }
        }
    }
}
