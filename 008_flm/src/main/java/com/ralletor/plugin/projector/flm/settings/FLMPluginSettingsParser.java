package com.ralletor.plugin.projector.flm.settings;

import com.ralletor.baseapp.settings.DynamicSettingsParser;

/**
 * Parses the settings for the 'flmplugin'.
 * 
 * @see com.ralletor.baseapp.settings.DynamicSettingsParser
 * 
 */
public class FLMPluginSettingsParser extends DynamicSettingsParser {

    private static final String TAG = "flmplugin";

    /**
     * Constructor.
     */
    public FLMPluginSettingsParser() {
        super(TAG);
        // Registers the update package base path under the 'flmplugin' tag, so that key is kept
        // when settings are saved.
        addSettingToSave("flmupdate.updpkg.basepath");
    }

    /**
     * Resets the settings to their defaults.
     */
    @Override
    public void setDefaults() {
        super.setDefaults();
    }
}
