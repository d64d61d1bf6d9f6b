/*
 * Wraps a named projector command, with an optional single value or list of arguments, in a data
 * object whose applicator is CLMDataObjectApplicator. The three constructors only forward their
 * arguments to CommandDataObject.
 */
package com.ralletor.plugin.projector.clm.dao;

import com.ralletor.plugin.projector.clm.dao.applicator.CLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.util.List;

public class CLMCommandDataObject extends CommandDataObject 
{
	private static final long serialVersionUID = 1L;

	
	static
	{
		// The registration happens when the class loads, so it is in place before the first
		// command object is applied.
		ApplyFactory.getInstance().registerApplicator(CLMCommandDataObject.class, CLMDataObjectApplicator.class);
	}
	public CLMCommandDataObject(AbstractProjectorDataObject projector, String command) 
	{
		super(projector, command );
	}
	public CLMCommandDataObject(AbstractProjectorDataObject projector, String command, String value) 
	{
		super(projector, command, value );
	}
	public CLMCommandDataObject(AbstractProjectorDataObject projector, String command, List<String> argumentList ) 
	{
		super( projector, command, argumentList );
	}
	
}
