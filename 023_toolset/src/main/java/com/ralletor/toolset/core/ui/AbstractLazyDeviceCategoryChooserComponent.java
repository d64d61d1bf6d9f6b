package com.ralletor.toolset.core.ui;

import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;

import java.awt.Dimension;

import javax.swing.SwingUtilities;

/**
 * A page of one device (no multi selection) that builds its content when it is first shown, in
 * the size given, and is then filled from the device by the lazy loading refresh thread. Its
 * controls follow the power state of the device.
 */
public abstract class AbstractLazyDeviceCategoryChooserComponent<T extends AbstractDeviceDataObject> extends AbstractDeviceCategoryChooserComponent {

    private static final long serialVersionUID = 1L;

    /** The device the page shows. */
    protected T projectorDAO;
    private final Dimension lazyDimension;

    protected AbstractLazyDeviceCategoryChooserComponent(String title, T dao, Dimension lazyDimension) {
        super(title);
        this.projectorDAO = dao;
        this.lazyDimension = lazyDimension;
    }

    @Override
    protected boolean isLazyLoaded() {
        return true;
    }

    @Override
    public void setLazyDimension() {
        setPreferredSize(lazyDimension);
    }

    @Override
    public void onSelected() {
        // The size is set before the content exists, so the page takes its final space when first
        // shown.
        setLazyDimension();
        // A new loading task is queued each time the page is selected. lazyInitUI builds the
        // content only the first time.
        SwingUtilities.invokeLater(new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false));
    }

    @Override
    public void onUnselected() {
    }

    @Override
    public boolean isMultiSelectModePossible() {
        return false;
    }

    @Override
    public void adaptUIEnabled(boolean powered, boolean multiSelection) {
        setUIPowered(powered);
    }

    @Override
    public void setUIEnabled(boolean enabled) {
    }
}
