/*
 * Translates named setting "levels", commands and layout window changes into connector reads and
 * writes against one projector. Decoded replies are stored in the projector's data objects, and
 * stored values are encoded back into device data. readSettings and writeSettings pick a single
 * branch per call by matching the level string, handle the series-specific levels themselves and
 * hand every other level to the parent read-writer. Layout methods address each window by
 * prefixing its command with the item ID, and processLayout and processLayoutItem decide which of
 * them run and in what order. Most device methods log a failed exchange and rethrow it; the
 * exceptions to that are noted where they occur.
 */
package com.ralletor.plugin.common.hdx.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.common.hdx.HDXSeriesConstants;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesProjectorDataObject;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesProjectorDataObject.HDXSeriesImageOrientation;
import com.ralletor.plugin.common.hdx.dao.HDXSeriesTestPatternItem;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.data.dao.layout.WindowEntity;
import com.ralletor.ptoolset.core.readwriter.CommandReadWriter;
import com.ralletor.ptoolset.core.readwriter.LayoutReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.ptoolset.core.readwriter.ReadWriterUtils;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfo;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Methods that cast their argument to AbstractHDXSeriesProjectorDataObject require that subtype;
 * passing any other projector data object raises ClassCastException at the cast.
 */
public class HDXSeriesProjectorReadWriter extends ProjectorReadWriter {
	/**
	 * Command name that processCommandDataObject routes to processChangeType instead of the
	 * generic command read-writer.
	 */
	public static final String COMMAND_F717 = "F717";

	/**
	 * Matches the level exactly against the series-specific names and falls back to the parent
	 * check only when none matches, so the result is true if either side recognizes it.
	 * readSettings and writeSettings match more loosely through substring or helper checks, so a
	 * level can be handled there without being reported here.
	 */
	@Override
	public boolean isLevelSupported(String level) {
		boolean isSupported = level.equals("3d.status") || level.equals("3d.input.type")
				|| level.equals("3d.dark.time") || level.equals("3d.output.reference.delay")
				|| level.equals("3d.swap.eyes") || level.equals("3d.invert.sync.out")
				|| level.equals("3d.sync.loop") || level.equals("3d.auto.detection")
				|| level.equals("lcd.backlight.intensity") || level.equals("lcd.timeout")
				|| level.equals("contrast.enhancement.intensity") || level.equals("image.contrast.enhancement")
				|| level.equals("article.nbr") || level.equals("article.nbr.prod.date")
				|| level.equals("splash.image.usage") || level.equals("splash.image.duration") || level.equals("hush.kit");
		if (!isSupported) {
			isSupported = super.isLevelSupported(level);
		}
		return isSupported;
	}

	/**
	 * Returns true when the device's embedded software version is equal to or above the expected
	 * one; a failed read propagates as ConnectionException.
	 */
	public boolean usesEmbeddedSoftwareOrHigher(AbstractProjectorDataObject projector,
			String expectedEmbeddedSoftwareVersion)
			throws ConnectionException {
		boolean usesExpectedEmbeddedVersionOrHigher = false;
		// Forces a fresh read of the version before comparing; if the device is not connected,
		// readSettings returns without reading and the comparison uses whatever version the data
		// object already held.
		readSettings(projector, "embedded.software.version");
		final String retrievedEmbeddedSoftware = projector.getSetting("embedded.software.version");
		// The version object serves only as a comparator: the expected version is set as the
		// current one and the retrieved version as the new one, so "newer or same" means the
		// device runs at least the expected version.
		final FileVersionInfo check = new FileVersionInfo(null, null);
		check.setCurrentVersion(expectedEmbeddedSoftwareVersion);
		check.setNewVersion(retrievedEmbeddedSoftware);
		if (check.hasNewerVersion() || check.hasSameVersion()) {
			usesExpectedEmbeddedVersionOrHigher = true;
		}

		return usesExpectedEmbeddedVersionOrHigher;
	}

	/**
	 * Each call runs exactly one branch, the first whose test matches, so the order of the checks
	 * decides which setting a level reads; a level containing several names reads only the first
	 * one tested. Returns without any exchange when the device connection is not OK, leaving the
	 * data object unchanged. Names not claimed by any branch reach the parent implementation.
	 */
	@Override
	public void readSettings(AbstractProjectorDataObject projectorDAO, String level) throws ConnectionException {
		if (!projectorDAO.isDeviceConnectionOK()) {
			getLogger().debug("No connection, not reading '" + level + "'");
			return;
		}
		// Uses a substring test, so any level that contains this name, a compound level included,
		// takes this branch and stores the raw version string under the same setting name.
		if (level.contains("embedded.software.version")) {
			try {
				final Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);

				final String embeddedSoftwareNbr =
						connector.readString(projectorDAO.getAddress(),
								Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_SW_VERSION);

				projectorDAO.setSetting("embedded.software.version", embeddedSoftwareNbr);
			} catch (final ConnectionException e) {
				logSettingReadError("embedded.software.version", e);
				throw e;
			}
		} else if (isReadLevelForSetting(level, "shutter")) {
			// While in standby the shutter is not read at all and the previous value stays;
			// otherwise the parent reads it.
			if (projectorDAO.isDeviceInStandby()) {
				return;
			} else {
				super.readSettings(projectorDAO, level);
			}
		} else if (isReadLevelForSetting(level, "3d.status")) {
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);


			// Only the first reply entry is used. On a failed read the status is set to 255 before
			// rethrowing, so the data object no longer holds the previous value.
			try {
				final int[] data = connector.readData(projectorDAO.getAddress(),
						HDXSeriesConstants.CMD_READ_3D_STATUS);

				((AbstractHDXSeriesProjectorDataObject) projectorDAO).set3DStatus(data[0]);

			} catch (final ConnectionException e) {
				((AbstractHDXSeriesProjectorDataObject) projectorDAO).set3DStatus(255);
				throw e;
			}
		} else if (isReadLevelForSetting(level, "3d.input.type")) {
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);

			try {
				final int[] data = connector.readData(projectorDAO.getAddress(),
						HDXSeriesConstants.CMD_READ_3D_INPUT_TYPE);

				((AbstractHDXSeriesProjectorDataObject) projectorDAO).set3DInputType(data[0]);

			} catch (final ConnectionException e) {
				logSettingReadError("3d.input.type", e);
				throw e;
			}
		} else if (isReadLevelForSetting(level, "3d.dark.time")) {
			try {
				final Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);

				final int[] retrievedData = connector.readData(projectorDAO.getAddress(),
						HDXSeriesConstants.CMD_READ_3D_DARK_TIME);

				// The reply carries two 16-bit values in four entries. Each pair is placed in the
				// last two slots of a zeroed four-entry buffer, so the four-byte conversion from
				// offset 0 reads it with the top two bytes zero. The first pair becomes the set
				// dark time and the second the actual dark time; the write branch sends the set
				// value as high byte then low byte, matching this layout.
				final int[] data01 = new int[4];
				data01[2] = retrievedData[0];
				data01[3] = retrievedData[1];

				final int[] data02 = new int[4];
				data02[2] = retrievedData[2];
				data02[3] = retrievedData[3];

				final int value1 = (int) ReadWriterUtils.bytesToUnsignedInt(data01, 0);
				final int value2 = (int) ReadWriterUtils.bytesToUnsignedInt(data02, 0);

				((AbstractHDXSeriesProjectorDataObject) projectorDAO).set3DDarkTime(value1);
				((AbstractHDXSeriesProjectorDataObject) projectorDAO).set3DDarkTimeActual(value2);

			} catch (final ConnectionException e) {
				logSettingReadError("3d.dark.time", e);
				throw e;
			}
		} else if (isReadLevelForSetting(level, "3d.output.reference.delay")) {
			try {
				final Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);

				final int[] retrievedData = connector.readData(projectorDAO.getAddress(),
						HDXSeriesConstants.CMD_READ_3D_OUTPUT_REFERENCE_DELAY);

				// The value defaults to 0 when the reply is null, and that 0 is still stored in
				// the data object.
				int value1 = 0;
				if (retrievedData != null) {
					final int[] data01 = new int[4];
					data01[2] = retrievedData[0];
					data01[3] = retrievedData[1];

					value1 = (int) ReadWriterUtils.bytesToUnsignedInt(data01, 0);
					// Turns the unsigned 16-bit value into a signed one: 65535 becomes -1 and
					// 32768 becomes -32768, while 32767 stays as it is. The write branch masks the
					// value back to 16 bits, so -1 goes out as 0xFF, 0xFF and reads back as -1.
					if (value1 > 32767) {
						value1 = value1 - 65536;
					}
				}

				((AbstractHDXSeriesProjectorDataObject) projectorDAO).set3DOutputReferenceDelay(value1);

			} catch (final ConnectionException e) {
				logSettingReadError("3d.output.reference.delay", e);
				throw e;
			}
		} else if (isReadLevelForSetting(level, "3d.swap.eyes")) {
			// This and the following flag branches each read one boolean with readBoolean and
			// store it directly, logging and rethrowing a failed read.
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);

			try {
				final boolean data = connector.readBoolean(projectorDAO.getAddress(),
						HDXSeriesConstants.CMD_READ_3D_SWAP_EYES);

				((AbstractHDXSeriesProjectorDataObject) projectorDAO).setSwapEyes(data);

			} catch (final ConnectionException e) {
				logSettingReadError("3d.swap.eyes", e);
				throw e;
			}
		} else if (isReadLevelForSetting(level, "3d.invert.sync.out")) {
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);

			try {
				final boolean data = connector.readBoolean(projectorDAO.getAddress(),
						HDXSeriesConstants.CMD_READ_3D_INVERT_3D_SYNC_OUT);

				((AbstractHDXSeriesProjectorDataObject) projectorDAO).setInvert3DSyncOut(data);

			} catch (final ConnectionException e) {
				logSettingReadError("3d.invert.sync.out", e);
				throw e;
			}
		} else if (isReadLevelForSetting(level, "3d.sync.loop")) {
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);

			try {
				final boolean data = connector.readBoolean(projectorDAO.getAddress(),
						HDXSeriesConstants.CMD_READ_3D_SYNC_LOOP);

				((AbstractHDXSeriesProjectorDataObject) projectorDAO).setSyncLoop(data);

			} catch (final ConnectionException e) {
				logSettingReadError("3d.sync.loop", e);
				throw e;
			}
		} else if (isReadLevelForSetting(level, "3d.auto.detection")) {
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);

			try {
				final boolean data = connector.readBoolean(projectorDAO.getAddress(),
						HDXSeriesConstants.CMD_READ_3D_AUTO_DETECTION);

				((AbstractHDXSeriesProjectorDataObject) projectorDAO).setAutoDetection(data);

			} catch (final ConnectionException e) {
				logSettingReadError("3d.sync.loop", e);
				throw e;
			}
		} else if (isReadLevelForSetting(level, "image.orientation")) {
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);
			try {
				// NORMALFRONT is kept for any byte not matched below, so an unknown reply never
				// leaves the orientation unset.
				HDXSeriesImageOrientation orientationSetting = HDXSeriesImageOrientation.NORMALFRONT;

				final int orientationByte = connector.readUnsignedInt(projectorDAO.getAddress(), "image.orientation");

				// Maps raw bytes to orientations: 128 upside-down front, 64 normal front, 192
				// upside-down rear, 0 normal rear, 1 or 65 auto front, 2 auto rear. The write
				// branch sends 1 for auto front, so a device reporting 65 is written back as 1.
				if (orientationByte == 128) {
					orientationSetting = HDXSeriesImageOrientation.UPSIDEDOWNFRONT;
				} else if (orientationByte == 64) {
					orientationSetting = HDXSeriesImageOrientation.NORMALFRONT;
				} else if (orientationByte == 192) {
					orientationSetting = HDXSeriesImageOrientation.UPSIDEDOWNREAR;
				} else if (orientationByte == 0) {
					orientationSetting = HDXSeriesImageOrientation.NORMALREAR;
				} else if (orientationByte == 1 || orientationByte == 65) {
					orientationSetting = HDXSeriesImageOrientation.AUTO_FRONT;
				} else if (orientationByte == 2) {
					orientationSetting = HDXSeriesImageOrientation.AUTO_REAR;
				}

				((AbstractHDXSeriesProjectorDataObject) projectorDAO).setHDXSeriesImageOrientation(orientationSetting);

			} catch (final ConnectionException e) {
				logSettingReadError("image.orientation", e);
				throw e;
			}
		} else if (level.contains("image.contrast.enhancement")) {
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);
			try {
				int[] data = connector.readData(projectorDAO.getAddress(),
						HDXSeriesConstants.CMD_READ_CONTRAST_ENHANCEMENT_EXTENDED);
				// Only a reply of exactly 16 entries is used; otherwise the stored enhancement
				// stays unchanged. The current value starts at offset 0 and the maximum at offset
				// 8, and their ratio is scaled to 0..5 and truncated: current 153 with maximum 255
				// gives 153/255*5 = 3.0, so 3, while current 100 gives 1.96, so 1.
				if (data != null && data.length == 16) {
					double interval = 0;
					final int currentValue = (int) ReadWriterUtils.bytesToUnsignedInt(data, 0);
					final int maxValue = (int) ReadWriterUtils.bytesToUnsignedInt(data, 8);

					// A current value of 0 skips the division and stores 0.
					if (currentValue > 0) {
						interval = (double) currentValue / (double) maxValue * (double) 5;
					}

					projectorDAO.setContrastEnhancement((int) interval);
				}
			} catch (final ConnectionException e) {
				logSettingReadError("contrast enhancement", e);
				throw e;
			}

			try {
				int[] data = connector.readData(projectorDAO.getAddress(),
						HDXSeriesConstants.CMD_READ_CONTRAST_ENHANCEMENT_INTENSITY);
				if (data != null) {
					((AbstractHDXSeriesProjectorDataObject) projectorDAO).setContrastEnhancementIntensity(data[0]);
				}
			} catch (final ConnectionException e) {
				logSettingReadError("intensity", e);
				throw e;
			}
		} else if (level.contains("lcd.backlight.intensity")) {
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);
			try {
				int[] data = connector.readData(projectorDAO.getAddress(),
						HDXSeriesConstants.CMD_READ_LCD_BACKLIGHT_INTENSITY);
				((AbstractHDXSeriesProjectorDataObject) projectorDAO).setLCDBacklightIntensity(data[0]);
			} catch (final ConnectionException e) {
				logSettingReadError("lcd backlight intensity", e);
				throw e;
			}
		} else if (level.contains("no.signal.color")) {
			try {
				final Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);
				final int[] data = connector.readData(projectorDAO.getAddress(),
						Barco_LCDDLP_Constants.CMD_READ_NO_SIGNAL_COLOR);
				// The reply must be exactly four entries, a usage flag followed by red, green and
				// blue; any other length is raised as a ConnectionException and logged like a
				// transport failure.
				if (data.length != 4) {
					throw new ConnectionException("No or invalid return data");
				}
				// A first entry of 0 turns the no-signal image off, and any other value turns it
				// on.
				if (data[0] == 0) {
					((AbstractHDXSeriesProjectorDataObject) projectorDAO).setNoSignalImageUsage(false);
				} else {
					((AbstractHDXSeriesProjectorDataObject) projectorDAO).setNoSignalImageUsage(true);
				}
				// Each channel is capped at 255 because java.awt.Color rejects components above
				// that range with an IllegalArgumentException.
				final Color color = new Color(Math.min(data[1], 255), Math.min(data[2], 255),
						Math.min(data[3], 255));
				projectorDAO.setNoSignalColor(color);

			} catch (final ConnectionException e) {
				logSettingReadError("no signal, color", e);
				throw e;
			}
		} else if (level.contains("lcd.timeout")) {
			try {
				final Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);
				final int[] data = connector.readData(projectorDAO.getAddress(),
						HDXSeriesConstants.CMD_READ_LCD_TIMEOUT_SETTINGS);
				// Exactly one entry is required; the standalone readLCDTimeoutSettings reads the
				// same command but accepts any non-null reply.
				if (data.length != 1) {
					throw new ConnectionException("No or invalid return data.");
				}
				((AbstractHDXSeriesProjectorDataObject) projectorDAO).setLCDTimeout(data[0]);
			} catch (final ConnectionException e) {
				logSettingReadError("lcd.timeout", e);
				throw e;
			}
		} else if (level.contains("input.locking")) {
			try {
				final Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);
				int[] retrievedData =
						connector.readData(projectorDAO.getAddress(), Barco_LCDDLP_Constants.CMD_READ_LOCK_TO_INPUT);

				projectorDAO.setInputLocking(retrievedData[0]);

				int[] parameters = new int[1];
				parameters[0] = -3;

				retrievedData = connector.readData(projectorDAO.getAddress(), Barco_LCDDLP_Constants.CMD_READ_LOCK_TO_INPUT,
						parameters);
				final int targetRefreshRate = (int) ReadWriterUtils.bytesToUnsignedInt(retrievedData, 0);

				projectorDAO.setSetting("vertical.refresh.rate", targetRefreshRate);
			} catch (final ConnectionException e) {
				logSettingReadError("lcd.timeout", e);
				throw e;
			}
		} else if (isReadLevelForSetting(level, "article.nbr")) {
			try {
				final Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);
				final String data = connector.readString(projectorDAO.getAddress(),
						HDXSeriesConstants.CMD_READ_ARTICLE_NBR);
				projectorDAO.setSetting("article.nbr", data);
			} catch (final ConnectionException e) {
				logSettingReadError("article.nbr", e);
				throw e;
			}
		} else if (isReadLevelForSetting(level, "article.nbr.prod.date")) {
			try {
				final Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);
				final String data = connector.readString(projectorDAO.getAddress(),
						HDXSeriesConstants.CMD_READ_ARTICLE_NBR_PROD_DATE);
				projectorDAO.setSetting("article.nbr.prod.date", data);
			} catch (final ConnectionException e) {
				logSettingReadError("article.nbr.prod.date", e);
				throw e;
			}
		} else if (isReadLevelForSetting(level, "splash.image.usage")
				|| isReadLevelForSetting(level, "splash.image.duration")) {
			// Either splash level reads both usage and duration from one command. A two-entry
			// reply gives the flag (only 1 means enabled) and the duration; any other length
			// stores false and 0. A connection failure is not rethrown here: it stores false and
			// -1, so a duration of -1 arises only from a failed read.
			try {
				final Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);
				int[] data = connector.readData(projectorDAO.getAddress(),
						HDXSeriesConstants.CMD_READ_SPLASH_IMAGE_ENABLE);
				if (data.length == 2) {
					boolean isEnabled = (data[0] == 1);
					int duration = data[1];

					((AbstractHDXSeriesProjectorDataObject) projectorDAO).setSplashImageUsage(isEnabled);
					((AbstractHDXSeriesProjectorDataObject) projectorDAO).setSplashImageDuration(duration);
				} else {
					((AbstractHDXSeriesProjectorDataObject) projectorDAO).setSplashImageUsage(false);
					((AbstractHDXSeriesProjectorDataObject) projectorDAO).setSplashImageDuration(0);
				}
			} catch (final ConnectionException e) {
				((AbstractHDXSeriesProjectorDataObject) projectorDAO).setSplashImageUsage(false);
				((AbstractHDXSeriesProjectorDataObject) projectorDAO).setSplashImageDuration(-1);
			}
		} else if (level.contains("hush.kit")) {
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);
			try {
				final boolean data = connector.readBoolean(projectorDAO.getAddress(),
						HDXSeriesConstants.CMD_READ_HUSH_KIT);
				((AbstractHDXSeriesProjectorDataObject) projectorDAO).setHushKit(data);

			} catch (final ConnectionException e) {
				logSettingReadError("hush.kit", e);
				throw e;
			}
		} else {
			super.readSettings(projectorDAO, level);
		}

	}

	/**
	 * The connector and address are fetched before the level is examined, so a failure to get the
	 * connector aborts even levels meant for the parent. As in readSettings, only the first
	 * matching branch runs, and most branches use substring tests, so a compound level writes just
	 * the first name in this order. Values come from the data object, which must already hold what
	 * is to be sent.
	 */
	@Override
	public void writeSettings(AbstractProjectorDataObject projectorDAO, String level) throws ConnectionException,
	ApplyException {
		final Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);
		final int projAddress = projectorDAO.getAddress();
		if (level.contains("3d.status")) {
			try {
				final int[] dataToSend = new int[1];

				dataToSend[0] = ((AbstractHDXSeriesProjectorDataObject) projectorDAO).get3DStatus();

				connector.writeData(projAddress, HDXSeriesConstants.CMD_WRITE_3D_STATUS, dataToSend);

			} catch (final ConnectionException e) {
				logSettingWriteError("3d.status", e);
				throw e;
			}
		} else if (level.contains("3d.input.type")) {
			try {
				final int[] dataToSend = new int[1];

				dataToSend[0] = ((AbstractHDXSeriesProjectorDataObject) projectorDAO).get3DInputType();

				connector.writeData(projAddress, HDXSeriesConstants.CMD_WRITE_3D_INPUT_TYPE, dataToSend);

			} catch (final ConnectionException e) {
				logSettingWriteError("3d.input.type", e);
				throw e;
			}
		} else if (level.contains("3d.dark.time")) {
			final int value = ((AbstractHDXSeriesProjectorDataObject) projectorDAO).get3DDarkTime();
			final int[] data = new int[2];
			// Sends the low 16 bits as high byte then low byte and drops anything above: 300 goes
			// out as 1, 44, and 65836 also goes out as 1, 44.
			data[0] = (value & 0xff00) >> 8;
			data[1] = value & 0xff;

			try {
				connector.writeData(projAddress, HDXSeriesConstants.CMD_WRITE_3D_DARK_TIME, data);

			} catch (final ConnectionException e) {
				logSettingWriteError("3d.dark.time", e);
				throw e;
			}
		} else if (level.contains("3d.output.reference.delay")) {
			final int value = ((AbstractHDXSeriesProjectorDataObject) projectorDAO).get3DOutputReferenceDelay();
			final int[] data = new int[2];
			// The same two-byte split turns a negative delay into its 16-bit two's complement,
			// e.g. -2 becomes 0xFF, 0xFE, which the read branch converts back to -2.
			data[0] = (value & 0xff00) >> 8;
			data[1] = value & 0xff;

			try {
				connector.writeData(projAddress, HDXSeriesConstants.CMD_WRITE_3D_OUTPUT_REFERENCE_DELAY, data);

			} catch (final ConnectionException e) {
				logSettingWriteError("3d.output.reference.delay", e);
				throw e;
			}
		} else if (level.contains("3d.swap.eyes")) {
			try {

				connector.writeBoolean(projAddress, HDXSeriesConstants.CMD_WRITE_3D_SWAP_EYES,
						((AbstractHDXSeriesProjectorDataObject) projectorDAO).isSwapEyes());

			} catch (final ConnectionException e) {
				logSettingWriteError("3d.swap.eyes", e);
				throw e;
			}
		} else if (level.contains("3d.invert.sync.out")) {
			try {

				connector.writeBoolean(projAddress, HDXSeriesConstants.CMD_WRITE_3D_INVERT_3D_SYNC_OUT,
						((AbstractHDXSeriesProjectorDataObject) projectorDAO).isInvert3DSyncOut());

			} catch (final ConnectionException e) {
				logSettingWriteError("3d.invert.sync.out", e);
				throw e;
			}
		} else if (level.contains("3d.sync.loop")) {
			try {

				connector.writeBoolean(projAddress, HDXSeriesConstants.CMD_WRITE_3D_SYNC_LOOP,
						((AbstractHDXSeriesProjectorDataObject) projectorDAO).isSyncLoop());

			} catch (final ConnectionException e) {
				logSettingWriteError("3d.sync.loop", e);
				throw e;
			}
		} else if (level.contains("3d.auto.detection")) {
			try {

				connector.writeBoolean(projAddress, HDXSeriesConstants.CMD_WRITE_3D_AUTO_DETECTION,
						((AbstractHDXSeriesProjectorDataObject) projectorDAO).isAutoDetected());

			} catch (final ConnectionException e) {
				logSettingWriteError("3d.auto.detection", e);
				throw e;
			}
		} else if (isApplyLevelForSetting(level, "image.orientation")) {
			try {
				HDXSeriesImageOrientation orientationSetting = ((AbstractHDXSeriesProjectorDataObject) projectorDAO)
						.getHDXSeriesImageOrientation();

				// 64 (normal front) is sent when the stored orientation is null or none of the
				// listed values.
				int orientationData = 64;
				if (orientationSetting == HDXSeriesImageOrientation.NORMALFRONT) {
					orientationData = 64;
				} else if (orientationSetting == HDXSeriesImageOrientation.NORMALREAR) {
					orientationData = 0;
				} else if (orientationSetting == HDXSeriesImageOrientation.UPSIDEDOWNFRONT) {
					orientationData = 128;
				} else if (orientationSetting == HDXSeriesImageOrientation.UPSIDEDOWNREAR) {
					orientationData = 192;
				} else if (orientationSetting == HDXSeriesImageOrientation.AUTO_FRONT) {
					orientationData = 1;
				} else if (orientationSetting == HDXSeriesImageOrientation.AUTO_REAR) {
					orientationData = 2;
				}

				connector.writeSettingValue(projAddress, "image.orientation", orientationData);

			} catch (final ConnectionException e) {
				logSettingWriteError("image.orientation", e);
				throw e;
			}
		} else if (level.contains("image.contrast.enhancement")) {
			try {
				final int value = projectorDAO.getContrastEnhancement();
				// Levels 1..5 become 51 times the level in both of the last two entries, e.g. 3
				// gives 153, 153. The first two entries stay 0, and any other level, 0 included,
				// sends four zeros.
				final int[] data = new int[4];
				if (value == 1) {
					data[2] = 51;
					data[3] = 51;
				} else if (value == 2) {
					data[2] = 102;
					data[3] = 102;
				} else if (value == 3) {
					data[2] = 153;
					data[3] = 153;
				} else if (value == 4) {
					data[2] = 204;
					data[3] = 204;
				} else if (value == 5) {
					data[2] = 255;
					data[3] = 255;
				}
				connector.writeData(projAddress,
						HDXSeriesConstants.CMD_WRITE_CONTRAST_ENHANCEMENT_EXTENDED,
						data);
			} catch (final ConnectionException e) {
				logSettingWriteError("contrast enhancement", e);
				throw e;
			}
		} else if (level.contains("contrast.enhancement.intensity")) {
			try {
				int[] data = new int[1];
				data[0] = ((AbstractHDXSeriesProjectorDataObject) projectorDAO).getContrastEnhancementIntensity();
				connector.writeData(projAddress, HDXSeriesConstants.CMD_WRITE_CONTRAST_ENHANCEMENT_INTENSITY, data);
			} catch (final ConnectionException e) {
				logSettingWriteError("contrast enhancement intensity", e);
				throw e;
			}
		} else if (level.contains("lcd.backlight.intensity")) {
			try {
				int[] data = new int[1];
				data[0] = ((AbstractHDXSeriesProjectorDataObject) projectorDAO).getLCDBacklightIntensity();
				connector.writeData(projAddress, HDXSeriesConstants.CMD_WRITE_LCD_BACKLIGHT_INTENSITY, data);
			} catch (final ConnectionException e) {
				logSettingWriteError("contrast enhancement intensity", e);
				throw e;
			}
		} else if (level.contains("lcd.timeout")) {
			try {
				int[] data = new int[1];
				data[0] = ((AbstractHDXSeriesProjectorDataObject) projectorDAO).getLCDTimeout();
				connector.writeData(projAddress, HDXSeriesConstants.CMD_WRITE_LCD_TIMEOUT_SETTINGS, data);
			} catch (final ConnectionException e) {
				logSettingWriteError("contrast enhancement intensity", e);
				throw e;
			}
		} else if (level.contains("input.locking")) {
			try {
				int[] data = new int[1];
				data[0] = projectorDAO.getInputLocking();
				// A locking value of 253 expands the data to five entries: the locking value
				// followed by the "vertical.refresh.rate" setting as four bytes from index 1. That
				// is the same setting readSettings fills from the parameterised read. Any other
				// locking value is sent as a single entry.
				if (projectorDAO.getInputLocking() == 253) {
					data = new int[5];
					data[0] = projectorDAO.getInputLocking();

					final int refreshRate = projectorDAO.getSettingAsInt("vertical.refresh.rate");
					ReadWriterUtils.unsignedIntToBytes(refreshRate, data, 1);
				}

				connector.writeData(projAddress, Barco_LCDDLP_Constants.CMD_WRITE_LOCK_TO_INPUT, data);
			} catch (final ConnectionException e) {
				logSettingWriteError("input locking", e);
				throw e;
			}
		} else if (level.contains("splash.image.usage")) {
			try {
				// The first entry is 1 when the splash image is used and 0 otherwise, followed by
				// the duration unchanged: the same two-entry layout the read branch expects.
				int[] data = new int[2];
				if (((AbstractHDXSeriesProjectorDataObject) projectorDAO).isSplashImageUsed()) {
					data[0] = 1;
				} else {
					data[0] = 0;
				}
				data[1] = ((AbstractHDXSeriesProjectorDataObject) projectorDAO).getSplashImageDuration();
				connector.writeData(projAddress, HDXSeriesConstants.CMD_WRITE_SPLASH_IMAGE_ENABLE, data);
			} catch (final ConnectionException e) {
				logSettingWriteError("input locking", e);
				throw e;
			}
		} else if (level.contains("clear.log")) {
			try {
				// The clear-log command carries no data.
				connector.writeData(projAddress, HDXSeriesConstants.CMD_WRITE_CLEAR_LOG);
			} catch (final ConnectionException e) {
				logSettingWriteError("Clear log", e);
				throw e;
			}
		} else if (level.contains("hush.kit")) {
			try {
				connector.writeBoolean(projAddress, HDXSeriesConstants.CMD_WRITE_HUSH_KIT,
						((AbstractHDXSeriesProjectorDataObject) projectorDAO).isHushKitEnabled());
			} catch (final ConnectionException e) {
				logSettingWriteError("Hush Kit", e);
				throw e;
			}
		} else {
			super.writeSettings(projectorDAO, level);
		}
	}

	/**
	 * Selects an input for a window using a four-entry command built inline from two fixed
	 * entries, the window number and the input selector entry. The slot number is incremented
	 * before sending, so slot 0 goes out as 1 and slot 3 as 4; writeInputSlotNumber sends the slot
	 * number without this increment.
	 */
	public void writeSlotNumberSelection(AbstractProjectorDataObject projectorDAO, int window, int slotNumber)
	throws ConnectionException {
		try {
			final int[] cmd = new int[4];
			cmd[0] = -113;
			cmd[1] = -120;
			cmd[2] = window; // window number
			cmd[3] = 0x31; // input selector
			final int[] data = new int[1];
			slotNumber++;
			data[0] = slotNumber;

			final Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);
			connector.writeData(projectorDAO.getAddress(), cmd, data);

		} catch (final ConnectionException e) {
			getLogger().error("Could not select slot nbr.", e);
			throw e;
		}
	}

	/**
	 * Sends the wake-up command without data and, unlike the calibration methods, without checking
	 * the connection state first.
	 */
	public void wakeUpProjector(AbstractProjectorDataObject projector) throws ConnectionException {
		try {
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
			connector.writeData(projector.getAddress(), HDXSeriesConstants.CMD_WRITE_WAKE_UP_PROJECTOR);
		} catch (final ConnectionException e) {
			getLogger().error("Could not wake up the projector.", e);
			throw e;
		}
	}

	/**
	 * Routes a command by name: file loads and the change-type command go to the private handlers,
	 * and a factory restore goes to processResetToFactorySettings only when its reset setting is 0
	 * or more. Everything else, including a restore with a negative setting, is processed by a new
	 * generic command read-writer. Its result is the only value returned; the other branches
	 * return null. A null command raises IllegalArgumentException.
	 */
	public Object processCommandDataObject(final CommandDataObject commandDAO) throws ApplyException {
		if (commandDAO == null) {
			throw new IllegalArgumentException("The command should not be null.");
		}

		Object returnValue = null;

		if (commandDAO.getCommand().equals("file.load")) {
			processFileLoad(commandDAO);
		} else if (commandDAO.getCommand().equals(COMMAND_F717)) {
			processChangeType(commandDAO);
		} else if (commandDAO.getCommand().equals("restore.to.factory")
				&& commandDAO.getSettingAsInt("reset.to.factory.setting.properties") > -1) {

			processResetToFactorySettings(commandDAO);

		} else {
			final CommandReadWriter rw = new CommandReadWriter();
			returnValue = rw.process(commandDAO);
		}

		return returnValue;
	}

	/**
	 * Requires exactly one argument and raises IllegalArgumentException otherwise. The argument
	 * becomes its characters followed by a 0 entry, e.g. "AB" becomes 65, 66, 0, which is appended
	 * to the change-type command prefix and sent through the secured write. A connection failure
	 * during the send is logged and not rethrown, while failing to get the connector arrives as
	 * ApplyException from getConnectorViaCommand.
	 */
	private void processChangeType(final CommandDataObject command) throws ApplyException {
		final List<String> arguments = command.getCommandArguments();
		if (arguments != null && arguments.size() == 1) {

			Abstract_Barco_LCDDLP_Connector connector = null;
			try {
				connector = getConnectorViaCommand(command);

				// Counts one extra entry per argument for its terminating 0.
				int length = 0;
				for (String string : command.getCommandArguments()) {
					length += string.length();
					length += 1;
				}
				final int[] argsData = new int[length];

				int i = 0, j = 0;
				for (String string : command.getCommandArguments()) {
					for (j = 0; j < string.length(); j++) {
						argsData[i++] = string.charAt(j);
					}
					argsData[i++] = 0;
				}

				final int[] command01 = new int[HDXSeriesConstants.CMD_CHANGE_ERP_INFO_ALL_BOARDS_ART_NBR.length
				                                + argsData.length];
				System.arraycopy(HDXSeriesConstants.CMD_CHANGE_ERP_INFO_ALL_BOARDS_ART_NBR, 0, command01, 0,
						HDXSeriesConstants.CMD_CHANGE_ERP_INFO_ALL_BOARDS_ART_NBR.length);

				System.arraycopy(argsData, 0, command01,
						HDXSeriesConstants.CMD_CHANGE_ERP_INFO_ALL_BOARDS_ART_NBR.length, argsData.length);

				connector.writeDataSecured(command.getProjector().getAddress(), command01);

			} catch (ConnectionException e) {
				logErrorMsg("Failed change type.", e);
			}
		} else {
			throw new IllegalArgumentException("The command object does not have the correct arguments.");
		}
	}

	/**
	 * Sends the reset setting as one data entry with a result-prefixed restore command and passes
	 * a timeout of 240000 to the read. The reply must have more than two entries, and its third
	 * entry is the result, with 0 meaning failure. A short reply and a 0 result both raise
	 * ApplyException, and connection failures are wrapped into one as well.
	 */
	private void processResetToFactorySettings(final CommandDataObject commandDAO) throws ApplyException {
		int resetSetting = commandDAO.getSettingAsInt("reset.to.factory.setting.properties");

		if (resetSetting < 0) {
			throw new IllegalStateException(
			"The reset setting value should not be less than 0. Use the 'normal' reset instead.");
		}


		try {
			final int timeout = 240000;
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(commandDAO.getProjector());

			final int[] data = new int[1];
			data[0] = resetSetting;

			final int[] returnData = connector.readData(commandDAO.getProjector().getAddress(),
					ReadWriterUtils.prependReturnResultPrefix(Barco_LCDDLP_Constants.CMD_WRITE_RESTORE_TO_FACTORY), data, 0, timeout);
			if (returnData == null || returnData.length <= 2) {
				throw new ApplyException("No or invalid return data.");
			} else {
				int result = returnData[2];
				if (result == 0) {
					throw new ApplyException("Restore failed");
				}
			}
		} catch (ConnectionException e) {
			logErrorMsg("Failed to restore to factory settings.", e);
			throw new ApplyException("Failed to restore to factory settings.", e);
		}
	}

	/**
	 * Logs a connection failure and wraps it into an ApplyException naming the command, so callers
	 * see only ApplyException.
	 */
	private Abstract_Barco_LCDDLP_Connector getConnectorViaCommand(final CommandDataObject command)
	throws ApplyException {
		Abstract_Barco_LCDDLP_Connector connector = null;
		try {
			connector = getConnector(command.getProjector());
			return connector;
		} catch (ConnectionException e) {
			logConnectionError(e);
			throw new ApplyException("Connection problems for processing command '" + command.getCommand() + "'.", e);
		}
	}

	/**
	 * Without an input, the file load goes to the whole projector. With an input, the first layout
	 * item whose slot number equals the input's slot gets the load, prefixed with that window's
	 * ID; when no item matches, nothing is sent and no error is raised. Connection failures during
	 * the send are logged only.
	 */
	private void processFileLoad(final CommandDataObject command) throws ApplyException {
		final String fileToLoad = command.getCommandArgument();
		if (command.getInput() == null) {
			try {
				final Abstract_Barco_LCDDLP_Connector connector = getConnectorViaCommand(command);
				connector.writeCString(command.getProjector().getAddress(), Barco_LCDDLP_Constants.CMD_FILE_LOAD,
						fileToLoad);
			} catch (ConnectionException e) {
				logErrorMsg("Failed to load file '" + fileToLoad + "'", e);
			}
		} else {

			int windowNumber = 0;
			boolean windowfound = false;
			for (LayoutItem window : command.getProjector().getLayoutDataObject().getItems()) {
				if (window.getSlotNumber() == command.getInput().getSlotNumber()) {
					windowNumber = window.getID();
					windowfound = true;
					break;
				}
			}
			if (windowfound) {
				try {
					final Abstract_Barco_LCDDLP_Connector connector = getConnectorViaCommand(command);
					connector.writeCString(command.getProjector().getAddress(), ReadWriterUtils
							.prependLayoutWindowPrefix(windowNumber, Barco_LCDDLP_Constants.CMD_FILE_LOAD),
							fileToLoad);
				} catch (ConnectionException e) {
					logErrorMsg("Failed to load file '" + fileToLoad + "'", e);
				}
			}
		}
	}

	/**
	 * Refresh levels use substring tests, so one level can request several reads, run in the fixed
	 * order slot number, native resolution, input window, border. Write levels must match exactly
	 * and run one action. Any exception, checked or not, is rethrown as ApplyException carrying
	 * its message, and the method always returns null.
	 */
	public Object processLayoutItem(final LayoutItem item, final String level) throws ApplyException {
		if (level.contains("dao.refresh")) { // calling layout refresh via LayoutItem
			// only to execute additional HDX specific commands
			try {
				if (level.contains("slot.number")) {
					readInputSlotNumber(item);
				}
				if (level.contains("use.native.resolution")) {
					readLayoutItemNativeResolution(item);
				}
				if (level.contains("read.inputwindow")) {
					readInputWindow(item);
				}
				if (level.contains("outputwindow.border.visible")) {
					readOutputWindowBorder(item);
				}
			} catch (Exception e) {
				throw new ApplyException(e.getMessage(), e);
			}
		} else {
			try {
				if (level.equals("slot.number")) {
					writeInputSlotNumber(item);
				} else if (level.equals("selected")) {
					handleWindowSelection(item);
				} else if (level.equals("win")) {
					// While the item uses native resolution, the whole "win" write is skipped.
					// Otherwise geometry, visibility and aspect ratio are written in that order,
					// and the input window is read back afterwards.
					if (item.isUsingNativeResolution()) {
						getLogger().debug("Is using native resolution, NOT writing changes to HDX");
					} else {
						writeWindowData(item);
						writeLayoutItemStatus(item);
						writeAspectRatio(item);
						readInputWindow(item);
					}
				} else if (level.equals("status")) {
					writeLayoutItemStatus(item);
				} else if (level.equals("use.native.resolution")) {
					writeLayoutItemNativeResolution(item);
				} else if (level.equals("outputwindow.border.visible")) {
					writeOutputWindowBorder(item);
				}
			} catch (Exception e) {
				throw new ApplyException(e.getMessage(), e);
			}
		}

		return null;
	}

	/**
	 * A full refresh reads, for each item, geometry and visibility, slot relation, aspect ratio
	 * and, where supported, the input window, then the layout file and finally the selected
	 * window. The first exception ends the refresh and returns null without logging here, so items
	 * before the failure keep their new values and later ones keep the old. Other levels go to the
	 * layout read-writer only when they contain "filename". The return value is always null.
	 */
	public Object processLayout(final LayoutDataObject layoutDAO, final String level) throws ApplyException {

		final LayoutReadWriter layoutRW = new LayoutReadWriter();
		if (level.equals("dao.refresh")) {
			try {
				for (LayoutItem item : layoutDAO.getItems()) {
					readWindowData(item);
					readWindowSlotRelation(item);
					readWindowAspectRatio(item);

					if (layoutDAO.getProjector().supportsInputWindow()) {
						readInputWindow(item);
					}
				}

				layoutRW.readLayoutFile(layoutDAO);
				readWindowSelected(layoutDAO);

			} catch (Exception e) {
				return null;
			}

		} else {
			if (level.contains("filename")) {
				layoutRW.processLayoutDataObject(layoutDAO, level);
			}
		}

		return null;
	}

	/**
	 * Only a first reply entry of 0 or 1 changes the selection: 0 selects item 0 and deselects
	 * item 1, and 1 does the reverse. The layout must contain items 0 and 1 for this to work.
	 * Failures are logged and rethrown.
	 */
	public void readWindowSelected(LayoutDataObject layoutDAO) throws Exception {
		try {
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(layoutDAO.getProjector());
			int[] returnData = connector.readData(layoutDAO.getProjector().getAddress(),
					Barco_LCDDLP_Constants.CMD_READ_WINDOW_SELECTED);

			// assume all is given properly if the data is all fine
			if (returnData != null && returnData.length > 0) {
				if (returnData[0] == 0 || returnData[0] == 1) {
					layoutDAO.getItem(0).setSelected(returnData[0] == 0);
					layoutDAO.getItem(1).setSelected(returnData[0] == 1);
				}
			}
		} catch (Exception e) {
			logErrorMsg("Failed to read selected window", e);
			throw e;
		}
	}

	/**
	 * Sends just the window prefix with the item's ID, with no command body and null data.
	 */
	public void handleWindowSelection(final LayoutItem item) throws Exception {
		try {
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(item.getLayoutDAO().getProjector());
			final int[] cmd =
					ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), null);
			connector.writeData(item.getLayoutDAO().getProjector().getAddress(), cmd, null);
		} catch (ConnectionException e) {
			logErrorMsg("Failed to select window", e);
			throw e;
		}
	}

	/**
	 * Uses the second reply entry as the slot and accepts it only below 5; otherwise the slot
	 * stays as it was. Connection errors are logged and not rethrown. readWindowSlotRelation reads
	 * the same command but takes the first entry and throws on bad data.
	 */
	public void readInputSlotNumber(LayoutItem item) throws Exception {
		try {
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(item.getLayoutDAO().getProjector());
			int[] returnData = connector.readData(item.getLayoutDAO().getProjector().getAddress(),
					ReadWriterUtils.prependLayoutWindowPrefix(item.getID(),
							Barco_LCDDLP_Constants.CMD_INPUT_READ_SELECT_SLOT),
							Barco_LCDDLP_Constants.CMD_INPUT_READ_SELECT_SLOT.length);
			if (returnData != null && returnData.length > 1)
			{
				if (returnData[1] < 5) // valid slot number
					item.setSlotNumber(returnData[1]);
			}
		} catch (ConnectionException e) {
			logSettingReadError("slot number", e);
		}
	}

	/**
	 * Builds the command by hand from the window prefix, the item ID, the select-input command and
	 * the slot number. With a two-entry prefix and a three-entry command, the array has 7 entries:
	 * prefix at 0-1, ID at 2, command at 3-5 and the slot at 6. After sending, the selected window
	 * is read again through readWindowSelected.
	 */
	public void writeInputSlotNumber(LayoutItem item) throws Exception {
		try {
			final int length = Barco_LCDDLP_Constants.CMD_LAYOUT_WINDOW_PREFIX.length + 1
					+ Barco_LCDDLP_Constants.CMD_INPUT_WRITE_SELECT_INPUT.length + 1;
			final int[] cmd = new int[length];
			int i, j;
			for (i = 0; i < Barco_LCDDLP_Constants.CMD_LAYOUT_WINDOW_PREFIX.length; i++) {
				cmd[i] = Barco_LCDDLP_Constants.CMD_LAYOUT_WINDOW_PREFIX[i];
			}
			cmd[i++] = item.getID();
			for (j = 0; j < Barco_LCDDLP_Constants.CMD_INPUT_WRITE_SELECT_INPUT.length; j++) {
				cmd[i + j] = Barco_LCDDLP_Constants.CMD_INPUT_WRITE_SELECT_INPUT[j];
			}
			// After the inner loop, j equals the command length, so i moves to the last entry,
			// which is reserved for the slot.
			i += j;
			cmd[i] = item.getSlotNumber(); // slot number

			final Abstract_Barco_LCDDLP_Connector connector = getConnector(item.getLayoutDAO().getProjector());
			connector.writeData(item.getLayoutDAO().getProjector().getAddress(), cmd);
			readWindowSelected(item.getLayoutDAO());
		} catch (ConnectionException e) {
			logErrorMsg("Failed to set input slot number", e);
			throw e;
		}
	}

	/**
	 * The reply must have exactly two entries; the second being non-zero means native resolution,
	 * and anything else is thrown as invalid after logging.
	 */
	public void readLayoutItemNativeResolution(LayoutItem item) throws Exception {
		try {
			final Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
			int[] readData = connector.readData(item.getLayoutDAO().getProjector().getAddress(),
					ReadWriterUtils.prependLayoutWindowPrefix(item.getID(),
							Barco_LCDDLP_Constants.CMD_LAYOUT_READ_WINDOW_NATIVE),
							Barco_LCDDLP_Constants.CMD_LAYOUT_READ_WINDOW_NATIVE.length);

			if (readData == null || readData.length != 2) {
				throw new Exception("invalid return data");
			}

			// value > 0 means "Use Native Resolution"
			// value = 0 means "Use Fixed External Resolution"
			item.setUseNativeResolution(readData[1] != 0);
		} catch (Exception e) {
			logErrorMsg("Failed to read window native resolution", e);
			throw e;
		}
	}

	/**
	 * Sends two entries, 0 and then 1 for native resolution or 0 for a fixed resolution, matching
	 * the layout the read method checks.
	 */
	public void writeLayoutItemNativeResolution(LayoutItem item) throws Exception {
		final int[] data = new int[2];
		data[0] = 0;
		data[1] = item.isUsingNativeResolution() ? 1 : 0;
		try {
			final Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
			connector.writeData(item.getLayoutDAO().getProjector().getAddress(),
					ReadWriterUtils.prependLayoutWindowPrefix(item.getID(),
							Barco_LCDDLP_Constants.CMD_LAYOUT_WRITE_WINDOW_NATIVE), data);
		} catch (ConnectionException e) {
			logErrorMsg("Failed to write window native resolution", e);
			throw e;
		}
	}

	/**
	 * Reads output window geometry and visibility into the item's window, and a null window skips
	 * the store. Every exception is logged and swallowed, so processLayout carries on with its
	 * next read for the item.
	 */
	public void readWindowData(LayoutItem item) {
		int[] returnData;
		try {
			final AbstractProjectorDataObject projector = item.getLayoutDAO().getProjector();
			final Abstract_Barco_LCDDLP_Connector connector = this.getConnector(projector);
			returnData = connector.readData(projector.getAddress(),
					ReadWriterUtils.prependLayoutWindowPrefix(item.getID(),
							Barco_LCDDLP_Constants.CMD_LAYOUT_READ_OUTPUTWINDOW),
							Barco_LCDDLP_Constants.CMD_LAYOUT_READ_OUTPUTWINDOW.length);

			short avX = 0;
			short avY = 0;
			short avW = 0;
			short avH = 0;
			int avZ = 0;

			// Eight entries form four 16-bit values, high entry first, truncated to short: 1 and
			// 44 give 300, while 255 and 255 give 65535, which becomes -1 as a short. Shorter
			// replies leave the geometry unchanged.
			if (returnData != null && returnData.length > 7) {
				avX = (short) ((returnData[0] << 8) + (short) returnData[1]);
				avY = (short) ((returnData[2] << 8) + (short) returnData[3]);
				avW = (short) ((returnData[4] << 8) + (short) returnData[5]);
				avH = (short) ((returnData[6] << 8) + (short) returnData[7]);

				WindowEntity window = item.getWindow();
				if (window != null) {
					window.setX(avX);
					window.setY(avY);
					window.setWidth(avW);
					window.setHeight(avH);
				}
			}

			// Visibility defaults to true when the enabled reply is null or shorter than two
			// entries; otherwise the second entry decides.
			boolean enabled = true;

			returnData = null;

			returnData = connector.readData(projector.getAddress(),
					ReadWriterUtils.prependLayoutWindowPrefix(item.getID(),
							Barco_LCDDLP_Constants.CMD_LAYOUT_READ_WINDOW_ENABLED),
							Barco_LCDDLP_Constants.CMD_LAYOUT_READ_WINDOW_ENABLED.length);

			if (returnData != null && returnData.length > 1) {
				if (returnData[1] != 0) {
					enabled = true;
				} else {
					enabled = false;
				}
			}

			// Window 0 always gets z-order 0, and every other ID gets 1.
			if (item.getID() == 0) {
				avZ = 0;
			} else {
				avZ = 1;
			}

			WindowEntity window = item.getWindow();
			if (window != null) {
				window.setVisibility(enabled);
				window.setZOrder(avZ);
			}
		} catch (Exception e) {
			logErrorMsg("Failed to retrieve window data", e);
		}
	}

	/**
	 * Encodes x, y, width and height as high byte then low byte, keeping only the low 16 bits of
	 * each, e.g. width 300 becomes 1, 44. The item's window must be non-null, since it is read
	 * before the try block.
	 */
	public void writeWindowData(LayoutItem item) throws Exception {
		final int[] data = new int[8];
		data[0] = (item.getWindow().getX() & 0xff00) >> 8;
		data[1] = item.getWindow().getX() & 0xff;
		data[2] = (item.getWindow().getY() & 0xff00) >> 8;
		data[3] = item.getWindow().getY() & 0xff;
		data[4] = (item.getWindow().getWidth() & 0xff00) >> 8;
		data[5] = item.getWindow().getWidth() & 0xff;
		data[6] = (item.getWindow().getHeight() & 0xff00) >> 8;
		data[7] = item.getWindow().getHeight() & 0xff;
		try {
			final Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
			connector.writeData(item.getLayoutDAO().getProjector().getAddress(),
					ReadWriterUtils
					.prependLayoutWindowPrefix(item.getID(),
							Barco_LCDDLP_Constants.CMD_LAYOUT_WRITE_OUTPUTWINDOW),
							data);
		} catch (Exception e) {
			logErrorMsg("Failed to write HDX window coordinates & size", e);
			throw e;
		}
	}

	/**
	 * Uses the same eight-entry encoding as the item-based overload, but sends the command without
	 * a window prefix, so no window ID is addressed.
	 */
	public void writeWindowData(AbstractProjectorDataObject projectorDataObject, int x, int y, int width, int height) throws Exception {
		final int[] data = new int[8];
		data[0] = (x & 0xff00) >> 8;
		data[1] = x & 0xff;
		data[2] = (y & 0xff00) >> 8;
		data[3] = y & 0xff;
		data[4] = (width & 0xff00) >> 8;
		data[5] = width & 0xff;
		data[6] = (height & 0xff00) >> 8;
		data[7] = height & 0xff;
		try {
			final Abstract_Barco_LCDDLP_Connector connector = this.getConnector(projectorDataObject);
			connector.writeData(projectorDataObject.getAddress(), Barco_LCDDLP_Constants.CMD_LAYOUT_WRITE_OUTPUTWINDOW,
					data);
		} catch (Exception e) {
			logErrorMsg("Failed to write HDX window coordinates & size", e);
			throw e;
		}
	}

	/**
	 * Does nothing when the projector reports no input window support. The reply is decoded like
	 * the output window in readWindowData and stored in the input window fields; failures are
	 * logged and rethrown, unlike in readWindowData.
	 */
	public void readInputWindow(LayoutItem item) throws Exception {
		AbstractProjectorDataObject projector = item.getLayoutDAO().getProjector();
		if (!projector.supportsInputWindow()) {
			return;
		}
		try {
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);

			final int[] returnData = connector.readData(projector.getAddress(),
					ReadWriterUtils.prependLayoutWindowPrefix(item.getID(),
							Barco_LCDDLP_Constants.CMD_LAYOUT_READ_INPUTWINDOW),
							Barco_LCDDLP_Constants.CMD_LAYOUT_READ_INPUTWINDOW.length);

			if (returnData != null && returnData.length > 7) {
				final short rwX = (short) ((returnData[0] << 8) + (short) returnData[1]);
				final short rwY = (short) ((returnData[2] << 8) + (short) returnData[3]);
				final short rwW = (short) ((returnData[4] << 8) + (short) returnData[5]);
				final short rwH = (short) ((returnData[6] << 8) + (short) returnData[7]);

				final WindowEntity window = item.getWindow();
				if (window != null) {
					window.setInputWinX(rwX);
					window.setInputWinY(rwY);
					window.setInputWinWidth(rwW);
					window.setInputWinHeight(rwH);
				}
			}
		} catch (Exception e) {
			logErrorMsg("Failed to retrieve window data", e);
			throw e;
		}
	}

	/**
	 * Sends 0 followed by 1 for a visible window or 0 for a hidden one.
	 */
	public void writeLayoutItemStatus(LayoutItem item) throws Exception {
		final int[] data = new int[2];
		data[0] = 0;
		data[1] = item.getWindow().isVisible() ? 1 : 0;
		try {
			final Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
			connector.writeData(item.getLayoutDAO().getProjector().getAddress(),
					ReadWriterUtils.prependLayoutWindowPrefix(item.getID(),
							Barco_LCDDLP_Constants.CMD_LAYOUT_WRITE_WINDOW_ENABLED), data);
		} catch (ConnectionException e) {
			logErrorMsg("Failed to write HDX window's visibility", e);
			throw e;
		}
	}

	/**
	 * Requires exactly two entries; a non-zero second entry means the border is shown.
	 */
	public void readOutputWindowBorder(LayoutItem item) throws Exception {
		try {
			final Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
			final int[] readData = connector.readData(item.getLayoutDAO().getProjector().getAddress(),
					ReadWriterUtils.prependLayoutWindowPrefix(item.getID(),
							Barco_LCDDLP_Constants.CMD_LAYOUT_READ_OUTPUTWINDOW_BORDER),
							Barco_LCDDLP_Constants.CMD_LAYOUT_READ_OUTPUTWINDOW_BORDER.length);

			if (readData == null || readData.length != 2) {
				throw new Exception("invalid return data");
			}

			// value > 0 means the output window border is visible
			item.setOutputWindowBorderVisible(readData[1] != 0);
		} catch (Exception e) {
			logErrorMsg("Failed to read window output border", e);
			throw e;
		}
	}

	/**
	 * Visibility is chosen by sending one of two distinct commands, with no data entry.
	 */
	public void writeOutputWindowBorder(LayoutItem item) throws Exception {
		int[] cmd = null;
		if (item.isOutputWindowBorderVisible()) {
			cmd = Barco_LCDDLP_Constants.CMD_LAYOUT_WRITE_OUTPUTWINDOW_BORDER_ON;
		} else {
			cmd = Barco_LCDDLP_Constants.CMD_LAYOUT_WRITE_OUTPUTWINDOW_BORDER_OFF;
		}
		try {
			final Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
			connector.writeData(item.getLayoutDAO().getProjector().getAddress(),
					ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), cmd));
		} catch (Exception e) {
			logErrorMsg("Failed to write output window border status", e);
			throw e;
		}
	}

	/**
	 * Takes the first reply entry as the slot and accepts it only below 5. A null, empty or
	 * out-of-range reply throws, which in processLayout ends the whole refresh.
	 */
	private void readWindowSlotRelation(LayoutItem item) throws Exception {
		try {
			final Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
			int[] returnData = connector.readData(
					item.getLayoutDAO().getProjector().getAddress(),
					ReadWriterUtils.prependLayoutWindowPrefix(item.getID(),
							Barco_LCDDLP_Constants.CMD_INPUT_READ_SELECT_SLOT),
							Barco_LCDDLP_Constants.CMD_INPUT_READ_SELECT_SLOT.length);
			if (returnData != null && returnData.length > 0 && returnData[0] < 5) {
				item.setSlotNumber(returnData[0]);
			} else {
				throw new Exception("invalid return data");
			}
		} catch (Exception e) {
			logErrorMsg("Failed to read window-input relation", e);
			throw e;
		}

	}

	/**
	 * Loads the available aspect ratios from the named profile only while the window's list is not
	 * valid, and applies them only when the window has aspect ratio enabled. Profile errors are
	 * logged and not rethrown. The current values are read from the device on every call.
	 */
	public void readWindowAspectRatio(LayoutItem layout) throws Exception {
		layout.getLayoutDAO().getProjector();

		WindowEntity window = layout.getWindow();
		if (!window.isAspectRatiosValid()) {
			ProjectorDirectoryProfileDataObject profile = layout.getLayoutDAO()
					.getProjectorDirectoryProfileDataObject();
			profile.setForAspectRatios("$HDXASPECTRATIOS");

			try {
				ApplyFactory.getInstance().retrieve(profile);

				// only use these if the aspect ratio is enabled
				if (window.isAspectRatioEnabled()) {
					window.setAvailableAspectRatios(profile.getProfileList());
				}
			} catch (Exception e) {
				getLogger().error("Failed to load aspect ratio profile: " + e.getMessage(), e);
			}
		}
		readAspectRatioValues(layout);
	}

	/**
	 * Reads the aspect ratio ID as a C string and applies it; an ID the window rejects is logged,
	 * and a null reply falls back to "4:3". The x and y values are read only when the ID is not in
	 * the window's list or is the custom one. They are stored only when neither read returns -1.
	 */
	public void readAspectRatioValues(LayoutItem layout) throws Exception
	{
		AbstractProjectorDataObject projector = layout.getLayoutDAO().getProjector();
		WindowEntity window = layout.getWindow();
		try {
			final Abstract_Barco_LCDDLP_Connector connector = this.getConnector(projector);
			final int[] cmd =
					ReadWriterUtils.prependLayoutWindowPrefix(layout.getID(),
							Barco_LCDDLP_Constants.CMD_ASPECTRATIO_READ);
			final String aspect =
					connector.readCString(projector.getAddress(), cmd,
							Barco_LCDDLP_Constants.CMD_ASPECTRATIO_READ.length);
			if (aspect != null) {
				if (!window.setAspectRatioTo(aspect)) {
					getLogger().error("Invalid aspect ratio value '" + aspect + "'");
				}
			} else {
				window.setAspectRatioTo("4:3"); // "reasonable" default value
			}
			// read x/y values only if the aspect ratio is not in the list
			// (id = "Custom")
			if (!window.isAvailableAspectRatio(aspect) || window.isAspectRatioCustom()) {
				// use integer values in order to get a correct comparison
				final int arX =
						connector.readUnsignedInt(projector.getAddress(), ReadWriterUtils.prependLayoutWindowPrefix(
								layout.getID(),
								null), "input.aspectratio.x", null);

				final int arY =
						connector.readUnsignedInt(projector.getAddress(), ReadWriterUtils.prependLayoutWindowPrefix(
								layout.getID(),
								null), "input.aspectratio.y", null);
				if (arX != -1 & arY != -1) {
					window.setAspectRatioValue(arX, arY);
				}
			}
		} catch (ConnectionException e) {
			logErrorMsg("Failed to read aspect ratio x/y values", e);
			throw e;
		}
	}

	/**
	 * Writes nothing when the window's aspect ratio is none. A custom ratio is sent as the ID
	 * "Custom" followed by its x and y settings; any other ratio sends its ID, or nothing if the
	 * ID is null. The values are then read back and logged, and an ApplyException from that
	 * read-back is only logged.
	 */
	private void writeAspectRatio(LayoutItem layout) throws Exception
	{
		WindowEntity window = layout.getWindow();

		if (window.isAspectRatioNone()) {
			return;
		}

		AbstractProjectorDataObject projector = layout.getLayoutDAO().getProjector();
		final Abstract_Barco_LCDDLP_Connector connector = this.getConnector(projector);

		if (window.isAspectRatioCustom()) {
			try {
				connector.writeCString(projector.getAddress(),
						ReadWriterUtils.prependLayoutWindowPrefix(layout.getID(),
								Barco_LCDDLP_Constants.CMD_ASPECTRATIO_WRITE), "Custom");

				connector.writeSettingValue(projector.getAddress(),
						ReadWriterUtils.prependLayoutWindowPrefix(layout.getID(), null),
						"input.aspectratio.x", window.getAspectRatioX());

				connector.writeSettingValue(projector.getAddress(),
						ReadWriterUtils.prependLayoutWindowPrefix(layout.getID(), null),
						"input.aspectratio.y", window.getAspectRatioY());

			} catch (ConnectionException e) {
				logErrorMsg("Failed to write custom aspect ratio", e);
				throw e;
			}
		} else {
			String aspectRatioId = window.getAspectRatioID();
			if (aspectRatioId != null) {
				try {
					connector.writeCString(projector.getAddress(),
							ReadWriterUtils.prependLayoutWindowPrefix(layout.getID(),
									Barco_LCDDLP_Constants.CMD_ASPECTRATIO_WRITE), aspectRatioId);
				} catch (ConnectionException e) {
					logErrorMsg("Failed to write aspect ratio", e);
					throw e;
				}
			}
		}

		try {
			readAspectRatioValues(layout);
			getLogger().debug(
					"Current aspect ratio id is '" + window.getAspectRatioID() + "' x/y = "
							+ window.getAspectRatioX()
							+ ":" + window.getAspectRatioY() + " = " + window.getAspectRatioValue());
		} catch (ApplyException e) {
			logErrorMsg("Failed to read back aspect ratio", e);
		}
	}

	/**
	 * Acts only on an AbstractHDXSeriesProjectorDataObject whose connection is OK; any other
	 * object or state returns without effect. The connector timeout is lowered to 800 for the read
	 * and restored before a stored connection error is rethrown, so a failed read does not leave
	 * the shorter timeout in place. Only the article production date level is read; any other
	 * level is logged at debug level.
	 */
	public void readSettings(final AbstractDataObject dao, final String level) throws ConnectionException {
		if (dao instanceof AbstractHDXSeriesProjectorDataObject) {
			final AbstractHDXSeriesProjectorDataObject hdxDAO = (AbstractHDXSeriesProjectorDataObject) dao;

			if (hdxDAO.isDeviceConnectionOK()) {
				ConnectionException error = null;
				final Abstract_Barco_LCDDLP_Connector connector = getConnector(hdxDAO);
				final long oldTimeOut = connector.getTimeOut();
				final long readTimeOut = 800;
				connector.setTimeOut(readTimeOut);
				if (isReadLevelForSetting(level, "article.nbr.prod.date")) {
					try {
						final String data = connector.readString(hdxDAO.getAddress(),
								Barco_LCDDLP_Constants.CMD_READ_ARTICLE_NBR_PROD_DATE);
						hdxDAO.setSetting("article.nbr.prod.date", data);
					} catch (ConnectionException e) {
						logSettingReadError("article.nbr.prod.date", e);
						error = e;
					}
				} else {
					getLogger().debug("The setting '" + level + "' is not supported.");
				}

				connector.setTimeOut(oldTimeOut);
				if (error != null) {
					throw error;
				}
			}
		}
	}

	/**
	 * This overload never writes and always throws ExtensionInvokeException.
	 */
	public void writeSettings(final AbstractDataObject dao, final String level) throws ExtensionInvokeException,
	ApplyException {
		throw new ExtensionInvokeException("writeSettings is not supported");
	}

	/**
	 * Sends the zoom calibration command only when connected; otherwise it returns without any
	 * exchange. Failures are logged and rethrown.
	 */
	public void calibrateLensZoom(final AbstractProjectorDataObject dao) throws ConnectionException {
		getLogger().debug("calibrate Lens Zoom");
		final AbstractHDXSeriesProjectorDataObject hdxDAO = (AbstractHDXSeriesProjectorDataObject) dao;
		if (hdxDAO.isDeviceConnectionOK()) {
			try {
				final Abstract_Barco_LCDDLP_Connector connector = getConnector(hdxDAO);
				connector.writeData(hdxDAO.getAddress(), HDXSeriesConstants.CMD_WRITE_CALIBRATE_LENS_ZOOM);
			} catch (ConnectionException e) {
				logSettingReadError("calibrate Lens Zoom", e);
				throw e;
			}
		}
	}

	/**
	 * Sends the focus calibration command under the same connection check as calibrateLensZoom.
	 */
	public void calibrateLensFocus(final AbstractProjectorDataObject dao) throws ConnectionException {
		getLogger().debug("calibrate Lens Focus");
		final AbstractHDXSeriesProjectorDataObject hdxDAO = (AbstractHDXSeriesProjectorDataObject) dao;
		if (hdxDAO.isDeviceConnectionOK()) {
			try {
				final Abstract_Barco_LCDDLP_Connector connector = getConnector(hdxDAO);
				connector.writeData(hdxDAO.getAddress(), HDXSeriesConstants.CMD_WRITE_CALIBRATE_LENS_FOCUS);
			} catch (ConnectionException e) {
				logSettingReadError("calibrate Lens Focus", e);
				throw e;
			}
		}
	}

	/**
	 * Sends the save command without data under the same connection check.
	 */
	public void saveCustomSettings(final AbstractProjectorDataObject dao) throws ConnectionException {
		getLogger().debug("Save Custom Settings");
		final AbstractHDXSeriesProjectorDataObject hdxDAO = (AbstractHDXSeriesProjectorDataObject) dao;
		if (hdxDAO.isDeviceConnectionOK()) {
			try {
				final Abstract_Barco_LCDDLP_Connector connector = getConnector(hdxDAO);
				connector.writeData(hdxDAO.getAddress(), HDXSeriesConstants.CMD_WRITE_SAVE_CUSTOM_SETTINGS);
			} catch (ConnectionException e) {
				logSettingReadError("Save Custom Settings", e);
				throw e;
			}
		}
	}

	/**
	 * Returns true only when the first reply entry is 1; a null reply or a device that is not
	 * connected gives false.
	 */
	public boolean readLensSettingForLayouts(final AbstractProjectorDataObject dao) throws ConnectionException {
		getLogger().debug("read lens setting for layouts");
		boolean isSelected = false;
		final AbstractHDXSeriesProjectorDataObject hdxDAO = (AbstractHDXSeriesProjectorDataObject) dao;
		if (hdxDAO.isDeviceConnectionOK()) {
			try {
				final Abstract_Barco_LCDDLP_Connector connector = getConnector(hdxDAO);
				final int[] retrieved = connector.readData(hdxDAO.getAddress(),
						HDXSeriesConstants.CMD_READ_LENS_SETTING_FOR_LAYOUTS);

				if (retrieved != null) {
					getLogger().debug("retrieved: " + retrieved[0]);
					if (retrieved[0] == 1) {
						isSelected = true;
					}
				}
			} catch (ConnectionException e) {
				logSettingReadError("Reading lens setting for layouts.", e);
				throw e;
			}
		}
		return isSelected;
	}

	/**
	 * Sends 1 when selected and 0 otherwise, the same encoding readLensSettingForLayouts
	 * interprets.
	 */
	public void writeLensSettingLayouts(final AbstractProjectorDataObject dao, final boolean isSelected)
	throws ConnectionException {
		getLogger().debug("write LensSettingLayouts: " + isSelected);
		final AbstractHDXSeriesProjectorDataObject hdxDAO = (AbstractHDXSeriesProjectorDataObject) dao;
		if (hdxDAO.isDeviceConnectionOK()) {
			try {
				final int[] data = new int[1];
				if (isSelected) {
					data[0] = 1;
				} else {
					data[0] = 0;
				}

				final Abstract_Barco_LCDDLP_Connector connector = getConnector(hdxDAO);
				connector.writeData(hdxDAO.getAddress(), HDXSeriesConstants.CMD_WRITE_LENS_SETTING_FOR_LAYOUTS, data);
			} catch (ConnectionException e) {
				logSettingReadError("calibrate Lens Focus", e);
				throw e;
			}
		}
	}

	/**
	 * Returns the first reply entry, or 0 when the reply is null or the device is not connected,
	 * so a returned 0 can also mean one of those cases.
	 */
	public int readAPASettings(final AbstractProjectorDataObject dao) throws ConnectionException {
		getLogger().debug("read APA settings");
		int retrievedAPASetting = 0;
		final AbstractHDXSeriesProjectorDataObject hdxDAO = (AbstractHDXSeriesProjectorDataObject) dao;
		if (hdxDAO.isDeviceConnectionOK()) {
			try {
				final Abstract_Barco_LCDDLP_Connector connector = getConnector(hdxDAO);
				final int[] retrieved = connector.readData(hdxDAO.getAddress(),
						HDXSeriesConstants.CMD_READ_AUTO_PICTURE_ALIGNMENT_OPTIONS);

				if (retrieved != null) {
					retrievedAPASetting = retrieved[0];
					getLogger().debug("retrieved: " + retrievedAPASetting);
				}

			} catch (ConnectionException e) {
				logSettingReadError("Reading APA setting", e);
				throw e;
			}
		}
		return retrievedAPASetting;
	}

	/**
	 * Sends the setting as a single data entry when the device is connected.
	 */
	public void writeAPASetting(final AbstractProjectorDataObject dao, final int apaSetting) throws ConnectionException {
		getLogger().debug("write APA setting: " + apaSetting);
		final AbstractHDXSeriesProjectorDataObject hdxDAO = (AbstractHDXSeriesProjectorDataObject) dao;
		if (hdxDAO.isDeviceConnectionOK()) {
			if (apaSetting < 0 && apaSetting > 2) {
				throw new IllegalArgumentException("The setting '" + apaSetting + "' is not supported.");
			}

			try {
				final int[] data = new int[1];
				data[0] = apaSetting;

				final Abstract_Barco_LCDDLP_Connector connector = getConnector(hdxDAO);
				connector
				.writeData(hdxDAO.getAddress(), HDXSeriesConstants.CMD_WRITE_AUTO_PICTURE_ALIGNMENT_OPTIONS, data);
			} catch (ConnectionException e) {
				logSettingReadError("Writing APA setting", e);
				throw e;
			}
		}
	}

	/**
	 * Returns the first reply entry, or 0 for a null reply or a device that is not connected;
	 * unlike the lcd.timeout branch of readSettings, the reply length is not checked.
	 */
	public int readLCDTimeoutSettings(final AbstractProjectorDataObject dao) throws ConnectionException {
		getLogger().debug("read LCD Timeout settings");
		int retrievedLCDTimeoutSetting = 0;
		final AbstractHDXSeriesProjectorDataObject hdxDAO = (AbstractHDXSeriesProjectorDataObject) dao;
		if (hdxDAO.isDeviceConnectionOK()) {
			try {
				final Abstract_Barco_LCDDLP_Connector connector = getConnector(hdxDAO);
				final int[] retrieved = connector.readData(hdxDAO.getAddress(),
						HDXSeriesConstants.CMD_READ_LCD_TIMEOUT_SETTINGS);

				if (retrieved != null) {
					retrievedLCDTimeoutSetting = retrieved[0];
					getLogger().debug("retrieved: " + retrievedLCDTimeoutSetting);
				}

			} catch (ConnectionException e) {
				logSettingReadError("Reading LCD Timeout setting", e);
				throw e;
			}
		}
		return retrievedLCDTimeoutSetting;
	}

	/**
	 * Picks the read command from one of four level names and parses the reply; any other name
	 * raises IllegalArgumentException. When the device is not connected, an empty list is returned
	 * before the level is checked.
	 */
	public List<HDXSeriesTestPatternItem> readTestPatterns(final AbstractHDXSeriesProjectorDataObject hdxDAO,
			final String level)
	throws ConnectionException {
		getLogger().debug("read test patterns for '" + level + "'.");

		List<HDXSeriesTestPatternItem> items = new ArrayList<HDXSeriesTestPatternItem>();

		if (hdxDAO.isDeviceConnectionOK()) {
			int[] command = HDXSeriesConstants.CMD_READ_TEST_PATTERNS_OSD;

			if (level.equals("test.pattern.osd")) {
				command = HDXSeriesConstants.CMD_READ_TEST_PATTERNS_OSD;
			} else if (level.equals("test.pattern.input.firmware")) {
				command = HDXSeriesConstants.CMD_READ_TEST_PATTERNS_INPUT_FIRMWARE;
			} else if (level.equals("test.pattern.output.firmware")) {
				command = HDXSeriesConstants.CMD_READ_TEST_PATTERNS_OUTPUT_FIRMWARE;
			} else if (level.equals("test.pattern.formatter.firmware")) {
				command = HDXSeriesConstants.CMD_READ_TEST_PATTERNS_FORMATTER_FIRMWARE;
			} else {
				throw new IllegalArgumentException("The given level '" + level + "' is not supported.");
			}

			items = parseTestPatternData(hdxDAO, command);
		}

		return items;
	}

	/**
	 * Parses the reply to a command the caller supplies, with no connection check.
	 */
	public List<HDXSeriesTestPatternItem> readTestPatterns(final AbstractHDXSeriesProjectorDataObject hdxDAO,
			final int[] command)
	throws ConnectionException {
		return parseTestPatternData(hdxDAO, command);
	}

	/**
	 * The first reply entry is the type shared by all items, and records follow from index 1. Each
	 * pass lets searchData parse one record and return the index of its terminating 0, and the
	 * increment moves past that 0. Parsing stops once that index reaches the end of the reply. A
	 * null reply yields an empty list.
	 */
	public List<HDXSeriesTestPatternItem> parseTestPatternData(final AbstractHDXSeriesProjectorDataObject hdxDAO,
			final int[] command) throws ConnectionException {
		final List<HDXSeriesTestPatternItem> items = new ArrayList<HDXSeriesTestPatternItem>();
		try {
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(hdxDAO);
			final int[] retrieved = connector.readData(hdxDAO.getAddress(), command);
			if (retrieved != null) {
				getLogger().debug("retrieved data");
				final int type = retrieved[0];
				int startIndex = 1;
				do {
					final HDXSeriesTestPatternItem testPatternItem = new HDXSeriesTestPatternItem(type);
					startIndex = searchData(retrieved, startIndex, testPatternItem);
					items.add(testPatternItem);
					startIndex++;
				} while (startIndex < retrieved.length);
			}

		} catch (ConnectionException e) {
			logSettingReadError("test patterns", e);
			throw e;
		}
		return items;
	}

	/**
	 * Sends the clear command with no data and no connection check.
	 */
	public void clearTestPatternData(final AbstractHDXSeriesProjectorDataObject hdxDAO)
	throws ConnectionException {
		try {
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(hdxDAO);
			connector.writeData(hdxDAO.getAddress(), HDXSeriesConstants.CMD_WRITE_TEST_PATTERNS_CLEAR);
		} catch (ConnectionException e) {
			logSettingReadError("clear test patterns", e);
			throw e;
		}
	}

	/**
	 * Fills one item from the record at startIndex and returns the index of the 0 that ends its
	 * name. The first entry is the ID. Types 0 to 2 then have a two-entry flag, types 3 and 4 have
	 * three 16-bit values, and other types have no fields, in which case the name scan begins at
	 * the ID entry itself. Each name must end with a 0 entry.
	 */
	private int searchData(final int[] dataToParse, int startIndex,
			final HDXSeriesTestPatternItem testPatternItem) {
		final int retrievedID = dataToParse[startIndex];
		byte b01, b02;
		testPatternItem.setId(retrievedID);
		if (testPatternItem.getType() == 0 ||
				testPatternItem.getType() == 1 ||
				testPatternItem.getType() == 2) {

			// The pair 0,0 means not selected and 0,1 means selected, both with value -1; any
			// other pair stores 123456 as the value and leaves the selection unchanged.
			if (dataToParse[startIndex + 1] == 0x00 && dataToParse[startIndex + 2] == 0x00) {
				testPatternItem.setSelected(false);
				testPatternItem.setValue(-1);
			} else if (dataToParse[startIndex + 1] == 0x00 && dataToParse[startIndex + 2] == 0x01) {
				testPatternItem.setSelected(true);
				testPatternItem.setValue(-1);
			} else {
				testPatternItem.setValue(123456);
			}

			startIndex += 3;
		} else if (testPatternItem.getType() == 4
				|| testPatternItem.getType() == 3) {

			// Minimum, maximum and current value follow as pairs, high entry first: for a record
			// at index 1 they occupy 2-3, 4-5 and 6-7, and the name starts at 8.
			b01 = (byte) dataToParse[startIndex + 1];
			b02 = (byte) dataToParse[startIndex + 2];
			final int minimumValue = convertToInt(b01, b02);

			b01 = (byte) dataToParse[startIndex + 3];
			b02 = (byte) dataToParse[startIndex + 4];
			final int maximumValue = convertToInt(b01, b02);

			b01 = (byte) dataToParse[startIndex + 5];
			b02 = (byte) dataToParse[startIndex + 6];
			final int currentValue = convertToInt(b01, b02);
			testPatternItem.setMinimumValue(minimumValue);
			testPatternItem.setMaximumValue(maximumValue);
			testPatternItem.setValue(currentValue);

			startIndex += 7;
		}

		// The name spans from start up to, but not including, the 0 entry, built from the entries
		// as code points: a name ending at index 12 from start 8 has four characters, and the
		// caller continues at 13.
		final int start = startIndex;
		int end = startIndex;
		int i = startIndex;
		boolean foundEnd = false;
		do {
			if (dataToParse[i] == 0x00) {
				foundEnd = true;
				end = i;
			} else {
				i++;
			}
		} while (!foundEnd);

		final String itemName = new String(dataToParse, start, (end - start));
		testPatternItem.setPatternName(itemName);

		return end;
	}

	/**
	 * Joins two bytes as an unsigned 16-bit value with b1 high: 0x01, 0x2C give 300, and 0xFF,
	 * 0xFF give 65535. Masking undoes the sign of the byte casts, so -1 as a byte counts as 255.
	 */
	private int convertToInt(final byte b1, final byte b2) {
		int i = 0;
		i |= b1 & 0xff;
		i <<= 8;
		i |= b2 & 0xff;
		return i;
	}

	/**
	 * Sends the caller's command unchanged, with no connection check.
	 */
	public void writeTestPattern(final AbstractHDXSeriesProjectorDataObject hdxDAO, final int[] commandToSend)
	throws ConnectionException {
		try {
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(hdxDAO);

			connector.writeData(hdxDAO.getAddress(), commandToSend);
		} catch (ConnectionException e) {
			getLogger().error("Could not set test pattern.", e);
			throw e;
		}
	}

	/**
	 * Returns the reply string; on failure the error is logged and rethrown, so the empty initial
	 * value is never returned for a failed read.
	 */
	public String readClockData(final AbstractProjectorDataObject projector) throws ConnectionException {
		String data = "";
		try {
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
			data = connector.readString(projector.getAddress(), HDXSeriesConstants.CMD_READ_CLOCK_DATA);
		} catch (ConnectionException e) {
			getLogger().error("Could not read clock data.", e);
			throw e;
		}

		return data;
	}

	/**
	 * Each byte of the string's default-charset encoding becomes one data entry. The array is
	 * sized by the character count, so every character must encode to a single byte.
	 */
	public void writeClockData(final AbstractProjectorDataObject projector, final String data) throws ConnectionException {
		try {
			final int[] dataToSend = new int[data.length()];
			int i = 0;
			for (byte tmp : data.getBytes()) {
				dataToSend[i++] = tmp;
			}
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
			connector.writeData(projector.getAddress(), HDXSeriesConstants.CMD_WRITE_CLOCK_DATA, dataToSend);
		} catch (ConnectionException e) {
			getLogger().error("Could not set clock data.", e);
			throw e;
		}

	}

	/**
	 * The raw reply is converted with the command class's C-string helper.
	 */
	public String getLayoutFileData(final AbstractProjectorDataObject projector) throws ConnectionException {
		String receivedData = null;

		try {
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
			final int[] tmp = connector.readData(projector.getAddress(), HDXSeriesConstants.CMD_READ_LAYOUT_FILE_DATA);
			receivedData = Barco_LCDDLP_Command.convertCString(tmp);

		} catch (ConnectionException e) {
			getLogger().error("Could not get layout file data.", e);
			throw e;
		}

		return receivedData;
	}

	/**
	 * Sends the command with no data; the no-signal usage flag stored in the data object is not
	 * consulted.
	 */
	public void writeUseNoSignalImage(final AbstractProjectorDataObject hdxDAO) throws ConnectionException {
		try {
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(hdxDAO);

			connector.writeData(hdxDAO.getAddress(), HDXSeriesConstants.CMD_WRITE_USE_NO_SIGNAL_IMAGE);
		} catch (ConnectionException e) {
			getLogger().error("Could not enable no signal image.", e);
			throw e;
		}
	}

	public void resetNotifications(final AbstractProjectorDataObject projector) throws ConnectionException {
		try {
			final Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
			connector.writeData(projector.getAddress(), HDXSeriesConstants.CMD_WRITE_RESET_NOTIFICATIONS);
		} catch (final ConnectionException e) {
			getLogger().error("Could not reset notifications.", e);
			throw e;
		}
	}

	/**
	 * Maps the preview setting to data: -1 sends the two entries 0x7a, 0x01, settings 1 to 4 send
	 * 16 to 19, and any other value, 0 included, sends 20. Does nothing when the device is not
	 * connected.
	 */
	public void writePreviewSetting(final AbstractProjectorDataObject dao, final int previewSetting)
	throws ConnectionException {
		getLogger().debug("write preview setting: " + previewSetting);
		final AbstractHDXSeriesProjectorDataObject hdxDAO = (AbstractHDXSeriesProjectorDataObject) dao;
		if (hdxDAO.isDeviceConnectionOK()) {

			try {
				int[] data = new int[1];

				if (previewSetting == -1) {
					data = new int[2];
					data[0] = 0x7a;
					data[1] = 0x01;
				} else if (previewSetting == 1) {
					data[0] = 16;
				} else if (previewSetting == 2) {
					data[0] = 17;
				} else if (previewSetting == 3) {
					data[0] = 18;
				} else if (previewSetting == 4) {
					data[0] = 19;
				} else {
					data[0] = 20;
				}

				final Abstract_Barco_LCDDLP_Connector connector = getConnector(hdxDAO);

				connector.writeData(hdxDAO.getAddress(), HDXSeriesConstants.CMD_WRITE_PREVIEW_SELECTION, data);
			} catch (ConnectionException e) {
				logSettingReadError("Writing preview setting", e);
				throw e;
			}

		}
	}

}
