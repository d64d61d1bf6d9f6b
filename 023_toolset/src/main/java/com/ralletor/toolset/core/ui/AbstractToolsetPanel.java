package com.ralletor.toolset.core.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Base of the panels of the toolset: a panel that builds its content in {@link #initUI()}, shows
 * device values ({@link RefreshablePanel}) and releases its listeners in {@link #cleanUp()}.
 */
public abstract class AbstractToolsetPanel extends JPanel implements RefreshablePanel, CleanablePanel {

    private static final long serialVersionUID = 1L;

    /**
     * Transient and built on first use, so a deserialized panel gets a new logger.
     */
    private transient Logger logger;

    protected AbstractToolsetPanel() {
        super();
    }

    protected AbstractToolsetPanel(LayoutManager layout) {
        super(layout);
    }

    /** Builds the content of the panel. */
    protected abstract void initUI();

    /** Enables or disables the controls of the panel. */
    public void setUIEnabled(boolean enabled) {
        // Disabling a JPanel does not disable its children. A subclass with controls has to
        // override this to reach them.
        setEnabled(enabled);
    }

    /** Adapts the panel to the power state of the device: controls work only when it is on. */
    public void setUIPowered(boolean powered) {
        setUIEnabled(powered);
    }

    /** Called when the panel has become the one shown; by default it shows its values. */
    public void onSelected() {
        // Only shows what the data objects hold; nothing is read from the device here.
        refreshUI();
    }

    protected Logger getLogger() {
        if (logger == null) {
            logger = Logger.getInstanceFor(this);
        }
        return logger;
    }
}
