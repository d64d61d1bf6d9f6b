/*
 * Builds a lazily loaded configuration tab that holds one color graph panel for a projector's
 * alignment data. When the tab is selected, it sets its size and queues a lazy-loading runnable on
 * the Swing event thread with itself and the projector DAO. doLazyInitUI lays out the graph panel,
 * which getGammutPanel creates on first use. Refresh, power and cleanup calls are passed on to
 * that panel and depend on the device's standby state.
 */
package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.plugin.projector.lion.dao.LIONAlignmentDataObject;
import com.ralletor.plugin.projector.lion.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class AlignmentColorCategoryChooser extends AbstractDeviceCategoryChooserComponent
{
  private static Translator translator = Translator.getInstanceFor(LIONProjectorPlugin.class);

  /**
   * Replaced by setDevice; its alignment DAO must be a LIONAlignmentDataObject, or the casts in
   * getGammutPanel and setDevice fail.
   */
  private AbstractProjectorDataObject projectorDAO;

  private LIONColorGraphPanel lionP7GammutPanel;

  public AlignmentColorCategoryChooser(AbstractProjectorDataObject dao)
  {
    super(translator.translate("color.aligment.tab"));
    projectorDAO = dao;
  }

  @Override
  protected boolean isLazyLoaded()
  {
    return true;
  }

  @Override
  public void setLazyDimension()
  {
    setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
  }

  @Override
  public void doLazyInitUI()
  {
    setLayout(new GridBagLayout());

    int row = 0;

    add(getGammutPanel(),
        new GridBagConstraints(0, ++row, 1, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

    // A projector in standby starts with the graph panel disabled.
    setUIPowered(!projectorDAO.isDeviceInStandby());
  }

  @Override
  public void onSelected()
  {
    setLazyDimension();
    RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
    // invokeLater queues the runnable on the Swing event thread instead of running it inside this
    // call.
    SwingUtilities.invokeLater(lazyLoad);
  }

  private LIONColorGraphPanel getGammutPanel()
  {
    if (lionP7GammutPanel == null)
    {
      lionP7GammutPanel = new LIONColorGraphPanel((LIONAlignmentDataObject) projectorDAO.getAlignmentDAO());
    }

    return lionP7GammutPanel;
  }

  @Override
  public void onUnselected()
  {
  }

  @Override
  public boolean isMultiSelectModePossible()
  {
    return false;
  }

  @Override
  public void adaptUIEnabled(boolean powered, boolean multiSelecton)
  {
    getGammutPanel().setEnabled(powered);
  }

  @Override
  public void refreshUI()
  {
    setUIPowered(!projectorDAO.isDeviceInStandby());
    getGammutPanel().refreshUI();
  }

  @Override
  public void refreshFromHardware()
  {
    try
    {
      // checkDeviceInStandby updates the standby flag first, so the following check reads the
      // current state. No hardware read is made while in standby, and a connection failure is only
      // logged at debug level.
      projectorDAO.checkDeviceInStandby();
      if (!projectorDAO.isDeviceInStandby())
      {
        getGammutPanel().refreshFromHardware();
      }
    }
    catch (ConnectionException e)
    {
      getLogger().debug("Could not get standby status: " + e.getMessage());
    }
  }

  public void setDevice(AbstractDeviceDataObject device)
  {
    // Devices that are not projectors are ignored, and the current DAO is kept.
    if (device instanceof AbstractProjectorDataObject)
    {
      this.projectorDAO = (AbstractProjectorDataObject) device;

      // Skipped before the UI is initialized; a panel created later by getGammutPanel uses the
      // current DAO.
      if (isUIInitialized())
      {
        getGammutPanel().setProjectorAlignmentDataObject((LIONAlignmentDataObject) projectorDAO.getAlignmentDAO());
      }
    }
  }

  @Override
  public void setUIPowered(boolean isPowered)
  {
    getGammutPanel().setEnabled(isPowered);
  }

  @Override
  public void setUIEnabled(boolean isEnabled)
  {
    // not used
  }

  @Override
  public void cleanUp()
  {
    // Guarded so that cleanup does not build the graph panel through getGammutPanel when the tab
    // was never initialized.
    if (isUIInitialized())
    {
      getGammutPanel().cleanUp();
    }
  }

}
