package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui;

import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.adjustment.LayoutCategoryChooser;
import com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.alignment.AlignmentCategoryChooser;
import com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.installation.InstallationCategoryChooser;
import com.ralletor.ptoolset.config.ui.general.AbstractConfigurationPanel;

import java.awt.Dimension;

/**
 * Configuration panel of a CLMWHD projector, with its alignment, layout and installation tabs.
 */
public class ConfigurationPanel extends AbstractConfigurationPanel {

    private static final long serialVersionUID = 1L;

    /** The size every tab of the panel takes. */
    public static final Dimension ONE_SIZE_FITS_ALL = new Dimension(770, 750);

    public ConfigurationPanel(CLMWHDProjectorDataObject clmwhd) {
        super(clmwhd);
        // Held in a local variable because the alignment tab becomes the default as well as the
        // first item.
        AlignmentCategoryChooser alignment = new AlignmentCategoryChooser(clmwhd);
        getCategoryChooser().addItem(alignment);
        // The tabs appear in the order they are added: alignment, layout, installation.
        getCategoryChooser().addItem(new LayoutCategoryChooser(clmwhd));
        getCategoryChooser().addItem(new InstallationCategoryChooser(clmwhd));
        // The default is set before the selection below.
        setDefaultComponent(alignment);
        selectItem(null);
    }
}
