package com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.alignment.AbstractAlignmentCategoryChooser;
import com.ralletor.plugin.projector.xlm.XLMProjectorPlugin;
import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.general.PatternSelectionPanel;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;

import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Projection Configuration interface - Panel implementing the Alignment
 * category
 */
public class AlignmentCategoryChooser extends AbstractAlignmentCategoryChooser {

    /** Translator */
    private Translator translator = Translator
	    .getInstanceFor(XLMProjectorPlugin.class);

    /**
     * Create the panel
     * 
     * @param dao
     *            ProjectorDataObject associated to the panel
     */
    public AlignmentCategoryChooser(XLMProjectorDataObject dao) {
	// The second argument is passed as false, the same as in the alignment colour chooser.
	super(dao, false);
    }

    protected boolean isLazyLoaded() {
	return true;
    }

    /**
     * Set dimension for the lazy displayed panel
     */
    public void setLazyDimension() {
	setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    /**
     * initialize the UI.
     */
    public void doLazyInitUI() {
	super.initUI();
	// The controls count as powered only while the device is out of standby. This is read once,
	// when the lazy initialisation runs.
	setUIPowered(!getProjectorDAO().isDeviceInStandby());
    }

    /**
     * This method is called to notify the Panel that it is selected.
     */
    public void onSelected() {
	// The enabled state follows the connection status at the moment of selection, before any lazy
	// loading has happened.
	setUIEnabled(getProjectorDAO().isDeviceConnectionOK());
	setLazyDimension();

	RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(
		this, getProjectorDAO(), false);
	// The lazy loader is queued on the event dispatch thread, so onSelected returns before the UI
	// has been built.
	SwingUtilities.invokeLater(lazyLoad);
    }

    /**
     * Only forwards the device once the UI has been initialized.
     */
    @Override
    public void setDevice(AbstractDeviceDataObject device) {
	// A device passed in before lazy initialisation is dropped, not stored for later.
	if (isUIInitialized()) {
	    super.setDevice(device);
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

    protected AbstractPatternPanel getLensPatternSelectionPanel() {
	// The panel is built once and reused, so the title and the listener are attached only once and
	// listeners never pile up.
	if (patternPanel == null) {
	    patternPanel = new PatternSelectionPanel(getProjectorDAO());
	    patternPanel.setBorder(new TitledBorder(translator
		    .translate("alignment patterns title border")));
	    patternPanel.addListener(new ControlButtonSelectionListener() {

		public void onButtonChanged(String sourceID) {
		    patternChanged(sourceID);
		}
	    });
	}
	return patternPanel;
    }

    protected boolean isColorSelectionSupported() {
	return false;
    }
}
