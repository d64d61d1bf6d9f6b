package com.ralletor.plugin.projector.dml.projectionconfig.ui;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.util.ui.ImageLoader;

/**
 * This class implements simple pattern panel, which displays a few control buttons
 * and contains methods for updating/watching the control buttons(pattern).
 */
public class PatternSelectionPanel extends AbstractPatternPanel {

  private static final long serialVersionUID = -3076026892656277631L;

  /**
   * constructor
   * 
   * @param dao the projector to apply the test patterns to
   */
  public PatternSelectionPanel(AbstractProjectorDataObject dao) {
    // The constructor sets the projector and the listener after the superclass constructor, so
    // both take effect only once super(false, false) has finished.
    super(false, false);
    setProjector(dao);
    
    addListener(new ControlButtonSelectionListener() {
			
			@Override
			public void onButtonChanged(String sourceID) {
				try {
					// The ID of the chosen button is sent to the projector as the test pattern; a
					// failure is logged and the selection is left as it is.
					getProjector().applyTestPattern(sourceID);
				} catch (ApplyException e) {
					getLogger().error("Failed applying patterns.", e);
				}
			}
		});
    
  }

  @Override
  protected void initUI() {
    super.initUI();

    // The pattern names given here are the IDs that reach applyTestPattern when a button is
    // chosen.
    addPattern("full screen red", ImageLoader.getImageIcon("/images/projection/patterns/pattern_red.gif"));
    addPattern("full screen green", ImageLoader.getImageIcon("/images/projection/patterns/pattern_green.gif"));
    addPattern("full screen blue", ImageLoader.getImageIcon("/images/projection/patterns/pattern_blue.gif"));
    addPattern("full screen black", ImageLoader.getImageIcon("/images/projection/patterns/pattern_black.gif"));
    addPattern("full screen white", ImageLoader.getImageIcon("/images/projection/patterns/pattern_white.gif"));
    
  }

  /**
   * Left empty on purpose, as only the five full screen patterns above exist.
   */
  @Override
  public void actionShowOtherPatterns() {
    // no other patterns available
  }

}
