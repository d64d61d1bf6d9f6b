/*
 * Registers this plugin's settings with the shared parser under the tag "rhinoplugin", saves only
 * the update package path, and supplies that path's default.
 */
package com.ralletor.plugin.projector.leopard.settings;

import com.ralletor.baseapp.settings.DefaultSettingsParser;
import com.ralletor.baseapp.settings.Settings;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds the settings for the Rhino plugin
 */
public class LeopardPluginSettingsParser extends DefaultSettingsParser {
	private static final String TAG = "rhinoplugin";

	/**
	 * The setting name for the update package path
	 */
	public static final String SETTING_UPDATEPACKAGES_PATH = "updatepackage.path";

	// @formatter:off
	private static final String[] SETTINGS_TO_SAVE = {
		SETTING_UPDATEPACKAGES_PATH,
	};
	// @formatter:on

	/**
	 * Constructor
	 */
	public LeopardPluginSettingsParser() {
		super(TAG, SETTINGS_TO_SAVE);
	}

	@Override
	public Element getSettingsXML(Document doc) {
		// Reuses TAG, the same tag given to the superclass constructor.
		return getSettingsToSaveAsXML(TAG, doc);
	}

	@Override
	public void setDefaults() {
		// The default is a relative path of two segments joined by the platform separator, for
		// example projectorupdates/Barco_RHINO where the separator is "/".
		String basepath = "projectorupdates" + File.separator + "Barco_RHINO"; //$NON-NLS-1$ $NON-NLS-2$
		// The default is written into the global Settings instance, not kept in this parser.
		Settings.getInstance().setSetting(SETTING_UPDATEPACKAGES_PATH, basepath);
	}
}
