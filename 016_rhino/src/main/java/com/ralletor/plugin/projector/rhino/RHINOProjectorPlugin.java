/*
 * Hooks RHINO projector support into the toolset. The no-argument constructor registers the serial
 * connector class under "COM". doStartup then adds a projector decorator tied to
 * RHINOProjectorDataObject to graph components and adds a settings parser. Failures in these steps
 * are printed or logged and never abort construction or startup.
 */
package com.ralletor.plugin.projector.rhino;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.plugin.PluginException;
import com.ralletor.afw.plugin.PluginManager;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.plugin.projector.rhino.comm.RHINOSerialConnector;
import com.ralletor.plugin.projector.rhino.dao.RHINOProjectorDataObject;
import com.ralletor.plugin.projector.rhino.settings.RHINOPluginSettingsParser;
import com.ralletor.ptoolset.core.decorator.ProjectorGraphComponentDecorator;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.GraphComponentDecorator;
import com.ralletor.toolset.plugin.AbstractPlugin;
import com.ralletor.toolset.plugin.PluginDescription;

/**
 * RHINO projector plugin.
 */
public class RHINOProjectorPlugin extends AbstractPlugin {
	/**
	 * One decorator is shared by every instance of the plugin, and doStartup adds this same
	 * instance each time it runs.
	 */
	private static GraphComponentDecorator decorator = new ProjectorGraphComponentDecorator(RHINOProjectorDataObject.class);
	
	static {
		// These calls run once, when the class loads, and their return values are discarded.
		Translator.tr_nc("barco.plugin.projector.rhino.add.tt");
		Translator.tr_nc("barco.plugin.projector.rhino.lbl");
		Translator.tr_nc("projconfig.configcomp.cat.smallvenue");
		Translator.tr_nc("barco.plugin.projector.rhino.remove.tt");
	}
	
	
	/**
	 * Default constructor.
	 */
	public RHINOProjectorPlugin() {
		super();
		
		try {
			String pathConnClass = RHINOSerialConnector.class.getName();
			// The connector is registered by its fully qualified class name, so moving or renaming
			// RHINOSerialConnector changes this string.
			PluginManager.getInstance().register("COM", pathConnClass, "RHINOSerialConnector"); //$NON-NLS-1$ $NON-NLS-2$
		} catch (PluginException e) {
			// A registration failure is only printed, and the plugin is still constructed.
			e.printStackTrace();
		}
		
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	/**
	 * Constructor.
	 * @param description The plugin description.
	 */
	public RHINOProjectorPlugin(PluginDescription description) {
		// Unlike the no-argument constructor, this one does not register the serial connector.
		super(description);
	}

	/* 
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.plugin.AbstractPlugin#doStartup()
	 */
	@Override
	protected void doStartup() throws com.ralletor.toolset.plugin.PluginException {
		getLogger().info("Starting RHINO plugin");
		
		AbstractGraphComponent.addDecorator(decorator);
		
		// Add parser for settings file
		try {
			Settings.getInstance().addParser(new RHINOPluginSettingsParser(), true);
		} catch (Exception e) {
			getLogger().error("Failed to parse RHINO plugin settings: " + e.getMessage());
		}
		
	}

	/* 
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.plugin.AbstractPlugin#doShutdown()
	 */
	@Override
	protected void doShutdown() throws com.ralletor.toolset.plugin.PluginException {
		getLogger().info("Stopping RHINO plugin");
	}
}
