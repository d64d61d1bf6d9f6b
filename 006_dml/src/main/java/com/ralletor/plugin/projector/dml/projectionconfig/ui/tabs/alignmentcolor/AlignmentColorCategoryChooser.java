/*
 * Shows the DML color-alignment graph as a lazily built tab. The constructor only keeps the
 * projector, and the graph panel is built in doLazyInitUI once onSelected has queued a
 * lazy-loading task on the Swing event thread. Refresh and clean-up requests are passed on to the
 * graph panel only after isUIInitialized reports the UI is built. setDevice swaps in another
 * projector and, once the UI exists, points the existing graph at that projector's alignment data.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.aligment.colordiagram.AbstractColorGraphPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;

public class AlignmentColorCategoryChooser extends AbstractDeviceCategoryChooserComponent {

	private static final long serialVersionUID = 4632113222221022995L;

	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

	public static final String TITLE = translator.translate("Color alignment");

	/**
	 * Replaced by setDevice; doLazyInitUI reads its alignment data object when the graph is built.
	 */
	private AbstractProjectorDataObject projector;
	
	/**
	 * Stays null until doLazyInitUI runs, which is why most calls below check isUIInitialized
	 * first.
	 */
	private AbstractColorGraphPanel colorPanel;
        
	public AlignmentColorCategoryChooser(AbstractProjectorDataObject dao) {
		super(TITLE);
		this.projector = dao;
	}

	@Override
	protected boolean isLazyLoaded() {
		return true;
	}

	@Override
	public void setLazyDimension() {
		setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
	}

	@Override
	public void doLazyInitUI() {
		// The graph is bound to the alignment data object of whichever projector is current when
		// the tab is first built.
		colorPanel = new DMLColorGraphPanel(projector.getAlignmentDAO());
		add(colorPanel, BorderLayout.CENTER);
	}

	@Override
	public void onSelected() {
		// The preferred size is reapplied on every selection, so the tab keeps the shared
		// configuration size whether or not it has been built yet.
		setLazyDimension();
		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projector, false);
		// Queuing the task with invokeLater lets the selection return at once; the graph is built
		// later on the event thread.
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
	public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
		colorPanel.setEnabled(powered);
	}

	@Override
	public void refreshUI() {
		if (isUIInitialized()) {
			colorPanel.refreshUI();
		}
	}

	@Override
	public void refreshFromHardware() {
		if (isUIInitialized()) {
			colorPanel.refreshFromHardware();
		}
	}

	/**
	 * A device that is not a projector is ignored, so the tab keeps its current projector.
	 */
	@Override
	public void setDevice(AbstractDeviceDataObject device) {
		if (device instanceof AbstractProjectorDataObject) {
			this.projector = (AbstractProjectorDataObject) device;
			if (isUIInitialized()) {
				// The existing graph is rebound rather than rebuilt; before the UI is built, the
				// new projector is simply used by doLazyInitUI.
				this.colorPanel.setProjectorAlignmentDataObject(this.projector.getAlignmentDAO());
			}
		}
	}

	@Override
	public void setUIEnabled(boolean enabled) {
	}

	@Override
	public void setUIPowered(boolean powered) {
	}

	@Override
	public void cleanUp() {
		if (isUIInitialized()) {
			colorPanel.cleanUp();
		}		
	}
}
