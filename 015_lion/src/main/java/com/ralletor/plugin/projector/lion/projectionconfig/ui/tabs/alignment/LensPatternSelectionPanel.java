/*
 * Lets the user pick a projector test pattern from two image buttons and sends the choice to the
 * projector DAO. A click reaches doTriggerChange through a ControlButtonSelectionListener, which
 * applies the pattern and then notifies the optional LensPatternChangedListener.
 * refreshFromHardware loads the device's current pattern into the DAO, and refreshUI selects the
 * matching button.
 */
package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.alignment;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.util.ui.ImageLoader;

public class LensPatternSelectionPanel  extends AbstractPatternPanel {

    private static final long serialVersionUID = 355229083569814508L;

    private LensPatternChangedListener listener;
    
	public LensPatternSelectionPanel(AbstractProjectorDataObject dao, LensPatternChangedListener listener) {
		super(false, false);
		setProjector(dao);
        // The listener may be null; doTriggerChange checks for that before notifying.
        this.listener = listener;
		
        addListener(new ControlButtonSelectionListener() {
            public void onButtonChanged(String source_ID) {
                doTriggerChange(source_ID);
            }
        });

        
	}
    
	private void doTriggerChange(String source_ID) {
        try {
			getProjector().applyTestPattern(source_ID);
		} catch (ApplyException e) {
			getLogger().error("Failed applying patterns.", e);
		}finally{
            if (listener != null) {
                listener.patternChanged();
            }
        }
    }
    
    @Override
	protected void initUI() {
		super.initUI();
		addPattern("full screen white", ImageLoader.getImageIcon("/images/projection/patterns/pattern_white.gif"));
		addPattern("grid", ImageLoader.getImageIcon("/images/projection/patterns/pattern_grid.gif"));
	}

    @Override
    public void cleanUp() {
    }
    
	public void actionShowOtherPatterns() {
		// sorry no dialog
	}
    
    public void refreshUI() {
		// set the current selected pattern
		String patternString = getProjector().getTestPattern();
		// Marks as selected the pattern whose identifier the DAO currently holds.
		setPattern(patternString);
	}

	public void refreshFromHardware() {
		// Nothing is read from the device while it is in standby, and a failed read is only logged
		// at debug level.
		if (!getProjector().isDeviceInStandby()) {
			try {
				ApplyFactory.getInstance().retrieve(getProjector(), "test.pattern");
			} catch (Exception e) {
				getLogger().debug("Failed to retrieve 'test.pattern' data.");
			}
		}
	}
    
}
