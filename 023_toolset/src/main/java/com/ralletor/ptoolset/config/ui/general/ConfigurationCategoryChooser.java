package com.ralletor.ptoolset.config.ui.general;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

/**
 * The category chooser of a projector's configuration panel. It knows the multi selection mode:
 * while several projectors are selected, only the pages that can configure them all together stay
 * usable.
 */
public class ConfigurationCategoryChooser extends CategoryChooser {

    private static final long serialVersionUID = 1L;

    private final AbstractConfigurationPanel panel;
    private boolean multiSelectMode;

    public ConfigurationCategoryChooser(AbstractConfigurationPanel panel) {
        this.panel = panel;
    }

    public boolean isMultiSelectMode() {
        return multiSelectMode;
    }

    /**
     * Switches the multi selection mode on every page. The built pages adapt their controls: a page
     * that cannot serve several projectors is disabled while the mode is on.
     */
    public void setMultiSelectMode(boolean on) {
        multiSelectMode = on;
        AbstractDeviceDataObject device = panel.getDevice();
        // A null device counts as not powered. A projector also counts as not powered while in
        // standby.
        boolean powered = device != null && device.isDeviceConnectionOK()
                && !(device instanceof AbstractProjectorDataObject && ((AbstractProjectorDataObject) device).isDeviceInStandby());
        for (CategoryChooserComponent c : panel.getPages()) {
            if (c instanceof AbstractDeviceCategoryChooserComponent) {
                AbstractDeviceCategoryChooserComponent page = (AbstractDeviceCategoryChooserComponent) c;
                // The mode is set on every page, built or not.
                page.setMultiSelectionMode(on);
                if (page.isUIInitialized()) {
                    // A page that cannot serve several projectors is disabled while the mode is
                    // on. Otherwise the page is enabled by power and mode, which also re-enables
                    // it when the mode ends.
                    if (on && !page.isMultiSelectModePossible()) {
                        page.setUIEnabled(false);
                    } else {
                        page.adaptUIEnabled(powered, on);
                    }
                }
            }
        }
    }
}
