/*
 * Limits projector alignment reads and writes to RLM alignment data objects and skips them while
 * the projector is in standby, handing the remaining work to AlignmentReadWriter. Writes send
 * horizontal keystone levels to writeKeystone, drop vertical keystone levels with only a debug
 * message, and pass every other level to the generic write.
 */
package com.ralletor.plugin.projector.rlm.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.rlm.dao.RLMAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;

public class RLMAlignmentReadWriter extends AlignmentReadWriter {

  @Override
  public void readSettings(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
    // Standby is checked before the type check, so a null dao skips this test and reaches the
    // early return in the else branch.
    if (dao != null && dao.getProjector().isDeviceInStandby()) {
      getLogger().debug("The RLM projector is in standy, not reading settings for level '" +level+ "'.");
    } else {
      getLogger().debug("readSettings for level '" +level+ "'.");

      // keep the exceptions to throw them at the end
      ConnectionException error = null;

      // A dao of any other type is ignored without a read or an error.
      if (dao == null || !(dao instanceof RLMAlignmentDataObject)) {
        return;
      }

      getLogger().debug("reading generic for level '" +level+ "'.");
      super.readSettings(dao, level);

      // throw exceptions if needed
      if (error != null) {
        throw error;
      }
    }
  }

  @Override
  public void writeSettings(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
    // Unlike the read, the type check comes first here, so the projector is only looked up for an
    // RLM alignment object.
    if (dao == null || !( dao instanceof RLMAlignmentDataObject )) return;

    AbstractProjectorDataObject projector = dao.getProjector();

    if (projector.isDeviceInStandby()) {
      getLogger().debug("The RLM projector is in standy, not writing ProjectorAlignment settings.");
    } else {
      // Levels are matched by substring, and the horizontal test runs first, so a level containing
      // both "keystone.hor" and "keystone.ver" goes to writeKeystone.
      if (level.contains("keystone.hor")) {
        writeKeystone(dao, level);
      } else if (level.contains("keystone.ver")) {
        getLogger().debug("Vertical keystone is not supported on RLM.");
      } else {
        getLogger().debug("writing generic ProjectorAlignment settings for level '" +level+ "'.");
        super.writeSettings(dao, level);
      }
    }
  }

}
