/*
 * Handles the general configuration wizard hook by doing nothing: process returns null for every
 * extension, hook and reason.
 */
package com.ralletor.plugin.projector.fseries.projectionconfig;

import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * The Class GeneralConfigWizard_ExtensionHandler.
 */
public class GeneralConfigWizard_ExtensionHandler implements ExtensionHandler {

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ralletor.toolset.plugin.ExtensionHandler#process(com.ralletor.toolset
   * .plugin.Extension, com.ralletor.toolset.plugin.ExtensionHook,
   * java.lang.Object)
   */
  @Override
  public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception {
    // No work is done, and callers always receive null.
    return null;
  }

}
