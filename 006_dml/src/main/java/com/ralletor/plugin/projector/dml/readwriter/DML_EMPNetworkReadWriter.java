/*
 * Gives the network read/writer it extends the shared command arrays for reading and writing an IP
 * address; each getter returns one constant unchanged.
 */
package com.ralletor.plugin.projector.dml.readwriter;

import com.ralletor.ptoolset.core.comm.DigitalGoboCommConstants;
import com.ralletor.ptoolset.core.readwriter.ProjectorNetworkReadWriter;

public class DML_EMPNetworkReadWriter extends ProjectorNetworkReadWriter
{
	public int[] getReadCommand()
	{
		return DigitalGoboCommConstants.CMD_EMP_READ_IP_ADDRESS;
	}

	public int[] getWriteCommand()
	{
		return DigitalGoboCommConstants.CMD_EMP_WRITE_IP_ADDRESS;
	}
}
