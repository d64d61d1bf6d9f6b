/*
 * Shows and drives the live state of one projector data object in three sub-panels: an overview
 * panel on top, with the basic control panel and the test pattern panel side by side below it. The
 * sub-panels are created lazily by their getters, and each getter passes the current projector to
 * the new panel, so the projector must be set before the first getter call. refreshUI copies lamp,
 * shutter, text, pattern, input and standby state from a data object into the sub-panels.
 * refreshFromHardware only fills the data object through ApplyFactory, so a refreshUI call is
 * needed afterwards to show what it read. User choices flow back in two ways: a pattern click is
 * applied straight to the projector, and a control button click notifies the parent and then
 * refreshes.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.general;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
import com.ralletor.ptoolset.config.ui.control.ProjectorOverviewPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The main panel of the {@link GeneralPropertiesCategoryChooser}.
 */

public class CLMGeneralControlPanel
	extends JPanel
	implements RefreshablePanel
{

    private static final long serialVersionUID = 4452662315032268867L;
    
    /**
     * The panel's {@link Logger}.
     */
    private Logger logger = Logger.getInstanceFor(this);

    /**
     * Created on first use with the projector's maximum slot count; setProjector does not rebuild
     * it, so that count stays the one from the first projector.
     */
    private ProjectorOverviewPanel overviewPanel;

    private PatternSelectionPanel patternSelectionPanel;

    private CLMControlPanel projectorControlPanel;

    /**
     * Read by every refresh and written by patternChanged; setProjector replaces it only when it
     * is given a CLM data object.
     */
    private CLMProjectorDataObject projector;
    
    /**
     * Receives onSelected whenever a button in the control panel changes.
     */
    private GeneralPropertiesCategoryChooser parent;

    /**
     * Constructor, sets up the UI
     * 
     */
    public CLMGeneralControlPanel(CLMProjectorDataObject dao, GeneralPropertiesCategoryChooser parent)
    {
    	// Must come before initUI, because the lazy getters called there pass this projector to
    	// the sub-panel constructors.
    	this.projector= dao;
    	this.parent = parent;
    	
        initUI();
        // Puts the controls and overview into the off and closed state until the first refreshUI
        // supplies real values.
        this.setLamp(false);
        this.setShutter(false);
        this.setText(false);
        
    }

    /**
     * Sets up the UI of this panel.
     */
    private void initUI()
    {
        this.setLayout(new GridBagLayout());

        /* Top part: an overview panel */
        
        int row = 0;
        
        final ProjectorOverviewPanel overviewPanel = getOverviewPanel();
        // The row count is incremented before each add, so the overview lands in row 1 and spans
        // both columns without any weight.
        row++;
        this.add(overviewPanel, new GridBagConstraints(0, row, 2, 1, 0, 
                0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                new Insets(0,0,0,0), 0, 0));

        /* Second part: control panel and pattern panel */

        JPanel bottomPanel = new JPanel(new GridLayout(1, 2, 10, 0));
        // A GridLayout of 1 by 2 gives the control panel and the pattern panel equal widths, with
        // a 10 pixel gap between them.
        bottomPanel.add(this.getProjectorBasicControlPanel());
        bottomPanel.add(this.getPatternSelectionPanel());
        row++;
        this.add(bottomPanel, new GridBagConstraints(0, row, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        // The empty label takes both weights of 1, so it absorbs all leftover space and keeps the
        // rows above it pinned to the top.
        JLabel label = new JLabel();
        row++;
        this.add(label, new GridBagConstraints(0, row, 2, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        
    }

    /**
     * Creates (if needed) and returns the {@link #overviewPanel}
     */
    private ProjectorOverviewPanel getOverviewPanel()
    {
        if (this.overviewPanel == null)
        {
            this.overviewPanel = new ProjectorOverviewPanel(projector.getMaxSlotCount());
        }
        return this.overviewPanel;
    }

    /**
     * Creates (if needed) and returns the {@link #projectorControlPanel}
     */
    public CLMControlPanel getProjectorBasicControlPanel()
    {
        if (this.projectorControlPanel == null)
        {
            this.projectorControlPanel = new CLMControlPanel(projector);
            // Forwards the ID of the changed button to controlChanged.
            this.projectorControlPanel.addListener(new ControlButtonSelectionListener()
            {
                public void onButtonChanged(String source_ID)
                {
                    CLMGeneralControlPanel.this.controlChanged(source_ID);
                }
            });
        }
        return this.projectorControlPanel;
    }

    /**
     * Creates (if needed) and returns the {@link #patternSelectionPanel}
     */
    public PatternSelectionPanel getPatternSelectionPanel()
    {
        if (this.patternSelectionPanel == null)
        {
            this.patternSelectionPanel = new PatternSelectionPanel(projector);
            // Forwards the ID of the selected pattern button to patternChanged.
            this.patternSelectionPanel.addListener(new ControlButtonSelectionListener()
            {
                public void onButtonChanged(String source_ID)
                {
                    CLMGeneralControlPanel.this.patternChanged(source_ID);
                }
            });
        }
        return this.patternSelectionPanel;
    }

    
    public void cleanUp()
    {
    	// The getters would create any panel still missing, but initUI has already built all
    	// three.
    	this.getOverviewPanel().cleanUp();
    	this.getPatternSelectionPanel().cleanUp();
    	this.getProjectorBasicControlPanel().cleanUp();
    }

    
    public void setLamp(boolean on)
    {
    	this.getProjectorBasicControlPanel().setLampControlStatus(on);
        this.getOverviewPanel().setLampOn(on);
    }

    
    public void setShutter(boolean open)
    {
    	this.getProjectorBasicControlPanel().setShutterControlStatus(open);
        this.getOverviewPanel().setShutterOpen(open);
    }

    
    public void setText(boolean on)
    {
    	this.getProjectorBasicControlPanel().setTextControlStatus(on);
    }

    
    public void setPattern(String patternString)
    {
        // An empty string means no pattern is active, and patternString must not be null. For
        // example, "" turns the pattern off, while "checkerboard" turns it on and shows that text.
        boolean on = !patternString.equals("");
        this.getOverviewPanel().setPatternOn(on);
        this.getOverviewPanel().setPatternString(on? patternString : "");
        this.getPatternSelectionPanel().setPattern(patternString);
    }

    /**
     * Handles a change to the pattern selection (user input)
     * 
     * @param idString
     *            The ID of the pattern button that was selected by the user
     */
    public void patternChanged(String idString)
    {
        // Both the named patterns and any other non-empty ID take a branch that turns the pattern
        // on; only the empty ID turns it off.
        if(idString.equals("full screen red") ||
            idString.equals("full screen green") ||
            idString.equals("full screen blue") ||
            idString.equals("full screen black") ||
            idString.equals("full screen white") ||
            idString.equals("checkerboard") ||
            idString.equals("color bars"))
        {
        	this.getOverviewPanel().setPatternOn(true);
        }
        else if(idString.equals(""))
        {
        	this.getOverviewPanel().setPatternOn(false);
        	idString = "";
        }
        else
        {
            this.getOverviewPanel().setPatternOn(true);
        }
        
        // The overview is updated before the apply runs, so it shows the new pattern even if the
        // apply then fails.
        this.getOverviewPanel().setPatternString(idString);
        
        try
        {
        	// Force-apply is switched on only around this one test pattern call.
        	projector.setForceApply(true);
			projector.applyTestPattern(idString);
			projector.setForceApply(false);
        }
        catch (Exception e)
        {
        	// A failure is only logged at debug level, and the UI is not reverted.
        	logger.debug("Failed to set testpattern to '" + idString + "': " + e.getMessage());
        }

    }

    
    private void controlChanged(String ID)
    {
    	// The parent is told first, and the refresh then re-reads the projector so that each
    	// control shows its real state again.
    	parent.onSelected();
        
    	// Refresh the UI to get the selected ON state visible again
        this.refreshUI(this.projector);
    }

    public void refreshUI()
    {
    	this.refreshUI(this.projector);
    }
    
    public void refreshUI(AbstractProjectorDataObject projector)
    {
		// When there is no lamp configuration, the lamp controls keep their previous state.
		if (projector.getLampConfigurationDAO() != null) // The lamp configuration object may be absent
		{
			this.setLamp(projector.getLampConfigurationDAO().isStatusOn());
		}
		this.setShutter(projector.getShutter());
		this.setText(projector.getTextOn());
		this.setPattern(projector.getTestPattern());
		
        this.getOverviewPanel().updateInputData(projector);
		// While the device is in standby, test patterns cannot be chosen.
		this.getPatternSelectionPanel().setEnabled(!projector.isDeviceInStandby());
    }

    
    public void refreshFromHardware()
    {
    	try
    	{
        	// Each key is retrieved in its own try block, so one failing retrieval does not stop
        	// the ones after it.
        	ApplyFactory.getInstance().retrieve(this.projector, "standby");
        }
        catch (Exception e)
        {
        	logger.debug("Failed to retrieve 'standby' data.");
        }


    	try
    	{
        	ApplyFactory.getInstance().retrieve(this.projector, "shutter");
        }
        catch (Exception e)
        {
        	logger.debug("Failed to retrieve 'shutter' data.");
        }


    	try
    	{
        	ApplyFactory.getInstance().retrieve(this.projector, "test.pattern");
        }
        catch (Exception e)
        {
        	logger.debug("Failed to retrieve 'test.pattern' data.");
        }

    	try
    	{
        	ApplyFactory.getInstance().retrieve(this.projector, "text");
        }
        catch (Exception e)
        {
        	logger.debug("Failed to retrieve 'text' data.");
        }

    	try
    	{
        	// The lamp status is read on the lamp configuration object, not on the projector
        	// itself.
        	ApplyFactory.getInstance().retrieve(this.projector.getLampConfigurationDAO(), "status");
        }
        catch (Exception e)
        {
        	logger.debug("Failed to retrieve 'status' data.");
        }


    	try
    	{
        	// A single try wraps the whole loop, so the first failing input stops this key for all
        	// later inputs. For example, with three inputs where the second fails, the third gets
        	// no active file, but the input.type loop below still runs.
        	for (ProjectorInputDataObject input : projector.getAllInputs())
        	{
        		ApplyFactory.getInstance().retrieve(input, "input.active.file");
        	}
        }
        catch (Exception e)
        {
        	logger.debug("Failed to retrieve 'input.active.file' data.");
        }

    	try
    	{
        	for (ProjectorInputDataObject input : projector.getAllInputs())
        	{
        		ApplyFactory.getInstance().retrieve(input, "input.type");
        	}
        }
        catch (Exception e)
        {
        	logger.debug("Failed to retrieve 'input.type' data.");
        }


    	try
    	{
        	ApplyFactory.getInstance().retrieve(this.projector, "serial");
        }
        catch (Exception e)
        {
        	logger.debug("Failed to retrieve 'serial' data.");
        }


}

    public void setProjector(AbstractProjectorDataObject projector)
    {
		// Any other data object type is ignored, and the current projector stays in place.
		if (projector instanceof CLMProjectorDataObject)
		{
			
			this.projector = (CLMProjectorDataObject) projector;
			this.getProjectorBasicControlPanel().setProjector(this.projector);
			this.getPatternSelectionPanel().setProjector(this.projector);
	        
		}
    }

    
    /**
     * Only the two control panels follow the power state; the overview stays enabled so it can
     * keep showing status.
     */
    public void setUIPowered(boolean powered)
    {
    	this.getProjectorBasicControlPanel().setEnabled(powered);
    	this.getPatternSelectionPanel().setEnabled(powered);
    }
    
    
    public void setUIEnabled(boolean enabled)
    {
    	this.getProjectorBasicControlPanel().setEnabled(enabled);
    	this.getPatternSelectionPanel().setEnabled(enabled);
    	this.getOverviewPanel().setEnabled(enabled);
    }


	public void setMultiSelectMode(boolean on)
	{
		// In multi-select mode the overview keeps whatever enabled state it had, while leaving the
		// mode re-enables all three panels.
		if (on)
		{
			this.getProjectorBasicControlPanel().setEnabled(true);
			this.getPatternSelectionPanel().setEnabled(false); // Test patterns are not offered in multi select mode
		}
		else
		{
	    	this.getProjectorBasicControlPanel().setEnabled(true);
	    	this.getPatternSelectionPanel().setEnabled(true);
	    	this.getOverviewPanel().setEnabled(true);
		}

	}

}
