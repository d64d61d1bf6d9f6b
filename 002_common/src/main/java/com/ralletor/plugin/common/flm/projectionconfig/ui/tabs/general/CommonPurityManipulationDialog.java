/*
 * Modal dialog with red, green and blue sliders limited to 0–255; each handled change sends all
 * three slider values to the projector. When the link checkbox is selected, moving one slider
 * shifts the other two by the same delta, and each result is clamped to 0–255. The previous*
 * fields hold each slider's last value so the delta can be computed. isApplyingData blocks
 * re-entry: if setting the other sliders fires their listeners, those calls find the flag false
 * and return without acting.
 */
package com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class CommonPurityManipulationDialog extends CustomizableButtonDialog {
	private static final long serialVersionUID = -2655940324856272461L;
	
	/**
	 * Bounds used both for the slider ranges and by checkInterval for clamping.
	 */
	private static final int MIN_DIMMING_VALUE = 0;
	private static final int MAX_DIMMING_VALUE = 255;

	private AbstractProjectorDataObject projectorDAO;
	
	private JValueSpinnerSlider sliderRed;
	private JValueSpinnerSlider sliderGreen;
	private JValueSpinnerSlider sliderBlue;
	
	private JCheckBox linkValues;
	
	/**
	 * These start at 0, matching the sliders' starting value, so the first linked move is measured
	 * from 0.
	 */
	private int       previousRed     = 0;
	private int       previousGreen   = 0;
	private int       previousBlue    = 0;
	
	/**
	 * True while no handler is running; each handler sets it false for its duration.
	 */
	private boolean     isApplyingData = true;
	private static Translator translationCore = Translator.getInstanceFor (FLMCommonConstants.class);
	
	public CommonPurityManipulationDialog (AbstractProjectorDataObject dao) {
		// The third argument makes the dialog modal over the framework's parent frame.
		super (Framework.getParentFrame (), translationCore.translate ("Purity Manipulation Dialog"), true);
		projectorDAO = dao;
		getLogger ().debug ("Showing Purity Manipulation Dialog");
		
		initUI ();
		
		setResizable (false);
	}

	private void initUI () {
		setLayout (new GridBagLayout ());

		int row = 0;
		
		JPanel  purityPanel = getPurityPanel ();
		add (purityPanel, new GridBagConstraints (0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
				GridBagConstraints.HORIZONTAL, new Insets (10, 0, 0, 0), 0, 0));

		JPanel  buttonsPanel = getButtonsPanel ();
		add (buttonsPanel, new GridBagConstraints (0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
				GridBagConstraints.HORIZONTAL, new Insets (10, 0, 10, 0), 0, 0));
		
		// This is the same button code that onButtonPressed treats as close.
		setButtons (16);
		setDefaultCloseOperation (WindowConstants.DISPOSE_ON_CLOSE);
		
		pack ();
	}
	
	private JPanel getPurityPanel () {
		JPanel panel = new JPanel ();
		panel.setLayout (new GridBagLayout ());
		
		JLabel red   = new JLabel (translationCore.translate ("Red"));
		JLabel green = new JLabel (translationCore.translate ("Green"));
		JLabel blue  = new JLabel (translationCore.translate ("Blue"));

		int row = 0;

		panel.add (red, new GridBagConstraints (0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				0, new Insets (0, 10, 0, 0), 0, 0));
		panel.add (getRedSlider (), new GridBagConstraints (1, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, 
				0, new Insets (0, 0, 0, 10), 0, 0));
		
		panel.add (green, new GridBagConstraints (0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				0, new Insets (4, 10, 0, 0), 0, 0));
		panel.add (getGreenSlider (), new GridBagConstraints (1, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, 
				0, new Insets (4, 0, 0, 10), 0, 0));
		
		panel.add (blue, new GridBagConstraints (0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				0, new Insets (4, 10, 0, 0), 0, 0));
		panel.add (getBlueSlider (), new GridBagConstraints (1, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, 
				0, new Insets (4, 0, 0, 10), 0, 0));
		
		JCheckBox linkValues = getLinkValues ();
		panel.add (linkValues, new GridBagConstraints (0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				0, new Insets (4, 10, 0, 0), 0, 0));

		return panel;
	}
	
	private JCheckBox getLinkValues () {
		if (linkValues == null) {
			linkValues = new JCheckBox (translationCore.translate ("link RGB values"));
		}
		return linkValues;
	}

	private JValueSpinnerSlider getRedSlider () {
		if (sliderRed == null) {
			sliderRed = new JValueSpinnerSlider (0, MIN_DIMMING_VALUE, MAX_DIMMING_VALUE, 0);
			sliderRed.addAdjustmentListener (new SliderAdjustmentListener () {
				public void sliderAdjusted (BaseValueSlider slider, int value) {
					CommonPurityManipulationDialog.this.doRedChanged (value);
				}
			});
		}
		return sliderRed;
	}
	
	private JValueSpinnerSlider getGreenSlider () {
		if (sliderGreen == null) {
			sliderGreen = new JValueSpinnerSlider (0, MIN_DIMMING_VALUE, MAX_DIMMING_VALUE, 0);
			sliderGreen.addAdjustmentListener (new SliderAdjustmentListener () {
				public void sliderAdjusted (BaseValueSlider slider, int value) {
					CommonPurityManipulationDialog.this.doGreenChanged (value);
				}
			});
		}
		return sliderGreen;
	}

	private JValueSpinnerSlider getBlueSlider () {
		if (sliderBlue == null) {
			sliderBlue = new JValueSpinnerSlider (0, MIN_DIMMING_VALUE, MAX_DIMMING_VALUE, 0);
			sliderBlue.addAdjustmentListener (new SliderAdjustmentListener () {
				public void sliderAdjusted (BaseValueSlider slider, int value) {
					CommonPurityManipulationDialog.this.doBlueChanged (value);
				}
			});
		}
		return sliderBlue;
	}

	/**
	 * Example with link on: red moves 100→130 while green is 50 and blue is 240. The delta is 30,
	 * so green becomes 80 and blue is clamped to 255, and 130/80/255 is written. Moving red back
	 * to 100 then gives blue 225, not 240, because clamping loses the offset.
	 */
	private void doRedChanged (int redValue) {
		if (isApplyingData) {
			isApplyingData = false;
			
			if (getLinkValues ().isSelected ()) {
				// Calc delta
				int delta = redValue - previousRed;
				setGreenDelta (delta);
				setBlueDelta (delta);
			}
			// Reads the sliders rather than using redValue, so the values sent include the linked
			// adjustments just made.
			applyPurityValues (getRedSlider ().getValue (), getGreenSlider ().getValue (), getBlueSlider ().getValue ());

			isApplyingData = true;
			// Updated after the write so the next delta is measured from this value.
			previousRed = redValue;
		}
	}
	
	private void doGreenChanged (int greenValue) {
		if (isApplyingData) {
			isApplyingData = false;
			
			if (getLinkValues ().isSelected ()) {
				// Calc delta
				int delta = greenValue - previousGreen;
				setRedDelta (delta);
				setBlueDelta (delta);
			}
			
			applyPurityValues (getRedSlider ().getValue (), getGreenSlider ().getValue (), getBlueSlider ().getValue ());

			isApplyingData = true;
			previousGreen = greenValue;
		}
	}
	
	private void doBlueChanged (int blueValue) {
		if (isApplyingData) {
			isApplyingData = false;
			
			if (getLinkValues ().isSelected ()) {
				// Calc delta
				int delta = blueValue - previousBlue;
				setRedDelta (delta);
				setGreenDelta (delta);
			}
			
			applyPurityValues (getRedSlider ().getValue (), getGreenSlider ().getValue (), getBlueSlider ().getValue ());

			isApplyingData = true;
			previousBlue = blueValue;
		}
	}

	/**
	 * Also updates previousRed, so the next manual move of red is measured from the value set here
	 * rather than from its old value.
	 */
	private void setRedDelta (int delta) {
		int newRed = getRedSlider ().getValue () + delta;
		newRed = checkInterval (newRed);
		
		getRedSlider ().setValue (newRed);
		previousRed = newRed;
	}
	
	private void setGreenDelta (int delta) {
		int newGreen = getGreenSlider ().getValue () + delta;
		newGreen = checkInterval (newGreen);
		
		getGreenSlider ().setValue (newGreen);
		previousGreen = newGreen;
	}

	private void setBlueDelta (int delta) {
		int newBlue = getBlueSlider ().getValue () + delta;
		newBlue = checkInterval (newBlue);
		
		getBlueSlider ().setValue (newBlue);
		previousBlue = newBlue;
	}
	
	/**
	 * Clamps to the slider range, for example 270 becomes 255 and -5 becomes 0.
	 */
	private int checkInterval (int valueToCheck) {
		if (valueToCheck > MAX_DIMMING_VALUE) {
			valueToCheck = MAX_DIMMING_VALUE;
		}
		else if (valueToCheck < MIN_DIMMING_VALUE) {
			valueToCheck = MIN_DIMMING_VALUE;
		}
		
		return valueToCheck;
	}
	 
	/**
	 * Sends the three values in red, green, blue order with the purity-write command to the DAO's
	 * address. A ConnectionException is only logged, so the sliders can show values the projector
	 * never received.
	 */
	private void applyPurityValues (int redValue, int greenValue, int blueValue) {
		getLogger ().debug ("applyPurityValues() " + redValue + "/" + greenValue + "/" + blueValue);
		try {
			Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector ();
			int[] dataToWrite = new int[3];
			
			dataToWrite[0] = redValue;
			dataToWrite[1] = greenValue;
			dataToWrite[2] = blueValue;
			
			connector.writeData (projectorDAO.getAddress (), Barco_LCDDLP_Constants.CMD_WRITE_PURITY_VALUES, dataToWrite);
		}
		catch (ConnectionException e) {
			getLogger ().error ("Error while writing purity values.");
		}
	}

	/**
	 * Only the button code registered in initUI closes the dialog.
	 */
	protected void onButtonPressed (int button) {
		if (button == 16) {
			closeDialog ();
		}
	}
	
	protected void onKeyPressed (int keyCode) {
		// No keyboard checks needed in this dialog
	}
}
