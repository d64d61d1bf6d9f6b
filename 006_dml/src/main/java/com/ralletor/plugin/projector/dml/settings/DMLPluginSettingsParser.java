/*
 * Settings parser under the dmlplugin tag that writes only the update package path to XML. Its
 * defaults point that path at a relative folder inside projectorupdates.
 */
package com.ralletor.plugin.projector.dml.settings;

import com.ralletor.baseapp.settings.DefaultSettingsParser;
import com.ralletor.baseapp.settings.Settings;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DMLPluginSettingsParser
			extends DefaultSettingsParser
{
	private static final String TAG = "dmlplugin";
	public static final String SETTING_UPDATEPACKAGES_PATH = "updatepackage.path";

	private static final String[] SETTINGS_TO_SAVE = {
		SETTING_UPDATEPACKAGES_PATH
	};

	public DMLPluginSettingsParser() {
		super(TAG, SETTINGS_TO_SAVE);
	}

	@Override
	public Element getSettingsXML(Document document) {
        return getSettingsToSaveAsXML(TAG, document);
	}

	public void setDefaults() {
		// File.separator makes the path use the host's separator: a backslash on Windows and a
		// slash elsewhere.
		String basepath = "projectorupdates" + File.separator + "Barco_DML";
		Settings.getInstance().setSetting(SETTING_UPDATEPACKAGES_PATH, basepath);
	}
}
