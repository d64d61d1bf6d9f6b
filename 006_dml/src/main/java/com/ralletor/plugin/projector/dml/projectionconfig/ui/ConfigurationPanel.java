/*
 * Builds the DML configuration panel from a fixed set of category chooser pages, each fed from the
 * same DMLDataObject handed to the base panel. initUI runs the base setup first, then adds the
 * overview, lamps, alignment, DMX, communication and warping pages in that order, with the
 * overview as the default. refreshUI enables the panel only while the device reports a working
 * connection.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui;

import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.alignment.AlignmentCategoryChooser;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.communication.ProjectorCommunicationCategoryChooser;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.dmx.DMXCategoryChooser;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.lamps.LampsCategoryChooser;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.overview.OverviewCategoryChooserComponent;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.warping.DMLWarpingCategoryChooserComponent;
import com.ralletor.ptoolset.config.ui.general.AbstractConfigurationPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.Dimension;

public class ConfigurationPanel extends AbstractConfigurationPanel {

  private static final long serialVersionUID = 5459359257505449344L;

  public static final Dimension ONE_SIZE_FITS_ALL = new Dimension(700, 1300);

  public ConfigurationPanel(DMLDataObject dml) {
    super(dml);
  }

  @Override
  protected void initUI() {
    super.initUI();
    // The cast relies on the device being a DMLDataObject, which is the only type the constructor
    // accepts.
    DMLDataObject dml = (DMLDataObject)getDevice();

    // Unlike the other pages, the overview also receives this panel as well as the device.
    OverviewCategoryChooserComponent overview = new OverviewCategoryChooserComponent(dml, this);
    getCategoryChooser().addItem(overview);
    setDefaultComponent(overview);

    LampsCategoryChooser lamps = new LampsCategoryChooser(dml);
    getCategoryChooser().addItem(lamps);

    AlignmentCategoryChooser alignment = new AlignmentCategoryChooser(dml);
    getCategoryChooser().addItem(alignment);

    DMXCategoryChooser dmx = new DMXCategoryChooser(dml);
    getCategoryChooser().addItem(dmx);
    
    ProjectorCommunicationCategoryChooser communication = new ProjectorCommunicationCategoryChooser(dml);
    getCategoryChooser().addItem(communication);
    
    // The warping page gets only the alignment data object, not the whole device.
    DMLWarpingCategoryChooserComponent warping = new DMLWarpingCategoryChooserComponent(dml.getAlignmentDAO());
    getCategoryChooser().addItem(warping);

    // Called only after every page has been added, so the selection sees the complete chooser.
    selectItem(null);
  }

  public void setSelected(CategoryChooserComponent categoryChooserComponent) {
	  // Selection goes by title, so the component is used only for its getTitle value.
	  selectItem(categoryChooserComponent.getTitle());
  }

  public void setSelected(String title) {
	  selectItem(title);
  }
  
  @Override
  public void setDevice(AbstractDeviceDataObject device) {
	  super.setDevice(device);
  }

   @Override
   public void refreshUI() {
	   super.refreshUI();
	   // With no device the panel is disabled rather than left in its previous state.
	   if (getDevice() != null) {
		   setUIEnabled(getDevice().isDeviceConnectionOK());
	   } else {
		   setUIEnabled(false);
	   }
   }
}
