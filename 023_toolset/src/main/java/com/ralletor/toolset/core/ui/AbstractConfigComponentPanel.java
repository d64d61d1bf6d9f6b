package com.ralletor.toolset.core.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.util.ui.cleanable.CleanablePanel;
import com.ralletor.util.ui.cleanable.Cleaner;

/**
 * A view of a device (for example its actual or its history diagnostics) that the device's data
 * objects hand out for one of their view ids.
 */
public abstract class AbstractConfigComponentPanel extends DataObjectPanel implements RefreshablePanel, CleanablePanel {

    private static final long serialVersionUID = 1L;

    private final int viewId;
    private final AbstractDeviceDataObject device;
    /**
     * Transient and built on first use in getLogger, so a deserialized panel gets a new logger
     * instead of a null one.
     */
    private transient Logger logger;

    /**
     * @param viewId the id of the view this panel is (as the data objects name their views)
     * @param device the device shown
     */
    protected AbstractConfigComponentPanel(int viewId, AbstractDeviceDataObject device) {
        this.viewId = viewId;
        this.device = device;
    }

    /** Builds the content of the panel. */
    protected abstract void initUI();

    /** Enables or disables the controls of the panel. */
    public abstract void setUIEnabled(boolean enabled);

    /** Adapts the panel to the power state of the device; by default controls work only when it is on. */
    public void setUIPowered(boolean powered) {
        // A subclass that must keep some controls usable while the device is off overrides this
        // rather than setUIEnabled.
        setUIEnabled(powered);
    }

    public int getViewId() {
        return viewId;
    }

    public AbstractDeviceDataObject getDevice() {
        return device;
    }

    /** Releases what the panel holds: its child panels clean up. */
    public void cleanUp() {
        Cleaner.cleanUp(this, true);
    }

    protected Logger getLogger() {
        if (logger == null) {
            logger = Logger.getInstanceFor(this);
        }
        return logger;
    }
}
