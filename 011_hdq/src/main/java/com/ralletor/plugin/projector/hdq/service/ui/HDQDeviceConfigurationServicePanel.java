/*
 * Gates editing of nine device codes behind an activation code, then reads, randomizes, checks and
 * applies those codes. doApplyVerification compares the typed activation code with one generated
 * from the projector's freshly retrieved serial number. Only on a match does it show the settings
 * panel and load the current values through doUpdateKeysInUI. getChangeSettingsPanel builds the
 * grid of text fields once, and those fields stay null until it has run, so the other methods
 * depend on it running first. doCreateRandomCodes fills the fields with generated values, and
 * doApplyCodes runs length and duplicate checks before packing serial, activation code and all
 * nine values into a PDFDataObject for the inherited apply step.
 */
package com.ralletor.plugin.projector.hdq.service.ui;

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

public class HDQDeviceConfigurationServicePanel extends  
		AbstractDeviceConfigurationServicePanel {

	/**
	 * These keys name each value when it is extracted from the XML read from the projector and
	 * when it is added to the PDFDataObject, so the read and apply paths share the same names.
	 */
	public static final String KEY_26K = "26k";
	public static final String KEY_28K = "28k";
	public static final String KEY_30K = "30k";
	public static final String KEY_32K = "32k";
	public static final String KEY_34K = "34k";
	public static final String KEY_36K = "36k";
	public static final String KEY_38K = "38k";
	public static final String KEY_40K = "40k";
	public static final String KEY_SMS = "sms";
	
	/**
	 * Assigned only in getChangeSettingsPanel; they remain null before that method runs.
	 */
	private JTextField input26K;
	private JTextField input28K;
	private JTextField input30K;
	private JTextField input32K;
	
	private JTextField input34K;
	private JTextField input36K;
	private JTextField input38K;
	private JTextField input40K;
	private JTextField inputSMS;
	
	/**
	 * Only stores the data object; the settings panel and its fields are not built here.
	 */
	public HDQDeviceConfigurationServicePanel(AbstractProjectorDataObject projectorDAO) {
		super();
		setProjector(projectorDAO);
	}
	
	@Override
	protected void doApplyVerification(String code) {
		
		// Checks run in order: empty, then prefix, then generated match. The first two hide the
		// settings panel and return early; for example "  " trims to empty and gets the info
		// dialog, while "ABC" fails the prefix test.
		if(code.trim().length() == 0) {
			unlockCodeInput.setBackground(Color.RED);
			getChangeSettingsPanel().setVisible(false);
			MessageDialog.showInfoDialog("Please type a code first.");
			return;
		}
		
		if(!code.trim().startsWith("HDQ-40FLEX")) {
			unlockCodeInput.setBackground(Color.RED);
			getChangeSettingsPanel().setVisible(false);
			MessageDialog.showErrorDialog("This is not a valid activation key.\n\n" +
					"Please contact Barco for a valid activation key.", null);
			return;
		}
		
		// Always true at this point, since an empty trimmed code has already returned.
		if(code.trim().length() > 0) {

			// The expected code is generated from this prefix joined with the serial number, so
			// the same serial always yields the same expected code.
			int privilege = 0xC45C;
			String encKey = "HDQ_UPGRADE_40FLEX_";

			String serialNbr = null;

			BarcoKeyGeneratorUtil keyGenerator = null;
			
			// refresh the serial number from the projector before reading it
			try {
				// Whether retrieve succeeds or throws, the finally block decides the outcome. A
				// failed read leaves serialNbr null and is reported there rather than in the empty
				// catch.
				ApplyFactory.getInstance().retrieve(getProjector(), "serial");
				
				serialNbr = getProjector().getSerial();
				
			} catch(Exception e){
				// error reading serial number
			} finally {
				// On this path the settings panel's visibility is left as it was, unlike the other
				// failure paths.
				if(serialNbr == null) {
					unlockCodeInput.setBackground(Color.RED);
					MessageDialog.showErrorDialog("Could not verify activation code.", null);
				} else {
					keyGenerator = new BarcoKeyGeneratorUtil();
					String generated = keyGenerator.generateKey(encKey + serialNbr, privilege);
					// The comparison uses the trimmed input, so surrounding spaces are ignored,
					// but it is case-sensitive.
					if (generated.equals(code.trim())) {
						unlockCodeInput.setBackground(Color.WHITE);
						getChangeSettingsPanel().setVisible(true);
						// getChangeSettingsPanel has already run just above, so the text fields
						// exist when they are filled.
						doUpdateKeysInUI();
					} else {
						unlockCodeInput.setBackground(Color.RED);
						getChangeSettingsPanel().setVisible(false);
						MessageDialog.showErrorDialog("Activation code is not OK.\n\n" +
								"Please contact Barco for a valid code.", null);
					}
				}	
			}

		}	
	}

	/**
	 * {@inheritDoc}
	 */
	protected JPanel getChangeSettingsPanel() {
		// Built once; later calls return the same panel without recreating the fields.
		if (dataPanel == null) {
			dataPanel = new JPanel();
			dataPanel.setOpaque(false);
			dataPanel.setLayout(new GridBagLayout());
			dataPanel.setBorder(BorderFactory.createTitledBorder("Change"));

			JLabel lbl26 = createLabel("26K");
			JLabel lbl28 = createLabel("28K");
			JLabel lbl30 = createLabel("30K");
			JLabel lbl32 = createLabel("32K");
			JLabel lbl34 = createLabel("34K");
			JLabel lbl36 = createLabel("36K");
			JLabel lbl38 = createLabel("38K");
			JLabel lbl40 = createLabel("40K");
			JLabel lblSms = createLabel("SMS");

			input26K = createTextField();
			input28K = createTextField();
			input30K = createTextField();
			input32K = createTextField();
			
			input34K = createTextField();
			input36K = createTextField();
			input38K = createTextField();
			input40K = createTextField();
			inputSMS = createTextField();
			
			int topInset = 5;
			int inset = 10;
			// row is pre-incremented before each label, so the 26K line lands on grid row 1 and
			// SMS on row 9. Labels go in column 0, fields in column 1, and buttons in columns 2
			// and 3.
			int row = 0;

			/*
			 * first add line with 26k and refresh keys button on the right
			 */
			dataPanel.add(lbl26, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 0, inset), 0, 0));
			dataPanel.add(input26K, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, inset), 0, 0));
			dataPanel.add(getRefreshKeysButton(), new GridBagConstraints(2, row, 1, 1, 0, 0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, inset), 0, 0));

			/*
			 * Add the rest of the keys, below it.
			 */
			dataPanel.add(lbl28, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(topInset, 20, 0, inset), 0, 0));
			dataPanel.add(input28K, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset, 0, 0, inset), 0, 0));

			dataPanel.add(lbl30, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(topInset, 20, 0, inset), 0, 0));
			dataPanel.add(input30K, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset, 0, 0, inset), 0, 0));

			dataPanel.add(lbl32, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(topInset, 20, 0, inset), 0, 0));
			dataPanel.add(input32K, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset, 0, 0, inset), 0, 0));

			dataPanel.add(lbl34, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(topInset, 20, 0, inset), 0, 0));
			dataPanel.add(input34K, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset, 0, 0, inset), 0, 0));

			dataPanel.add(lbl36, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(topInset, 20, 0, inset), 0, 0));
			dataPanel.add(input36K, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset, 0, 0, inset), 0, 0));

			dataPanel.add(lbl38, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(topInset, 20, 0, inset), 0, 0));
			dataPanel.add(input38K, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset, 0, 0, inset), 0, 0));
			
			dataPanel.add(lbl40, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(topInset, 20, 0, inset), 0, 0));
			dataPanel.add(input40K, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset, 0, 0, inset), 0, 0));
			
			// The last row adds a bottom inset of 10 to close the titled border.
			dataPanel.add(lblSms, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(topInset, 20, 10, inset), 0, 0));
			dataPanel.add(inputSMS, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset, 0, 10, inset), 0, 0));
			dataPanel.add(getRandomKeysButton(), new GridBagConstraints(2, row, 1, 1, 0, 0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset, 0, 10, inset), 0, 0));
			// Weights of 2.0 and 1 let this cell take the spare width and height, while the WEST
			// anchor keeps the button at the left of that space.
			dataPanel.add(getApplyKeysButton(), new GridBagConstraints(3, row, 1, 1, 2.0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset, 20, 10, inset), 0, 0));

		}
		return dataPanel;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doUpdateKeysInUI() {
		
		// The whole XML is read once, then each value is extracted by key. Because all nine are
		// extracted before any field is set, a failure while reading or extracting changes no
		// field and is only logged.
		try {
			Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
			int projAddress = getProjector().getAddress();
			String retrievedXML = connector.readCString(projAddress, CMD_READ_XML);

			String tmp26K = getData(KEY_26K, retrievedXML);
			String tmp28K = getData(KEY_28K, retrievedXML);
			String tmp30K = getData(KEY_30K, retrievedXML);
			String tmp32K = getData(KEY_32K, retrievedXML);
			
			String tmp34K = getData(KEY_34K, retrievedXML);
			String tmp36K = getData(KEY_36K, retrievedXML);
			String tmp38K = getData(KEY_38K, retrievedXML);
			String tmp40K = getData(KEY_40K, retrievedXML);
			String tmpSMS = getData(KEY_SMS, retrievedXML);
			
			input26K.setText(tmp26K);
			input28K.setText(tmp28K);
			input30K.setText(tmp30K);
			input32K.setText(tmp32K);
			input34K.setText(tmp34K);
			input36K.setText(tmp36K);
			input38K.setText(tmp38K);
			input40K.setText(tmp40K);
			inputSMS.setText(tmpSMS);
			
			// Clears any red marking left by an earlier failed check.
			input26K.setBackground(Color.WHITE);
			input28K.setBackground(Color.WHITE);
			input30K.setBackground(Color.WHITE);
			input32K.setBackground(Color.WHITE);
			input34K.setBackground(Color.WHITE);
			input36K.setBackground(Color.WHITE);
			input38K.setBackground(Color.WHITE);
			input40K.setBackground(Color.WHITE);
			inputSMS.setBackground(Color.WHITE);
		
		} catch(Exception e) {
			getLogger().error("Could not refresh data.", e);
		}
	}
	
	@Override
	protected void doCreateRandomCodes() {
		// Asks for nine values, one per field, in layout order: index 0 goes to 26K and index 8 to
		// SMS.
		List<String> generatedCodes = getRandomUniqueGroup(9);
		
		input26K.setText(generatedCodes.get(0));
		
		input28K.setText(generatedCodes.get(1));
		input30K.setText(generatedCodes.get(2));
		input32K.setText(generatedCodes.get(3));
		input34K.setText(generatedCodes.get(4));
		input36K.setText(generatedCodes.get(5));
		input38K.setText(generatedCodes.get(6));
		input40K.setText(generatedCodes.get(7));
		inputSMS.setText(generatedCodes.get(8));
		
		// Removes red marking from earlier checks, since the fields now hold fresh values.
		input26K.setBackground(Color.WHITE);
		input28K.setBackground(Color.WHITE);
		input30K.setBackground(Color.WHITE);
		input32K.setBackground(Color.WHITE);
		input34K.setBackground(Color.WHITE);
		input36K.setBackground(Color.WHITE);
		input38K.setBackground(Color.WHITE);
		input40K.setBackground(Color.WHITE);
		inputSMS.setBackground(Color.WHITE);
	}
	
	@Override
	protected void doApplyCodes() {
		// The duplicate check runs only when the length check passes, so at most one error dialog
		// appears per attempt.
		if(!isCodeLengthsOK()) {
			MessageDialog.showErrorDialog("Codes should consist of 4 digits.", null);
		} else if(!isCodeUniquenessOK()) {
			MessageDialog.showErrorDialog("Codes should be unique.", null);
		} else {
			PDFDataObject pdfDataObject = new PDFDataObject();

			pdfDataObject.setDeviceType(getProjector().getType());
			pdfDataObject.setSerialNumber(getProjector().getSerial());
			// The activation code is taken as typed, without the trimming used during
			// verification.
			pdfDataObject.setActivationCode(unlockCodeInput.getText());
			
			pdfDataObject.addData(KEY_26K, input26K.getText());
			pdfDataObject.addData(KEY_28K, input28K.getText());
			pdfDataObject.addData(KEY_30K, input30K.getText());
			pdfDataObject.addData(KEY_32K, input32K.getText());
			
			pdfDataObject.addData(KEY_34K, input34K.getText());
			pdfDataObject.addData(KEY_36K, input36K.getText());
			pdfDataObject.addData(KEY_38K, input38K.getText());
			pdfDataObject.addData(KEY_40K, input40K.getText());
			pdfDataObject.addData(KEY_SMS, inputSMS.getText());
			
			doApplyCodes(pdfDataObject);			
		}
	}
	
	/**
	 * Adds up validateCodeInput for all nine fields instead of stopping at the first failure, so
	 * every field is validated on each call. The result is true only when the sum is zero.
	 */
	private boolean isCodeLengthsOK() {
		boolean isOK = false;
		
		int checkState = 0;
		checkState += validateCodeInput(input26K);
		checkState += validateCodeInput(input28K);
		checkState += validateCodeInput(input30K);
		checkState += validateCodeInput(input32K);
		
		checkState += validateCodeInput(input34K);
		checkState += validateCodeInput(input36K);
		checkState += validateCodeInput(input38K);
		checkState += validateCodeInput(input40K);
		checkState += validateCodeInput(inputSMS);
		
		if(checkState == 0) {
			isOK = true;
		}
		
		return isOK;
	}
	
	/**
	 * Field text serves as the map key, so a repeated text overwrites the earlier entry. The map
	 * ends up with fewer than nine entries exactly when two fields share a value.
	 */
	private boolean isCodeUniquenessOK() {
		boolean isOK = false;
		
		Map<String, JTextField> uniqueInputs = new HashMap<String, JTextField>();
		
		uniqueInputs.put(input26K.getText(), input26K);
		uniqueInputs.put(input28K.getText(), input28K);
		uniqueInputs.put(input30K.getText(), input30K);
		uniqueInputs.put(input32K.getText(), input32K);
		
		uniqueInputs.put(input34K.getText(), input34K);
		uniqueInputs.put(input36K.getText(), input36K);
		uniqueInputs.put(input38K.getText(), input38K);
		uniqueInputs.put(input40K.getText(), input40K);
		uniqueInputs.put(inputSMS.getText(), inputSMS);
		
		if(uniqueInputs.size() == 9) {
			isOK = true;
		} else {
			// All fields go red first, then the field stored under each surviving key is turned
			// white. For example, if 28K and 30K both hold "1234", the entry for "1234" ends up
			// pointing to input30K, so only input28K stays red.
			input26K.setBackground(Color.RED);
			input28K.setBackground(Color.RED);
			input30K.setBackground(Color.RED);
			input32K.setBackground(Color.RED);
			input34K.setBackground(Color.RED);
			input36K.setBackground(Color.RED);
			input38K.setBackground(Color.RED);
			input40K.setBackground(Color.RED);
			inputSMS.setBackground(Color.RED);
			
			Iterator<Map.Entry<String, JTextField>> it = uniqueInputs.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, JTextField> pairs = it.next();
				JTextField tmpField = pairs.getValue();
				tmpField.setBackground(Color.WHITE);
			}
		}
		
		return isOK;
	}

}
