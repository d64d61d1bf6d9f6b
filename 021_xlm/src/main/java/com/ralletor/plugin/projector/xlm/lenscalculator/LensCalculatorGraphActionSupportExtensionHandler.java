/*
 * Extension handler that responds when an XLM projector's graph component is activated. It clears
 * the properties panel and shows a category chooser holding one lens calculator entry for that
 * projector. Any other data object type raises ExtensionInvokeException. Popup requests, secondary
 * activation and selection do nothing.
 */
package com.ralletor.plugin.projector.xlm.lenscalculator;

import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

public class LensCalculatorGraphActionSupportExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler 
{
	protected void handleComponentActivation() throws ExtensionInvokeException
	{
		AbstractDeviceDataObject device = getDataObject();
		if (device instanceof XLMProjectorDataObject) {
			XLMProjectorDataObject xlm = (XLMProjectorDataObject) device;
			PropertiesPanel propsPanel = getPropertiesPanel();
			// The panel is reset before anything is added, so the new chooser is its only content.
			propsPanel.reset();
			
			CategoryChooserComponent lensCalc = new LensCalculatorCategoryChooser(xlm);

			CategoryChooser cc = new CategoryChooser();
			cc.setOpaque(false);
			cc.addItem(lensCalc);
			// Selecting the entry by its title shows the only entry straight away, without the
			// user picking it.
			cc.setSelectedItem(lensCalc.getTitle());

			propsPanel.add(cc, BorderLayout.CENTER);
		} else {
			throw new ExtensionInvokeException("Wrong dataobject: expecting SLMProjectorDataObject instead of "
					+ device.getClass().getName());
		}
	}

	@Override
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException {
		
	}

	@Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
		
	}

	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException {

	}

}
