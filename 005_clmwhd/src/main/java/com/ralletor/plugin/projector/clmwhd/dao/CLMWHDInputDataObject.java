package com.ralletor.plugin.projector.clmwhd.dao;

import com.ralletor.plugin.projector.clmwhd.dao.applicator.CLMWHDDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * The input of a CLMWHD projector, with its viewport settings: horizontal total, phase and
 * position, and vertical position. Each is kept under the level name its read-writer handles.
 */
public class CLMWHDInputDataObject extends ProjectorInputDataObject {

    private static final long serialVersionUID = 1L;

    public static final String SETTING_INPUT_HORIZONTAL_TOTAL = "h.total";
    public static final String SETTING_INPUT_HORIZONTAL_PHASE = "h.phase";
    public static final String SETTING_INPUT_HORIZONTAL_POS = "h.pos";
    public static final String SETTING_INPUT_VERTICAL_POS = "v.pos";

    static {
        // Registered at class load, so the input can be applied as soon as the class is used.
        ApplyFactory.getInstance().registerApplicator(CLMWHDInputDataObject.class, CLMWHDDataObjectApplicator.class);
    }

    public int getHorTotal() {
        // Each viewport value is read and written as an int under its key; the horizontal and
        // vertical start are the "h.pos" and "v.pos" keys.
        return getSettingAsInt(SETTING_INPUT_HORIZONTAL_TOTAL);
    }

    public void setHorTotal(int value) {
        setSetting(SETTING_INPUT_HORIZONTAL_TOTAL, value);
    }

    public int getHorPhase() {
        return getSettingAsInt(SETTING_INPUT_HORIZONTAL_PHASE);
    }

    public void setHorPhase(int value) {
        setSetting(SETTING_INPUT_HORIZONTAL_PHASE, value);
    }

    public int getHorStart() {
        return getSettingAsInt(SETTING_INPUT_HORIZONTAL_POS);
    }

    public void setHorStart(int value) {
        setSetting(SETTING_INPUT_HORIZONTAL_POS, value);
    }

    public int getVerStart() {
        return getSettingAsInt(SETTING_INPUT_VERTICAL_POS);
    }

    public void setVerStart(int value) {
        setSetting(SETTING_INPUT_VERTICAL_POS, value);
    }
}
