/*
 * Reads the projector's whole network configuration with one command and unpacks it into the
 * network data object, while both write methods and the level-specific read throw
 * IllegalStateException, so only the whole-object read can be used. The reply is read by fixed
 * position: four values each for IP address, subnet mask and default gateway, then one DHCP flag,
 * then four firmware characters that are only logged.
 */
package com.ralletor.plugin.projector.clmwhd.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.clmwhd.CLMWHDConstants;
import com.ralletor.ptoolset.core.data.dao.ProjectorNetworkSettingsDataObject;
import com.ralletor.ptoolset.core.readwriter.ProjectorNetworkReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Implementation of Network Settings Read Writer for the CLMWHD.
 * 
 */
public class CLMWHDNetworkReadWriter extends ProjectorNetworkReadWriter {
    
    /**
     * Not allowed for the CLMWHD.
     */
    public void readSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException,
            ConnectionException, ApplyException {
        // Level-specific reads are refused outright, so this type cannot serve a partial refresh
        // of single network settings.
        throw new IllegalStateException("Reading specific network settings is not allowed.");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void readSettings(ProjectorNetworkSettingsDataObject networkDAO) throws ApplyException, ConnectionException {
        
        getLogger().debug("Reading network settings");
        
        Abstract_Barco_LCDDLP_Connector connector = getConnector(networkDAO.getProjector());
        int projAddress = networkDAO.getProjector().getAddress();
        
        // The reply must hold at least 17 values, positions 0 to 16, or the indexing below throws
        // ArrayIndexOutOfBoundsException.
        int[] result = connector.readData(projAddress, CLMWHDConstants.CMD_READ_NETWORK_SETTINGS);
        
        // First bytes include the IP address 
        
        // IP part 1
        int ip1 = result[0];
        
        // IP part 2
        int ip2 = result[1];
        
        // IP part 3
        int ip3 = result[2];
        
        // IP part 4
        int ip4 = result[3];
        
        // The four values are joined with dots in order and without range checks, so each part
        // appears exactly as received; the mask and gateway below are built the same way.
        String ipData = ip1 + "." + ip2 + "." + ip3 + "." + ip4;
        
        networkDAO.setIPAddress(ipData);
        
        // Subnet mask part 1
        int subnet1 = result[4];
        
        // Subnet mask part 2
        int subnet2 = result[5];
        
        // Subnet mask part 3
        int subnet3 = result[6];
        
        // Subnet mask part 4
        int subnet4 = result[7];
        
        String subnetData = subnet1 + "." + subnet2 + "." + subnet3 + "." + subnet4;
        
        networkDAO.setSubnetmask(subnetData);
        
        // Default Gateway part 1
        int gateway1 = result[8];
        
        // Default Gateway part 2
        int gateway2 = result[9];
        
        // Default Gateway part 3
        int gateway3 = result[10];
        
        // Default Gateway part 4
        int gateway4 = result[11];
        
        String gatewayData = gateway1 + "." + gateway2 + "." + gateway3 + "." + gateway4;
        
        networkDAO.setDefaultGateway(gatewayData);
        
        // DHCP
        int dhcp = result[12];
        
        // Only the value 1 enables DHCP; 0 or any other value, for example 2, disables it.
        if (dhcp == 1) {
            networkDAO.setDHCPEnabled(true);
            
        } else {
            networkDAO.setDHCPEnabled(false);
        }
        
        // LAN firmware characters, only logged
        char lanFW01 = (char) result[13];
        char lanFW02 = (char) result[14];
        char lanFW03 = (char) result[15];
        char lanFW04 = (char) result[16];
        getLogger().debug("" + lanFW01 + lanFW02 + lanFW03 + lanFW04);
    }
    
    /**
     * Not allowed for the CLMWHD.
     */
    public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException,
            ConnectionException, ApplyException {
        // Writes are refused for both signatures, so the network settings can only be read through
        // this type.
        throw new IllegalStateException("Writing network settings is not allowed.");
    }
    
    /**
     * Not allowed for the CLMWHD.
     */
    public void writeSettings(ProjectorNetworkSettingsDataObject networkDAO) throws ApplyException, ConnectionException {
        throw new IllegalStateException("Writing network settings is not allowed.");
    }
}
