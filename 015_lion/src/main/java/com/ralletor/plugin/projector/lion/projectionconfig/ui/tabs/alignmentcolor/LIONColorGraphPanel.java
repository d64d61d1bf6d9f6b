/*
 * Wraps the side panel in a titled border and passes refresh and enable calls on to it. The side
 * panel is bound to one alignment DAO when it is created, so setProjectorAlignmentDataObject
 * rebuilds it whenever a different DAO instance is supplied. The constructor stores the DAO before
 * initUI, so the first side panel is built with it.
 */
package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.plugin.projector.lion.dao.LIONAlignmentDataObject;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class LIONColorGraphPanel extends JPanel implements RefreshablePanel, CleanablePanel
{
  private Translator translator = Translator.getInstanceFor(LIONProjectorPlugin.class);

  private Logger logger = Logger.getInstanceFor(this);

  private LIONAlignmentDataObject lionAlignmentDataObject;

  private LIONSidePanel lionSidePanel;

  public LIONColorGraphPanel(LIONAlignmentDataObject lionAlignmentDataObject)
  {
    setProjectorAlignmentDataObject(lionAlignmentDataObject);
    initUI();
  }

  private void initUI()
  {
    setLayout(new GridBagLayout());
    setOpaque(false);

    int row = 0;
    // Creates the side panel on the first call; after a replacement, this builds a new one for the
    // current DAO.
    LIONSidePanel lionSidePanel = getLIONSidePanel();

    add(lionSidePanel, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
  }

  private LIONSidePanel getLIONSidePanel()
  {
    if (lionSidePanel == null)
    {
      lionSidePanel = new LIONSidePanel(lionAlignmentDataObject);

      lionSidePanel.setBorder(BorderFactory.createTitledBorder(translator.translate("targets")));
    }

    return lionSidePanel;
  }

  public void setProjectorAlignmentDataObject(LIONAlignmentDataObject lionAlignmentDataObject)
  {
    // A side panel built for another DAO is replaced, because it captures its DAO when created.
    boolean replaceSidePanel = lionSidePanel != null && lionAlignmentDataObject != this.lionAlignmentDataObject;
    this.lionAlignmentDataObject = lionAlignmentDataObject;
    if (replaceSidePanel)
    {
      remove(lionSidePanel);
      lionSidePanel = null;
      // initUI resets the layout and adds a fresh side panel, which stays hidden until its
      // refreshUI runs.
      initUI();
    }
  }

  public void refreshFromHardware()
  {
    getLIONSidePanel().refreshFromHardware();
  }

  public void refreshUI()
  {
    getLIONSidePanel().refreshUI();
  }

  public void cleanUp()
  {
  }

  @Override
  public void setEnabled(boolean isEnabled)
  {
    // Only the side panel's combo box is enabled or disabled; this panel's own enabled flag is not
    // changed.
    getLIONSidePanel().setEnabled(isEnabled);
  }
}
