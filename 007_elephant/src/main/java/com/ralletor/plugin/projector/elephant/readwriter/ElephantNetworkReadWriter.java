/*
 * Reads and writes the projector's network-related settings over the Elephant connector, one
 * setting per call, with the setting chosen by a substring of the level. Reads send the setting
 * name with data "?" and store the reply on the ElephantNetworkSettingsDataObject; writes send "=
 * value". The overloads without a level throw IllegalStateException, so callers must use the
 * level-based forms. Connection failures are caught inside each branch, then logged and rethrown
 * at the end.
 */
package com.ralletor.plugin.projector.elephant.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.elephant.comm.ElephantCommand;
import com.ralletor.plugin.projector.elephant.comm.ElephantConnector;
import com.ralletor.plugin.projector.elephant.dao.ElephantNetworkSettingsDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorNetworkSettingsDataObject;
import com.ralletor.ptoolset.core.readwriter.ProjectorNetworkReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class ElephantNetworkReadWriter extends ProjectorNetworkReadWriter
{
	/**
	 * The data object must be an ElephantNetworkSettingsDataObject, or the cast fails. Keys are
	 * tested in the order net.ipaddr, net.subnet, net.gateway, net.dhcp, eco.net.pow, proj.ctrl,
	 * ir.addr, and the first key contained in the level wins.
	 */
	@Override
	public void readSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException,
			ApplyException
	{
		ConnectionException error = null;

		ElephantCommand command = new ElephantCommand();

		// The "?" data is set once, before the branches, and is shared by every query.
		command.setData("?");

		ElephantConnector connector = (ElephantConnector) getConnector(((ElephantNetworkSettingsDataObject) dao).getProjector());

		if (level.contains("net.ipaddr"))
		{
			try
			{
				command.setCommand("net.ipaddr");

				command = connector.send(command);

				// The reply string is stored as-is, so a null reply leaves a null address.
				String retrievedValue = command.getReceivedData();

				((ElephantNetworkSettingsDataObject) dao).setIPAddress(retrievedValue);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		else
		{
			if (level.contains("net.subnet"))
			{
				try
				{
					command.setCommand("net.subnet");

					command = connector.send(command);

					String retrievedValue = command.getReceivedData();

					((ElephantNetworkSettingsDataObject) dao).setSubnetmask(retrievedValue);
				}
				catch (ConnectionException e)
				{
					error = e;
				}
			}
			else
			{
				if (level.contains("net.gateway"))
				{
					try
					{
						command.setCommand("net.gateway");

						command = connector.send(command);

						String retrievedValue = command.getReceivedData();

						((ElephantNetworkSettingsDataObject) dao).setDefaultGateway(retrievedValue);
					}
					catch (ConnectionException e)
					{
						error = e;
					}
				}
				else
				{
					if (level.contains("net.dhcp"))
					{
						try
						{
							command.setCommand("net.dhcp");

							command = connector.send(command);

							// A null reply counts as 0, which means DHCP is off. Otherwise the
							// reply is parsed with new Integer, and non-numeric text throws
							// NumberFormatException, which is not caught here. For example, "1"
							// gives enabled, while "0" or "2" give disabled.
							int retrievedValue = 0;

							if (command.getReceivedData() != null)
							{
								retrievedValue = new Integer(command.getReceivedData());
							}

							boolean isDHCP = false;

							if (retrievedValue == 1)
							{
								isDHCP = true;
							}

							((ElephantNetworkSettingsDataObject) dao).setDHCPEnabled(isDHCP);
						}
						catch (ConnectionException e)
						{
							error = e;
						}
					}
					else if (level.contains("eco.net.pow"))
					{
						try
						{
							command.setCommand("eco.net.pow");

							command = connector.send(command);

							// This uses the same null-to-0 parse as DHCP, but the number is kept
							// as an int setting rather than turned into a flag.
							int retrievedValue = 0;

							if (command.getReceivedData() != null)
							{
								retrievedValue = new Integer(command.getReceivedData());
							}

							((ElephantNetworkSettingsDataObject) dao).setSetting("eco.net.pow", retrievedValue);
						}
						catch (ConnectionException e)
						{
							error = e;
						}
					}
					else if (level.contains("proj.ctrl"))
					{
						try
						{
							command.setCommand("proj.ctrl");

							command = connector.send(command);

							int retrievedValue = 0;

							if (command.getReceivedData() != null)
							{
								retrievedValue = new Integer(command.getReceivedData());
							}

							((ElephantNetworkSettingsDataObject) dao).setSetting("proj.ctrl", retrievedValue);
						}
						catch (ConnectionException e)
						{
							error = e;
						}
					}
					else if (level.contains("ir.addr"))
					{
						try
						{
							command.setCommand("ir.addr");

							command = connector.send(command);

							int retrievedValue = 0;

							if (command.getReceivedData() != null)
							{
								retrievedValue = new Integer(command.getReceivedData());
							}

							((ElephantNetworkSettingsDataObject) dao).setSetting("ir.addr", retrievedValue);
						}
						catch (ConnectionException e)
						{
							error = e;
						}
					}
					else
					{
						// An unsupported level is only logged: the data object is left unchanged
						// and nothing is thrown.
						getLogger().error("level '" + level + "' is not supported for Elephant");
					}
				}
			}
		}

		if (error != null)
		{
			logSettingReadError(level, error);
			throw error;
		}
	}

	public void readSettings(NetworkSettingsDataObject dao) throws ApplyException, ConnectionException
	{
		throw new IllegalStateException("Should not call this.");
	}

	/**
	 * For "all", the IP address, subnet, gateway and DHCP are written in that order. The first
	 * connection failure skips the steps that remain. Every other supported level writes one
	 * stored setting.
	 */
	@Override
	public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException,
			ConnectionException, ApplyException
	{
		ConnectionException error = null;

		ElephantCommand command = new ElephantCommand();

		// Every branch that sends replaces this "?" with an assignment before sending.
		command.setData("?");

		ElephantConnector connector = (ElephantConnector) getConnector(((ElephantNetworkSettingsDataObject) dao).getProjector());

		if (level.contains("all"))
		{
			String dataIP = ((ElephantNetworkSettingsDataObject) dao).getIPAddress();
			String dataSubnet = ((ElephantNetworkSettingsDataObject) dao).getSubnetmask();
			String dataGateway = ((ElephantNetworkSettingsDataObject) dao).getDefaultGateway();
			boolean dataDHCP = ((ElephantNetworkSettingsDataObject) dao).isDHCPEnabled();

			try
			{
				command.setCommand("net.ipaddr");
				command.setData("= " + dataIP);

				// Each later step sets the command and data again on the object that send
				// returned.
				command = connector.send(command);

				command.setCommand("net.subnet");
				command.setData("= " + dataSubnet);

				command = connector.send(command);

				command.setCommand("net.gateway");
				command.setData("= " + dataGateway);

				command = connector.send(command);

				// The DHCP flag goes out as "= 1" or "= 0", which matches the read, where only 1
				// counts as enabled.
				command.setCommand("net.dhcp");

				if (dataDHCP)
				{
					command.setData("= 1");
				}
				else
				{
					command.setData("= 0");
				}

				command = connector.send(command);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		else
		{
			if (level.contains("eco.net.pow"))
			{
				try
				{
					String data = ((ElephantNetworkSettingsDataObject) dao).getSetting("eco.net.pow");

					// write eco.net.pow = <int>
					command.setCommand("eco.net.pow");
					// The stored setting string is appended unchanged; for example, a stored 2
					// gives "= 2", and a missing setting gives "= null".
					command.setData("= " + data);

					command = connector.send(command);
				}
				catch (ConnectionException e)
				{
					error = e;
				}
			}
			else
			{
				if (level.contains("proj.ctrl"))
				{
					try
					{
						String data = ((ElephantNetworkSettingsDataObject) dao).getSetting("proj.ctrl");

						command.setCommand("proj.ctrl");
						command.setData("= " + data);

						command = connector.send(command);
					}
					catch (ConnectionException e)
					{
						error = e;
					}
				}
				else
				{
					if (level.contains("ir.addr"))
					{
						try
						{
							String data = ((ElephantNetworkSettingsDataObject) dao).getSetting("ir.addr");

							command.setCommand("ir.addr");
							command.setData("= " + data);

							command = connector.send(command);
						}
						catch (ConnectionException e)
						{
							error = e;
						}
					}
					else
					{
						// Unlike a read, an unsupported write level both logs and throws.
						getLogger().error("level '" + level + "' is not yet supported for Elephant");
						throw new IllegalStateException("NYI");
					}
				}
			}
		}

		if (error != null)
		{
			// Write failures go through the read-error logger, with a message that names the
			// level.
			logSettingReadError("Error while writing data for '" + level + "'", error);
			throw error;
		}
	}

	public void writeSettings(ProjectorNetworkSettingsDataObject networkDAO) throws ApplyException, ConnectionException
	{
		throw new IllegalStateException("Should not call this.");
	}
}
