package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.warping;

import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.ui.aligment.BlankingManipulationPanel;
import com.ralletor.toolset.core.apply.ApplyException;

import java.awt.Dimension;

public class RLMWBlankingManipulationPanel extends BlankingManipulationPanel {
    
    /* Alignment settings of the projector */
    private ProjectorAlignmentDataObject alignmentDao =null;
    private WarpingChangeListener warpingChangeListener;
    /**
     * Constructor with the default layout orientation
     * @param iresol the projector resolution
     * @param dao the alignment data object
     */
    public RLMWBlankingManipulationPanel(Dimension iresol, ProjectorAlignmentDataObject dao) {
    	// Orientation 0 is passed as the default layout orientation.
    	this(iresol, dao, 0);
    }
    
    /**
     * Constructor
     * 
     * @param iresol the projector resolution
     * @param dao the alignment data object
     * @param iorientation the orientation of the layout
     */
    public RLMWBlankingManipulationPanel(Dimension iresol, ProjectorAlignmentDataObject dao,
            int iorientation) {
        super(iresol, dao, iorientation);
        alignmentDao = dao;
        // Slider indexes 0 and 1 range 0..360, indexes 2 and 3 range 0..534.
        setMinAndMaxValuesForSlider(0, 0, 360);
        setMinAndMaxValuesForSlider(1, 0, 360);
        setMinAndMaxValuesForSlider(2, 0, 534);
        setMinAndMaxValuesForSlider(3, 0, 534);
    }
    
    public void setWarpingChangeListener(WarpingChangeListener warpingChangeListener) {
		this.warpingChangeListener=warpingChangeListener;
	}
    
    private void notifyWarpingChangeListener() {
		// Listeners are optional; with none set, changes are not forwarded.
		if (warpingChangeListener!=null) warpingChangeListener.changedWarping(1);
		
	}	

	@Override
	public void onSpinnerChange(int topBlank, int bottomBlank, int leftBlank, int rightBlank) {
		super.onSpinnerChange(topBlank, bottomBlank, leftBlank, rightBlank);
		notifyWarpingChangeListener();
		
	}

	@Override
	public void onSpinnerReset() {
		try {
			// Force apply makes the reset command go out even if the stored value looks unchanged;
			// it is switched off straight after, but stays on if applySetting throws.
			alignmentDao.setForceApply(true);
			alignmentDao.applySetting("blank.all", "blank.rst");
			alignmentDao.setForceApply(false);
		}
		catch (ApplyException ex) {
			getLogger().error("Error resetting blanking.",ex);
		}
		finally {
			// Runs even after a failed reset, so the UI always shows what the hardware reports;
			// the hardware is read before the UI is redrawn.
			refreshFromHardware();
			refreshUI();
		}
	}
}
