/*
 * Builds the installation-settings tab for one LION projector: an image-orientation panel stacked
 * above a lamp overview panel. Both child panels are created on first use by getters from the
 * current projectorDAO, so any method may run before the layout exists. Selecting the tab sets the
 * preferred size and queues a lazy-loading runnable on the Swing event thread, which leads to
 * doLazyInitUI laying out the children. refreshFromHardware first asks the device whether it is in
 * standby and reads the children from the device only when it is awake. refreshUI then sets the
 * enabled state from that standby flag and redraws both children.
 */
package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.plugin.projector.lion.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.ImageOrientationPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingUtilities;

public class InstallationCategoryChooser extends AbstractDeviceCategoryChooserComponent {

	private static final long serialVersionUID = -7546649117807600362L;
/**
 * Static because the constructor passes a translated title to super(), which runs before any
 * instance field could be used.
 */
private static Translator translator = Translator.getInstanceFor(LIONProjectorPlugin.class);

  /**
   * Source of data for both child panels; setDevice replaces it.
   */
  private LIONProjectorDataObject projectorDAO;
  private ImageOrientationPanel imageOrientationPanel;
  private LIONLampOverviewPanel lampOverviewPanel;

  public InstallationCategoryChooser (LIONProjectorDataObject dao) {
    super(translator.translate("installation.settings.tab"));
    projectorDAO = dao;
  }

  /**
   * Marks the tab as lazily loaded: its layout is built in doLazyInitUI rather than in the
   * constructor.
   */
  protected boolean isLazyLoaded () {
    return true;
  }

  public void setLazyDimension () {
    setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
  }

  public void doLazyInitUI () {
    setLayout(new GridBagLayout());

    // row is pre-incremented, so the panels go into grid rows 1 and 2; only their relative order
    // matters.
    int row = 0;
    ImageOrientationPanel imageOrientationPanel = getImageOrientationPanel();
    add(imageOrientationPanel, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    LIONLampOverviewPanel lionLampOverviewPanel = getLIONLampOverviewPanel();
    // Only this cell has vertical weight, and it is anchored NORTHWEST, so it takes the spare
    // height and both panels stay at the top.
    add(lionLampOverviewPanel, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // With false, the branches in setUIPowered decide from the standby and connection flags. For
    // example, a connected device that is not in standby ends up enabled.
    setUIPowered(false);
  }

  private ImageOrientationPanel getImageOrientationPanel () {
    if (null == imageOrientationPanel) {
      imageOrientationPanel = new ImageOrientationPanel(projectorDAO);
    }
    return imageOrientationPanel;
  }

  private LIONLampOverviewPanel getLIONLampOverviewPanel () {
    if (null == lampOverviewPanel) {
      // The lamp panel is bound to the lamp configuration the projector returns at creation time.
      lampOverviewPanel = new LIONLampOverviewPanel(projectorDAO.getLampConfigurationDAO());
    }
    return lampOverviewPanel;
  }

  public void onSelected () {
    setLazyDimension();
    // invokeLater only queues the loader, so onSelected returns before the UI is built or filled.
    RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
    SwingUtilities.invokeLater(lazyLoad);
  }

  public void onUnselected () {
    // NOOP
  }

  public boolean isMultiSelectModePossible () {
    return false;
  }

  /**
   * Only powered is used; multiSelecton is not consulted.
   */
  public void adaptUIEnabled (boolean powered, boolean multiSelecton) {
    getImageOrientationPanel().setEnabled(powered);
    getLIONLampOverviewPanel().setEnabled(powered);
  }

  public void refreshUI () {
    // Uses the standby flag cached in the DAO, which refreshFromHardware updates; call that first
    // for current state.
    setUIPowered(!projectorDAO.isDeviceInStandby());
    getImageOrientationPanel().refreshUI();
    getLIONLampOverviewPanel().refreshUI();
  }

  public void refreshFromHardware () {
    try {
      projectorDAO.checkDeviceInStandby();
    }
    catch (ConnectionException e) {
      // A failed query is only logged, so the cached standby flag from an earlier check decides
      // the branch below.
      getLogger().debug("Could not get standby status");
    }
    if (!projectorDAO.isDeviceInStandby()) {
      getImageOrientationPanel().refreshFromHardware();
      getLIONLampOverviewPanel().refreshFromHardware();
    }
  }

  public void setDevice (AbstractDeviceDataObject dao) {
    // Devices that are not projectors are ignored and the current projector stays in place.
    if (dao instanceof AbstractProjectorDataObject) {
      projectorDAO = (LIONProjectorDataObject) dao;
      // Child panels that already exist are switched now; the getters create the missing ones
      // from the stored reference later.
      if (null != imageOrientationPanel || null != lampOverviewPanel) {
        getImageOrientationPanel().setProjector((AbstractProjectorDataObject) dao);
        getLIONLampOverviewPanel().setLampConfiguration(((AbstractProjectorDataObject) dao).getLampConfigurationDAO());
      }
    }
  }

  @Override
  public void setUIPowered (boolean powered) {
    // Decision table: powered true enables both children. False with the device connected and in
    // standby disables them. False with the device connected and awake enables them. False with
    // the device disconnected disables them.
    if (powered) {
      getImageOrientationPanel().setEnabled(true);
      getLIONLampOverviewPanel().setEnabled(true);
    }
    else if (projectorDAO.isDeviceInStandby() && projectorDAO.isDeviceConnected()) {
      getImageOrientationPanel().setEnabled(false);
      getLIONLampOverviewPanel().setEnabled(false);
    }
    else if (!projectorDAO.isDeviceInStandby() && projectorDAO.isDeviceConnected()) {
      getImageOrientationPanel().setEnabled(true);
      getLIONLampOverviewPanel().setEnabled(true);
    }
    else if (!projectorDAO.isDeviceConnected()) {
      getImageOrientationPanel().setEnabled(powered);
      getLIONLampOverviewPanel().setEnabled(powered);
    }
  }

  public void setUIEnabled (boolean enabled) {
    // Only logs the request; enablement is handled by setEnabled and setUIPowered.
    getLogger().debug("setUIEnabled: " + enabled);
  }

  /*(non-Javadoc)
   * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#setEnabled(boolean)
   */
  @Override
  public void setEnabled (boolean enabled) {
    // Forwarded because disabling a Swing container does not disable its children.
    super.setEnabled(enabled);
    getImageOrientationPanel().setEnabled(enabled);
    getLIONLampOverviewPanel().setEnabled(enabled);
  }

  public void cleanUp () {
    // The guard keeps the getters from creating panels just to clean them up when the tab was
    // never shown.
    if (isUIInitialized()) {
      getImageOrientationPanel().cleanUp();
      getLIONLampOverviewPanel().cleanUp();
    }
  }
}
