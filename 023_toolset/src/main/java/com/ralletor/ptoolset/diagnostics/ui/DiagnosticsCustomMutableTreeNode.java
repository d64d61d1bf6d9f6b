package com.ralletor.ptoolset.diagnostics.ui;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a {@link DiagnosticsTreeview}: an id, a name and a value, shown in the value's colour,
 * or in red (error) or orange (warning).
 */
public class DiagnosticsCustomMutableTreeNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;

    /**
     * Item nodes hold Integer ids, minimum and maximum children hold "min:"/"max:" Strings, and
     * the root holds null. Lookups compare ids with equals.
     */
    private Object id;
    private String name;
    private String value = "";
    private boolean error;
    private boolean warning;
    private int labelWidth = 300;
    private Color color = Color.BLACK;
    /** The kind of value (temperature, voltage, ...), as the diagnostics elements number them; -1 when unknown. */
    private int type = -1;

    public DiagnosticsCustomMutableTreeNode(Object id, String name) {
        // The user object is the name, and setName keeps the two in step.
        super(name);
        this.id = id;
        this.name = name;
    }

    public Object getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        setUserObject(name);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        // Null becomes "", so the renderer never gets a null value.
        this.value = value == null ? "" : value;
    }

    public boolean getError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean getWarning() {
        return warning;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
