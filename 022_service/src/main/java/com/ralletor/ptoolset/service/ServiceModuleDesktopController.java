/*
 * Runs the shared core desktop while the service module is active. Starting control adds a
 * decorator to all graph components and shows the bottom panel; ending control removes that
 * decorator. When a device component is activated or a popup is requested, the controller looks up
 * the plug-in Extension for the device type through the hook created in ServiceModule.onLoad. It
 * stores the component and a fresh panel or menu on the hook through EnvVar, then calls the
 * extension handler with an event name so the handler can fill that panel or menu.
 */
package com.ralletor.ptoolset.service;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.extensionhooks.GraphComponentActionSupport_ExtensionHook;
import com.ralletor.ptoolset.service.ui.configgraph.GraphComponent_ServiceModuleDecorator;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.ConfigGraphPanel;
import com.ralletor.toolset.core.configgraph.PropertiesSection;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.AbstractCoreDesktopController;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.desktop.UnsupportedDeviceException;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.Extension;

import java.awt.BorderLayout;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class ServiceModuleDesktopController extends AbstractCoreDesktopController {

	/**
	 * This one instance is both added and removed, so the removal in onControlDone matches the
	 * decorator that was added.
	 */
	private GraphComponent_ServiceModuleDecorator decorator = new GraphComponent_ServiceModuleDecorator();
	
	
	@Override
	public void onControlStarted() {
		AbstractGraphComponent.addDecorator(decorator);
		// The refresh makes components that already exist pick up the newly added decorator.
		AbstractGraphComponent.refreshDecorators();
		// onControlDone does not hide this panel again.
		CoreDesktop.getInstance().setBottomPanelVisible(true);
	}

	@Override
	public void onControlDone() {
		AbstractGraphComponent.removeDecorator(decorator);
		AbstractGraphComponent.refreshDecorators();
	}

	@Override
	public JPanel[] getCoreDesktopBottomPanels() {
		return null;
	}

	@Override
	public AbstractButton[] getCoreDesktopToolbarButtons() {
		return null;
	}

	@Override
	public void onGraphComponentSelected(AbstractGraphComponent[] comp) throws UnsupportedDeviceException {
		// Don't do anything
	}


	@Override
	public void onGraphComponentActivated(AbstractGraphComponent comp) throws UnsupportedDeviceException {
		
		// isSubSequentCall comes from the base class. When it returns true, the activation is
		// dropped with only a debug log, and only the first call reaches
		// singleCallOnGraphComponentActivated.
		if ( isSubSequentCall() ) {
			getLogger().debug("Blocked a subsequent call");
			return;
		}
		else {
			getLogger().debug("First call");
		}

		singleCallOnGraphComponentActivated(comp);
	}
	
	/**
	 * Public, so callers can reach it directly and skip the repeat-call guard in
	 * onGraphComponentActivated.
	 */
	public void singleCallOnGraphComponentActivated(AbstractGraphComponent comp) throws UnsupportedDeviceException {
		PropertiesSection props = CoreDesktop.getInstance().getPropertiesSection();
		// Resetting first means the section is left empty when the selection is not a device.
		props.reset();
		
		PropertiesPanel panel = null;
		
		ConfigGraphPanel p = CoreDesktop.getInstance().getConfigGraphPanel();
		// Reads the selection from the config graph panel, not from comp, which is only passed on
		// to the handler.
		AbstractDataObject dao = p.getSelectedDataObject();
		if ( dao != null && dao instanceof AbstractDeviceDataObject) {
			AbstractDeviceDataObject deviceDao = (AbstractDeviceDataObject) dao;
			GraphComponentActionSupport_ExtensionHook hook = ServiceModule.getGraphSupportExtensionHook();

			Extension ext = hook.getExtensionForDeviceID(deviceDao.getType());

			if (ext == null) {
				getLogger().debug("onGraphComponentActivated(): Cannot get (service module) extension for device of type " + deviceDao.getType());
				// Throwing here skips the refreshUI calls below, so the section that was just
				// reset is not repainted.
				throw new UnsupportedDeviceException("No service module configured in plug-in for projector " + deviceDao.getType() + ".");
			}
			else {
				// Both env vars must be set before process runs, because the handler reads the
				// component from the hook and fills this panel.
				EnvVar.setGraphComponent(hook, comp);
				panel = new PropertiesPanel("projector");
				EnvVar.setPropertiesPanel(hook, panel);

				try {
					ext.getHandler().process(ext, hook, "component.activated");
					// The panel is installed only if the handler returns normally. On failure, an
					// error label is put at the top of the section instead.
					props.setPropertiesPanel(panel);
				}
				catch (Exception e) {
					getLogger().error("Failed to invoke extension handler", e);
					props.add(new JLabel("Failed to invoke extension handler."), BorderLayout.NORTH);
				}
			}
		}
		
		// Reached on every path that does not throw, including a selection that is not a device.
		props.refreshUI();
		CoreDesktop.getInstance().updateUI();
	}

	@Override
	public JPopupMenu onGraphComponentPopupRequested(AbstractGraphComponent comp) throws UnsupportedDeviceException {
		JPopupMenu menu = null; 

		// Unlike activation, this uses comp's own data object and accepts only projector data
		// objects, so other devices get no menu.
		AbstractDeviceDataObject dataObject = comp.getDataObject();
		if (dataObject != null && dataObject instanceof AbstractProjectorDataObject) {
			AbstractProjectorDataObject deviceDao = (AbstractProjectorDataObject) dataObject;
			GraphComponentActionSupport_ExtensionHook hook = ServiceModule.getGraphSupportExtensionHook();

			Extension ext = hook.getExtensionForDeviceID(deviceDao.getType());

			if (ext == null) {
				getLogger().debug("onGraphComponentPopupRequested(): Cannot get (service module) extension for projector of type " + deviceDao.getType());
				throw new UnsupportedDeviceException("No service module configured in plug-in for projector " + deviceDao.getType() + ".");
			}
			else {
				// A new menu is built per request, so items from an earlier popup never carry
				// over.
				menu = new JPopupMenu();
				EnvVar.setGraphComponent(hook, comp);
				EnvVar.setPopupMenu(hook, menu);
				try {
					ext.getHandler().process(ext, hook, "component.popup.requested");
				}
				catch (Exception e) {
					// A handler failure only logs; any items added before the exception stay in
					// the menu.
					getLogger().error("Failed to invoke extension handler", e);
				}
				// An empty menu is not shown
				if ( menu.getComponentCount() == 0 ) {
					menu = null;
				}
			}
		}
		// Null when the object is not a projector or when the handler added nothing. For example,
		// 0 items gives null, while 2 items returns the menu with those 2 entries.
		return menu;
	}

	@Override
	public void onSecondaryGraphComponentActivated(AbstractGraphComponent secondaryComponent, AbstractGraphComponent primaryComponent)
			throws UnsupportedDeviceException {
		// Don't do anything
	}

}
// EOF
