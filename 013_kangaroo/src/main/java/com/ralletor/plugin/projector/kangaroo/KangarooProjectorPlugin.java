/*
 * Plugs Kangaroo projector support into the host toolset. The no-argument constructor registers
 * KangarooSerialConnector by class name under the COM key with the PluginManager, while the
 * constructor taking a PluginDescription only passes that description to AbstractPlugin. doStartup
 * then attaches a shared projector decorator to the graph components and adds the settings parser,
 * and doShutdown only logs.
 */
package com.ralletor.plugin.projector.kangaroo;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.plugin.PluginException;
import com.ralletor.afw.plugin.PluginManager;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.plugin.projector.kangaroo.comm.KangarooSerialConnector;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.plugin.projector.kangaroo.settings.KangarooPluginSettingsParser;
import com.ralletor.ptoolset.core.decorator.ProjectorGraphComponentDecorator;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.GraphComponentDecorator;
import com.ralletor.toolset.plugin.AbstractPlugin;
import com.ralletor.toolset.plugin.PluginDescription;

public class KangarooProjectorPlugin extends AbstractPlugin {

  /**
   * Created once when the class loads, so every startup adds this same decorator instance.
   */
  private static GraphComponentDecorator decorator = new ProjectorGraphComponentDecorator(KangarooProjectorDataObject.class);

  static {
    // add here tr calls to make Translator find these strings
    Translator.tr_nc("barco.plugin.projector.kangaroo.add.tt");     //$NON-NLS-1$
    Translator.tr_nc("barco.plugin.projector.kangaroo.lbl");   //$NON-NLS-1$
    Translator.tr_nc("projconfig.configcomp.cat.smallvenue");   //$NON-NLS-1$
    Translator.tr_nc("barco.plugin.projector.kangaroo.remove.tt");   //$NON-NLS-1$
  }

  /**
   * Constructor.
   */
  public KangarooProjectorPlugin() {

	   try {
	   String pathConnClass = KangarooSerialConnector.class.getName();
	   // A PluginException here is printed and swallowed, so the object is still built even when
	   // the connector is not registered.
	   PluginManager.getInstance().register("COM", pathConnClass, "KangarooSerialConnector"); //$NON-NLS-1$
	   } catch (PluginException e) {
	     e.printStackTrace();
	   }
  }

  /**
   * Constructor.
   *
   * @param pluginDescription this plugin's description
   */
  public KangarooProjectorPlugin(PluginDescription pluginDescription) {
    super(pluginDescription);
  }

  /**
   * {@inheritDoc}
   */
  protected void doStartup() throws com.ralletor.toolset.plugin.PluginException {
    getLogger().info("Starting Kangaroo plugin"); //$NON-NLS-1$

    // The decorator is added before the parser, so a parser failure leaves it in place; the catch
    // below logs only the message, not the stack trace, and startup still completes.
    AbstractGraphComponent.addDecorator(decorator);
	try
	{
		Settings.getInstance().addParser(new KangarooPluginSettingsParser(), true);
	}
	catch (Exception e)
	{
	  getLogger().error("Failed to parse Kangaroo plugin settings: " + e.getMessage()); //$NON-NLS-1$
	}
  }

  /**
   * {@inheritDoc}
   */
  protected void doShutdown() throws com.ralletor.toolset.plugin.PluginException {
    getLogger().info("Stopping Kangaroo plugin"); //$NON-NLS-1$
  }

  public boolean isEnabled() {
    // Always reports enabled, whatever the description or settings.
    return true;
  }
}
