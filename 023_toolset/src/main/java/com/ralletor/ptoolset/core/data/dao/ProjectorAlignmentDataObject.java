package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

import java.util.List;

/**
 * The alignment of a projector's image: keystone correction, scenergix (edge blending) with its
 * black levels, the P7 color targets (coordinates scaled as the projector type reads them), the
 * displayed color, white peaking and the warping child.
 */
public class ProjectorAlignmentDataObject extends AbstractSettingsDataObject {

    private static final long serialVersionUID = 1L;

    /** The direction of a keystone correction. */
    public enum KeystoneCorrection {
        Horizontal, Vertical
    }

    public static final String TAG_NAME = "alignment";

    public static final String SETTING_KEYSTONE_HORIZONTAL = "keystone.hor";
    public static final String SETTING_KEYSTONE_VERTICAL = "keystone.ver";
    public static final String SETTING_SCENERGIX_STATUS = "scenergix.status";
    public static final String SETTING_P7_ENABLED = "p7.enabled";
    public static final String SETTING_P7_TARGET_FILENAME = "p7.target.filename";
    public static final String SETTING_DISPLAY_COLOR = "color.selection";
    public static final String SETTING_WHITE_PEAKING = "white.peaking";

    /**
     * The order matches the coordinate pairs setColors receives. Index i / 2 picks the color for
     * pair i.
     */
    private static final String[] COLORS = {"red", "green", "blue", "white", "magenta", "cyan", "yellow"};

    public ProjectorAlignmentDataObject() {
        super(TAG_NAME);
    }

    /** @return the projector the alignment belongs to */
    public AbstractProjectorDataObject getProjector() {
        return AbstractProjectorDataObject.projectorOf(this);
    }

    // ------------------------------------------------------------------ keystone

    /** @return true when the projector type has keystone correction */
    public boolean isKeystoneSupported() {
        return false;
    }

    /** @return true when keystone correction can be used on this projector */
    public boolean isKeystoneEnabled() {
        return false;
    }

    public boolean supportsKeystoneCorrection(KeystoneCorrection correction) {
        return false;
    }

    public int getKeystoneCenterValue(KeystoneCorrection correction) {
        return 0;
    }

    public int getKeystoneMinValue(KeystoneCorrection correction) {
        return 0;
    }

    public int getKeystoneMaxValue(KeystoneCorrection correction) {
        return 0;
    }

    private static String keystoneSetting(KeystoneCorrection correction) {
        // Any value other than Horizontal, null included, maps to the vertical setting.
        return KeystoneCorrection.Horizontal.equals(correction) ? SETTING_KEYSTONE_HORIZONTAL : SETTING_KEYSTONE_VERTICAL;
    }

    public int getKeystone(KeystoneCorrection correction) {
        // The value is read without checkKeystone, so reading works even when the correction is
        // unsupported.
        return getSettingAsInt(keystoneSetting(correction));
    }

    /**
     * @throws UnsupportedOperationException when the projector has no such correction
     */
    public void setKeystone(KeystoneCorrection correction, int value) {
        checkKeystone(correction);
        setSetting(keystoneSetting(correction), value);
    }

    public void applyKeyStone(KeystoneCorrection correction, int value) throws ApplyException {
        checkKeystone(correction);
        applySetting(keystoneSetting(correction), value);
    }

    private void checkKeystone(KeystoneCorrection correction) {
        // The base supportsKeystoneCorrection is always false, so setKeystone and applyKeyStone
        // throw unless a subclass overrides it.
        if (!supportsKeystoneCorrection(correction)) {
            throw new UnsupportedOperationException("Keystone correction '" + correction.name() + "' is not supported.");
        }
    }

    // ------------------------------------------------------------------ scenergix

    public int getScenergixStatus() {
        return getSettingAsInt(SETTING_SCENERGIX_STATUS);
    }

    public void setScenergixStatus(int status) {
        setSetting(SETTING_SCENERGIX_STATUS, status);
    }

    public void applyScenergixStatus(int status) throws ApplyException {
        applySetting(SETTING_SCENERGIX_STATUS, status);
    }

    public int getScenergixTop() {
        // The scenergix and blanking keys are literal strings, so changing one changes which
        // stored setting it reads or writes.
        return getSettingAsInt("scenergix.top");
    }

    public void setScenergixTop(int value) {
        setSetting("scenergix.top", value);
    }

    public void applyScenergixTop(int value) throws ApplyException {
        applySetting("scenergix.top", value);
    }

    public int getScenergixBottom() {
        return getSettingAsInt("scenergix.bottom");
    }

    public void setScenergixBottom(int value) {
        setSetting("scenergix.bottom", value);
    }

    public void applyScenergixBottom(int value) throws ApplyException {
        applySetting("scenergix.bottom", value);
    }

    public int getScenergixLeft() {
        return getSettingAsInt("scenergix.left");
    }

    public void setScenergixLeft(int value) {
        setSetting("scenergix.left", value);
    }

    public void applyScenergixLeft(int value) throws ApplyException {
        applySetting("scenergix.left", value);
    }

    public int getScenergixRight() {
        return getSettingAsInt("scenergix.right");
    }

    public void setScenergixRight(int value) {
        setSetting("scenergix.right", value);
    }

    public void applyScenergixRight(int value) throws ApplyException {
        applySetting("scenergix.right", value);
    }

    public int getScenergixBlackLevelRed() {
        return getSettingAsInt("scenergix.blacklevel.red");
    }

    public void setScenergixBlackLevelRed(int value) {
        setSetting("scenergix.blacklevel.red", value);
    }

    public void applyScenergixBlackLevelRed(int value) throws ApplyException {
        applySetting("scenergix.blacklevel.red", value);
    }

    public int getScenergixBlackLevelGreen() {
        return getSettingAsInt("scenergix.blacklevel.green");
    }

    public void setScenergixBlackLevelGreen(int value) {
        setSetting("scenergix.blacklevel.green", value);
    }

    public void applyScenergixBlackLevelGreen(int value) throws ApplyException {
        applySetting("scenergix.blacklevel.green", value);
    }

    public int getScenergixBlackLevelBlue() {
        return getSettingAsInt("scenergix.blacklevel.blue");
    }

    public void setScenergixBlackLevelBlue(int value) {
        setSetting("scenergix.blacklevel.blue", value);
    }

    public void applyScenergixBlackLevelBlue(int value) throws ApplyException {
        applySetting("scenergix.blacklevel.blue", value);
    }

    // ------------------------------------------------------------------ P7 colors

    public boolean isP7Enabled() {
        return getSettingAsBoolean(SETTING_P7_ENABLED);
    }

    public void setP7Enabled(boolean enabled) {
        setSetting(SETTING_P7_ENABLED, enabled);
    }

    public String getP7TargetFilename() {
        return getSetting(SETTING_P7_TARGET_FILENAME);
    }

    public void setP7TargetFilename(String filename) {
        setSetting(SETTING_P7_TARGET_FILENAME, filename);
    }

    public void applyP7TargetFilename(String filename) throws ApplyException {
        applySetting(SETTING_P7_TARGET_FILENAME, filename);
    }

    /** Stores the x and y coordinates of the colors in the order red, green, blue, white, magenta, cyan, yellow. */
    private void setColors(String kind, int... xy) {
        // Coordinates are taken as x,y pairs, and an odd trailing value is ignored. With 8 values
        // red to white are set, and with 14 all seven colors. For example, ("target", 640, 330,
        // ...) stores 640 as "p7.target.red.x" and 330 as "p7.target.red.y". More than 14 values
        // would index past COLORS and throw.
        for (int i = 0; i + 1 < xy.length; i += 2) {
            setSetting("p7." + kind + "." + COLORS[i / 2] + ".x", xy[i]);
            setSetting("p7." + kind + "." + COLORS[i / 2] + ".y", xy[i + 1]);
        }
    }

    public void setTargetColors(int redX, int redY, int greenX, int greenY, int blueX, int blueY, int whiteX, int whiteY) {
        // Only red, green, blue and white are set; the magenta, cyan and yellow settings keep
        // their earlier values.
        setColors("target", redX, redY, greenX, greenY, blueX, blueY, whiteX, whiteY);
    }

    public void setTargetColors(int redX, int redY, int greenX, int greenY, int blueX, int blueY, int whiteX, int whiteY,
            int magentaX, int magentaY, int cyanX, int cyanY, int yellowX, int yellowY) {
        setColors("target", redX, redY, greenX, greenY, blueX, blueY, whiteX, whiteY, magentaX, magentaY, cyanX, cyanY,
                yellowX, yellowY);
    }

    /** Stores the coordinates of the colors the projector shows without correction. */
    public void setNativeColors(int redX, int redY, int greenX, int greenY, int blueX, int blueY, int whiteX, int whiteY) {
        // Native colors exist only for red, green, blue and white, and only those have getters.
        setColors("native", redX, redY, greenX, greenY, blueX, blueY, whiteX, whiteY);
    }

    public int getTargetRedX() {
        return getSettingAsInt("p7.target.red.x");
    }

    public int getTargetRedY() {
        return getSettingAsInt("p7.target.red.y");
    }

    public int getTargetGreenX() {
        return getSettingAsInt("p7.target.green.x");
    }

    public int getTargetGreenY() {
        return getSettingAsInt("p7.target.green.y");
    }

    public int getTargetBlueX() {
        return getSettingAsInt("p7.target.blue.x");
    }

    public int getTargetBlueY() {
        return getSettingAsInt("p7.target.blue.y");
    }

    public int getTargetWhiteX() {
        return getSettingAsInt("p7.target.white.x");
    }

    public int getTargetWhiteY() {
        return getSettingAsInt("p7.target.white.y");
    }

    public int getNativeRedX() {
        return getSettingAsInt("p7.native.red.x");
    }

    public int getNativeRedY() {
        return getSettingAsInt("p7.native.red.y");
    }

    public int getNativeGreenX() {
        return getSettingAsInt("p7.native.green.x");
    }

    public int getNativeGreenY() {
        return getSettingAsInt("p7.native.green.y");
    }

    public int getNativeBlueX() {
        return getSettingAsInt("p7.native.blue.x");
    }

    public int getNativeBlueY() {
        return getSettingAsInt("p7.native.blue.y");
    }

    public int getNativeWhiteX() {
        return getSettingAsInt("p7.native.white.x");
    }

    public int getNativeWhiteY() {
        return getSettingAsInt("p7.native.white.y");
    }

    // ------------------------------------------------------------------ other

    /** @return the color the projector displays (a selection of red, green and blue) */
    public int getDisplayColor() {
        return getSettingAsInt(SETTING_DISPLAY_COLOR);
    }

    public void setDisplayColor(int color) {
        setSetting(SETTING_DISPLAY_COLOR, color);
    }

    public void applyDisplayColor(int color) throws ApplyException {
        applySetting(SETTING_DISPLAY_COLOR, color);
    }

    public int getBlankingTop() {
        return getSettingAsInt("blank.top");
    }

    public void setBlankingTop(int value) {
        setSetting("blank.top", value);
    }

    public void applyBlankingTop(int value) throws ApplyException {
        applySetting("blank.top", value);
    }

    public int getBlankingBottom() {
        return getSettingAsInt("blank.bottom");
    }

    public void setBlankingBottom(int value) {
        setSetting("blank.bottom", value);
    }

    public void applyBlankingBottom(int value) throws ApplyException {
        applySetting("blank.bottom", value);
    }

    public int getBlankingLeft() {
        return getSettingAsInt("blank.left");
    }

    public void setBlankingLeft(int value) {
        setSetting("blank.left", value);
    }

    public void applyBlankingLeft(int value) throws ApplyException {
        applySetting("blank.left", value);
    }

    public int getBlankingRight() {
        return getSettingAsInt("blank.right");
    }

    public void setBlankingRight(int value) {
        setSetting("blank.right", value);
    }

    public void applyBlankingRight(int value) throws ApplyException {
        applySetting("blank.right", value);
    }

    /** @return true when the projector has a white peaking control */
    public boolean getWhitePeakingControlAvailability() {
        // Availability is inferred from the setting being present, since no separate flag is kept.
        return getSetting(SETTING_WHITE_PEAKING) != null;
    }

    /** @return a new warping child of this projector type, or null when the type has no warping */
    protected WarpingDataObject createWarpingDataObject() {
        return null;
    }

    /** @return the warping settings, or null when there are none */
    public WarpingDataObject getWarpingDAO() {
        List<WarpingDataObject> list = getChildsOfClass(WarpingDataObject.class);
        // Only the first warping child is returned if there are several.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public AbstractDataObject createDAOForChild(String tag) {
        if (WarpingDataObject.TAG_NAME.equals(tag)) {
            WarpingDataObject warping = createWarpingDataObject();
            // A type without warping returns null here, and the tag then falls through to the
            // default child creation.
            if (warping != null) {
                return warping;
            }
        }
        return super.createDAOForChild(tag);
    }

    /** @return the optical dimming of the projector, or null when it offers none */
    public Integer getOpticalDimming() {
        // Null by default means no optical dimming; a subclass returns a value to offer one.
        return null;
    }

    // ------------------------------------------------------------------ settings

    /** Offline there is no keystone correction and scenergix is off. */
    public void doSetOfflineValues() {
        // Keystone is stored directly rather than through setKeystone, so offline values never
        // throw for a type without keystone correction.
        setSetting(SETTING_KEYSTONE_HORIZONTAL, 0);
        setSetting(SETTING_KEYSTONE_VERTICAL, 0);
        // A scenergix status of 0 is the off state named in the method comment.
        setScenergixStatus(0);
    }

}
