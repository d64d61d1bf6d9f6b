/*
 * Receives connect and disconnect events from the slave socket connector.
 */
package com.ralletor.plugin.common.hdx.comm;

public interface Barco_LCDDLP_Slave_Socket_Listener {
	abstract void onConnect(Barco_LCDDLP_Slave_Socket_Connector conn);
	abstract void onDisconnect(Barco_LCDDLP_Slave_Socket_Connector conn);
}
