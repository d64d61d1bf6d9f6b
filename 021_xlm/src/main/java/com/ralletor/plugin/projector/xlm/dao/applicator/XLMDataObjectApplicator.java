/*
 * Serves as the projector-specific applicator. It decides which setting levels each supported data
 * object accepts, and it reads diagnostics, status, lens, decorator and history data from the
 * projector. Diagnostics flow from readDiagnostics through the connector into handleStatusData,
 * which unpacks one detailed status byte array into temperature, voltage and fan speed
 * sub-objects. For each reading, getLimitsProperties pulls the limits and error flag from the same
 * array, using the row table statusErrorArray. readStatus and refreshDecoratorData update the
 * projector's general status and display data, while readHistory fetches a log file over FTP
 * through downLoadFile. The read-writer getters create their read-writers lazily and cache them in
 * inherited fields, so later calls on one applicator reuse the same instances.
 */
package com.ralletor.plugin.projector.xlm.dao.applicator;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.xlm.XLMProjectorPlugin;
import com.ralletor.plugin.projector.xlm.comm.Barco_XLM_Constants;
import com.ralletor.plugin.projector.xlm.dao.XLMAlignmentDataObject;
import com.ralletor.plugin.projector.xlm.dao.XLMDiagnosticsDataObject;
import com.ralletor.plugin.projector.xlm.dao.XLMInputDataObject;
import com.ralletor.plugin.projector.xlm.dao.XLMLampConfigurationDataObject;
import com.ralletor.plugin.projector.xlm.dao.XLMLampDataObject;
import com.ralletor.plugin.projector.xlm.dao.XLMLensDataObject;
import com.ralletor.plugin.projector.xlm.dao.XLMNetworkSettingsDataObject;
import com.ralletor.plugin.projector.xlm.dao.XLMProfileDataObject;
import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
import com.ralletor.plugin.projector.xlm.readwriter.XLMAlignmentReadWriter;
import com.ralletor.plugin.projector.xlm.readwriter.XLMLampReadWriter;
import com.ralletor.plugin.projector.xlm.readwriter.XLMReadWriter;
import com.ralletor.ptoolset.core.applicator.AbstractProjectorApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsErrorMessagesDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;
import com.ralletor.ptoolset.core.readwriter.InputReadWriter;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.DisplayOptionDataObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * isDataObjectSupported lists the data object types handled here, and isLevelSupported then
 * narrows, per type, which level strings are accepted for that object.
 */
public class XLMDataObjectApplicator extends AbstractProjectorApplicator {

	/**
	 * Login name used by readHistory for the FTP session; the login call is made only when this
	 * name is non-empty.
	 */
	private static final String ftpLogin = "admin";
	private static final String ftpPwd = "admin";
	
	/**
	 * Size in bytes of the buffer downLoadFile reads into, so each read copies at most this many
	 * bytes to the local file.
	 */
	private static final int FTP_STORE_BUFFER_SIZE = 32768;

	/**
	 * Translator bound to the plugin class; it turns message keys into the text added to the
	 * diagnostics error message list.
	 */
	private Translator translator = Translator.getInstanceFor(XLMProjectorPlugin.class);

	/**
	 * Dispatches on the runtime type of the current data object, and the first matching branch
	 * decides; an object matching no branch yields false. Several branches use contains rather
	 * than equals, so a level such as "dao.refresh.decorator" passes any check on "dao.refresh".
	 * Branches that also ask a read-writer accept whatever that read-writer accepts for the level.
	 */
	@Override
	public boolean isLevelSupported(String level) {
		boolean isSupported = false;
		
		// Diagnostics objects accept only the exact refresh level, not longer levels that merely
		// contain it.
		if(getDataObject() instanceof XLMDiagnosticsDataObject) {
			isSupported = level.equals("dao.refresh");
		}
		else if(getDataObject() instanceof XLMProjectorDataObject) {
			// Projector objects accept any level containing "dao.refresh", the level "all", or any
			// level the projector read-writer reports as supported.
			isSupported = (level.contains("dao.refresh") ||
					level.equals("all") || 
					level.equals("dao.refresh.decorator")) ||
					getProjectorReadWriter().isLevelSupported(level);
		}
		else if(getDataObject() instanceof XLMInputDataObject) {
			// Input objects follow the same pattern, deferring unknown levels to the input
			// read-writer.
			isSupported = (level.contains("dao.refresh") ||
					level.equals("all") ||
					getInputReadWriter().isLevelSupported(level));
		}
		else if(getDataObject() instanceof XLMLensDataObject) {
			// Lens objects accept only the three step levels, which applyLensSettings writes to
			// the projector as the setting named by the level itself.
			isSupported = (level.equals("focus.step") ||
					level.equals("shift.step") ||
					level.equals("zoom.step"));
		}
		else if(getDataObject() instanceof XLMProfileDataObject) {
			// Profile objects only support an exact refresh; any apply level is refused.
			isSupported = level.equals("dao.refresh");
		}
		else if(getDataObject() instanceof XLMNetworkSettingsDataObject) {
			isSupported = (level.contains("dao.refresh")) || 
					  	   level.equals("all");
		}
		else if(getDataObject() instanceof LampDataObject || getDataObject() instanceof LampConfigurationDataObject ) {
			// This branch tests the core lamp base types rather than the plugin subclasses, so any
			// lamp or lamp configuration object set here lands in it. Levels not listed are
			// deferred to the lamp read-writer.
			isSupported = (level.contains("dao.refresh") ||
						   level.equals("all") ||
						   level.equals("power.mode") ||
						   level.equals("clo.target")||
						   getLampReadWriter().isLevelSupported(level));
		}
		else if(getDataObject() instanceof XLMAlignmentDataObject) {
			// Alignment levels are matched as substrings, so a level carrying one of these tokens
			// inside a longer name is also accepted. No read-writer is consulted here, so a token
			// missing from this list is refused.
			isSupported = (
					level.contains("blank.all") ||
					level.contains("scenergix.all") ||
					level.contains("gamma.index") ||
					level.contains("blank.top") ||
					level.contains("blank.bottom") ||
					level.contains("blank.left") ||
					level.contains("blank.right") ||
					level.contains("scenergix.status") ||
					level.contains("scenergix.top") ||
					level.contains("scenergix.bottom") ||
					level.contains("scenergix.left") ||
					level.contains("scenergix.right") ||
					level.contains("scenergix.blacklevel.red") ||
					level.contains("scenergix.blacklevel.green") ||
					level.contains("scenergix.blacklevel.blue") ||
					level.contains("keystone.hor") ||
					level.contains("p7.all") ||
					level.contains("p7.enabled") ||
					level.contains("p7.target.filename") ||
					level.contains("p7.target.red.x") ||
					level.contains("p7.target.red.y") ||
					level.contains("p7.target.green.x") ||
					level.contains("p7.target.green.y") ||
					level.contains("p7.target.blue.x") ||
					level.contains("p7.target.blue.y") ||
					level.contains("p7.target.white.x") ||
					level.contains("p7.target.white.y") ||
					level.contains("p7.save.actual.settings.to") ||
					level.contains("p7.color.temperature") ||
					level.contains("p7.target.red.gain") ||
					level.contains("p7.target.green.gain") ||
					level.contains("p7.target.blue.gain"));
		}
		
		// Logged on every call, so the log records each level asked about and the answer given.
		getLogger().debug("Is the level '" + level + "' supported? : " + isSupported);
		return isSupported;
	}

	/**
	 * Only these plugin subclasses are handled; a core base object of the same family that is not
	 * one of them is refused.
	 */
	@Override
	protected boolean isDataObjectSupported(AbstractDataObject dao) {
		return (dao instanceof XLMProjectorDataObject ||
				dao instanceof XLMDiagnosticsDataObject ||
				dao instanceof XLMInputDataObject ||
				dao instanceof XLMLensDataObject ||
				dao instanceof XLMProfileDataObject ||
				dao instanceof XLMLampDataObject ||
				dao instanceof XLMLampConfigurationDataObject ||
				dao instanceof XLMNetworkSettingsDataObject||
				dao instanceof XLMAlignmentDataObject);
	}

	/**
	 * Reads the serial number, lamp runtimes and strike count through separate commands, then
	 * fetches the detailed status block and hands it to handleStatusData. A missing runtime or
	 * strike reply is stored as "0" for the setting concerned. The cast in the status step
	 * requires diagDao to be an XLMDiagnosticsDataObject.
	 */
	@Override
	public void readDiagnostics(AbstractDiagnosticsDataObject diagDao, String level) throws ConnectionException, ApplyException {
		Abstract_Barco_LCDDLP_Connector connector = diagDao.getProjector().getLCDDLPConnector();
		int projAddress = diagDao.getProjector().getAddress();
		
		// read the serial number
		String serialNumber = connector.readPascalString(projAddress,Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_SERIAL_NUMBER);
		// An empty serial number is stored as "0" so the setting is not left blank.
		if(serialNumber.length() != 0) {
			diagDao.setSetting("serialNumber", serialNumber.toString());
		} else {
			diagDao.setSetting("serialNumber", "0");
		}
		
		// Read the lamp runtime
		int[] lrtData = connector.readData(projAddress, Barco_LCDDLP_Constants.CMD_READ_LAMP_LRT);
		// The reply is combined into one integer by the inherited getDataAsInt, and the division
		// turns seconds into whole hours, dropping the remainder. For example, 7250 seconds gives
		// 2 hours.
		if(lrtData != null) {
			int lrt = 0;
			lrt = getDataAsInt(lrtData); 
			lrt = lrt / 3600; // not in seconds, but in hours
			diagDao.setSetting("lrt.actual", String.valueOf(lrt));
			
			//And also the remaining lamp runtime, in hours
			lrtData = connector.readData(projAddress, Barco_LCDDLP_Constants.CMD_READ_LAMP_MAX_LRT);
			// The maximum is read only when the actual runtime was read, since the remaining time
			// is derived from both. When the actual runtime read fails, lrt.remaining is not set
			// by this call.
			if(lrtData != null) {
				int max_lrt = getDataAsInt(lrtData);
				max_lrt = max_lrt / 3600;
				// Both values are already truncated to hours. With a maximum of 36000 seconds (10
				// h) and an actual of 7250 seconds (2 h), the remaining time is 8 h. A runtime
				// past the maximum would give a negative result, which is clamped to 0.
				int rem_lrt = max_lrt - lrt;
				if( rem_lrt < 0) {
					rem_lrt = 0;
				}
				diagDao.setSetting("lrt.remaining", String.valueOf(rem_lrt));
			} else {
				diagDao.setSetting("lrt.remaining", "0");	
			}
		} else {
			// Without a runtime reply only lrt.actual is reset to "0"; the maximum is not
			// requested.
			diagDao.setSetting("lrt.actual", "0");
		}
		
		// Read the number of lamp strikes
		lrtData = connector.readData(projAddress, Barco_LCDDLP_Constants.CMD_READ_LAMP_STR);
		// The strike count is a plain count from getDataAsInt with no unit conversion.
		if(lrtData != null) {
			int strikes = 0;
			strikes = getDataAsInt(lrtData);
			diagDao.setSetting("strikes", String.valueOf(strikes));
		} else {
			diagDao.setSetting("strikes", "0");	
		}
		
		// Read the status data
		lrtData = null;
		lrtData = connector.readData(projAddress, Barco_XLM_Constants.CMD_PROJECTOR_READ_DET_STATUS);
		// Replies of 300 entries or fewer are skipped. The diagnostics object then keeps its
		// previous sub-settings and message list.
		if((lrtData != null) && (lrtData.length > 300)) {
			handleStatusData((XLMDiagnosticsDataObject) diagDao, lrtData);
		}
			
	} // readDiagnostics

	
	/**
	 * Builds the limits and error flag for the reading at offset i, using i as a row in
	 * statusErrorArray. Column 0 gives the offset of a four-byte big-endian error word in data,
	 * and columns 1 and 2 give two bit positions within that word. Columns 3 and 4 give the first
	 * and last offset of the stored min/max bytes. Rows whose column 0 is 255 return empty limits
	 * and no error.
	 */
	private LimitsProperties getLimitsProperties( int i, int[] data ) {
		// Error is initialized as false
		LimitsProperties value = new LimitsProperties("","",false);		
		
		// entries without error status carry no limits either
		if( Barco_XLM_Constants.statusErrorArray[i][0] == 255 ) {
			return value;
		}

		// Assembles the error word big-endian; for example, bytes 0x00, 0x00, 0x01, 0x04 at the
		// given offset give 260.
		int l_error = (data[Barco_XLM_Constants.statusErrorArray[i][0]] << 24);
		l_error += (data[Barco_XLM_Constants.statusErrorArray[i][0]+1] << 16);
		l_error += (data[Barco_XLM_Constants.statusErrorArray[i][0]+2] << 8);
		l_error +=  (data[Barco_XLM_Constants.statusErrorArray[i][0]+3]);

		// Either bit position marks an error. With word 260 and positions 2 and 8, bit 2 is set
		// (260 = 256 + 4), so the error is flagged without testing the second position.
		if (((l_error >> Barco_XLM_Constants.statusErrorArray[i][1]) & 0x01) == 0x01) {
			value.setError(true);
		} else {
			if (((l_error >> Barco_XLM_Constants.statusErrorArray[i][2]) & 0x01) == 0x01) {
				value.setError(true);
			}
		}
		
		//
		// min/max are stored in the remaining array entries (2 or 4 bytes, since encoded as 16bit)
		int minmax_size = Barco_XLM_Constants.statusErrorArray[i][4] - Barco_XLM_Constants.statusErrorArray[i][3] + 1;
		// The offsets are inclusive, so first 40 and last 43 give a size of 4. Any size other than
		// 2 or 4 is only logged and leaves both limits at 0.
		if ((minmax_size != 2) && (minmax_size != 4) ) {
			getLogger().debug("Invalid minmax_size retrieved from statusErrorArray");
		}

		int minimum = 0;
		int maximum = 0;

		// With 4 bytes, each limit is a 16-bit big-endian value: bytes 0x01, 0x2C, 0x01, 0xF4 give
		// minimum 300 and maximum 500. With 2 bytes, each limit is a single byte.
		if (minmax_size == 4) {  
			minimum = ( data[Barco_XLM_Constants.statusErrorArray[i][3]  ] << 8 ) +  data[Barco_XLM_Constants.statusErrorArray[i][3]+1];  
			maximum = ( data[Barco_XLM_Constants.statusErrorArray[i][3]+2] << 8 ) +  data[Barco_XLM_Constants.statusErrorArray[i][3]+3];
		} else if (minmax_size == 2) {
			minimum = data[Barco_XLM_Constants.statusErrorArray[i][3]  ];  
			maximum = data[Barco_XLM_Constants.statusErrorArray[i][3]+1];					
		}
		
		// Limits are stored as plain decimal strings; voltage callers rescale them with the
		// Divided getters.
		value.setMaximum(String.format("%d", maximum));
		value.setMinimum(String.format("%d", minimum));
		return value;
	}
	
	
	/**
	 * This routine will set the settings in the dao according to the given data array (array of ints: a row of data)<br>
	 * If data integers are temperatures, speeds or voltages, then they will set the setting and limits
	 * @param dao
	 * @param data
	 */
	private void handleStatusData(XLMDiagnosticsDataObject dao, int[] data) {
		// Each reading's offset i also serves as its row in statusErrorArray when
		// getLimitsProperties is called, so the offsets written below and the table rows must stay
		// in step.
		int i = 0;
		DiagnosticsErrorMessagesDataObject l_messages_dao = dao.getErrorMessagesDAO();
		// The message list is cleared before the size check, so a short reply empties the list
		// without refilling it. Each accepted reply rebuilds the list from scratch.
		l_messages_dao.clearList();
		
	    // Check whether array has expected size, if not, dump error and return!
	    if( data.length < 303) {
	    	getLogger().debug("Status data returned to short");
	    	return;
	    }
	    
		// All three sub-objects must exist. A missing one stops the method after the list was
		// cleared but before any reading is written, so no partial set of readings comes from this
		// call.
		AbstractSettingsDataObject tempDao = dao.getSubDiagnosticsDAO(AbstractDiagnosticsDataObject.DiagType.Temperatures);
		if(tempDao == null) {
			getLogger().debug("Failed to get Temperature DAO");
			return;
		}
		
		AbstractSettingsDataObject voltDao = dao.getSubDiagnosticsDAO(AbstractDiagnosticsDataObject.DiagType.Voltages);
		if(voltDao == null) {
			getLogger().debug("Failed to get Voltage DAO");
			return;
		}
		
		AbstractSettingsDataObject speedDao = dao.getSubDiagnosticsDAO(AbstractDiagnosticsDataObject.DiagType.Fanspeeds);
		if(speedDao == null) {
			getLogger().debug("Failed to get Speed DAO");
			return;
		}
		
		LimitsProperties l_limits = null;
	
		i = 0;
		// Offsets 0 to 8 hold one byte per temperature. Each is written as the raw byte value,
		// alongside the limits from the table row with the same offset.
		tempDao.setSetting("temperatures.dmd.red", String.valueOf(data[i]));
		l_limits = getLimitsProperties( i , data );
		tempDao.setSetting("temperatures.dmd.red.min", l_limits.getMininum() );
		tempDao.setSetting("temperatures.dmd.red.max", l_limits.getMaximum() );
		tempDao.setSetting("temperatures.dmd.red.error", l_limits.getError() );
		
		i = i + 1;
		tempDao.setSetting("temperatures.dmd.blue", String.valueOf(data[i]));
		l_limits = getLimitsProperties( i , data );
		tempDao.setSetting("temperatures.dmd.blue.min", l_limits.getMininum() );
		tempDao.setSetting("temperatures.dmd.blue.max", l_limits.getMaximum() );
		tempDao.setSetting("temperatures.dmd.blue.error", l_limits.getError() );

		i = i + 1;
		tempDao.setSetting("temperatures.dmd.green", String.valueOf(data[i]));
		l_limits = getLimitsProperties( i , data );
		tempDao.setSetting("temperatures.dmd.green.min", l_limits.getMininum() );
		tempDao.setSetting("temperatures.dmd.green.max", l_limits.getMaximum() );
		tempDao.setSetting("temperatures.dmd.green.error", l_limits.getError() );

		i = i + 1;
		tempDao.setSetting("temperatures.ambient", String.valueOf(data[i]));
		l_limits = getLimitsProperties( i , data );
		tempDao.setSetting("temperatures.ambient.min", l_limits.getMininum() );
		tempDao.setSetting("temperatures.ambient.max", l_limits.getMaximum() );
		tempDao.setSetting("temperatures.ambient.error", l_limits.getError() );

		i = i + 1;
		tempDao.setSetting("temperatures.lamphouse", String.valueOf(data[i]));
		l_limits = getLimitsProperties( i , data );
		tempDao.setSetting("temperatures.lamphouse.min", l_limits.getMininum() );
		tempDao.setSetting("temperatures.lamphouse.max", l_limits.getMaximum() );
		tempDao.setSetting("temperatures.lamphouse.error", l_limits.getError() );

		i = i + 1;
		tempDao.setSetting("temperatures.elca", String.valueOf(data[i]));
		l_limits = getLimitsProperties( i , data );
		tempDao.setSetting("temperatures.elca.min", l_limits.getMininum() );
		tempDao.setSetting("temperatures.elca.max", l_limits.getMaximum() );
		tempDao.setSetting("temperatures.elca.error", l_limits.getError() );

		i = i + 1;
		tempDao.setSetting("temperatures.hs_smps1_sec", String.valueOf(data[i]));
		l_limits = getLimitsProperties( i , data );
		tempDao.setSetting("temperatures.hs_smps1_sec.min", l_limits.getMininum() );
		tempDao.setSetting("temperatures.hs_smps1_sec.max", l_limits.getMaximum() );
		tempDao.setSetting("temperatures.hs_smps1_sec.error", l_limits.getError() );

		i = i + 1;
		tempDao.setSetting("temperatures.hs_smps2_sec", String.valueOf(data[i]));
		l_limits = getLimitsProperties( i , data );
		tempDao.setSetting("temperatures.hs_smps2_sec.min", l_limits.getMininum() );
		tempDao.setSetting("temperatures.hs_smps2_sec.max", l_limits.getMaximum() );
		tempDao.setSetting("temperatures.hs_smps2_sec.error", l_limits.getError() );

		i = i + 1;
		
		
		// TECStatus (bit patterns -> no error checking)
		i = 9;
		// Offset 9 is passed on as the raw TEC status byte, with no limit or error lookup.
		dao.setTECStatus(data[i]);
		
		// voltages
		i = 10;
		// Voltages take two bytes, high byte first, in thousandths. Bytes 0x13 and 0x88 give
		// 19*256+136 = 5000, formatted as "5.00". The offsets therefore step by 2, from 10 to 32.
		voltDao.setSetting("voltages.plusplus5", String.format("%2.2f", ((double)((data[i]<<8)+data[i+1])) / 1000.0  ));
		l_limits = getLimitsProperties( i , data );
		// The limits are scaled by the same factor of 1000 so they match the formatted reading.
		// This requires the row to hold numeric limits, since an empty limit string cannot be
		// parsed.
		voltDao.setSetting("voltages.plusplus5.min", l_limits.getMininumDivided(1000) );
		voltDao.setSetting("voltages.plusplus5.max", l_limits.getMaximumDivided(1000) );
		voltDao.setSetting("voltages.plusplus5.error", l_limits.getError() );

		i = 12;
		voltDao.setSetting("voltages.plusplus12", String.format("%2.2f", ((double)((data[i]<<8)+data[i+1])) / 1000.0  ));
		l_limits = getLimitsProperties( i , data );
		voltDao.setSetting("voltages.plusplus12.min", l_limits.getMininumDivided(1000) );
		voltDao.setSetting("voltages.plusplus12.max", l_limits.getMaximumDivided(1000) );
		voltDao.setSetting("voltages.plusplus12.error", l_limits.getError() );

		i = 14;
		voltDao.setSetting("voltages.3_3", String.format("%2.2f", ((double)((data[i]<<8)+data[i+1])) / 1000.0  ));
		l_limits = getLimitsProperties( i , data );
		voltDao.setSetting("voltages.3_3.min", l_limits.getMininumDivided(1000) );
		voltDao.setSetting("voltages.3_3.max", l_limits.getMaximumDivided(1000) );
		voltDao.setSetting("voltages.3_3.error", l_limits.getError() );

		i = 16;
		voltDao.setSetting("voltages.plus5", String.format("%2.2f", ((double)((data[i]<<8)+data[i+1])) / 1000.0  ));
		l_limits = getLimitsProperties( i , data );
		voltDao.setSetting("voltages.plus5.min", l_limits.getMininumDivided(1000) );
		voltDao.setSetting("voltages.plus5.max", l_limits.getMaximumDivided(1000) );
		voltDao.setSetting("voltages.plus5.error", l_limits.getError() );

		i = 18;
		voltDao.setSetting("voltages.12", String.format("%2.2f", ((double)((data[i]<<8)+data[i+1])) / 1000.0  ));
		l_limits = getLimitsProperties( i , data );
		voltDao.setSetting("voltages.12.min", l_limits.getMininumDivided(1000) );
		voltDao.setSetting("voltages.12.max", l_limits.getMaximumDivided(1000) );
		voltDao.setSetting("voltages.12.error", l_limits.getError() );

		i = 20;
		voltDao.setSetting("voltages.24", String.format("%2.2f", ((double)((data[i]<<8)+data[i+1])) / 1000.0  ));
		l_limits = getLimitsProperties( i , data );
		voltDao.setSetting("voltages.24.min", l_limits.getMininumDivided(1000) );
		voltDao.setSetting("voltages.24.max", l_limits.getMaximumDivided(1000) );
		voltDao.setSetting("voltages.24.error", l_limits.getError() );
		
		i = 22;
		voltDao.setSetting("voltages.12_ACSAR", String.format("%2.2f", ((double)((data[i]<<8)+data[i+1])) / 1000.0  ));
		l_limits = getLimitsProperties( i , data );
		voltDao.setSetting("voltages.12_ACSAR.min", l_limits.getMininumDivided(1000) );
		voltDao.setSetting("voltages.12_ACSAR.max", l_limits.getMaximumDivided(1000) );
		voltDao.setSetting("voltages.12_ACSAR.error", l_limits.getError() );

		i = 24;
		voltDao.setSetting("voltages.tec", String.format("%2.2f", ((double)((data[i]<<8)+data[i+1])) / 1000.0  ));
		l_limits = getLimitsProperties( i , data );
		voltDao.setSetting("voltages.tec.min", l_limits.getMininumDivided(1000) );
		voltDao.setSetting("voltages.tec.max", l_limits.getMaximumDivided(1000) );
		voltDao.setSetting("voltages.tec.error", l_limits.getError() );

		i = 26;
		voltDao.setSetting("voltages.fan0", String.format("%2.2f", ((double)((data[i]<<8)+data[i+1])) / 1000.0  ));
		l_limits = getLimitsProperties( i , data );
		voltDao.setSetting("voltages.fan0.min", l_limits.getMininumDivided(1000) );
		voltDao.setSetting("voltages.fan0.max", l_limits.getMaximumDivided(1000) );
		voltDao.setSetting("voltages.fan0.error", l_limits.getError() );

		i = 28;
		voltDao.setSetting("voltages.fan1", String.format("%2.2f", ((double)((data[i]<<8)+data[i+1])) / 1000.0  ));
		l_limits = getLimitsProperties( i , data );
		voltDao.setSetting("voltages.fan1.min", l_limits.getMininumDivided(1000) );
		voltDao.setSetting("voltages.fan1.max", l_limits.getMaximumDivided(1000) );
		voltDao.setSetting("voltages.fan1.error", l_limits.getError() );

		i = 30;
		voltDao.setSetting("voltages.fan2", String.format("%2.2f", ((double)((data[i]<<8)+data[i+1])) / 1000.0  ));
		l_limits = getLimitsProperties( i , data );
		voltDao.setSetting("voltages.fan2.min", l_limits.getMininumDivided(1000) );
		voltDao.setSetting("voltages.fan2.max", l_limits.getMaximumDivided(1000) );
		voltDao.setSetting("voltages.fan2.error", l_limits.getError() );

		i = 32;
		voltDao.setSetting("voltages.fan3", String.format("%2.2f", ((double)((data[i]<<8)+data[i+1])) / 1000.0  ));
		l_limits = getLimitsProperties( i , data );
		voltDao.setSetting("voltages.fan3.min", l_limits.getMininumDivided(1000) );
		voltDao.setSetting("voltages.fan3.max", l_limits.getMaximumDivided(1000) );
		voltDao.setSetting("voltages.fan3.error", l_limits.getError() );
		

		// speed
		i = 34;
		// Fan speeds also take two big-endian bytes but are stored unscaled; bytes 0x0B and 0xB8
		// give 3000.
		speedDao.setSetting("speed.elcabox.1", String.valueOf((data[i]<<8) + data[i+1]) );
		l_limits = getLimitsProperties( i , data );
		speedDao.setSetting("speed.elcabox.1.min", l_limits.getMininum() );
		speedDao.setSetting("speed.elcabox.1.max", l_limits.getMaximum() );
		speedDao.setSetting("speed.elcabox.1.error", l_limits.getError() );

		i = 36;
		speedDao.setSetting("speed.elcabox.2", String.valueOf((data[i]<<8) + data[i+1]) );
		l_limits = getLimitsProperties( i , data );
		speedDao.setSetting("speed.elcabox.2.min", l_limits.getMininum() );
		speedDao.setSetting("speed.elcabox.2.max", l_limits.getMaximum() );
		speedDao.setSetting("speed.elcabox.2.error", l_limits.getError() );

		i = 38;
		speedDao.setSetting("speed.elcabox.3", String.valueOf((data[i]<<8) + data[i+1]) );
		l_limits = getLimitsProperties( i , data );
		speedDao.setSetting("speed.elcabox.3.min", l_limits.getMininum() );
		speedDao.setSetting("speed.elcabox.3.max", l_limits.getMaximum() );
		speedDao.setSetting("speed.elcabox.3.error", l_limits.getError() );

		i = 40;
		speedDao.setSetting("speed.elcabox.4", String.valueOf((data[i]<<8) + data[i+1]) );
		l_limits = getLimitsProperties( i , data );
		speedDao.setSetting("speed.elcabox.4.min", l_limits.getMininum() );
		speedDao.setSetting("speed.elcabox.4.max", l_limits.getMaximum() );
		speedDao.setSetting("speed.elcabox.4.error", l_limits.getError() );

		i = 42;
		speedDao.setSetting("speed.cm.top", String.valueOf((data[i]<<8) + data[i+1]) );
		l_limits = getLimitsProperties( i , data );
		speedDao.setSetting("speed.cm.top.min", l_limits.getMininum() );
		speedDao.setSetting("speed.cm.top.max", l_limits.getMaximum() );
		speedDao.setSetting("speed.cm.top.error", l_limits.getError() );

		i = 44;
		speedDao.setSetting("speed.cm.bottom", String.valueOf((data[i]<<8) + data[i+1]) );
		l_limits = getLimitsProperties( i , data );
		speedDao.setSetting("speed.cm.bottom.min", l_limits.getMininum() );
		speedDao.setSetting("speed.cm.bottom.max", l_limits.getMaximum() );
		speedDao.setSetting("speed.cm.bottom.error", l_limits.getError() );

		i = 44;
		i = 48;
		speedDao.setSetting("speed.spg", String.valueOf((data[i]<<8) + data[i+1]) );
		l_limits = getLimitsProperties( i , data );
		speedDao.setSetting("speed.spg.min", l_limits.getMininum() );
		speedDao.setSetting("speed.spg.max", l_limits.getMaximum() );
		speedDao.setSetting("speed.spg.error", l_limits.getError() );

		i = 50;
		speedDao.setSetting("speed.lamp.top", String.valueOf((data[i]<<8) + data[i+1]) );
		l_limits = getLimitsProperties( i , data );
		speedDao.setSetting("speed.lamp.top..min", l_limits.getMininum() );
		speedDao.setSetting("speed.lamp.top..max", l_limits.getMaximum() );
		speedDao.setSetting("speed.lamp.top.error", l_limits.getError() );

		i = 52;
		speedDao.setSetting("speed.lamp.anode", String.valueOf((data[i]<<8) + data[i+1]) );
		l_limits = getLimitsProperties( i , data );
		speedDao.setSetting("speed.lamp.anode.min", l_limits.getMininum() );
		speedDao.setSetting("speed.lamp.anode.max", l_limits.getMaximum() );
		speedDao.setSetting("speed.lamp.anode.error", l_limits.getError() );

		i = 54;
		speedDao.setSetting("speed.lamp.cathode", String.valueOf((data[i]<<8) + data[i+1]) );
		l_limits = getLimitsProperties( i , data );
		speedDao.setSetting("speed.lamp.cathode.min", l_limits.getMininum() );
		speedDao.setSetting("speed.lamp.cathode.max", l_limits.getMaximum() );
		speedDao.setSetting("speed.lamp.cathode.error", l_limits.getError() );

		i = 56;
		speedDao.setSetting("speed.sealing", String.valueOf((data[i]<<8) + data[i+1]) );
		l_limits = getLimitsProperties( i , data );
		speedDao.setSetting("speed.sealing.min", l_limits.getMininum() );
		speedDao.setSetting("speed.sealing.max", l_limits.getMaximum() );
		speedDao.setSetting("speed.sealing.error", l_limits.getError() );
		

		i = 58;
		// Offsets 58 to 60 return to single-byte temperatures after the speed block.
		tempDao.setSetting("temperatures.hs_pFC", String.valueOf(data[i]));
		l_limits = getLimitsProperties( i , data );
		tempDao.setSetting("temperatures.hs_pFC.min", l_limits.getMininum() );
		tempDao.setSetting("temperatures.hs_pFC.max", l_limits.getMaximum() );
		tempDao.setSetting("temperatures.hs_pFC.error", l_limits.getError() );
		
		i = 59;
		tempDao.setSetting("temperatures.hs_smps1_prim", String.valueOf(data[i]));
		l_limits = getLimitsProperties( i , data );
		tempDao.setSetting("temperatures.hs_smps1_prim.min", l_limits.getMininum() );
		tempDao.setSetting("temperatures.hs_smps1_prim.max", l_limits.getMaximum() );
		tempDao.setSetting("temperatures.hs_smps1_prim.error", l_limits.getError() );

		i = 60;
		tempDao.setSetting("temperatures.hs_smps2_prim", String.valueOf(data[i]));
		l_limits = getLimitsProperties( i , data );
		tempDao.setSetting("temperatures.hs_smps2_prim.min", l_limits.getMininum() );
		tempDao.setSetting("temperatures.hs_smps2_prim.max", l_limits.getMaximum() );
		tempDao.setSetting("temperatures.hs_smps2_prim.error", l_limits.getError() );

		//
		// Read the messages into the table...

		i = 61;
		// lamp house not connected
		i = 62;
		// The flags at offsets 62 to 64 add a translated message only when the byte equals exactly
		// 1; any other value adds nothing.
		if (data[i] == 1) {
			l_messages_dao.addListItem(translator.translate("diagnostics.message.lh.not.connected"));
		}
		
		// switch tilt
		i = 63;
		if (data[i] == 1) {
			l_messages_dao.addListItem(translator.translate("diagnostics.message.switch.tilt"));
		}

		// engine mount
		i = 64;
		if (data[i] == 1) {
			l_messages_dao.addListItem(translator.translate("diagnostics.message.engine.mount"));
		}

		// water flow
		i = 65;
		// Water flow is reduced to "0" for a zero byte and "1" for any other value. It is stored
		// on the diagnostics object itself, not on a sub-object.
		if (data[i] == 0) {
			dao.setSetting("waterFlow", "0");
		} else {
			dao.setSetting("waterFlow", "1");
		}
		
		i = 66;
		i = 67;

		
		// General state of ERROR, read from bytes 68-71
		int[] statusData = new int[4];
		// Copies bytes 68 to 71 so the inherited getDataAsInt can combine them. The status counts
		// as OK only when the combined value is 0.
		System.arraycopy(data,  68, statusData , 0, 4);
		int general_status = getDataAsInt(statusData);
		getLogger().info("General status bytes:");
		// Each of the four bytes is logged in hex and decimal before the decision.
		for( int j =0; j < 4; j++ ) {
			getLogger().info(String.format("\tErrors[" + j + "] = 0x%2x (%d)", statusData[j], statusData[j]));
		}
		// The result is pushed to the projector object, so a diagnostics read also refreshes the
		// same general status that readStatus sets.
		if((0 == general_status)) {
			getLogger().info("General status = " + general_status + " = OK");
			dao.getProjector().setGeneralStatus("OK");
		}
		else {
			getLogger().info("General status = " + general_status + " = NOT OK (ERROR)");
			dao.getProjector().setGeneralStatus("ERROR");
		}

		// If the error message table is available, update it with the new results...
		if( l_messages_dao != null) {
			// RDRAM failure
			i=96;			
			// Each memory check tests the 0x84 mask on one fixed byte of the reply and adds one
			// translated message when any of those bits is set. The byte offsets differ per colour
			// and role.
			if((data[97] & 0x84) != 0)	{	l_messages_dao.addListItem( translator.translate( "diagnostics.messages.mf.red.rdram.master" )); }
			if((data[101] & 0x84) != 0)	{	l_messages_dao.addListItem( translator.translate( "diagnostics.messages.mf.red.rdram.slave" )); }
			if((data[113] & 0x84) != 0)	{	l_messages_dao.addListItem( translator.translate( "diagnostics.messages.mf.green.rdram.master" )); }
			if((data[117] & 0x84) != 0)	{	l_messages_dao.addListItem( translator.translate( "diagnostics.messages.mf.green.rdram.slave" )); }
			if((data[128] & 0x84) != 0)	{	l_messages_dao.addListItem( translator.translate( "diagnostics.messages.mf.blue.rdram.master" )); }
			if((data[133] & 0x84) != 0)	{	l_messages_dao.addListItem( translator.translate( "diagnostics.messages.mf.blue.rdram.slave" )); }			
			
			// Lamps
			// - at index 302,.. 
			i=302;
			// The lamp byte at offset 302 is treated as independent bit flags, so several runtime
			// messages can be added at once. Byte 303 adds one more message from its lowest bit.
			if((data[i] & 0x01) == 0x01)	{	l_messages_dao.addListItem( translator.translate( "diagnostics.messages.no_lm" )); }
			if((data[i] & 0x02) == 0x02)	{	l_messages_dao.addListItem( translator.translate( "diagnostics.messages.rt_almost_exceed" )); }
			if((data[i] & 0x04) == 0x04)	{	l_messages_dao.addListItem( translator.translate( "diagnostics.messages.rt_about_to_exceed" )); }
			if((data[i] & 0x08) == 0x08)	{	l_messages_dao.addListItem( translator.translate( "diagnostics.messages.rt_exceed" )); }
		    i=303;
			if((data[i] & 0x01) == 0x01) 	{	l_messages_dao.addListItem( translator.translate( "diagnostics.messages.no_lps" )); }
		}
		
	} // handleStatusData
	
	
	@Override
	public void readStatus(AbstractProjectorDataObject projector) throws ConnectionException, ApplyException {
		// The connector and address come from the projector object, just as readDiagnostics takes
		// them from the diagnostics object's projector.
		Abstract_Barco_LCDDLP_Connector connector = projector.getLCDDLPConnector();
		int projAddress = projector.getAddress();
		
		// Send command to projector
		Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(projAddress, Barco_XLM_Constants.CMD_PROJECTOR_READ_STATUS );
		Barco_LCDDLP_Command answer = connector.sendAndReadCmd(cmd, true);

		int[] data = null;
		
		// Read the status bytes from the incoming command and check general state
		if( answer != null) {
			data = answer.getCommand();
			if( data != null) {
				if( data.length > 4 ) {
					// The general status changes only when a reply arrives whose first entry
					// echoes the command's first byte; otherwise the earlier status stays.
					if (data[0] == Barco_XLM_Constants.CMD_PROJECTOR_READ_STATUS[0])								
					{
						// general status is in bytes 6-9
						if( (data[6] == 0) && (data[7] == 0) && (data[8] == 0) && (data[9] == 0) ) {
							// All four bytes at indices 6 to 9 must be zero for OK; a single
							// non-zero byte gives ERROR.
							projector.setGeneralStatus("OK");

						} else {
							projector.setGeneralStatus("ERROR");
						}					
					}
				}
			}
		}
		
	}

	@Override
	protected void applyLensSettings(ProjectorLensDataObject dao, String level) throws ConnectionException, ApplyException {
		AbstractProjectorDataObject projector = dao.getProjector();
		Abstract_Barco_LCDDLP_Connector connector = projector.getLCDDLPConnector();
		// The level names the setting directly, so a "focus.step" level writes the data object's
		// "focus.step" value to the projector setting of the same name.
		connector.writeSettingValue(projector.getAddress(), level, dao.getSettingAsInt(level));

	}
	
	@Override
	protected InputIdentifierMap createInputIdentifierMap() {
		return new XLMInputIdentifierMap();
	}

	/**
	 * Requires a communication object on the projector. A serial link is refused with
	 * ApplyException, while an Ethernet link fetches the log over FTP into the diagnostics
	 * object's local log file.
	 */
	@Override
	public void readHistory(AbstractDiagnosticsDataObject diagnosticsDAO) throws ConnectionException, ApplyException {

		CommunicationDataObject commDAO = diagnosticsDAO.getProjector().getCommunicationDAO();
		if(commDAO == null) {
			throw new ConnectionException("No communication dao found.");
		}
		if(commDAO.isSerialComm()) {
			getLogger().debug("No history information available over serial connection!");
			throw new ApplyException("Cannot retrieve history information when projector is connected via serial link.");
		} else {
			FTPClient ftpClient = new FTPClient();
			try {
				// The FTP host is the Ethernet address held by the communication object.
				ftpClient.connect(commDAO.getEthernetAddress());
				// only log in when a login is configured
				if (ftpLogin != null && ftpLogin.length() > 0) {
					ftpClient.login(ftpLogin, ftpPwd);
				}
				// make sure transfer is in ASCII
				if (!ftpClient.setFileType(FTP.ASCII_FILE_TYPE)) {
					// ASCII mode lets the server adapt the line endings of the text log. A refused
					// type change throws, ending the attempt before any download.
					throw new Exception("Set ASCII file type failed: " + ftpClient.getReplyString());
				}
				// Runs only after connection, optional login and type change succeeded. Any
				// exception along the way is caught below, so callers see no error for a failed
				// download.
				downLoadFile(ftpClient, diagnosticsDAO.getLocalLogFilename());
			}
			catch (Exception excp) {
				// failures while reading the history are ignored
			}
			finally {
				// The disconnect runs on both success and failure so the control connection is not
				// left open; errors while closing are dropped.
				if (ftpClient.isConnected()) {
					try {
						ftpClient.disconnect();
					} catch (Exception excp) {
						// ignored
					}
				}
			}
		}
	}

	/**
	 * The body is empty, so lens reads leave the data object unchanged.
	 */
	@Override
	public void readLensSettings(ProjectorLensDataObject dao, String level)
			throws ConnectionException, ApplyException {

	}

	/**
	 * The order is: readStatus first for the general status, then the standby state through the
	 * projector read-writer, then the optional lamp power and active files, depending on the
	 * display options.
	 */
	@Override
	protected void refreshDecoratorData(AbstractProjectorDataObject projector)
			throws ConnectionException, ApplyException {

		// The display options decide which optional reads below run; with both options off, only
		// the status and standby reads happen.
		DisplayOptionDataObject options = projector.getDisplayOptions();
		readStatus(projector);

		getProjectorReadWriter().readSettings(projector, "standby");

		if(options.getDisplayLampPower()) {
			// before reading the lamp power, call read projector settings as well
			readProjectorSettings(projector, "shutter");
			readLampConfigurationSettings(projector.getLampConfigurationDAO(), "lamp.power.on");
		}
		if(options.getDisplayActiveFiles()) {
			// For each input, the slot data is read before the active file, each time with a fresh
			// identifier map.
			for (ProjectorInputDataObject input : projector.getAllInputs()) {
				getInputReadWriter().readInputSlotData(input, new XLMInputIdentifierMap());
				getInputReadWriter().readActiveFile(input);
			}
		}
	}
	
	/**
	 * Downloads the projector log file from the FTP server
	 * into the given local file.
	 * 
	 * @param client
	 * @param destinationFile
	 */
	protected void downLoadFile(FTPClient client, String destinationFile) {

		try {
			getLogger().debug( "Reading log file from device." );
			// The local file is opened before the remote one, so a failure to open the destination
			// ends the method before any transfer starts. An IOException is printed and not passed
			// to the caller.
			FileOutputStream os = new FileOutputStream(destinationFile);
			// Reads a fixed path on the server, regardless of the destination file name.
			InputStream is = client.retrieveFileStream(new String("/tmp/log.txt"));
			byte[] buffer = new byte[FTP_STORE_BUFFER_SIZE];
			int cnt = 0;
			// read returns -1 at end of stream, which ends the loop; a zero count writes nothing
			// and the loop reads again.
			while( cnt != -1 ) {
				cnt = is.read(buffer);
				if( cnt > 0) {
					os.write(buffer, 0, cnt);
				}
			}
			is.close();
			os.close();
			// Required after retrieveFileStream so the FTP client reads the server's
			// transfer-complete reply before the connection is used again or closed.
			client.completePendingCommand();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * On the first call the read-writer is built and stored in the inherited field; later calls
	 * return the same instance. The other three getters below follow the same pattern.
	 */
	@Override
	protected ProjectorReadWriter getProjectorReadWriter() {
		if (projectorReadWriter == null) {
			projectorReadWriter = new XLMReadWriter();
		}
		return projectorReadWriter;
	}
	
	@Override
	protected LampReadWriter getLampReadWriter() {
		if (lampReadWriter == null) {
			lampReadWriter = new XLMLampReadWriter();
		}
		return lampReadWriter;
	}
	
	@Override
	protected InputReadWriter getInputReadWriter() {
		// the XLM reads the module in a slot with its input data read
		if (inputReadWriter == null) {
			// Uses the core InputReadWriter, configured with the plugin's input data command
			// instead of a subclass.
			inputReadWriter = new InputReadWriter(Barco_XLM_Constants.CMD_XLM_READ_INPUT_DATA);
		}
		return inputReadWriter;
	}

	@Override
	protected AlignmentReadWriter getAlignmentReadWriter() {
		if (alignmentReadWriter == null) {
			alignmentReadWriter = new XLMAlignmentReadWriter();
		}
		return alignmentReadWriter;
	}


	/**
	 * Holds one reading's limits as strings plus its error flag. getLimitsProperties creates it
	 * with empty limits and no error, then fills it in.
	 */
	private class LimitsProperties {
		private String m_minimum;
		private String m_maximum;
		private boolean m_error;
	
		public LimitsProperties(String min, String max, boolean error) {
			m_minimum = min;      
			m_maximum = max; 
			m_error = error;
		}

		public String getMininum() {
			return m_minimum;
		}
	
		public String getMaximum() {
			return m_maximum;
		}
	
		/**
		 * Returns the flag as "1" or "0", the format every ".error" setting receives.
		 */
		String getError() {
			return m_error?new String("1"):new String("0");
		}

		/**
		 * Parses the stored minimum as an integer, divides it by the given factor and formats the
		 * result to two decimals: "5250" with 1000 gives "5.25". The string must hold an integer,
		 * as it does once getLimitsProperties has set limits; getMaximumDivided works the same way
		 * on the maximum.
		 */
		public String getMininumDivided(int devider) {
			double value = Integer.valueOf(m_minimum).intValue();
			double returnValue = value / (double)(devider*1.0);
			return String.format("%2.2f", returnValue);
		}
	
		public String getMaximumDivided(int devider) {
			double value = Integer.valueOf(m_maximum).intValue();
			double returnValue = value / (double)(devider*1.0);
			return String.format("%2.2f", returnValue);
		}
	
		public void setMinimum(String min) {
			m_minimum = min;
		}

		public void setMaximum(String max) {
			m_maximum = max;
		}
		
		public void setError(boolean error) {
			m_error = error;
		}
	}
	
}
