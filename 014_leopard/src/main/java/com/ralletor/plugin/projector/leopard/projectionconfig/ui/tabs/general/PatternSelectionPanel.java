package com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.general;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.util.ui.ImageLoader;

/**
 * The internal test patterns of a Leopard projector (the names its read/writer maps to int.ptrn).
 */
public class PatternSelectionPanel extends AbstractPatternPanel {

    private static final long serialVersionUID = 1L;

    public PatternSelectionPanel(AbstractProjectorDataObject dao) {
        super(false, false);
        setProjector(dao);
    }

    @Override
    protected void initUI() {
        // Base UI first, then the six buttons in this order. The names are what the read/writer
        // maps to int.ptrn, so renaming one cuts its button off.
        super.initUI();
        addPattern("Grid", ImageLoader.getImageIcon("/images/projection/patterns/pattern_grid.gif"));
        addPattern("White", ImageLoader.getImageIcon("/images/projection/patterns/pattern_white.gif"));
        addPattern("Red", ImageLoader.getImageIcon("/images/projection/patterns/pattern_red.gif"));
        addPattern("Green", ImageLoader.getImageIcon("/images/projection/patterns/pattern_green.gif"));
        addPattern("Blue", ImageLoader.getImageIcon("/images/projection/patterns/pattern_blue.gif"));
        addPattern("Black", ImageLoader.getImageIcon("/images/projection/patterns/pattern_black.gif"));
    }

    /** There are no patterns besides the buttons. */
    @Override
    public void actionShowOtherPatterns() {
    }
}
