/*
 * Answers the plugin's data-object hook by reason string: "create.instance" yields a new
 * FSeriesProjectorDataObject, and "get.scanutil" yields a new FSeriesDeviceScanItemUtil. Each call
 * builds a fresh instance.
 */
package com.ralletor.plugin.projector.fseries.dao;

import com.ralletor.plugin.projector.fseries.scan.FSeriesDeviceScanItemUtil;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class FSeriesProjectorDataObject_ExtensionHandler implements ExtensionHandler {

  public Object process(Extension extension, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception {

    if (reason.equals("create.instance")) {
      return new FSeriesProjectorDataObject();
    }

    // else return a scan utility
    else if (reason.equals("get.scanutil")) {
      return new FSeriesDeviceScanItemUtil();
    }

    // Any other reason, including a case variant such as "Create.Instance", is rejected with an
    // ExtensionInvokeException that names it.
    throw new ExtensionInvokeException("Unsupported reason '" + reason + "'.");
  }

}
