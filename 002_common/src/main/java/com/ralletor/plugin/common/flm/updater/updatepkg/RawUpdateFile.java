package com.ralletor.plugin.common.flm.updater.updatepkg;

import org.w3c.dom.Element;

/**
 * Represents a raw file in an update package.<br>
 */
public class RawUpdateFile extends AbstractBaseUpdateFile
{
    /**
     * The xml tag.<br>
     */
    public static final String TAG = "rawfile";


    /**
     * Constructs a new raw update file.
     * @param el  The xml root element to parse.
     * @param category  The category of the update file.
     * @throws Exception  When the xml root element is invalid.
     */
    public RawUpdateFile(Element el, String category) throws Exception
    {
        super(TAG, el, category);
    }

    /**
     * Gets the module name of the file, which is the file name itself.
     */
    public String getModuleName()
    {
        // A raw file carries no sequence/module/version pattern, so its whole name serves as the
        // module name.
        return getName();
    }

    /**
     * A raw file has no version; always returns null.
     */
    public String getVersion()
    {
        // Callers must accept null here, unlike a zipped file whose version is parsed from its
        // name.
        return null;
    }
}
