/*
 * Overrides most input reads and writes of InputReadWriter for RLM with methods that only log a
 * debug message, so the given data objects stay unchanged and nothing is sent to the device.
 * readInputMode is the exception: it throws IllegalStateException, its message pointing callers to
 * readInputModeViaMain.
 */
package com.ralletor.plugin.projector.rlm.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;
import com.ralletor.ptoolset.core.readwriter.InputReadWriter;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class RLMInputReadWriter extends InputReadWriter {

  /**
   * Logs and returns for every level, so no input setting is written and no
   * ExtensionInvokeException is raised.
   */
  public void writeSettings(AbstractDataObject inputDAO, String level) throws ExtensionInvokeException {
    getLogger().debug("Not supported by RLM");
  }

  public void writeViewPort(ProjectorInputDataObject inputDAO) throws ConnectionException {
    getLogger().debug("Not supported by RLM");
  }

  public void readAspectRatio(ProjectorInputDataObject inputDAO) throws ConnectionException {
    getLogger().debug("Not supported by RLM");
  }

  public void readInputSlotData(ProjectorInputDataObject input, InputIdentifierMap map) throws ConnectionException {
    getLogger().debug("Not supported by RLM");
  }

  public void readInputMode(ProjectorInputDataObject input, InputIdentifierMap map) throws ConnectionException {
    // IllegalStateException is unchecked, so it passes through callers that only catch
    // ConnectionException.
    throw new IllegalStateException("Should not use this method, use readInputModeViaMain() instead.");
  }

  /**
   * This overload takes the whole projector rather than one input and is likewise a logged no-op.
   */
  public void readInputSlotData(AbstractProjectorDataObject projector, InputIdentifierMap map) throws ConnectionException {
    getLogger().debug("Not supported by RLM: readInputSlotData");
  }

  public void readActiveFile(ProjectorInputDataObject input) throws ConnectionException {
    getLogger().debug("Not supported by RLM: readActiveFile");
  }
  
  public void readInputSettingsAvailability(ProjectorInputDataObject inputDao) throws ConnectionException {
    getLogger().debug("Not supported by RLM: readInputSettingsAvailability");
  }

  public void readViewPort(ProjectorInputDataObject inputDao) throws ConnectionException {
    getLogger().debug("Not supported by RLM");
  }

  public void writeInputMode(ProjectorInputDataObject projectorInput) throws ConnectionException {
    getLogger().debug("Not supported by RLM");
  }
}
