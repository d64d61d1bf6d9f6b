/*
 * Triggers one-shot auto-adjust actions (align, phase, contrast/brightness) on a projector input
 * by passing an action key to ApplyFactory, which dispatches to the CLMDataObjectApplicator
 * registered in the static block. Each method handles failure the same way. An
 * ApplyStatusException is logged and swallowed, so the caller returns normally. Other
 * ApplyException and ConnectionException errors from apply propagate to the caller.
 */
package com.ralletor.plugin.projector.clm.dao;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.clm.dao.applicator.CLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.apply.ApplyStatusException;

public class CLMInputDataObject extends ProjectorInputDataObject
{
	/**
	 * These keys are not stored settings; they name actions that are passed to ApplyFactory.apply.
	 */
	public static final String APPLY_AUTO_ALIGN = "apply.auto.align";
	public static final String APPLY_AUTO_CONTRAST_BRIGHTNESS = "apply.auto.contrast.brightness";
	public static final String APPLY_AUTO_PHASE = "apply.auto.phase";
	
	static
	{
		ApplyFactory.getInstance().registerApplicator(CLMInputDataObject.class, CLMDataObjectApplicator.class);
	}
	
	public void applyAutoAlign() throws ApplyException, ConnectionException 
    {
        try 
        {
        	// If this call throws ApplyStatusException, only a log entry records the failure, and
        	// the caller sees no exception.
        	ApplyFactory.getInstance().apply(this, APPLY_AUTO_ALIGN);
        } 
        catch (ApplyStatusException e) 
        {
        	getLogger().error( "Error while applying auto align." , e );
        }
    }
	
	public void applyAutoPhase() throws ApplyException, ConnectionException 
    {
        try 
        {
        	ApplyFactory.getInstance().apply(this, APPLY_AUTO_PHASE);
        } 
        catch (ApplyStatusException e) 
        {
        	getLogger().error( "Error while applying auto phase." , e );
        }
    }
	
	public void applyAutoContrastBrightness() throws ApplyException, ConnectionException
	{
		try 
        {
        	ApplyFactory.getInstance().apply(this, APPLY_AUTO_CONTRAST_BRIGHTNESS );
        } 
        catch (ApplyStatusException e) 
        {
        	getLogger().error( "Error while applying auto contrast/brightness." , e );
        }
    }
}
