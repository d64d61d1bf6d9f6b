/*
 * Lens read-writer for the Leopard projector whose single write method always throws
 * IllegalStateException, so lens settings cannot be written through it.
 */
package com.ralletor.plugin.projector.leopard.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.ptoolset.core.readwriter.LensReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;

public class LeopardLensReadWriter extends LensReadWriter {

  public void writeSettings(final ProjectorLensDataObject dao, final String level) throws ConnectionException, ApplyException {
    throw new IllegalStateException("NYI");

  }
}
