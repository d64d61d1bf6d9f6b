/*
 * Builds a lazily loaded alignment tab that combines lens control, test-pattern selection, gamma
 * and keystone panels, all bound to one projector data object. Selecting the tab sets the
 * preferred size and queues a RefreshablePanel_LazyLoadingThread on the Swing event thread, and
 * doLazyInitUI lays the four panels out in a grid. A pattern chosen in the selection panel passes
 * through a listener into patternChanged, which applies it to the projector as a test pattern.
 * Enabling, refreshing, device switching and cleanup are each passed on to the subpanels, and
 * every enable state follows the projector's standby state.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantAlignmentDataObject;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.general.PatternSelectionPanel;
import com.ralletor.ptoolset.config.ui.align.GammaPanel;
import com.ralletor.ptoolset.config.ui.lens.LensControlPanel;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.UIUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class AlignmentCategoryChooser extends AbstractDeviceCategoryChooserComponent
{
	private static Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);
	
	
	private ElephantProjectorDataObject elephantProjectorDAO;

	private LensControlPanel lensControlPanel;
	private PatternSelectionPanel elephantPatternSelectionPanel;
	private GammaPanel gammaPanel;
	private ElephantKeystonePanel elephantKeystonePanel;
	

	public AlignmentCategoryChooser(ElephantProjectorDataObject elephantProjectorDAO) 
	{
		super(translator.translate("alignment tab"));
		this.elephantProjectorDAO = elephantProjectorDAO;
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
		
		// row is pre-incremented, so the lens panel sits at column 0, row 1. The pattern panel at
		// column 1 spans rows 1 and 2 and takes 0.8 of the spare width against 0.2 for the lens
		// column.
		add(getLensControlPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.2, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(getPatternSelectionPanel(), new GridBagConstraints(1, row, 1, 2, 0.8, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		// Gamma fills column 0 of row 2, beside the lower half of the pattern panel.
		add(getGammaPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		// Keystone takes row 3 across both columns, and the spacer below it, with weights of 1.0,
		// takes up the leftover space so the panels stay at the top left.
		add(getElephantKeystonePanel(), new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		// spacer
		add(new JLabel(""), new GridBagConstraints(0, ++row, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// The starting enabled state reads isDeviceInStandby without calling checkDeviceInStandby,
		// unlike refreshFromHardware.
		setUIPowered(!elephantProjectorDAO.isDeviceInStandby());
	}


	private LensControlPanel getLensControlPanel() {
		if(lensControlPanel == null) {
			lensControlPanel = new LensControlPanel(elephantProjectorDAO.getLensDAO());
		}
		return lensControlPanel;
	}

	private PatternSelectionPanel getPatternSelectionPanel() {
		if(elephantPatternSelectionPanel == null) {
			elephantPatternSelectionPanel = new PatternSelectionPanel(elephantProjectorDAO);
			// The listener is registered inside the null check, so it is added only once, when the
			// panel is first built.
			elephantPatternSelectionPanel.addListener(new ControlButtonSelectionListener(){
				@Override
				public void onButtonChanged(String source_ID) {
					patternChanged(source_ID);					
				}
			});
		}
		return elephantPatternSelectionPanel;
	}
	
	public void patternChanged(String idString) {
		getLogger().debug("patternChanged [" + idString + "]");
		try {
			// Force apply is turned on only around applyTestPattern and turned back off after a
			// successful call.
			elephantProjectorDAO.setForceApply(true);

			elephantProjectorDAO.applyTestPattern(idString);
			
			elephantProjectorDAO.setForceApply(false);
		} catch (Exception e) {
			// Any exception is logged at debug level and not rethrown, so the listener call
			// returns normally.
			getLogger().debug("Failed to set testpattern to '" + idString + "': " + e.getMessage());
		}
	}
	
	
	private GammaPanel getGammaPanel() {
		if(gammaPanel == null) {
			// The adjustment policy is set once here, when the panel is created with the alignment
			// data object.
			gammaPanel = new GammaPanel(elephantProjectorDAO.getAlignmentDAO(), 0, false);
			gammaPanel.setAdjustementPolicyOnRelease();
		}
		return gammaPanel;
	}

	private ElephantKeystonePanel getElephantKeystonePanel() {
		if(elephantKeystonePanel == null) {
			// getAlignmentDAO must return an ElephantAlignmentDataObject, or this cast throws
			// ClassCastException.
			elephantKeystonePanel = new ElephantKeystonePanel((ElephantAlignmentDataObject) elephantProjectorDAO.getAlignmentDAO());
		}
		return elephantKeystonePanel;
	}

	
	
	
	
	
	@Override
	public void onSelected() {
		setLazyDimension();
		// update panels from projector
		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, elephantProjectorDAO, false);
		SwingUtilities.invokeLater(lazyLoad);
	}

	@Override
	public void onUnselected() {
	}

	@Override
	public boolean isMultiSelectModePossible() {
		return false;
	}

	@Override
	public void adaptUIEnabled(boolean powered, boolean multiSelecton) 
	{
		// This covers the same four panels as setUIPowered, and multiSelecton is ignored, which
		// matches isMultiSelectModePossible returning false.
		getPatternSelectionPanel().setEnabled(powered);
		getLensControlPanel().setEnabled(powered);
		getGammaPanel().setEnabled(powered);
		getElephantKeystonePanel().setEnabled(powered);
	}

	@Override
	public void refreshUI() 
	{
		// check standby status and set UI powered
		setUIPowered(!elephantProjectorDAO.isDeviceInStandby());
		// update panel(s)
		getPatternSelectionPanel().refreshUI();
		// Only three panels are refreshed here and in refreshFromHardware, and the lens control
		// panel is left out.
		getGammaPanel().refreshUI();
		getElephantKeystonePanel().refreshUI();
	}

	@Override
	public void refreshFromHardware() 
	{
		// update projector standby status 
		try {
			elephantProjectorDAO.checkDeviceInStandby();
			// checkDeviceInStandby runs first so this test sees the fresh standby state, and a
			// ConnectionException thrown anywhere in the try skips all panel reads.
			if(elephantProjectorDAO.isDeviceInStandby()) {
				//no need to refresh, device in standby....
				getLogger().debug("-- Device in standby status, not reading settings from hardware.");
			}
			else {
				// update panel(s)
				getPatternSelectionPanel().refreshFromHardware();
				getGammaPanel().refreshFromHardware();
				getElephantKeystonePanel().refreshFromHardware();
			}
		}
		catch(ConnectionException e) {
			// device state is not refreshed
			getLogger().debug("Could not get standby status: " +e.getMessage());
		}
	}

	@Override
	public void setDevice(AbstractDeviceDataObject dao) {
		if (dao instanceof ElephantProjectorDataObject) {
			elephantProjectorDAO = (ElephantProjectorDataObject)dao;
			// The keystone panel keeps the alignment data object it was built with, so it is
			// rebuilt for the new device in the same place. Non-Elephant devices are silently
			// ignored, unlike in LayoutCategoryChooser.
			if (isUIInitialized()) {
				// The other three panels keep their instances and are pointed at the new device's
				// data objects.
				getPatternSelectionPanel().setProjector(elephantProjectorDAO);
				getLensControlPanel().setDao(elephantProjectorDAO.getLensDAO());
				getGammaPanel().setProjectorAlignmentDataObject(elephantProjectorDAO.getAlignmentDAO());
				// The old panel is held in a local because the field is cleared next.
				ElephantKeystonePanel oldKeystonePanel = elephantKeystonePanel;
				oldKeystonePanel.cleanUp();
				// The field must be null before getElephantKeystonePanel runs, or the getter would
				// return the old panel and the replace would swap it with itself.
				elephantKeystonePanel = null;
				UIUtils.replace(oldKeystonePanel, getElephantKeystonePanel());
			}
		}
	}
	
	@Override
	public void setUIPowered(boolean isPowered) {
		// The getters create any panel not built yet, so calling this before the lazy UI exists
		// still builds all four panels.
		getPatternSelectionPanel().setEnabled(isPowered);
		getLensControlPanel().setEnabled(isPowered);
		getGammaPanel().setEnabled(isPowered);
		getElephantKeystonePanel().setEnabled(isPowered);
	}

	@Override
	public void setUIEnabled(boolean isEnabled) {
		setUIPowered(isEnabled);
	}

	
	@Override
	public void cleanUp() {
		// panels only exist once the lazy UI has been initialized
		if (isUIInitialized()) {
			getPatternSelectionPanel().cleanUp();
			getLensControlPanel().cleanUp();
			getGammaPanel().cleanUp();
			getElephantKeystonePanel().cleanUp();
		}
	}
}
