package com.ralletor.plugin.projector.fseries.settings;

import com.ralletor.baseapp.settings.DefaultSettingsParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Parser for the FSeries plugin settings. The plugin keeps no settings of its own, so the group
 * is saved empty under its tag.
 */
public class FSeriesPluginSettingsParser extends DefaultSettingsParser {

    /** The XML tag used to store this data */
    private static final String TAG = "fseriesplugin";

    public FSeriesPluginSettingsParser() {
        // There are no setting keys, so the saved group is an empty element under the tag.
        super(TAG, new String[0]);
    }

    @Override
    public Element getSettingsXML(Document doc) {
        return getSettingsToSaveAsXML(TAG, doc);
    }

    @Override
    public void setDefaults() {
    }
}
