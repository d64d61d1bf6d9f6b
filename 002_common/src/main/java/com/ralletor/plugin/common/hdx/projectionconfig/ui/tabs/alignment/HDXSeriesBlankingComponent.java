/*
 * Shows a projector's blanking in two synchronized views, a draggable VisualBlankingComponent and
 * an AlignmentSpinnerPanel, and writes edits to the alignment DAO of the projector data object. An
 * edit in either view reaches changedAlignmentValues, which mirrors the values into the other view
 * and then applies all four sides. The reset button and the right-click popup both lead to
 * setValues, which works out new sides from the DAO's stored values and the maxWidth and maxHeight
 * set through setMaximumResolution. refreshUI pushes DAO values into both views without applying
 * them, and refreshFromHardware only reloads the DAO.
 */
package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.alignment;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * Combines a VisualBlankingComponent with a spinner panel for editing the blanking values,
 * plus a reset button that opens the reset popup menu.
 */
public class HDXSeriesBlankingComponent extends AbstractHDXSeriesBlankingComponent {
	
	private VisualBlankingComponent blankingVisualComponent;
	private AlignmentSpinnerPanel blankingSpinnerComponent;
	
	private JButton showResetFunctionality;
	
	// ----------------------------------------------------------------------------------------------- 
	
	public HDXSeriesBlankingComponent(AbstractProjectorDataObject projectorDataObject) {
		this(projectorDataObject, false);
	}
	
	public HDXSeriesBlankingComponent(AbstractProjectorDataObject projectorDataObject, boolean showGradient) {
		super(projectorDataObject, showGradient);
		
		// add listeners			
		blankingVisualComponent.addListener(this);
		blankingSpinnerComponent.addListener(this);	
	}
	
	// -----------------------------------------------------------------------------------------------
	
	@Override
	public void initUI() {
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder("Blanking"));
		
		blankingVisualComponent = new VisualBlankingComponent( showGradient );
		// The 10 passed here is the change type that changedAlignmentValues expects from the
		// spinner panel.
		blankingSpinnerComponent = new AlignmentSpinnerPanel("Blanking", 10);		
		blankingSpinnerComponent.setEnabled(true);	
		
		showResetFunctionality = new JButton("Reset");
		showResetFunctionality.setPreferredSize(new Dimension(100, 25));
		showResetFunctionality.setToolTipText("Tip: Right click anywhere in component for reset functionality");
		showResetFunctionality.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// The popup always opens at this fixed position inside the component, wherever the
				// button is.
				showPopup(338+49, 80);
			}			
		});
		
				
		// With row starting at 0, the visual component fills rows 1 and 2 of column 0. The spinner
		// panel takes row 1 of column 1 with all the extra space, and the button sits beneath it
		// in row 2.
		int row = 0;
		add(blankingVisualComponent, new GridBagConstraints(0, ++row, 1, 2, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 0), 0, 0));
		add(blankingSpinnerComponent, new GridBagConstraints(1, row, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));				
		add(showResetFunctionality , new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 20, 10, 0), 0, 0));
	}
	
	public void setMaximumResolution(int w, int h) {
		// These limits are kept for setValues, which derives the medium and maximum presets from
		// them.
		maxWidth = w;
		maxHeight = h;
				
		blankingVisualComponent.setMaximumResolution(w, h);	
		blankingSpinnerComponent.setMaximumResolution(w, h);	
	}
	
	public void setBlankingValues(int l, int r, int t, int b) {
		// Only the views change here; nothing is applied to the DAO. The visual component's
		// setAlignmentValues only repaints and notifies no listener.
		blankingVisualComponent.setAlignmentValues(l, r, t, b);	
		blankingSpinnerComponent.setAlignmentValues(l, r, t, b);		
	}
	
	/**
	 * Change type 0 comes from the visual component, 10 from the spinner panel.
	 */
	public void changedAlignmentValues(int changeType, int leftOrValue0, int rightOrValue1, int topOrValue2, int bottom) {		
		// Only the view that did not cause the change is updated, so the source view is never
		// overwritten with its own values.
		if(changeType == 0 ) {
			blankingSpinnerComponent.setAlignmentValues(leftOrValue0, rightOrValue1, topOrValue2, bottom);	
			
			applyValues(leftOrValue0, rightOrValue1, topOrValue2, bottom);
		}
		else if(changeType == 10 ) {
			blankingVisualComponent.setAlignmentValues(leftOrValue0, rightOrValue1, topOrValue2, bottom);	
			
			applyValues(leftOrValue0, rightOrValue1, topOrValue2, bottom);
		}
		else
			throw new IllegalStateException("The AlignmentType is not supported");
	}
	
	
	private void applyValues(int leftOrValue0, int rightOrValue1, int topOrValue2, int bottomOrValue3) {
		
		// Each side has its own try block, so a failed write logs at debug level and the later
		// sides are still applied. The order is top, bottom, left, right.
		try {
			projectorDataObject.getAlignmentDAO().applyBlankingTop(topOrValue2);
		} catch (ApplyException e) {
			getLogger().debug("Failed to apply blank top");
		}
		
		try {
			projectorDataObject.getAlignmentDAO().applyBlankingBottom(bottomOrValue3);
		} catch (ApplyException e) {
			getLogger().debug("Failed to apply blank bottom");
		}
		
		try {
			projectorDataObject.getAlignmentDAO().applyBlankingLeft(leftOrValue0);
		} catch (ApplyException e) {
			getLogger().debug("Failed to apply blank left");
		}
		
		try {
			projectorDataObject.getAlignmentDAO().applyBlankingRight(rightOrValue1 );
		} catch (ApplyException e) {
			getLogger().debug("Failed to apply blank right");
		}
	}
	
	
	
	// ------------------------------------------------------------------------------------------------------------------- popup menu 
	
	@Override
	public void buildPopupMenu() {
		popup = new JPopupMenu();
		
		int w = 25;
		int h = 25;
		
		// Each action passes a mode code to setValues: 0, 1 and 2 for the presets, and 10 to 13
		// for single sides.
		AbstractAction resetAllAction = new AbstractAction("Reset all (Set low values)", ImageLoader.getImageIcon("/images/blanking/reset_all.png", w, h)) {
			public void actionPerformed(ActionEvent e) {
				setValues(0);
			}			
		};
		
		AbstractAction resetMediumAction = new AbstractAction("Set medium values") {
			public void actionPerformed(ActionEvent e) {
				setValues(1);
			}			
		};
		
		AbstractAction resetHighAction = new AbstractAction("Set maximum values") {
			public void actionPerformed(ActionEvent e) {
				setValues(2);
			}			
		};
		
		AbstractAction resetTopAction = new AbstractAction("Reset Top", ImageLoader.getImageIcon("/images/blanking/reset_top.png", w, h)) {
			public void actionPerformed(ActionEvent e) {
				setValues(10);
			}			
		};
		
		AbstractAction resetBottomAction = new AbstractAction("Reset Bottom", ImageLoader.getImageIcon("/images/blanking/reset_bottom.png", w, h)) {
			public void actionPerformed(ActionEvent e) {
				setValues(11);
			}			
		};
		
		AbstractAction resetLeftAction = new AbstractAction("Reset Left", ImageLoader.getImageIcon("/images/blanking/reset_left.png", w, h)) {
			public void actionPerformed(ActionEvent e) {
				setValues(12);
			}			
		};
		
		AbstractAction resetRightAction = new AbstractAction("Reset Right", ImageLoader.getImageIcon("/images/blanking/reset_right.png", w, h)) {
			public void actionPerformed(ActionEvent e) {
				setValues(13);
			}			
		};

		
		// Items are added in a different order than the actions were built, with the single-side
		// resets between the two separators.
		popup.add(new JMenuItem(resetAllAction));
		popup.add(new JSeparator());
		
		popup.add(new JMenuItem(resetTopAction));
		popup.add(new JMenuItem(resetBottomAction));
		popup.add(new JMenuItem(resetLeftAction));
		popup.add(new JMenuItem(resetRightAction));
		
		popup.add(new JSeparator());
		popup.add(new JMenuItem(resetMediumAction));
		popup.add(new JMenuItem(resetHighAction));		
	}
	
	/**
	 * Modes: 0 reset all, 1 medium, 2 maximum, 10-13 reset top, bottom, left, right.
	 */
	@Override
	public void setValues(int valueMode) {
		// Starting from the stored DAO values lets modes 10 to 13 zero one side and keep the other
		// three. An unknown mode reapplies the stored values unchanged.
		int tmpTop    = projectorDataObject.getAlignmentDAO().getBlankingTop();
		int tmpBottom = projectorDataObject.getAlignmentDAO().getBlankingBottom();
		int tmpLeft   = projectorDataObject.getAlignmentDAO().getBlankingLeft();
		int tmpRight  = projectorDataObject.getAlignmentDAO().getBlankingRight();
		
		if(valueMode == 0 ) {
			tmpTop = 0;
			tmpBottom = 0;
			tmpLeft = 0;
			tmpRight = 0;
		}
		
		else if(valueMode == 1 ) {
			// For example, with maxWidth 1920 and maxHeight 1080, mode 1 gives 270 for top and
			// bottom and 480 for left and right, while mode 2 gives 540 and 960.
			tmpTop    = maxHeight / 4;
			tmpBottom = maxHeight / 4;
			tmpLeft   = maxWidth / 4;
			tmpRight  = maxWidth / 4;
		}
		
		else if(valueMode == 2 ) {
			tmpTop    = maxHeight / 2;
			tmpBottom = maxHeight / 2;
			tmpLeft   = maxWidth / 2;
			tmpRight  = maxWidth / 2;
		}
		
		else if(valueMode == 10) {
			tmpTop = 0;				
		}
		else if(valueMode == 11) {
			tmpBottom = 0;				
		}
		else if(valueMode == 12) {
			tmpLeft = 0;				
		}
		else if(valueMode == 13) {
			tmpRight = 0;				
		}
		
		
		// Both views are updated directly here because no view event is raised, and then the
		// values are written through applyValues.
		blankingSpinnerComponent.setAlignmentValues(tmpLeft, tmpRight, tmpTop, tmpBottom);
		blankingVisualComponent.setAlignmentValues(tmpLeft, tmpRight, tmpTop, tmpBottom);
		
		applyValues(tmpLeft, tmpRight, tmpTop, tmpBottom);		
	}
	
	
	public void refreshUI() {
		// The DAO is read as is and nothing is applied, so refreshing never writes back to the
		// projector.
		int top   = projectorDataObject.getAlignmentDAO().getBlankingTop();
		int bottom = projectorDataObject.getAlignmentDAO().getBlankingBottom();
		int left = projectorDataObject.getAlignmentDAO().getBlankingLeft();
		int right = projectorDataObject.getAlignmentDAO().getBlankingRight();
		
		setBlankingValues(left, right, top, bottom);
	}
	
	public void refreshFromHardware() {
		try {
			// This only fills the DAO from the hardware and does not update either view, so
			// refreshUI must follow to show the retrieved values. Any exception is logged at debug
			// level and otherwise ignored.
			ApplyFactory.getInstance().retrieve(projectorDataObject.getAlignmentDAO(), "blank.all");
		}
		catch(Exception ex) {
			getLogger().debug("Failed to retrieve blanking value");
		}
	}
	
	/**
	 * Enables or disables the visual component, the spinners and the reset button.
	 * @param isEnabled the new enabled state
	 */
	public void setUIEnabled(boolean isEnabled) {
		// The state is stored in the inherited isEnabled field before it is passed to each child
		// control.
		this.isEnabled = isEnabled;
		
		blankingVisualComponent.setEnabled(isEnabled);	
		blankingSpinnerComponent.setEnabled(isEnabled);	
		showResetFunctionality.setEnabled(isEnabled);
	}
}
