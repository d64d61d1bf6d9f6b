/*
 * Settings parser under the "hdqplugin" tag that registers the update package base path as a
 * setting to save and keeps the inherited defaults unchanged.
 */
package com.ralletor.plugin.projector.hdq.settings;

import com.ralletor.baseapp.settings.DynamicSettingsParser;

public class HDQPluginSettingsParser extends DynamicSettingsParser {
	private static final String TAG = "hdqplugin";
	
	public HDQPluginSettingsParser() {
		super(TAG);
		addSettingToSave("flmupdate.updpkg.basepath");
	}
	
	@Override
	public void setDefaults() {
		super.setDefaults();
	}
}
