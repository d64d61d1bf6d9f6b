/*
 * Lets a user enable P7 on an XLM projector over FTP through a confirm-then-run button. lazyInitUI
 * lays out the instructions and the button, and a click runs doEnableP7, which asks for
 * confirmation before calling doEnableP7AfterConfirm. That method opens one FTP connection to the
 * projector's IP address and downloads settings.txt. It uploads a timestamped backup, then
 * rewrites or appends the 'p7 mcgd' entry and uploads the result. It next backs up any existing P7
 * file and uploads the fixed template built by getP7Content. The FTP connection is always closed
 * in a finally block.
 */
package com.ralletor.plugin.projector.xlm.service.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ftp.VanillaFTPDownloader;
import com.ralletor.afw.comm.ftp.VanillaFTPDownloaderException;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;
import com.ralletor.util.ui.ImageLoader;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Service panel for enabling P7 on the XLM.<br>
 * <ul>
 * <li>puts a P7 file on the XLM</li>
 * <li>alters the settings file</li>
 * </ul>
 * 
 */
public class XLMP7ServicePanel extends AbstractServicePanel {

	/*
	 * UI members
	 */
	private AbstractProjectorDataObject projectorDAO;
	/**
	 * Created once by getEnableP7, so the panel holds a single button with a single listener.
	 */
	private JButton enableP7;

	/*
	 * P7 Constants
	 */
	private static final String SETTINGS_FILE_DIRECTORY = "/home/jobs/mark8/settings";
	private static final String SETTINGS_FILE_NAME = "settings.txt";
	/**
	 * The key searched for in settings.txt; the value written for it is P7_FILE_DIRECTORY + "/" +
	 * P7_FILE_NAME, i.e. "/home/jobs/mark8/p7/mcgd/p7_mcgd".
	 */
	private static final String P7_MCGD_TAG = "p7 mcgd";
	private static final String P7_FILE_DIRECTORY = "/home/jobs/mark8/p7/mcgd";
	private static final String P7_FILE_NAME = "p7_mcgd";

	/*
	 * MCGD template file constants
	 */
	private final String MCGD_HEADER = "[mcgd]";
	/**
	 * getP7Content writes each of these lines verbatim after MCGD_HEADER, one per line, in the
	 * order they are declared here.
	 */
	private final String MCGD_RED_X = "red x=0.6639";
	private final String MCGD_RED_Y = "red y=0.3342";
	private final String MCGD_GREEN_X = "green x=0.2561";
	private final String MCGD_GREEN_Y = "green y=0.6939";
	private final String MCGD_BLUE_X = "blue x=0.1412";
	private final String MCGD_BLUE_Y = "blue y=0.0497";
	private final String MCGD_WHITE_X = "white x=0.3177";
	private final String MCGD_WHITE_Y = "white y=0.3274";
	private final String MCGD_BLACK_X = "black x=0.3967";
	private final String MCGD_BLACK_Y = "black y=0.3789";
	private final String MCGD_CONTRAST = "contrast =0";

	/**
	 * Constructor.
	 * 
	 * @param projectorDataObject
	 */
	public XLMP7ServicePanel(AbstractProjectorDataObject projectorDataObject) {
		super();
		this.projectorDAO = projectorDataObject;
	}

	@Override
	public void lazyInitUI() {
		this.setLayout(new GridBagLayout());
		// line is incremented before each add, so rows start at 1; row 0 stays empty.
		int line = 0;
		JLabel descLabel = new JLabel("This operation will enable P7 on XLM");
		line++;
		this.add(descLabel, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						4, 10, 0, 4), 0, 0));

		JLabel descLabel1 = new JLabel(
				"- changes the settings.txt file on the XLM (adds/changes 'p7 mcgd' key/value)");
		line++;
		this.add(descLabel1, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4,
						30, 0, 4), 0, 0));

		JLabel descLabel2 = new JLabel(
				"- copies a P7 file to the XLM (with mcgd template values)");
		line++;
		this.add(descLabel2, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4,
						30, 0, 4), 0, 0));

		JButton enableP7Button = getEnableP7();
		line++;
		// The button sits in column 1 and is the only cell with non-zero weights, so it takes up
		// the spare space and keeps the labels packed at the top left.
		this.add(enableP7Button, new GridBagConstraints(1, line, 1, 1, 1.0,
				1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		JLabel tipLabel = new JLabel("Tip: Restart XLM after enabling P7");
		line++;
		this.add(tipLabel, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4,
						10, 0, 4), 0, 0));

		JLabel tipLabel0 = new JLabel(
				"Tip: When a black screen is shown after enabling P7:");
		line++;
		this.add(tipLabel0, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						14, 10, 0, 4), 0, 0));
		JLabel tipLabel1 = new JLabel(
				"- via display : go to color temperature menu");
		line++;
		this.add(tipLabel1, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4,
						30, 0, 4), 0, 0));
		JLabel tipLabel2 = new JLabel("- select 3200K");
		line++;
		this.add(tipLabel2, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4,
						30, 0, 4), 0, 0));
		JLabel tipLabel3 = new JLabel("- copy to custom");
		line++;
		this.add(tipLabel3, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4,
						30, 0, 4), 0, 0));
	}

	/**
	 * Creates the button for enabling P7.
	 * 
	 * @return
	 */
	private JButton getEnableP7() {
		if (enableP7 == null) {
			enableP7 = new JButton("Enable P7",
					ImageLoader.getImageIcon("/icons/service/gears_run.png"));  //$NON-NLS-1$
			enableP7.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doEnableP7();
				}
			});
		}
		return enableP7;
	}

	private void doEnableP7() {
		String msg = "This operation will put a P7 template file on the XLM \nand will change a settings file.\nAre you sure that you want to proceed with this action ?";
		int choice = JOptionPane.showConfirmDialog(
				Framework.getParentFrame(), msg, "Caution",
				JOptionPane.OK_CANCEL_OPTION);
		// 0 is JOptionPane.OK_OPTION; Cancel or closing the dialog leaves the projector untouched.
		if (choice == 0) {
			doEnableP7AfterConfirm();
		}
	}

	private void doEnableP7AfterConfirm() {
		getLogger().error("Starting enabling P7."); //$NON-NLS-1$
		// The IP address is read again on each run, so a changed network setting takes effect
		// without recreating the panel.
		NetworkSettingsDataObject net = projectorDAO.getNetworkDAO();
		String ip = net.getIPAddress();
		VanillaFTPDownloader ftp = null;
		try {
			ftp = new VanillaFTPDownloader(ip);
			/*
			 * start with getting the settings file : backup and changing
			 */
			String retrievedSettingContent = ftp.getFileContent(
					SETTINGS_FILE_DIRECTORY, SETTINGS_FILE_NAME);
			// A null result is treated as a missing file. IllegalStateException is not a
			// VanillaFTPDownloaderException, so it leaves this method after the finally block has
			// disconnected.
			if (retrievedSettingContent == null) {
				throw new IllegalStateException("The file '"
						+ SETTINGS_FILE_DIRECTORY + "/" + SETTINGS_FILE_NAME
						+ "' should be present on the XLM.");
			}
			getLogger().debug("Making backup of current settings file");
			// The millisecond timestamp keeps backups distinct, e.g. 12345 gives
			// "backup_settings.txt12345.txt".
			ftp.uploadData(retrievedSettingContent, "backup_"
					+ SETTINGS_FILE_NAME
					+ Calendar.getInstance().getTimeInMillis() + ".txt");
			StringBuffer alteredData = new StringBuffer();
			// indexOf finds the first occurrence of the text anywhere, not only at the start of a
			// line, and only that occurrence is replaced.
			int indexStart = retrievedSettingContent.indexOf(P7_MCGD_TAG);
			if (indexStart == -1) {
				getLogger().debug("The tag '" + P7_MCGD_TAG
						+ "' was not found");
				// put new tag at end of file
				alteredData.append(retrievedSettingContent);
				// A separator is added only when the content is non-empty and lacks a trailing
				// newline: "" becomes just the new entry, and "a=1" becomes "a=1\n" plus the
				// entry.
				if (retrievedSettingContent.length() > 0
						&& !retrievedSettingContent.endsWith("\n")) {
					alteredData.append("\n");
				}
				alteredData.append(P7_MCGD_TAG);
				alteredData.append("=");
				alteredData.append(P7_FILE_DIRECTORY);
				alteredData.append("/");
				alteredData.append(P7_FILE_NAME);
				alteredData.append("\n");
			} else {
				getLogger().debug(
						"Changing value for tag '" + P7_MCGD_TAG + "'");
				// Example: "a=1\np7 mcgd=/old\nb=2\n" gives indexStart 4 and indexEnd 16, so the
				// result is "a=1\n" + new entry + "b=2\n".
				int indexEnd = retrievedSettingContent.indexOf("\n",
						indexStart);
				// The entry is on the last line with no newline, so the rest of the file ends at
				// the content length.
				if (indexEnd == -1) {
					indexEnd = retrievedSettingContent.length();
				}
				alteredData.append(retrievedSettingContent.substring(0,
						indexStart));
				alteredData.append(P7_MCGD_TAG);
				alteredData.append("=");
				alteredData.append(P7_FILE_DIRECTORY);
				alteredData.append("/");
				alteredData.append(P7_FILE_NAME);
				alteredData.append("\n");
				// Math.min keeps the start within bounds when the newline is the last character or
				// is absent; in both cases the suffix is empty.
				alteredData.append(retrievedSettingContent.substring(
						Math.min(indexEnd + 1, retrievedSettingContent.length()),
						retrievedSettingContent.length()));
			}
			getLogger().debug("altered:\n" + alteredData);
			// settings.txt is uploaded before the P7 file is written, so if a later step fails the
			// settings already point to the P7 path.
			ftp.uploadData(alteredData.toString(), SETTINGS_FILE_NAME);
			/*
			 * Back up an existing P7 file first. If no P7 file exists, then
			 * just copy the one generated in this code.
			 */
			String tmp = ftp.getFileContent(P7_FILE_DIRECTORY, P7_FILE_NAME);
			if (tmp != null) {
				getLogger().debug("Making backup of current P7 file");
				// Unlike the settings backup, this name gets no ".txt" suffix.
				ftp.uploadData(tmp, "backup_" + P7_FILE_NAME
						+ Calendar.getInstance().getTimeInMillis());
			}
			// replace the P7 file
			ftp.uploadData(getP7Content(), P7_FILE_DIRECTORY, P7_FILE_NAME);
		} catch (VanillaFTPDownloaderException e) {
			getLogger().error("Error while enabling P7.", e); //$NON-NLS-1$
		} finally {
			if (ftp != null) {
				try {
					ftp.disconnect();
				} catch (VanillaFTPDownloaderException e) {
					getLogger().error("Error while closing FTP connection.", e); //$NON-NLS-1$
				}
			}
			getLogger().error("Done with enabling P7."); //$NON-NLS-1$
		}
	}

	/**
	 * Builds 13 newline-terminated lines: the [mcgd] header followed by the twelve template
	 * constants in fixed order.
	 */
	private String getP7Content() {
		/**
		[mcgd]
red x=0.6639
red y=0.3342
green x=0.2561
green y=0.6939
blue x=0.1412
blue y=0.0497
white x=0.3177
white y=0.3274
black x=0.3967
black y=0.3789
contrast =0
		 */
		StringBuffer p7Content = new StringBuffer();
		p7Content.append(MCGD_HEADER);
		p7Content.append("\n");
		p7Content.append(MCGD_RED_X);
		p7Content.append("\n");
		p7Content.append(MCGD_RED_Y);
		p7Content.append("\n");
		p7Content.append(MCGD_GREEN_X);
		p7Content.append("\n");
		p7Content.append(MCGD_GREEN_Y);
		p7Content.append("\n");
		p7Content.append(MCGD_BLUE_X);
		p7Content.append("\n");
		p7Content.append(MCGD_BLUE_Y);
		p7Content.append("\n");
		p7Content.append(MCGD_WHITE_X);
		p7Content.append("\n");
		p7Content.append(MCGD_WHITE_Y);
		p7Content.append("\n");
		p7Content.append(MCGD_BLACK_X);
		p7Content.append("\n");
		p7Content.append(MCGD_BLACK_Y);
		p7Content.append("\n");
		p7Content.append(MCGD_CONTRAST);
		p7Content.append("\n");
		getLogger().debug("p7 content:\n" + p7Content);
		return p7Content.toString();
	}

	/**
	 * Nothing is re-read from the projector here, so the panel does not reflect its current P7
	 * state.
	 */
	@Override
	public void refreshUI() {
		// TODO check existance of settings and current setting of p7?
	}

	@Override
	public boolean isServiceImplemented() {
		return true;
	}

}
