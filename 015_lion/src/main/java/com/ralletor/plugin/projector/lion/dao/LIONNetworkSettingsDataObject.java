/*
 * Network settings data object for LION projectors. It adds an IP address setting key to the
 * inherited network settings and registers the LION applicator for this class.
 */
package com.ralletor.plugin.projector.lion.dao;

import com.ralletor.plugin.projector.lion.dao.applicator.LIONDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorNetworkSettingsDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * Holds custom network settings for LION projectors.
 * 
 */
public class LIONNetworkSettingsDataObject extends ProjectorNetworkSettingsDataObject {

  private static final long serialVersionUID = 1L;

  static {
    // The same LIONDataObjectApplicator serves every LION data object, so applying network
    // settings uses the shared path.
    ApplyFactory.getInstance().registerApplicator(LIONNetworkSettingsDataObject.class,
        LIONDataObjectApplicator.class);
  }

	/** 
	 * Setting key for the IP address.
	 */
	public static final String        SETTING_NET_IPADDRESS      = "net.ipaddr";

}
