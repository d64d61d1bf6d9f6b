package com.ralletor.ptoolset.core.util.gzip;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

/**
 * Packs a directory into a gzipped tar archive (ustar format), as the projectors' upgrade
 * scripts expect it.
 */
public final class GZipUtil {

    private static final int BLOCK = 512;

    private GZipUtil() {
    }

    /**
     * Writes all files and subdirectories of the directory, with paths relative to it, into the
     * archive file.
     */
    public static void createTarGzOfDirectory(String directory, String tarGzFile) throws IOException {
        File dir = new File(directory);
        if (!dir.isDirectory()) {
            throw new IOException("'" + directory + "' is no directory");
        }
        try (OutputStream out = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(tarGzFile)))) {
            addEntries(out, dir, "");
            out.write(new byte[2 * BLOCK]);
        }
    }

    private static void addEntries(OutputStream out, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = prefix + f.getName();
            if (f.isDirectory()) {
                writeHeader(out, name + "/", 0, '5', 0755, f.lastModified());
                addEntries(out, f, name + "/");
            } else {
                byte[] content = Files.readAllBytes(f.toPath());
                writeHeader(out, name, content.length, '0', f.canExecute() || name.endsWith(".sh") ? 0755 : 0644, f.lastModified());
                out.write(content);
                int rest = content.length % BLOCK;
                if (rest != 0) {
                    out.write(new byte[BLOCK - rest]);
                }
            }
        }
    }

    private static void writeHeader(OutputStream out, String name, long size, char type, int mode, long modified) throws IOException {
        byte[] header = new byte[BLOCK];
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        if (nameBytes.length > 100) {
            throw new IOException("Path too long for the archive: " + name);
        }
        System.arraycopy(nameBytes, 0, header, 0, nameBytes.length);
        putOctal(header, 100, 8, mode);
        putOctal(header, 108, 8, 0);
        putOctal(header, 116, 8, 0);
        putOctal(header, 124, 12, size);
        putOctal(header, 136, 12, modified / 1000);
        for (int i = 148; i < 156; i++) {
            header[i] = ' ';
        }
        header[156] = (byte) type;
        System.arraycopy("ustar\u000000".getBytes(StandardCharsets.US_ASCII), 0, header, 257, 8);
        long sum = 0;
        for (byte b : header) {
            sum += b & 0xFF;
        }
        putOctal(header, 148, 7, sum);
        out.write(header);
    }

    /** Writes the value as zero-padded octal digits ended by a 0 byte into the field. */
    private static void putOctal(byte[] header, int offset, int length, long value) {
        String s = Long.toOctalString(value);
        while (s.length() < length - 1) {
            s = "0" + s;
        }
        System.arraycopy(s.getBytes(StandardCharsets.US_ASCII), 0, header, offset, length - 1);
        header[offset + length - 1] = 0;
    }
}
