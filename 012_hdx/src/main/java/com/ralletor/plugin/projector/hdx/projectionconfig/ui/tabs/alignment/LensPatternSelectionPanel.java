/*
 * Provides a lens pattern panel with four built-in patterns that applies the chosen pattern to the
 * projector as a test pattern. The listener registered in the constructor passes each button's ID
 * to applyTestPattern and logs failures. actionShowOtherPatterns opens a file dialog over a
 * pattern profile and re-broadcasts the dialog's action command to the panel's listeners, so a
 * pattern chosen there also reaches the apply listener.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.alignment;

import com.ralletor.plugin.projector.hdx.dao.HDXProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;
import com.ralletor.ptoolset.core.ui.pattern.TestPatternFileDialog;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.util.ui.ImageLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Panel that shows the selection of lens patterns.
 * 
 * 
 */
public class LensPatternSelectionPanel extends AbstractPatternPanel
{

  private static final long serialVersionUID = 355229083569814508L;

  public LensPatternSelectionPanel(AbstractProjectorDataObject a_projector)
  {
    setProjector(a_projector);
    addListener(new ControlButtonSelectionListener()
    {

      @Override
      public void onButtonChanged(String source_ID)
      {
        try
        {
          // The listener reads the projector when a button changes, not when it is registered.
          getProjector().applyTestPattern(source_ID);
        } catch (ApplyException e)
        {
          getLogger().error("Failed applying patterns.", e);
        }
      }
    });
  }

  @Override
  protected void initUI()
  {
    super.initUI();
    addPattern("focus",
        ImageLoader.getImageIcon("/images/projection/patterns/pattern_focus.gif"));
    addPattern("checkerboard",
        ImageLoader.getImageIcon("/images/projection/patterns/pattern_checker.gif"));
    addPattern("hatch",
        ImageLoader.getImageIcon("/images/projection/patterns/pattern_hatch.gif"));
    addPattern("outline",
        ImageLoader.getImageIcon("/images/projection/patterns/pattern_outline.gif"));
  }

  /**
   * Opens the pattern chooser dialog
   */
  @Override
  public void actionShowOtherPatterns()
  {
    HDXProfileDataObject profile = new HDXProfileDataObject(getProjector());
    // The profile is given the pattern location and "rwx" permissions before the dialog is built
    // from it.
    profile.setForPattern("$HDXPATTERNS");
    profile.setProfileFilePermissions("rwx");

    TestPatternFileDialog dialog = new TestPatternFileDialog(profile);
    dialog.addListener(new ActionListener()
    {

      @Override
      public void actionPerformed(ActionEvent arg0)
      {
        // Re-broadcasting the action command lets the constructor's listener apply the pattern
        // picked in the dialog.
        notifyListeners(arg0.getActionCommand());
      }
    });
    dialog.refreshUI();
  }

}
