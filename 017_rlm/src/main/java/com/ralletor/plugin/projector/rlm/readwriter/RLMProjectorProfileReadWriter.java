/*
 * For RLM, getProfile only logs that profiles are unsupported and returns null instead of a list,
 * so callers must handle a null result.
 */
package com.ralletor.plugin.projector.rlm.readwriter;

import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.readwriter.ProjectorProfileReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;

import java.util.List;

public class RLMProjectorProfileReadWriter extends ProjectorProfileReadWriter {

  public List<String> getProfile(ProjectorDirectoryProfileDataObject profileDAO) throws ApplyException {
    getLogger().debug("Not supported by RLM");
    return null;
  }

}
