/*
 * Builds the service panel that unlocks and edits HDF projector codes: 18K, 20K, 22K, 24K, 26K, an
 * optional 30K and SMS. doApplyVerification checks the typed activation code against a key
 * generated from the projector's serial number. Only a matching code reveals the lazily built
 * change panel and fills it through doUpdateKeysInUI. The show30K flag, set during verification,
 * controls whether the 30K field is read, randomised, validated and applied by the later methods.
 * doApplyCodes runs the length and uniqueness checks before it hands the values to the inherited
 * apply routine.
 */
package com.ralletor.plugin.projector.hdf.service.ui;

import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.keygen.BarcoKeyGeneratorUtil;
import com.ralletor.ptoolset.service.ui.flex.AbstractDeviceConfigurationServicePanel;
import com.ralletor.ptoolset.service.ui.flex.PDFDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Device configuration service panel for HDF projectors.
 */
public class HDFDeviceConfigurationServicePanel extends AbstractDeviceConfigurationServicePanel {

	/**
	 * These keys name each code both when it is read from the projector's XML and when it is
	 * stored in the PDF data object.
	 */
	public static final String KEY_18K = "18k";
	public static final String KEY_20K = "20k";
	public static final String KEY_22K = "22k";
	public static final String KEY_24K = "24k";
	public static final String KEY_26K = "26k";
	public static final String KEY_30K = "30k";
	public static final String KEY_SMS = "sms";

	private JTextField input18K;
	private JTextField input20K;
	private JTextField input22K;
	private JTextField input24K;
	private JTextField input26K;
	private JTextField input30K;
	private JTextField inputSMS;

	private JLabel lbl30;
	/**
	 * Set by doApplyVerification when the code contains "W30". The read, random, validate and
	 * apply methods include the 30K field only while this is true.
	 */
	private boolean show30K;
	
	/**
	 * Creates the panel for the given projector.
	 * @param projectorDAO
	 */
	public HDFDeviceConfigurationServicePanel( AbstractProjectorDataObject projectorDAO ) {
		setProjector(projectorDAO);
	}

	@Override
	protected void doApplyVerification(String code) {
		// This runs before the prefix checks, so even a rejected code decides whether the 30K row
		// is shown. lbl30 and input30K exist only once getChangeSettingsPanel has built the panel.
		if (code.contains("W30")) {
			show30K = true;
		} else {
			// hide input for 30k
			lbl30.setVisible(false);
			input30K.setVisible(false);
		}
		if (code.trim().length() == 0) {
			unlockCodeInput.setBackground(Color.RED);
			getChangeSettingsPanel().setVisible(false);
			MessageDialog.showInfoDialog("Please type a code first.");
		} else if (!code.trim().startsWith("HDF-26FLEX") && !code.trim().startsWith("HDF-FLEXW30FLEX")) {
			unlockCodeInput.setBackground(Color.RED);
			getChangeSettingsPanel().setVisible(false);
			MessageDialog.showErrorDialog("This is not a valid activation key.\n\nPlease contact Examplecorp for a valid activation key.",
					null);
		} else if (code.trim().length() > 0) {
			// The privilege passed to the key generator depends only on the prefix. The seed
			// string chosen below depends on show30K, which is set when "W30" appears anywhere in
			// the code.
			int privilege = 50378;
			if (code.trim().startsWith("HDF-FLEXW30FLEX"))
				privilege = 50647;
			String serialNbr = null;
			// Exceptions from the retrieve call are swallowed. A failed read therefore shows up
			// only as a null serial in the finally block, which then reports that verification
			// failed.
			try {
				ApplyFactory.getInstance().retrieve(getProjector(), "serial");
				serialNbr = getProjector().getSerial();
			} catch (Exception e) {
				// do nothing
			} finally {
				if (serialNbr == null) {
					unlockCodeInput.setBackground(Color.RED);
					MessageDialog.showErrorDialog("Could not verify activation code.", null);
				} else {
					BarcoKeyGeneratorUtil util = new BarcoKeyGeneratorUtil();
					// For example, the code "HDF-FLEXW30FLEX…" contains W30, so it uses privilege
					// 50647 and the seed "HDF_UPGRADE_FLEXW30FLEX_" plus the serial. The trimmed
					// code must equal that generated key exactly.
					String checkKey = util.generateKey("HDF_UPGRADE_26FLEX_" + serialNbr, privilege);
					if (show30K)
						checkKey = util.generateKey("HDF_UPGRADE_FLEXW30FLEX_" + serialNbr, privilege);
					if (checkKey.equals(code.trim())) {
						unlockCodeInput.setBackground(Color.WHITE);
						getChangeSettingsPanel().setVisible(true);
						doUpdateKeysInUI();
					} else {
						unlockCodeInput.setBackground(Color.RED);
						getChangeSettingsPanel().setVisible(false);
						MessageDialog.showErrorDialog(
								"Activation code is not OK.\n\nPlease contact Examplecorp for a valid code.", null);
					}
				}
			}
		}
	}

	@Override
	protected JPanel getChangeSettingsPanel() {
		// The panel is built once and reused, so the fields and lbl30 keep their identity across
		// verifications.
		if (dataPanel == null) {
			dataPanel = new JPanel();
			dataPanel.setOpaque(false);

			dataPanel.setLayout(new GridBagLayout());
			dataPanel.setBorder(BorderFactory.createTitledBorder("Change"));

			JLabel lbl18 = createLabel("18K");
			JLabel lbl20 = createLabel("20K");
			JLabel lbl22 = createLabel("22K");
			JLabel lbl24 = createLabel("24K");
			JLabel lbl26 = createLabel("26K");
			lbl30 = createLabel("30K");
			JLabel lblSms = createLabel("SMS");

			input18K = createTextField();
			input20K = createTextField();
			input22K = createTextField();
			input24K = createTextField();
			input26K = createTextField();

			input30K = createTextField();

			inputSMS = createTextField();

			int topInset = 5;
			int inset = 10;
			int row = 0;
			// Each ++row moves to the next grid row, starting at 1. Column 2 holds the refresh
			// button on the first row and the random-keys button on the SMS row.
			dataPanel.add(lbl18, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(0, 20, 0, inset), 0, 0));
			dataPanel.add(input18K, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, inset), 0, 0));
			dataPanel.add(getRefreshKeysButton(), new GridBagConstraints(2, row, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, inset), 0, 0));

			dataPanel.add(lbl20, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(topInset, 20, 0, inset), 0, 0));
			dataPanel.add(input20K, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(topInset, 0, 0, inset), 0, 0));

			dataPanel.add(lbl22, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(topInset, 20, 0, inset), 0, 0));
			dataPanel.add(input22K, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(topInset, 0, 0, inset), 0, 0));

			dataPanel.add(lbl24, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(topInset, 20, 0, inset), 0, 0));
			dataPanel.add(input24K, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(topInset, 0, 0, inset), 0, 0));

			dataPanel.add(lbl26, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(topInset, 20, 0, inset), 0, 0));
			dataPanel.add(input26K, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(topInset, 0, 0, inset), 0, 0));

			dataPanel.add(lbl30, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(topInset, 20, 0, inset), 0, 0));
			dataPanel.add(input30K, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(topInset, 0, 0, inset), 0, 0));

			// The SMS row gets a bottom inset of 10 so the last row has some padding under it.
			dataPanel.add(lblSms, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(topInset, 20, 10, inset), 0, 0));
			dataPanel.add(inputSMS, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(topInset, 0, 10, inset), 0, 0));
			dataPanel.add(getRandomKeysButton(), new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(topInset, 0, 10, inset), 0, 0));

			// This is the only cell with non-zero weights, so the apply button's cell takes up any
			// spare space in the panel.
			dataPanel.add(getApplyKeysButton(), new GridBagConstraints(3, row, 1, 1, 2.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(topInset, 20, 10, inset), 0, 0));

		}
		return dataPanel;
	}

	@Override
	protected void doUpdateKeysInUI() {
		try {
			Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
			int projAddress = getProjector().getAddress();

			// The whole current configuration arrives as one XML string, and getData picks out
			// each code from it by key.
			String retrievedXML = connector.readCString(projAddress, CMD_READ_XML);

			String tmp18K = getData(KEY_18K, retrievedXML);
			String tmp20K = getData(KEY_20K, retrievedXML);
			String tmp22K = getData(KEY_22K, retrievedXML);
			String tmp24K = getData(KEY_24K, retrievedXML);
			String tmp26K = getData(KEY_26K, retrievedXML);
			String tmpSMS = getData(KEY_SMS, retrievedXML);

			input18K.setText(tmp18K);
			input20K.setText(tmp20K);
			input22K.setText(tmp22K);
			input24K.setText(tmp24K);
			input26K.setText(tmp26K);
			inputSMS.setText(tmpSMS);

			// Setting the backgrounds back to white clears any red marks left by an earlier failed
			// uniqueness check.
			input18K.setBackground(Color.WHITE);
			input20K.setBackground(Color.WHITE);
			input22K.setBackground(Color.WHITE);
			input24K.setBackground(Color.WHITE);
			input26K.setBackground(Color.WHITE);
			inputSMS.setBackground(Color.WHITE);

			if (show30K) {
				String tmp30K = getData(KEY_30K, retrievedXML);
				input30K.setText(tmp30K);
				input30K.setBackground(Color.WHITE);
			}

		} catch (Exception e) {
			// A failure part way through is only logged, so some fields can already hold new
			// values while others keep their old ones.
			getLogger().error("Could not refresh data.", e);
		}
	}

	@Override
	protected void doCreateRandomCodes() {
		List<String> generatedCodes = null;
		// Asks for one unique code per visible field. Indices 0 to 4 go to 18K to 26K, index 5
		// goes to SMS, and index 6 goes to 30K only when it is shown.
		if (show30K)
			generatedCodes = getRandomUniqueGroup(7);
		else
			generatedCodes = getRandomUniqueGroup(6);
		input18K.setText(generatedCodes.get(0));
		input20K.setText(generatedCodes.get(1));
		input22K.setText(generatedCodes.get(2));
		input24K.setText(generatedCodes.get(3));
		input26K.setText(generatedCodes.get(4));
		inputSMS.setText(generatedCodes.get(5));

		input18K.setBackground(Color.WHITE);
		input20K.setBackground(Color.WHITE);
		input22K.setBackground(Color.WHITE);
		input24K.setBackground(Color.WHITE);
		input26K.setBackground(Color.WHITE);
		inputSMS.setBackground(Color.WHITE);

		if (show30K) {
			input30K.setText(generatedCodes.get(6));
			input30K.setBackground(Color.WHITE);
		}

	}

	@Override
	protected void doApplyCodes() {

		// The length check runs first. A field with the wrong length is reported before any
		// duplicate, and the projector is only written when both checks pass.
		if (!isCodeLengthsOK()) {
			MessageDialog.showErrorDialog("Codes should consist of 4 digits.", null);
		} else if (!isCodeUniquenessOK()) {
			MessageDialog.showErrorDialog("Codes should be unique.", null);
		} else {
			PDFDataObject pdfDataObject = new PDFDataObject();

			pdfDataObject.setDeviceType(getProjector().getType());
			pdfDataObject.setSerialNumber(getProjector().getSerial());
			pdfDataObject.setActivationCode(unlockCodeInput.getText());

			pdfDataObject.addData(KEY_18K, input18K.getText());
			pdfDataObject.addData(KEY_20K, input20K.getText());
			pdfDataObject.addData(KEY_22K, input22K.getText());
			pdfDataObject.addData(KEY_24K, input24K.getText());
			pdfDataObject.addData(KEY_26K, input26K.getText());
			// 30K is added between 26K and SMS, and only when the 30K row is active.
			if (show30K)
				pdfDataObject.addData(KEY_30K, input30K.getText());
			pdfDataObject.addData(KEY_SMS, inputSMS.getText());

			// This hands the assembled object to the inherited overload, which carries out the
			// actual apply.
			doApplyCodes(pdfDataObject);
		}
	}

	private boolean isCodeLengthsOK() {
		boolean isOK = false;
		// Each validateCodeInput result is added to this sum. A total of 0 means every checked
		// field passed.
		int checkState = 0;

		checkState += validateCodeInput(input18K);
		checkState += validateCodeInput(input20K);
		checkState += validateCodeInput(input22K);
		checkState += validateCodeInput(input24K);
		checkState += validateCodeInput(input26K);
		checkState += validateCodeInput(inputSMS);
		if (show30K)
			checkState += validateCodeInput(input30K);

		if (checkState == 0) {
			isOK = true;
		}
		return isOK;
	}

	private boolean isCodeUniquenessOK() {
		boolean isOK = false;

		// key the text fields by their text, so duplicate codes collapse into one entry.
		Map<String, JTextField> uniqueInputs = new HashMap<String, JTextField>();
		uniqueInputs.put(input18K.getText(), input18K);
		uniqueInputs.put(input20K.getText(), input20K);
		uniqueInputs.put(input22K.getText(), input22K);
		uniqueInputs.put(input24K.getText(), input24K);
		uniqueInputs.put(input26K.getText(), input26K);
		uniqueInputs.put(inputSMS.getText(), inputSMS);
		if (show30K)
			uniqueInputs.put(input30K.getText(), input30K);

		// The expected count of distinct codes is 7 with the 30K field and 6 without it. Any
		// smaller count means at least two fields hold the same text.
		if (!show30K && uniqueInputs.size() == 6)
			isOK = true;
		else if (show30K && uniqueInputs.size() == 7)
			isOK = true;
		else {
			// Every field is first marked red, then one field per distinct text is turned white
			// again. For duplicates, the field put into the map last keeps white. For example, if
			// both 18K and 22K hold "1234", 22K replaces 18K in the map, so only 18K stays red.
			input18K.setBackground(Color.RED);
			input20K.setBackground(Color.RED);
			input22K.setBackground(Color.RED);
			input24K.setBackground(Color.RED);
			input26K.setBackground(Color.RED);
			input30K.setBackground(Color.RED);
			inputSMS.setBackground(Color.RED);

			for (Iterator<Map.Entry<String, JTextField>> it = uniqueInputs.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, JTextField> pairs = it.next();
				pairs.getValue().setBackground(Color.WHITE);
			}
		}

		return isOK;
	}

}
