package com.ralletor.toolset.core.data;

import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Data object with named attributes (its name among them), saved as the attributes of its XML
 * element. Listeners are told of every change.
 */
public abstract class AttributeParsingDataObject extends AbstractDataObject {

    private static final long serialVersionUID = 1L;

    public static final String ATTR_NAME = "name";

    /**
     * Synchronized for single calls, in insertion order, which is also the order attributes are
     * written. Iteration must lock the map.
     */
    private Map<String, String> attributes = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    /**
     * Transient, so null after deserialization; getListeners makes a new list. Copy-on-write lets
     * a listener add or remove listeners while an event is being fired.
     */
    private transient List<AttributeChangeListener> listeners = new CopyOnWriteArrayList<AttributeChangeListener>();

    protected AttributeParsingDataObject(String label) {
        super(label);
    }

    // ------------------------------------------------------------------ name

    public String getName() {
        return getAttributeValue(ATTR_NAME);
    }

    public void setName(String name) {
        putAttribute(ATTR_NAME, name);
    }

    // ------------------------------------------------------------------ attributes

    /**
     * @return the value of the attribute, or null when it is not set
     */
    public String getAttributeValue(String name) {
        return attributes.get(name);
    }

    /**
     * @return the attribute as a number; 0 when it is not set or not a number
     */
    public int getAttributeValueAsInt(String name) {
        return toInt(getAttributeValue(name));
    }

    /**
     * @return true when the attribute holds "yes", "true", "on" or "1"
     */
    public boolean getAttributeValueAsBoolean(String name) {
        return toBoolean(getAttributeValue(name));
    }

    /**
     * Sets an attribute after {@link #validateAttribute(String, String)} accepted it.
     */
    public void setAttributeValue(String name, String value) throws ValidationException {
        // Validated first, so a refused value leaves the stored attributes and the listeners
        // untouched.
        validateAttribute(name, value);
        putAttribute(name, value);
    }

    public void setAttributeValue(String name, int value) throws ValidationException {
        setAttributeValue(name, String.valueOf(value));
    }

    /**
     * Stores the flag as "yes" or "no"; a refused value is logged.
     */
    public void setAttributeValueAsYesNo(String name, boolean value) {
        try {
            setAttributeValue(name, value ? "yes" : "no");
        } catch (ValidationException e) {
            getLogger().error("Attribute '" + name + "' refused: " + e.getMessage());
        }
    }

    /**
     * Sets an attribute and applies it to the device; the attribute name is the apply level.
     */
    public void applyAttributeValue(String name, String value) throws ValidationException, ApplyException {
        setAttributeValue(name, value);
        applyToDevice(name);
    }

    /**
     * @return a copy of all attributes
     */
    public Map<String, String> getAttributesMap() {
        synchronized (attributes) {
            return new LinkedHashMap<String, String>(attributes);
        }
    }

    /**
     * Checks an attribute before it is set.
     * 
     * @throws ValidationException when the value is refused
     */
    protected void validateAttribute(String name, String value) throws ValidationException {
        // The class and uid names are written and read by the base class; readState skips them as
        // well.
        if (name == null || name.length() == 0 || ATTR_CLASS.equals(name) || ATTR_UID.equals(name)) {
            throw new ValidationException("Invalid attribute name '" + name + "'");
        }
    }

    /**
     * Stores an attribute without validation and tells the listeners when it changed.
     */
    protected void putAttribute(String name, String value) {
        String old = attributes.put(name, value);
        // Unlike settings, storing null under a new name fires nothing, because old and new are
        // both null.
        if (old == null ? value != null : !old.equals(value)) {
            fireAttributeChanged(name, value);
        }
    }

    // ------------------------------------------------------------------ listeners

    public void addChangeListener(AttributeChangeListener listener) {
        // The contains check keeps a listener from being registered, and so told, twice.
        if (listener != null && !getListeners().contains(listener)) {
            getListeners().add(listener);
        }
    }

    public void removeChangeListener(AttributeChangeListener listener) {
        getListeners().remove(listener);
    }

    protected void fireAttributeChanged(String attrib, String value) {
        for (AttributeChangeListener l : getListeners()) {
            try {
                // A listener that throws is logged and skipped. The value is already stored and
                // the other listeners are still told.
                l.attributeChanged(this, attrib, value);
            } catch (RuntimeException e) {
                getLogger().error("Change listener failed for '" + attrib + "'", e);
            }
        }
    }

    private List<AttributeChangeListener> getListeners() {
        // Needed after deserialization, where the transient list is null.
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<AttributeChangeListener>();
        }
        return listeners;
    }

    // ------------------------------------------------------------------ apply

    /**
     * Sends what the level names to the device through the applicator of this data object.
     */
    protected void applyToDevice(String level) throws ApplyException {
        try {
            ApplyFactory.getInstance().apply(this, level);
        } catch (ApplyException e) {
            // Rethrown unwrapped so a failure is never wrapped twice. Any other exception becomes
            // an ApplyException, so callers handle one checked type.
            throw e;
        } catch (Exception e) {
            throw new ApplyException("Failed to apply '" + level + "': " + e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------------ XML

    @Override
    protected void writeState(Document doc, Element el) {
        super.writeState(doc, el);
        synchronized (attributes) {
            for (Map.Entry<String, String> e : attributes.entrySet()) {
                // Null values are left out. After a reload such an attribute is missing, which
                // getAttributeValue also reports as null.
                if (e.getValue() != null) {
                    el.setAttribute(e.getKey(), e.getValue());
                }
            }
        }
    }

    @Override
    protected void readState(Element el) {
        super.readState(el);
        NamedNodeMap map = el.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            Attr a = (Attr) map.item(i);
            if (!ATTR_CLASS.equals(a.getName()) && !ATTR_UID.equals(a.getName())) {
                // Loading stores without validateAttribute, and every loaded value that differs
                // from the stored one fires a change.
                putAttribute(a.getName(), a.getValue());
            }
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        AttributeParsingDataObject copy = (AttributeParsingDataObject) super.clone();
        copy.attributes = Collections.synchronizedMap(new LinkedHashMap<String, String>(getAttributesMap()));
        // The copy starts with no listeners, so the original's listeners hear nothing from it.
        copy.listeners = new CopyOnWriteArrayList<AttributeChangeListener>();
        return copy;
    }

    // ------------------------------------------------------------------ conversions

    /**
     * @return the text as a number; 0 when it is null or not a number
     */
    protected static int toInt(String s) {
        if (s == null) {
            return 0;
        }
        s = s.trim();
        try {
            // " 42 " gives 42.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                // "12.9" gives 12 and "1e3" gives 1000. A double beyond the int range is clamped
                // to Integer.MAX_VALUE or MIN_VALUE, and "NaN" gives 0.
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /**
     * @return true for "true", "yes", "on" and "1", in any case
     */
    protected static boolean toBoolean(String s) {
        if (s == null) {
            return false;
        }
        s = s.trim();
        // "TRUE" and " on " count, but "1" must match exactly, so "01" is false.
        return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("on") || s.equals("1");
    }
}
