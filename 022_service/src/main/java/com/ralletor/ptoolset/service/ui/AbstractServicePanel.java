package com.ralletor.ptoolset.service.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;

import javax.swing.JPanel;

/**
 * A service screen. The service module sets the projector to work on and then calls initUI each
 * time the screen is run; the screen builds its content in lazyInitUI.
 */
public abstract class AbstractServicePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private AbstractProjectorDataObject projector;
    private transient Logger logger;

    /** Builds the content of the screen for the current projector. */
    public abstract void lazyInitUI();

    /** Reads the shown values again. */
    public abstract void refreshUI();

    /** Builds the screen anew: the content of an earlier run is removed first. */
    public void initUI() {
        // Without this, a second run would add the content again beside that of the first.
        removeAll();
        lazyInitUI();
        // Components were removed and added while the panel may already be on screen, so layout
        // and painting must be redone.
        revalidate();
        repaint();
    }

    /** @return true when the screen does its work; a draft screen answers false and shows greyed. */
    public boolean isServiceImplemented() {
        return false;
    }

    public AbstractProjectorDataObject getProjector() {
        return projector;
    }

    public void setProjector(AbstractProjectorDataObject projector) {
        this.projector = projector;
    }

    protected Logger getLogger() {
        if (logger == null) {
            logger = Logger.getInstanceFor(this);
        }
        return logger;
    }
}
