package com.ralletor.baseapp.settings;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A settings group whose settings are named at run time with {@link #addSettingToSave(String)}.
 * Every setting found under its tag in the settings file is read back and saved again.
 */
public class DynamicSettingsParser extends DefaultSettingsParser {

    public DynamicSettingsParser(String tag) {
        // Starts with no names; they come from the file and from addSettingToSave.
        super(tag, new String[0]);
    }

    /** Adds a setting to the group, so that it is saved. */
    public void addSettingToSave(String name) {
        // Keeps each name once, so each is written once.
        if (!settingsToSave.contains(name)) {
            settingsToSave.add(name);
        }
    }

    /** The group has no defaults: its settings start without value. */
    @Override
    public void setDefaults() {
        // nothing to set: values come from the settings file or from the program while it runs
    }

    @Override
    public Element getSettingsXML(Document document) {
        return getSettingsToSaveAsXML(getTag(), document);
    }

    @Override
    protected boolean acceptSetting(String name) {
        // Every saved name is adopted, so settings from the file are written back even when this
        // run never touches them.
        addSettingToSave(name);
        return true;
    }
}
