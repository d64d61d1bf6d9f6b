package com.ralletor.plugin.projector.lion.dao;

import com.ralletor.plugin.projector.lion.dao.applicator.LIONDataObjectApplicator;
import com.ralletor.plugin.projector.lion.dao.snapshot.LIONInputDAOSnapShooter;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.List;

/**
 * This data object represents the Input functionality for LION projector plugin.
 */
public class LIONInputDataObject extends ProjectorInputDataObject {

    static {
        ApplyFactory.getInstance().registerApplicator(LIONInputDataObject.class,
            LIONDataObjectApplicator.class);
    }

    /** The horizontal start of the viewport */
    public static final int INPUT_VIEWPORT_HOR_OFFSET = 0;
    /** The vertical start of the viewport */
    public static final int INPUT_VIEWPORT_VER_OFFSET = 10;
    /** The phase offset value */
    public static final int INPUT_VIEWPORT_HOR_PHASE_OFFSET = 0;
    /** The sharpness offset value */
    public static final int INPUT_SHARPNESS_OFFSET = 7;

    /** cmd Pattern for auto.align */
    public static final String APPLY_AUTO_ALIGN = "apply.auto.align";
    /** cmd Pattern for auto.contrast.brightness */
    public static final String APPLY_AUTO_CONTRAST_BRIGHTNESS = "apply.auto.contrast.brightness";
    /** cmd Pattern for auto.phase */
    public static final String APPLY_AUTO_PHASE = "apply.auto.phase";

    /**
     * Horizontal phase, horizontal position and vertical position settings.
     */
    public static final String SETTING_INPUT_HORIZONTAL_PHASE = "h.phase";
    public static final String SETTING_INPUT_HORIZONTAL_POS = "h.pos";
    public static final String SETTING_INPUT_VERTICAL_POS = "v.pos";

    // Contrast red offset.
    public static final String SETTING_RED_OFFSET = "red.offset";

    // Contrast green offset.
    public static final String SETTING_GREEN_OFFSET = "green.offset";

    // Contrast blue offset.
    public static final String SETTING_BLUE_OFFSET = "blue.offset";

    // Contrast red gain.
    public static final String SETTING_RED_GAIN = "red.gain";

    // Contrast green gain.
    public static final String SETTING_GREEN_GAIN = "green.gain";

    // Contrast blue gain.
    public static final String SETTING_BLUE_GAIN = "blue.gain";

    private LIONInputDAOSnapShooter snapShooter;

    /**
     * Create a new instance.
     */
    public LIONInputDataObject() {
        snapShooter = new LIONInputDAOSnapShooter(this);
    }

    /**
     * Set the horizontal input start value.
     *
     * @param hor
     */
    public void setHorStart(final int hor) {
        setSetting(SETTING_INPUT_HORIZONTAL_POS, hor);
    }

    public int getHorStart() {
        return getSettingAsInt(SETTING_INPUT_HORIZONTAL_POS);
    }

    /**
     * Set the vertical start value
     *
     * @param ver
     */
    public void setVerStart(final int ver) {
        setSetting(SETTING_INPUT_VERTICAL_POS, ver);
    }

    public int getVerStart() {
        return getSettingAsInt(SETTING_INPUT_VERTICAL_POS);
    }

    /**
     * Set the horizontal phase setting.
     *
     * @param horPhase
     */
    public void setHorPhase(final int horPhase) {
        setSetting(SETTING_INPUT_HORIZONTAL_PHASE, horPhase);
    }

    public int getHorPhase() {
        return getSettingAsInt(SETTING_INPUT_HORIZONTAL_PHASE);
    }

    /**
     * This object is never preselected for any snapshot level.
     */
    public boolean isSelectedForLevel(final SnapshotLevel level) {
        return false;
    }

    // SNAPSHOT interface delegated to the InputDAO snapshot facility
    public List<SnapshotSetting> getSnapshotSettings(final SnapshotLevel level) {
        return snapShooter.getSnapshotSettings(level);
    }

    public void applySnapshotSettings(final List<SnapshotSetting> settings, final SnapshotLevel level)
        throws Exception {
        snapShooter.applySnapshotSettings(settings, level);
    }
}
