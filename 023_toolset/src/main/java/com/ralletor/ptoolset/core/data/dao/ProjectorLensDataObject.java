package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

/**
 * The lens of a projector: which lens movements it has. The lens is moved by applying a step
 * value to the levels "focus.step", "zoom.step", "shift.step", "shift.center" and "iris.step".
 */
public class ProjectorLensDataObject extends AbstractSettingsDataObject {

    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "lenssettings";

    public static final String SETTING_FOCUS_AVAILABLE = "focus.available";
    public static final String SETTING_ZOOM_AVAILABLE = "zoom.available";
    public static final String SETTING_SHIFT_AVAILABLE = "shift.available";
    public static final String SETTING_SHIFT_CENTER_AVAILABLE = "shift.center.available";
    public static final String SETTING_IRIS_AVAILABLE = "iris.available";

    public ProjectorLensDataObject() {
        super(TAG_NAME);
    }

    /** @return the projector the lens belongs to */
    public AbstractProjectorDataObject getProjector() {
        // Null when the lens is not under a projector.
        return AbstractProjectorDataObject.projectorOf(this);
    }

    private boolean isAvailable(String setting, boolean byDefault) {
        // When the setting is missing, the given default is returned. When it is present, the
        // stored value decides on its own.
        return getSetting(setting) == null ? byDefault : getSettingAsBoolean(setting);
    }

    /** @return true when the lens can be focused; it can unless told otherwise */
    public boolean getFocusAvailability() {
        return isAvailable(SETTING_FOCUS_AVAILABLE, true);
    }

    /** @return true when the lens can zoom; it can unless told otherwise */
    public boolean getZoomAvailability() {
        return isAvailable(SETTING_ZOOM_AVAILABLE, true);
    }

    /** @return true when the lens can shift; it can unless told otherwise */
    public boolean getShiftAvailability() {
        return isAvailable(SETTING_SHIFT_AVAILABLE, true);
    }

    /** @return true when the lens can return to its center; only when told so */
    public boolean getShiftCenterAvailability() {
        return isAvailable(SETTING_SHIFT_CENTER_AVAILABLE, false);
    }

    /**
     * Shift-center is the only availability this class can set.
     */
    public void setShiftCenterAvailability(boolean available) {
        setSetting(SETTING_SHIFT_CENTER_AVAILABLE, available);
    }

    /** @return true when the lens has an iris; only when told so */
    public boolean getIrisAvailability() {
        return isAvailable(SETTING_IRIS_AVAILABLE, false);
    }

}
