/*
 * A placeholder extension handler that performs no work when invoked.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig;

import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * General config-item with wizard-command.
 */
public class GeneralConfigWizard_ExtensionHandler implements ExtensionHandler {

   /**
    * The extension, hook and reason are all ignored, and the method returns null every time.
    */
   public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception {

      return null;
   }
}
