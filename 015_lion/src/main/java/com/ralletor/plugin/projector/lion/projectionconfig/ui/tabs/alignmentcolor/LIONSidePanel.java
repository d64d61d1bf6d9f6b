/*
 * Shows a color temperature chooser for a projector alignment DAO and writes the user's choice
 * back to it. refreshFromHardware asks the projector whether input is available and, if so,
 * retrieves the color temperature into the DAO. refreshUI then copies the cached value into the
 * combo box and shows the panel, which stays hidden after construction until that first refresh.
 * An isRefreshing flag keeps these programmatic selections from being applied back to the
 * projector as user choices.
 */
package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.plugin.projector.lion.dao.LIONAlignmentDataObject;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class LIONSidePanel extends JPanel implements RefreshablePanel
{
  private Logger logger = Logger.getInstanceFor(this);

  private Translator translator = Translator.getInstanceFor(LIONProjectorPlugin.class);

  private LIONAlignmentDataObject lionAlignmentDAO;

  private JComboBox colorTemperatureInput;

  private JPanel colorTemperaturePanel;

  private Dimension labelDimension = new Dimension(120, 24);

  /**
   * True only while refreshUI updates the combo box; doColorTemperatureChanged returns early while
   * it is set.
   */
  private boolean isRefreshing;

  public LIONSidePanel(LIONAlignmentDataObject lionAlignmentDAO)
  {
    this.lionAlignmentDAO = lionAlignmentDAO;
    initUI();

    getColorTemperaturePanel().setVisible(false);
  }

  protected void initUI()
  {
    setLayout(new GridBagLayout());
    setOpaque(false);

    int row = 0;

    JPanel colorTemperaturePanel = getColorTemperaturePanel();

    add(colorTemperaturePanel, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0,
        0), 0, 0));
  }

  // Start color temperature stuff

  private JComboBox getColorTemperatureInput()
  {
    if (colorTemperatureInput == null)
    {
      colorTemperatureInput = new JComboBox();
      // The item order is the value protocol: the selected index, not the label, is sent to the
      // DAO, and refreshUI selects by the DAO's stored index. For example, choosing 6500 sends
      // index 3, and native sends 0.
      colorTemperatureInput.addItem(translator.translate("colortemp.native"));
      colorTemperatureInput.addItem("3200");
      colorTemperatureInput.addItem("5400");
      colorTemperatureInput.addItem("6500");
      colorTemperatureInput.addItem("8800");
      colorTemperatureInput.setPreferredSize(new Dimension(70, 24));

      colorTemperatureInput.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          doColorTemperatureChanged();
        }
      });
    }

    return colorTemperatureInput;
  }

  private void doColorTemperatureChanged()
  {
    // setSelectedIndex in refreshUI also fires this listener; without this guard, each refresh
    // would send back the value it just read.
    if (isRefreshing)
    {
      return;
    }

    int selectedIndex = getColorTemperatureInput().getSelectedIndex();
    logger.debug("doColorTemperatureChanged: " + selectedIndex);

    // The wait cursor stays on the parent frame while the blocking apply runs, and the finally
    // block restores it even on failure. A failure is only logged, and the new selection stays
    // shown.
    Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try
    {
      lionAlignmentDAO.applyColorTemperature(selectedIndex);
    }
    catch (Exception e)
    {
      logger.error("Error setting 'color.temperature'.", e);
    }
    finally
    {
      Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  // End color temperature stuff

  private JPanel getColorTemperaturePanel()
  {
    if (colorTemperaturePanel == null)
    {
      colorTemperaturePanel = new JPanel();
      // initialize & set layout
      colorTemperaturePanel.setOpaque(false);
      colorTemperaturePanel.setLayout(new GridBagLayout());
      colorTemperaturePanel.setBorder(BorderFactory.createTitledBorder(translator.translate("color.temperature")));

      // Start color temperature add
      int row = 0;
      // infoLabel colorTemperature
      JLabel colorTemperature = new JLabel(translator.translate("color.temperature"));
      colorTemperature.setPreferredSize(labelDimension);

      colorTemperaturePanel.add(colorTemperature, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(10, 10, 10, 0), 0, 0));
      colorTemperaturePanel.add(getColorTemperatureInput(), new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
      // End color temperature add
    }

    return colorTemperaturePanel;
  }

  public void refreshFromHardware()
  {
    try
    {
      // Availability is checked on the projector itself; if this retrieval fails, the cached flag
      // from an earlier read is still used below.
      ApplyFactory.getInstance().retrieve(lionAlignmentDAO.getProjector(), "check.input.available");
    }
    catch (Exception e)
    {
      logger.error("Could not retrieve input availability.", e);
    }

    if (((LIONProjectorDataObject) lionAlignmentDAO.getProjector()).isInputAvailable())
    {
      // colorTemperature
      try
      {
        ApplyFactory.getInstance().retrieve(lionAlignmentDAO, "color.temperature");
      }
      catch (Exception e)
      {
        logger.error("Error retrieving 'color.temperature' data.", e);
      }
    }

  }

  public void refreshUI()
  {
    // The flag is reset in the finally block, even if a call below throws.
    isRefreshing = true;
    try {

    // Without input, the stored value is not loaded and the chooser is disabled; a later
    // setEnabled call can enable it again.
    if (((LIONProjectorDataObject) lionAlignmentDAO.getProjector()).isInputAvailable())
    {
      {
        // colorTemperature
        int value = lionAlignmentDAO.getColorTemperature();
        // The stored value must be a valid index from 0 to 4 for the five items; an out-of-range
        // value makes setSelectedIndex throw.
        getColorTemperatureInput().setSelectedIndex(value);
      }

    }
    else
    {
      getColorTemperatureInput().setEnabled(false);
    }

    // Shown even when input is unavailable, so the disabled chooser stays visible.
    getColorTemperaturePanel().setVisible(true);

    } finally {
      isRefreshing = false;
    }

  }

  @Override
  public void setEnabled(boolean enabled)
  {
    getColorTemperatureInput().setEnabled(enabled);
  }
}
