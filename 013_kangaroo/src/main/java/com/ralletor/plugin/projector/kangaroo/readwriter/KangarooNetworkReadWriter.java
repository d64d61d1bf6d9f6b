package com.ralletor.plugin.projector.kangaroo.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.kangaroo.comm.KangarooCommand;
import com.ralletor.plugin.projector.kangaroo.comm.KangarooConnector;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooNetworkSettingsDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorNetworkSettingsDataObject;
import com.ralletor.ptoolset.core.readwriter.ProjectorNetworkReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Network access for this projector is limited to a reset. Reads log an error, and the non-level
 * overloads throw.
 */
public class KangarooNetworkReadWriter extends ProjectorNetworkReadWriter
{
	/**
	 * Reading network settings is not supported; the requested level is logged as an error.
	 * 
	 * @param dao
	 * @param level
	 * @throws ConnectionException
	 * @throws ApplyException
	 * @throws ExtensionInvokeException
	 */
	@Override
	public void readSettings(AbstractDataObject dao, String level)
		throws ExtensionInvokeException, ConnectionException, ApplyException
	{
		// This only logs and returns, so the caller's DAO is left unchanged and no error reaches
		// the caller.
		getLogger().error("level '" + level + "' is not supported for Kangaroo");
	}

	public void readSettings(NetworkSettingsDataObject dao) throws ApplyException, ConnectionException
	{
		throw new IllegalStateException("Should not call this.");
	}

	public void writeSettings(ProjectorNetworkSettingsDataObject networkDAO)
		throws ApplyException, ConnectionException
	{
		throw new IllegalStateException("Should not call this.");
	}

	/**
	 * Handles the write (set) request for the given level; only the network reset is supported.
	 * 
	 * @param dao
	 * @param level
	 * @throws ConnectionException
	 * @throws ApplyException
	 * @throws ExtensionInvokeException
	 */
	@Override
	public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException, ApplyException
	{
		ConnectionException error = null;
		KangarooCommand command = new KangarooCommand();

		// The cast requires a KangarooNetworkSettingsDataObject. Any other DAO type throws
		// ClassCastException before the level is checked.
		KangarooConnector connector = (KangarooConnector) getConnector(((KangarooNetworkSettingsDataObject) dao).getProjector());

		if (level.contains("reset.network"))
		{
			try
			{
				command.setCommand("NRCN");
				command = connector.send(command);
			}
			catch (ConnectionException e)
			{
				error = e;
			}

			// The check sits inside the reset branch, so only the send can fail at this point. The
			// failure is logged and rethrown.
			if (error != null)
			{
				logSettingReadError("Error while writing data for '" + level + "'", error);
				throw error;
			}
		}
		else
		{
			// Unlike readSettings, an unsupported write both logs and throws.
			getLogger().error("level '" + level + "' is not yet supported");

			throw new IllegalStateException("NYI");
		}

	}
}
