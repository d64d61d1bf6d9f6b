/*
 * Command data object for the HDX. Each constructor passes a projector, a command and either no
 * argument, one argument or an argument list unchanged to the base class. Loading the class
 * registers the HDX applicator for it.
 */
package com.ralletor.plugin.projector.hdx.dao;

import com.ralletor.plugin.projector.hdx.dao.applicator.HDXDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.util.List;

public class HDXCommandDataObject extends CommandDataObject {

	private static final long serialVersionUID = 1L;

	static {
		ApplyFactory.getInstance().registerApplicator(HDXCommandDataObject.class, HDXDataObjectApplicator.class);
	}

	public HDXCommandDataObject(AbstractProjectorDataObject projector, String command) {
		super(projector, command);
	}

	public HDXCommandDataObject(AbstractProjectorDataObject projector, String command, String argument) {
		super(projector, command, argument);
	}

	public HDXCommandDataObject(AbstractProjectorDataObject projector, String command, List<String> argumentList) {
		super(projector, command, argumentList);
	}
	
}
