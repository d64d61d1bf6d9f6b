package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;
import com.ralletor.toolset.core.configmngt.Snapshooter;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

import java.util.List;

/**
 * The warping of a projector's image: the status of the warping board, the warp files, and the
 * geometric corrections (keystone, rotation, barrel and the four corners, numbered 1 to 4) with
 * the on screen background grid that helps setting them.
 */
public class WarpingDataObject extends AbstractSettingsDataObject implements Snapshooter {

    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "warping";

    public static final String SETTING_STATUS = "warping.status";
    public static final String STATUS_OFF = "warping.board.off";
    public static final String STATUS_ON = "warping.board.on";
    public static final String STATUS_VIA_FILES = "warping.board.warping.via.files";
    public static final String STATUS_NOT_INSTALLED = "warping.board.not.installed";

    public static final String SETTING_ACTIVE_WARP_FILE = "warping.active.warp.file";
    public static final String SETTING_SELECTED_WARP_FILE = "warping.selected.warp.file";
    public static final String SETTING_KEYSTONE_HORIZONTAL = "warping.keystone.horizontal";
    public static final String SETTING_KEYSTONE_VERTICAL = "warping.keystone.vertical";
    public static final String SETTING_ROTATION = "warping.rotation";
    public static final String SETTING_BARREL = "warping.barrel";
    public static final String SETTING_VERSION_MAJOR = "warping.implementation.version.major";
    public static final String SETTING_VERSION_MINOR = "warping.implementation.version.minor";
    public static final String SETTING_VERSION_BUILD = "warping.implementation.version.build";
    public static final String SETTING_GRID_SHOW = "warping.background.grid.show";
    public static final String SETTING_GRID_ENABLE_GRID = "warping.background.grid.enable.grid";
    public static final String SETTING_GRID_ENABLE_POINTS = "warping.background.grid.enable.points";
    public static final String SETTING_GRID_POINTS_X = "warping.background.grid.points.x";
    public static final String SETTING_GRID_POINTS_Y = "warping.background.grid.points.y";
    public static final String SETTING_GRID_SELECT_POINT = "warping.background.grid.select.point";
    public static final String SETTING_GRID_SELECT_AXIS_POINT = "warping.background.grid.select.axis.point";
    public static final String SETTING_GRID_SELECTION_X = "warping.background.grid.selection.x";
    public static final String SETTING_GRID_SELECTION_Y = "warping.background.grid.selection.y";
    public static final String SETTING_GRID_CLEAR_SELECTION = "warping.background.grid.clear.selection";

    public WarpingDataObject() {
        super(TAG_NAME);
    }

    /** @return the projector the warping belongs to */
    public AbstractProjectorDataObject getProjector() {
        return AbstractProjectorDataObject.projectorOf(this);
    }

    // ------------------------------------------------------------------ status and files

    /** @return one of the STATUS_ values */
    public String getWarpingStatus() {
        String status = getSetting(SETTING_STATUS);
        // When no status has been read yet, the board counts as not installed.
        return status == null ? STATUS_NOT_INSTALLED : status;
    }

    public void setWarpingStatus(String status) {
        setSetting(SETTING_STATUS, status);
    }

    public void applyWarpingStatus(String status) throws ApplyException {
        applySetting(SETTING_STATUS, status);
    }

    public String getActiveWarpFile() {
        return getSetting(SETTING_ACTIVE_WARP_FILE);
    }

    public void applyActiveWarpFile(String file) throws ApplyException {
        applySetting(SETTING_ACTIVE_WARP_FILE, file);
    }

    public String getSelectedWarpFile() {
        return getSetting(SETTING_SELECTED_WARP_FILE);
    }

    public int getWarpingImplementationVersionMajor() {
        return getSettingAsInt(SETTING_VERSION_MAJOR);
    }

    public int getWarpingImplementationVersionMinor() {
        return getSettingAsInt(SETTING_VERSION_MINOR);
    }

    public int getWarpingImplementationVersionBuild() {
        return getSettingAsInt(SETTING_VERSION_BUILD);
    }

    // ------------------------------------------------------------------ geometry

    private float getFloat(String setting) {
        String s = getSetting(setting);
        // A null or blank value reads as 0, and an unparsable value is logged and also reads as 0.
        // Callers therefore cannot tell a stored 0 from a missing or bad value.
        if (s == null || s.trim().length() == 0) {
            return 0f;
        }
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            getLogger().error("Invalid value '" + s + "' for '" + setting + "'");
            return 0f;
        }
    }

    private void applyFloat(String setting, float value) throws ApplyException {
        // Float.toString writes, for example, 2.5f as "2.5" and 0f as "0.0", the same text that
        // doSetOfflineValues stores.
        applySetting(setting, Float.toString(value));
    }

    public float getKeystoneHorizontal() {
        return getFloat(SETTING_KEYSTONE_HORIZONTAL);
    }

    public void applyKeystoneHorizontal(float value) throws ApplyException {
        applyFloat(SETTING_KEYSTONE_HORIZONTAL, value);
    }

    public float getKeystoneVertical() {
        return getFloat(SETTING_KEYSTONE_VERTICAL);
    }

    public void applyKeystoneVertical(float value) throws ApplyException {
        applyFloat(SETTING_KEYSTONE_VERTICAL, value);
    }

    public float getRotation() {
        return getFloat(SETTING_ROTATION);
    }

    public void setRotation(float rotation) {
        setSetting(SETTING_ROTATION, Float.toString(rotation));
    }

    public void applyRotation(float rotation) throws ApplyException {
        applyFloat(SETTING_ROTATION, rotation);
    }

    public void applyRotation(int rotation) throws ApplyException {
        // The int is widened, so a rotation of 90 is sent as "90.0".
        applyRotation((float) rotation);
    }

    public float getBarrel() {
        return getFloat(SETTING_BARREL);
    }

    public void applyBarrel(float barrel) throws ApplyException {
        applyFloat(SETTING_BARREL, barrel);
    }

    public void applyBarrel(int barrel) throws ApplyException {
        applyBarrel((float) barrel);
    }

    private static String corner(int corner, String axis) {
        // Corner 3 and axis "x" give "warping.corner03.x". The number is not range-checked: corner
        // 12 gives "warping.corner12.x".
        return String.format("warping.corner%02d.%s", corner, axis);
    }

    /** @param corner the corner, from 1 to 4 */
    public float getCornerX(int corner) {
        return getFloat(corner(corner, "x"));
    }

    public void applyCornerX(int corner, float value) throws ApplyException {
        applyFloat(corner(corner, "x"), value);
    }

    public float getCornerY(int corner) {
        return getFloat(corner(corner, "y"));
    }

    public void applyCornerY(int corner, float value) throws ApplyException {
        applyFloat(corner(corner, "y"), value);
    }

    // ------------------------------------------------------------------ background grid

    /** Shows or hides the background the warping is set against. */
    public void applyWarpingBackgroundGridShow(boolean show) throws ApplyException {
        applySetting(SETTING_GRID_SHOW, show);
    }

    public void applyWarpingBackgroundGridEnableGrid(boolean enable) throws ApplyException {
        applySetting(SETTING_GRID_ENABLE_GRID, enable);
    }

    /** Shows or hides the grid points, the grid being x by y points. */
    public void applyWarpingBackgroundGridEnablePoints(boolean enable, int x, int y) throws ApplyException {
        // The grid size is stored before the enable flag is applied, so both are set when the
        // apply runs.
        setSetting(SETTING_GRID_POINTS_X, x);
        setSetting(SETTING_GRID_POINTS_Y, y);
        // The force flag is on for this one apply only; the finally block clears it even when the
        // apply throws.
        setForceApply(true);
        try {
            applySetting(SETTING_GRID_ENABLE_POINTS, enable);
        } finally {
            setForceApply(false);
        }
    }

    private void applyGridSelection(String setting, int x, int y) throws ApplyException {
        setSetting(SETTING_GRID_SELECTION_X, x);
        setSetting(SETTING_GRID_SELECTION_Y, y);
        setForceApply(true);
        try {
            // Sends the point as "column,row", e.g. column 4 and row 2 as "4,2". The same
            // coordinates are also kept in the selection x and y settings.
            applySetting(setting, x + "," + y);
        } finally {
            setForceApply(false);
        }
    }

    /** Marks the grid point at column x, row y. */
    public void applyWarpingBackgroundGridSelectPoint(int x, int y) throws ApplyException {
        applyGridSelection(SETTING_GRID_SELECT_POINT, x, y);
    }

    /** Marks the axis through the grid point at column x, row y. */
    public void applyWarpingBackgroundGridSelectAxisPoint(int x, int y) throws ApplyException {
        applyGridSelection(SETTING_GRID_SELECT_AXIS_POINT, x, y);
    }

    public void applyWarpingBackgroundGridClearSelection() throws ApplyException {
        // Uses the same one-shot forced apply as the other grid actions.
        setForceApply(true);
        try {
            applySetting(SETTING_GRID_CLEAR_SELECTION, "");
        } finally {
            setForceApply(false);
        }
    }

    // ------------------------------------------------------------------ settings

    /** Offline the warping board is off and nothing is corrected. */
    public void doSetOfflineValues() {
        // Only the status, rotation, barrel and keystone are reset; the corner values keep what
        // they held.
        setWarpingStatus(STATUS_OFF);
        // Stores "0.0" through Float.toString, matching the text written for the other
        // corrections.
        setRotation(0f);
        setSetting(SETTING_BARREL, "0.0");
        setSetting(SETTING_KEYSTONE_HORIZONTAL, "0.0");
        setSetting(SETTING_KEYSTONE_VERTICAL, "0.0");
    }

    // ------------------------------------------------------------------ snapshots

    @Override
    public String getShooterID() {
        return getUID();
    }

    @Override
    public String getParentShooterID() {
        // Uses the direct parent, whatever its kind; an input uses its projector instead.
        return getParent() == null ? null : getParent().getUID();
    }

    @Override
    public boolean isSelectedForLevel(SnapshotLevel level) {
        // Only ALL and PROJECTOR select the warping; an INPUT-level snapshot leaves it out.
        return level == SnapshotLevel.ALL || level == SnapshotLevel.PROJECTOR;
    }

    @Override
    public String getSelectionLabel(SnapshotLevel level) {
        return "Warping";
    }

    /** @return the warping status and corrections held */
    @Override
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
        return DAOSnapshots.take(this, level, isSelectedForLevel(level));
    }

    @Override
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
        // The level is not passed on; every setting in the list is applied.
        DAOSnapshots.apply(this, settings);
    }
}
