/*
 * Reads and writes a projector's network and related settings over RLMW, one setting group per
 * call, chosen by the level string. Each method gets the connector for the data object's
 * projector, sends a command and copies the reply into the data object, or copies a value out of
 * it. Reads send '?' as data and writes send '= value'. A connection failure is caught, logged
 * through logSettingReadError and rethrown. The overloads that take the core data object types are
 * not used and throw IllegalStateException.
 */
package com.ralletor.plugin.projector.rlmw.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.rlmw.comm.RLMWCommand;
import com.ralletor.plugin.projector.rlmw.comm.RLMWConnector;
import com.ralletor.plugin.projector.rlmw.dao.RLMWNetworkSettingsDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorNetworkSettingsDataObject;
import com.ralletor.ptoolset.core.readwriter.ProjectorNetworkReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class RLMWNetworkReadWriter extends ProjectorNetworkReadWriter {
	
	/**
	 * Queries one setting, picked by the first key found as a substring of level, and stores the
	 * reply in the data object. The dao must be an RLMWNetworkSettingsDataObject, or the casts
	 * throw ClassCastException.
	 */
	@Override
	public void readSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException, ApplyException {
		ConnectionException error=null;
		String retrievedValue;
		int intRetrievedValue;
		RLMWCommand rlmwCommand = new RLMWCommand();
		
		// Every read branch reuses this query marker, so it is set once before the command is
		// chosen.
		rlmwCommand.setData("?");
		
		RLMWConnector connector;
		connector=(RLMWConnector) getConnector(((RLMWNetworkSettingsDataObject) dao).getProjector());
		
		if (level.contains("net.ipaddr")) {
			try {
				rlmwCommand.setCommand("net.ipaddr");
				// send returns the command carrying the reply, which replaces the local reference
				// before getReceivedData is read.
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = rlmwCommand.getReceivedData();
				
				((RLMWNetworkSettingsDataObject) dao).setIPAddress(retrievedValue);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("net.subnet")) {
			try {
				rlmwCommand.setCommand("net.subnet");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = rlmwCommand.getReceivedData();		

				((RLMWNetworkSettingsDataObject) dao).setSubnetmask(retrievedValue);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("net.gateway")) {
			try {
				rlmwCommand.setCommand("net.gateway");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = rlmwCommand.getReceivedData();		

				((RLMWNetworkSettingsDataObject) dao).setDefaultGateway(retrievedValue);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("net.dhcp")) {
			try {
				rlmwCommand.setCommand("net.dhcp");
				rlmwCommand = connector.send(rlmwCommand);
				// The reply must parse as an integer. Otherwise the NumberFormatException from the
				// Integer constructor leaves the method uncaught and unlogged.
				intRetrievedValue = new Integer(rlmwCommand.getReceivedData());
				// only the value 1 means DHCP is on
				boolean isDHCP = false;
				// Any reply other than 1, such as 0 or 2, is stored as DHCP off.
				if (intRetrievedValue == 1) {
					isDHCP=true;
				}

				((RLMWNetworkSettingsDataObject) dao).setDHCPEnabled(isDHCP);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("eco.net.pow")) {
			try {
				rlmwCommand.setCommand("eco.net.pow");
				rlmwCommand = connector.send(rlmwCommand);
				intRetrievedValue = new Integer(rlmwCommand.getReceivedData());

				((RLMWNetworkSettingsDataObject) dao).setSetting("eco.net.pow", intRetrievedValue);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("proj.ctrl")) {
			try {
				rlmwCommand.setCommand("proj.ctrl");
				rlmwCommand = connector.send(rlmwCommand);
				intRetrievedValue = new Integer(rlmwCommand.getReceivedData());

				((RLMWNetworkSettingsDataObject) dao).setSetting("proj.ctrl", intRetrievedValue);
			} catch (ConnectionException e) {
				error = e;
			}
			
		} else if (level.contains("ir.addr")) {
			try {
				rlmwCommand.setCommand("ir.addr");
				rlmwCommand = connector.send(rlmwCommand);
				intRetrievedValue = new Integer(rlmwCommand.getReceivedData());

				((RLMWNetworkSettingsDataObject) dao).setSetting("ir.addr", intRetrievedValue);
			} catch (ConnectionException e) {
				error = e;
			}
		 
		
		} else {
			// An unknown level is only logged. The method returns normally and the data object is
			// left unchanged.
			getLogger().error("level '" + level + "' is not supported for RLMW");
		}
		
		if (error != null) {
			logSettingReadError(level, error);
			throw error;
		}
	}
	
	/**
	 * This method should never be called, and throws an IllegalStateException when called.
	 * Use the method with the AbstractDataObject as argument instead.
	 */
	public void readSettings(NetworkSettingsDataObject dao) throws ApplyException, ConnectionException {
		throw new IllegalStateException("Should not call this.");
	}
	

	/**
	 * Writes one setting group. The 'all' level pushes the address, subnet mask, gateway and DHCP
	 * flag as four separate commands, in that order.
	 */
	@Override
	public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException, ApplyException {
		ConnectionException error = null;
		
		RLMWCommand rlmwCommand=new RLMWCommand();
		rlmwCommand.setData("?");
		RLMWConnector connector;
		connector=(RLMWConnector) getConnector(((RLMWNetworkSettingsDataObject) dao).getProjector());
		
		if (level.contains("all")) {
			
			String dataIP = ((RLMWNetworkSettingsDataObject) dao).getIPAddress();
			String dataSubnet = ((RLMWNetworkSettingsDataObject) dao).getSubnetmask();
			String dataGateway = ((RLMWNetworkSettingsDataObject) dao).getDefaultGateway();
			boolean dataDHCP = ((RLMWNetworkSettingsDataObject) dao).isDHCPEnabled();

			// All four sends share one try block. A failure stops the sequence, so the later
			// settings are not sent, while the earlier ones may already be applied on the
			// projector.
			try {
				rlmwCommand.setCommand("net.ipaddr");
				rlmwCommand.setData("= "+dataIP);
				rlmwCommand = connector.send(rlmwCommand);
				
				rlmwCommand.setCommand("net.subnet");
				rlmwCommand.setData("= "+dataSubnet);
				rlmwCommand = connector.send(rlmwCommand);

				rlmwCommand.setCommand("net.gateway");
				rlmwCommand.setData("= "+dataGateway);
				rlmwCommand = connector.send(rlmwCommand);

				// The boolean goes out as '= 1' for on and '= 0' for off, which matches how
				// readSettings decodes the DHCP reply.
				rlmwCommand.setCommand("net.dhcp");
				// handle true／false
				if (dataDHCP) {
					rlmwCommand.setData("= 1");
				} else {
					rlmwCommand.setData("= 0");
				}
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("eco.net.pow")) {
			try {
				// The stored setting text is sent as it is after '= ', so a stored value of 2
				// gives the data '= 2'.
				String data = ((RLMWNetworkSettingsDataObject) dao).getSetting("eco.net.pow");
				rlmwCommand.setCommand("eco.net.pow");
				rlmwCommand.setData("= "+data);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("proj.ctrl")) {
			try {
				String data = ((RLMWNetworkSettingsDataObject) dao).getSetting("proj.ctrl");
				rlmwCommand.setCommand("proj.ctrl");
				rlmwCommand.setData("= "+data);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("ir.addr")) {
			try {
				String data = ((RLMWNetworkSettingsDataObject) dao).getSetting("ir.addr");
				rlmwCommand.setCommand("ir.addr");
				rlmwCommand.setData("= "+data);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}
		} else {
			getLogger().error("level '" + level + "' is not yet supported for RLMW");
			// Unlike readSettings, an unknown level is an error here and throws after logging.
			throw new IllegalStateException("NYI");
		}
		
		if (error != null) {
			// The first argument carries a composed message rather than the bare level used by
			// readSettings.
			logSettingReadError("Error while writing data for '" + level + "'", error);
			throw error;
		}
	}
	
	/**
	 * This method should never be called, and throws an IllegalStateException when called.
	 * Use the method with the AbstractDataObject as argument instead.
	 */
	public void writeSettings(ProjectorNetworkSettingsDataObject networkDAO) throws ApplyException, ConnectionException {
		// should never be called
		throw new IllegalStateException("Should not call this.");
	}
}
