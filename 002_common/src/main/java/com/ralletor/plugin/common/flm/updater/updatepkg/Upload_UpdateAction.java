/*
 * Runs one "ftp" element of an update description by uploading a single local file over FTP. The
 * constructor rejects an element that lacks the "file" attribute. execute takes the client from
 * the variables map under "ftp.client" and resolves the file relative to the update description's
 * path. It then picks the remote directory from "todir" or the handler and uploads in binary mode
 * unless the type is "ascii".
 */
package com.ralletor.plugin.common.flm.updater.updatepkg;

import com.ralletor.afw.comm.ftp.FTPClientConnector;
import com.ralletor.afw.log.Logger;
import com.ralletor.util.io.RelativePath;

import java.io.File;
import java.util.Map;

import org.w3c.dom.Element;

public class Upload_UpdateAction extends AbstractUpdateAction {

	private static final Logger logger = Logger.getInstanceFor(Upload_UpdateAction.class);
	
	public static final String TAG = "ftp";

	public static final String ATTR_FILE = "file";
	public static final String ATTR_TODIR = "todir";
	public static final String ATTR_TYPE = "type";

	public static final String VAR_FTP_CLIENT = "ftp.client";

	/**
	 * Checking "file" here rejects a malformed element when it is built rather than when it runs.
	 */
	protected Upload_UpdateAction(Element el, ActionUpdateTask task) throws Exception {
		super(TAG, el, task);
		
		String cmd = getAttribute(ATTR_FILE);
		if (cmd == null) {
			throw new Exception("Missing attribute: '" + ATTR_FILE + "'");
		}
	}

	public Object execute(Map<String, Object> variables) throws Exception {
		
		FTPClientConnector client = (FTPClientConnector) variables.get(VAR_FTP_CLIENT);
		if (client == null) {
			throw new Exception("Missing variable: '" + VAR_FTP_CLIENT + "'");
		}
		
		UpdateHandler handler = getUpdateTask().getUpdateHandler();
		
		String srcFilename = getAttribute(ATTR_FILE);
		
		RelativePath rp = new RelativePath(getUpdateTask().getUpdateDescription().getPath());
		// A relative "file" value is resolved against the update description's path.
		String filename = rp.makeAbsolute(srcFilename);

		File sourceFile = new File(filename);
		if (!sourceFile.exists()) {
			throw new Exception("Update file '" + sourceFile.getAbsolutePath() + "' does not exist.");
		}
		
		if (sourceFile.isDirectory()) {
			throw new Exception("Cannot upload a directory '" + sourceFile.getAbsolutePath() + "'.");
		}
		
		String toDir = getAttribute(ATTR_TODIR);
		// "todir" on the element takes precedence over the handler's FTP remote directory, and
		// having neither is an error.
		if (toDir == null) {
			toDir = handler.getFTPRemoteDir();
		}
		if (toDir == null) {
			throw new Exception("Missing argument: " + ATTR_TODIR + " (not in attribute, not in handler)");
		}
		
		// A trailing '/' is added, for example "incoming" becomes "incoming/".
		if (!toDir.endsWith("/")) {
			toDir += "/";
		}
		
		logger.debug("Uploading file " + sourceFile.getAbsolutePath() + " to " + toDir + " ...");

		// A missing type gives null, which is not "ascii", so the upload defaults to binary.
		boolean binary = ! "ascii".equalsIgnoreCase(getAttribute(ATTR_TYPE));
		
		client.uploadFile(sourceFile, toDir, binary);
		
		logger.debug("Uploading file " + sourceFile.getAbsolutePath() + " to " + toDir + " ... OK");

		// The action produces no result value.
		return null;
	}

	/**
	 * Shows the action's label and its "file" attribute, for example FTP_UpdateAction
	 * file="a.bin".
	 */
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("FTP_UpdateAction ");
		sb.append(ATTR_FILE + "=\"");
		sb.append(getAttribute(ATTR_FILE));
		sb.append("\"");
		
		return sb.toString();
	}

}
