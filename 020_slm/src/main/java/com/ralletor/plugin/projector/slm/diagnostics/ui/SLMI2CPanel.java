package com.ralletor.plugin.projector.slm.diagnostics.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.plugin.projector.slm.dao.SLMDiagnosticsDataObject;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.ImageLoader;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * SLMI2CPanel shows a list with I2C info. In the left side the parameter name appears followed by 3 signs. The signs
 * can be green or red, indicating if the D(ata), C(lock) and A(ck) are OK or not.
 * 
 */
public class SLMI2CPanel extends JPanel implements RefreshablePanel {

	/**
	 * Used to log data.
	 */
	private Logger logger = Logger.getInstanceFor(this);

	/**
	 * The active translator used to translate strings.
	 */
	private Translator translator = Translator.getInstanceFor(SLMProjectorPlugin.class);

	/**
	 * The data object instance of the projector
	 */
	private SLMDiagnosticsDataObject slmDiagnosticsDataObject;

	/**
	 * Contains I2CStatus objects, which can be parsed from the diagnosticsI2C data.
	 */
	private List<I2CStatus> i2CStatusses;

	/**
	 * Contains the tooltip used when parameters are OK.
	 */
	private String isOKToolTip;

	/**
	 * Contains the tooltip used when parameters are not OK.
	 */
	private String isNotOKToolTip;

	/**
	 * Creates a new SLMI2CPanel object.
	 */
	public SLMI2CPanel() {
		// BorderFactory is not imported here, so it resolves to a class in this same package; the
		// titled border is set before the first refresh fills the panel.
		BorderFactory.applyBorder(this, translator.translate("I2C Diagnostics"));
		initUI();
	}

	/**
	 * Initializes the user interface.
	 */
	private void initUI() {
		refreshUI();
	}

	/**
	 * Sets the diagnostics data object.
	 * 
	 * @param slmDiagnosticsDataObject the data object containing diagnostics information
	 */
	public void setSlmDiagnosticsDataObject(SLMDiagnosticsDataObject slmDiagnosticsDataObject) {
		this.slmDiagnosticsDataObject = slmDiagnosticsDataObject;
	}

	@Override
	public void refreshFromHardware() {
		logger.debug("refreshFromHardware() does nothing");
	}

	@Override
	public void refreshUI() {
		// Every refresh rebuilds the panel from scratch, so rows from earlier data never linger.
		removeAll();

		// Without a data object, such as during construction, only a placeholder label is shown.
		if (slmDiagnosticsDataObject == null) {
			add(new JLabel(translator.translate("No i2c diagnostics.")));
		} else {
			parseDiagnosticData();

			// An empty or null I2C string gives an empty list, and the panel is then left blank
			// apart from its border.
			if (i2CStatusses.size() > 0) {
				// One header row plus one row per status; with 3 columns, the 4 cells per row make
				// GridLayout widen to 4 columns. For example, 2 statuses give 3 rows of 4 cells.
				setLayout(new GridLayout(i2CStatusses.size() + 1, 3));
				add(new JLabel(translator.translate("Parameter")));

				JLabel data = new JLabel(translator.translate("Data"));
				data.setHorizontalAlignment(SwingConstants.CENTER);
				add(data);

				JLabel clock = new JLabel(translator.translate("Clock"));
				clock.setHorizontalAlignment(SwingConstants.CENTER);
				add(clock);

				JLabel ack = new JLabel(translator.translate("Ack"));
				ack.setHorizontalAlignment(SwingConstants.CENTER);
				add(ack);

				for (I2CStatus status : i2CStatusses) {
					add(new JLabel(status.getParameter()));
					add(getLabelForValue(status.isDataOK()));
					add(getLabelForValue(status.isClockOK()));
					add(getLabelForValue(status.isAckOK()));
				}
			}
		}

		// Components were changed after layout, so the container must be laid out again.
		revalidate();
	}

	/**
	 * Returns a JLabel containing a bullet image with the correct tooltip, green if given state is OK, red if not OK.
	 * 
	 * @param state to indicate red or green
	 * 
	 * @return red or green bullet image
	 */
	private JLabel getLabelForValue(boolean state) {
		JLabel label = null;
		if (state) {
			label = new JLabel(ImageLoader.getImageIcon("/icons/bullet_ball_green.png"));
			// Tooltips are translated once, on first use, and then reused for every bullet.
			if (isOKToolTip == null) {
				isOKToolTip = translator.translate("isOKToolTip");
			}
			label.setToolTipText(isOKToolTip);
		} else {
			label = new JLabel(ImageLoader.getImageIcon("/icons/bullet_ball_red.png"));
			if (isNotOKToolTip == null) {
				isNotOKToolTip = translator.translate("isNotOKToolTip");
			}
			label.setToolTipText(isNotOKToolTip);
		}
		return label;
	}

	/**
	 * Replaces the status list on each call; it does nothing when no data object is set, which
	 * keeps the previous list.
	 */
	public void parseDiagnosticData() {
		if (slmDiagnosticsDataObject != null) {
			String diagnosticData = slmDiagnosticsDataObject.getDiagnosticsI2C();

			i2CStatusses = new ArrayList<I2CStatus>();

			// Loop trough the diagnostic data and create status object for every status
			int endIndex = 0;
			// Each scan returns an index beyond its own match, so the loop moves forward until the
			// end of the data is reached.
			while (diagnosticData != null && endIndex < diagnosticData.length()) {
				endIndex = scan(diagnosticData, endIndex);
			}
		}
	}

	/**
	 * Scans for DCA and parses the status attribute and parameter
	 * 
	 * @param data the data string to be scanned
	 * @param beginIndex the index from which the scan should start
	 * @return the index where the scan completed and the next status value can be parsed.
	 */
	private int scan(String data, int beginIndex) {
		int endIndex = -1;
		// The match ignores case on the marker, but the three status letters are later compared
		// case-sensitively, so a lowercase "dca" counts as all not OK.
		int indexA = data.toUpperCase().indexOf("DCA", beginIndex);
		if (indexA == -1) {
			// no further DCA marker, nothing left to parse
			return data.length();
		}
		int indexB = data.toUpperCase().indexOf("DCA", indexA + 1);
		// The next marker bounds this entry's parameter text.
		if (indexB == -1) {
			// last entry, set index to end of data
			indexB = data.length();
		} else {
			// there is data left, 4 characters to take into account for the DCA string
			indexB = indexB - 4;
		}
		endIndex = indexB;

		// The three flag characters are taken as they appear in the data, with their original
		// case.
		String dcaValue = data.substring(indexA, indexA + 3);
		// The parameter text starts after the marker and one separator character.
		String parameter = data.substring(indexA + 4, indexB);

		I2CStatus status = new I2CStatus(dcaValue, parameter);
		i2CStatusses.add(status);

		return endIndex;

	}

	/**
	 * Class to contain status of the i2c data.
	 */
	class I2CStatus {

		/**
		 * Contains the parameter name
		 */
		private String parameter;

		/**
		 * Indicates whether the D/ata is OK.
		 */
		private boolean dataOK = false;

		/**
		 * Indicates whether the c/L/OCK is OK.
		 */
		private boolean clockOK = false;

		/**
		 * Indicates whether the A/ck is OK.
		 */
		private boolean ackOK = false;

		/**
		 * Constructs an I2CStatus object.
		 * 
		 * @param dcaStatus at least 3 characters; the first, second and third one being D, C and A respectively
		 *            mean OK for data, clock and ack, any other character means NOT OK
		 * @param parameter the parameter name
		 */
		public I2CStatus(String dcaStatus, String parameter) {
			// Both arguments are required because setDcaStatus and getParameter rely on them.
			if (dcaStatus == null) {
				throw new IllegalArgumentException("The dcaStatus should not be null.");
			}
			if (parameter == null) {
				throw new IllegalArgumentException("The parameter should not be null.");
			}
			setDcaStatus(dcaStatus);
			setParameter(parameter);
		}

		/**
		 * Sets the data, clock and ack states from the given status string.
		 * 
		 * @param dcaStatus at least 3 characters; the first, second and third one being D, C and A respectively
		 *            mean OK, any other character means NOT OK
		 */
		public void setDcaStatus(String dcaStatus) {
			// Each position is checked on its own, so "DxA" means data and ack are OK and clock is
			// not.
			String dCheck = dcaStatus.substring(0, 1);
			String cCheck = dcaStatus.substring(1, 2);
			String aCheck = dcaStatus.substring(2, 3);

			dataOK = dCheck.equals("D");
			clockOK = cCheck.equals("C");
			ackOK = aCheck.equals("A");
		}

		/**
		 * Sets the parameter name.
		 * 
		 * @param parameter the parameter name
		 */
		public void setParameter(String parameter) {
			this.parameter = parameter;
		}

		/**
		 * Returns the parameter name.
		 * 
		 * @return the parameter name
		 */
		public String getParameter() {
			return parameter;
		}

		/**
		 * Indicates if the data of this object is OK.
		 * 
		 * @return true if the data is OK.
		 */
		public boolean isDataOK() {
			return dataOK;
		}

		/**
		 * Indicates if the clock is OK.
		 * 
		 * @return true if the clock is OK.
		 */
		public boolean isClockOK() {
			return clockOK;
		}

		/**
		 * Indicates if the Ack is OK.
		 * 
		 * @return true if the ack is OK.
		 */
		public boolean isAckOK() {
			return ackOK;
		}
	}

}
