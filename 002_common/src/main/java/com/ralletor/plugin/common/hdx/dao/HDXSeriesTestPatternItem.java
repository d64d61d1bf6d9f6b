package com.ralletor.plugin.common.hdx.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a test pattern menu read from the projector. Its type tells how it is shown:
 * 0 toggle, 1 radio button, 2 check box (these use the selected flag), 3 and 4 a value between a
 * minimum and a maximum. An entry may hold the entries of its submenu.
 */
public class HDXSeriesTestPatternItem {

    /**
     * Fixed at construction, because the type decides how the entry is shown.
     */
    private final int type;
    private int id;
    private String patternName = "";
    private boolean selected;
    /**
     * Stays -1 until a value is set. The types 0 to 2 use the selected flag instead of a value.
     */
    private int value = -1;
    private int minimumValue;
    private int maximumValue;
    /**
     * Never null: it starts empty, and setSubItems replaces null with an empty list.
     */
    private List<HDXSeriesTestPatternItem> subItems = new ArrayList<HDXSeriesTestPatternItem>();

    public HDXSeriesTestPatternItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPatternName() {
        return patternName;
    }

    public void setPatternName(String patternName) {
        this.patternName = patternName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getMinimumValue() {
        return minimumValue;
    }

    public void setMinimumValue(int minimumValue) {
        this.minimumValue = minimumValue;
    }

    public int getMaximumValue() {
        return maximumValue;
    }

    public void setMaximumValue(int maximumValue) {
        this.maximumValue = maximumValue;
    }

    public List<HDXSeriesTestPatternItem> getSubItems() {
        // Returns the list itself, so adding to it changes this entry's submenu.
        return subItems;
    }

    /** A null list is kept as an empty one. */
    public void setSubItems(List<HDXSeriesTestPatternItem> subItems) {
        // A non-null list is stored itself, not copied, so later changes to it show here.
        this.subItems = subItems != null ? subItems : new ArrayList<HDXSeriesTestPatternItem>();
    }

    @Override
    public String toString() {
        return id + " " + patternName + " (type " + type + ", value " + value + (selected ? ", selected)" : ")");
    }
}
