package com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.comm.ftp.VanillaFTPDownloader;
import com.ralletor.afw.comm.ftp.VanillaFTPDownloaderException;
import com.ralletor.util.io.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Contents of the slots.txt file on the device, which assigns warp files to the warp slots.
 */
public class WarpingSlotsFile {

    /** content of the slot file */
    private String fileContents;

    private int slotCnt;

    public WarpingSlotsFile(int slotCnt) {
        this.slotCnt = slotCnt;
        createEmpty();
    }

    /**
     * Load the slots file contents from the device specified by the ipAddress
     * 
     * @param ipAddress the address of the device
     * @throws VanillaFTPDownloaderException
     */
    public void loadFromDevice(String ipAddress) throws VanillaFTPDownloaderException {
        VanillaFTPDownloader vanillaFTP = null;
        try {
            // Get slots.txt from projector
            vanillaFTP = new VanillaFTPDownloader(ipAddress, "warp",
                                                  "FTP_PASSWORD_PLACEHOLDER");
            vanillaFTP.changeWorkingDirectory("/home/warp");
            fileContents = vanillaFTP.getFileContent("/home/warp", "slots.txt");
        } finally {
            // The connection is closed in finally even when reading or uploading fails.
            if (vanillaFTP != null) {
                vanillaFTP.disconnect();
            }
        }
    }

    /**
     * Save the slots file contents to the device specified by the ipAddress.
     * 
     * @param ipAddress the address of the device
     * @throws Exception
     */
    public void saveToDevice(String ipAddress) throws Exception {
        // Create temporary slots.txt file
        File tempFile = FileUtils.createUniqueFile("warpslot", ".txt", FileUtils.checkTempFolder().getAbsolutePath());
        PrintWriter printWriter = null;
        try {
            printWriter = new PrintWriter(new BufferedWriter(new FileWriter(tempFile)));
            printWriter.print(fileContents);
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }

        // Upload temporary file to projector
        VanillaFTPDownloader vanillaFTP = null;
        try {
            vanillaFTP = new VanillaFTPDownloader(ipAddress, "warp",
                                                  "FTP_PASSWORD_PLACEHOLDER");
            vanillaFTP.changeWorkingDirectory("/home/warp");
            vanillaFTP.uploadFile(tempFile, "slots.txt");
        } finally {
            if (vanillaFTP != null) {
                vanillaFTP.disconnect();
            }
        }
        // Delete temporary file
        tempFile.delete();
    }

    /**
     * Replace the slot file entry 'warpXX.txt:YY' with the given filename where XX is the given slot index and YY is the
     * filename.
     * 
     * @param index the slot index
     * @param filename the filename to assign, or null to clear the slot
     */
    public void updateSlotEntry(int index, String filename) {
        // Ensure file contents are not empty
        if (fileContents == null) {
            createEmpty();
        }

        /*
         * Match 'warpXX.txt:YY' with : --> 'warp'+index+'\.txt:'+'YY'
         */
        String oldStr = "warp" + index + "\\.txt:[a-zA-Z_0-9\\.]*";
        String newStr = "warp" + index + "\\.txt:";
        if (filename != null) {
            newStr += filename;
        }

        /*
         * Replace the only first instance of the 'old' string with the 'new' string
         */
        fileContents = fileContents.replaceFirst(oldStr, newStr);
    }

    public String[] getAssignments() {
        String assignments[] = null;
        if (fileContents == null) {
            // Null contents give one empty element, the same shape as split gives for contents
            // with no entries.
            assignments = new String[1];
            assignments[0] = "";
        } else {
            // Splitting on the entry prefix leaves an empty first element, so slot n is at index n
            // and each name keeps its trailing newline. For "warp1.txt:a\nwarp2.txt:\n" this gives
            // ["", "a\n", "\n"].
            assignments = fileContents.split("warp[0-9]+\\.txt:");
        }
        return assignments;
    }

    /**
     * Create empty slots.txt contents based on the slotCnt 
     */
    private void createEmpty(){
        StringBuffer stringBuffer = new StringBuffer();
        // Slots are numbered from 1, each line ends in a newline: a slotCnt of 2 gives
        // "warp1.txt:\nwarp2.txt:\n". A slotCnt of zero or less gives an empty string.
        for(int i=1;i<=slotCnt;i++){
            stringBuffer.append(createFileEntryForSlot(i));
        }
        fileContents = stringBuffer.toString();
    }
    
    /**
     * Create a file entry for the given slot id
     * @param i the slot id
     * @return the empty file entry for the slot
     */
    protected String createFileEntryForSlot(int i){
        /*
         * Create file entry for the slot id 'i'
         */
        StringBuffer sb = new StringBuffer();
        sb.append("warp");
        sb.append(i);
        sb.append(".txt:\n");
        return sb.toString();
    }
    
    /**
     * @return the fileContents
     */
    public String getFileContent() {
        return fileContents;
    }

    /**
     * @param fileContents the fileContents to set
     */
    public void setFileContent(String fileContents) {
        this.fileContents = fileContents;
    }

}
