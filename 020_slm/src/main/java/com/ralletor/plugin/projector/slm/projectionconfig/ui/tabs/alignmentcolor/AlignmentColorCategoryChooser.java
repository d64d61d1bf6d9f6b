package com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.plugin.projector.slm.dao.SLMAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_RefreshThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.BorderLayout;

public class AlignmentColorCategoryChooser extends AbstractDeviceCategoryChooserComponent {

    private static final long serialVersionUID = 4632113222221022995L;
    /** The plugin specific translator */
    private static Translator translator = Translator.getInstanceFor(SLMProjectorPlugin.class);
    private AbstractProjectorDataObject projector;

    private SLMColorGraphPanel slmColorGraphPanel;

    /**
     * Creates an instance of this class
     * 
     * @param dao The data holding object
     */
    public AlignmentColorCategoryChooser(AbstractProjectorDataObject dao) {
        super(translator.translate("color aligment catchooser title"));
        this.projector = dao;
        // initialize the GUI
        initUI();
        // Set the UI status
        if (dao.isDeviceInStandby()) {
            // Projector is in standby ->
            // Disable this component
            setEnabled(false);
        }
    }

    /**
     * Initialize the UI
     */
    public void initUI() {
        // The panel is built from the alignment data of the projector given to the constructor;
        // setDevice later repoints it at another projector's data.
        slmColorGraphPanel = new SLMColorGraphPanel(projector.getAlignmentDAO());
        add(slmColorGraphPanel, BorderLayout.CENTER);
    }

    /**
     * Used to run an event when this category is selected.
     */
    public void onSelected() {
        // check the current state of the hardware and update UI
        RefreshablePanel_RefreshThread t = new RefreshablePanel_RefreshThread(this, projector, false);
        t.start();
    }

    /**
     * Used to run an event when this category is unselected.
     */
    public void onUnselected() {
    // Stub method
    }

    /**
     * Gets whether this chooser supports multi-mode.
     * 
     * @return true if this chooser supports multi-mode, false otherwise.
     */
    public boolean isMultiSelectModePossible() {
        // Only one projector at a time can be aligned in this category.
        return false;
    }

    /*
     * ==================================================================
     * Interface RefreshablePanel
     * ==================================================================
     */

    /**
     * Used to update the UI enabling status. This is used when the projector changes state or the selection changes.
     * 
     * @param powered If the projector is powered
     * @param multiSelecton If there is more then one projector selected
     */
    public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
        slmColorGraphPanel.setEnabled(powered);
    }

    /**
     * Used to update the UI with the data holding object data.
     */
    public void refreshUI() {
        slmColorGraphPanel.refreshUI();
        /* Enable / disable editable targets if necessary */
        String p7Mode = ((SLMAlignmentDataObject) projector.getAlignmentDAO()).getP7Mode();
        // The check order avoids a NullPointerException when the alignment data has no mode yet; a
        // null mode makes the targets read-only like any non-custom mode.
        if (p7Mode != null && p7Mode.equals("slm.p7.mode.custom")) {
            slmColorGraphPanel.setTargetsEditable(true);
        } else {
            slmColorGraphPanel.setTargetsEditable(false);
        }
    }

    /**
     * Used to retrieve the latest data from the projectors hardware. This method accesses the projector, so use it only if
     * needed
     */
    public void refreshFromHardware() {
        try {
            // The standby state is read from the hardware first so the powered state is set before
            // the graph panel reloads its own data.
            projector.checkDeviceInStandby();
            setUIPowered(!projector.isDeviceInStandby());
        } catch (ConnectionException e) {
            getLogger().debug("Could not get standby status");
        }
        slmColorGraphPanel.refreshFromHardware();
    }

    /**
     * {@inheritDoc}
     */
    public void setDevice(AbstractDeviceDataObject device) {
        // Devices that are not projectors are ignored, so the chooser keeps showing the previous
        // projector.
        if (device instanceof AbstractProjectorDataObject) {
            this.projector = (AbstractProjectorDataObject) device;
            slmColorGraphPanel.setProjectorAlignmentDataObject(projector.getAlignmentDAO());
        }
    }

    /**
     * Called when the UI need to be enabled or not. The child classes need to overwrite this member for proper handling of
     * their UI
     * 
     * @param b if true enables the UI, otherwise disables the UI
     */
    public void setUIEnabled(boolean b) {
        // no explicit implementations, handled by 'setUIPowered'
    }

    /**
     * Called when the UI need to be enabled or not based on the power status of projector(s). The child classes need to
     * overwrite this member for proper handling of their UI
     * 
     * @param b if true enables the UI, otherwise disables the UI
     */
    @Override
    public void setUIPowered(boolean b) {
        this.setEnabled(b);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The graph panel is updated too, so that disabling the chooser in the constructor during
        // standby also locks the color graph and its side panel.
        slmColorGraphPanel.setEnabled(enabled);
    }

    public void cleanUp() {
        this.slmColorGraphPanel.cleanUp();
    }
}
