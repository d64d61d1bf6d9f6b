/*
 * When a Leopard projector component is activated, this handler replaces the contents of the
 * shared properties panel with a category chooser that holds a single lens-calculator item.
 * Selection, popup and secondary-activation events are accepted and need no action.
 */
package com.ralletor.plugin.projector.leopard.lenscalculator;

import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

public class LensCalculatorGraphActionSupportExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler {

    protected void handleComponentActivation() throws ExtensionInvokeException {
        AbstractDeviceDataObject device = getDataObject();

        if (device instanceof LeopardProjectorDataObject) {
            LeopardProjectorDataObject projectorDAO = (LeopardProjectorDataObject) device;

            PropertiesPanel propsPanel = getPropertiesPanel();
            // The panel is reset before the new chooser goes into its BorderLayout CENTER region,
            // so the previous content is cleared first.
            propsPanel.reset();

            CategoryChooserComponent lensCalc = new LensCalculatorCategoryChooser(projectorDAO);
            CategoryChooser cc = new CategoryChooser();
            cc.setOpaque(false);

            cc.addItem(lensCalc);
            // The chooser selects items by title, so passing the lens calculator's own title shows
            // that item as soon as the panel appears.
            cc.setSelectedItem(lensCalc.getTitle());

            propsPanel.add(cc, BorderLayout.CENTER);

        } else
            throw new ExtensionInvokeException("Wrong dataobject: expecting LeopardProjectorDataObject instead of "
                    + device.getClass().getName());
    }

    /**
     * This component needs no popup entries, so the override is empty, like the selection and
     * secondary-activation handlers below.
     */
    protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException {
    }

    protected void handleComponentSelection() throws ExtensionInvokeException {
    }

    protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
    }

}// end LensCalculatorGraphActionSupportExtensionHandler
