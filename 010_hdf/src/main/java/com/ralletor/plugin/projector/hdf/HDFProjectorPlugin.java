/*
 * Plugin entry point for HDF projector support. Loading the class marks the translation keys it
 * uses. doStartup adds a projector graph decorator for HDFProjectorDataObject to every graph
 * component and registers the HDF settings parser. doShutdown only logs, and isEnabled reports the
 * plugin as enabled in every case. Startup has to run before graph components show HDF decoration
 * or HDF settings are parsed.
 */
package com.ralletor.plugin.projector.hdf;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.plugin.projector.hdf.dao.HDFProjectorDataObject;
import com.ralletor.plugin.projector.hdf.settings.HDFPluginSettingsParser;
import com.ralletor.ptoolset.core.decorator.ProjectorGraphComponentDecorator;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.GraphComponentDecorator;
import com.ralletor.toolset.plugin.AbstractPlugin;
import com.ralletor.toolset.plugin.PluginDescription;
import com.ralletor.toolset.plugin.PluginException;

/**
 * HDF Support toolset plugin
 */
public class HDFProjectorPlugin extends AbstractPlugin {

    /** the decorator to use */
    private GraphComponentDecorator decorator =
            new ProjectorGraphComponentDecorator(HDFProjectorDataObject.class);

    /*
     * marks the translation keys used by this plugin.
     */
    static {
        Translator.tr_nc("barco.plugin.projector.hdf.lbl");
        Translator.tr_nc("barco.plugin.projector.hdf.add.tt");
        Translator.tr_nc("barco.plugin.projector.hdf.remove.tt");
        Translator.tr_nc("projconfig.configcomp.cat.largevenue");
    }

	/**
	 * Constructor
	 */
	public HDFProjectorPlugin() {
		super();
	}


	/**
	 * Constructor
	 *
	 * @param pluginDescription Plugin description object describing this plugin
	 */
	public HDFProjectorPlugin(PluginDescription pluginDescription) {
		super(pluginDescription);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.plugin.AbstractPlugin#doStartup()
	 */
	@Override
	protected void doStartup() throws PluginException {
		// The decorator is built once per plugin instance, when the field is initialised, and is
		// handed to AbstractGraphComponent through a static call, so it applies to all graph
		// components.
		getLogger().info("Starting HDF plugin");

        AbstractGraphComponent.addDecorator(decorator);

        // register parsers
        try {
            // If the parser fails, the exception is logged and startup still completes, so the
            // plugin runs without its HDF settings and doStartup throws no PluginException on this
            // path.
            Settings.getInstance().addParser(new HDFPluginSettingsParser(), true);
        }
        catch (Exception e) {
            // don't propagate exception, startup continues
            getLogger().error("Failed to parse HDF settings: " + e.getMessage());
        }

	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.plugin.AbstractPlugin#doShutdown()
	 */
	@Override
	protected void doShutdown() throws PluginException {
		// Nothing added at startup is unregistered here, so the decorator and the parser stay
		// registered after shutdown.
		getLogger().info("Stopping HDF plugin");
	}

    /*
     * (non-Javadoc)
     * @see com.ralletor.toolset.plugin.Plugin#isEnabled()
     */
    public boolean isEnabled() {
        // The answer is a constant and does not depend on startup state or settings.
        return true;
    }
}
