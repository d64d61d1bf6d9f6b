package com.ralletor.util.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Lists and extracts the entries of a zip file. Extracted entries keep their path inside the
 * zip, below the target folder.
 */
public class ZipExtracter {

    private final ZipFile zip;

    public ZipExtracter(File file) throws IOException {
        zip = new ZipFile(file);
    }

    /** @throws IOException also when no file name is given (a package that is no zip file) */
    public ZipExtracter(String filename) throws IOException {
        // This turns a missing name into the IOException callers already handle, instead of the
        // NullPointerException that ZipFile throws.
        if (filename == null) {
            throw new IOException("No zip file given");
        }
        zip = new ZipFile(filename);
    }

    /** The names of the entries whose file name (the part after the last '/') matches the pattern. */
    public List<String> list(Pattern pattern) {
        List<String> names = new ArrayList<String>();
        Enumeration<? extends ZipEntry> en = zip.entries();
        while (en.hasMoreElements()) {
            ZipEntry e = en.nextElement();
            String name = e.getName();
            // Entry names use '/' as separator. For a name without one, lastIndexOf is -1 and the
            // whole name is matched. matches() must match the whole file name, and folder entries
            // are never listed.
            if (!e.isDirectory() && pattern.matcher(name.substring(name.lastIndexOf('/') + 1)).matches()) {
                names.add(name);
            }
        }
        return names;
    }

    /** Extracts one entry below the folder; answers the extracted file. */
    public File extract(String entryName, File folder) throws IOException {
        ZipEntry e = zip.getEntry(entryName);
        if (e == null) {
            throw new IOException("No entry '" + entryName + "' in " + zip.getName());
        }
        return extract(e, folder);
    }

    /** Extracts every entry below the folder. */
    public void extractAll(File folder) throws IOException {
        Enumeration<? extends ZipEntry> en = zip.entries();
        while (en.hasMoreElements()) {
            // Extraction stops at the first failing entry; entries extracted before it stay on
            // disk.
            extract(en.nextElement(), folder);
        }
    }

    /** Closes the zip file. */
    public void cleanUp() {
        // After this call, the other methods can no longer read the zip.
        try {
            zip.close();
        } catch (IOException e) {
            // nothing left to release
        }
    }

    private File extract(ZipEntry e, File folder) throws IOException {
        File target = new File(folder, e.getName());
        // Canonical paths resolve ".." and links, so an entry like "../x" is rejected. The
        // appended separator keeps a sibling such as "out2" from passing as inside "out".
        if (!target.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
            throw new IOException("Entry '" + e.getName() + "' lies outside the target folder");
        }
        if (e.isDirectory()) {
            target.mkdirs();
            return target;
        }
        // Entries may come without entries for their folders, so the parent folders are made here.
        target.getParentFile().mkdirs();
        try (InputStream in = zip.getInputStream(e)) {
            // An existing file with the same path is replaced.
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return target;
    }
}
