/*
 * Hosts the Overview tab and defers building its content until the tab is shown. The constructor
 * only stores the title, the parent configuration panel and the device; onSelected gives the tab
 * its fixed size and queues a lazy-loading runnable on the Swing event thread, and doLazyInitUI
 * then places the OverviewPanel at the top. Device changes, enabling, refreshes and clean-up are
 * all forwarded to that single OverviewPanel, which getOverviewPanel creates on first use.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.overview;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractDigitalGoboDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;

/**
 * Implements the Overview tab
 *
 * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent
 */
public class OverviewCategoryChooserComponent extends AbstractDeviceCategoryChooserComponent {

    /**
     * Default serial version Uid
     */
    private static final long serialVersionUID = -6590436489690558148L;

    private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

    /**
     * Title of this {@link AbstractDeviceCategoryChooserComponent}
     */
    public static final String TITLE = translator.translate("Overview");

    /**
     * Passed into the OverviewPanel when that panel is created; this class makes no other use of
     * it.
     */
    private ConfigurationPanel parentConfigurationPanel;

    private OverviewPanel overviewPanel;

    /**
     * Last device given to the constructor or to setDevice; it is the device handed to the
     * lazy-loading runnable in onSelected.
     */
    private AbstractProjectorDataObject projector;

    /**
     * Creates a new {@link OverviewCategoryChooserComponent}
     *
     * @param dml
     *            the projector whose device information needs to be displayed
     * @param configurationPanel
     *            the parent configuration panel where this chooser component shall reside
     */
    public OverviewCategoryChooserComponent(AbstractDigitalGoboDataObject dml, ConfigurationPanel configurationPanel) {
        super(TITLE);
        this.parentConfigurationPanel = configurationPanel;
        this.projector = dml;
    }

    /**
     * @see com.ralletor.toolset.core.ui.AbstractToolsetLazyComponent#isLazyLoaded()
     */
    @Override
    protected boolean isLazyLoaded() {
        return true;
    }

    /**
     * @see com.ralletor.toolset.core.ui.AbstractToolsetLazyComponent#setLazyDimension()
     */
    @Override
    public void setLazyDimension() {
        // Gives the tab the shared configuration size before any content exists; onSelected calls
        // this first so the empty tab already occupies its final space.
        this.setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    /**
     * @see com.ralletor.toolset.core.ui.AbstractToolsetLazyComponent#doLazyInitUI()
     */
    @Override
    public void doLazyInitUI() {
        this.setLayout(new BorderLayout());
        this.add(getOverviewPanel(), BorderLayout.NORTH);
    }

    /**
     * Creates the panel on the first call and reuses it afterwards, so a refresh, enable or
     * clean-up call arriving before doLazyInitUI builds the panel even though it has not yet been
     * added to this component.
     */
    private OverviewPanel getOverviewPanel() {
        if (overviewPanel == null) {
            this.overviewPanel = new OverviewPanel(this.parentConfigurationPanel);
        }
        return this.overviewPanel;
    }

    /**
     * @see com.ralletor.toolset.core.ui.AbstractToolsetPanel#adaptUIEnabled(boolean, boolean)
     */
    public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
        // ignore
    }

    /**
     * @see com.ralletor.toolset.core.ui.AbstractToolsetPanel#isMultiSelectModePossible()
     */
    @Override
    public boolean isMultiSelectModePossible() {
        // Returning false limits the overview to a single selected device.
        return false;
    }

    /**
     * @see com.ralletor.toolset.core.ui.AbstractToolsetPanel#setDevice(com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject)
     */
    public void setDevice(AbstractDeviceDataObject device) {
        // Any gobo data object passes this check, but OverviewPanel.setDeviceDataObject
        // additionally rejects anything that is not a DMLDataObject with its own
        // IllegalArgumentException.
        if (device instanceof AbstractDigitalGoboDataObject) {
            this.projector = (AbstractDigitalGoboDataObject) device;
            // Before the UI exists only the field is updated, and the stored device is what
            // onSelected later passes to the lazy-loading runnable.
            if (isUIInitialized()) {
                getOverviewPanel().setDeviceDataObject(device);
            }
        } else {
            throw new IllegalArgumentException("Invalid device type: " + device.getClass().getName()
                                               + ". Only DigitalGoboDataObject is supported.");
        }
    }

    /**
     * @see com.ralletor.toolset.core.ui.AbstractToolsetPanel#setUIEnabled(boolean)
     */
    public void setUIEnabled(boolean enabled) {
        getOverviewPanel().setEnabled(enabled);
    }

    /**
     * @see com.ralletor.util.ui.catchooser.CategoryChooserComponentAdapter#onSelected()
     */
    @Override
    public void onSelected() {
        // Sizing happens immediately, while the runnable is queued with invokeLater so it runs on
        // the event thread after the events already pending.
        setLazyDimension();
        RefreshablePanel_LazyLoadingThread lazyLoad =
                new RefreshablePanel_LazyLoadingThread(this, this.projector, false);
        SwingUtilities.invokeLater(lazyLoad);
    }

    /**
     * @see com.ralletor.util.ui.catchooser.CategoryChooserComponentAdapter#onUnselected()
     */
    @Override
    public void onUnselected() {
        // ignore
    }

    /**
     * @see com.ralletor.util.ui.panel.RefreshablePanel#refreshFromHardware()
     */
    public void refreshFromHardware() {
        getOverviewPanel().refreshFromHardware();
    }

    /**
     * @see com.ralletor.util.ui.panel.RefreshablePanel#refreshUI()
     */
    public void refreshUI() {
        getOverviewPanel().refreshUI();
    }

    /**
     * @see com.ralletor.util.ui.avp.AbstractAVPComponent#cleanUp()
     */
    public void cleanUp() {
        getOverviewPanel().cleanUp();
    }
}
