/*
 * Adjustment tab category that stacks a native resolution panel, a separator and the plugin's
 * layout panel, both bound to the same projector data object. It listens to the native resolution
 * panel: on its actions, the layout panel's pending change flag is cleared if native resolution is
 * on, and the layout panel is refreshed on a new thread. Refreshes, hardware reads, device
 * switches, enable changes and clean-up are passed to both child panels, layout panel first.
 */
package com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.plugin.projector.flm.dao.FLMProjectorDataObject;
import com.ralletor.plugin.projector.flm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.layout.NativeResolutionPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_RefreshThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * The Class LayoutCategoryChooser.
 *
 */
public class LayoutCategoryChooser extends AbstractDeviceCategoryChooserComponent implements ActionListener {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 2650634752101412644L;
    
    /** The translator. */
    private static Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);

    /** The projector dao. */
    private AbstractProjectorDataObject projectorDAO = null;

    /** The native res panel. */
    protected NativeResolutionPanel nativeResPanel;
    
    /** The flm layout panel. */
    protected FLMLayoutMainPanel flmLayoutPanel = null;
    
    /**
     * Instantiates a new layout category chooser.
     *
     * @param dao the dao
     */
    public LayoutCategoryChooser(final FLMProjectorDataObject dao) {
        super(translator.translate("adjustment tab"));

        // The data object must be set before initUI, which reads its first layout item to build
        // the native resolution panel.
        projectorDAO = dao;
        initUI();
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    /**
     * Inits the ui.
     */
    private void initUI() {
        setLayout(new BorderLayout());

        nativeResPanel = new NativeResolutionPanel(
        		projectorDAO.getLayoutDataObject().getItem(0));
        nativeResPanel.addActionListener(this);

     
        flmLayoutPanel = new FLMLayoutMainPanel(projectorDAO);
        Box mainPanel = Box.createVerticalBox();
        mainPanel.add(Box.createVerticalStrut(10));
        mainPanel.add(nativeResPanel);
        mainPanel.add(Box.createVerticalStrut(10));
        mainPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
        mainPanel.add(Box.createVerticalStrut(10));
        mainPanel.add(flmLayoutPanel);
        
        // Placed at NORTH, the stack keeps its preferred height at the top instead of stretching
        // to fill the chooser.
        add(mainPanel, BorderLayout.NORTH);
    }

    public void onSelected() {
        // The refresh of the whole chooser runs on its own thread; the enable state below is set
        // right after start without waiting for it.
        final RefreshablePanel_RefreshThread t = new RefreshablePanel_RefreshThread(
                this, projectorDAO, false);
        t.start();
        setUIEnabled(projectorDAO.isDeviceConnectionOK());
    }

    public void onUnselected() {
        flmLayoutPanel.onHide();
    }

    public boolean isMultiSelectModePossible() {
        return false;
    }

    public void adaptUIEnabled(final boolean powered, final boolean multiSelecton) {
        // Only the powered flag matters; the multi-select flag is ignored, matching the false from
        // isMultiSelectModePossible.
        setUIEnabled(powered);
    }

    public void refreshUI() {
    	flmLayoutPanel.refreshUI();
        nativeResPanel.refreshUI();
    }

    public void refreshFromHardware() {
       	flmLayoutPanel.refreshFromHardware();
        nativeResPanel.refreshFromHardware();
    }

    public void setDevice(final AbstractDeviceDataObject dao) {
        // A data object that is not a projector object throws ClassCastException here, before
        // either child is updated.
        projectorDAO = (AbstractProjectorDataObject) dao;
        flmLayoutPanel.setProjector(projectorDAO);
        nativeResPanel.setDao(projectorDAO.getLayoutDataObject()
                .getItem(0));

    }

    /**
     * Sets the enabled state of the UI.
     *
     * @param enabled
     *            true if enabled, false if not
     */
    public void setUIEnabled(final boolean enabled) {
    	flmLayoutPanel.setEnabled(enabled);
        nativeResPanel.setEnabled(enabled);
    }

    /**
     * The native resolution check runs for every action event this listener gets, before the
     * source is tested.
     */
    public void actionPerformed(ActionEvent e) {
        // when native resolution is used, the layout should not be stored
    	if(projectorDAO.getLayoutDataObject().getItem(0).isUsingNativeResolution())
    	{
    		flmLayoutPanel.getWindowSettingsPanel().setLayoutChanged(false);
    	}
    	// Only events from the native resolution panel, compared by reference, start a refresh,
    	// and that refresh covers the layout panel alone.
    	if (e.getSource() == nativeResPanel) {
            RefreshablePanel_RefreshThread thread = new RefreshablePanel_RefreshThread(flmLayoutPanel, projectorDAO, true);
            thread.start();
        }
    }

	/**
	 * Cleans up the contained panels.
	 * 
	 * @see com.ralletor.toolset.core.refreshmngr.RefreshablePanel#cleanUp()
	 */
	public void cleanUp() {
		// UI settings are stored while the layout panel is still intact, before its clean-up.
		flmLayoutPanel.storeUISettings();
		flmLayoutPanel.cleanUp();
		nativeResPanel.cleanUp();
	}
}
