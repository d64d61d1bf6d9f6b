/*
 * Settings parser for the plugin's "elephantplugin" section, which holds one key, the update
 * package path. The constructor registers that key for saving. getSettingsXML writes the keys to
 * be saved under the tag. setDefaults sets the path to a relative folder built with the platform
 * file separator.
 */
package com.ralletor.plugin.projector.elephant.settings;

import com.ralletor.baseapp.settings.DefaultSettingsParser;
import com.ralletor.baseapp.settings.Settings;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ElephantPluginSettingsParser extends DefaultSettingsParser {
	
	private static final String TAG = "elephantplugin"; 
	
	public static final String SETTING_UPDATEPACKAGES_PATH = "updatepackage.path";
		
	private static final String[] SETTINGS_TO_SAVE = new String[] {
		SETTING_UPDATEPACKAGES_PATH,		
	};
	
	public ElephantPluginSettingsParser() {
		super(TAG, SETTINGS_TO_SAVE);		
	}	
	
	    
    public Element getSettingsXML(Document document) {
    	Element elem = getSettingsToSaveAsXML(TAG, document);
        return elem;
    }	
	
	public void setDefaults() {
		String basepath = "projectorupdates" + File.separator + "Barco_Elephant";
		Settings.getInstance().setSetting(SETTING_UPDATEPACKAGES_PATH, basepath);
	}
}
