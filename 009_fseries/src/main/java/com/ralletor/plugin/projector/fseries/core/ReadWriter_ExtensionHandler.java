/*
 * Routes combined read/write requests for FSeries data objects to a new FSeriesReadWriter, which
 * processes command objects. Object types other than layouts and commands fall through with no
 * action. Separate read requests and separate write requests do nothing and return null, and a
 * handled combined request returns null as well.
 */
package com.ralletor.plugin.projector.fseries.core;

import com.ralletor.plugin.projector.fseries.readwriter.FSeriesReadWriter;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractReadWriter_ExtensionHandler;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;

/**
 * Handles read and write requests for FSeries data objects.
 */
public class ReadWriter_ExtensionHandler extends AbstractReadWriter_ExtensionHandler {

  /** {@inheritDoc} */
  @Override
  protected Object processWriteRequest(AbstractDataObject dao, String level) throws ApplyException {

    return null;
  }

  /** {@inheritDoc} */
  @Override
  protected Object processReadRequest(AbstractDataObject dao, String level) throws ApplyException {

    return null;
  }

  /** {@inheritDoc} */
  @Override
  protected Object processReadWriteRequest(AbstractDataObject dao, String level) throws ApplyException {

    // A fresh read-writer is built on every call, so no state carries over between requests. It is
    // created even when the object turns out not to be a command.
    FSeriesReadWriter rlmwReadWriter = new FSeriesReadWriter();

    if (dao instanceof LayoutDataObject) {

      throw new IllegalStateException("Not yet implemented.");
    } else if (dao instanceof LayoutItem) {

      throw new IllegalStateException("Not yet implemented.");
    } else if (dao instanceof CommandDataObject) {

      // Whatever processCommandDataObject throws propagates to the caller. On success the method
      // still returns null.
      rlmwReadWriter.processCommandDataObject((CommandDataObject) dao);
    }
    return null;
  }

}
