/*
 * Settings parser under the tag "hdxplugin" that marks the update package base path setting for
 * saving and keeps the parent's defaults.
 */
package com.ralletor.plugin.projector.hdx.settings;

import com.ralletor.baseapp.settings.DynamicSettingsParser;

public class HDXPluginSettingsParser extends DynamicSettingsParser {

	private static final String TAG = "hdxplugin";
	
	public HDXPluginSettingsParser() {
        super(TAG);
        addSettingToSave("flmupdate.updpkg.basepath");
    }

	@Override
	public void setDefaults() {
		super.setDefaults();
	}

}
