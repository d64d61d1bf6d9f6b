/*
 * Modal-style dialog that lets the user pick an overlay colour with linked sliders and then shows
 * the purity pattern on the projector. Every colour change, whether it comes from the slider
 * listener or from the initial sequence, goes through firePatternChange. That method sets the test
 * pattern to overlay, stores the red, green and blue overlay attributes, writes test.pattern, and
 * then switches the pattern to purity and writes again. All pattern writes on open happen in the
 * constructor, before the caller makes the dialog visible.
 */
package com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.projector.slm.readwriter.SLMReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.ColorChangeListener;
import com.ralletor.ptoolset.core.ui.ColorLinkedSpinnerSlider;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.ValidationException;

import java.awt.BorderLayout;

import javax.swing.Box;

public class PurityPatternDialog extends CustomizableButtonDialog
{
	private static final long serialVersionUID = 6325328560476322187L;
	private AbstractProjectorDataObject projectorDataObject;
	/**
	 * The range is limited to 0–255 in initUI, and a colour change on the slider is forwarded to
	 * firePatternChange.
	 */
	private ColorLinkedSpinnerSlider colorLinkedSpinnerSlider = new ColorLinkedSpinnerSlider(); 
	
	public PurityPatternDialog(AbstractProjectorDataObject projectorDataObject, SLMLensPatternSelectionPanel parentPatternSelectionPanel)
	{
		super(Framework.getParentFrame(), "Purity pattern", true);
		this.projectorDataObject = projectorDataObject;

		// The order matters: the layout must exist before pack sizes the window, and the slider is
		// loaded from the projector's overlay attributes before the first pattern is written.
		initUI();
		pack();
		Framework.getMainWindow().center(this);
		refreshUI();
		initApplyPattern();
	}
	
	/**
	 * If the projector already reports a non-empty test pattern, the stored overlay colour is
	 * applied once. Otherwise, for a null or empty pattern, the sequence is overlay colour, a 300
	 * ms wait, purity, another 300 ms wait, and the overlay colour again.
	 */
	private void initApplyPattern()
    {
        String currPattern =  projectorDataObject.getTestPattern();
        if(currPattern != null && !currPattern.equals(""))
        {
            applyRGBPattern();
        }
        else
        {
            try
            {
                applyRGBPattern();
                Thread.sleep(300);
                applyPurityPattern();
                Thread.sleep(300);
                applyRGBPattern();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

	private void initUI()
	{
		Box layout = Box.createVerticalBox();
		
		colorLinkedSpinnerSlider.setAdjustPolicy(1);
		colorLinkedSpinnerSlider.setMinMax(0, 255);
		
		colorLinkedSpinnerSlider.addListener(new ColorChangeListener()
		{
			
			@Override
			public void onColorChange(int red, int green, int blue)
			{
				firePatternChange(red, green, blue);
			}
		});
		
		layout.add(colorLinkedSpinnerSlider);
		
		this.getContentPane().add(layout, BorderLayout.NORTH);
		
		setButtons(16);
		setDefaultButtonID(16);
	}
	
	
	/**
	 * Reads the stored overlay colour, e.g. 255, 0, 0 for red, into the slider without writing
	 * anything to the projector.
	 */
	private void refreshUI()
	{
		int red = projectorDataObject.getAttributeValueAsInt("overlay.red");
		int green = projectorDataObject.getAttributeValueAsInt("overlay.green");
		int blue = projectorDataObject.getAttributeValueAsInt("overlay.blue");
		
		colorLinkedSpinnerSlider.setValues(red, green, blue);
	}
	
	/**
	 * Resends the colour already stored on the projector object, so nothing taken from the slider
	 * is involved here.
	 */
	private void applyRGBPattern()
	{
		int red = projectorDataObject.getAttributeValueAsInt("overlay.red");
		int green = projectorDataObject.getAttributeValueAsInt("overlay.green");
		int blue = projectorDataObject.getAttributeValueAsInt("overlay.blue");
		
		firePatternChange(red, green, blue);
	}
	
	/**
	 * Any failure is only printed, so the caller cannot tell whether the purity pattern was
	 * written.
	 */
	private void applyPurityPattern()
    {
	    SLMReadWriter slmReadWriter = new SLMReadWriter();
	    getLogger().debug("Applying Purity pattern...");
	    projectorDataObject.setTestPattern("purity");
	    try
        {
           slmReadWriter.writeSettings(projectorDataObject, "test.pattern");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
	
	/**
	 * Every call leaves the projector's test pattern at purity, because applyPurityPattern runs
	 * straight after the overlay write. If a validation, apply or connection error occurs before
	 * that point, it is logged and the purity step is skipped.
	 */
	private void firePatternChange(int red, int green, int blue)
	{
		getLogger().debug("First the overlay is written, then the purity pattern is reset.");
		getLogger().debug("R: " + red);
		getLogger().debug("G: " + green);
		getLogger().debug("B: " + blue);	   
		
		SLMReadWriter slmReadWriter = new SLMReadWriter();

		try
        {
            projectorDataObject.setTestPattern("overlay");
            projectorDataObject.setAttributeValue("overlay.red", red);
            projectorDataObject.setAttributeValue("overlay.green", green);
            projectorDataObject.setAttributeValue("overlay.blue", blue);
            
            slmReadWriter.writeSettings(projectorDataObject,
                                        "test.pattern");
            applyPurityPattern();
        }
        catch (ValidationException e)
        {
            getLogger().error("Error while setting Purity Pattern", e);
        }
        catch (ApplyException e)
        {
            getLogger().error("Error while setting Purity Pattern", e);
        }
        catch (ConnectionException e)
        {
            getLogger().error("Error while setting Purity Pattern", e);
        }
	}
	
	/**
	 * Every button simply closes the dialog, and values already written to the projector stay in
	 * place.
	 */
	protected void onButtonPressed(int button)
	{
		closeDialog();
	}

	protected void onKeyPressed(int key)
	{
	}

}
