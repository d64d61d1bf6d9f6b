package com.ralletor.ptoolset.core.configgraph;

import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;

/**
 * The graph component of a projector; the projector families draw their own images on it.
 */
public class ProjectorGraphComponent extends AbstractGraphComponent {

    private static final long serialVersionUID = 1L;

    /**
     * The device is passed to the base component unchanged. The images come from the projector
     * families.
     */
    public ProjectorGraphComponent(AbstractDeviceDataObject device) {
        super(device);
    }
}
