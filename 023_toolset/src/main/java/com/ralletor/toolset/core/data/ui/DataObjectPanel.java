package com.ralletor.toolset.core.data.ui;

import javax.swing.JPanel;

/**
 * Base of the panels in which a data object shows itself (see
 * {@link com.ralletor.toolset.core.data.AbstractDataObject#createUI(int)}).
 */
public class DataObjectPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Keeps the default flow layout of JPanel; subclasses add their own content.
     */
    public DataObjectPanel() {
        super();
    }
}
