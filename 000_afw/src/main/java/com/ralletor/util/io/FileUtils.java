package com.ralletor.util.io;

import com.ralletor.afw.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * File helpers: temp folders, unique files, copying, removing and reading/writing text files.
 * Text is read and written in the platform's default charset.
 */
public class FileUtils {

    private static final Logger logger = Logger.getInstanceFor(FileUtils.class);

    /** Name of the program's folder in the system temp folder. */
    private static final String TEMP_FOLDER = "ralletor-toolset";

    private FileUtils() {
    }

    /** The program's temp folder, created when missing. */
    public static File checkTempFolder() {
        File dir = new File(System.getProperty("java.io.tmpdir"), TEMP_FOLDER);
        // mkdirs answers false both when it fails and when the folder already exists, so its
        // result is not checked; the folder may still be missing afterwards.
        dir.mkdirs();
        return dir;
    }

    /** A sub folder of the program's temp folder, created when missing. */
    public static File checkTempFolder(String name) {
        File dir = new File(checkTempFolder(), name);
        dir.mkdirs();
        return dir;
    }

    /**
     * Creates a new, empty file in the given folder, named prefix + date/time (+ a counter where
     * needed) + suffix.
     */
    public static File createUniqueFile(String prefix, String suffix, String directory) {
        File dir = new File(directory);
        dir.mkdirs();
        // The name has one-second resolution: files made within the same second share this base
        // and get "_1", "_2" and so on before the suffix.
        String base = prefix + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
        try {
            // createNewFile creates the file only when the name is free and answers false
            // otherwise, so the loop ends only with a new file. The first try has no counter.
            for (int i = 0;; i++) {
                File f = new File(dir, base + (i == 0 ? "" : "_" + i) + suffix);
                if (f.createNewFile()) {
                    return f;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create a file in " + dir.getAbsolutePath(), e);
        }
    }

    /** The folder the program was started in. */
    public static String getCurrentDirectory() {
        return System.getProperty("user.dir");
    }

    /** Copies a file; an existing target is only replaced when overwrite is true. */
    public static void copyFile(File from, File to, boolean overwrite) throws IOException {
        // When the target exists and overwrite is false, this returns quietly without copying, so
        // the caller cannot tell that nothing was copied.
        if (to.exists() && !overwrite) {
            return;
        }
        // A bare file name has no parent folder, so there is nothing to create.
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        // REPLACE_EXISTING is needed because an existing target only gets here when overwrite is
        // true. Without it, Files.copy throws FileAlreadyExistsException.
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Copies a file into a folder, under its own name. */
    public static void copyFileToDirectory(File file, File directory, boolean overwrite) throws IOException {
        copyFile(file, new File(directory, file.getName()), overwrite);
    }

    /**
     * Copies a folder with all its content.
     * @param overwrite whether existing files in the target are replaced
     * @param preserveFileDate whether the copies keep the modification time of the originals
     */
    public static void copyDirectory(File from, File to, boolean overwrite, boolean preserveFileDate)
            throws IOException {
        File[] files = from.listFiles();
        // listFiles answers null for a plain file and for a missing or unreadable folder.
        if (files == null) {
            throw new IOException("Not a readable folder: " + from.getAbsolutePath());
        }
        to.mkdirs();
        for (File f : files) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                // Sub folders are always walked, even when they already exist in the target;
                // overwrite only decides about files.
                copyDirectory(f, target, overwrite, preserveFileDate);
            } else if (overwrite || !target.exists()) {
                Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                if (preserveFileDate) {
                    target.setLastModified(f.lastModified());
                }
            }
        }
    }

    /** Removes a file or a folder with all its content; answers whether it is gone. */
    public static boolean remove(File file) {
        // listFiles is null for a plain file, so a file goes straight to delete. A folder's
        // children go first because delete fails on a folder that is not empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                remove(c);
            }
        }
        // Also true when the file did not exist to begin with. A child that could not be removed
        // shows up as the folder's delete failing.
        return file.delete() || !file.exists();
    }

    /**
     * Writes text to a file.
     * @param overwrite whether an existing file is replaced
     * @return the file written, or null when it could not be written (the error is logged)
     */
    public static File writeTextFile(String content, String filename, boolean overwrite) {
        File f = new File(filename);
        // This is logged and answered with null, not thrown.
        if (f.exists() && !overwrite) {
            logger.error("File '" + f.getAbsolutePath() + "' exists and may not be overwritten");
            return null;
        }
        try {
            // getBytes uses the platform default charset. An existing file is truncated and
            // rewritten.
            Files.write(f.toPath(), content.getBytes());
            return f;
        } catch (IOException e) {
            logger.error("Cannot write file '" + f.getAbsolutePath() + "'", e);
            return null;
        }
    }

    /** Reads the bytes of a (text) file. */
    public static byte[] readTextFile(String filename) throws IOException {
        return Files.readAllBytes(new File(filename).toPath());
    }
}
