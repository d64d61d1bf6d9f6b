package com.ralletor.toolset.core.ui;

import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.util.ui.cleanable.Cleaner;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * The panel that a plug-in fills with the properties of the selected device. It is shown in the
 * properties section of the core desktop.
 */
public class PropertiesPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * @param name name of the kind of properties shown (for example "projector")
     */
    public PropertiesPanel(String name) {
        super(new BorderLayout());
        setName(name);
        setOpaque(false);
    }

    /** Cleans up and removes the current content, leaving an empty panel with a border layout. */
    public void reset() {
        // Cleans up before removeAll, while the content is still a child of this panel.
        Cleaner.cleanUp(this, true);
        removeAll();
        // A new border layout in case the content had set another layout.
        setLayout(new BorderLayout());
        revalidate();
        repaint();
    }

    /** The category chooser panel that this panel shows for the device, or null when it shows none for it. */
    public AbstractDeviceCategoryChooserPanel getCategoryChooserPanelOf(AbstractDeviceDataObject device) {
        for (Component c : getComponents()) {
            // Matched by identity: a different data object that stands for the same device is not
            // found.
            if (c instanceof AbstractDeviceCategoryChooserPanel && ((AbstractDeviceCategoryChooserPanel) c).getDevice() == device) {
                return (AbstractDeviceCategoryChooserPanel) c;
            }
        }
        return null;
    }
}
