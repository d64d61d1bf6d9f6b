package com.ralletor.plugin.projector.kangaroo.settings;

import com.ralletor.baseapp.settings.DefaultSettingsParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Parser for Kangaroo plugin settings.
 *
 */
public class KangarooPluginSettingsParser extends DefaultSettingsParser
{
	/** The XML tag used to store this data */
	private static final String	TAG = "kangarooplugin";

	/** The update package used for this plugin. */
    public static final String	SETTING_UPDATEPACKAGES_PATH			= "updatepackage.path";

	/**
	 * Only the update package path is saved to the settings XML.
	 */
	private static final String[] SETTINGS_TO_SAVE =
						new String[] {
							SETTING_UPDATEPACKAGES_PATH
					};	
	
	/**
	 * Constructor
	 */
	public KangarooPluginSettingsParser() {
		// TAG "kangarooplugin" names the XML element under which these settings are stored.
		super(TAG, SETTINGS_TO_SAVE);
	}

	@Override
	public Element getSettingsXML(Document doc) {
		return getSettingsToSaveAsXML(TAG, doc);
	}

	@Override
	public void setDefaults() {
	}

}
