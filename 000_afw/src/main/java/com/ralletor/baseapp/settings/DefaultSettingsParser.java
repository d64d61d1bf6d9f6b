package com.ralletor.baseapp.settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads and writes one group of settings, kept in the settings file under its own XML tag as
 * {@code <tag><setting name=".." value=".."/>...</tag>}. Only the settings it names are read back
 * and saved.
 */
public abstract class DefaultSettingsParser {

    /**
     * These names are also used for the general group in Settings. Renaming them means entries in
     * existing files are no longer read.
     */
    protected static final String SETTING_TAG = "setting";
    protected static final String NAME_ATTR = "name";
    protected static final String VALUE_ATTR = "value";

    private final String tag;

    /** The names of the settings this parser reads and saves. */
    protected final List<String> settingsToSave = new ArrayList<>();

    public DefaultSettingsParser(String tag, String[] settingsToSave) {
        this.tag = tag;
        // Names are matched exactly, including case.
        this.settingsToSave.addAll(Arrays.asList(settingsToSave));
    }

    /** The XML tag of the group. */
    public String getTag() {
        return tag;
    }

    /** Puts the default values of the group into the settings. */
    public abstract void setDefaults();

    /** The element to save for this group, or null to save nothing. */
    public abstract Element getSettingsXML(Document document);

    /** An element of the given tag holding those of the settings to save that have a value. */
    protected Element getSettingsToSaveAsXML(String elementTag, Document document) {
        // Pass getTag() here: groups are read back by that tag, so any other element name is saved
        // but never read again.
        Element elem = document.createElement(elementTag);
        Settings settings = Settings.getInstance();
        for (String name : settingsToSave) {
            String value = settings.getSetting(name);
            // A setting without a value is left out, so removing it drops it from the next save.
            if (value != null) {
                Element s = document.createElement(SETTING_TAG);
                s.setAttribute(NAME_ATTR, name);
                s.setAttribute(VALUE_ATTR, value);
                elem.appendChild(s);
            }
        }
        return elem;
    }

    /** Reads the saved settings of the group from its element into the settings. */
    public void parseSettings(Element element) {
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            // Only direct child elements named "setting" count; text and other elements are
            // skipped.
            if (n instanceof Element && SETTING_TAG.equals(n.getNodeName())) {
                Element s = (Element) n;
                String name = s.getAttribute(NAME_ATTR);
                // When a name appears twice, the later entry wins.
                if (acceptSetting(name)) {
                    Settings.getInstance().setSetting(name, s.getAttribute(VALUE_ATTR));
                }
            }
        }
    }

    /** Whether a saved setting of the given name is read back. */
    protected boolean acceptSetting(String name) {
        return settingsToSave.contains(name);
    }
}
