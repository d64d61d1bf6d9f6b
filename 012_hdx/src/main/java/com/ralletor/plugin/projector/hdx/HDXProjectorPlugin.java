package com.ralletor.plugin.projector.hdx;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.plugin.projector.hdx.settings.HDXPluginSettingsParser;
import com.ralletor.ptoolset.core.decorator.ProjectorGraphComponentDecorator;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.GraphComponentDecorator;
import com.ralletor.toolset.plugin.AbstractPlugin;
import com.ralletor.toolset.plugin.PluginDescription;
import com.ralletor.toolset.plugin.PluginException;

/**
 * <code>HDXProjectorPlugin</code> implements Integration Pattern for HDX projectors.
 *
 */
public class HDXProjectorPlugin extends AbstractPlugin
{
	/**
	 * One decorator instance per plugin, registered globally at startup so graph cells of HDX data
	 * objects are decorated.
	 */
	private GraphComponentDecorator decorator = new ProjectorGraphComponentDecorator(HDXProjectorDataObject.class);

	/**
	 * Runs once at class load, only to register label keys with the translation tool; the return
	 * values are ignored.
	 */
	static
	{
	    // let the translation tool known the label to translate (not a t(...) to avoid label doubling)
	    Translator.tr_nc("barco.plugin.projector.hdx.lbl", new String[0]);
	    // plugin-specific, customized tooltips
	    Translator.tr_nc("barco.plugin.projector.hdx.add.tt", new String[0]);
	    Translator.tr_nc("barco.plugin.projector.hdx.remove.tt", new String[0]);
	    // accordion label registered in this plugin context
	    Translator.tr_nc("projconfig.configcomp.cat.midvenue", new String[0]);
	}

	/**
	 * Default constructor
	 */
	public HDXProjectorPlugin()
	{}

	/**
	 * Constructor
	 *
	 * @param pluginDescription
	 */
	public HDXProjectorPlugin(PluginDescription pluginDescription)
	{
		// The plugin description is kept by the base class.
		super(pluginDescription);
	}

	/**
	 * Startup method
	 */
	protected void doStartup() throws PluginException
	{
		getLogger().info("Starting HDX plugin");
		//add decorator for DAO classes, to handle the graph cells.
	    AbstractGraphComponent.addDecorator(decorator);
	    
	    // Settings parser failure is caught and only logged, so startup still completes with the
	    // decorator already registered.
	    try
		{
	    	// The decorator is added before the parser, so a parser failure cannot leave graph
	    	// cells undecorated.
	    	Settings.getInstance().addParser(new HDXPluginSettingsParser(), true);
		}
		catch (Exception e)
		{	//The plugin should continue to be loaded, this is a bad but non blocking problem.
		    getLogger().error("Failed to parse HDX settings: " + e.getMessage());
		}
	    
	}

	/**
	 * Shutdown method
	 */
	protected void doShutdown() throws PluginException
	{
		// Nothing registered in startup is removed here; the decorator stays added.
		getLogger().info("Stopping HDX plugin");
	}

	/**
	 * Always enabled
	 */
	public boolean isEnabled()
	{
		// No condition disables this plugin.
		return true;
	}
}
