package com.ralletor.ptoolset.core.data.dao.diag;

import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

/**
 * The fan speeds of a projector's diagnostics, one setting per measuring point (with its minimum,
 * maximum and error flag as further settings).
 */
public class DiagnosticsFanspeedDataObject extends AbstractSettingsDataObject {

    private static final long serialVersionUID = 1L;

    /**
     * Differs from "temperatures" and "voltages", so each kind of diagnostics gets its own
     * element.
     */
    public static final String TAG_NAME = "fanspeeds";

    public DiagnosticsFanspeedDataObject() {
        super(TAG_NAME);
    }

}
