/*
 * Extends the Scenergix manipulation panel with a black-level section of four edge spinners (top,
 * bottom, left, right) for FLM projectors. That section is shown only when the projector reports
 * embedded software 1.7.1 or higher, and the version is queried over the connection. Spinner
 * changes go through doScenergixBlackLevelChanged, which bounds the values, shows them in the
 * spinners and the Scenergix drawing, and then applies each edge to the FLMAlignmentDataObject.
 * refreshUI goes the other way, from the data object to the widgets, with refreshingUI set while
 * it runs. Enable, limit and cleanup calls go first to the inherited controls and then to the
 * black-level panel.
 */
package com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.flm.dao.FLMAlignmentDataObject;
import com.ralletor.plugin.projector.flm.readwriter.FLMReadWriter;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.ui.ColorLinkedSpinnerSlider;
import com.ralletor.ptoolset.core.ui.aligment.OrientationSpinnerPanel;
import com.ralletor.ptoolset.core.ui.aligment.ScenergixManipulationPanel;
import com.ralletor.ptoolset.core.ui.aligment.SpinnerChangeListener;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.alignment.ScenergixPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.border.TitledBorder;

public class FLMScenergixManipulationPanel extends ScenergixManipulationPanel {
	
	public FLMScenergixManipulationPanel(Dimension dimension, ProjectorAlignmentDataObject dao) {
		super(dimension, dao, true);
		
		getBlackLevelOrientationSpinnerPanel().setVisible(checkFLMEmbeddedSoftwareVersion());
		// The first two limits come from the height and the last two from the width, each two less
		// than the resolution; for 1920x1080 that gives 1078, 1078, 1918, 1918.
		setMaximum((int)dimension.getHeight() - 2, (int)dimension.getHeight() - 2, (int)dimension.getWidth() - 2, (int)dimension.getWidth() - 2);
	}

	/**
	 * Returns false when the version query throws ConnectionException, which keeps the black-level
	 * section hidden and skips hardware retrieval.
	 */
	private boolean checkFLMEmbeddedSoftwareVersion() {
		FLMReadWriter flmReadWriter = new FLMReadWriter();
		boolean isSupported = false;
		try {
			isSupported = flmReadWriter.usesEmbeddedSoftwareOrHigher(alignmentDao.getProjector(), "1.7.1");
		} catch (ConnectionException e) {
			getLogger().error("Error while getting embedded software version.", e);
		}
		return isSupported;
	}

	/**
	 * Lays out the Scenergix drawing in column 0 across two rows, with the status panel and the
	 * white-level spinners stacked beside it in column 1. The black-level spinners and the slider
	 * each span both columns below. Because row starts at 0 and is pre-incremented, the first row
	 * used is 1.
	 */
	protected void initUI() {			
		
		this.setLayout(new GridBagLayout());

		this.setBorder(new TitledBorder(Translator.tr_nc("Scenergix")));
		
		int row = 0;
		
		ScenergixPanel scenergixPanel = getScenergixPanel();		
		this.add(scenergixPanel, new GridBagConstraints(0, ++row, 1, 2, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(getStatusPanel(), new GridBagConstraints(1, row, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
		OrientationSpinnerPanel whiteLevelOrientationSpinnerPanel = getWhiteLevelOrientationSpinnerPanel();
		this.add(whiteLevelOrientationSpinnerPanel, new GridBagConstraints(1, ++row, 1, 1, .5, .5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
		OrientationSpinnerPanel blackLevelOrientationSpinnerPanel = getBlackLevelOrientationSpinnerPanel();
		this.add(blackLevelOrientationSpinnerPanel, new GridBagConstraints(0, ++row, 2, 1, .5, .5, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		ColorLinkedSpinnerSlider blackLevelSlider = getBlackLevelSlider();
		this.add(blackLevelSlider, new GridBagConstraints(0, ++row, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		// These limits are half the resolution; for 1920x1080 they are 540, 540, 960, 960.
		setMaximum(dimension.height / 2, dimension.height / 2, dimension.width / 2, dimension.width / 2);
	}						    
	
	/**
	 * The field has no initializer, so a panel created while the superclass constructor runs is
	 * not reset to null afterwards.
	 */
	private OrientationSpinnerPanel blackLevelOrientationSpinnerPanel;
	
	/**
	 * Built on first use. Its listener sends each spinner change to doScenergixBlackLevelChanged
	 * and ignores reset.
	 */
	private OrientationSpinnerPanel getBlackLevelOrientationSpinnerPanel() {
		if (blackLevelOrientationSpinnerPanel == null) {
			blackLevelOrientationSpinnerPanel = new OrientationSpinnerPanel(dimension, true);
			blackLevelOrientationSpinnerPanel.setBorder(new TitledBorder(Translator.tr_nc("Black Level Adjustment")));
			blackLevelOrientationSpinnerPanel.addListener(new SpinnerChangeListener() {

				@Override
				public void onSpinnerChange(int top_Row, int bottom_Row, int left_Col, int right_Col) {
					getLogger().debug("onSpinnerChange");

					doScenergixBlackLevelChanged(top_Row, bottom_Row, left_Col, right_Col);
				}
				
				@Override
				public void onSpinnerReset() {		
				}
			});
		}
					
		return blackLevelOrientationSpinnerPanel;		
	}
	
	/**
	 * Example with width 1920: left 1000 and right 1000 sum to 2000, which is at least 1920, so
	 * both fall back to the stored left and right values. The two axes are checked independently.
	 */
	private void doScenergixBlackLevelChanged(int top_Row, int bottom_Row, int left_Col, int right_Col) {

		// values that together exceed the resolution fall back to the current ones
		if (left_Col + right_Col >= dimension.getWidth()) {
			left_Col = ((FLMAlignmentDataObject) alignmentDao).getScenergixBlackLevelLeft();			
			right_Col = ((FLMAlignmentDataObject) alignmentDao).getScenergixBlackLevelRight();
		}
		
		if (top_Row + bottom_Row >= dimension.getHeight()) {
			top_Row = ((FLMAlignmentDataObject) alignmentDao).getScenergixBlackLevelTop();			
			bottom_Row = ((FLMAlignmentDataObject) alignmentDao).getScenergixBlackLevelBottom();
		}

		// The fallback values are clamped as well, so each edge ends up at most its maximum from
		// setMaximum.
		top_Row = Math.min(top_Row, topMaximum);
		bottom_Row = Math.min(bottom_Row, bottomMaximum);
		left_Col = Math.min(left_Col, leftMaximum);
		right_Col = Math.min(right_Col, rightMaximum);

		// The spinners are set to the final bounded values, so they show what is applied, not what
		// was typed.
		getBlackLevelOrientationSpinnerPanel().setValues(top_Row, bottom_Row, left_Col, right_Col);

		getScenergixPanel().setScenergixBlackValues(top_Row, bottom_Row, left_Col, right_Col);					

		// Each edge has its own try, so a failed apply is only logged at debug level and the
		// remaining edges are still applied.
		try {
			((FLMAlignmentDataObject) alignmentDao).applyScenergixBlackLevelTop(top_Row);			
		} catch (ApplyException e) {
			getLogger().debug("Failed to apply scenergix black level top");
		}
		try {
			((FLMAlignmentDataObject) alignmentDao).applyScenergixBlackLevelBottom(bottom_Row);			
		} catch (ApplyException e) {
			getLogger().debug("Failed to apply scenergix black level bottom");
		}
		try {
			((FLMAlignmentDataObject) alignmentDao).applyScenergixBlackLevelLeft(left_Col);			
		} catch (ApplyException e) {
			getLogger().debug("Failed to apply scenergix black level left");
		}
		try {
			((FLMAlignmentDataObject) alignmentDao).applyScenergixBlackLevelRight(right_Col);			
		} catch (ApplyException e) {
			getLogger().debug("Failed to apply scenergix black level right");
		}			
	}	
	
    @Override
	public void refreshUI() {
	    // refreshingUI stays true through the superclass refresh as well and is cleared only at
	    // the end.
	    refreshingUI = true;
		
		int top_Row = ((FLMAlignmentDataObject) alignmentDao).getScenergixBlackLevelTop();
		int bottom_Row = ((FLMAlignmentDataObject) alignmentDao).getScenergixBlackLevelBottom();
        int left_Col = ((FLMAlignmentDataObject) alignmentDao).getScenergixBlackLevelLeft();
        int right_Col = ((FLMAlignmentDataObject) alignmentDao).getScenergixBlackLevelRight();
    
		getBlackLevelOrientationSpinnerPanel().setValues(top_Row, bottom_Row, left_Col, right_Col);

		getScenergixPanel().setScenergixBlackValues(top_Row, bottom_Row, left_Col, right_Col);		
		
		super.refreshUI();
		
		refreshingUI = false;
	}
    
    @Override
    public void refreshFromHardware() {
		// The superclass refresh runs first. The version is queried again on each call, and
		// black-level values are retrieved under "scenergix.black.level" only when it is
		// supported.
		super.refreshFromHardware();
		
		if (checkFLMEmbeddedSoftwareVersion()) {
			try {
				ApplyFactory.getInstance().retrieve(alignmentDao, "scenergix.black.level");
			} catch (Exception e) {
				getLogger().debug("Failed to retrieve scenergix values");
			}
		}
	}
    
    @Override
	public void setMinAndMaxValuesForSliders(int minimumValue, int maximumValue) {
		// The same minimum and maximum are passed to all black-level sliders as well as the
		// inherited ones.
		super.setMinAndMaxValuesForSliders(minimumValue, maximumValue);
		getBlackLevelOrientationSpinnerPanel().setMinimumValuesForSliders(minimumValue);
		getBlackLevelOrientationSpinnerPanel().setMaximumValuesForSliders(maximumValue);
	}
    
    @Override
	public void setMinAndMaxValuesForSlider(int corner, int minimumValue, int maximumValue) {
		super.setMinAndMaxValuesForSlider(corner, minimumValue, maximumValue);
		getBlackLevelOrientationSpinnerPanel().setMinMaxValues(corner, minimumValue, maximumValue);
	}
    
	@Override
	protected void onEnableInputChanged() {
		super.onEnableInputChanged();
		
		refreshingUI = true;
		
		// The black-level panel follows the enable checkbox while refreshingUI is held true.
		getBlackLevelOrientationSpinnerPanel().setEnabled(getEnabledInput().isSelected());
		
		refreshingUI = false;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		getBlackLevelOrientationSpinnerPanel().setEnabled(enabled);
	}

	@Override
    public void cleanUp() {
        super.cleanUp();

        getBlackLevelOrientationSpinnerPanel().cleanUp();
    }
}
