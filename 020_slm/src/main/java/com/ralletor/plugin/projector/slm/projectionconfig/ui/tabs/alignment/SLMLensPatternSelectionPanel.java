/*
 * Pattern button panel for the alignment tab that offers six test patterns and applies the chosen
 * one to the projector by its ID. The overlay button opens the purity colour dialog instead of
 * being passed on to the listeners. The state of the inverse check box is kept in the projector's
 * test.pattern.inverse attribute, and syncPattern copies the projector's current pattern and
 * inverse state back onto the buttons.
 */
package com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.alignment;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;
import com.ralletor.ptoolset.core.ui.pattern.ControlToggleButton;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.util.ui.ImageLoader;

public class SLMLensPatternSelectionPanel extends AbstractPatternPanel
{
	private static final long serialVersionUID = 355229083569814508L;

	/**
	 * Projector attribute that holds the yes/no value of the inverse check box.
	 */
	private String inverseKey = "test.pattern.inverse";
	
	public SLMLensPatternSelectionPanel(AbstractProjectorDataObject dao)
	{
		super(true, false);
		this.setProjector(dao);
		// The button ID is passed unchanged as the pattern name, so the IDs given in initUI must
		// match what applyTestPattern accepts. Failures are only logged.
		this.addListener(new ControlButtonSelectionListener()
		{
			@Override
			public void onButtonChanged(String sourceID)
			{
				try 
				{
					getProjector().applyTestPattern(sourceID);
				}
				catch (ApplyException e)
				{
					getLogger().error("Failed applying patterns.", e);
				}
			}
		});
	}
	
	@Override
	protected void initUI()
	{
		super.initUI();		
		// Each string is the button ID that is later sent to the projector or checked for in
		// notifyListeners.
		addPattern("hatch", ImageLoader.getImageIcon("/images/projection/patterns/pattern_hatch.gif"));
		addPattern("checkerboard", ImageLoader.getImageIcon("/images/projection/patterns/pattern_checker.gif"));
		addPattern("colorbars", ImageLoader.getImageIcon("/images/projection/patterns/pattern_colorbars.gif"));
		addPattern("multiburst", ImageLoader.getImageIcon("/images/projection/patterns/pattern_multiburst.gif"));
		addPattern("outline", ImageLoader.getImageIcon("/images/projection/patterns/pattern_outline.gif"));
		addPattern("overlay", ImageLoader.getImageIcon("/images/projection/patterns/pattern_blue.gif"));
	}
	
	public void actionShowOtherPatterns()
	{
	}
	
	/**
	 * An overlay click opens the dialog and never reaches the listener, so applyTestPattern is not
	 * called for it. All other IDs take the inherited path.
	 */
	@Override
	protected void notifyListeners(ControlToggleButton source)
	{
		String sourceId = source.getID();
		
		// The overlay pattern is handled by the purity dialog instead of the listeners
		if(sourceId.equals("overlay"))
		{
			getLogger().debug("Intercepting OVERLAY pattern");
			PurityPatternDialog purityPatternDialog = new PurityPatternDialog(getProjector(), this);
			purityPatternDialog.setVisible(true);
		}
		else
		{
			super.notifyListeners(source);
		}
	}
	
	public void unselectAllPatterns()
	{
		this.clearPattern();
	}
	
	/**
	 * The inverse attribute is reset to false before the inherited clearing, so clearing a pattern
	 * also drops the inverse state.
	 */
	@Override
	protected void clearPattern()
	{
		getProjector().setAttributeValueAsYesNo(inverseKey, false);
		super.clearPattern();
	}
	
	/**
	 * The projector attribute is updated before the inherited handling runs, so it already holds
	 * the new check box state.
	 */
	@Override
	protected void inverseSelected()
	{
		getProjector().setAttributeValueAsYesNo(inverseKey, getInversePatternCheckBox().isSelected());
		super.inverseSelected();
	}
	
	/**
	 * The inherited refreshingUI flag is true only while the check box and button are set from the
	 * projector's state. The inverse value is read only when its toggle is visible.
	 */
	public void syncPattern()
	{
		this.refreshingUI = true;
		if (this.isInversePatternToggleVisible())
		{
			boolean isInverse = getProjector().getAttributeValueAsBoolean(inverseKey);
			getInversePatternCheckBox().setSelected(isInverse);
		}
		
		String patternToSync= getProjector().getTestPattern();
		selectButtonWithID(patternToSync);
		
		refreshingUI = false;
	}
}
