/*
 * Provides the shared Swing panel for configuring a device's flexible light-output mode. It lays
 * out three sections: one that sends a maximum light output code, one that takes an unlock code
 * with a Verify button, and one supplied by the subclass that starts hidden. refreshUI asks the
 * projector for its retrieved type and shows the first two sections only when that type contains
 * "flex"; otherwise it shows a notice. Subclasses implement the abstract hooks that the Verify,
 * Refresh, Random and Apply buttons call, and can use the helpers for four-digit code fields,
 * random unique codes, reading values out of XML text, and sending codes and writing a PDF
 * summary. Lazy getters create each panel and button once and cache it, and lazyInitUI must run
 * before refreshUI because refreshUI uses the notice label that lazyInitUI creates.
 */
package com.ralletor.ptoolset.service.ui.flex;

import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public abstract class AbstractDeviceConfigurationServicePanel extends AbstractServicePanel {

    /**
     * Command to write the xml data to the projector
     */
    public static final int[] CMD_WRITE_XML = new int[]{0x20, 0x30, 0x10};

    /**
     * Command used for reading flex xml data from the projector
     */
    public static final int[] CMD_READ_XML = new int[]{0x21, 0x30, 0x10};

    /**
     * Command to write the max light output to the projector
     */
    public static final int[] CMD_WRITE_MAX_LIGHT_OUTPUT = new int[]{-126, 0x00, 0x00, 0x00, 0x70};

    /**
     * Max light output panel
     */
    protected JPanel settingsPanel;

    /**
     * Validate part with the unlock code.
     */
    protected JPanel unlockPanel;

    /**
     * Part where the data can be filled in.
     */
    protected JPanel dataPanel;

    /**
     * Notice shown instead of the settings and unlock sections whenever refreshUI finds no flex
     * type; it stays null until lazyInitUI runs.
     */
    protected JLabel nonFlexDevice;

    /**
     * Created by getSettingsPanel; its untrimmed text is sent with the write command once it holds
     * at least one non-blank character.
     */
    protected JTextField maxLightOutputCodeInput;
    /**
     * Created by getUnlockPanel; the Verify button passes its raw text to doApplyVerification
     * without any length or digit check.
     */
    protected JTextField unlockCodeInput;

    /**
     * Dimension which normally is used for the description label
     */
    private Dimension labelDimension = new Dimension(160, 25);

    /**
     * Each getter creates its button and listener only on the first call, so repeated calls never
     * add duplicate listeners.
     */
    private JButton       verify;
    private JButton       refreshKeys;
    private JButton       randomKeys;
    private JButton       applyKeys;

    // -- RANDOM --------------------------------------------------------------

    private final Random random = new SecureRandom();
    /**
     * Scratch buffer reused by every nextString call; its length of 4 fixes the length of each
     * random code.
     */
    private final char[] buf = new char[4];

    /**
     * Alphabet for random codes, filled by the static block with the ten characters '0' to '9'.
     */
    private static final char[] symbols = new char[10];

    static {
        for (int idx = 0; idx < 10; idx++) {
            // Adding idx to '0' walks the consecutive digit code points, e.g. idx 7 gives '7'.
            symbols[idx] = (char) ('0' + idx);
        }
    }

    // ------------------------------------------------------------------------

    protected abstract JPanel getChangeSettingsPanel();
    /**
     * Hook called by the Refresh button, whose tooltip says it reloads data from the projector.
     */
    protected abstract void doUpdateKeysInUI();
    /**
     * Hook called by Verify with the unlock field's unchecked text, which may be empty.
     */
    protected abstract void doApplyVerification(String unlockCode);
    /**
     * Hook called by the Random button; getRandomUniqueGroup can supply distinct four-digit codes.
     */
    protected abstract void doCreateRandomCodes();
    /**
     * Hook called by the key Apply button; doApplyCodes(PDFDataObject) offers the send-and-PDF
     * step.
     */
    protected abstract void doApplyCodes();


    @Override
    public void lazyInitUI() {

        // A single GridBagLayout column stacks five parts in rows 1 to 5, taken from the
        // pre-incremented row counter.
        this.setLayout(new GridBagLayout());

        nonFlexDevice = new JLabel("This functionality is not supported on a non-FLEX device.");
        nonFlexDevice.setHorizontalAlignment(SwingConstants.CENTER);

        int row = 0;

        // The notice here and the empty filler label in row 5 both get weighty 2.0, so they share
        // the spare height between them; the sections in between only stretch horizontally.
        this.add(nonFlexDevice, new GridBagConstraints(0, ++row, 1, 1, 2.0, 2.0
                                                      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        this.add(getSettingsPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0
                                                      ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        this.add(getUnlockPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0
                                                      ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Zero weights keep the subclass panel at its preferred size.
        this.add(getChangeSettingsPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0
                                                                 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Empty label used only as a spacer that absorbs leftover height below the sections.
        JLabel label = new JLabel("");
        this.add(label, new GridBagConstraints(0, ++row, 1, 1, 2.0, 2.0
                                              ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));


        // the change settings panel is hidden at first
        getChangeSettingsPanel().setVisible(false);

        // refreshUI sets the visibility of the notice, settings and unlock sections but leaves the
        // subclass panel hidden. Hiding that panel works only if getChangeSettingsPanel returns
        // the same instance on each call, since it was called once to add the panel and once to
        // hide it.
        refreshUI();


    }

    /**
     * Builds the section on the first call and caches it; refreshUI toggles visibility through
     * this getter, which relies on always getting the same instance.
     */
    private JPanel getSettingsPanel() {

        if (settingsPanel == null) {
            settingsPanel = new JPanel();
            settingsPanel.setOpaque(false);
            settingsPanel.setLayout(new GridBagLayout());
            settingsPanel.setBorder(BorderFactory.createTitledBorder("Set"));

            JLabel maxLightOutputCode = new JLabel("Maximum light output code");
            maxLightOutputCode.setPreferredSize(labelDimension);
            maxLightOutputCode.setHorizontalAlignment(SwingConstants.RIGHT);

            maxLightOutputCodeInput = new JTextField();
            maxLightOutputCodeInput.setPreferredSize(new Dimension(120, 25));
            maxLightOutputCodeInput.setHorizontalAlignment(JTextField.CENTER);
            // Selecting all text on focus lets a new code overwrite the previous one as soon as
            // the user types.
            maxLightOutputCodeInput.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    maxLightOutputCodeInput.selectAll();
                }
            });

            JButton apply = new JButton("Apply");
            Dimension dim2 = new Dimension(80,25);
            apply.setPreferredSize(dim2);
            apply.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {

                    doApplyMaxLightOutput();
                }
            });

            // Three columns on one row: right-aligned label, field, then button. Only the button
            // column has weightx 1.0, so it absorbs extra width and the label and field keep their
            // preferred sizes.
            int inset = 10;
            int row = 0;

            settingsPanel.add(maxLightOutputCode, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0
                                                                        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, inset, inset), 0, 0));
            settingsPanel.add(maxLightOutputCodeInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0
                                                                            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, inset, inset), 0, 0));
            settingsPanel.add(apply, new GridBagConstraints(2, row, 1, 1, 1.0, 0.0
                                                           ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, inset, inset), 0, 0));

        }

        return settingsPanel;
    }

    /**
     * Sends the typed code with CMD_WRITE_MAX_LIGHT_OUTPUT and shows the device's reply. A field
     * that is blank after trimming turns red and nothing is sent; otherwise the field is reset to
     * white before sending.
     */
    private void doApplyMaxLightOutput() {

        String maxLightOutputCode = maxLightOutputCodeInput.getText();

        if (maxLightOutputCode.trim().length() == 0) {
            MessageDialog.showInfoDialog("Please type a code first.");
            maxLightOutputCodeInput.setBackground(Color.RED);
        } else {
            maxLightOutputCodeInput.setBackground(Color.WHITE);

            try {
                Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
                // The timeout is set on the returned connector and is not reset after the call.
                connector.setTimeOut(40000L);
                int projAddress = getProjector().getAddress();
                // The untrimmed field text is passed, so any surrounding spaces are sent too.
                List<String> result = connector.readCStrings( projAddress, CMD_WRITE_MAX_LIGHT_OUTPUT, maxLightOutputCode );
                // Only the second returned string is shown; a reply of zero or one string gives no
                // feedback.
                if (result.size() > 1) {
                    MessageDialog.showInfoDialog(result.get(1));
                }

            } catch (Exception e) {
                // Failures are only logged; the user sees no dialog.
                getLogger().error("Could not send code.", e);
            }
        }
    }

    /**
     * Panel with the unlock code input and the verify button.
     */
    protected JPanel getUnlockPanel() {

        // Created once and cached like the settings section; refreshUI toggles visibility on
        // whatever this returns, so an override must keep returning one instance.
        if (unlockPanel == null) {
            unlockPanel = new JPanel();
            unlockPanel.setOpaque(false);
            unlockPanel.setLayout(new GridBagLayout());
            unlockPanel.setBorder(BorderFactory.createTitledBorder("Validate"));

            JLabel unlockCode = new JLabel("Unlock code");
            unlockCode.setPreferredSize(labelDimension);
            unlockCode.setHorizontalAlignment(SwingConstants.RIGHT);

            unlockCodeInput = new JTextField();
            unlockCodeInput.setPreferredSize(new Dimension(230, 25));
            unlockCodeInput.setHorizontalAlignment(JTextField.CENTER);
            unlockCodeInput.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    unlockCodeInput.selectAll();
                }
            });

            int inset = 10;
            int row = 0;

            unlockPanel.add(unlockCode, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0
                                                              ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, inset, inset), 0, 0));
            unlockPanel.add(unlockCodeInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0
                                                                  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, inset, inset), 0, 0));
            // The button comes from getVerifyButton, so subclasses can reach the same instance.
            unlockPanel.add(getVerifyButton(), new GridBagConstraints(2, row, 1, 1, 1.0, 0.0
                                                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, inset, inset), 0, 0));
        }

        return unlockPanel;
    }

    protected JButton getVerifyButton() {
        if (verify == null) {
            verify = new JButton("Verify");
            Dimension dim2 = new Dimension(80,25);
            verify.setPreferredSize(dim2);
            verify.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {

                    // compare verify codes
                    doApplyVerification(unlockCodeInput.getText());
                }
            });
        }

        return verify;
    }

    /**
     * The Refresh, Random and Apply buttons are built here but are not added to any container in
     * this class.
     */
    protected JButton getRefreshKeysButton() {
        if (refreshKeys == null) {
            refreshKeys = new JButton("Refresh");
            refreshKeys.setPreferredSize(new Dimension(80,25));
            refreshKeys.setToolTipText("Refreshes the data from projector");
            refreshKeys.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doUpdateKeysInUI();
                }
            });
        }
        return refreshKeys;
    }

    protected JButton getRandomKeysButton() {
        if (randomKeys == null) {
            randomKeys = new JButton("Random");
            randomKeys.setPreferredSize(new Dimension(80,25));
            randomKeys.setToolTipText("Sets random codes");
            randomKeys.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doCreateRandomCodes();
                }
            });
        }
        return randomKeys;
    }

    protected JButton getApplyKeysButton() {
        if (applyKeys == null) {
            applyKeys = new JButton("Apply");
            applyKeys.setPreferredSize(new Dimension(80,25));
            applyKeys.setToolTipText("Applies the codes to the device");
            applyKeys.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doApplyCodes();
                }
            });
        }
        return applyKeys;
    }


    // -- UTIL ----------------------------------------------------------------

    protected JLabel createLabel(String text) {
        // Uses the same preferred size and right alignment as the built-in labels, so rows built
        // with it line up with the Set and Validate sections.
        final JLabel tmp = new JLabel(text);
        tmp.setPreferredSize(labelDimension);
        tmp.setHorizontalAlignment(SwingConstants.RIGHT);
        return tmp;
    }

    /**
     * Builds a field meant for a four-digit numeric code. The key listener filters keys through
     * checkInput, and the focus listener marks the field red on leaving unless its trimmed text is
     * exactly four characters long.
     */
    protected JTextField createTextField() {

        final JTextField tmpTextField = new JTextField();
        tmpTextField.setPreferredSize(new Dimension(100, 25));
        tmpTextField.setHorizontalAlignment(JTextField.CENTER);
        tmpTextField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Both events are filtered because only keyPressed carries a real key code, while
                // keyTyped always reports VK_UNDEFINED and is the event that inserts the
                // character; the length passed is the text length before the key takes effect.
                boolean allowed = checkInput(e.getKeyChar(), e.getKeyCode(), tmpTextField.getText().length());
                if (allowed == false) {
                    e.consume();
                }
            }

            public void keyTyped(KeyEvent e) {
                boolean allowed = checkInput(e.getKeyChar(), e.getKeyCode(), tmpTextField.getText().length());
                if (allowed == false) {
                    e.consume();
                }
            }
        });

        tmpTextField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                // Leaving with "1234" turns the field white; "123" or an empty field turns it red.
                // The colour changes only on focus loss, not while typing.
                if (tmpTextField.getText().trim().length()==4) {
                    tmpTextField.setBackground(Color.WHITE);
                } else {
                    tmpTextField.setBackground(Color.RED);
                }
            }
        });

        return tmpTextField;
    }

    /**
     * Returns true for Delete, Backspace, Left and Right key codes regardless of length, and for a
     * digit character while the current length is at most 4; every other key is rejected. For
     * example, ('7', length 2) passes and ('a', length 2) does not. In keyTyped the code is
     * VK_UNDEFINED, so a typed Backspace character fails the digit test and is consumed, while the
     * pressed event carrying VK_BACK_SPACE passes.
     */
    private boolean checkInput(char key, int code, int length) {
        boolean isOK = false;
        if ((code != KeyEvent.VK_DELETE) && (code != KeyEvent.VK_BACK_SPACE) && (code != KeyEvent.VK_LEFT) && (code != KeyEvent.VK_RIGHT)) {
            if ((length <= 4) && (Character.isDigit(key))) {
                // allow 0-9
                isOK = true;
            } else if ((length > 3) && (code != KeyEvent.VK_BACK_SPACE) && (code != KeyEvent.VK_LEFT) && (code != KeyEvent.VK_RIGHT) ) {
                isOK = false;
            }
        } else {
            // backspace, delete, left or right arrow is always allowed
            isOK = true;
        }
        return isOK;
    }

    /**
     * Finds the data part. Uses the key to look where the data should be
     * @param key
     * @param xml
     */
    protected String getData( final String key, final String xml ) {
        // Returns "" when the key is absent. Otherwise it finds the first "data=" after the key's
        // first occurrence, skips its six characters (data= plus the opening quote) and returns
        // the text up to the next quote. For example, key k1 in <e id="k1" data="4821"/> yields
        // 4821; a data= that comes before the key is ignored.
        String data = "";
        if (xml.contains(key)) {
            int index = xml.indexOf(key, 0);
            int indexStart = xml.indexOf("data=", index);
            int indexEnd = xml.indexOf("\"", indexStart + 6);
            data = xml.substring(indexStart + 6, indexEnd);
        }

        return data;
    }

    /**
     * Returns 1 and colours the field red when its trimmed text is empty or is not exactly four
     * characters; otherwise it returns 0 and colours it white. Summing the results over several
     * fields therefore counts the invalid ones. For example, " 12 " trims to "12" and yields 1;
     * digits themselves are not checked here.
     */
    protected int validateCodeInput(final JTextField fieldToCheck) {
        int checkState = 0;
        if (fieldToCheck.getText().trim().length() == 0) {
            fieldToCheck.setBackground(Color.RED);
            checkState++;
        } else if (fieldToCheck.getText().trim().length() != 4) {
            fieldToCheck.setBackground(Color.RED);
            checkState++;
        } else {
            fieldToCheck.setBackground(Color.WHITE);
        }
        return checkState;
    }
    //--------------------------------------------------------------------------

    @Override
    public boolean isServiceImplemented() {
        // Always reports the service as available; the flex check happens in refreshUI instead.
        return true;
    }

    @Override
    public void refreshUI() {
        // Asks ApplyFactory to fetch retrieved.type and then reads the stored value. The test is
        // case-insensitive, so a type such as "X-Flex" shows the settings and unlock sections,
        // while null or a type without flex shows the notice instead.
        try {
            // get retrieved.type from projector
            ApplyFactory.getInstance().retrieve(getProjector(), "retrieved.type");
            // set the retrieved.type in the service panel
            String retrievedType = getProjector().getRetrievedType();
            if ((retrievedType != null) && (retrievedType.toLowerCase().contains("flex"))) {
                nonFlexDevice.setVisible(false);
                getSettingsPanel().setVisible(true);
                getUnlockPanel().setVisible(true);

            } else {
                nonFlexDevice.setVisible(true);
                getSettingsPanel().setVisible(false);
                getUnlockPanel().setVisible(false);

            }
        } catch (Exception e) {
            // Any exception from the fetch or check falls back to the non-flex layout before
            // logging.
            nonFlexDevice.setVisible(true);
            getSettingsPanel().setVisible(false);
            getUnlockPanel().setVisible(false);

            getLogger().error("Error while getting retrieved.type", e);
        }
    }

    // create random
    protected List<String> getRandomUniqueGroup(int nbrOfItems) {
        // Keeps drawing codes until the set holds nbrOfItems distinct ones, and the HashSet
        // silently drops duplicates. Only 10,000 four-digit strings exist, so a request above
        // 10000 never finishes, while zero or a negative count returns an empty list. The list
        // follows the set's iteration order, not the draw order.
        Set<String> group = new HashSet<String>();
        while (group.size() < nbrOfItems) {
            group.add(nextString());
        }
        return new ArrayList<String>(group);
    }

    // ------------------------------------------------------------------------

    /**
     * Generate a random String using the predefined characters
     */
    private String nextString() {
        // random numbers
        for (int idx = 0; idx < buf.length; ++idx) {
            // SecureRandom picks each digit uniformly from the ten symbols, and leading zeros are
            // kept, e.g. "0472".
            buf[idx] = symbols[random.nextInt(symbols.length)];
        }
        // new String copies buf, so the next call can overwrite the buffer without changing
        // earlier results.
        return new String(buf);
    }

    // ------------------------------------------------------------------------

    protected void doApplyCodes(PDFDataObject pdfDataObject) {
        // 1) send codes to device
        try {
            // Sends pdfDataObject.toXML() with CMD_WRITE_XML, and writes a PDF summary only if
            // that write does not throw. The nested try keeps a PDF failure from being logged as a
            // send failure; either error is only logged.
            Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
            int projAddress = getProjector().getAddress();
            connector.writeCString(projAddress, CMD_WRITE_XML, pdfDataObject.toXML() );

            // 2) create pdf
            try {
                // The name is relative, so the file is resolved against the process's working
                // directory, and an existing file of that name is replaced.
                String fileName = "FlexKeys-" + getProjector().getType() + "-"
                                  + getProjector().getSerial() + ".pdf";

                boolean shouldCreatePDF = true;
                File file = new File(fileName);
                if (file.exists()) {
                    // If deleting the old file fails, the PDF is skipped and the user is warned,
                    // but by then the codes have already been sent to the device.
                    boolean success = file.delete();
                    if (!success) {
                        shouldCreatePDF = false;
                        getLogger().debug(
                                "Could not delete file '" + file.getAbsolutePath()
                                + "', maybe file is in use?");
                        MessageDialog
                                .showWarningDialog("PDF already exist and probably in use.\n"
                                                   + "Please close this PDF document first and then press 'apply' again.\n\n"
                                                   + "PDF link: "
                                                   + file.getAbsolutePath());
                    }
                }

                if (shouldCreatePDF) {
                    PDFCreator pdfCreator = new PDFCreator(pdfDataObject);
                    pdfCreator.createPdf(fileName);

                    // The success dialog appears only after both steps succeed; a PDF error after
                    // the send shows no dialog.
                    MessageDialog.showInfoDialog("Data was sent to device.\n\n"
                                                 + "Created PDF, link: "
                                                 + file.getAbsolutePath());
                }

            } catch (Exception e) {
                getLogger().error("Could not create PDF.", e);
            }

        } catch (Exception e) {
            getLogger().error("Could not send data to device.", e);
        }

    }

}
