package com.ralletor.plugin.projector.hdx.service.ui;

import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.keygen.BarcoKeyGeneratorUtil;
import com.ralletor.ptoolset.service.ui.flex.AbstractDeviceConfigurationServicePanel;
import com.ralletor.ptoolset.service.ui.flex.PDFDataObject;
import com.ralletor.toolset.core.access.AccessLevelDAO;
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
import javax.swing.SwingConstants;

/**
 * Device Configuration Service Panel for HDX projectors.
 *
 */
public class HDXDeviceConfigurationServicePanel extends AbstractDeviceConfigurationServicePanel {
    
    // my keys
    public static final String KEY_10K = "10k";
    public static final String KEY_12K = "12k";
    public static final String KEY_14K = "14k";
    public static final String KEY_16K = "16k";
    public static final String KEY_18K = "18k";
    public static final String KEY_20K = "20k";
    public static final String KEY_SMS = "sms";

    // my fields
    private JTextField input10K;
    private JTextField input12K;
    private JTextField input14K;
    private JTextField input16K;
    private JTextField input18K;
    private JTextField input20K;
    private JTextField inputSMS;
    private AccessLevelDAO accessLevelDAO;

    /**
     * Instantiates a new hDX device configuration service panel.
     *
     * @param projectorDAO the projector dao
     */
    public HDXDeviceConfigurationServicePanel(final AbstractProjectorDataObject projectorDAO, final AccessLevelDAO accessLevelDAO) {
        super();
        setProjector(projectorDAO);
        this.accessLevelDAO = accessLevelDAO;
    }

    
    @Override
    public void lazyInitUI() {
        // Only super users and the dedicated production level get the production layout with the
        // activation key already filled in. Every other level gets the base panel's flow.
        if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.SUPER_USER) || accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.DEDICATED_PRODUCTION_HDX_FLEX)) {
            // The layout must be built first, because doProductionCode writes into the text fields
            // that getChangeSettingsPanel creates.
            doProductionLazyInitUI();
            doProductionCode();
        } else {
            super.lazyInitUI();
        }
    }
    
    
    /**
     * WARNING: This method is dedicated for either production or super user use.
     */
    private void doProductionLazyInitUI() {
        setLayout(new GridBagLayout());
        this.nonFlexDevice = new JLabel("This functionality is not supported on a non-FLEX device.");
        nonFlexDevice.setHorizontalAlignment(SwingConstants.CENTER);

        // Rows are numbered from 1 by the pre-increment. The order is: not-FLEX notice, unlock
        // panel, change panel, empty filler.
        int row = 0;
        add (nonFlexDevice, new GridBagConstraints(0, ++row, 1, 1, 2.0, 2.0,
                 GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                 new Insets(0, 0, 0, 0), 0, 0));


        // panels
        JPanel unlockPanel = getUnlockPanel();
        add (unlockPanel, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                 new Insets(0, 0, 0, 0), 0, 0));

        JPanel changeSettingsPanel = getChangeSettingsPanel();
        add (changeSettingsPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                 new Insets(0, 0, 0, 0), 0, 0));

        // This empty label has weight 2.0 on both axes, so it takes up the spare height and keeps
        // the panels above it pinned to the top.
        JLabel label = new JLabel("");
        add(label, new GridBagConstraints(0, ++row, 1, 1, 2.0, 2.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        
        // show the change settings right away
        getChangeSettingsPanel().setVisible(true);
        
        refreshUI();


    }
    
    private void doProductionCode() {
        // In this mode the key is generated locally instead of being typed, so the verify button
        // is switched off.
        getVerifyButton().setEnabled(false);
        
        try {
            // The serial is read from the projector before it is used. Any failure is swallowed,
            // so the unlock field keeps its old text.
            ApplyFactory.getInstance().retrieve(getProjector(), "serial");
            String serialNbr = getProjector().getSerial();
            int privilege = 40244;
            BarcoKeyGeneratorUtil util = new BarcoKeyGeneratorUtil();
            // The key is derived from the fixed prefix plus the serial. doApplyVerification
            // computes it the same way with the same privilege value, so the two must change
            // together.
            String checkKey = util.generateKey("HDX_UPGRADE_18FLEX_"+serialNbr, privilege);
            unlockCodeInput.setText(checkKey);
        } catch (Exception exc) {
        }
        // This runs even when the key could not be generated, so the seven fields always hold
        // fresh random codes.
        doCreateRandomCodes();
    }


    protected void doApplyVerification(final String code) {
        // An empty or all-blank code is rejected before any device call.
        if (code.trim().length() == 0) {
            unlockCodeInput.setBackground(Color.RED);
            getChangeSettingsPanel().setVisible(false);
            MessageDialog.showInfoDialog("Please type a code first.");
        } else if (!code.trim().startsWith("HDX-18FLEX")) {
            unlockCodeInput.setBackground(Color.RED);
            getChangeSettingsPanel().setVisible(false);
            MessageDialog.showErrorDialog("This is not a valid activation key.\n\nPlease contact Northwind for a valid activation key.", null);
        } else if (code.trim().length() > 0) {
            int privilege = 40244;
            String serialNbr = null;
            // Retrieval errors are swallowed, which leaves serialNbr null. The finally block then
            // reports the failure and does not compare keys.
            try {
                ApplyFactory.getInstance().retrieve(getProjector(), "serial");
                serialNbr = getProjector().getSerial();
            } catch (Exception exc) {
            } finally {
                if (serialNbr == null) {
                    unlockCodeInput.setBackground(Color.RED);
                    MessageDialog.showErrorDialog("Could not verify activation code.", null);
                    
                } else {
                    BarcoKeyGeneratorUtil util = new BarcoKeyGeneratorUtil();
                    String checkKey = util.generateKey("HDX_UPGRADE_18FLEX_"+serialNbr, privilege);
                    // The check compares against the trimmed input, so spaces around a pasted key
                    // are accepted.
                    if (checkKey.equals(code.trim())) {
                        unlockCodeInput.setBackground(Color.WHITE);
                        getChangeSettingsPanel().setVisible(true);
                        // The stored codes are loaded only after a matching key, so the change
                        // panel never shows device values before unlock.
                        doUpdateKeysInUI();                        
                    } else {
                        unlockCodeInput.setBackground(Color.RED);
                        getChangeSettingsPanel().setVisible(false);
                        MessageDialog.showErrorDialog("Activation code is not OK.\n\nPlease contact Northwind for a valid code.", null);
                    }
                }
            }
                        
        }
        
    }

    
    
    /**
     * Inits the change settings panel. It' container for KEYs like 10K, 12K, etc.
     *
     * @return the data panel
     */
    protected JPanel getChangeSettingsPanel() {
        // This is built lazily and only once. The seven input fields exist only after the first
        // call, so any method that touches them depends on this having run.
        if (dataPanel == null) {
            dataPanel = new JPanel();
            dataPanel.setOpaque(false);
            dataPanel.setLayout(new GridBagLayout());
            dataPanel.setBorder(BorderFactory.createTitledBorder("Change"));
            JLabel lbl10  = createLabel("10K");
            JLabel lbl12  = createLabel("12K");
            JLabel lbl14  = createLabel("14K");
            JLabel lbl16  = createLabel("16K");
            JLabel lbl18  = createLabel("18K");
            JLabel lbl20  = createLabel("20K");
            JLabel lblSms = createLabel("SMS");
            input10K  = createTextField();
            input12K  = createTextField();
            input14K  = createTextField();
            input16K  = createTextField();
            input18K  = createTextField();
            input20K  = createTextField();
            inputSMS  = createTextField();
            
            int topInset = 5;
            int inset = 10;
            int row = 0;
            dataPanel.add(lbl10,   new GridBagConstraints(0, ++row, 
                   1, 1, 0.0, 0.0,
                   GridBagConstraints.EAST, GridBagConstraints.NONE,
                   new Insets(0, 20, 0, inset), 0, 0));
             dataPanel.add(input10K,  new GridBagConstraints(1, row, 
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, inset), 0, 0));
             // The refresh button sits on the 10K row. The random and apply buttons sit on the SMS
             // row.
             dataPanel.add(getRefreshKeysButton(),  new GridBagConstraints(2, row, 
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, inset), 0, 0));
             dataPanel.add(lbl12,   new GridBagConstraints(0, ++row, 
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(topInset, 20, 0, inset), 0, 0));
             dataPanel.add(input12K,  new GridBagConstraints(1, row, 
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(topInset, 0, 0, inset), 0, 0));
             dataPanel.add(lbl14,   new GridBagConstraints(0, ++row, 
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(topInset, 20, 0, inset), 0, 0));
             dataPanel.add(input14K,  new GridBagConstraints(1, row, 
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(topInset, 0, 0, inset), 0, 0));
             dataPanel.add(lbl16,   new GridBagConstraints(0, ++row, 
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(topInset, 20, 0, inset), 0, 0));
             dataPanel.add(input16K,  new GridBagConstraints(1, row, 
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(topInset, 0, 0, inset), 0, 0));
             dataPanel.add(lbl18,   new GridBagConstraints(0, ++row, 
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(topInset, 20, 0, inset), 0, 0));
             dataPanel.add(input18K,  new GridBagConstraints(1, row, 
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(topInset, 0, 0, inset), 0, 0));
             dataPanel.add(lbl20,   new GridBagConstraints(0, ++row, 
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(topInset, 20, 0, inset), 0, 0));
             dataPanel.add(input20K,  new GridBagConstraints(1, row, 
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(topInset, 0, 0, inset), 0, 0));
             dataPanel.add(lblSms,   new GridBagConstraints(0, ++row, 
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(topInset, 20, 10, inset), 0, 0));
             dataPanel.add(inputSMS,  new GridBagConstraints(1, row, 
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(topInset, 0, 10, inset), 0, 0));
             dataPanel.add(getRandomKeysButton(),  new GridBagConstraints(2, row, 
                    1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(topInset, 0, 10, inset), 0, 0));
             // Only this cell has horizontal weight, so extra width goes to the right of the apply
             // button, and the labels and fields stay left-aligned.
             dataPanel.add(getApplyKeysButton(),  new GridBagConstraints(3, row, 
                    1, 1, 2.0, 1.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(topInset, 20, 10, inset), 0, 0));
        }
        
        return dataPanel;
    }


    protected void doUpdateKeysInUI() {

        try {
            // Any exception from the connector or from parsing is logged only. If it happens
            // before the setText calls, the fields keep their previous values and colours.
            Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();

            // read XML file, populate JTextFields
            int projAddress = getProjector().getAddress();
            String retrievedXML = connector.readCString(projAddress, CMD_READ_XML);
            
            
            String tmp10K  = getData(KEY_10K,  retrievedXML);
            String tmp12K  = getData(KEY_12K,  retrievedXML);
            String tmp14K  = getData(KEY_14K,  retrievedXML);
            String tmp16K  = getData(KEY_16K,  retrievedXML);
            String tmp18K  = getData(KEY_18K,  retrievedXML);
            String tmp20K  = getData(KEY_20K,  retrievedXML);
            String tmpSMS  = getData(KEY_SMS,  retrievedXML);


            // Each field shows whatever getData returned for its key.
            input10K.setText(tmp10K);
            input12K.setText(tmp12K);
            input14K.setText(tmp14K);
            input16K.setText(tmp16K);
            input18K.setText(tmp18K);
            input20K.setText(tmp20K);
            inputSMS.setText(tmpSMS);
            
            // The backgrounds are reset to white to clear red marks left by an earlier failed
            // length or uniqueness check.
            input10K.setBackground(Color.WHITE);
            input12K.setBackground(Color.WHITE);
            input14K.setBackground(Color.WHITE);
            input16K.setBackground(Color.WHITE);
            input18K.setBackground(Color.WHITE);
            input20K.setBackground(Color.WHITE);
            inputSMS.setBackground(Color.WHITE);
            
        } catch (Exception exc) {
            getLogger().error("Could not refresh data.", exc);
        }


    }


    protected void doCreateRandomCodes() {
        // Seven codes are requested, one per field. The list index order 0..6 must match the field
        // order 10K, 12K, 14K, 16K, 18K, 20K, SMS.
        List<String> generatedCodes = getRandomUniqueGroup(7);
        input10K.setText(generatedCodes.get(0));
        input12K.setText(generatedCodes.get(1));
        input14K.setText(generatedCodes.get(2));
        input16K.setText(generatedCodes.get(3));
        input18K.setText(generatedCodes.get(4));
        input20K.setText(generatedCodes.get(5));
        inputSMS.setText(generatedCodes.get(6));
        
        input10K.setBackground(Color.WHITE);
        input12K.setBackground(Color.WHITE);
        input14K.setBackground(Color.WHITE);
        input16K.setBackground(Color.WHITE);
        input18K.setBackground(Color.WHITE);
        input20K.setBackground(Color.WHITE);
        inputSMS.setBackground(Color.WHITE);

    }


    protected void doApplyCodes() {
        
        // Lengths are checked before uniqueness, so only one error dialog is ever shown. The
        // uniqueness colouring runs only when every length is accepted.
        if (!isCodeLengthsOK()) {
            MessageDialog.showErrorDialog("Codes should consist of 4 digits.", null);
        } else if (!isCodeUniquenessOK()) {
            MessageDialog.showErrorDialog("Codes should be unique.", null);
        } else {
            PDFDataObject pdfDataObject = new PDFDataObject();
            pdfDataObject.setDeviceType(getProjector().getType());
            pdfDataObject.setSerialNumber(getProjector().getSerial());
            // The activation code is taken as typed, without trimming, unlike the comparison in
            // doApplyVerification.
            pdfDataObject.setActivationCode(unlockCodeInput.getText());
            
            pdfDataObject.addData(KEY_10K,  input10K.getText());
            pdfDataObject.addData(KEY_12K,  input12K.getText());
            pdfDataObject.addData(KEY_14K,  input14K.getText());
            pdfDataObject.addData(KEY_16K,  input16K.getText());
            pdfDataObject.addData(KEY_18K,  input18K.getText());
            pdfDataObject.addData(KEY_20K,  input20K.getText());
            pdfDataObject.addData(KEY_SMS,  inputSMS.getText());
            doApplyCodes(pdfDataObject);
            
        }
        
    }

    
    /**
     * Checks if is code lengths ok.The length of each code should be 4. .
     *
     * @return true, if is code lengths ok
     */
    private boolean isCodeLengthsOK() {
        
        // The check passes only when the sum over all seven fields is zero. Each validateCodeInput
        // call must therefore return 0 for an accepted field and a positive count otherwise.
        boolean isOK = false;
        
        int checkState = 0;
        checkState += validateCodeInput(input10K);
        checkState += validateCodeInput(input12K);
        checkState += validateCodeInput(input14K);
        checkState += validateCodeInput(input16K);
        checkState += validateCodeInput(input18K);
        checkState += validateCodeInput(input20K);
        checkState += validateCodeInput(inputSMS);
        
        
        if (checkState == 0) {
            isOK = true;
        }

        return isOK;
        
    }
    
    
    private boolean isCodeUniquenessOK() {
        
        boolean isOK = false;
        // The map is keyed by field text, so a repeated value replaces the earlier field. Seven
        // distinct texts give size 7, and any duplicate gives fewer.
        Map<String, JTextField> uniqueInputs = new HashMap<String, JTextField>();
        uniqueInputs.put(input10K.getText(), input10K);
        uniqueInputs.put(input12K.getText(), input12K);
        uniqueInputs.put(input14K.getText(), input14K);
        uniqueInputs.put(input16K.getText(), input16K);
        uniqueInputs.put(input18K.getText(), input18K);
        uniqueInputs.put(input20K.getText(), input20K);
        uniqueInputs.put(inputSMS.getText(), inputSMS);
        
        if (uniqueInputs.size() == 7) {
            // no duplications found
            isOK = true;
        } else {
            // First every field is marked red. Then each field still held in the map is set back
            // to white.
            input10K.setBackground(Color.RED);
            input12K.setBackground(Color.RED);
            input14K.setBackground(Color.RED);
            input16K.setBackground(Color.RED);
            input18K.setBackground(Color.RED);
            input20K.setBackground(Color.RED);
            inputSMS.setBackground(Color.RED);
            // For each duplicated value, only the field put last stays white. For example, if 10K
            // and 14K both hold "1234", the map keeps 14K for it, so 10K stays red and 14K turns
            // white. Values that occur only once also turn white.
            Iterator<Map.Entry<String, JTextField>> it = uniqueInputs.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, JTextField> pairs = it.next();
                pairs.getValue().setBackground(Color.WHITE);
            }
        }
        
        return isOK;
        
    }
    
 


}
