/*
 * Alignment colour tab chooser for the FLM projector: it wraps the projector data object, uses the
 * shared panel size, and supplies a colour graph panel built on that projector's alignment data.
 */
package com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.alignmentcolor.AbstractAlignmentColorCategoryChooser;
import com.ralletor.plugin.projector.flm.dao.FLMProjectorDataObject;
import com.ralletor.plugin.projector.flm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.ui.aligment.colordiagram.AbstractColorGraphPanel;

public class AlignmentColorCategoryChooser extends AbstractAlignmentColorCategoryChooser {

    private static final long serialVersionUID = -4344340876226957059L;

    public AlignmentColorCategoryChooser(FLMProjectorDataObject dao) {
        super(dao);
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    protected AbstractColorGraphPanel getColorGraphPanel() {
        // Built once on first call and kept in the inherited field, so later calls return the same
        // panel.
        if (colorPanel == null)
            colorPanel = new FLMColorGraphPanel(getProjectorDAO().getAlignmentDAO());
        return colorPanel;
    }

}
