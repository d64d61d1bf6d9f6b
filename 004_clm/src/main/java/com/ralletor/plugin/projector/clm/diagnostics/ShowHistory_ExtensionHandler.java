package com.ralletor.plugin.projector.clm.diagnostics;

/**
 * Shows the diagnostics history view of a CLM projector in the active panel of the Diagnostics
 * module.
 */
public class ShowHistory_ExtensionHandler extends ShowActual_ExtensionHandler {

    public ShowHistory_ExtensionHandler() {
        super(2);
    }
}
