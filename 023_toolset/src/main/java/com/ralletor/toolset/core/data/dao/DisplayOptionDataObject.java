package com.ralletor.toolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

/**
 * What the configuration view shows next to a device: its name, its connection, its lamp power
 * and active files, and on which side these are drawn.
 */
public class DisplayOptionDataObject extends AbstractSettingsDataObject {

    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "displayoptions";

    public static final String SETTING_NAME = "display.name";
    public static final String SETTING_CONNECTION = "display.connection";
    public static final String SETTING_LAMP_POWER = "display.lamppower";
    public static final String SETTING_ACTIVE_FILES = "display.activefiles";
    public static final String SETTING_POSITION = "display.position";

    public DisplayOptionDataObject() {
        super(TAG_NAME);
    }

    /**
     * Shows name and connection, hides lamp power and active files, drawn at the north side.
     */
    @Override
    public void doSetOfflineValues() {
        // Position "north" matches the fallback in getDisplayPosition, so offline and unset
        // objects draw alike.
        setDisplayName(true);
        setDisplayConnection(true);
        setDisplayLampPower(false);
        setDisplayActiveFiles(false);
        setDisplayPosition("north");
    }

    @Override
    public boolean isSettingAllowed(String id) {
        // Only these five ids are accepted. A new setting constant must be added here as well, or
        // it is refused.
        return SETTING_NAME.equals(id) || SETTING_CONNECTION.equals(id) || SETTING_LAMP_POWER.equals(id)
                || SETTING_ACTIVE_FILES.equals(id) || SETTING_POSITION.equals(id);
    }

    public boolean getDisplayName() {
        return getSettingAsBoolean(SETTING_NAME);
    }

    public void setDisplayName(boolean show) {
        setSetting(SETTING_NAME, show);
    }

    public boolean getDisplayConnection() {
        return getSettingAsBoolean(SETTING_CONNECTION);
    }

    public void setDisplayConnection(boolean show) {
        setSetting(SETTING_CONNECTION, show);
    }

    public boolean getDisplayLampPower() {
        return getSettingAsBoolean(SETTING_LAMP_POWER);
    }

    public void setDisplayLampPower(boolean show) {
        setSetting(SETTING_LAMP_POWER, show);
    }

    public boolean getDisplayActiveFiles() {
        return getSettingAsBoolean(SETTING_ACTIVE_FILES);
    }

    public void setDisplayActiveFiles(boolean show) {
        setSetting(SETTING_ACTIVE_FILES, show);
    }

    /**
     * @return "north", "east", "south" or "west"
     */
    public String getDisplayPosition() {
        String position = getSetting(SETTING_POSITION);
        // An unset position reads as "north". Stored values are not checked, so setDisplayPosition
        // accepts any string.
        return position == null ? "north" : position;
    }

    public void setDisplayPosition(String position) {
        setSetting(SETTING_POSITION, position);
    }
}
