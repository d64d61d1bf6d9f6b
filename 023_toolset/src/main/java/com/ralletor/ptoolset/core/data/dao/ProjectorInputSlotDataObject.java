package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

/**
 * An input slot of a projector, numbered from 1, holding at most one input.
 */
public class ProjectorInputSlotDataObject extends AbstractSettingsDataObject {

    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "inputslot";
    public static final String SETTING_SLOT_NUMBER = "slot.number";

    /** Creates a slot whose number is read from a saved configuration. */
    public ProjectorInputSlotDataObject() {
        super(TAG_NAME);
    }

    public ProjectorInputSlotDataObject(int slotNumber) {
        // Goes through the no-argument constructor so the tag name is set before the slot number.
        this();
        setSetting(SETTING_SLOT_NUMBER, slotNumber);
    }

    public int getSlotNumber() {
        return getSettingAsInt(SETTING_SLOT_NUMBER);
    }

    /** @return the input in the slot, or null when the slot is empty */
    public ProjectorInputDataObject getInputDAO() {
        // Returns the first input child found; any further input children are ignored.
        for (AbstractDataObject child : getChilds()) {
            if (child instanceof ProjectorInputDataObject) {
                return (ProjectorInputDataObject) child;
            }
        }
        return null;
    }

    /** Puts the input in the slot in place of the one it held. */
    public void setInputDAO(ProjectorInputDataObject input) {
        ProjectorInputDataObject old = getInputDAO();
        // The held input is removed only when it is a different object. Passing null empties the
        // slot without adding anything.
        if (old != null && old != input) {
            remove(old);
        }
        if (input != null) {
            add(input);
        }
    }

    @Override
    public AbstractDataObject createDAOForChild(String tag) {
        AbstractProjectorDataObject projector = AbstractProjectorDataObject.projectorOf(this);
        // The projector creates the input, so the projector's class decides the input's type. With
        // no projector above the slot, the default child creation is used.
        if (ProjectorInputDataObject.TAG_NAME.equals(tag) && projector != null) {
            return projector.doCreateInput();
        }
        return super.createDAOForChild(tag);
    }

    @Override
    public boolean isSettingAllowed(String id) {
        // slot.number is the only setting a slot accepts.
        return SETTING_SLOT_NUMBER.equals(id);
    }
}
