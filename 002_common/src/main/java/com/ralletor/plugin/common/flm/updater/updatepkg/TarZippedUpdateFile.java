package com.ralletor.plugin.common.flm.updater.updatepkg;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * Represents a zipped file (tar.gz or zip) in an update package.<br>
 */
public class TarZippedUpdateFile extends AbstractBaseUpdateFile
{
    /**
     * The xml tag.<br>
     */
    public static final String TAG = "file";

    /** Extension for gzipped tar files. */
    private static final String UPDATEFILE_TAR_GZ_EXT = ".tar.gz";

    /** Extension for zip files. */
    private static final String UPDATEFILE_ZIP_EXT = ".zip";


    /**
     * Constructs a new zipped update file.
     * @param el  The xml root element to parse.
     * @param category  The category of the update file.
     * @throws Exception  When the xml root element is invalid.
     */
    public TarZippedUpdateFile(Element el, String category) throws Exception
    {
        super(TAG, el, category);
    }

    /**
     * Parses the update fileName. Following format should be retrieved:
     * <sequence-nr>-<modulename>-<version>[".tar.gz" | ".zip"]
     * @param name    The name of the file. May not be null.
     * @return    Returns a hashmap with 3 keys: sequence, modulename and version.
     * @throws Exception  When an invalid fileName has passed.
     */
    public static HashMap<String, String> parseFilename(String name) throws Exception
    {
        HashMap<String, String> parts = new HashMap<String, String>();
        String fullname = name;

        // Only the first two dashes split the name, so later dashes stay in the version. Example:
        // "01-module-2008-04-21.tar.gz" gives sequence "01", module "module", version
        // "2008-04-21".
        int pos = fullname.indexOf("-");
        if (pos == -1)
            throw new Exception("Invalid update fileName [" + name + "]: no sequence nr found.");
        // The parts are kept as strings; "01" is not turned into a number here, and an empty part
        // such as in "-x-1" is accepted.
        parts.put("sequence", fullname.substring(0, pos));
        fullname = fullname.substring(pos + 1);

        pos = fullname.indexOf("-");
        if (pos == -1)
            throw new Exception("Invalid update fileName [" + name + "]: no module name found.");
        parts.put("modulename", fullname.substring(0, pos));
        fullname = fullname.substring(pos + 1);

        // The extension is optional.
        pos = fullname.indexOf(UPDATEFILE_TAR_GZ_EXT);
        if (pos == -1)
            pos = fullname.indexOf(UPDATEFILE_ZIP_EXT);
        // Without a known extension the whole rest becomes the version, e.g. "3-mod-1.0.bin" gives
        // version "1.0.bin".
        if (pos == -1)
            parts.put("version", fullname);
        else
            parts.put("version", fullname.substring(0, pos));

        return parts;
    }

    /**
     * Gets the module name of the decoded file. The modulename had to be passed in the
     * filename as follows: <sequence nr>-<modulename>-<version>.<br>
     * Returns null when this was not found.
     */
    public String getModuleName()
    {
        // Parse errors are logged and turned into null, so a bad file name never stops the caller
        // here.
        try
        {
            HashMap<String, String> parts = parseFilename(getName());
            return parts.get("modulename");
        }
        catch (Exception e)
        {
            getLogger().error("Cannot get module name: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Gets the version of the decoded file. The version code had to be passed in the filename
     * how follows: <sequence nr>-<modulename>-<version>.<br>
     * Returns null when this was not found.
     */
    public String getVersion()
    {
        // The name is parsed again on every call; nothing is cached.
        try
        {
            HashMap<String, String> parts = parseFilename(getName());
            return parts.get("version");
        }
        catch (Exception e)
        {
            getLogger().error("Cannot get version: " + e.getMessage(), e);
            return null;
        }
    }


}
