package com.ralletor.ptoolset.core.ui.dmx.datafiles;

import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a DMX data file by its name.
 */
public class DataFilesListCellRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
        // Files show only their name. Any other value is shown as it is.
        Object shown = value instanceof File ? ((File) value).getName() : value;
        return super.getListCellRendererComponent(list, shown, index, selected, focus);
    }
}
