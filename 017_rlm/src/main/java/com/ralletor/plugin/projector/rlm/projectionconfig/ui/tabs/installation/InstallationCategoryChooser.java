/*
 * A tab panel for projector installation settings that holds one ImageOrientationPanel in the
 * center and forwards enable, refresh, hardware-read, device-change and clean-up calls to it. The
 * inner panel is created lazily from the current projector and later rebound through setProjector
 * when a new RLM device is set. Selecting the tab starts a RefreshablePanel_RefreshThread for this
 * panel and projector, so the refresh runs on its own thread.
 */
package com.ralletor.plugin.projector.rlm.projectionconfig.ui.tabs.installation;

import java.awt.BorderLayout;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlm.RLMProjectorPlugin;
import com.ralletor.plugin.projector.rlm.dao.RLMProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.ImageOrientationPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_RefreshThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

/**
 * The category chooser panel used by the 'Installation' tab.
 */
public class InstallationCategoryChooser extends AbstractDeviceCategoryChooserComponent {
  private static final long serialVersionUID = -788089545520605236L;
  /**
   * Shared by all instances; the constructor uses it to translate the tab title before any field
   * is set.
   */
  private static Translator translator = Translator.getInstanceFor(RLMProjectorPlugin.class);

  private RLMProjectorDataObject rlmProjector;
  private ImageOrientationPanel imageOrientationPanel;

  /**
   * Constructor.
   * 
   * @param dao
   *          -- The dao to use
   */
  public InstallationCategoryChooser(RLMProjectorDataObject dao) {
    super(translator.translate("installation tab"));
    this.rlmProjector = dao;
    // Must follow the assignment above, because initUI creates the inner panel from rlmProjector.
    initUI();
  }

  /**
   * Initializes the UI.
   */
  public void initUI() {
    add(getImageOrientationPanel(), BorderLayout.CENTER);
  }

  /**
   * Returns the image orientation panel.
   * 
   * @return the image orientation panel
   */
  private ImageOrientationPanel getImageOrientationPanel() {
    // The first call binds the panel to whatever projector is set at that moment; later changes
    // reach it only through setProjector in setDevice.
    if (imageOrientationPanel == null) {
      imageOrientationPanel = new ImageOrientationPanel(rlmProjector);
    }
    return imageOrientationPanel;
  }

  public void onSelected() {
    // A new thread is started on each selection; onUnselected does nothing, so a running refresh
    // is not stopped when the tab is left.
    RefreshablePanel_RefreshThread t = new RefreshablePanel_RefreshThread(this, rlmProjector, false);
    t.start();
  }

  public void onUnselected() {}

  public boolean isMultiSelectModePossible() {
    return false;
  }

  public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
    // Only the power state decides enablement; the multi-select flag is ignored, which fits
    // isMultiSelectModePossible always returning false.
    getImageOrientationPanel().setEnabled(powered);
  }

  public void refreshUI() {
    getImageOrientationPanel().refreshUI();
  }

  public void refreshFromHardware() {
    getImageOrientationPanel().refreshFromHardware();
  }

  /**
   * A DAO of any other type is silently ignored and the current projector is kept.
   */
  public void setDevice(AbstractDeviceDataObject dao) {
    if (dao instanceof RLMProjectorDataObject) {
      this.rlmProjector = (RLMProjectorDataObject)dao;
      getImageOrientationPanel().setProjector(rlmProjector);
    }
  }

  public void setUIEnabled(boolean enabled) {}

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Keeps the inner panel's enabled state in step with this component's.
    getImageOrientationPanel().setEnabled(enabled);
  }

  public void cleanUp() {
    // The field is read directly; it is non-null here because the constructor's initUI has already
    // created the panel.
    imageOrientationPanel.cleanUp();
  }
}
