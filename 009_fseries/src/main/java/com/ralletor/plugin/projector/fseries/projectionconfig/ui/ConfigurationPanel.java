/*
 * Builds the tabbed configuration view for one FSeries projector. The constructor creates five
 * category choosers, each bound to the same projector data object, and adds them to the base
 * class's category chooser. It then makes the general tab the default and triggers an initial
 * selection. Secondary component selection is ignored.
 */
package com.ralletor.plugin.projector.fseries.projectionconfig.ui;

import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.plugin.projector.fseries.projectionconfig.ui.tabs.adjustment.AdjustmentCategoryChooser;
import com.ralletor.plugin.projector.fseries.projectionconfig.ui.tabs.directcomm.DirectCommunicationCategoryChooser;
import com.ralletor.plugin.projector.fseries.projectionconfig.ui.tabs.general.GeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.fseries.projectionconfig.ui.tabs.installation.InstallationCategoryChooser;
import com.ralletor.plugin.projector.fseries.projectionconfig.ui.tabs.remote.FSeriesRemoteCategoryChooser;
import com.ralletor.ptoolset.config.ui.general.AbstractConfigurationPanel;

import java.awt.Dimension;

/**
 * The Class ConfigurationPanel.
 */
public class ConfigurationPanel extends AbstractConfigurationPanel {

  /** The Constant ONE_SIZE_FITS_ALL. */
  public static final Dimension ONE_SIZE_FITS_ALL = new Dimension(770, 750);

  /**
   * Instantiates a new configuration panel.
   */
  public ConfigurationPanel(FSeriesProjectorDataObject projectorDAO) {
    // The base class must be constructed with the projector first, because getCategoryChooser
    // below relies on what it sets up.
    super(projectorDAO);

    // Every chooser is given the same data object, so all tabs read and write one projector.
    GeneralPropertiesCategoryChooser general = new GeneralPropertiesCategoryChooser(projectorDAO);
    InstallationCategoryChooser installation = new InstallationCategoryChooser(projectorDAO);
    AdjustmentCategoryChooser adjustement = new AdjustmentCategoryChooser(projectorDAO);
    FSeriesRemoteCategoryChooser remote = new FSeriesRemoteCategoryChooser(projectorDAO);
    DirectCommunicationCategoryChooser directComm = new DirectCommunicationCategoryChooser(projectorDAO);

    // The tab order follows these addItem calls, not the construction order: direct communication
    // is added before remote, even though remote was created first.
    getCategoryChooser().addItem(general);
    getCategoryChooser().addItem(installation);
    getCategoryChooser().addItem(adjustement);
    getCategoryChooser().addItem(directComm);
    getCategoryChooser().addItem(remote);

    // The default is set before selectItem(null) is called, so the initial selection happens with
    // the general tab already registered as the default.
    setDefaultComponent(general);
    selectItem(null);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralletor.ptoolset.config.ui.general.AbstractConfigurationPanel#onSecondaryComponentSelect(boolean)
   */
  @Override
  public void onSecondaryComponentSelect(boolean selected) {
    // nothing
  }
}
