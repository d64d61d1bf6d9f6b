package com.ralletor.plugin.common.flm.updater.updatepkg;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.common.flm.updater.FileToInstall;
import com.ralletor.util.io.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * Helper for generating the content of the flat version file for the specified file. The resulting file content
 * will be uploaded to the device and used for validating the version of the installed files.
 *
 */
public class FlatVersionFile
{
    private static final Logger logger = Logger.getInstanceFor(FlatVersionFile.class);
    private File file;

    /**
     * Constructor.
     * @param filename The optional filename. If specified, the file will simply be overwritten. Otherwise, a temp
     *                 file will be created.
     */
    public FlatVersionFile(String filename)
    {
        if (filename == null)
        {
            // Create a temp file:
            File tempFolder = FileUtils.checkTempFolder("fvf");
            // The unique temp file is removed when the JVM exits.
            file = FileUtils.createUniqueFile("versions_", ".ini", tempFolder.getAbsolutePath());
            file.deleteOnExit();
        }
        else
        {
            file = new File(filename);
        }
    }

    /**
     * Create the file for the specified update files.
     * @param installedFiles The list of update files that have been or have to be installed.
     * @param packageVersion The version number of the update package (given for User-convenience).
     * @throws IOException or and Exception when updatefile version mismatch
     */
    public void generate(List<FileToInstall> installedFiles, String packageVersion) throws IOException, Exception
    {
        if (file == null)
        {
            throw new Exception("No file to write to");
        }
        if (file.exists())
        {
            file.delete();
        }

        logger.debug("*** FlatVersionFile.generate() -- START ***");

        StringBuilder sb = new StringBuilder();
        // Writes an INI section header followed by package=<version>.
        sb.append("[").append("versions").append("]\n");
        sb.append("package").append("=").append(packageVersion).append("\n");

        boolean okToAdd = false;
        for (FileToInstall file : installedFiles)
        {
            // The flag is reset for each file so the previous file's result is not carried over.
            okToAdd = false;
            AbstractBaseUpdateFile updFile = file.getUpdateFile();

            if (updFile.isInstallNever())
            {
                // The operation is only to pull the version info...
                // and ok to add always
                okToAdd = true;
            }

            // Hidden files keep the flag set above; only visible files are validated:
            if (!file.isHidden())
            {
                // For visible files this check replaces the install-never decision made above.
                if ((file.getCurrentVersion() == null) ||
                    (file.getCurrentVersion().equalsIgnoreCase("failed")))
                {
                    // normally files with flag must_exist should be installed, no processing is done if the file does not exist 
                    logger.debug("\t[" + file.getFilename() + "]: does not exist and must_exist to be included -> not included");
                    // A missing or failed current version leaves the file out instead of failing
                    // the whole file.
                    okToAdd = false;
                }
                else  if( file.hasSameVersion() || file.hasOlderVersion())
                {
                    okToAdd = true;
                    logger.debug("\t[" + file.getFilename() + "]: current="+file.getCurrentVersion() + ", newer="+file.getNewVersion()+" -> OK");
                }
                else 
                {
                    logger.error("\t[" + file.getFilename() + "]: current="+file.getCurrentVersion() + ", newer="+file.getNewVersion()+" ==> VERSION MISMATCH !!!!");
                    logger.debug("*** FlatVersionFile.generate() -- FAILED ***");

                    // A newer current version aborts generation, and nothing is written to the
                    // file.
                    throw new Exception("version mismatch for file '" + file.getFilename() +
                                        "' (current=" + file.getCurrentVersion() +
                                        ", newer=" + file.getNewVersion() + ")");
                }
            }

            if (okToAdd)
            {
                // Then: add the given file to the version file:
                sb.append(file.getFilename()).append("=").append(file.getNewVersion()).append("\n");
            }

        }

        // The writer is not closed if write throws, and it uses the platform default encoding.
        FileWriter writer = new FileWriter(file);
        writer.write(sb.toString());
        writer.close();

        logger.debug("*** FlatVersionFile.generate() -- DONE ***");
    }

    /**
     * Return the 'File' instance wrapped in this helper.
     * @return The file.
     */
    public File getFile()
    {
        return file;
    }

    /**
     * Return the filename of the flat version file.
     * @return The filename or null if undefined.
     */
    public String getFilename()
    {
        return file != null ? file.getAbsolutePath() : null;
    }
}
