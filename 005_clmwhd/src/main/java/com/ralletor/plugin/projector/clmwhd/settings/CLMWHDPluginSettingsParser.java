/*
 * Registers the plugin's settings under its own XML tag, marks only the update package path for
 * saving, and supplies a default value for that path. getSettingsXML writes the saved settings
 * under the same tag that was given to the superclass.
 */
package com.ralletor.plugin.projector.clmwhd.settings;

import com.ralletor.baseapp.settings.DefaultSettingsParser;
import com.ralletor.baseapp.settings.Settings;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CLMWHDPluginSettingsParser extends DefaultSettingsParser
{
	private static final String TAG = "clmwhdplugin"; 
	public static final String SETTING_UPDATEPACKAGES_PATH = "updatepackage.path";
	
	private static final String[] SETTINGS_TO_SAVE = {SETTING_UPDATEPACKAGES_PATH};
	
	public CLMWHDPluginSettingsParser()
	{
		super(TAG, SETTINGS_TO_SAVE);
	}
	
	@Override
	public Element getSettingsXML(Document document) 
	{
		return getSettingsToSaveAsXML(TAG, document);
	}
	
	@Override
	public void setDefaults()
	{
		// Relative path whose two parts are joined with the platform file separator.
		String basepath = "projectorupdates" + File.separator + "Barco_CLM";
		Settings.getInstance().setSetting(SETTING_UPDATEPACKAGES_PATH, basepath);
	}
}
