package com.ralletor.plugin.projector.clmwhd.dao;

import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;

/**
 * The layout of a CLMWHD projector, as stored in a configuration ("layout" tag).
 */
public class CLMWHDLayoutDataObject extends LayoutDataObject {

    private static final long serialVersionUID = 1L;

    public CLMWHDLayoutDataObject() {
        // The tag name this layout is stored under.
        super("layout");
    }
}
