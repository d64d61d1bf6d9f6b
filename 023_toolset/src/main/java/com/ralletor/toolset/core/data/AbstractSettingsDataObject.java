package com.ralletor.toolset.core.data;

import com.ralletor.toolset.core.apply.ApplyException;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data object holding settings: values stored as text under an id, set locally with setSetting and
 * sent to the device with applySetting. Settings are saved as <code>setting</code> elements.
 */
public abstract class AbstractSettingsDataObject extends AttributeParsingDataObject {

    private static final long serialVersionUID = 1L;

    public static final String TAG_SETTING = "setting";
    public static final String ATTR_SETTING_ID = "id";
    public static final String ATTR_SETTING_VALUE = "value";

    /**
     * Synchronized for single calls; the insertion order is the order settings are saved in.
     * Iteration must hold the map's lock, as getAllSettings does.
     */
    private Map<String, String> settings = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    private boolean forceApply;

    protected AbstractSettingsDataObject(String label) {
        super(label);
    }

    /**
     * @return true when this data object may hold a setting with the id: by default any non-empty id
     */
    public boolean isSettingAllowed(String id) {
        return id != null && id.length() > 0;
    }

    /**
     * Reads the extra parameters of a setting from its saved element; called after the value
     * was loaded. By default a setting has none.
     */
    protected void parseSetting(String id, Element settingElement) {
    }

    /**
     * Adds the extra parameters of a setting to its element when it is saved. By default a setting
     * has none.
     * 
     * @return the value to save, or null to save the stored value
     */
    protected String setSettingParameters(String id, Element settingElement) {
        return null;
    }

    // ------------------------------------------------------------------ get

    /**
     * @return the value of the setting, or null when it is not set
     */
    public String getSetting(String id) {
        return settings.get(id);
    }

    /**
     * @return the setting as a number; 0 when it is not set or not a number
     */
    public Integer getSettingAsInt(String id) {
        return Integer.valueOf(toInt(getSetting(id)));
    }

    /**
     * @return true when the setting holds "true", "yes", "on" or "1"
     */
    public boolean getSettingAsBoolean(String id) {
        return toBoolean(getSetting(id));
    }

    /**
     * @return a copy of all settings
     */
    public Map<String, String> getAllSettings() {
        synchronized (settings) {
            return new LinkedHashMap<String, String>(settings);
        }
    }

    // ------------------------------------------------------------------ set

    public void setSetting(String id, String value) {
        setSetting(id, value, true);
    }

    /**
     * Stores a setting; an id that {@link #isSettingAllowed(String)} refuses is not stored.
     * 
     * @param notifyListeners whether the change listeners are told of a changed value
     */
    public void setSetting(String id, String value, boolean notifyListeners) {
        if (!isSettingAllowed(id)) {
            getLogger().warning("Setting '" + id + "' is not allowed for '" + getLabel() + "'");
            return;
        }
        // Checked before put because put returns null both for a missing id and for an id stored
        // with null. Storing null under a new id must still count as a change.
        boolean known = settings.containsKey(id);
        String old = settings.put(id, value);
        // Old "5" with new "5" is no change; a missing id with new null is a change; old null with
        // new "" is a change.
        boolean changed = !known || (old == null ? value != null : !old.equals(value));
        if (changed && notifyListeners) {
            fireAttributeChanged(id, value);
        }
    }

    public void setSetting(String id, int value) {
        setSetting(id, String.valueOf(value));
    }

    /** Stores the flag as "1" or "0", the form in which the families read their on/off settings. */
    public void setSetting(String id, boolean value) {
        setSetting(id, value ? "1" : "0");
    }

    // ------------------------------------------------------------------ apply

    public void applySetting(String id, String value) throws ApplyException {
        applySetting(id, value, true);
    }

    /**
     * Stores a setting and sends it to the device, the id being the apply level. A value equal to
     * the stored one is not sent unless apply is forced.
     * 
     * @param undoable whether the previous value is put back when sending fails
     */
    public void applySetting(String id, String value, boolean undoable) throws ApplyException {
        // Read before storing so a failed send can put back exactly what was there, including "no
        // entry".
        boolean known = settings.containsKey(id);
        String old = settings.get(id);
        // With force off, a known id holding an equal value (null equals null) returns at once:
        // nothing is stored, no listener is told and nothing is sent.
        if (!forceApply && known && (old == null ? value == null : old.equals(value))) {
            return;
        }
        // Stored before sending, since the applicator is handed this object and reads its values
        // from it.
        setSetting(id, value);
        try {
            applyToDevice(id);
        } catch (ApplyException e) {
            if (undoable) {
                restoreSetting(id, known, old);
            }
            // The failure reaches the caller whether or not the old value was put back.
            throw e;
        }
    }

    public void applySetting(String id, int value) throws ApplyException {
        applySetting(id, String.valueOf(value));
    }

    /** Sends the flag as "1" or "0", as {@link #setSetting(String, boolean)} stores it. */
    public void applySetting(String id, boolean value) throws ApplyException {
        applySetting(id, value ? "1" : "0");
    }

    /**
     * @param force true to send applied settings to the device even when their value is unchanged
     */
    public void setForceApply(boolean force) {
        this.forceApply = force;
    }

    private void restoreSetting(String id, boolean known, String old) {
        if (known) {
            setSetting(id, old);
        } else {
            // Removed directly because setSetting(id, null) would keep the id as a known entry.
            settings.remove(id);
            fireAttributeChanged(id, null);
        }
    }

    // ------------------------------------------------------------------ XML

    @Override
    protected void writeState(Document doc, Element el) {
        super.writeState(doc, el);
        // Works on a copy, so no lock is held while subclasses run setSettingParameters.
        for (Map.Entry<String, String> e : getAllSettings().entrySet()) {
            Element s = doc.createElement(TAG_SETTING);
            s.setAttribute(ATTR_SETTING_ID, e.getKey());
            String value = setSettingParameters(e.getKey(), s);
            if (value == null) {
                value = e.getValue();
            }
            // A null value gets no value attribute. readState turns a missing attribute back into
            // null, so null survives a save and reload.
            if (value != null) {
                s.setAttribute(ATTR_SETTING_VALUE, value);
            }
            el.appendChild(s);
        }
    }

    @Override
    protected boolean isStateElement(Element el) {
        return TAG_SETTING.equals(el.getTagName()) || super.isStateElement(el);
    }

    @Override
    protected void readState(Element el) {
        super.readState(el);
        for (org.w3c.dom.Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && TAG_SETTING.equals(((Element) n).getTagName())) {
                Element s = (Element) n;
                String id = s.getAttribute(ATTR_SETTING_ID);
                if (isSettingAllowed(id)) {
                    // DOM getAttribute returns "" for a missing attribute, so hasAttribute keeps
                    // null apart from an empty value.
                    setSetting(id, s.hasAttribute(ATTR_SETTING_VALUE) ? s.getAttribute(ATTR_SETTING_VALUE) : null);
                    // Runs after the value is stored, so a subclass can read the value while it
                    // parses the extra parameters.
                    parseSetting(id, s);
                }
            }
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        AbstractSettingsDataObject copy = (AbstractSettingsDataObject) super.clone();
        // super.clone would share the map with the original, so the copy gets its own.
        copy.settings = Collections.synchronizedMap(new LinkedHashMap<String, String>(getAllSettings()));
        return copy;
    }
}
