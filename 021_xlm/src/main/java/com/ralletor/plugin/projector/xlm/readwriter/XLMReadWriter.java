/*
 * Handles XLM projector-level settings, device commands, layout items and the no-signal image over
 * the projector's LCD/DLP connector. Customer identifier and image orientation reads and writes
 * are handled here; other levels fall through to ProjectorReadWriter, and the projector read and
 * write do nothing when the device connection is down. Two reset commands are sent here with a
 * long timeout and their result byte is checked, while any other command goes to a fresh
 * CommandReadWriter. Layout items and layouts are mostly passed to LayoutReadWriter. The no-signal
 * image methods cast the DAO to XLMProjectorDataObject and read the device's current state before
 * writing.
 */
package com.ralletor.plugin.projector.xlm.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.xlm.XLMConstants;
import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.readwriter.CommandReadWriter;
import com.ralletor.ptoolset.core.readwriter.LayoutReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.ptoolset.core.readwriter.ReadWriterUtils;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class XLMReadWriter extends ProjectorReadWriter {

	@Override
	public boolean isLevelSupported(String level) {
		// The "selected", "win" and "status" levels are the ones processLayoutItem acts on; any
		// other level is checked by the base class.
		return level.equals("selected") || level.equals("win") || level.equals("status") || super.isLevelSupported(level);
	}

	/**
	 * The generic AbstractDataObject overloads always throw, so only the projector-typed overloads
	 * below do any work.
	 */
	public void readSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ApplyException { throw new ExtensionInvokeException("readSettings is not supported"); }

	public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ApplyException { throw new ExtensionInvokeException("readSettings is not supported"); }

	@Override
	public void readSettings(AbstractProjectorDataObject projectorDAO, String level) throws ConnectionException {

		 // if no connection, then do not read current values
		 if ( !projectorDAO.isDeviceConnectionOK() ) {
			 getLogger().debug("No connection, not reading '" + level + "'");
			 return;
		 }

		Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);


		 if (level.contains("customer.identifier")) {
			 getLogger().debug( "Getting 'customer.identifier'" );
			 try {
				 // The identifier is read as a Pascal string. A failure is logged and rethrown, so
				 // the caller sees it.
				 String retrievedData = connector.readPascalString(projectorDAO.getAddress(), XLMConstants.CMD_READ_CUSTOMER_ID);
				 projectorDAO.setCustomerIdentifier( retrievedData );
			 } catch ( ConnectionException e ) {
				 logSettingReadError("customer id", e);
				 throw e;
			 }
		 }

		 else if ( level.contains("image.orientation") ) {
		 	try {
		 		AbstractProjectorDataObject.ImageOrientation orientationSetting = AbstractProjectorDataObject.ImageOrientation.NORMALFRONT;
		 		int orientationByte = connector.readUnsignedInt(projectorDAO.getAddress(), "image.orientation" );
		 		if( orientationByte == 128 ){
		 			orientationSetting = AbstractProjectorDataObject.ImageOrientation.UPSIDEDOWNFRONT;
		 		}
		 		else if( orientationByte == 64 ){
		 			orientationSetting = AbstractProjectorDataObject.ImageOrientation.NORMALFRONT;
		 		}
		 		else if( orientationByte == 192 ){
		 			orientationSetting = AbstractProjectorDataObject.ImageOrientation.UPSIDEDOWNREAR;
		 		}
		 		else if( orientationByte == 0 ){
		 			orientationSetting = AbstractProjectorDataObject.ImageOrientation.NORMALREAR;
		 		}
		 		projectorDAO.setImageOrientation(orientationSetting);
		 	}
		 	catch (ConnectionException e) {
		 		throw e;
		 	}
		}
		else{
			super.readSettings(projectorDAO, level);
		}
	}

	@Override
	public void writeSettings(AbstractProjectorDataObject projectorDAO, String level)	throws ConnectionException, ApplyException {

		 // if no connection, then do not write any values
		if ( !projectorDAO.isDeviceConnectionOK() ) {
			getLogger().debug("No connection, not writing '" + level + "'");
			return;
		}

		if( level.contains("customer.identifier") ){
			getLogger().debug( "Writing 'customer.identifier'" );

			try {
				// the customer identifier should always be 15 characters long
				// append spaces to fill it up to 15 chars if needed
				String idToWrite = projectorDAO.getCustomerIdentifier();
				int length = idToWrite.length();
				// Padding example: "ABC" has length 3 and gets 12 spaces, giving 15 characters.
				// Identifiers of 15 or more characters are written unchanged.
				if (length < 15) {
					for (int i=length; i < 15; i++) {
						idToWrite += " ";
					}
				}

				Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);
				connector.writePascalString(projectorDAO.getAddress(), XLMConstants.CMD_WRITE_CUSTOMER_ID, idToWrite);
			} catch (ConnectionException e) {
				logSettingWriteError("customer ID", e);
				throw e;
			}
		}
		else{
			super.writeSettings(projectorDAO, level);
		}

	}

	public Object processCommandDataObject(CommandDataObject command) throws ApplyException {
		// Object that will be filled in by the command readwriter...
		Object object = null;

		// For both reset commands the method returns null; only the default path returns a value
		// from the command read writer.
		if (command.getCommand().equals("reset.inputs")) {
			doResetInputs(command);
		}
		else if( command.getCommand().equals("reset.head") ){
			doResetHead(command);
		}
		else {
			// try the default methods (write a CString, Int, ...)
			CommandReadWriter commandReadWriter = new CommandReadWriter();
			object = commandReadWriter.process(command);
		}

		return object;
	}

	private void doResetInputs(CommandDataObject commandDAO) throws ApplyException {
		getLogger().debug( "Reset inputs" );
		try {
			int timeout = 60000; // timeout in milliseconds
			Abstract_Barco_LCDDLP_Connector connector = getConnector(commandDAO.getProjector());
			// The command gets a return-result prefix, so the device replies with a result. The
			// read waits up to 60000 ms, since a reset can take long.
			int[] returnData = connector.readData( commandDAO.getProjector().getAddress(),
								ReadWriterUtils.prependReturnResultPrefix(XLMConstants.CMD_RESET_INPUTS),	null, 0, timeout);
			// a result value of 0 means the reset failed
			if (returnData == null || returnData.length <= 2) {
				throw new ApplyException("No or invalid return data.");
			}

			// The result byte is at index 2, which is why a reply needs at least three elements.
			if (returnData[2] == 0) {
				throw new ApplyException("Reset failed");
			}

		} catch (ConnectionException e) {
			logErrorMsg("Failed to reset inputs", e);
			// Connection failures are turned into an ApplyException that carries the connection
			// error's message and cause, not the error itself.
			throw new ApplyException("Failed to reset inputs: " + e.getMessage(), e.getCause());
		} catch (ApplyException e) {
			logErrorMsg("Failed to reset inputs", e);
			throw e;
		}
	}

	private void doResetHead(CommandDataObject commandDAO) throws ApplyException {
		getLogger().debug( "Reset head" );
		try {
			int timeout = 60000; // timeout in milliseconds

			Abstract_Barco_LCDDLP_Connector connector = getConnector(commandDAO.getProjector());
			// Same flow as doResetInputs but with the head reset command: a prefixed command, a
			// 60000 ms timeout, and the result byte at index 2.
			int[] returnData = connector.readData( commandDAO.getProjector().getAddress(), ReadWriterUtils.prependReturnResultPrefix(XLMConstants.CMD_RESET_HEAD),	null, 0, timeout);
			// a result value of 0 means the reset failed
			if (returnData == null || returnData.length <= 2) {
				throw new ApplyException("No or invalid return data.");
			}

			if (returnData[2] == 0) {
				throw new ApplyException("Reset failed");
			}

		} catch (ConnectionException e) {
			logErrorMsg("Failed to reset head", e);
			throw new ApplyException("Failed to reset head: " + e.getMessage(), e.getCause());
		} catch (ApplyException e) {
			logErrorMsg("Failed to reset head", e);
			throw e;
		}
	}

	/**
	 * Process an XLM layout item
	 */
	public Object processLayoutItem(LayoutItem item, String level) {
		// Every failure here is logged and never thrown, and the method returns null for every
		// level. A level other than the three below does nothing.
		if (level.equals("selected")) {
			// apply the input selection directly (without applying a complete layout)
			try {
				int[] data = new int[1];
				data[0] = item.getID() + 1; // layout source index in data packet starts from 1 instead of 0
				Abstract_Barco_LCDDLP_Connector connector = getConnector(item.getLayoutDAO().getProjector());
				connector.writeData(item.getLayoutDAO().getProjector().getAddress(), Barco_LCDDLP_Constants.CMD_INPUT_WRITE_SELECT_INPUT, data);
			} catch (Exception ce) {
				logErrorMsg("Failed to select layout", ce);
			}
		} else if (level.equals("win")) {
			try {
				LayoutReadWriter layoutReadWriter = new LayoutReadWriter();
				// The window is written before the item status.
				layoutReadWriter.writeLayoutItemWindow(item);
				layoutReadWriter.writeLayoutItemStatus(item);
			} catch (ApplyException fe) {
				logErrorMsg("Failed to write layout window & status", fe);
			}
		} else if (level.equals("status")) {
			try {
				LayoutReadWriter layoutReadWriter = new LayoutReadWriter();
				layoutReadWriter.writeLayoutItemStatus(item);
			} catch (ApplyException fe) {
				logErrorMsg("Failed to write layout status", fe);
			}
		}
		return null;
	}

	public void processLayout(LayoutDataObject layout, String level) throws ApplyException {
		LayoutReadWriter layoutReadWriter = new LayoutReadWriter();
		// The whole layout is handled by a fresh LayoutReadWriter, and its ApplyException reaches
		// the caller.
		layoutReadWriter.processLayoutDataObject(layout, level);
	}

	public boolean isNoSignalImageSupported(AbstractProjectorDataObject dao) throws ConnectionException {
		boolean isSupported = false;
		// The cast throws ClassCastException for any DAO that is not an XLMProjectorDataObject.
		XLMProjectorDataObject xlm = (XLMProjectorDataObject) dao;
		if ( xlm.isDeviceConnectionOK() ) {
			try {
				Abstract_Barco_LCDDLP_Connector connector = getConnector(xlm);
				// If the device is not connected or the read fails, the method returns false.
				isSupported = connector.readBoolean( xlm.getAddress(), XLMConstants.CMD_READ_NO_SIGNAL_IMAGE_SUPPORTED );
			} catch (ConnectionException e) {
				// ignored: the image is then reported as not supported
			}
		}
		return isSupported;
	}

	public boolean isNoSignalImageEnabled(AbstractProjectorDataObject dao) throws ConnectionException {
		boolean isEnabled = false;
		XLMProjectorDataObject xlm = (XLMProjectorDataObject) dao;
		if ( xlm.isDeviceConnectionOK() ) {
			 try {
				 Abstract_Barco_LCDDLP_Connector connector = getConnector(xlm);
				 int[] retrievedData = connector.readData( xlm.getAddress(), XLMConstants.CMD_READ_NO_SIGNAL_IMAGE_ENABLED );
				 // The image counts as enabled only when the first reply element is exactly 1. A
				 // read error is logged and rethrown.
				 if( retrievedData != null && retrievedData[0] == 1 ){
					 isEnabled = true;
				 }
			 } catch ( ConnectionException e ) {
				 logSettingReadError("Enable no-signal image", e);
				 throw e;
			 }
		}

		return isEnabled;
	}

	public void writeEnableNoSignalImage(AbstractProjectorDataObject dao, boolean isEnabled, boolean forceReload) throws ConnectionException {
		XLMProjectorDataObject xlm = (XLMProjectorDataObject)dao;
		if ( xlm.isDeviceConnectionOK() ) {
			try {
				boolean usesBlackColor = false;
				Abstract_Barco_LCDDLP_Connector connector = getConnector(xlm);
				int[] retrievedData = connector.readData( xlm.getAddress(), XLMConstants.CMD_READ_NO_SIGNAL_IMAGE_ENABLED );
				// The current no-signal state is read first; a fourth element of 0 marks black as
				// the colour in use, and that choice is kept in the command written below.
				if( retrievedData != null && retrievedData[3] == 0 ){
					usesBlackColor = true;
				}
				int[] commandToSend = null;
				if( forceReload ){
					// work on a copy so the shared command template is not altered
					commandToSend = XLMConstants.CMD_WRITE_ENABLE_NO_SIGNAL_BLUE_FORCE_RELOAD.clone();
					if( !isEnabled ){
						// In the force-reload template only the disabled case clears element 2, so
						// when enabling, the template's own value is sent.
						commandToSend[2] = 0;
					}
					if( usesBlackColor ){
						getLogger().debug("force reload - BLACK" );
						commandToSend[5] = 0;
					}
				}
				else{
					commandToSend = XLMConstants.CMD_WRITE_ENABLE_NO_SIGNAL_BLUE_NO_RELOAD.clone();
					if( isEnabled ){
						// The no-reload template always has element 2 set explicitly: 1 to enable
						// and 0 to disable.
						commandToSend[2] = 1;
					}
					else{
						commandToSend[2] = 0;
					}
					if( usesBlackColor ){
						getLogger().debug("force reload - BLACK" );
						commandToSend[5] = 0;
					}
				}
				// A write failure is logged and rethrown to the caller.
				connector.writeData( xlm.getAddress(), commandToSend );

			} catch ( ConnectionException e ) {
				logSettingReadError("Enable no-signal image", e);
				throw e;
			}
		}
	}

}
