/*
 * Provides a Scenergix panel that adds a black-level edge set beside the inherited white-level
 * edges. Both change handlers follow the same path: a pair of opposite edges that is too large for
 * the screen falls back to the values stored in the alignment data object, each edge is capped at
 * its maximum, and the result is shown in the spinners and the preview. Each edge is then applied
 * to the projector separately, so one failed apply does not stop the others. The refreshingUI flag
 * is raised while the UI is set from code, and actionPerformed returns early while it is set. The
 * black-level values are read and written through a cast to HDXAlignmentDataObject, so the DAO
 * must be of that type.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.hdx.dao.HDXAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.ui.ColorLinkedSpinnerSlider;
import com.ralletor.ptoolset.core.ui.aligment.OrientationSpinnerPanel;
import com.ralletor.ptoolset.core.ui.aligment.ScenergixManipulationPanel;
import com.ralletor.ptoolset.core.ui.aligment.SpinnerChangeListener;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.alignment.ScenergixPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;

public class HDXScenergixManipulationPanel extends ScenergixManipulationPanel
{
    /**
     * This field is created lazily by getBlackLevelOrientationSpinnerPanel, so use the getter
     * rather than the field.
     */
    private OrientationSpinnerPanel blackLevelOrientationSpinnerPanel;

    public HDXScenergixManipulationPanel(final Dimension dimension, final ProjectorAlignmentDataObject dao) {
        super(dimension, dao, true);
        // Turns off the preview's cumulation of black values with white values, so each set of
        // edges is drawn on its own.
        getScenergixPanel().setCummulateBlackWithWhite(false);
    }
    
    @Override
    protected void initUI()
    {
      setLayout(new GridBagLayout());
      setBorder(BorderFactory.createTitledBorder(Translator.tr_nc("Scenergix")));
      int row = 0;

      ScenergixPanel scenery = this.getScenergixPanel();
      // Because row starts at 0 and is pre-incremented, the preview sits in column 0 at row 1 and
      // spans two rows. The status panel shares row 1 in column 1, white spinners take row 2,
      // black spinners take row 3 across both columns, and the strength slider takes row 4.
      add(scenery, new GridBagConstraints(0, ++row, 1, 2, 0.0, 0.0, GridBagConstraints.WEST,
              GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

      add(getStatusPanel(), new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
              GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));

      OrientationSpinnerPanel level = this.getWhiteLevelOrientationSpinnerPanel();
      add(level, new GridBagConstraints(1, ++row, 1, 1, 0.5, 0.5, GridBagConstraints.WEST,
              GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));

      OrientationSpinnerPanel black = this.getBlackLevelOrientationSpinnerPanel();
      add(black, new GridBagConstraints(0, ++row, 2, 1, 0.5, 0.5, GridBagConstraints.WEST,
              GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

      ColorLinkedSpinnerSlider scenergixBlackLevelStrength = this.getBlackLevelSlider();
      add(scenergixBlackLevelStrength, new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
              GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

      // Each maximum is half the matching dimension, using integer division. For 1920x1200 this
      // gives top and bottom 600 and left and right 960, so no edge can cross the centre line.
      setMaximum(dimension.height / 2, dimension.height / 2, dimension.width / 2, dimension.width / 2);
    }
    
    private OrientationSpinnerPanel getBlackLevelOrientationSpinnerPanel()
    {
      if (blackLevelOrientationSpinnerPanel == null)
      {
        // Spinner changes are forwarded to doScenergixBlackLevelChanged; a reset does nothing
        // here.
        blackLevelOrientationSpinnerPanel = new OrientationSpinnerPanel(dimension, true);
        blackLevelOrientationSpinnerPanel.setBorder(BorderFactory.createTitledBorder(Translator
                .tr_nc("Black Level Adjustment")));

        blackLevelOrientationSpinnerPanel.addListener(new SpinnerChangeListener()
        {
          @Override
          public void onSpinnerChange(int top, int bottom, int left, int right)
          {
            doScenergixBlackLevelChanged(top, bottom, left, right);
          }

          @Override
          public void onSpinnerReset()
          {
          }
        });
      }
      return blackLevelOrientationSpinnerPanel;
    }
    
    @Override
    protected void doScenergixWhiteLevelChanged(int top, int bottom, int left, int right) {

      // The white check uses a strict >, so a pair summing exactly to the width is kept. For a
      // width of 1920, left 1000 plus right 1000 is 2000, so both revert to the stored left and
      // right values.
      if (left+right > dimension.getWidth()) {
        left = alignmentDao.getScenergixLeft();
        right = alignmentDao.getScenergixRight();;
      }
      if (top+bottom > dimension.getHeight()) {
        top = alignmentDao.getScenergixTop();
        bottom = alignmentDao.getScenergixBottom();
      }

      // The caps apply even after a fallback. With the maxima above, left 1200 with right 0 passes
      // the sum check but is still cut to 960.
      top = Math.min(top, topMaximum);
      bottom = Math.min(bottom, bottomMaximum);
      left = Math.min(left, leftMaximum);
      right = Math.min(right, rightMaximum);

      // Update the spinner boxes
      getWhiteLevelOrientationSpinnerPanel().setValues(top, bottom, left, right);
      // Update scenery
      getScenergixPanel().setScenergixWhiteValues(top, bottom, left, right);

      try
      {
        // Each edge has its own try block, so a failed apply is logged at debug level and the
        // remaining edges are still sent. The spinners and preview already show the new values
        // regardless.
        alignmentDao.applyScenergixTop(top);
      } catch (final ApplyException e)
      {
        getLogger().debug("Failed to apply scenergix top");
      }

      try
      {
        alignmentDao.applyScenergixBottom(bottom);
      } catch (final ApplyException e)
      {
        getLogger().debug("Failed to apply scenergix bottom");
      }

      try
      {
        alignmentDao.applyScenergixLeft(left);
      } catch (final ApplyException e)
      {
        getLogger().debug("Failed to apply scenergix left");
      }

      try
      {
        alignmentDao.applyScenergixRight(right);
      } catch (final ApplyException e)
      {
        getLogger().debug("Failed to apply scenergix right");
      }
    }

    private void doScenergixBlackLevelChanged(int top, int bottom, int left, int right)
    {
      // Check first if top & bottom or left & right in total are not bigger then the size of the screen
      // If this happens the values are not applied.
      // This is to prevent that the lines cross eachother.
    
      int newTop = top;
      // Unlike the white handler, this check uses >=, so left 960 plus right 960 on a 1920-wide
      // screen reverts to the stored black-level values instead of meeting in the middle.
      int newBottom = bottom;
      int newLeft = left;
      int newRight = right;
      
      if (left+right >= dimension.getWidth()) {
        newLeft = ((HDXAlignmentDataObject)alignmentDao).getScenergixBlackLevelLeft();
        newRight = ((HDXAlignmentDataObject)alignmentDao).getScenergixBlackLevelRight();
      }
      if (top+bottom >= dimension.getHeight()) {
        newTop = ((HDXAlignmentDataObject)alignmentDao).getScenergixBlackLevelTop();
        newBottom = ((HDXAlignmentDataObject)alignmentDao).getScenergixBlackLevelBottom();
      }
    
      // The white-level maxima also cap the black-level edges.
      newTop = Math.min(newTop, topMaximum);
      newBottom = Math.min(newBottom, bottomMaximum);
      newLeft = Math.min(newLeft, leftMaximum);
      newRight = Math.min(newRight, rightMaximum);
    
      // Update the spinner boxes
      getBlackLevelOrientationSpinnerPanel().setValues(newTop, newBottom, newLeft, newRight);
      // Update scenery
      getScenergixPanel().setScenergixBlackValues(newTop, newBottom, newLeft, newRight);
    
      // As with the white edges, each black-level edge is applied in its own try block, so a
      // failure is logged and the next edge is still sent.
      try
      {
        ((HDXAlignmentDataObject)alignmentDao).applyScenergixBlackLevelTop(newTop);
      } catch (final ApplyException e)
      {
        getLogger().debug("Failed to apply scenergix black level top");
      }
    
      try
      {
        ((HDXAlignmentDataObject)alignmentDao).applyScenergixBlackLevelBottom(newBottom);
      } catch (final ApplyException e)
      {
        getLogger().debug("Failed to apply scenergix black level bottom");
      }
    
      try
      {
        ((HDXAlignmentDataObject)alignmentDao).applyScenergixBlackLevelLeft(newLeft);
      } catch (final ApplyException e)
      {
        getLogger().debug("Failed to apply scenergix black level left");
      }
    
      try
      {
        ((HDXAlignmentDataObject)alignmentDao).applyScenergixBlackLevelRight(newRight);
      } catch (final ApplyException e)
      {
        getLogger().debug("Failed to apply scenergix black level right");
      }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshUI()
    {
      // The black-level spinners and preview are filled from the stored DAO values before the
      // inherited refresh handles the white edges. The refreshingUI flag makes actionPerformed
      // return early during this.
      refreshingUI = true;
      int top = ((HDXAlignmentDataObject)alignmentDao).getScenergixBlackLevelTop();
      int bottom = ((HDXAlignmentDataObject) alignmentDao).getScenergixBlackLevelBottom();
      int left = ((HDXAlignmentDataObject) alignmentDao).getScenergixBlackLevelLeft();
      int right = ((HDXAlignmentDataObject) alignmentDao).getScenergixBlackLevelRight();
      getBlackLevelOrientationSpinnerPanel().setValues(top, bottom, left, right);
      getScenergixPanel().setScenergixBlackValues(top, bottom, left, right);
      super.refreshUI();
      refreshingUI = false;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshFromHardware()
    {
      // After the inherited retrieval, only the "scenergix.black.level" group is fetched. Any
      // exception is logged at debug level and not rethrown.
      super.refreshFromHardware();
      try
      {
        ApplyFactory.getInstance().retrieve(alignmentDao, "scenergix.black.level");
      } catch (Exception e)
      {
        getLogger().debug("Failed to retrieve scenergix values");
      }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setMinAndMaxValuesForSliders(int minimumValue, int maximumValue)
    {
      super.setMinAndMaxValuesForSliders(minimumValue, maximumValue);
      // The bulk range is copied to the black-level spinners, so both edge sets share the same
      // limits.
      getBlackLevelOrientationSpinnerPanel().setMinimumValuesForSliders(minimumValue);
      getBlackLevelOrientationSpinnerPanel().setMaximumValuesForSliders(maximumValue);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setMinAndMaxValuesForSlider(int spinner, int minimumValue, int maximumValue)
    {
      super.setMinAndMaxValuesForSlider(spinner, minimumValue, maximumValue);
      // The same spinner index is used for the white and black panels, so index 0 (top) limits the
      // top edge of both.
      getBlackLevelOrientationSpinnerPanel().setMinMaxValues(spinner, minimumValue, maximumValue);
    }

    protected void onEnableInputChanged()
    {
      super.onEnableInputChanged();
      // The flag makes actionPerformed ignore any events raised while the black spinners follow
      // the enable checkbox.
      refreshingUI = true;
      getBlackLevelOrientationSpinnerPanel().setEnabled(getEnabledInput().isSelected());
      refreshingUI = false;

    }

    
    public void setEnabled(boolean enabled)
    {
      super.setEnabled(enabled);
      // The black spinners are enabled only when the panel is enabled and the enable checkbox is
      // selected; in every other case they are disabled.
      if(enabled && getEnabledInput().isSelected())
      {
        getBlackLevelOrientationSpinnerPanel().setEnabled(enabled);
      } else {
        getBlackLevelOrientationSpinnerPanel().setEnabled(false);
      }
    }
    
    public void cleanUp()
    {
      super.cleanUp();
      getBlackLevelOrientationSpinnerPanel().cleanUp();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
      if (refreshingUI)
          return;
      
      // Only the alignment-lines checkbox is handled here; every other source goes to the
      // inherited handler.
      if(event.getSource() == getEnableAlignmentLinesInput())
      {
        // Status is a bit mask: 1 when enabled, 2 and 4 when alignment lines are shown
        int status = 0;
          // Worked values: enabled with lines shown gives 1+2+4 = 7, lines only gives 6, enabled
          // only gives 1, and neither gives 0. Bits 2 and 4 are always set together.
          if (getEnabledInput().isSelected())
                status +=  1;
          if (getEnableAlignmentLinesInput().isSelected()) {
                status +=  2;
                status +=  4;
          }
          
          try {
            alignmentDao.applyScenergixStatus(status);
          } catch (Exception e) {
                getLogger().debug("Failed to apply Scenergix status");
          }
      } else {
        super.actionPerformed(event);
      }
        
    }
}
