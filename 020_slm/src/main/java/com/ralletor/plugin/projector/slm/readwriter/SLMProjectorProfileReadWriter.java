/*
 * Lists the profile files on an SLM projector by sending a file-list command through the
 * connector. The data filter is chosen from the profile's directory filter setting and the
 * connection type. The "***fit***" filter and any non-serial connection both request the
 * C-extension list, and only a serial connection without that filter asks for all files. A null
 * profile DAO gives a null result.
 */
package com.ralletor.plugin.projector.slm.readwriter;

import com.ralletor.plugin.projector.slm.SLMConstants;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.readwriter.ProjectorProfileReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;

import java.util.List;

public class SLMProjectorProfileReadWriter extends ProjectorProfileReadWriter {

	public List<String> getProfile(ProjectorDirectoryProfileDataObject profileDAO) throws ApplyException {
		getLogger().debug("SLM ProfileReadWriter " + profileDAO);
		// filter is null when profileDAO is null, and also when the setting is missing. In the
		// second case the load-all branch is taken.
		String filter = profileDAO != null ? profileDAO
				.getSetting("projector.directory.filter") : null;
		getLogger().debug("profile filter: '" + filter + "'");
		List<String> list = null;
		if (profileDAO != null) {
			try {
				Abstract_Barco_LCDDLP_Connector connector = getConnector(profileDAO
						.getProjector());
				int address = profileDAO.getProjector().getAddress();
				// Only an exact match with "***fit***" selects this branch; a null filter falls
				// through to the load-all branch.
				if ("***fit***".equals(filter)) {
					getLogger().debug("Load fit: not possible on SLM: loading custom files.");
					list = connector.readCStrings(address,
							SLMConstants.CMD_SLM_READ_FILE_LIST,
							SLMConstants.DATA_SLM_READ_FILE_LIST_EXTENTION_C,
							SLMConstants.CMD_SLM_READ_FILE_LIST.length);
				} else {
					getLogger().debug("Load all.");
					// Serial links request every file, while other links use the same C-extension
					// filter as the fit case.
					if (profileDAO.getProjector().getCommunicationDAO().isSerialComm()) {
						getLogger().debug("connect via serial: all files are read");
						list = connector.readCStrings(address,
								SLMConstants.CMD_SLM_READ_FILE_LIST,
								SLMConstants.DATA_SLM_READ_FILE_LIST_ALL,
								SLMConstants.CMD_SLM_READ_FILE_LIST.length);
					} else {
						getLogger().debug("bugfix: connected via ethernet: does not support all files to be read: only reading *.c?? files");
						list = connector.readCStrings(address,
								SLMConstants.CMD_SLM_READ_FILE_LIST,
								SLMConstants.DATA_SLM_READ_FILE_LIST_EXTENTION_C,
								SLMConstants.CMD_SLM_READ_FILE_LIST.length);
						
					}
				}

				getLogger().debug("Found nbr of files: " + list.size());
				getLogger().debug("Found files: " + list);
			} catch (Exception e) {
				throw new ApplyException("Failed to read profile: "
						+ e.getMessage(), e);
			}
		}
		return list;
	}

}
