package com.ralletor.plugin.common.hdx.comm;

/**
 * Receives warp-module reset events decoded by the slave connector's reader thread; callbacks run
 * on that thread.
 */
public interface Barco_LCDDLP_Slave_Reader_Listener {

	/***
	 * called when a 'Reset Warp Module' start command is received
	 * @param reason the reason sent with the command, 0 when not available
	 */
	abstract void ResetWarpModuleStart(int reason);
	/**
	 * Called when a 'Reset Warp Module' finish command is received; carries no data.
	 */
	abstract void ResetWarpModuleFinished();
}
