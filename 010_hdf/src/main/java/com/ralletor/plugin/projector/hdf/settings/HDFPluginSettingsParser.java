package com.ralletor.plugin.projector.hdf.settings;

import com.ralletor.baseapp.settings.DynamicSettingsParser;

/**
 * Settings parser for reading and storing settings from the
 * settings manager of the HDF plugin.
 */
public class HDFPluginSettingsParser extends DynamicSettingsParser {
    /** The Constant TAG. */
    private final static String TAG = "hdfplugin";

    /**
     * Creates a new HDFPluginSettingsParser.
     */
    public HDFPluginSettingsParser() {
        super(TAG);
        // Only this key is persisted under the "hdfplugin" tag, so other settings read here are
        // not saved back.
        addSettingToSave("flmupdate.updpkg.basepath");
    }

    /**
     * Adds no defaults of its own; everything comes from the base parser.
     */
    @Override
    public void setDefaults() {
        super.setDefaults();
    }
}
