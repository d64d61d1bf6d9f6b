/*
 * Turns both readSettings variants of ProjectorNetworkReadWriter into methods that only log a
 * debug message for RLM, so no network settings are read and the data object is left unchanged.
 */
package com.ralletor.plugin.projector.rlm.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.readwriter.ProjectorNetworkReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class RLMNetworkReadWriter extends ProjectorNetworkReadWriter {

  public void readSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException,
      ApplyException {
    getLogger().debug("Not supported by RLM: readSettings(DataObject, String)");
  }

  /**
   * The declared exceptions are never thrown here.
   */
  public void readSettings(NetworkSettingsDataObject dao) throws ApplyException, ConnectionException {
    getLogger().debug("Not supported by RLM: readSettings(NetworkSettingsDataObject)");

  }

}
