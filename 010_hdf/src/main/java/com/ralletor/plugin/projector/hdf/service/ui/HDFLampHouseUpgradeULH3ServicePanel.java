/*
 * Builds a service panel that reads a credit count from a hardware dongle and, when at least one
 * credit is present, lets the user write a fixed set of lamp-house parameters to the projector and
 * then check them. lazyInitUI lays out the fields and buttons, then refreshUI reads the dongle and
 * the device's runtime, strikes and maximum lamp power. An upgrade runs in a fixed order: confirm,
 * re-read credits, decrement the dongle credit, write the parameters, re-read and compare all
 * twelve sets, then refresh the shown start data. doReadCredits is the only method that enables
 * the upgrade action and the reset checkbox, so each credit change passes through it.
 */
package com.ralletor.plugin.projector.hdf.service.ui;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.hdf.readwriter.HDFLampReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.toolset.core.apply.ApplyException;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import uk.microcosm.dinkeydongle.Dinkey2;

@SuppressWarnings("serial")
public class HDFLampHouseUpgradeULH3ServicePanel extends AbstractServicePanel {
    /**
     * Created lazily by getCreditOutput; holds the dongle credit count, or an error text when the
     * dongle read fails.
     */
    private JTextField creditsOutput;

    /**
     * Shows "-" while doVerifyUpgradeData runs, then "OK" or "not OK".
     */
    private JTextField statusOutput;

    /**
     * Filled by doReadStartData from map key param0, or with the standby text.
     */
    private JTextField runtimeOutput;

    /**
     * Filled by doReadStartData from map key param1.
     */
    private JTextField strikesOutput;

    /**
     * Filled by doReadStartData from map key param2.
     */
    private JTextField maxLampPowerOutput;

    /**
     * Created inside getRefreshCreditButton; doReadCredits disables and re-enables it, so that
     * getter must have run before any credit read.
     */
    private AbstractAction refreshCreditsAction;

    private AbstractAction refreshStatusAction;

    /**
     * Created disabled in getUpgradeButton and enabled only by doReadCredits after it reads a
     * positive credit count.
     */
    private AbstractAction upgradeAction;

    /**
     * Read by both doWriteUpgradeData and doVerifyUpgradeData, so the strikes and runtime are
     * written and checked only while it is ticked.
     */
    private JCheckBox resetRuntimeStrikesInput;

    private JButton refreshCreditsButton;

    private JButton refreshStatusButton;

    private JButton upgradeButton;

    /**
     * Used for the standby checks and passed to every lamp read and write.
     */
    private AbstractProjectorDataObject projectorDAO;

    /**
     * Only stores the data object; no components exist until lazyInitUI runs, and refreshUI before
     * that would hit null actions.
     */
    public HDFLampHouseUpgradeULH3ServicePanel(AbstractProjectorDataObject projectorDAO) {
        this.projectorDAO = projectorDAO;
    }

    @Override
    public void lazyInitUI() {
        setLayout(new GridBagLayout());

        runtimeOutput = createOutput("Runtime (Hrs)");
        strikesOutput = createOutput("Strikes");
        maxLampPowerOutput = createOutput("Max Lamp Output (Watt)");
        resetRuntimeStrikesInput = new JCheckBox("Reset runtime/strikes");
        resetRuntimeStrikesInput.setOpaque(false);
        resetRuntimeStrikesInput.setEnabled(false);
        resetRuntimeStrikesInput.setPreferredSize(new Dimension(180, 25));
        resetRuntimeStrikesInput
                .setToolTipText("This will reset the lamp runtime and nbr of strikes.");

        // row is pre-incremented, so the first row used is 1; column 0 holds labels, column 1
        // values and column 2 the refresh buttons.
        int row = 0;

        JLabel upgradeLabel = createLabel("Upgrade to ULH3");
        add(upgradeLabel, new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 5, 20, 0), 0, 0));

        JLabel creditsLabel = createLabel("Credits");
        add(creditsLabel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        add(getCreditOutput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        add(getRefreshCreditButton(), new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

        JLabel statusLabel = createLabel("Parameter Status");
        add(statusLabel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        add(getStatusOutput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        // weightx 1.0 on this button is the only horizontal weight in the upper rows, so extra
        // width goes to column 2 and the other columns keep their preferred sizes.
        add(getRefreshStatusButton(), new GridBagConstraints(2, row, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

        JLabel runtimeLabel = createLabel("Runtime (Hrs)");
        // The 35-pixel top inset separates the device data rows from the dongle rows above.
        add(runtimeLabel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(35, 5, 0, 0), 0, 0));
        add(runtimeOutput, new GridBagConstraints(1, row, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(35, 10, 0, 0), 0, 0));

        JLabel strikesLabel = createLabel("Strikes");
        add(strikesLabel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        add(strikesOutput, new GridBagConstraints(1, row, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

        JLabel maxLampPowerLabel = createLabel("Max Lamp Power (Watt)");
        add(maxLampPowerLabel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        add(maxLampPowerOutput, new GridBagConstraints(1, row, 2, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

        add(resetRuntimeStrikesInput, new GridBagConstraints(1, ++row, 2, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        // Weights of 2.0 give this last cell the leftover space, and the NORTHWEST anchor keeps
        // every component pinned to the top-left.
        add(getUpgradeButton(), new GridBagConstraints(1, ++row, 2, 1, 2.0, 2.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(35, 10, 10, 0), 0,
                0));
        // Must come after the getters above, because doReadCredits touches the refresh and upgrade
        // actions and the checkbox.
        refreshUI();
    }

    /**
     * Gives every label the same 160x25 preferred size so the label column lines up.
     */
    private JLabel createLabel(String text) {
        JLabel tmp = new JLabel(text);
        tmp.setPreferredSize(new Dimension(160, 25));
        return tmp;
    }

    /**
     * Builds a read-only, centered 210x25 field with the given tooltip; used for the three device
     * data fields.
     */
    private JTextField createOutput(String tooltip) {
        JTextField tmp = new JTextField();
        tmp.setToolTipText(tooltip);
        tmp.setEditable(false);
        tmp.setHorizontalAlignment(SwingConstants.CENTER);
        Dimension dim = new Dimension(210, 25);
        tmp.setPreferredSize(dim);
        return tmp;
    }

    /**
     * Created once on first call; starts at "-" until the first dongle read sets it.
     */
    private JTextField getCreditOutput() {
        if (creditsOutput == null) {
            creditsOutput = new JTextField(8);
            creditsOutput.setText("-");
            creditsOutput.setToolTipText("The current credits on the dongle.");
            creditsOutput.setEditable(false);
            creditsOutput.setHorizontalAlignment(SwingConstants.CENTER);
            Dimension dim = new Dimension(60, 25);
            creditsOutput.setPreferredSize(dim);
        }
        return creditsOutput;
    }

    /**
     * Same lazy pattern as getCreditOutput, but 120 pixels wide to fit "not OK".
     */
    private JTextField getStatusOutput() {
        if (statusOutput == null) {
            statusOutput = new JTextField(8);
            statusOutput.setText("-");
            statusOutput.setToolTipText("The current credits on the dongle.");
            statusOutput.setEditable(false);
            statusOutput.setHorizontalAlignment(SwingConstants.CENTER);
            Dimension dim = new Dimension(120, 25);
            statusOutput.setPreferredSize(dim);
        }
        return statusOutput;
    }

    /**
     * Builds the button and its action on first call; the action shows a wait cursor around the
     * dongle read and restores the default cursor afterwards.
     */
    private JButton getRefreshCreditButton() {
        if (refreshCreditsButton == null) {
            refreshCreditsAction = new AbstractAction("Refresh") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    doReadCredits();
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            };

            Dimension dim = new Dimension(100, 25);
            refreshCreditsButton = new JButton(refreshCreditsAction);
            refreshCreditsButton.setToolTipText("Refresh credits");
            refreshCreditsButton.setPreferredSize(dim);
        }
        return refreshCreditsButton;
    }

    /**
     * On first call builds a button whose action re-runs the parameter check against the device
     * with a wait cursor shown meanwhile.
     */
    private JButton getRefreshStatusButton() {
        if (refreshStatusButton == null) {
            refreshStatusAction = new AbstractAction("Refresh") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    doVerifyUpgradeData();
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            };

            Dimension dim = new Dimension(100, 25);
            refreshStatusButton = new JButton(refreshStatusAction);
            refreshStatusButton.setToolTipText("Refresh parameter status");
            refreshStatusButton.setPreferredSize(dim);
        }
        return refreshStatusButton;
    }

    private JButton getUpgradeButton() {
        if (upgradeButton == null) {
            upgradeAction = new AbstractAction("Load New Lamp Parameters") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doUpgrade();
                }
            };

            // Stays disabled until doReadCredits sees at least one credit.
            upgradeAction.setEnabled(false);
            Dimension dim = new Dimension(210, 25);
            upgradeButton = new JButton(upgradeAction);
            upgradeButton.setToolTipText("This will write the new lamp parameters");
            upgradeButton.setPreferredSize(dim);
        }
        return upgradeButton;
    }

    /**
     * Reads 10 bytes from the dongle and takes byte 3 as the credit count, returning 0 on any read
     * error. Refresh, upgrade and reset are all disabled first and only refresh is always
     * re-enabled at the end, so upgrade and reset stay usable only after a successful read with
     * credits above 0.
     */
    private int doReadCredits() {
        refreshCreditsAction.setEnabled(false);
        upgradeAction.setEnabled(false);
        resetRuntimeStrikesInput.setEnabled(false);
        int credits = 0;
        byte[] data = new byte[10];
        Dinkey2 myDinkey = new Dinkey2();
        int retcode = myDinkey.DDRead(2, 0, 0, 10, data);
        // A nonzero return code means the read failed: code 32 shows the unsupported-dongle text
        // and any other nonzero code shows "Insert dongle", with credits left at 0.
        if (retcode != 0) {
            if (retcode == 32) {
                getCreditOutput().setText("non-supported dongle");
            } else {
                getCreditOutput().setText("Insert dongle");
            }
        } else {
            // data[3] is a signed Java byte, so the count lies between -128 and 127; a stored 3
            // gives 3 and enables upgrade, while 0 or any negative value disables it.
            credits = data[3];
            getCreditOutput().setText("" + credits);
            if (credits > 0) {
                upgradeAction.setEnabled(true);
                resetRuntimeStrikesInput.setEnabled(true);
            } else {
                upgradeAction.setEnabled(false);
                resetRuntimeStrikesInput.setEnabled(false);
            }
        }
        refreshCreditsAction.setEnabled(true);
        return credits;
    }

    /**
     * Runs the whole upgrade from the upgrade action; nothing is written unless the device is
     * awake, the user confirms and the dongle still holds a credit.
     */
    private void doUpgrade() {
        // isDeviceInStandby is used here rather than checkDeviceInStandby, so no
        // ConnectionException has to be handled on this path.
        if (projectorDAO.isDeviceInStandby()) {
            MessageDialog.showInfoDialog("Wake device up first.");
        } else {
            MessageDialog ms = MessageDialog
                    .createConfirmDialog(
                            "The new lamp parameters can only be used with bulb R8762396.\nUsing other bulbs can harm the projector and warranty will be void.\n\nPlease do not turn off or disconnect the device during update.\nPlease do not remove the dongle during update.\n\nDo you want to continue ?",
                            9);
            ms.setVisible(true);
            // Only button code 1 continues; any other answer leaves the device and the dongle
            // untouched.
            if (ms.getButtonPressed() == 1) {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                // Credits are read again right before spending them, because the count on screen
                // may be stale or the dongle may have been removed.
                if (doReadCredits() > 0) {
                    // The credit is taken from the dongle before the parameters are written; the
                    // write, the check and the start-data refresh then follow in that order.
                    doWriteCredits();
                    doWriteUpgradeData();
                    doVerifyUpgradeData();
                    doReadStartData();
                    // This dialog appears whatever the check found; the result is visible only in
                    // the status field.
                    MessageDialog.createInfoDialog("Upgrade lamp parameters has finished.")
                            .setVisible(true);
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                } else {
                    // The cursor is reset before the modal dialog so it does not keep the wait
                    // shape while the dialog is open.
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    MessageDialog.showInfoDialog("No credits enough to proceed with this operation.");
                }
            }
        }
    }

    /**
     * Reads the count again, lowers it by one and writes a 5-byte block with the new count at
     * index 3; for example 4 credits becomes a block with 3 at index 3. The other four bytes are
     * the fixed values shown.
     */
    private void doWriteCredits() {
        getLogger().debug("doWriteCredits");
        int creditsToWrite = doReadCredits();
        if (creditsToWrite > 0) {
            creditsToWrite--;
            byte[] data = new byte[5];
            data[0] = 1;
            data[1] = 2;
            data[2] = 3;
            data[3] = (byte) creditsToWrite;
            data[4] = 5;
            Dinkey2 myDinkey = new Dinkey2();
            int retcode = myDinkey.DDWrite(0, 0, data);
            // On a nonzero return code the failure is only logged and the credit display is not
            // refreshed.
            if (retcode != 0) {
                getLogger().debug("ProtCheck Error. Retcode = " + retcode);
            } else {
                // The re-read updates the shown count and, when it drops to 0 (for example from
                // 1), disables the upgrade action and the reset checkbox again.
                doReadCredits();
            }
        } else {
            getLogger().debug("No credit");
        }
    }

    @Override
    public boolean isServiceImplemented() {
        return true;
    }

    @Override
    public void refreshUI() {
        // check for dongle
        doReadCredits();

        // check for standby
        doReadStartData();
    }

    /**
     * Shows the device's runtime, strikes and maximum lamp power, or a wake-up hint on all three
     * fields when the device is in standby.
     */
    private void doReadStartData() {
        try {
            // checkDeviceInStandby can throw ConnectionException, which the outer catch only logs,
            // leaving the fields as they were.
            if (projectorDAO.checkDeviceInStandby()) {
                getLogger().debug("Device is in standby.");
                runtimeOutput.setText("Zzz - Wake up device first.");
                strikesOutput.setText("Zzz - Wake up device first.");
                maxLampPowerOutput.setText("Zzz - Wake up device first.");
            } else {
                try {
                    HDFLampReadWriter rw = new HDFLampReadWriter();
                    Map<String, String> data = rw.readLampHouseDataSecured01(projectorDAO);

                    // A null map leaves the previous field texts in place.
                    if (data != null) {
                        runtimeOutput.setText(data.get("param0"));
                        strikesOutput.setText(data.get("param1"));
                        maxLampPowerOutput.setText(data.get("param2"));
                    }
                } catch (ApplyException e) {
                    getLogger().error("Could not read data from device.", e);
                }
            }
        } catch (ConnectionException e) {
            getLogger().error("Could not read data from device.", e);
        }
    }

    /**
     * Reads each lamp parameter for all sets and compares it with the values doUpgrade writes. The
     * first mismatch or read error ends the check and sets the status to "not OK", so later
     * parameters are not read.
     */
    private void doVerifyUpgradeData() {
        getStatusOutput().setText("-");
        boolean dataVerified = true;

        // Each read command shares the same first four entries and differs only in the last, which
        // selects the parameter.
        int[] CMD_READ_ARTICLE_NBR = new int[] { 0x76, 0x18, 0x00, 0x76, -124 };
        int[] CMD_READ_LAMP_VERSION = new int[] { 0x76, 0x18, 0x00, 0x76, -123 };
        int[] CMD_READ_LAMP_INITIAL_LUMENS = new int[] { 0x76, 0x18, 0x00, 0x76, -109 };
        int[] CMD_READ_LAMP_MAXIMUM_CURRENT = new int[] { 0x76, 0x18, 0x00, 0x76, -120 };
        int[] CMD_READ_LAMP_MAXIMUM_POWER = new int[] { 0x76, 0x18, 0x00, 0x76, -121 };
        int[] CMD_READ_LAMP_MINIMUM_POWER = new int[] { 0x76, 0x18, 0x00, 0x76, -111 };
        int[] CMD_READ_LAMP_NOMINAL_POWER = new int[] { 0x76, 0x18, 0x00, 0x76, -108 };
        int[] CMD_READ_LAMP_STARTUP_POWER = new int[] { 0x76, 0x18, 0x00, 0x76, -105 };
        int[] CMD_READ_LAMP_POWER = new int[] { 0x76, 0x18, 0x00, 0x76, -113 };
        int[] CMD_READ_LAMP_MAXIMUM_RUNTIME = new int[] { 0x76, 0x18, 0x00, 0x76, -119 };
        int[] CMD_READ_LAMP_RUNTIME_MESSAGE = new int[] { 0x76, 0x18, 0x00, 0x76, -117 };
        int[] CMD_READ_LAMP_RUNTIME_WARNING = new int[] { 0x76, 0x18, 0x00, 0x76, -116 };
        int[] CMD_READ_LAMP_STRIKES = new int[] { 0x76, 0x18, 0x00, 0x76, -114 };
        int[] CMD_READ_LAMP_RUNTIME = new int[] { 0x76, 0x18, 0x00, 0x76, -112 };

        try {
            projectorDAO.getLampConfigurationDAO().getLamp(0);

            HDFLampReadWriter rw = new HDFLampReadWriter();
            List<String> stringValues = rw.readLampHouseStringPerBank(projectorDAO,
                    CMD_READ_ARTICLE_NBR, nbrOfSets);

            getLogger().debug(">>> " + stringValues);
            // Every one of the nbrOfSets strings must equal this text exactly; a null entry also
            // counts as a mismatch.
            verifyData(stringValues, "R9801372");

            stringValues = rw.readLampHouseStringPerBank(projectorDAO, CMD_READ_LAMP_VERSION,
                    nbrOfSets);

            verifyData(stringValues, "01.03");

            List<Integer> values = rw.readLampHouseValuesAllSets(projectorDAO,
                    CMD_READ_LAMP_INITIAL_LUMENS, nbrOfSets);

            verifyData(values, 18500);

            values = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_MAXIMUM_CURRENT,
                    nbrOfSets);

            verifyData(values, 150);

            values = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_MAXIMUM_POWER,
                    nbrOfSets);

            // Checked set by set, so these values must stay in the same order as paramsMaxPower in
            // doWriteUpgradeData.
            int[] expectedData = new int[] { 3200, 3200, 3400, 3400, 2700, 2700, 3000, 3000, 3700,
                    3700, 4000, 4000 };
            verifyData(values, expectedData);
            values = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_MINIMUM_POWER,
                    nbrOfSets);

            verifyData(values, 2000);

            values = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_NOMINAL_POWER,
                    nbrOfSets);

            // One array serves the nominal, startup and power checks because doWriteUpgradeData
            // writes paramsPower to all three.
            expectedData = new int[] { 3200, 2500, 3400, 2500, 2700, 2000, 3000, 2500, 3700, 2150,
                    4000, 2150 };

            verifyData(values, expectedData);

            values = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_STARTUP_POWER,
                    nbrOfSets);

            verifyData(values, expectedData);

            values = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_POWER, nbrOfSets);

            verifyData(values, expectedData);

            values = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_MAXIMUM_RUNTIME,
                    nbrOfSets);

            verifyData(values, 4500000);

            values = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_RUNTIME_MESSAGE,
                    nbrOfSets);

            verifyData(values, 4392000);

            values = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_RUNTIME_WARNING,
                    nbrOfSets);

            verifyData(values, 4500000);

            // Checked only while the checkbox is ticked, matching the condition under which
            // doWriteUpgradeData writes the zero values.
            if (resetRuntimeStrikesInput.isSelected()) {
                values = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_STRIKES,
                        nbrOfSets);

                verifyData(values, 0);

                values = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_RUNTIME,
                        nbrOfSets);

                verifyData(values, 0);
            }
        } catch (ApplyException e) {
            getLogger().error("Could not read data from device.", e);
            dataVerified = false;
        } catch (IllegalStateException e) {
            getLogger().error("Data is not verified.", e);
            dataVerified = false;
        }

        if (dataVerified) {
            getStatusOutput().setText("OK");
        } else {
            getStatusOutput().setText("not OK");
        }
    }

    /**
     * Number of sets the single-value verifyData helpers expect; the writes use the literal 12 and
     * 12-element arrays, so they must change along with it.
     */
    int nbrOfSets = 12;

    /**
     * Accepts only a list of exactly nbrOfSets entries, each equal to expectedData; for example 11
     * entries throws "Lists are not the same." without comparing any value.
     */
    private void verifyData(List<String> readOutData, String expectedData)
            throws IllegalStateException {
        if (readOutData.size() == nbrOfSets) {
            for (int i = 0; i < nbrOfSets; i++) {
                if (readOutData.get(i) == null || !readOutData.get(i).equals(expectedData)) {
                    throw new IllegalStateException("Value is not OK, should be '" + expectedData
                            + "', was '" + readOutData.get(i) + "'");
                }
            }
        } else {
            throw new IllegalStateException("Lists are not the same.");
        }
    }

    /**
     * Each Integer is unboxed and compared with expectedData; the first unequal set throws with
     * both values in the message.
     */
    private void verifyData(List<Integer> readOutData, int expectedData)
            throws IllegalStateException {
        if (readOutData.size() == nbrOfSets) {
            for (int i = 0; i < nbrOfSets; i++) {
                if (readOutData.get(i) != expectedData) {
                    throw new IllegalStateException("Value is not OK, should be '" + expectedData
                            + "', was '" + readOutData.get(i) + "'.");
                }
            }
        } else {
            throw new IllegalStateException("Lists are not the same.");
        }
    }

    /**
     * The length comes from the expected array rather than nbrOfSets; for example if set 2 reads
     * 3200 where 3400 is expected, it throws "should be '3400', was '3200'".
     */
    private void verifyData(List<Integer> readOutData, int[] expectedData)
            throws IllegalStateException {
        if (readOutData.size() == expectedData.length) {
            for (int i = 0; i < readOutData.size(); i++) {
                if (readOutData.get(i) != expectedData[i]) {
                    throw new IllegalStateException("Value is not OK, should be '"
                            + expectedData[i] + "', was '" + readOutData.get(i) + "'.");
                }
            }
        } else {
            throw new IllegalStateException("Lists are not the same.");
        }
    }

    /**
     * Writes the fixed lamp parameters to the device; no exception is caught here, so whatever the
     * read-writer throws reaches doUpgrade.
     */
    private void doWriteUpgradeData() {
        // These two commands carry their payload inside the array and are written per bank with a
        // count of 12.
        int[] CMD_WRITE_ARTICLE_NBR = new int[] { 0x76, 0x18, 0x00, 0x76, 0x04, 0x52, 0x39, 0x38,
                0x30, 0x31, 0x33, 0x37, 0x32, 0x00 };
        int[] CMD_WRITE_STRIKES = new int[] { 0x76, 0x18, 0x00, 0x76, 0x0E, 0x00, 0x00, 0x00, 0x00 };
        int[] CMD_WRITE_RUNTIME = new int[] { 0x76, 0x18, 0x00, 0x76, 0x10, 0x00, 0x00, 0x00, 0x00 };
        int[] CMD_WRITE_LAMP_VERSION = new int[] { 0x76, 0x18, 0x00, 0x76, 0x05, 0x30, 0x31, 0x2E,
                0x30, 0x33, 0x00 };
        // These commands hold only the header; the values come from the 12-element arrays below,
        // one per set.
        int[] CMD_WRITE_INITAL_LUMENS = new int[] { 0x76, 0x18, 0x00, 0x76, 0x13 };
        int[] CMD_WRITE_MAX_CURRENT = new int[] { 0x76, 0x18, 0x00, 0x76, 0x08 };
        int[] CMD_WRITE_MAX_POWER = new int[] { 0x76, 0x18, 0x00, 0x76, 0x07 };
        int[] CMD_WRITE_MIN_POWER = new int[] { 0x76, 0x18, 0x00, 0x76, 0x11 };
        int[] CMD_WRITE_NOMINAL_POWER = new int[] { 0x76, 0x18, 0x00, 0x76, 0x14 };
        int[] CMD_WRITE_STARTUP_POWER = new int[] { 0x76, 0x18, 0x00, 0x76, 0x17 };
        int[] CMD_WRITE_POWER = new int[] { 0x76, 0x18, 0x00, 0x76, 0x0F };
        int[] CMD_WRITE_MAX_RUNTIME = new int[] { 0x76, 0x18, 0x00, 0x76, 0x09 };
        int[] CMD_WRITE_RUNTIME_MSG = new int[] { 0x76, 0x18, 0x00, 0x76, 0x0B };
        int[] CMD_WRITE_RUNTIME_WARNING = new int[] { 0x76, 0x18, 0x00, 0x76, 0x0C };

        // Each array holds one value per set, in set order, and must match the expected values in
        // doVerifyUpgradeData.
        int[] paramsInitialLumens = new int[] { 18500, 18500, 18500, 18500, 18500, 18500, 18500,
                18500, 18500, 18500, 18500, 18500 };
        int[] paramsMaxCurrent = new int[] { 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150,
                150 };
        int[] paramsMaxPower = new int[] { 3200, 3200, 3400, 3400, 2700, 2700, 3000, 3000, 3700,
                3700, 4000, 4000 };
        int[] paramsMinPower = new int[] { 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000,
                2000, 2000, 2000 };
        int[] paramsPower = new int[] { 3200, 2500, 3400, 2500, 2700, 2000, 3000, 2500, 3700, 2150,
                4000, 2150 };
        int[] paramsMaxRuntime = new int[] { 4500000, 4500000, 4500000, 4500000, 4500000, 4500000,
                4500000, 4500000, 4500000, 4500000, 4500000, 4500000 };
        int[] paramsRuntimeMsg = new int[] { 4392000, 4392000, 4392000, 4392000, 4392000, 4392000,
                4392000, 4392000, 4392000, 4392000, 4392000, 4392000 };
        int[] paramsRuntimeWarning = new int[] { 4500000, 4500000, 4500000, 4500000, 4500000,
                4500000, 4500000, 4500000, 4500000, 4500000, 4500000, 4500000 };

        HDFLampReadWriter rw = new HDFLampReadWriter();

        // bank based
        rw.writeLampHouseDataSecuredPerBank(projectorDAO, CMD_WRITE_ARTICLE_NBR, 12);
        rw.writeLampHouseDataSecuredPerBank(projectorDAO, CMD_WRITE_LAMP_VERSION, 12);
        // for all 12 banks/sets
        rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_INITAL_LUMENS, paramsInitialLumens);
        rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_MAX_CURRENT, paramsMaxCurrent);
        rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_MAX_POWER, paramsMaxPower);
        rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_MIN_POWER, paramsMinPower);
        // The same paramsPower array goes to the nominal, startup and power commands.
        rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_NOMINAL_POWER, paramsPower);
        rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_STARTUP_POWER, paramsPower);
        rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_POWER, paramsPower);
        rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_MAX_RUNTIME, paramsMaxRuntime);
        rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_RUNTIME_MSG, paramsRuntimeMsg);
        rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_RUNTIME_WARNING, paramsRuntimeWarning);

        // The strikes and runtime commands already carry their payload and are sent without a
        // value array, only while the checkbox is ticked.
        if (resetRuntimeStrikesInput.isSelected()) {
            rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_STRIKES);
            rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_RUNTIME);
        }
    }

    /**
     * Formats one line per set, for example ["a","b"] becomes "\n\tSet 0 = a\n\tSet 1 = b\n"; a
     * null or empty list gives just "\n".
     */
    private String parseStringsToString(List<String> dataToParse) {
        StringBuffer parsed = new StringBuffer();
        if (dataToParse != null) {
            for (int i = 0; i < dataToParse.size(); i++) {
                parsed.append("\n\tSet ");
                parsed.append(i);
                parsed.append(" = ");
                parsed.append(dataToParse.get(i));
            }
        }
        parsed.append("\n");
        return parsed.toString();
    }

    /**
     * Same format as parseStringsToString for integer lists; for example [5, 7] becomes "\n\tSet 0
     * = 5\n\tSet 1 = 7\n".
     */
    private String parseToString(List<Integer> dataToParse) {
        StringBuffer parsed = new StringBuffer();
        if (dataToParse != null) {
            for (int i = 0; i < dataToParse.size(); i++) {
                parsed.append("\n\tSet ");
                parsed.append(i);
                parsed.append(" = ");
                parsed.append(dataToParse.get(i));
            }
        }
        parsed.append("\n");
        return parsed.toString();
    }
}
