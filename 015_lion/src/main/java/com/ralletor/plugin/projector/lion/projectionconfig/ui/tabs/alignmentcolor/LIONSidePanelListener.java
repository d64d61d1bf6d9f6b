/*
 * Callbacks for a change in a spinner's color and x/y values, and for toggling the gamut display.
 */
package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.alignmentcolor;

import java.awt.Color;

public interface LIONSidePanelListener
{
  void spinnerChanged(Color spinnerColor, double x, double y);

  void enableGammut(boolean isSelected);
}
