/*
 * Builds the elephant projector's test pattern panel on the shared AbstractPatternPanel. initUI
 * registers eight plain patterns and four TI patterns with their icons. refreshFromHardware
 * retrieves the "test.pattern" setting into the data object, and refreshUI selects the pattern
 * that the data object reports. Calling refreshFromHardware before refreshUI makes the selection
 * follow the device.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.general;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.util.ui.ImageLoader;

/**
 * Projector pattern selection panel.
 * Extends shared abstract class.
 *
 */
public class PatternSelectionPanel extends AbstractPatternPanel {

    public PatternSelectionPanel(AbstractProjectorDataObject dao) {
        // The projector is set after the super constructor returns, so anything that runs inside
        // super cannot use getProjector.
        super(false, false);
        setProjector(dao);
    }

    @Override
    protected void initUI() {
        // The base initUI runs first, and the patterns are then added in the order written here.
        super.initUI();

        // To add a pattern, specify the name you want shown, the icon
        // for the pattern and the corresponding group to which this patter belongs
        addPattern("Red", ImageLoader.getImageIcon("/images/projection/patterns/pattern_red.gif"));
        addPattern("Green", ImageLoader.getImageIcon("/images/projection/patterns/pattern_green.gif"));
        addPattern("Blue", ImageLoader.getImageIcon("/images/projection/patterns/pattern_blue.gif"));
        addPattern("Black", ImageLoader.getImageIcon("/images/projection/patterns/pattern_black.gif"));
        addPattern("White", ImageLoader.getImageIcon("/images/projection/patterns/pattern_white.gif"));
        addPattern("Color Bars", ImageLoader.getImageIcon("/images/projection/patterns/pattern_colorbars.gif"));
        addPattern("Hatch", ImageLoader.getImageIcon("/images/projection/patterns/pattern_hatch.gif"));
        addPattern("Burst", ImageLoader.getImageIcon("/images/projection/patterns/pattern_multiburst.gif"));
        
        // TI test patterns
        addPattern("TI-Red", ImageLoader.getImageIcon("/images/projection/patterns/pattern_red.gif"), "TI");
        // The TI patterns reuse the plain pattern icons; the third argument puts three of them in
        // the "TI" group and the ramp in "TI Ramp".
        addPattern("TI-Green", ImageLoader.getImageIcon("/images/projection/patterns/pattern_green.gif"), "TI");
        addPattern("TI-Blue", ImageLoader.getImageIcon("/images/projection/patterns/pattern_blue.gif"), "TI");
        addPattern("TI-Ramp", ImageLoader.getImageIcon("/images/projection/patterns/pattern_white.gif"), "TI Ramp");
        
    }

    /**
     * Checkbox action: show the patterns that are off.
     */
    public void actionShowOtherPatterns() {
        // Do nothing.
    }

    public void refreshFromHardware() {
        try {
            // Any exception is logged and not rethrown, so a following refreshUI still runs on
            // whatever the data object holds.
            ApplyFactory.getInstance().retrieve(getProjector(), "test.pattern");
        }
        catch (Exception e) {
            getLogger().error("Failed to retrieve 'test.pattern' data.", e);
        }
    }
    
    @Override
    public void refreshUI() {
        
        // Selects the pattern whose name matches the data object's current test pattern.
        setPattern(getProjector().getTestPattern());
        
    }
}
