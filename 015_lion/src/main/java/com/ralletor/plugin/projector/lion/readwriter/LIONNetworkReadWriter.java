/*
 * Reads a projector's network configuration with one command and parses the reply by fixed offsets
 * into dotted address strings and a DHCP flag. Only the whole-object readSettings contacts the
 * projector. The level-specific read and both write methods throw IllegalStateException, so these
 * settings are read-only here.
 */
package com.ralletor.plugin.projector.lion.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.lion.LIONConstants;
import com.ralletor.ptoolset.core.data.dao.ProjectorNetworkSettingsDataObject;
import com.ralletor.ptoolset.core.readwriter.ProjectorNetworkReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class LIONNetworkReadWriter extends ProjectorNetworkReadWriter
{

	public void readSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException,
	        ConnectionException, ApplyException
	{
		// Level-specific reads are refused; callers have to use
		// readSettings(ProjectorNetworkSettingsDataObject) to get the whole object.
		throw new IllegalStateException("Reading specific network settings is not allowed.");
	}

	@Override
	public void readSettings(ProjectorNetworkSettingsDataObject networkDAO) throws ApplyException,
			ConnectionException
	{
		getLogger().debug("Reading network settings");
		Abstract_Barco_LCDDLP_Connector connector = getConnector(networkDAO.getProjector());
		int projAddress = networkDAO.getProjector().getAddress();
		// Reply layout: values 0-3 IP address, 4-7 subnet mask, 8-11 gateway, 12 DHCP, 13-18 LAN
		// firmware characters, so at least 19 values are read.
		int[] result = connector.readData(projAddress, LIONConstants.CMD_READ_NETWORK_SETTINGS);
		// Read IP Address
		int ip1 = result[0];
		int ip2 = result[1];
        int ip3 = result[2];
        int ip4 = result[3];
        StringBuilder ipData = new StringBuilder("");
        ipData.append(ip1);
        ipData.append(".");
        ipData.append(ip2);
        ipData.append(".");
        ipData.append(ip3);
        ipData.append(".");
        ipData.append(ip4);
        networkDAO.setIPAddress(ipData.toString());

        // Read Subnet
        int subnet1 = result[4];
        int subnet2 = result[5];
        int subnet3 = result[6];
        int subnet4 = result[7];
        StringBuilder subnetData = new StringBuilder("");
        subnetData.append(subnet1);
        subnetData.append(".");
        subnetData.append(subnet2);
        subnetData.append(".");
        subnetData.append(subnet3);
        subnetData.append(".");
        subnetData.append(subnet4);
        networkDAO.setSubnetmask(subnetData.toString());

        // Read Gateway
        int gateway1 = result[8];
        int gateway2 = result[9];
        int gateway3 = result[10];
        int gateway4 = result[11];
        StringBuilder gatewayData = new StringBuilder("");
        gatewayData.append(gateway1);
        gatewayData.append(".");
        gatewayData.append(gateway2);
        gatewayData.append(".");
        gatewayData.append(gateway3);
        gatewayData.append(".");
        gatewayData.append(gateway4);
        networkDAO.setDefaultGateway(gatewayData.toString());

        // Read DHCP
        int dhcp = result[12];
		// Only 1 enables DHCP; any other value, such as 0 or 2, disables it.
		if (dhcp == 1)
		{
			networkDAO.setDHCPEnabled(true);
		}
		else
		{
			networkDAO.setDHCPEnabled(false);
		}

		// Read LANFWVERSION
		char lanFW01 = (char) result[13];
		char lanFW02 = (char) result[14];
		char lanFW03 = (char) result[15];
		char lanFW04 = (char) result[16];
		char lanFW05 = (char) result[17];
		char lanFW06 = (char) result[18];
		getLogger().debug("" + lanFW01 + lanFW02 + lanFW03 + lanFW04 + lanFW05 + lanFW06);
	}

	public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException,
	        ConnectionException, ApplyException
	{
		throw new IllegalStateException("Writing network settings is not allowed.");
	}

	/**
	 * Writing the whole network object is refused as well, matching the level-based write above.
	 */
	public void writeSettings(ProjectorNetworkSettingsDataObject networkDAO) throws ApplyException,
			ConnectionException
	{
		// No writing of network settings allowed
		throw new IllegalStateException("Writing network settings is not allowed.");
	}
}
