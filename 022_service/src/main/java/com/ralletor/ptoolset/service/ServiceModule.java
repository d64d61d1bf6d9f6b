/*
 * Registers the service module with the base application and wires its parts. onLoad creates the
 * graph extension hook, held in a static field so ServiceModuleDesktopController can reach it,
 * together with the desktop controller, and it also registers the access-level tab in the
 * properties dialog. getDesktop then hands that controller to the shared CoreDesktop, and
 * getModuleAction lazily builds the action that carries the module's label, tooltip and icon.
 * onLoad must run before getDesktop or the hook getter is used; otherwise both the controller and
 * the hook are still null.
 */
package com.ralletor.ptoolset.service;

import com.ralletor.afw.action.MultiLingualAction;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.BaseApplicationDesktop;
import com.ralletor.baseapp.BaseModule;
import com.ralletor.baseapp.BaseModuleEvent;
import com.ralletor.baseapp.properties.PropertiesDialog;
import com.ralletor.ptoolset.service.extensionhooks.GraphComponentActionSupport_ExtensionHook;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.desktop.CoreDesktopController;
import com.ralletor.toolset.core.ui.settings.AccessLevelPropertiesTabPane;
import com.ralletor.util.ui.ImageLoader;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JMenu;

/**
 * This is the entry point of the Service module.
 * It describes some very basic information like the module name and ID,
 * and sets up the extension hook and desktop controller of the module.
 */
public class ServiceModule implements BaseModule {

	private Logger logger = Logger.getInstanceFor(this);
	
	private static final String ID = "Service Module";
	/**
	 * Static so the desktop controller can fetch it through getGraphSupportExtensionHook without a
	 * module reference. It is null until onLoad runs, and each later onLoad call replaces it.
	 */
	private static GraphComponentActionSupport_ExtensionHook graphSupportExtHook;
	private ModuleAction moduleAction;
	private CoreDesktop desktop;
	private CoreDesktopController desktopController;

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public String getVersion() {
		// Reports the core application's version, so this module always shows the same version as
		// the application.
		return ToolsetCoreModule.getAppVersion().getVersion();
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public void onLoad() {
		// Load the service module extension hook
		logger.info("Loading " + getId());
		graphSupportExtHook = new GraphComponentActionSupport_ExtensionHook();
		
		desktopController = new ServiceModuleDesktopController();
	
		// Registers the tab by class with the PropertiesDialog singleton, so a new tab instance is
		// not built here.
		PropertiesDialog.getInstance().registerTab(AccessLevelPropertiesTabPane.class);
	}

	@Override
	public void onAfterLoad() {
		// intentionally empty implementation
	}

	@Override
	public void onAppletReload() {
		// intentionally empty implementation
	}

	@Override
	public void onUnLoad() {
		// intentionally empty implementation
	}

	@Override
	public void onActivate() {
		// intentionally empty implementation
	}

	@Override
	public void onDeactivate() {
		// intentionally empty implementation
	}

	@Override
	public BaseApplicationDesktop getDesktop() {
		// Each call fetches the shared desktop singleton and sets this module's controller on it
		// again. The desktop is therefore switched to the service controller whenever this
		// module's desktop is requested.
		desktop = CoreDesktop.getInstance();
		desktop.setController(desktopController);
		return desktop;
	}

	@Override
	public MultiLingualAction getModuleAction() {
		// Built only once per module instance; later calls return the same action object.
		if (moduleAction == null) {
			this.moduleAction = new ModuleAction();
		}
		return moduleAction;
	}

	@Override
	public JMenu[] getModuleMenus() {
		return null;
	}

	@Override
	public Action[] getToolbarButtons() {
		return null;
	}

	@Override
	public void eventFired(BaseModuleEvent event) {
		// intentionally empty implementation
	}

	public static GraphComponentActionSupport_ExtensionHook getGraphSupportExtensionHook() {
		return graphSupportExtHook;
	}
	
	
	private static class ModuleAction extends MultiLingualAction {

		private static final long serialVersionUID = -6925471219698031145L;

		public ModuleAction() {
			// The label and the tooltip go through Translator.tr_noop, while the icon comes from
			// the constant path in ServiceConstants.
			super(Translator.tr_noop("Service"));
			setTooltipString(Translator.tr_noop("Service module"));
			setIcon(ImageLoader.getImageIcon(ServiceConstants.SERVICE_MODULE_ICON));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// intentionally empty implementation
		}
		
	}
	
	
	
}
// EOF
