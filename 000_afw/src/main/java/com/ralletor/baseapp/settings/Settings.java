package com.ralletor.baseapp.settings;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The program's settings: named string values, kept in an XML file between runs. Groups of
 * settings are read and written by {@link DefaultSettingsParser parsers}, each under its own tag;
 * single settings can also be kept on their own ({@link #setSetting(String, String, boolean)}).
 * <p>
 * The file is {@link Framework#getSettingsFile()}.
 */
public final class Settings {

    private static final String ROOT_TAG = "settings";
    private static final String GENERAL_TAG = "general";
    private static final Logger LOG = Logger.getInstanceFor(Settings.class);

    /**
     * Created on the first getInstance(), which reads the file.
     */
    private static Settings instance;

    private final File file;
    private final Map<String, String> values = new LinkedHashMap<>();
    /** Settings kept in the file on their own, outside the groups of the parsers. */
    private final Set<String> kept = new LinkedHashSet<>();
    /**
     * Groups are written in the order their parsers were added. Of two parsers with the same tag,
     * only the first is written.
     */
    private final List<DefaultSettingsParser> parsers = new ArrayList<>();
    /** The settings file as read at start, for parsers added later. */
    private Document loaded;

    private Settings(File file) {
        this.file = file;
        // load() runs before instance is set; calling getInstance() from it would create another
        // Settings and recurse.
        load();
    }

    public static synchronized Settings getInstance() {
        if (instance == null) {
            instance = new Settings(Framework.getSettingsFile());
        }
        return instance;
    }

    /**
     * Adds a group of settings: its defaults are set (when asked), then the values saved for it
     * are read back. From now on the group is saved with the settings.
     */
    public synchronized void addParser(DefaultSettingsParser parser, boolean setDefaults) {
        // Defaults are set first, so values read from the file override them.
        parsers.add(parser);
        if (setDefaults) {
            parser.setDefaults();
        }
        // Reads from the file as loaded at start, not from what later saves wrote.
        Element e = findGroup(parser.getTag());
        if (e != null) {
            parser.parseSettings(e);
        }
    }

    public synchronized String getSetting(String name) {
        return values.get(name);
    }

    /** True for the values yes, true, on and 1. */
    public synchronized boolean getSettingAsBoolean(String name) {
        String v = values.get(name);
        if (v == null) {
            return false;
        }
        // Surrounding spaces and case are ignored: " Yes " gives true. Any other value gives
        // false.
        v = v.trim().toLowerCase();
        return v.equals("yes") || v.equals("true") || v.equals("on") || v.equals("1");
    }

    /** The value as a number; 0 when it has none or no number. */
    public synchronized int getSettingAsInt(String name) {
        String v = values.get(name);
        try {
            // "12 " gives 12. "1.5" and values beyond the int range give 0.
            return v == null ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public synchronized void setSetting(String name, String value) {
        // A null value removes the setting. A kept name stays kept but is skipped by save() while
        // it has no value.
        if (value == null) {
            values.remove(name);
        } else {
            values.put(name, value);
        }
    }

    public synchronized void setSetting(String name, int value) {
        setSetting(name, String.valueOf(value));
    }

    /** Stores yes or no. */
    public synchronized void setSettingAsYesNo(String name, boolean value) {
        setSetting(name, value ? "yes" : "no");
    }

    /**
     * Sets a setting; with {@code keep} the setting is kept in the settings file on its own, and
     * the file is written at once.
     */
    public synchronized void setSetting(String name, String value, boolean keep) {
        setSetting(name, value);
        if (keep) {
            kept.add(name);
            // Each kept change rewrites the whole file at once.
            save();
        }
    }

    /** Removes a setting, also from the file when it was kept there. */
    public synchronized void removeSetting(String name) {
        values.remove(name);
        // Only settings kept on their own are in the general group, so only they need an immediate
        // save.
        if (kept.remove(name)) {
            save();
        }
    }

    /** Writes the settings file: the settings kept on their own and the group of each parser. */
    public synchronized void save() {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement(ROOT_TAG);
            doc.appendChild(root);
            // The general group comes first and is rebuilt from kept on every save.
            Element general = doc.createElement(GENERAL_TAG);
            root.appendChild(general);
            for (String name : kept) {
                String v = values.get(name);
                if (v != null) {
                    Element s = doc.createElement(DefaultSettingsParser.SETTING_TAG);
                    s.setAttribute(DefaultSettingsParser.NAME_ATTR, name);
                    s.setAttribute(DefaultSettingsParser.VALUE_ATTR, v);
                    general.appendChild(s);
                }
            }
            Set<String> written = new LinkedHashSet<>();
            for (DefaultSettingsParser p : parsers) {
                Element e = p.getSettingsXML(doc);
                // A second parser with an already written tag is skipped, so no tag appears twice.
                if (e != null && written.add(e.getTagName())) {
                    root.appendChild(e);
                }
            }
            // groups read from the file whose parser is not loaded in this run are kept as they were
            if (loaded != null) {
                NodeList groups = loaded.getDocumentElement().getChildNodes();
                for (int i = 0; i < groups.getLength(); i++) {
                    Node n = groups.item(i);
                    // The general group is skipped because it was rebuilt above.
                    if (n instanceof Element && !GENERAL_TAG.equals(n.getNodeName())
                            && !written.contains(n.getNodeName())) {
                        root.appendChild(doc.importNode(n, true));
                    }
                }
            }
            File dir = file.getAbsoluteFile().getParentFile();
            // The folder is created on the first save when it is missing.
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IllegalStateException("cannot create folder " + dir);
            }
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // The whole file is replaced. Errors are only logged, so callers go on and the values
            // in memory stay.
            t.transform(new DOMSource(doc), new StreamResult(file));
        } catch (Exception e) {
            LOG.error("Failed to save the settings to " + file, e);
        }
    }

    private void load() {
        // Without a file, loaded stays null: parsers get their defaults only.
        if (!file.isFile()) {
            return;
        }
        try {
            loaded = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            Element general = findGroup(GENERAL_TAG);
            if (general != null) {
                // getElementsByTagName finds "setting" elements at any depth below the group, not
                // only its direct children.
                NodeList nodes = general.getElementsByTagName(DefaultSettingsParser.SETTING_TAG);
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element s = (Element) nodes.item(i);
                    String name = s.getAttribute(DefaultSettingsParser.NAME_ATTR);
                    values.put(name, s.getAttribute(DefaultSettingsParser.VALUE_ATTR));
                    // Every setting read here counts as kept, so it is written back on save.
                    kept.add(name);
                }
            }
        } catch (Exception e) {
            // An unreadable file is treated as absent; the next save writes a file without what it
            // held.
            loaded = null;
            LOG.error("Failed to read the settings from " + file, e);
        }
    }

    private Element findGroup(String tag) {
        if (loaded == null) {
            return null;
        }
        NodeList nodes = loaded.getDocumentElement().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            // The first group with the tag is used.
            if (n instanceof Element && tag.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }
}
