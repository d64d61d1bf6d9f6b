/*
 * Registers this plugin's settings under one tag with the shared settings parser. It lists the
 * update-package path as the only setting to save, and writes that path's default into the global
 * Settings singleton when defaults are requested.
 */
package com.ralletor.plugin.projector.rlmw.settings;

import com.ralletor.baseapp.settings.DefaultSettingsParser;
import com.ralletor.baseapp.settings.Settings;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RLMWPluginSettingsParser extends DefaultSettingsParser{

    private static final String TAG = "rlmwplugin";
    
    public static final String SETTING_UPDATEPACKAGES_PATH = "updatepackage.path";
    
    private static final String[] SETTINGS_TO_SAVE = new String[] {SETTING_UPDATEPACKAGES_PATH};

    /**
     * Default constructor
     */
    public RLMWPluginSettingsParser() {
        super(TAG, SETTINGS_TO_SAVE);
    }
    
    public Element getSettingsXML(Document doc) {
        return super.getSettingsToSaveAsXML(TAG, doc);
    }
    
    public void setDefaults() {
        // The separator comes from File.separator, so the default relative path uses a backslash
        // on Windows and a slash elsewhere.
        String basepath = "projectorupdates" + File.separator + "Barco_RLMW";
        Settings.getInstance().setSetting(SETTING_UPDATEPACKAGES_PATH, basepath);        
    }
}
