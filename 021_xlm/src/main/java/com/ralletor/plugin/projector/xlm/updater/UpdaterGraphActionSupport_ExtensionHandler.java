/*
 * When a component is activated for an XLM projector device, this handler clears the properties
 * panel and fills it with a category chooser holding a single UpdatePropertiesCategoryChooser,
 * which only shows a warning, and selects that entry by its title. Any other device type ends
 * activation with an ExtensionInvokeException. Popup, selection and secondary activation requests
 * do nothing.
 */
package com.ralletor.plugin.projector.xlm.updater;

import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * This class enables the handling of XLM updater UI behavior.
 * 
 * @see {@link UpdatePropertiesCategoryChooser}.
 */
public class UpdaterGraphActionSupport_ExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler {    

	protected void handleComponentActivation() throws ExtensionInvokeException {
		final AbstractDeviceDataObject device = getDataObject();
		if (device instanceof XLMProjectorDataObject) {
			final XLMProjectorDataObject xlm = (XLMProjectorDataObject)device;
			final PropertiesPanel propsPanel = getPropertiesPanel();
			propsPanel.reset();
			CategoryChooser cc = new CategoryChooser();
			cc.setOpaque(false);
			
		    CategoryChooserComponent firstComp = null;
			// The instanceof check above ensures this constructor gets an XLMProjectorDataObject,
			// so its own type check passes.
			firstComp = new UpdatePropertiesCategoryChooser(xlm);
	        cc.addItem(firstComp);
	        if (firstComp != null) {
	            cc.setSelectedItem(firstComp.getTitle());
	        }

	        // The chooser is added to the panel only after its single item is added and selected.
	        propsPanel.add(cc, BorderLayout.CENTER);
		}
		else {
			// If getDataObject() returns null, the instanceof check fails and getClass() here
			// throws NullPointerException instead.
			throw new ExtensionInvokeException("Wrong dataobject: expecting XLMDataObject instead of " + getDataObject().getClass().getName());
		}
	}

    /**
     * Adds no entries to the popup menu.
     */
    protected void handleComponentPopupRequest(JPopupMenu a_menu) throws ExtensionInvokeException {
		
	}

    protected void handleComponentSelection() throws ExtensionInvokeException {
		
	}

    protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
		
	}
}
