package com.ralletor.plugin.projector.rlm.projectionconfig.ui.tabs.alignment;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.util.ui.ImageLoader;

/**
 * This class shows the available test patterns and allows 
 * selection of one of them.
 * 
 *
 */
public class RLMLensPatternSelectionPanel extends AbstractPatternPanel {
    private static final long serialVersionUID = 355229083569814508L;
    /** Attribute key under which the inverse pattern state is stored. */
    private String inverseKey = "test.pattern.inverse";
    
    /**
     * Creates a new PatternSelectionPanel.
     * 
     * Selecting a pattern button applies that test pattern to the projector.
     * 
     * @param dao the ProjectorDataObject of the selected projector
     * 
     */
    public RLMLensPatternSelectionPanel(AbstractProjectorDataObject dao) {
        // setProjector runs before the listener is added, so the listener can rely on
        // getProjector() returning this projector.
        super(false, false);
        setProjector(dao);
        addListener(new ControlButtonSelectionListener() {
            public void onButtonChanged(String sourceID) {
                try {
                    // The button id is passed unchanged as the test pattern name, so the ids
                    // registered in initUI must match what the projector accepts.
                    getProjector().applyTestPattern(sourceID);
                } catch (ApplyException e) {
                    // A failed apply is only logged; the button stays selected even though the
                    // projector did not change.
                    getLogger().error("Failed applying patterns.", e);
                }
            }
        });
    }
    
    @Override
    protected void initUI() {
        super.initUI();
        // The first argument is the pattern id later applied to the projector and matched by
        // selectButtonWithID in syncPattern.
        addPattern("hatch", ImageLoader.getImageIcon("/images/projection/patterns/pattern_hatch.gif"));
        addPattern("checkerboard", ImageLoader.getImageIcon("/images/projection/patterns/pattern_checker.gif"));
        addPattern("colorbars", ImageLoader.getImageIcon("/images/projection/patterns/pattern_colorbars.gif"));
        addPattern("outline", ImageLoader.getImageIcon("/images/projection/patterns/pattern_outline.gif"));
    }
    
    public void actionShowOtherPatterns() {
        //this combination box is not used for this device
    }
    
    public void unselectAllPatterns() {
        clearPattern();
    }
    
    @Override
    protected void clearPattern() {
        // Clearing the pattern also resets the stored inverse flag, so a later pattern does not
        // start inverted.
        getProjector().setAttributeValueAsYesNo(inverseKey, false);//set the inverse pattern status to false
        super.clearPattern();
    }

    @Override
    protected void inverseSelected() {
        //store the inverse setting in the datamodel for this pattern
        getProjector().setAttributeValueAsYesNo(inverseKey, getInversePatternCheckBox().isSelected());
        super.inverseSelected();
    }
    
    /**
     * Synchronizes the inverse toggle and the selected pattern button with the projector data
     */
    public void syncPattern() {
        // The flag is set around the programmatic updates below, presumably so the base class can
        // tell them apart from user clicks; it is not reset if a call in between throws.
        refreshingUI = true;
        if (isInversePatternToggleVisible()) {
            // The stored inverse state is only read back when the toggle is visible.
            boolean isInverse = getProjector().getAttributeValueAsBoolean(inverseKey);
            getInversePatternCheckBox().setSelected(isInverse);
        }
        String patternToSync = getProjector().getTestPattern();
        
        // The id from the projector must equal one of the ids passed to addPattern for a button to
        // be selected.
        selectButtonWithID(patternToSync);
        refreshingUI = false;
    }
}
