package com.ralletor.plugin.projector.rlsw.settings;

import com.ralletor.baseapp.settings.DefaultSettingsParser;
import com.ralletor.baseapp.settings.Settings;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Settings of the RLSW plug-in: the folder of its update packages. */
public class RLSWPluginSettingsParser extends DefaultSettingsParser {

    /**
     * Name of the XML element these settings are saved under.
     */
    private static final String TAG = "rlswplugin";

    public static final String SETTING_UPDATEPACKAGES_PATH = "updatepackage.path";

    public RLSWPluginSettingsParser() {
        // The one setting key this parser loads and saves.
        super(TAG, new String[] { SETTING_UPDATEPACKAGES_PATH });
    }

    @Override
    public Element getSettingsXML(Document doc) {
        return getSettingsToSaveAsXML(TAG, doc);
    }

    /** The update packages are looked for in "projectorupdates/Barco_RLSW" of the working folder. */
    @Override
    public void setDefaults() {
        // A relative path; File.separator gives the separator of the running platform.
        Settings.getInstance().setSetting(SETTING_UPDATEPACKAGES_PATH, "projectorupdates" + File.separator + "Barco_RLSW");
    }
}
