/*
 * Plugin entry point that registers a graph decorator built for the CLM projector data object
 * class, then adds a settings parser on startup. Shutdown only logs. The decorator is one static
 * instance created when the class loads, so each call to doStartup hands the same object to
 * AbstractGraphComponent.
 */
package com.ralletor.plugin.projector.clm;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
import com.ralletor.plugin.projector.clm.settings.CLMPluginSettingsParser;
import com.ralletor.ptoolset.core.decorator.ProjectorGraphComponentDecorator;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.GraphComponentDecorator;
import com.ralletor.toolset.plugin.AbstractPlugin;
import com.ralletor.toolset.plugin.PluginDescription;
import com.ralletor.toolset.plugin.PluginException;

/**
 * Plugin entrypoint
 */
public class CLMProjectorPlugin extends AbstractPlugin {
    
	/** the DecoratorForDAO implementation */
	private static GraphComponentDecorator decorator = new ProjectorGraphComponentDecorator(CLMProjectorDataObject.class);

	// mark the strings for translation
	static {
		// The static block runs once at class load, before either constructor runs.
		Translator.tr_nc("barco.plugin.projector.clm.add.tt", new String[]{}); //$NON-NLS-1$
		Translator.tr_nc("barco.plugin.projector.clm.lbl", new String[]{}); //$NON-NLS-1$
		Translator.tr_nc("projconfig.configcomp.cat.smallvenue", new String[]{}); //$NON-NLS-1$
		Translator.tr_nc("barco.plugin.projector.clm.remove.tt", new String[]{}); //$NON-NLS-1$
	}

	/**
	 * Construct a new instance.
	 */
	public CLMProjectorPlugin() {
	}

	/**
     * Construct a new instance of this plugin.
	 * @param description information of plugin object
	 */
	public CLMProjectorPlugin(PluginDescription description) {
		super(description);
	}

	/**
	 * @see AbstractPlugin#doStartup()
	 */
	protected void doStartup() throws PluginException {
		getLogger().info("Starting CLM plugin"); //$NON-NLS-1$
		// The decorator is registered before the settings are parsed, so it is already in place if
		// parsing throws.
		AbstractGraphComponent.addDecorator(decorator);
		
		// parse plugin settings
		try {
		    // Any exception here is caught and only logged at error level. Startup therefore still
		    // completes and no PluginException reaches the caller.
		    Settings.getInstance().addParser(new CLMPluginSettingsParser(), true);
		} catch (Exception e) {
		    getLogger().error("Failed to parse CLM plugin settings: " + e.getMessage());
		}
	}

    /**
     * @see AbstractPlugin#doShutdown()
     */
	protected void doShutdown() throws PluginException {
		// Only logs. The decorator added in doStartup is not removed here.
		getLogger().info("Stopping CLM plugin");
	}

    /**
     * @see AbstractPlugin#isEnabled()
     */
    public boolean isEnabled() {
        // Always reports enabled, whatever the settings hold.
        return true;
    }

}
