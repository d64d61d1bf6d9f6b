/*
 * Acts as a wizard extension handler that does no work and returns null on every invocation,
 * whatever extension, hook or reason it receives.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig;

import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class GeneralConfigWizard_ExtensionHandler implements ExtensionHandler
{

   @Override
   public Object process(final Extension ext, final ExtensionHook hook, final Object reason)
         throws ExtensionInvokeException, Exception
   {
      // nothing to do
      return null;
   }
}
