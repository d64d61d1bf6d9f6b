/*
 * Settings parser for the plugin under the rhinoplugin tag; the only saved setting is the update
 * package path, listed in SETTINGS_TO_SAVE for the base class to write to XML, and setDefaults
 * gives it a starting value.
 */
package com.ralletor.plugin.projector.rhino.settings;

import com.ralletor.baseapp.settings.DefaultSettingsParser;
import com.ralletor.baseapp.settings.Settings;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RHINOPluginSettingsParser extends DefaultSettingsParser
{
	private static final String TAG = "rhinoplugin";
	
	public static final String SETTING_UPDATEPACKAGES_PATH = "updatepackage.path";
	
	private static final String[] SETTINGS_TO_SAVE =
	{
	 SETTING_UPDATEPACKAGES_PATH
	};
	
	public RHINOPluginSettingsParser()
	{
	   super(TAG, SETTINGS_TO_SAVE);
	}
	
	/* (non-Javadoc)
	 * @see com.ralletor.baseapp.settings.DefaultSettingsParser#getSettingsXML(org.w3c.dom.Document)
	 */
	public Element getSettingsXML(Document document)
	{
		return getSettingsToSaveAsXML(TAG, document);
	}
		
	/* (non-Javadoc)
	 * @see com.ralletor.baseapp.settings.DefaultSettingsParser#setDefaults()
	 */
	public void setDefaults()
	{
		// The default is a relative path, a projectorupdates folder with a fixed subfolder, joined
		// with the platform file separator so it works on Windows and Unix.
		String basepath =   "projectorupdates" + 
			                  File.separator + 
			                  "Barco_RHINO";
		
		Settings.getInstance().setSetting(SETTING_UPDATEPACKAGES_PATH, basepath);
	}
}
