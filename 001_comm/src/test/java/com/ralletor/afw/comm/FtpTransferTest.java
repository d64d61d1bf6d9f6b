package com.ralletor.afw.comm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ralletor.afw.comm.ftp.FTPClientConnector;
import com.ralletor.afw.comm.ftp.FileTransferListener;
import com.ralletor.stubs.projector.ProjectorSimulator;

/** File transfer with the device, against the projector stand-in's FTP service. */
class FtpTransferTest {

    @TempDir
    Path dir;

    @Test
    void fileUploadedToTheDeviceIsDownloadedBackWithProgress() throws Exception {
        Path device = Files.createDirectory(dir.resolve("device"));
        Files.createDirectory(device.resolve("upload"));
        int port;
        // A free port is picked by binding port 0 and closing it again.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The simulator's FTP root is the device directory, so "/upload" is device/upload.
        ProjectorSimulator.main(new String[] {"--model", "test", "--version", "1.0", "--ftp", "" + port,
                "--ftp-root", device.toString()});

        // The bytes vary with the index, so a shifted, reordered or truncated copy fails the array
        // comparison.
        byte[] content = new byte[300_000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        File local = dir.resolve("firmware.bin").toFile();
        Files.write(local.toPath(), content);

        FTPClientConnector ftp = new FTPClientConnector(false);
        ftp.connect("127.0.0.1", port, "user", "pw");
        List<String> events = new ArrayList<>();
        // With the trailing slash the remote name becomes "/upload/firmware.bin", as the first
        // event shows.
        ftp.uploadFile(local, "/upload/", true, new FileTransferListener() {
            public void fileTransferStarted(String name, long length) {
                events.add("start " + name + " " + length);
            }

            public void fileTransferProgress(String name, long done, long length) {
                events.add("progress");
            }

            public void fileTransferDone(String name, Exception error) {
                events.add("done " + error);
            }
        });
        assertEquals("start /upload/firmware.bin 300000", events.get(0));
        assertEquals("done null", events.get(events.size() - 1));
        // At most 100 progress events plus start and done makes 102; more than 20 shows progress
        // was reported during the transfer.
        assertTrue(events.size() > 20 && events.size() <= 102, "progress at most once per percent");
        assertArrayEquals(content, Files.readAllBytes(device.resolve("upload/firmware.bin")));

        assertTrue(ftp.cwd("/upload"));
        assertTrue(ftp.checkFileExists("firmware.bin"));
        assertFalse(ftp.checkFileExists("other.bin"));
        File back = dir.resolve("back.bin").toFile();
        ftp.downloadBinaryFile("firmware.bin", back);
        assertArrayEquals(content, Files.readAllBytes(back.toPath()));
        // A missing remote file fails rather than leaving an empty download.
        assertThrows(ConnectionException.class, () -> ftp.downloadBinaryFile("missing.bin", back));
        ftp.disconnect();
        assertFalse(ftp.isConnected());
    }
}
