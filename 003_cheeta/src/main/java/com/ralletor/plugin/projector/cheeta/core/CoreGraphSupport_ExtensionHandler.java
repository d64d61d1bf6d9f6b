/*
 * When a graph component is created, sets its thumbnail to the CHEETA_THUMB icon path and its
 * label to a fixed string; removal does nothing.
 */
package com.ralletor.plugin.projector.cheeta.core;

import com.ralletor.plugin.projector.cheeta.CheetaConstants;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractCoreGraphSupport_ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class CoreGraphSupport_ExtensionHandler extends AbstractCoreGraphSupport_ExtensionHandler
{
  protected void handleComponentCreation(AbstractGraphComponent comp) throws ExtensionInvokeException
  {
    comp.setImageIconPath(CheetaConstants.CHEETA_THUMB);
    comp.setLabel("Barco Cheeta");
  }// handleComponentCreation

  /**
   * Left empty, so removing a component runs no code here.
   */
  protected void handleComponentRemoval(AbstractGraphComponent comp) throws ExtensionInvokeException
  {
  }// handleComponentRemoval
}// CoreGraphSupport_ExtensionHandler
