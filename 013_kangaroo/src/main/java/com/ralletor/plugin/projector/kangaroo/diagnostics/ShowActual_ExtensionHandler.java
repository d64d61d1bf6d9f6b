package com.ralletor.plugin.projector.kangaroo.diagnostics;

import javax.swing.JPanel;

import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsActualView;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler;
import com.ralletor.toolset.core.ui.RefreshablePanel;

/**
 * Shows the actual diagnostics view (view 1) or the history view (view 2) of a Kangaroo projector
 * in the active panel of the Diagnostics module.
 */
public class ShowActual_ExtensionHandler extends AbstractDiagnosticsExtensionHandler {

    private final int view;

    public ShowActual_ExtensionHandler() {
        // The public constructor shows the actual view; subclasses pass another view number.
        this(AbstractDiagnosticsActualView.VIEW_ID);
    }

    protected ShowActual_ExtensionHandler(int view) {
        this.view = view;
    }

    @Override
    protected Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel activePanel) {
        // Devices of other types are ignored, and the active panel keeps its content.
        if (device instanceof KangarooProjectorDataObject) {
            DataObjectPanel panel = device.createUI(view);
            // A projector without a diagnostics child gives no panel, and the active panel is left
            // as it was.
            if (panel != null) {
                activePanel.removeAll();
                activePanel.add(panel);
                // The panel must be a RefreshablePanel, or this cast throws.
                launchRefresh(device, (RefreshablePanel) panel);
            }
        }
        return null;
    }
}
