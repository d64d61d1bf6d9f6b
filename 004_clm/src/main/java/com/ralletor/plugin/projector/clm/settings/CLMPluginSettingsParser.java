package com.ralletor.plugin.projector.clm.settings;

import com.ralletor.baseapp.settings.DefaultSettingsParser;
import com.ralletor.baseapp.settings.Settings;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The {@link CLMPluginSettingsParser} is responsible for reading these settings from the xml file and storing them again in the settings
 * store.
 */
public class CLMPluginSettingsParser extends DefaultSettingsParser {

    private static final String TAG = "clmplugin";

    /** The setting that contains the path where the update packages for the projectors are stored. */
    public static final String SETTING_UPDATEPACKAGES_PATH = "updatepackage.path";

    /**
     * Only this key is written back by getSettingsXML, so adding a setting here is what makes it
     * persist across sessions.
     */
    private static final String[] SETTINGS_TO_SAVE = {SETTING_UPDATEPACKAGES_PATH};

    /**
     * Creates a new {@link CLMPluginSettingsParser} instance.
     */
    public CLMPluginSettingsParser() {
        super(TAG, SETTINGS_TO_SAVE);
    }

    @Override
    public Element getSettingsXML(final Document document) {
        return getSettingsToSaveAsXML(TAG, document);
    }

    @Override
    public void setDefaults() {
        // The default is a relative path built with the platform separator, for example
        // "projectorupdates/Barco_CLM" on Unix.
        String basepath = "projectorupdates" + File.separator + "Barco_CLM";
        Settings.getInstance().setSetting(SETTING_UPDATEPACKAGES_PATH, basepath);
    }
}
