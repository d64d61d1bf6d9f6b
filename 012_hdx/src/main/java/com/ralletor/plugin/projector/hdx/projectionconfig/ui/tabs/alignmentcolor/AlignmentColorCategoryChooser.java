/*
 * Runs the HDX alignment colour tab, which builds its UI only when the tab is first selected and
 * keeps the controls disabled while the projector is in standby. Selecting the tab sizes it and
 * queues a lazy-loading job on the Swing event thread. The colour graph is created once from the
 * projector's alignment data, and each hardware refresh reads the standby state before any other
 * data.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.alignmentcolor.AbstractAlignmentColorCategoryChooser;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.ui.aligment.colordiagram.AbstractColorGraphPanel;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;

import javax.swing.SwingUtilities;

public class AlignmentColorCategoryChooser extends AbstractAlignmentColorCategoryChooser{
	private static final long serialVersionUID = -4344340876226957059L;

	public AlignmentColorCategoryChooser(HDXProjectorDataObject hdxDAO){
		super(hdxDAO, false);
	}

	@Override
	protected boolean isLazyLoaded() {
		return true;
	}

	@Override
	public void doLazyInitUI() {
		// Builds the inherited UI, then starts with every control disabled until refreshUI learns
		// the standby state.
		super.initUI();
		
		// Set UI internal state for disabled components
		setUIEnabled(false);
	}
	@Override
	public void setLazyDimension() {
		setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
		
	}
	@Override
	public void onSelected() {
		setLazyDimension();
		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(
				this, getProjectorDAO(), false);
		// invokeLater runs the job on the event dispatch thread after pending events, so selection
		// returns at once.
		SwingUtilities.invokeLater(lazyLoad);
	}
	@Override
	protected AbstractColorGraphPanel getColorGraphPanel() {
		if(colorPanel == null){
			colorPanel = new HDXColorGraphPanel(getProjectorDAO().getAlignmentDAO());
		}
		return colorPanel;
	}
	
	@Override
	public void refreshUI() {
		// Refresh panel
		super.refreshUI();
		
		// Update UI state
		setUIEnabled(!getProjectorDAO().isDeviceInStandby());
	}
	
	@Override
	public void refreshFromHardware() {
		try {
			getProjectorDAO().checkDeviceInStandby();
		} catch (ConnectionException e) {
			getLogger().debug("Could not get standby status");
		}
		// If the standby query failed above, this reads the last stored flag, and no data is read
		// while in standby.
		if(!getProjectorDAO().isDeviceInStandby()){
			try {
				super.refreshFromHardware();
			} catch (Exception e) {
				getLogger().error("Error while getting data.", e);
			}
		}
	}
}
