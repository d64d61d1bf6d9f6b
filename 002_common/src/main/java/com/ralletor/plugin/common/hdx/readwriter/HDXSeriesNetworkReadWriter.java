package com.ralletor.plugin.common.hdx.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.common.hdx.HDXSeriesConstants;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesNetworkSettingsDataObject;
import com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.communication.WiFiSSIDParser;
import com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.communication.WifiScanElement;
import com.ralletor.ptoolset.core.readwriter.ProjectorNetworkReadWriter;
import com.ralletor.ptoolset.core.readwriter.ReadWriterUtils;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;

/**
 * The HDXSeries Network readwriter.
 */
public class HDXSeriesNetworkReadWriter extends ProjectorNetworkReadWriter {

    /**
     * Read WiFi data from the projector, and store it in the data object.
     *
     * @param networkDAO
     *            The data object to store the data in.
     * @throws ApplyException
     *             On any error.
     * @throws ConnectionException
     *             On connection error whilst communicating. Specific subclasses of this exception
     *             can be thrown based on the particular error.
     */
	public void readWiFiData(AbstractHDXSeriesNetworkSettingsDataObject networkDAO) throws ApplyException, ConnectionException {
		// A null data object makes this method a no-op. Nothing is read and no exception is
		// thrown.
		if (networkDAO != null) {
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(networkDAO.getProjector());
			final int address = networkDAO.getProjector().getAddress();

			// Values should be read from the projector
	        // Enable wireless LAN: 1 byte (1 on, 0 off, 255 not supported)

            try {
                // The first byte is the wireless state: 1 on, 0 off, 255 not supported. Any other
                // value leaves the supported and enabled flags in the data object as they were.
                final int[] wifiStatus = connector.readData(address, HDXSeriesConstants.CMD_READ_WIFI_STATUS_NEW);
                getLogger().debug("wifi enabled: " + wifiStatus[0]);

                if (wifiStatus[0] == 1) {
                    networkDAO.setWifiSupported(true);
                    networkDAO.setWifiEnabled();
                } else if (wifiStatus[0] == 0) {
                    networkDAO.setWifiSupported(true);
                    networkDAO.setWifiDisabled();
                } else if (wifiStatus[0] == 255) {
                    networkDAO.setWifiSupported(false);
                    networkDAO.setWifiDisabled();
                }
            } catch (Exception e) {
                // Any failure reading the status, including a too-short reply, marks WiFi disabled
                // before rethrowing. The caller then never sees a stale enabled flag.
                networkDAO.setWifiDisabled();
                logSettingReadError(networkDAO.getDevice().getType() + " WiFi network settings", e);
                throw new ApplyException(e.getMessage(), e);
            }

			// The address, SSID and key are only read while WiFi is enabled. When it is disabled,
			// those fields keep their previous values.
			if (networkDAO.isWifiEnabled()) {
                getLogger().debug("WiFi enabled, getting other data");
				int[] returnData;

				// IP configuration via DHCP or Fixed IP: 1 byte (1 DHCP, 0 Fixed IP)
				returnData = connector.readData(address, HDXSeriesConstants.CMD_READ_WIFI_ADDRESS);
				// The same reply carries the mode byte and the addresses. An unknown mode byte is
				// only logged, and the address fields below are then left untouched.
				if (returnData[0] == 0) // fixed
				{
					networkDAO.setWiFiDHCPEnabled(false);
				}
				else if (returnData[0] == 1) // DHCP
				{
					networkDAO.setWiFiDHCPEnabled(true);
				}
				else {
					getLogger().error("The data '" + returnData[0] + "' is not supported");
				}

	            // 4 bytes each: IP address, subnet mask and default gateway
	            // if read data was not correct, skip the 3 values
				if ((returnData[0] == 0) || (returnData[0] == 1)) {
	                // The reply layout is the mode byte, then three 4-byte addresses. For example,
	                // 13 values read as mode at index 0, IP at 1 to 4, mask at 5 to 8 and gateway
	                // at 9 to 12. A conversion failure is logged, not thrown, so the SSID and key
	                // are still read.
	                try {

	                    // IP address: 4 bytes (0 ≤ value ≤ 255)
	                    // first byte contains the return code -> has been read above
	                    int offset = 1;
	                    networkDAO.setWiFiIPAddress(ReadWriterUtils.convertDatatoIP(returnData, offset));

	                    offset += 4;
	                    networkDAO.setWiFiSubnetmask(ReadWriterUtils.convertDatatoIP(returnData, offset));

	                    offset += 4;
	                    networkDAO.setWiFiDefaultGateway(ReadWriterUtils.convertDatatoIP(returnData, offset));
	                } catch (Exception e) {
	                    getLogger().error("Could not convert data. ", e);
	                }
				}

				// Name of wireless network
				String ssidData = connector.readCString(address, HDXSeriesConstants.CMD_READ_WIFI_SSID);
				// An SSID read failure propagates to the caller without resetting the WiFi flags.
				networkDAO.setSSID(ssidData);

				// Key/Password.
				// key format: 1st byte is key yes=1 no=0, then the key, then a zero
				returnData = connector.readData(address, HDXSeriesConstants.CMD_READ_WIFI_SSID_KEY);

				// check  if we have 0 as return value -> no key available
                if ((returnData.length == 0) || (returnData[0] == 0)) {
				    // An empty reply is treated the same as a leading 0: no key is in use.
				    networkDAO.setUsingSSIDKey(false);
				}
				else if ((returnData.length > 0) && (returnData[0] == 1)) { // when we have a 1 check that we have only a "key available" position in the rest -> no data => no key
				    // If the first byte is neither 0 nor 1, neither the key flag nor the key is
				    // changed.
				    networkDAO.setUsingSSIDKey(true);

                    // A lone flag byte means a key is in use but no key text was sent.
                    if (returnData.length == 1) {
                        getLogger().debug("No SSID Key found");
                        networkDAO.setSSIDKey("");
                    } else {
                        getLogger().debug("SSID Key found");
                        StringBuilder sb = new StringBuilder();
                        // omit first "1" and trailing zero (which is always sent by the projector)
                        for (int i = 0; i < (returnData.length - 2); i++) {
                            // The leading flag and the trailing zero are dropped. For example, [1,
                            // 'a', 'b', 0] gives "ab", and [1, 0] gives "".
                            sb.append((char) returnData[i + 1]);
                        }
                        networkDAO.setSSIDKey(sb.toString());
                    }
				}
			}
		}
	}
	
	//Perform WiFi scan, store the results in the proper objects
	public WifiScanElement getWifiScanElement(AbstractHDXSeriesNetworkSettingsDataObject networkDAO) throws ApplyException, ConnectionException {

	    // Unlike the other methods here, there is no null guard, so a null data object fails at
	    // once.
	    final Abstract_Barco_LCDDLP_Connector connector = getConnector(networkDAO.getProjector());
		final int address = networkDAO.getProjector().getAddress();

        // start scan
        connector.writeData(address, HDXSeriesConstants.CMD_WRITE_WIFI_START_SCAN);
        // wait before reading the scan results
        try {
            // This blocks the calling thread for 10 seconds so the projector can finish scanning.
            // An interrupt is only logged, and the results are read anyway, possibly incomplete.
            Thread.sleep(10 * 1000);
        } catch (InterruptedException e) {
            getLogger().debug("Could not sleep");
        }
        // The whole scan result arrives as one C string. Its parsing is left entirely to
        // WiFiSSIDParser.
        final String accessPointsData = connector.readCString(address, HDXSeriesConstants.CMD_READ_WIFI_SCAN);
        
        WiFiSSIDParser parser = new WiFiSSIDParser();
        WifiScanElement wifiScanElement = parser.getWifiScanElement(accessPointsData);      
        return wifiScanElement;
	}

	public void writeWiFiStatus(AbstractHDXSeriesNetworkSettingsDataObject networkDAO, boolean enableWIFI) throws ApplyException, ConnectionException {
		if (networkDAO == null)
			return;

	    // A new int array starts as 0, so disabling sends 0 and enabling sends 1.
	    final int[] data = new int[1];
	    if(enableWIFI)
	        data[0] = 1;

		final Abstract_Barco_LCDDLP_Connector connector = getConnector(networkDAO.getProjector());
		final int address = networkDAO.getProjector().getAddress();
		connector.writeData(address, HDXSeriesConstants.CMD_WRITE_WIFI_STATUS_NEW, data);
	}

	//Configure to get IP address from a DHCP server
	public void writeWiFiDHCPIP(AbstractHDXSeriesNetworkSettingsDataObject networkDAO) throws ApplyException, ConnectionException {
		if (networkDAO == null)
			return;

		final Abstract_Barco_LCDDLP_Connector connector = getConnector(networkDAO.getProjector());
		final int address = networkDAO.getProjector().getAddress();
		// This command carries no payload; the command alone switches the projector to DHCP.
		connector.writeData(address, HDXSeriesConstants.CMD_WRITE_WIFI_ADDRESS_VIA_DHCP);
	}

	public void writeWiFiFixedIP(AbstractHDXSeriesNetworkSettingsDataObject networkDAO) throws ApplyException, ConnectionException {
		if (networkDAO == null) {
			return;
		}

		final Abstract_Barco_LCDDLP_Connector connector = getConnector(networkDAO.getProjector());
		final int address = networkDAO.getProjector().getAddress();
		// The payload is three 4-byte addresses: IP, subnet mask and gateway, in that order, for
		// 12 values.
		final int[] data = new int[12];
		
        try {
        	int offset = 0;
        	int sublength = 4;
            ReadWriterUtils.copy(data, offset, ReadWriterUtils.convertIPtoData(networkDAO.getWiFiIPAddress()), 0);
            offset += sublength;
            ReadWriterUtils.copy(data, offset, ReadWriterUtils.convertIPtoData(networkDAO.getWiFiSubnetmask()), 0);
            offset += sublength;
            ReadWriterUtils.copy(data, offset, ReadWriterUtils.convertIPtoData(networkDAO
                .getWiFiDefaultGateway()), 0);
            offset += sublength;
            connector.writeData(address, HDXSeriesConstants.CMD_WRITE_WIFI_ADDRESS_FIXED, data);
        } catch (final Exception e) {
            // Any failure, including a connection error, is rewrapped as ApplyException. The cause
            // is kept only as text in the message.
            throw new ApplyException("Failed to write HDX network settings (" + e.getMessage() + ").");
        }
	}

	public void writeSSIDData(AbstractHDXSeriesNetworkSettingsDataObject networkDAO) throws ApplyException, ConnectionException {
		if (networkDAO == null)
			return;

		final Abstract_Barco_LCDDLP_Connector connector = getConnector(networkDAO.getProjector());
		final int address = networkDAO.getProjector().getAddress();

	    // write the SSID
	    String ssidData = networkDAO.getSSID();
	    // The SSID is sent as its raw characters with no terminating zero.
	    int[] data = new int[ssidData.length()];
	    for (int i = 0; i < ssidData.length(); i++) {
            data[i] = ssidData.getBytes()[i];
        }
	    connector.writeData(address, HDXSeriesConstants.CMD_WRITE_WIFI_SSID, data);

	    // write the SSID key/password
        if (networkDAO.isUsingSSIDKey()) {
            String ssidKeyData = networkDAO.getSSIDKey();
            // The key payload is the flag 1 followed by the key characters, with no trailing zero.
            // For example, "ab" is sent as [1, 'a', 'b'].
            data = new int[ssidKeyData.length() + 1];
            data[0] = 1; // key is available
            for (int i = 0; i < ssidKeyData.length(); i++) {
                data[i + 1] = ssidKeyData.getBytes()[i];
            }
            connector.writeData(address, HDXSeriesConstants.CMD_WRITE_WIFI_SSID_KEY, data);
        } else {
            // A single 0 tells the projector that no key is used. Any previous key is then not
            // resent.
            data = new int[1]; // send 0 only, so means no key
            connector.writeData(address, HDXSeriesConstants.CMD_WRITE_WIFI_SSID_KEY, data);
        }
	}
}
