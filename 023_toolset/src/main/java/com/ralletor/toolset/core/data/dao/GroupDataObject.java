package com.ralletor.toolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.AttributeParsingDataObject;

import java.awt.Color;

import org.w3c.dom.Element;

/**
 * A named group of devices, displays and further groups in a configuration, with the color its
 * devices are drawn with.
 */
public class GroupDataObject extends AttributeParsingDataObject {

    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "group";

    public static final String ATTR_COLOR = "color";

    /** Separates the names of nested groups in a full name. */
    public static final String SEPARATOR = "/";

    public GroupDataObject() {
        super(TAG_NAME);
    }

    public GroupDataObject(String name) {
        this();
        setName(name);
    }

    /**
     * Renames the group; the devices and groups in it are told their new full name.
     */
    @Override
    public void setName(String name) {
        super.setName(name);
        // This runs after the name is stored, so children receive the new full name.
        fireHierarchyChanged();
    }

    /**
     * @return the names of the enclosing groups and of this group, separated by
     *         {@link #SEPARATOR}; groups without a name are left out
     */
    public String getFullName() {
        String own = getName() == null ? "" : getName();
        // This recurses through enclosing groups and stops at the first parent that is not a
        // group. "Stage" containing an unnamed group containing "Left" gives "Stage/Left".
        String parentName = getParent() instanceof GroupDataObject ? ((GroupDataObject) getParent()).getFullName() : "";
        if (parentName.length() == 0) {
            return own;
        }
        return own.length() == 0 ? parentName : parentName + SEPARATOR + own;
    }

    /**
     * @return the color of the group, or null when it has none
     */
    public Color getColor() {
        String c = getAttributeValue(ATTR_COLOR);
        if (c == null || c.length() == 0) {
            return null;
        }
        try {
            // The value is parsed as a long because an eight-digit ARGB value such as "ff336699"
            // exceeds int range. The cast keeps the low 32 bits. More than six digits means an
            // alpha channel is present; "336699" is read as opaque.
            return new Color((int) Long.parseLong(c, 16), c.length() > 6);
        } catch (NumberFormatException e) {
            getLogger().error("Invalid group color '" + c + "'");
            return null;
        }
    }

    public void setColor(Color color) {
        // getRGB includes alpha, so an opaque color is written with eight digits, for example
        // "ff336699".
        putAttribute(ATTR_COLOR, color == null ? null : Integer.toHexString(color.getRGB()));
    }

    /**
     * Tells the devices and groups in this group the new full name of this group.
     */
    protected void fireHierarchyChanged() {
        String fullName = getFullName();
        // Devices in nested groups are reached through the recursive call on each nested group.
        for (AbstractDataObject child : getChilds()) {
            if (child instanceof AbstractDeviceDataObject) {
                ((AbstractDeviceDataObject) child).hierarchyChanged(fullName);
            } else if (child instanceof GroupDataObject) {
                ((GroupDataObject) child).fireHierarchyChanged();
            }
        }
    }

    @Override
    public AbstractDataObject createDAOForChild(String tag) {
        // Nested groups and displays are created by tag. Other tags go to the superclass, then to
        // the class attribute.
        if (TAG_NAME.equals(tag)) {
            return new GroupDataObject();
        } else if (DisplayDataObject.TAG_NAME.equals(tag)) {
            return new DisplayDataObject();
        }
        return super.createDAOForChild(tag);
    }

    /**
     * Devices are created from the class they were saved with.
     */
    @Override
    protected AbstractDataObject createDAOForChild(Element el) {
        AbstractDataObject dao = super.createDAOForChild(el);
        return dao != null ? dao : createDAOFromClassAttribute(el);
    }
}
