/*
 * Registers the DML projector with the host application and makes sure default data files exist.
 * Startup adds the projector graph-component decorator, the settings parser and this object as a
 * workspace listener. Shutdown removes only the listener. When a workspace is added or the active
 * one changes, the plugin copies its bundled "dmx" folder into the active workspace. It also
 * copies its "warp" folder into a folder under the process working directory. Each copy happens
 * only if the target folder does not exist yet.
 */
package com.ralletor.plugin.projector.dml;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.settings.DMLPluginSettingsParser;
import com.ralletor.ptoolset.core.decorator.ProjectorGraphComponentDecorator;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.GraphComponentDecorator;
import com.ralletor.toolset.core.configmngt.Workspace;
import com.ralletor.toolset.core.configmngt.WorkspaceListener;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.plugin.AbstractPlugin;
import com.ralletor.toolset.plugin.PluginDescription;
import com.ralletor.toolset.plugin.PluginException;
import com.ralletor.toolset.plugin.PluginManager;
import com.ralletor.util.io.FileUtils;

import java.io.File;
import java.io.IOException;

public class DMLPlugin extends AbstractPlugin implements WorkspaceListener
{

	/**
	 * Built once at class load for DMLDataObject, then handed to AbstractGraphComponent each time
	 * doStartup runs.
	 */
	private static GraphComponentDecorator decorator = new ProjectorGraphComponentDecorator(DMLDataObject.class);
	/**
	 * DMLDMXChart looks up the same plugin description with this exact string, so the two must
	 * stay identical.
	 */
	public static String PLUGIN_ID = "plugin.barco.projector.dml"; // NOSONAR

	// Translation entries to ensure the existence of the translations. There is
	// no functional meaning.
	static
	{
		Translator.tr_nc("barco.plugin.projector.dml.add.tt");
		Translator.tr_nc("barco.plugin.projector.dml.lbl");
		Translator.tr_nc("projconfig.configcomp.cat.dml");
		Translator.tr_nc("barco.plugin.projector.dml.remove.tt");
	}

	/**
	 * Empty constructor
	 */
	public DMLPlugin()
	{
	}

	/**
	 * Default constructor
	 * 
	 * @param pluginDescription
	 *            The plugin description object for this plugin, as it comes from
	 *            the descriptor.
	 */
	public DMLPlugin(PluginDescription pluginDescription)
	{
		// The description supplies the base directory that both install helpers resolve through
		// PluginManager.
		super(pluginDescription);
	}

	@Override
	protected void doStartup() throws PluginException
	{
		getLogger().info("Starting DML plugin");

		// Add factory for DML graph components.
		AbstractGraphComponent.addDecorator(decorator);

		// Add plugin settings parser to settings.
		try
		{
			// A failure here is caught so that workspace listening below is still set up.
			Settings.getInstance().addParser(new DMLPluginSettingsParser(), true);
		}
		catch (Exception e)
		{
			// Only the message is logged, not the stack trace, and startup then continues.
			getLogger().error("Failed to parse DML plugin settings: " + e.getMessage());
		}

		// Until this call runs, no workspace events reach this plugin and no default files get
		// copied.
		WorkspaceManager.getInstance().addWorkspaceListener(this);
	}

	@Override
	protected void doShutdown() throws PluginException
	{
		getLogger().info("Stopping DML plugin");

		// Detaching the listener stops further copying once the plugin is stopped.
		WorkspaceManager.getInstance().removeWorkspaceListener(this);
	}

	@Override
	public boolean isEnabled()
	{
		// The plugin reports itself as enabled in every case, regardless of settings or workspace.
		return true;
	}
	
	/**
	 * Copies the plugin's bundled "dmx" folder into the active workspace, skipping the copy when
	 * the source is missing, no workspace is active, or the target already exists.
	 */
	private void checkDefaultDMXFilesInstalled()
	{
		//1. get default dmx files
		PluginDescription descr = PluginManager.getInstance().getPluginDescription(PLUGIN_ID);
		String pluginBasefolder = descr.getBaseDirectory();
		String dmxFilesBaseFolder = pluginBasefolder + File.separator + "dmx";
		File dmxFilesFolder = new File(dmxFilesBaseFolder);
		
		// If the plugin ships no "dmx" folder, nothing is installed and no error is logged.
		if (dmxFilesFolder.exists())
		{
			//2. check if default dmx files are already part of the workspace
			Workspace workspace = WorkspaceManager.getInstance().getActiveWorkspace();
			// With no active workspace there is no target directory, so the check is skipped until
			// a later workspace event.
			if (workspace != null)
			{
				String wsDMXFilesBaseFolder = workspace.getDirectory() + File.separator + "dmx";
				File wsDMXFilesFolder = new File(wsDMXFilesBaseFolder);
				
				//3. if not: create folder in workspace and copy the files
				if (!wsDMXFilesFolder.exists())
				{
					// The folder is created before the copy. After a failed copy it exists,
					// possibly empty, so later calls skip the copy.
					wsDMXFilesFolder.mkdirs();
					try
					{
						FileUtils.copyDirectory(dmxFilesFolder, wsDMXFilesFolder, false, false);
						getLogger().debug("Copied & installed default DMX files");
					}
					catch (IOException e)
					{
						getLogger().error("Failed to copy default DMX files to workspace: " + e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Same steps as the DMX helper, except that the target folder does not depend on which
	 * workspace is active.
	 */
	private void checkDefaultWarpFilesInstalled()
	{
		// 1. get default warp files
		PluginDescription descr = PluginManager.getInstance().getPluginDescription(PLUGIN_ID);
		String pluginBasefolder = descr.getBaseDirectory();
		String warpFilesPluginFolderAsString = pluginBasefolder + File.separator + "warp";
		File warpFilesPluginFolder = new File(warpFilesPluginFolderAsString);

		if (warpFilesPluginFolder.exists())
		{
			// 2. check if default warp files are already installed in the working directory
			Workspace workspace = WorkspaceManager.getInstance().getActiveWorkspace();
			if (workspace != null)
			{
				// The target is under the working directory, not the workspace, so a workspace
				// only gates the copy. For example, user.dir /opt/app gives
				// /opt/app/warping_configuration/dml.
				String warpFilesWorkspaceFolderAsString = System.getProperty("user.dir") + File.separator
						+ "warping_configuration" + File.separator + "dml";
				File warpFilesWorkspaceFolder = new File(warpFilesWorkspaceFolderAsString);

				// 3. if not: create folder in the working directory and copy the files
				if (!warpFilesWorkspaceFolder.exists())
				{
					// As with the DMX folder, an existing target folder blocks every later copy,
					// even a partial one.
					warpFilesWorkspaceFolder.mkdirs();
					try
					{
						FileUtils.copyDirectory(warpFilesPluginFolder, warpFilesWorkspaceFolder, false, false);
						getLogger().debug("Copied & installed default warp files for dml");
					}
					catch (IOException e)
					{
						getLogger().error("Failed to copy default warp files for dml to workspace: " + e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Both helpers run on each switch. Because of the existence checks, only the first switch to a
	 * workspace that lacks the folders copies anything.
	 */
	@Override
	public void onActiveWorkspaceChanged(Workspace oldWorkspace, Workspace newWorkspace)
	{
		checkDefaultDMXFilesInstalled();
		checkDefaultWarpFilesInstalled();
	}

	/**
	 * Closing a workspace leaves the installed files in place.
	 */
	@Override
	public void onWorkspaceClosed(Workspace workspace)
	{
	}

	/**
	 * Covers a workspace that is added. Each helper still reads the active workspace, not the one
	 * passed in.
	 */
	@Override
	public void onWorkspaceAdded(Workspace workspace)
	{
		checkDefaultDMXFilesInstalled();
		checkDefaultWarpFilesInstalled();
	}

	/**
	 * Opening a workspace does not trigger installation. Only a change of active workspace or an
	 * added workspace does.
	 */
	@Override
	public void onWorkspaceOpened(Workspace workspace)
	{
	}

	@Override
	public void onWorkspaceRemoved(Workspace workspace)
	{
	}
}
