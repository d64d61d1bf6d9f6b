/*
 * Moves EMP settings between a DMLDataObject-backed EMP data object and the device, using the
 * connector that getConnector returns for the DML and the DML's address. A level string picks
 * which settings a call touches. The generic readSettings and writeSettings overrides check the
 * object type and hand it to the typed methods, which test each setting key against the level and
 * encode or decode a small int array per command. Writes stop at the first failing setting with an
 * ApplyException, while reads keep going and rethrow a ConnectionException at the end.
 * restartEMPSoftware sends a reboot command and can then show, or silently run, a progress dialog
 * on the Swing event thread.
 */
package com.ralletor.plugin.projector.dml.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.dao.DML_EMPDataObject;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.general.EMPControlProgressDialog;
import com.ralletor.ptoolset.core.comm.DigitalGoboCommConstants;
import com.ralletor.ptoolset.core.data.dao.AbstractDigitalGoboEMPDataObject;
import com.ralletor.ptoolset.core.readwriter.AbstractProjectorBasedReadWriter;
import com.ralletor.ptoolset.core.readwriter.ReadWriterUtils;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;
import com.ralletor.toolset.core.ui.InProgressListener;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.util.Calendar;

import javax.swing.SwingUtilities;

public class DML_EMPReadWriter extends AbstractProjectorBasedReadWriter {
	
	/**
	 * Wait limit handed to the progress dialog that waits for the EMP software to come back after
	 * restartEMPSoftware.
	 */
	public static final long TIMEOUT_SW_RESTART = 60000L;
	
	/**
	 * Write setting(s) to the device
	 * 
	 * @param empObject the object containing the data to write
	 * @param level identifies the setting(s) to write
	 * @throws ApplyException in case of any error occurs
	 */
	public void writeSettings(AbstractDigitalGoboEMPDataObject empObject, String level) throws ApplyException {
		// Null input, an object whose gobo is not a DML, or an object that is not a
		// DML_EMPDataObject returns silently with nothing written. The blocks below run in a fixed
		// order (runmode, locking, clock, name, network), and the first one that throws skips all
		// later ones.
		if(empObject == null)
			return;
		if ((empObject.getDigitalGobo() instanceof DMLDataObject) == false )
			return;
		if ((empObject instanceof DML_EMPDataObject) == false )
			return;
		
		DMLDataObject dml = (DMLDataObject)empObject.getDigitalGobo();
		DML_EMPDataObject dmlEMP = (DML_EMPDataObject)empObject;
		
		// ---------------------------------------- WRITE RUNMODE
		if (this.isApplyLevelForSetting(level, "emp.runmode")) {
			try {
				
				// Barco runmode is sent as 0, any other runmode as 1
				int[] data = new int[] { (dmlEMP.getRunmode() == DML_EMPDataObject.Runmode.BARCO_RUNMODE ? 0 : 1)
				};
				
				// send data
				Abstract_Barco_LCDDLP_Connector connector = this.getConnector(empObject.getDigitalGobo());
				connector.writeData(dml.getAddress(), DigitalGoboCommConstants.CMD_EMP_WRITE_RUNMODE, data);
			} catch(Exception e) {
				this.logSettingWriteError("EMP runmode", e);
				throw new ApplyException("Failed to write EMP's runmode." , e);
			}
		}

		// ---------------------------------------- WRITE LOCKING
		if (this.isApplyLevelForSetting(level, "emp.locking") || this.isApplyLevelForSetting(level, "emp.locking.manual.vertical.refreshrate")) {
			// Either the locking key or its manual refresh-rate key triggers this write, because
			// the rate travels in the same command as the mode. Freerun sends one byte 0 and
			// genlock one byte 255. Manual sends 1 followed by the rate, which unsignedIntToBytes
			// places as four bytes from offset 1; readSettings decodes these same four bytes.
			int[] data = null;
			switch( dmlEMP.getLocking() ) {
			case FREERUN:
				data = new int[1];
				data[0] = 0;
				break;
			case MANUAL:
				data = new int[5];
				data[0] = 1;
				int freq = dmlEMP.getManualLockRateAsInt();
				this.getLogger().debug("Applying manual locking frequency to " + freq);
				ReadWriterUtils.unsignedIntToBytes(freq, data, 1);
				break;
			case GENLOCK:
				data = new int[1];
				data[0] = 255;
				break;
			}
			
			try {
				this.getLogger().debug("Applying EMP locking to " + data[0]);
				Abstract_Barco_LCDDLP_Connector connector = this.getConnector(empObject.getDigitalGobo());
				connector.writeData(dml.getAddress(), DigitalGoboCommConstants.CMD_EMP_LOCKING_WRITE, data);
			} catch(Exception e) {
				this.logSettingWriteError("EMP locking", e);
				throw new ApplyException("Failed to write EMP's locking." , e);
			}
		}
		
		// ---------------------------------------- WRITE Internal clock
		if( this.isApplyLevelForSetting(level, "emp.clock") ) {
			this.getLogger().debug("Setting EMP's internal clock");
			// The time comes from the host's default Calendar at the moment of the write, so the
			// EMP clock is set to the clock of the machine running this code.
			Calendar cal = Calendar.getInstance();
			int seconds = cal.get(Calendar.SECOND);
			int minutes = cal.get(Calendar.MINUTE);
			int hours = cal.get(Calendar.HOUR_OF_DAY);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int month = cal.get(Calendar.MONTH) + 1; // Calendar.MONTH starts at zero, add 1 to get correct month index.
			int year = cal.get(Calendar.YEAR);

			// Arrange data to be sent
			int[] data = new int[7];
			data[0] = seconds;
			data[1] = minutes;
			data[2] = hours;
			data[3] = day;
			data[4] = month;
			data[5] = (year >> 8) & 0xFF;
			data[6] = year & 0xFF;

			try {
				Abstract_Barco_LCDDLP_Connector connector = this.getConnector(empObject.getDigitalGobo());
				// readData sends the seven bytes and reads a reply sized by the command constant's
				// length. A first reply byte of 1 means the device accepted the time. Any other
				// value is only logged at debug level, not thrown, so a rejected clock setting
				// does not stop the name and network writes.
				int[] returnedData = connector.readData(dml.getAddress(), DigitalGoboCommConstants.CMD_EMP_INTERNAL_CLOCK_WRITE, data, DigitalGoboCommConstants.CMD_EMP_INTERNAL_CLOCK_WRITE.length);
				
				if( returnedData != null ) {
					if( returnedData[0] == 1 )
						this.getLogger().debug("Setting EMP's clock succeeded");
					else
						this.getLogger().debug("Setting EMP's clock failed");
				}
			} catch(Exception e) {
				this.logSettingWriteError("EMP clock", e);
				throw new ApplyException("Failed to write EMP's clock." , e);
			}
		}
		
		// ---------------------------------------- WRITE NAME
		if (this.isApplyLevelForSetting(level, "name")) {
			try {
				// Only ConnectionException is caught here, so other runtime failures from the
				// connector pass up unwrapped. dml.getName() is what gets written, while the log
				// line shows getFullName().
				Abstract_Barco_LCDDLP_Connector connector = this.getConnector(empObject.getDigitalGobo());
				connector.writeCString(dml.getAddress(), DigitalGoboCommConstants.CMD_EMP_WRITE_NAME, dml.getName());
				this.getLogger().info("Updated EMP name: '"+dml.getFullName()+"'");
			} catch(ConnectionException e) {
				this.logSettingWriteError("EMP name", e);
				throw new ApplyException("Failed to write EMP's name." , e);
			}
		}

		// ---------------------------------------- WRITE NETWORK SETTINGS
		if (this.isApplyLevelForSetting(level, "network.dhcp.enabled") || 
				this.isApplyLevelForSetting(level, "network.ip.address") ||
				this.isApplyLevelForSetting(level, "network.ip.port") ||
				this.isApplyLevelForSetting(level, "network.ip.subnet") ||
				this.isApplyLevelForSetting(level, "network.ip.gateway")) {
			// Any of the network keys writes the whole network block in one command through
			// writeEMPNetworkSettings. Its ApplyException is wrapped once more here.
			try {
				this.writeEMPNetworkSettings(dml);
			} catch (Exception e) {
				this.logSettingWriteError("EMP network settings", e);
				throw new ApplyException("Failed to write EMP's network settings." , e);
			}
		}

		
	}
	
	public void writeEMPNetworkSettings(DMLDataObject dml) throws Exception
	{
		// A disconnected device is an error. A DML without an EMP, or an EMP without connection
		// settings, is skipped silently with no write.
		if( !dml.isDeviceConnected())
			throw new ApplyException("No connector");
		if (dml.hasEMP() == false )
			return;
		if( dml.getEMP().hasConnectionSettings() == false ) {
			this.getLogger().debug("No network settings to write.");
			return;
		}

		NetworkSettingsDataObject settings = dml.getEMP().getNetworkDAO();
		try {

			int[] data = null;
			int[] addr = null;

			// With DHCP on, only the single flag byte 0x01 is sent and no addresses. The static
			// layout puts the addresses at offsets 1, 5 and 9, the same offsets
			// readEMPNetworkSettings parses.
			if( settings.isDHCPEnabled() == true ) {
				this.getLogger().debug("Writing EMP network settings: enabling DHCP ...");
				data = new int[1];
				data[0] = 0x01;
			}
			else {
				// DHCP flag followed by IP address, subnet mask and gateway (4 bytes each)
				data = new int[13];
				data[0] = 0x00;
				int offset = 1;
				addr = ReadWriterUtils.convertIPtoData(settings.getIPAddress()); 
				ReadWriterUtils.copy(data, offset, addr, 0);
				offset += 4;
				addr = ReadWriterUtils.convertIPtoData(settings.getSubnetmask());
				ReadWriterUtils.copy(data, offset, addr, 0);
				offset += 4;
				addr = ReadWriterUtils.convertIPtoData(settings.getDefaultGateway());
				ReadWriterUtils.copy(data, offset, addr, 0);
				offset += 4;
			}
			this.getLogger().debug("Writing EMP network settings: "+settings.toString());

			Abstract_Barco_LCDDLP_Connector connector = this.getConnector(dml);
			Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(dml.getAddress(),
			                                                    DigitalGoboCommConstants.CMD_EMP_WRITE_IP_ADDRESS,
			                                                    data);
			Barco_LCDDLP_Command answer = connector.sendAndReadCmd(cmd, false);
			// Success is judged only by the first byte of the reply's command matching the ACK
			// code. A null reply or any other byte throws, and the catch below turns that into the
			// generic network-settings ApplyException with the original as cause.
			if( answer != null && answer.getCommand() != null && answer.getCommand()[0] == Barco_LCDDLP_Constants.CMD_ACK[0] )
			{
				// TODO : verify subnet, gateway etc.
			}
			else
				throw new ApplyException("Write network settings return message header incorrect");
		} catch(Exception e) {
			this.logSettingWriteError("EMP network settings", e);
			throw new ApplyException("Failed to write EMP's network settings." , e);
		}
	}

	/**
	 * Read setting(s) from the device
	 * 
	 * @param emp the object that needs to contain the read data
	 * @param level identifies the setting(s) to read
	 * @throws ApplyException in case of any error occurs
	 */
	public void readSettings(DML_EMPDataObject emp, String level) throws ApplyException, ConnectionException {
		// A null object, or a device whose connection is not OK, returns silently with nothing
		// read. A missing connector is reported as a ConnectionException.
		if (emp == null)
			return;
		
		DMLDataObject dml = (DMLDataObject) emp.getDigitalGobo();
		if (!dml.isDeviceConnectionOK()) {
			return;
		}
		
		Abstract_Barco_LCDDLP_Connector connector = this.getConnector(dml);
		if (connector == null)
			throw new ConnectionException("No connection available to "+dml);

		int projAddress = dml.getAddress();

		// Holds the most recent ConnectionException so that one failing setting does not stop the
		// others from being read. Only the last failure is rethrown at the end; earlier ones are
		// only logged.
		ConnectionException error = null;
		
		if (this.isReadLevelForSetting(level, "emp.status")) {
			try {
				int returnValue = connector.readUnsignedInt(projAddress, "emp.status");
				// The device reports 1 for an available EMP, and any other value marks it
				// unavailable.
				emp.setAvailable(returnValue == 1 ? true : false);
			} catch (ConnectionException e) {
				this.logSettingReadError("EMP status", e);
				error = e;
			}
		}

		if (this.isReadLevelForSetting(level, "emp.softwareversion")) {
			try {
				emp.setSoftwareVersion(connector.readCString(projAddress, DigitalGoboCommConstants.CMD_EMP_READ_SOFTWARE_VERSION));
			} catch (ConnectionException e) {
				this.logSettingReadError("EMP software version", e);
				error = e;
			}
		}

		if (this.isReadLevelForSetting(level, "network.dhcp.enabled")
			|| this.isReadLevelForSetting(level, "network.ip.address") 
			|| this.isReadLevelForSetting(level, "network.ip.port") 
			|| this.isReadLevelForSetting(level, "network.ip.subnet") 
			|| this.isReadLevelForSetting(level, "network.ip.gateway")) {
				
			// readEMPNetworkSettings signals short or unconvertible replies with ApplyException,
			// which this catch does not take. Such a failure leaves readSettings at once, so the
			// runmode, locking and clock reads are skipped.
			try {
				this.readEMPNetworkSettings(emp, connector, dml);
			} catch (ConnectionException e) {
				this.logSettingReadError("EMP network settings", e);
				error = e;
			}
		}

		if (this.isReadLevelForSetting(level, "emp.runmode")) {
			try {
				int returnValue = connector.readUnsignedInt(projAddress, "emp.runmode");
				
				DML_EMPDataObject.Runmode runmode = null;
				// Mirrors the write mapping: 0 is the Barco runmode and 1 the other runmode. An
				// unknown code is logged and treated as Barco, so the object always receives a
				// runmode.
				switch( returnValue ) {
				case 0:
					runmode = DML_EMPDataObject.Runmode.BARCO_RUNMODE;
					break;
				case 1:
					runmode = DML_EMPDataObject.Runmode.HIPPOTIZER_EXPRESS_RUNMODE;
					break;
				default:
					this.getLogger().error("Unidentified EMP runmode read from hardware, received integer value: " + returnValue);
					runmode = DML_EMPDataObject.Runmode.BARCO_RUNMODE;
				}
				
				emp.setRunmode(runmode);
			} catch (ConnectionException e) {
				this.logSettingReadError("EMP runmode", e);
				error = e;
			}
		}
		
		if (this.isReadLevelForSetting(level, "emp.locking") || this.isReadLevelForSetting(level, "emp.locking.manual.vertical.refreshrate")) {
			try {
				int[] returnData = connector.readData(projAddress, DigitalGoboCommConstants.CMD_EMP_LOCKING_READ);
				DML_EMPDataObject.Locking locking =  null;
				
				// Codes match the write side: 0 freerun, 1 manual, 255 genlock. Unknown codes are
				// logged and fall back to freerun, which also skips the rate decode below.
				switch( returnData[0] ) {
				case 0:
					locking = DML_EMPDataObject.Locking.FREERUN;
					break;
				case 1:
					locking = DML_EMPDataObject.Locking.MANUAL;
					break;
				case 255:
					locking = DML_EMPDataObject.Locking.GENLOCK;
					break;
				default:
					this.getLogger().error("Unidentified EMP locking read from hardware.");
					locking = DML_EMPDataObject.Locking.FREERUN;
				}
				
				emp.setLocking(locking);
				
				if( locking == DML_EMPDataObject.Locking.MANUAL ) {
					// Bytes 1 to 4 form the rate, most significant first. Each byte is masked to
					// its own position after shifting, so only its low eight bits count. For
					// example, 0, 0, 1, 44 gives 256 + 44 = 300.
					int iManualLockRate = (returnData[1] << 24) & 0xFF000000 | 
										  (returnData[2] << 16) & 0x00FF0000 |
										  (returnData[3] <<  8) & 0x0000FF00 |
										  (returnData[4]      ) & 0x000000FF;
					emp.setManualLockRateAsInt(iManualLockRate);
				}
			} catch (ConnectionException e) {
				this.logSettingReadError("EMP locking", e);
				error = e;
			}
		}
		
		if( this.isReadLevelForSetting(level, "emp.clock") ) {
			// This call sits outside any try block, so a ConnectionException from the clock read
			// propagates immediately in place of any error collected above. The Calendar it
			// returns is discarded here.
			this.readEMPInternalClock(emp, connector, dml);
		}
		
		// Rethrown only after every requested setting has been attempted.
		if( error != null )
			throw error;
	
	}
	
	public void readEMPNetworkSettings(DML_EMPDataObject emp, Abstract_Barco_LCDDLP_Connector connector, DMLDataObject dml) throws ApplyException, ConnectionException
	{
		// Parsed values are stored through the settings object that getNetworkDAO returns.
		NetworkSettingsDataObject settings = emp.getNetworkDAO();
		
		int[] returnData = connector.readData(dml.getAddress(), DigitalGoboCommConstants.CMD_EMP_READ_IP_ADDRESS);
		// The reply must hold at least 13 bytes: the DHCP flag, then IP, subnet and gateway at
		// offsets 1, 5 and 9. Any nonzero flag counts as DHCP enabled. A null or shorter reply
		// throws ApplyException.
		if( returnData != null && returnData.length >= 13 )
		{
			try {
				settings.setDHCPEnabled( returnData[0] == 0x00 ? false : true );
				int offset = 1;
				settings.setIPAddress( ReadWriterUtils.convertDatatoIP(returnData, offset) );
				offset += 4;
				settings.setSubnetmask( ReadWriterUtils.convertDatatoIP(returnData, offset) );
				offset += 4;
				settings.setDefaultGateway( ReadWriterUtils.convertDatatoIP(returnData, offset) );
			}
			catch(Exception e) {
				// Conversion failures are logged and rewrapped, so callers see a single
				// ApplyException type for bad data.
				this.getLogger().error("Failed to convert data to IP: "+e.getMessage());
				throw new ApplyException("Data conversion failed.",e);
			}
		}
		else
			throw new ApplyException("no data returned");
	}
	
	public Calendar readEMPInternalClock(DML_EMPDataObject emp, Abstract_Barco_LCDDLP_Connector connector, DMLDataObject dml ) throws ConnectionException {
		Calendar returnValue = null;
		
		// Perform read
		int[] internalClock = connector.readData(dml.getAddress(), DigitalGoboCommConstants.CMD_EMP_INTERNAL_CLOCK_READ);
		// Starts from the current time and overwrites year through second from reply bytes 6 down
		// to 0, in the order the write side uses. The year is rebuilt as high byte shifted left by
		// 8 OR low byte, so 0x12, 0x34 gives 0x1234. Milliseconds keep the current time's value,
		// because set() with six fields leaves them unchanged.
		returnValue = Calendar.getInstance();
		// The device month starts at 1, Calendar.MONTH starts at zero
		returnValue.set(
				(internalClock[5] << 8 & 0xFF00 | internalClock[6] & 0xFF),
				internalClock[4] - 1,
				internalClock[3],
				internalClock[2],
				internalClock[1],
				internalClock[0]);
		
		// TODO Set read information in DAO
		
		return returnValue;
	}

	@Override
	public void readSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ApplyException, ConnectionException {
		// Only a DML_EMPDataObject is accepted. Any other type raises ExtensionInvokeException
		// naming its class.
		if (dao instanceof DML_EMPDataObject)
			readSettings((DML_EMPDataObject)dao, level);
		else
			throw new ExtensionInvokeException("Unsupported dao (" + dao.getClass().getName() + "");
	}

	@Override
	public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ApplyException {
		// Applies the same type gate as readSettings. The cast lets Java pick the typed
		// writeSettings overload, which repeats its own checks.
		if (dao instanceof DML_EMPDataObject)
			writeSettings((DML_EMPDataObject)dao, level);
		else
			throw new ExtensionInvokeException("Unsupported dao (" + dao.getClass().getName() + "");
	}

	@Override
	public boolean isLevelSupported(String level) {
		
		// Levels that contain dao.refresh anywhere, or that equal all, are accepted as broad
		// requests. Every other level must match one of the listed keys exactly.
		boolean isLevelSupported = 
			level.contains("dao.refresh") || level.equals("all") ||     
			level.equals("emp.status") ||
			level.equals("emp.runmode") ||
			level.equals("name") ||
			level.equals("emp.softwareversion") ||
			level.equals("emp.locking") ||
			level.equals("emp.locking.manual.vertical.refreshrate") ||
			level.equals("type") ||
			level.equals("version") ||
			level.equals("serial") ||
			level.equals("network.dhcp.enabled") ||
			level.equals("network.ip.address") ||
			level.equals("network.ip.port") ||
			level.equals("network.ip.subnet") ||
			level.equals("network.ip.gateway") ||
			level.equals("emp.clock");

		return isLevelSupported;
	}
	
	public void restartEMPSoftware(final DMLDataObject dml, boolean showProgress, InProgressListener progressListener) throws ConnectionException, CommandNACKException {
		if( dml.isDeviceConnectionOK() == false )
			throw new ConnectionException("Not connected");

		Abstract_Barco_LCDDLP_Connector connector = this.getConnector(dml);
		// The reboot command carries the software-restart parameter. Connection failures or a
		// refusal from the device surface as the declared exceptions before any dialog is
		// scheduled.
		connector.writeData(dml.getAddress(), DigitalGoboCommConstants.CMD_EMP_REBOOT, DigitalGoboCommConstants.CMD_EMP_REBOOT_PARAM_SOFTWARE_RESTART);
		// at this point, this is it, it's up to the user to restore whatever
		
		if( showProgress || progressListener != null ) {
			// The anonymous Thread is never started; invokeLater only calls its run() on the Swing
			// event thread, where the dialog must be built. The dialog is also created when only a
			// listener is given, so the listener still receives progress while the dialog stays
			// quiet and hidden.
			Thread t = new Thread() {
				public void run() {
					EMPControlProgressDialog dlg = new EMPControlProgressDialog(dml, EMPControlProgressDialog.Action.WaitForSWRestart, TIMEOUT_SW_RESTART);
					if( progressListener != null )
						dlg.addListener(progressListener);
					if( showProgress ) {
						dlg.setQuiet(false);
						dlg.setVisible(true);
					} else
						dlg.setQuiet(true);
				}
			};
			SwingUtilities.invokeLater(t);
		}
	}
}
