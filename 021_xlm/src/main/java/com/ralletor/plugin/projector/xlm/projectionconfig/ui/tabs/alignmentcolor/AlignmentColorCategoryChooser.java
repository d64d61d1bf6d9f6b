package com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.alignmentcolor.AbstractAlignmentColorCategoryChooser;
import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.ui.aligment.colordiagram.AbstractColorGraphPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;

import javax.swing.SwingUtilities;

/**
 * Projection Configuration interface - Panel implementing the Alignment Color
 * category
 */
public class AlignmentColorCategoryChooser extends
	AbstractAlignmentColorCategoryChooser {

    /**
     * Constructor
     * 
     * @param dao
     *            ProjectorDataObject associated to the panel
     */
    public AlignmentColorCategoryChooser(XLMProjectorDataObject dao) {
	// The second argument is passed as false, the same as in the alignment chooser.
	super(dao, false);
    }

    protected boolean isLazyLoaded() {
	return true;
    }

    /**
     * Set the dimension for the lazy displayed panel.
     */
    public void setLazyDimension() {
	setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    public void doLazyInitUI() {
	super.initUI();
	setUIPowered(!getProjectorDAO().isDeviceInStandby());
    }

    /**
     * This method is called to notify the Panel that it is selected.
     */
    public void onSelected() {
	// Unlike the alignment chooser, selecting this panel does not change its enabled state.
	setLazyDimension();

	RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(
		this, getProjectorDAO(), false);
	SwingUtilities.invokeLater(lazyLoad);
    }

    /**
     * Only forwards the device once the UI has been initialized.
     */
    @Override
    public void setDevice(AbstractDeviceDataObject dao) {
	// A device passed in before lazy initialisation is dropped, not stored for later.
	if (isUIInitialized()) {
	    super.setDevice(dao);
	}
    }

    /**
     * Only cleans up once the UI has been initialized.
     */
    @Override
    public void cleanUp() {

	if (isUIInitialized()) {
	    super.cleanUp();
	}
    }

    protected AbstractColorGraphPanel getColorGraphPanel() {
	// The colour panel is built once, from the projector's alignment data object.
	if (colorPanel == null) {
	    colorPanel = new XLMColorGraphPanel(getProjectorDAO()
		    .getAlignmentDAO());
	}
	return colorPanel;
    }
}
