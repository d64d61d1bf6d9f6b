/*
 * Registers the RLM plugin settings under the "rlmplugin" tag, with "updatepackage.path" as the
 * only setting to save. It overrides XML export to return null and leaves setDefaults empty.
 */
package com.ralletor.plugin.projector.rlm.settings;

import com.ralletor.baseapp.settings.DefaultSettingsParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RLMPluginSettingsParser extends DefaultSettingsParser
{
    private static final String TAG = "rlmplugin";

    public static final String SETTING_UPDATEPACKAGES_PATH = "updatepackage.path";

    private static final String[] SETTINGS_TO_SAVE =
    {
        SETTING_UPDATEPACKAGES_PATH
    };

    public RLMPluginSettingsParser()
    {
        super(TAG, SETTINGS_TO_SAVE);
    }

    @Override
    public Element getSettingsXML(Document document)
    {        
        return null;
    }

    @Override
    public void setDefaults()
    {

    }

}
