/*
 * Declares the LION plugin settings under the "lionplugin" tag with one saved key, the
 * update-package path, and writes that key to XML under the same tag. Its defaults set the path to
 * a relative folder.
 */
package com.ralletor.plugin.projector.lion.settings;

import com.ralletor.baseapp.settings.DefaultSettingsParser;
import com.ralletor.baseapp.settings.Settings;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LIONPluginSettingsParser extends DefaultSettingsParser
{
	private static final String TAG = "lionplugin";
	
	// Project settings
	public static final String SETTING_UPDATEPACKAGES_PATH = "updatepackage.path";

	/**
	 * Only keys listed here are handed to the base parser as settings to save.
	 */
	private static final String[] SETTINGS_TO_SAVE = new String[]	{SETTING_UPDATEPACKAGES_PATH};

	public LIONPluginSettingsParser()
	{
		super(TAG, SETTINGS_TO_SAVE);
	}

	@Override
	public Element getSettingsXML(Document document)
	{
		return getSettingsToSaveAsXML(TAG, document);
	}

	/**
	 * This method should set the settings to their default values
	 */
	@Override
	public void setDefaults()
	{
		// Build default base path
		String basepath = "projectorupdates" + File.separator + "Barco_LION";
		// The two folder names are joined with the platform separator, so the path is relative.
		// This overwrites any value already in the shared Settings instance.
		Settings.getInstance().setSetting(SETTING_UPDATEPACKAGES_PATH, basepath);
	}
}
