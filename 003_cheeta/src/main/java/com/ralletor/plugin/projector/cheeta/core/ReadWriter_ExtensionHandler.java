/*
 * Routes read and write requests for this device family to CheetaReadWriter. Plain read requests
 * and plain write requests return null without acting. A combined read-write request creates a new
 * CheetaReadWriter and passes the object to it only if the object is a CommandDataObject; any
 * other object raises IllegalStateException.
 */
package com.ralletor.plugin.projector.cheeta.core;

import com.ralletor.plugin.projector.cheeta.readwriter.CheetaReadWriter;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractReadWriter_ExtensionHandler;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;

public class ReadWriter_ExtensionHandler extends AbstractReadWriter_ExtensionHandler
{
  protected Object processReadRequest(AbstractDataObject dao, String level) throws ApplyException
  {
    // Plain reads are not handled here; null is returned without touching the data object.
    return null;
  }// processReadRequest

  protected Object processWriteRequest(AbstractDataObject dao, String level) throws ApplyException
  {
    return null;
  }// processWriteRequest

  protected Object processReadWriteRequest(AbstractDataObject dao, String level) throws ApplyException
  {
    // A fresh readwriter is created for each request, so no readwriter state carries over between
    // calls.
    CheetaReadWriter readwriter = new CheetaReadWriter();

    if (dao instanceof CommandDataObject)
    {
      readwriter.processCommandDataObject((CommandDataObject)dao);
    }
    else
    {
      // Any other object type lands here, including null. The message quotes the level even though
      // the object's type, not the level, chose this branch.
      throw new IllegalStateException("The level '" + level + "' is not supported by LION.");
    }// if

    return null;
  }// processReadWriteRequest
}// ReadWriter_ExtensionHandler
