/*
 * Diagnostics extension handler that replaces the contents of the active panel with the live
 * diagnostics view of an SLM projector and then starts its refresh. It accepts only
 * SLMProjectorDataObject devices. Any other device is logged, and the panel is left untouched. The
 * view comes from the device's createUI(1), is cast to SLMDiagnosticsActualView and is passed to
 * launchRefresh together with the device. The handler returns null on every path.
 */
package com.ralletor.plugin.projector.slm.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.plugin.projector.slm.diagnostics.ui.SLMDiagnosticsActualView;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import javax.swing.JPanel;

public class ShowActual_ExtensionHandler extends AbstractDiagnosticsExtensionHandler {

    /** The logger */
    private Logger logger;

    public ShowActual_ExtensionHandler() {
        super();
        this.logger = Logger.getInstanceFor(this);
    }

    /**
     * Shows the actual diagnostics view of an SLM projector in the active panel.
     * 
     * @see com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler#handleDiagnosticsRequest(com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject,
     *      javax.swing.JPanel)
     */
    @Override
    protected Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel activePanel)
           throws ExtensionInvokeException, Exception {

        if (!(device instanceof SLMProjectorDataObject)) {
            this.logger.error("Invalid device dao: expecting SLMProjectorDataObject, not "
                  + device.getClass().getName());
        } else {
            SLMProjectorDataObject slmProjector = (SLMProjectorDataObject) device;
            // The cast below assumes createUI(1) returns an SLMDiagnosticsActualView. Any other
            // panel type throws ClassCastException after it has already been added to the active
            // panel.
            DataObjectPanel panel = slmProjector.createUI(1);
            if (panel != null) {
                // Clearing first leaves the diagnostics view as the only child of the active
                // panel.
                activePanel.removeAll();
                activePanel.add(panel);
                SLMDiagnosticsActualView actualView = (SLMDiagnosticsActualView) panel;
                // The refresh starts only once the view is attached to the panel.
                launchRefresh(device, actualView);
            }
        }
        return null;
    }
}
