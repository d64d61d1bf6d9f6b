/*
 * Acts as the plugin entry point for this device family. On startup it logs, registers one
 * graph-component decorator built for CheetaProjectorDataObject, and adds a LION settings parser
 * to the global Settings instance; on shutdown it only logs. The decorator is a static field, so
 * every instance of the plugin registers the same object.
 */
package com.ralletor.plugin.projector.cheeta;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.plugin.projector.cheeta.dao.CheetaProjectorDataObject;
import com.ralletor.plugin.projector.lion.settings.LIONPluginSettingsParser;
import com.ralletor.ptoolset.core.decorator.ProjectorGraphComponentDecorator;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.GraphComponentDecorator;
import com.ralletor.toolset.plugin.AbstractPlugin;
import com.ralletor.toolset.plugin.PluginDescription;
import com.ralletor.toolset.plugin.PluginException;

public class CheetaProjectorPlugin extends AbstractPlugin
{
  /**
   * The graph component decorator for Cheeta projectors
   */
  private static GraphComponentDecorator decorator = new ProjectorGraphComponentDecorator(CheetaProjectorDataObject.class);

  /**
   * The no-argument form, for callers that do not supply a PluginDescription.
   */
  public CheetaProjectorPlugin()
  {
  }

  public CheetaProjectorPlugin(PluginDescription descr)
  {
    // Passes the description to AbstractPlugin unchanged.
    super(descr);
  }

  protected void doStartup() throws PluginException
  {
    getLogger().info("Starting CHEETA plugin");

    // register graph component decorator
    AbstractGraphComponent.addDecorator(CheetaProjectorPlugin.decorator);

    // add settings parser
    try
    {
      // A failure here is caught and logged, so startup still completes, with the decorator
      // registered above staying in place and no settings parser added.
      Settings.getInstance().addParser(new LIONPluginSettingsParser(), true);
    }
    catch (Exception ex)
    {
      // Only the exception message is logged, not its stack trace.
      getLogger().error("Failed to parse CHEETA plugin settings: " + ex.getMessage());
    }

  }// doStartup

  protected void doShutdown() throws PluginException
  {
    getLogger().info("Stopping CHEETA plugin");
  }// doShutdown

  public boolean isEnabled()
  {
    // Always reports the plugin as enabled; nothing in this class switches it off.
    return true;
  }
  
  /**
   * Runs once when the class loads, before any constructor, passing four resource keys to
   * Translator.tr_nc and ignoring any return value.
   */
  static
  {
    // List of strings for translator
    Translator.tr_nc("barco.plugin.projector.cheeta.add.tt");
    Translator.tr_nc("barco.plugin.projector.cheeta.lbl");
    Translator.tr_nc("projconfig.configcomp.cat.smallvenue");
    Translator.tr_nc("barco.plugin.projector.cheeta.remove.tt");
  }
}// CheetaProjectorPlugin
