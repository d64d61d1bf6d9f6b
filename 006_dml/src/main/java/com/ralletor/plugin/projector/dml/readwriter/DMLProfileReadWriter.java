/*
 * Turns a profile request for a DML projector into a write of that profile through the
 * superclass's writeProfile, reporting both a false result and a connection failure as an
 * ApplyException.
 */
package com.ralletor.plugin.projector.dml.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.readwriter.ProjectorProfileReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;

import java.util.List;

public class DMLProfileReadWriter extends ProjectorProfileReadWriter {
		
	/**
	 * A successful write builds no list, so the method returns null.
	 */
	public List<String> getProfile(ProjectorDirectoryProfileDataObject profile) throws ApplyException {
		try {
			if (!writeProfile(profile)) {
				throw new ApplyException("Write profile command did not succeed.");
			}
		} catch (ConnectionException e) {
			throw new ApplyException("Write profile failed because of connection problems.", e);
		}
		return null;
	}


}
