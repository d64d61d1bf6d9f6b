/*
 * Provides the HDX alignment tab and builds its UI lazily. onSelected fixes the preferred size and
 * queues a RefreshablePanel_LazyLoadingThread on the Swing event thread. doLazyInitUI builds the
 * inherited UI, fixes the blanking and Scenergix slider ranges, and leaves the tab disabled until
 * refreshUI enables it according to the projector's standby state. refreshFromHardware checks
 * standby first and reads pattern and alignment data only when the device is awake. The pattern
 * panel and the Scenergix panel are each created on first request and cached in inherited fields.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.alignment.AbstractHDXSeriesAlignmentCategoryChooser;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.general.HDXPatternSelectionPanel;
import com.ralletor.ptoolset.core.ui.aligment.ScenergixManipulationPanel;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;

import javax.swing.SwingUtilities;

/**
 * Alignment category chooser for the HDX series.
 *
 */
public class AlignmentCategoryChooser extends AbstractHDXSeriesAlignmentCategoryChooser
{

  public AlignmentCategoryChooser(HDXProjectorDataObject hdxDAO)
  {
    super(hdxDAO,false);
  }

  @Override
  protected boolean isLazyLoaded()
  {
    return true;
  }

  @Override
  public void onSelected()
  {
    setLazyDimension();
    // invokeLater runs the loader on the event dispatch thread after pending events, so selecting
    // the tab returns at once.
    final RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, getProjectorDAO(), false);
    SwingUtilities.invokeLater(lazyLoad);
  }

  @Override
  public void doLazyInitUI()
  {
    super.initUI();
    
    // Set the confined range for the blanking sliders (top, bottom, left, right)
    getBlankingManipulationPanel().setMinAndMaxValuesForSlider(0, 0, 1200);
    // The ranges are fixed numbers rather than taken from the projector resolution: vertical edges
    // (0, 1) go up to 1200 and horizontal edges (2, 3) up to 1920, matching the maximum width and
    // height set below.
    getBlankingManipulationPanel().setMinAndMaxValuesForSlider(1, 0, 1200);
    getBlankingManipulationPanel().setMinAndMaxValuesForSlider(2, 0, 1920);
    getBlankingManipulationPanel().setMinAndMaxValuesForSlider(3, 0, 1920);
    getBlankingManipulationPanel().setMaxWidth(1920);;
    getBlankingManipulationPanel().setMaxHeight(1200);
    
    // Set the confined range for the Scenergix sliders (top, bottom, left, right)
    getScenergixManipulationPanel().setMinAndMaxValuesForSlider(0, 0, 600);
    // These caps are half the blanking caps (1200 / 2 = 600, 1920 / 2 = 960), so a Scenergix edge
    // can reach the image centre but not pass it.
    getScenergixManipulationPanel().setMinAndMaxValuesForSlider(1, 0, 600);
    getScenergixManipulationPanel().setMinAndMaxValuesForSlider(2, 0, 960);
    getScenergixManipulationPanel().setMinAndMaxValuesForSlider(3, 0, 960);
    
    // The tab starts disabled, and refreshUI enables it only when the device is not in standby.
    setUIEnabled(false);
  }

  @Override
  public void setLazyDimension()
  {
    setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
  }
  
  @Override
  protected AbstractPatternPanel getLensPatternSelectionPanel()
  {
    // Creating the panel only when the field is null means the listener is attached once, however
    // often the getter is called.
    if(patternPanel == null)
    {
      patternPanel = new HDXPatternSelectionPanel(getProjectorDAO(), true);
      ((HDXPatternSelectionPanel)patternPanel).showScenergixButton(true);
      ControlButtonSelectionListener listener = new ControlButtonSelectionListener(){
        @Override
        public void onButtonChanged(String sourceID)
        {
          // Only an empty source ID refreshes the color panel from the hardware and then redraws
          // it; every other ID is ignored by this listener.
          if(sourceID.equals(""))
          {
            //We update the colorButton from the controler.
            getColorSelectionPanel().refreshFromHardware();
            getColorSelectionPanel().refreshUI();
          }
        }
      };
      patternPanel.addListener(listener);
    }
    return patternPanel;
  }

  @Override
  protected ScenergixManipulationPanel getScenergixManipulationPanel()
  {
    if(scenergixPanel == null)
    {
      // The projector resolution sets the HDX panel's per-edge maxima, which are half its height
      // and width.
      scenergixPanel = new HDXScenergixManipulationPanel(this.getProjectorDAO().getProjectorResolution(), this.getProjectorDAO().getAlignmentDAO());
    }

    return scenergixPanel;
  }
  
  @Override
  public void refreshUI()
  {
    super.refreshUI();
    // The tab and its pattern panel both follow the same standby flag, so they are enabled or
    // disabled together.
    setUIEnabled(!getProjectorDAO().isDeviceInStandby());
    getLensPatternSelectionPanel().setEnabled(!getProjectorDAO().isDeviceInStandby());
    getLensPatternSelectionPanel().refreshUI();
    
  }
  
  @Override
  public void refreshFromHardware()
  {
    try
    {
      // If the query fails, the exception is logged at debug level and the check below uses the
      // last known standby flag.
      getProjectorDAO().checkDeviceInStandby();
    } catch (ConnectionException e)
    {
      getLogger().debug("Could not get standby status");
    }
    if (!getProjectorDAO().isDeviceInStandby())
    {
      // The pattern panel is refreshed before the inherited data, and any failure from super is
      // logged rather than rethrown.
      getLensPatternSelectionPanel().refreshFromHardware();
      try
      {
        super.refreshFromHardware();
      } catch(Exception ex) 
      {
        getLogger().error("Error while getting data.", ex);
      }
    }
  }
}
