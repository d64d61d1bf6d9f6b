/*
 * Holds one named setting: a display label, a setting name, an optional description and category,
 * and a value of the generic type, all in public mutable fields.
 */
package com.ralletor.ptoolset.service.ui.advanced.common;

public class TestCase012_Setting<T> {
    public String label;
    public String settingName;
    public String description;
    public String category;
    public T value;

    /**
     * Each constructor leaves the fields it does not take as null; description is set only by the
     * two longer forms and category only by the five-argument form.
     */
    public TestCase012_Setting(String label, String settingName, T value) {
        this.label = label;
        this.settingName = settingName;
        this.value = value;
    }

    public TestCase012_Setting(String label, String settingName, String description, T value) {
        this.label = label;
        this.settingName = settingName;
        this.description = description;
        this.value = value;
    }

    public TestCase012_Setting(String label, String settingName, String description, String category, T value) {
        this.label = label;
        this.settingName = settingName;
        this.description = description;
        this.category = category;
        this.value = value;
    }
}
