package com.ralletor.plugin.projector.slm.settings;

import com.ralletor.baseapp.settings.DefaultSettingsParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Settings for the SLM plugin are saved
 */
public class SLMPluginSettingsParser extends DefaultSettingsParser
{
	/**
	 * The XML tag in which the data is stored in the settings file
	 */
	private static final String TAG = "slmplugin";
	
	/**
	 * Setting for the base directory 'updates' 
	 */
	public static final String SETTING_UPDATEPACKAGES_PATH = 
		"updatepackage.path" ;

	/**
	 * The settings to save are:
	 *  - Link with the folder from which can be updated
	 */
	private static final String[] SETTINGS_TO_SAVE = {
		SETTING_UPDATEPACKAGES_PATH
	};
	
	/**
	 * Create new SLM plugin settings parser
	 */
	public SLMPluginSettingsParser() 
	{
		// The base parser is told to persist only the update package path, under the "slmplugin"
		// tag.
		super(TAG, SETTINGS_TO_SAVE);
	}


	@Override
	public Element getSettingsXML(Document document) 
	{
		// Returns null, so this parser contributes no XML element of its own.
		return null;
	}

	@Override
	public void setDefaults()
	{
	}
}
