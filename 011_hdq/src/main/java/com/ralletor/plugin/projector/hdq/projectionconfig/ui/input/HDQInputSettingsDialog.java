package com.ralletor.plugin.projector.hdq.projectionconfig.ui.input;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.hdq.HDQProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.ui.input.AbstractInputSettingsPanel;
import com.ralletor.ptoolset.core.ui.input.InputSettingsDialog;

/**
 * Settings of an input of an HDX series projector; the viewport can not be changed while the main
 * window uses the native resolution.
 */
public class HDQInputSettingsDialog extends InputSettingsDialog {

    private static final long serialVersionUID = 1L;

    private static Translator translator = Translator.getInstanceFor(HDQProjectorPlugin.class);

    public HDQInputSettingsDialog(ProjectorInputDataObject input) {
        super(input, true);
        // Packed once after the superclass built the content; the size is then fixed.
        pack();
        setResizable(false);
    }

    @Override
    protected void onRefreshUIDone() {
        // Only the first layout item is checked; with no item the viewport stays editable.
        LayoutItem item = projInputDAO.getProjector().getLayoutDataObject().getItem(0);
        if (item != null && item.isUsingNativeResolution()) {
            AbstractInputSettingsPanel panel = getInputSettingsPanel();
            panel.setViewportTooltip(translator.translate("functionality is not available because native resolution is enabled"));
            panel.setEnableViewportProperties(false);
        }
        // Called last, so the superclass completes the refresh with the viewport already disabled.
        super.onRefreshUIDone();
    }
}
