/*
 * Supplies the DML plugin's table of test commands. Each call to process builds a new table in
 * which each row pairs a display label with a command and the kind of reply expected. The first
 * row carries no command and serves as the prompt entry of a selection list.
 */
package com.ralletor.plugin.projector.dml.ext.tests;

import com.ralletor.ptoolset.core.comm.DigitalGoboCommConstants;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class GetTestCommandsExtensionHandler implements ExtensionHandler
{

	public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception
	{
		// test command ... read DMX
		int CMD_READ_DMX[] = { 'T', 'D', 0, 1, 0, 128 };
		
		// Rows are positional triples {label, command, return type}, so readers must index by
		// column and keep this order. The command column is null in the first row, which callers
		// must check before sending anything.
		Object [][] commandsArray = {
			{ "Select a command ...", null, Barco_LCDDLP_Constants.ReturnType.None },
			{ "Read type", Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_TYPE_1, Barco_LCDDLP_Constants.ReturnType.CString },
			{ "Read runtime", Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_RUNTIME, Barco_LCDDLP_Constants.ReturnType.Number },
			{ "Read serialnr", Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_SERIAL_NUMBER, Barco_LCDDLP_Constants.ReturnType.PascalString },
			{ "Read projector on", Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_ON, Barco_LCDDLP_Constants.ReturnType.Bytes },
			{ "DML demo mode, read", DigitalGoboCommConstants.CMD_READ_DEMO_MODE, Barco_LCDDLP_Constants.ReturnType.Bytes },
			{ "DML EMP, read IP address", DigitalGoboCommConstants.CMD_EMP_READ_IP_ADDRESS, Barco_LCDDLP_Constants.ReturnType.Bytes },
			{ "DML status, read", DigitalGoboCommConstants.CMD_READ_DML_STATUS, Barco_LCDDLP_Constants.ReturnType.Bytes },
			{ "DML read DMX", CMD_READ_DMX, Barco_LCDDLP_Constants.ReturnType.Bytes },
		};
		
		// Returned as a plain Object, so the caller has to cast it back to Object[][].
		return commandsArray;
	}

}
