/*
 * Fills the properties panel with a lens calculator when its graph component is activated.
 * Selection, secondary activation and popup requests are left empty, so activation is the only
 * event that changes the UI. Each activation clears the panel and builds a new category chooser
 * holding a single HDX lens calculator component.
 */
package com.ralletor.plugin.projector.hdx.lenscalculator;

import com.ralletor.plugin.common.hdx.HDXSeriesLensCalculatorCategoryChooser;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * UI handler for the HDX lens calculator
 */
public class LensCalculatorGraphActionSupportExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler {

    @Override
    protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException
    {
       // not used
    }

    @Override
    protected void handleComponentSelection() throws ExtensionInvokeException
    {
       // not used
    }

    @Override
    protected void handleSecondaryComponentActivation() throws ExtensionInvokeException
    {
       // not used
    }

    @Override
    protected void handleComponentActivation() throws ExtensionInvokeException {
        // The chooser component is created with a null argument, and the chooser gets it as its
        // only item.
        CategoryChooserComponent firstComp = new HDXSeriesLensCalculatorCategoryChooser(null);
        CategoryChooser cc = new CategoryChooser();
        cc.setOpaque(false);
        cc.addItem(firstComp);

        // The item is selected by its title, so the chooser opens showing the lens calculator
        // rather than an empty selection.
        cc.setSelectedItem(firstComp.getTitle());

        PropertiesPanel propsPanel = getPropertiesPanel();
        // The panel is reset before the chooser is added, so repeated activations replace the
        // previous chooser instead of stacking a second one beside it.
        propsPanel.reset();
        propsPanel.add(cc, BorderLayout.CENTER);
    }

}
