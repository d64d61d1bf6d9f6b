/*
 * Provides a Swing service panel that spends one credit from a USB dongle to rewrite a projector
 * lamp house's lamp parameters, then reads them back to confirm them. Credits are read from the
 * dongle and drive whether the upgrade action and the reset checkbox are enabled. An upgrade runs
 * in a fixed order: standby check, user confirmation, credit read, credit decrement, a second
 * credit read to confirm the decrement, parameter write, read-back check, and a refresh of
 * runtime, strikes and max power. The UI must be built by lazyInitUI before refreshUI or any
 * credit read runs, because those reads toggle actions and a checkbox that only the UI builder
 * creates.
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

import uk.microcosm.dinkeydongle.Dinkey2;

/**
 * Service panel whose buttons all act synchronously on the calling thread, so each dongle or
 * device call blocks until it returns.
 */
public class HDFLampHouseUpgradeServicePanel extends AbstractServicePanel {

    /**
     * Shows the credit count from the last dongle read, or a dongle error text; created lazily by
     * getCreditOutput.
     */
    private JTextField creditsOutput;

    /**
     * Shows "-", "OK" or "not OK" from the last parameter check; created lazily by
     * getStatusOutput.
     */
    private JTextField statusOutput;
    /**
     * Filled from the device by doReadStartData, or with a standby notice.
     */
    private JTextField runtimeOutput;
    private JTextField strikesOutput;
    private JTextField maxLampPowerOutput;

    /**
     * Kept as fields so doReadCredits can disable and re-enable them around each dongle read.
     */
    private AbstractAction refreshCreditsAction;
    private AbstractAction refreshStatusAction;
    private AbstractAction upgradeAction;

    /**
     * Enabled only while the last credit read found more than zero credits; when selected, the
     * upgrade also zeroes strikes and runtime and the check expects both to read back as zero.
     */
    private JCheckBox resetRuntimeStrikesInput;

    private JButton refreshCreditsButton;
    private JButton refreshStatusButton;
    private JButton upgradeButton;

    /**
     * Device access used for the standby checks and for every lamp house read and write.
     */
    private AbstractProjectorDataObject projectorDAO;

    /**
     * Creates a new service panel.
     * 
     * @param projectorDAO
     *            - the dao
     *            
     */
    public HDFLampHouseUpgradeServicePanel(AbstractProjectorDataObject projectorDAO) {

        // Builds no components here; they are created later by lazyInitUI.
        super();
        this.projectorDAO = projectorDAO;

    }

    /**
     * Build the UI.
     * 
     */
    public void lazyInitUI() {

        // Rows are built in order with GridBagLayout; row starts at 0 and is incremented before
        // each use, so the first row placed is row 1.
        setLayout(new GridBagLayout());

        // These three output fields are made here, unlike credits and status, which come from lazy
        // getters.
        runtimeOutput = createOutput("Runtime (Hrs)");
        strikesOutput = createOutput("Strikes");
        maxLampPowerOutput = createOutput("Max Lamp Output (Watt)");

        // Starts disabled; doReadCredits enables it only when the dongle holds at least one
        // credit.
        resetRuntimeStrikesInput = new JCheckBox("Reset runtime/strikes");
        resetRuntimeStrikesInput.setOpaque(false);
        resetRuntimeStrikesInput.setEnabled(false);
        resetRuntimeStrikesInput.setPreferredSize(new Dimension(180, 25));
        resetRuntimeStrikesInput.setToolTipText("This will reset the lamp runtime and nbr of strikes.");

        // Column 0 holds labels, column 1 holds outputs, column 2 holds refresh buttons; rows 3 to
        // 5 span outputs across columns 1 and 2.
        int row = 0;
        // Line 1 Credits
        JLabel label = createLabel("Credits");
        row++;
        add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0));
        add(getCreditOutput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        add(getRefreshCreditButton(), new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

        // Line 2 Status
        JLabel label1 = createLabel("Parameter Status");
        row++;
        add(label1, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0));
        add(getStatusOutput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        // This button's weightx of 1.0 makes the last column take the spare width, so the
        // NORTHWEST-anchored content stays at the left.
        add(getRefreshStatusButton(), new GridBagConstraints(2, row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

        // Line 3 Runtime
        JLabel label2 = createLabel("Runtime (Hrs)");
        row++;
        add(label2, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(35, 5, 0, 0), 0, 0));
        // Spans two columns so the wide runtime field lines up under the credit field and refresh
        // button together.
        add(runtimeOutput, new GridBagConstraints(1, row, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(35, 10, 0, 0), 0, 0));

        // Line 4 Strikes
        JLabel label3 = createLabel("Strikes");
        row++;
        add(label3, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0));
        add(strikesOutput, new GridBagConstraints(1, row, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

        // Line 5 Max Lamp Power
        JLabel label4 = createLabel("Max Lamp Power (Watt)");
        row++;
        add(label4, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0));
        add(maxLampPowerOutput, new GridBagConstraints(1, row, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

        // Reset runtime and strikes
        row++;
        // Sits in columns 1 and 2 of its own row, below the power field, without a label.
        add(resetRuntimeStrikesInput, new GridBagConstraints(1, row, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        // Upgrade button
        row++;
        // Weights of 2.0 in both directions give this last cell the spare space, so the whole grid
        // stays in the top-left corner.
        add(getUpgradeButton(), new GridBagConstraints(1, row, 2, 1, 2.0, 2.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(35, 10, 10, 0), 0, 0));

        // Runs only after all actions and the checkbox exist, since the credit read toggles them.
        refreshUI();
    }

    /**
     * Gives every label the same 160x25 preferred size so the label column has a fixed width.
     */
    private JLabel createLabel(String text) {
        JLabel zResult = new JLabel(text);
        zResult.setPreferredSize(new Dimension(160, 25));
        return zResult;
    }

    /**
     * Read-only, centred, 210x25 field whose tooltip is the given text.
     */
    private JTextField createOutput(String tooltip) {
        JTextField zResult = new JTextField();
        zResult.setToolTipText(tooltip);
        zResult.setEditable(false);
        zResult.setHorizontalAlignment(JTextField.CENTER);
        Dimension dim = new Dimension(210, 25);
        zResult.setPreferredSize(dim);

        return zResult;
    }

    /**
     * Created on the first call and reused afterwards; it shows "-" until the first credit read.
     */
    private JTextField getCreditOutput() {

        if (creditsOutput == null) {

            creditsOutput = new JTextField(8);
            creditsOutput.setText("-");
            creditsOutput.setToolTipText("The current credits on the dongle.");
            creditsOutput.setEditable(false);
            creditsOutput.setHorizontalAlignment(JTextField.CENTER);
            Dimension dim = new Dimension(60, 25);
            creditsOutput.setPreferredSize(dim);
        }

        return creditsOutput;
    }

    /**
     * Created on the first call and reused afterwards; it shows "-" until a check runs.
     */
    private JTextField getStatusOutput() {

        if (statusOutput == null) {

            statusOutput = new JTextField(8);
            statusOutput.setText("-");
            statusOutput.setToolTipText("The current credits on the dongle.");
            statusOutput.setEditable(false);
            statusOutput.setHorizontalAlignment(JTextField.CENTER);
            Dimension dim = new Dimension(120, 25);
            statusOutput.setPreferredSize(dim);
        }

        return statusOutput;
    }

    /**
     * Builds the credits refresh button once; the action is also stored so doReadCredits can
     * toggle it.
     */
    private JButton getRefreshCreditButton() {

        if (refreshCreditsButton == null) {

            refreshCreditsAction = new AbstractAction("Refresh") {
                public void actionPerformed(final ActionEvent e) {

                    // The wait cursor is set before the blocking dongle read and restored after
                    // it.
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
     * Builds the status refresh button once; pressing it runs only the read-back check, without
     * writing anything.
     */
    private JButton getRefreshStatusButton() {

        if (refreshStatusButton == null) {

            // The wait cursor is shown only for the duration of the device reads in
            // doVerifyUpgradeData.
            refreshStatusAction = new AbstractAction("Refresh") {
                public void actionPerformed(final ActionEvent e) {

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

    /**
     * Builds the upgrade button once; the action is stored so doReadCredits can enable it when
     * credits are available.
     */
    private JButton getUpgradeButton() {

        if (upgradeButton == null) {

            upgradeAction = new AbstractAction("Load New Lamp Parameters") {
                public void actionPerformed(final ActionEvent e) {

                    doUpgrade();

                }
            };
            // Disabled until a credit read finds more than zero credits.
            upgradeAction.setEnabled(false);

            Dimension dim = new Dimension(210, 25);
            upgradeButton = new JButton(upgradeAction);
            upgradeButton.setToolTipText("This will write the new lamp parameters");
            upgradeButton.setPreferredSize(dim);
        }

        return upgradeButton;
    }

    /**
     * @return the credits on the dongle
     */
    private int doReadCredits() {

        // Disables the upgrade action and the checkbox first, so any failed read, or a read of
        // zero credits, leaves them disabled; only the credits refresh is re-enabled on every
        // path.
        refreshCreditsAction.setEnabled(false);
        upgradeAction.setEnabled(false);
        resetRuntimeStrikesInput.setEnabled(false);
        int credits = 0;

        // Reads 10 bytes from the dongle; a nonzero return code means no credit value, and the
        // method returns 0.
        byte[] data = new byte[10];
        final Dinkey2 myDinkey = new Dinkey2();

        int retcode = myDinkey.DDRead(2, 0, 0, 10, data);
        if (retcode != 0) {
            // Code 32 is shown as an unsupported dongle and every other nonzero code as a missing
            // dongle; either way the upgrade stays disabled.
            if (retcode == 32) {
                getCreditOutput().setText("non-supported dongle");
            } else {
                getCreditOutput().setText("Insert dongle");
            }
        } else {
            // The credit count is the byte at index 3; a Java byte is signed, so a stored value
            // above 127 reads as negative and is treated as no credits.
            credits = data[3];
            getCreditOutput().setText("" + credits);
            // For example, a read of 1 enables the upgrade and checkbox, while a read of 0 keeps
            // both disabled.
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

    private void doUpgrade() {

        // Stops at once if the device reports standby, before any dialog or credit change.
        if (projectorDAO.isDeviceInStandby()) {

            MessageDialog.showInfoDialog("Wake device up first.");

        } else {

            MessageDialog ms = MessageDialog
                    .createConfirmDialog(
                            "The new lamp parameters can only be used with bulb R8762396.\nUsing other bulbs can harm the projector and warranty will be void.\n\nPlease do not turn off or disconnect the device during update.\nPlease do not remove the dongle during update.\n\nDo you want to continue ?",
                            9);
            ms.setVisible(true);

            // Proceeds only when the dialog reports button 1; any other result returns without
            // changes or a cursor change.
            if (ms.getButtonPressed() == 1) {

                setCursor(new Cursor(Cursor.WAIT_CURSOR));

                // Reads the credits again instead of trusting the displayed value, since the
                // dongle may have changed since the last refresh.
                int creditsBefore = doReadCredits();
                if (creditsBefore > 0) {

                    // Spends one credit; doWriteCredits reads the dongle again itself and logs a
                    // failure instead of throwing.
                    doWriteCredits();

                    // Parameters are written only when a fresh read shows fewer credits than
                    // before, e.g. 3 before and 2 after; an unchanged 3 aborts with a message.
                    if (doReadCredits() < creditsBefore) {

                        // Write, then check by reading back, then refresh the displayed runtime,
                        // strikes and power, so the status field reflects the values just written.
                        doWriteUpgradeData();
                        doVerifyUpgradeData();
                        doReadStartData();

                        // The wait cursor is reset only after this modal dialog closes.
                        MessageDialog.createInfoDialog("Upgrade lamp parameters has finished.").setVisible(true);

                        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

                    } else {

                        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        MessageDialog.showInfoDialog("Could not update the credits on the dongle.");
                    }

                } else {

                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    MessageDialog.showInfoDialog("No credits enough to proceed with this operation.");
                }
            }
        }
    }

    private void doWriteCredits() {

        getLogger().debug("doWriteCredits");

        // Takes the credit count from a fresh read, which also refreshes the credit field and
        // button states.
        int creditsToWrite = doReadCredits();

        if (creditsToWrite > 0) {
            // Decrements by one and writes the new count at index 3, the same index doReadCredits
            // reads; e.g. 5 credits are stored back as 4.
            creditsToWrite--;
            byte[] data = { 1, 2, 3, (byte) creditsToWrite, 5 };
            final Dinkey2 myDinkey = new Dinkey2();
            int retcode = myDinkey.DDWrite(0, 0, data);

            // A failed write is only logged, so doUpgrade detects it by the unchanged credit
            // count.
            if (retcode != 0) {
                getLogger().debug("ProtCheck Error. Retcode = " + retcode);
            } else {
                // Reads back after a good write so the field and button states show the new count;
                // when it reaches 0 the upgrade action is disabled.
                doReadCredits();
            }

        } else {
            getLogger().debug("No credit");
        }
    }

    /**
     * Always reports this service as available; credit and device checks happen only when buttons
     * are used.
     */
    public boolean isServiceImplemented() {
        return true;
    }

    /**
     * Refresh the ui. Credits will always be refreshed.
     * 
     */
    public void refreshUI() {

        // Credits are read first, then the device values; both methods catch their own errors.
        doReadCredits();
        doReadStartData();

    }

    /**
     * Fills the runtime, strikes and max power fields, or puts a wake-up notice in all three when
     * the device is in standby.
     */
    private void doReadStartData() {

        try {
            if (projectorDAO.checkDeviceInStandby()) {

                getLogger().debug("Device is in standby.");

                runtimeOutput.setText("Zzz - Wake up device first.");
                strikesOutput.setText("Zzz - Wake up device first.");
                maxLampPowerOutput.setText("Zzz - Wake up device first.");

            } else {

                try {

                    HDFLampReadWriter rw = new HDFLampReadWriter();
                    // Map keys param0, param1 and param2 fill runtime, strikes and max power in
                    // that order; a null map leaves the fields unchanged.
                    Map<String, String> data = rw.readLampHouseDataSecured01(projectorDAO);
                    if (data != null) {
                        runtimeOutput.setText(data.get("param0"));
                        strikesOutput.setText(data.get("param1"));
                        maxLampPowerOutput.setText(data.get("param2"));
                    }

                } catch (ApplyException e) {
                    // Read errors are only logged, and the fields keep whatever text they had
                    // before.
                    getLogger().error("Could not read data from device.", e);

                }
            }

        } catch (ConnectionException e) {
            getLogger().error("Could not read data from device.", e);

        }
    }

    private void doVerifyUpgradeData() {

        // The status is reset first, so a check that throws still ends with "not OK" rather than a
        // stale "OK".
        getStatusOutput().setText("-");
        boolean dataVerified = true;

        try {
            projectorDAO.getLampConfigurationDAO().getLamp(0);
            // --- Check all parameters that will be set
            // article nbr = R9854535
            int[] CMD_READ_ARTICLE_NBR = { 0x76, 24, 0x00, 0x76, (byte) 0x84 };
            // version = "01.02"
            int[] CMD_READ_LAMP_VERSION = { 0x76, 24, 0x00, 0x76, (byte) 0x85 };
            // initial lumens = 18500
            int[] CMD_READ_LAMP_INITIAL_LUMENS = { 0x76, 24, 0x00, 0x76, (byte) 0x93 };
            // max current = 150
            int[] CMD_READ_LAMP_MAXIMUM_CURRENT = { 0x76, 24, 0x00, 0x76, (byte) 0x88 };
            // max power = 3200/3400/2700/3000/3700
            int[] CMD_READ_LAMP_MAXIMUM_POWER = { 0x76, 24, 0x00, 0x76, (byte) 0x87 };
            // min power = 2000
            int[] CMD_READ_LAMP_MINIMUM_POWER = { 0x76, 24, 0x00, 0x76, (byte) 0x91 };
            // nom power = 3200/2500/3400/2500/2700/2000/3000/2500/3700/2150
            int[] CMD_READ_LAMP_NOMINAL_POWER = { 0x76, 24, 0x00, 0x76, (byte) 0x94 };
            // startup power = 3200/2500/3400/2500/2700/2000/3000/2500/3700/2150
            int[] CMD_READ_LAMP_STARTUP_POWER = { 0x76, 24, 0x00, 0x76, (byte) 0x97 };
            // power = 3200/2500/3400/2500/2700/2000/3000/2500/3700/2150
            int[] CMD_READ_LAMP_POWER = { 0x76, 24, 0x00, 0x76, (byte) 0x8F };
            // max runtime = 4500000
            int[] CMD_READ_LAMP_MAXIMUM_RUNTIME = { 0x76, 24, 0x00, 0x76, (byte) 0x89 };
            // runtime message = 4392000
            int[] CMD_READ_LAMP_RUNTIME_MESSAGE = { 0x76, 24, 0x00, 0x76, (byte) 0x8B };
            // runtime warning = 4500000
            int[] CMD_READ_LAMP_RUNTIME_WARNING = { 0x76, 24, 0x00, 0x76, (byte) 0x8C };
            // Strikes = 0
            int[] CMD_READ_LAMP_STRIKES = { 0x76, 24, 0x00, 0x76, (byte) 0x8E };
            // Runtime = 0
            int[] CMD_READ_LAMP_RUNTIME = { 0x76, 24, 0x00, 0x76, (byte) 0x90 };

            // Each read returns one value per set; the first verifyData that fails throws, and no
            // later parameter is read.
            HDFLampReadWriter rw = new HDFLampReadWriter();

            List<String> dataA = rw.readLampHouseStringAllSets(projectorDAO, CMD_READ_ARTICLE_NBR);
            verifyData(dataA, "R9854535");

            dataA = rw.readLampHouseStringAllSets(projectorDAO, CMD_READ_LAMP_VERSION);
            verifyData(dataA, "01.02");

            List<Integer> data = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_INITIAL_LUMENS);
            verifyData(data, 18500);

            data = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_MAXIMUM_CURRENT);
            verifyData(data, 150);

            data = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_MAXIMUM_POWER);
            // Checked set by set: index 0 must be 3200, index 2 must be 3400, and so on, with each
            // value used for two neighbouring sets.
            verifyData(data, new int[] { 3200, 3200, 3400, 3400, 2700, 2700, 3000, 3000, 3700, 3700 });

            data = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_MINIMUM_POWER);
            verifyData(data, 2000);

            data = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_NOMINAL_POWER);
            // One array serves nominal, startup and plain power, the same values that
            // doWriteUpgradeData writes for all three.
            int[] expectedData = { 3200, 2500, 3400, 2500, 2700, 2000, 3000, 2500, 3700, 2150 };
            verifyData(data, expectedData);

            data = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_STARTUP_POWER);
            verifyData(data, expectedData);

            data = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_POWER);
            verifyData(data, expectedData);

            data = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_MAXIMUM_RUNTIME);
            verifyData(data, 4500000);

            data = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_RUNTIME_MESSAGE);
            verifyData(data, 4392000);

            data = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_RUNTIME_WARNING);
            verifyData(data, 4500000);

            // reset runtime and strikes
            if (resetRuntimeStrikesInput.isSelected()) {
                data = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_STRIKES);
                verifyData(data, 0);

                data = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_RUNTIME);
                verifyData(data, 0);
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
     * Requires exactly 10 string sets, each equal to the expected text; any other size, or the
     * first mismatch, throws IllegalStateException.
     */
    private void verifyData(List<String> readOutData, String expectedData) throws IllegalStateException {
        if (readOutData.size() == 10) {
            for (int i = 0; i < 10; i++) {
                if (!readOutData.get(i).equals(expectedData)) {
                    throw new IllegalStateException("Value is not OK, should be '" + expectedData + "'.");
                }
            }
        } else {
            throw new IllegalStateException("Lists are not the same.");
        }
    }

    /**
     * Requires exactly 10 integer sets, all equal to one value; e.g. 10 entries of 150 pass, while
     * nine entries or one 149 throw.
     */
    private void verifyData(List<Integer> readOutData, int expectedData) throws IllegalStateException {

        if (readOutData.size() == 10) {
            for (int i = 0; i < 10; i++) {
                if (readOutData.get(i).intValue() != expectedData) {
                    throw new IllegalStateException("Value is not OK, should be '" + expectedData + "'.");
                }
            }
        } else {
            throw new IllegalStateException("Lists are not the same.");
        }
    }

    /**
     * Compares set i with expectedData[i], so the list must match the array in length and in
     * order; the message shows the expected and actual value.
     */
    private void verifyData(List<Integer> readOutData, int[] expectedData) throws IllegalStateException {

        if (readOutData.size() == expectedData.length) {
            for (int i = 0; i < readOutData.size(); i++) {
                if (readOutData.get(i).intValue() != expectedData[i]) {
                    throw new IllegalStateException("Value is not OK, should be '" + expectedData[i] + "' but is "
                            + readOutData.get(i) + ".");
                }
            }
        } else {
            throw new IllegalStateException("Lists are not the same.");
        }
    }

    /**
     * Every command begins with the same four-byte prefix, and the fifth byte selects the
     * parameter; string values carry their bytes inside the command.
     */
    private void doWriteUpgradeData() {

        // article nbr = R9854535
        int[] CMD_WRITE_ARTICLE_NBR = { 0x76, 24, 0x00, 0x76, 0x04, 0x52, 0x39, 0x38, 0x35, 0x34, 0x35, 0x33, 0x35,
                0x00 };
        // strikes = 0
        int[] CMD_WRITE_STRIKES = { 0x76, 24, 0x00, 0x76, 0x0e, 0x00, 0x00, 0x00, 0x00 };
        // runtime = 0
        int[] CMD_WRITE_RUNTIME = { 0x76, 24, 0x00, 0x76, 0x10, 0x00, 0x00, 0x00, 0x00 };
        // lamp version = "01.02"
        int[] CMD_WRITE_LAMP_VERSION = { 0x76, 24, 0x00, 0x76, 0x05, 0x30, 0x31, 0x2e, 0x30, 0x32, 0x00 };
        // initial lumens = 18500
        int[] CMD_WRITE_INITAL_LUMENS = { 0x76, 24, 0x00, 0x76, 0x13 };
        // max current = 150
        int[] CMD_WRITE_MAX_CURRENT = { 0x76, 24, 0x00, 0x76, 0x08 };
        // max power = 3200/3400/2700/3000/3700
        int[] CMD_WRITE_MAX_POWER = { 0x76, 24, 0x00, 0x76, 0x07 };
        // min power = 2000
        int[] CMD_WRITE_MIN_POWER = { 0x76, 24, 0x00, 0x76, 0x11 };
        // nom power = 3200/2500/3400/2500/2700/2000/3000/2500/3700/2150
        int[] CMD_WRITE_NOMINAL_POWER = { 0x76, 24, 0x00, 0x76, 0x14 };
        // startup power = 3200/2500/3400/2500/2700/2000/3000/2500/3700/2150
        int[] CMD_WRITE_STARTUP_POWER = { 0x76, 24, 0x00, 0x76, 0x17 };
        // power = 3200/2500/3400/2500/2700/2000/3000/2500/3700/2150
        int[] CMD_WRITE_POWER = { 0x76, 24, 0x00, 0x76, 0x0f };
        // max runtime = 4500000
        int[] CMD_WRITE_MAX_RUNTIME = { 0x76, 24, 0x00, 0x76, 0x09 };
        // runtime message = 4392000
        int[] CMD_WRITE_RUNTIME_MSG = { 0x76, 24, 0x00, 0x76, 0x0b };
        // runtime warning = 4500000
        int[] CMD_WRITE_RUNTIME_WARNING = { 0x76, 24, 0x00, 0x76, 0x0c };

        // Each array holds one value per set, ten sets in all, matching the ten entries that
        // verifyData expects on read-back.
        int[] paramsInitialLumens = { 18500, 18500, 18500, 18500, 18500, 18500, 18500, 18500, 18500, 18500 };
        int[] paramsMaxCurrent = { 150, 150, 150, 150, 150, 150, 150, 150, 150, 150 };
        int[] paramsMaxPower = { 3200, 3200, 3400, 3400, 2700, 2700, 3000, 3000, 3700, 3700 };
        int[] paramsMinPower = { 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000 };
        int[] paramsPower = { 3200, 2500, 3400, 2500, 2700, 2000, 3000, 2500, 3700, 2150 };
        int[] paramsMaxRuntime = { 4500000, 4500000, 4500000, 4500000, 4500000, 4500000, 4500000, 4500000, 4500000,
                4500000 };
        int[] paramsRuntimeMsg = { 4392000, 4392000, 4392000, 4392000, 4392000, 4392000, 4392000, 4392000, 4392000,
                4392000 };
        int[] paramsRuntimeWarning = { 4500000, 4500000, 4500000, 4500000, 4500000, 4500000, 4500000, 4500000, 4500000,
                4500000 };

        HDFLampReadWriter rw = new HDFLampReadWriter();

        // Article number and version are written first, as single commands without a per-set
        // array.
        rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_ARTICLE_NBR);
        rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_LAMP_VERSION);

        rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_INITAL_LUMENS, paramsInitialLumens);
        rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_MAX_CURRENT, paramsMaxCurrent);
        rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_MAX_POWER, paramsMaxPower);
        rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_MIN_POWER, paramsMinPower);
        // Nominal, startup and plain power receive the same per-set array.
        rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_NOMINAL_POWER, paramsPower);
        rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_STARTUP_POWER, paramsPower);
        rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_POWER, paramsPower);
        rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_MAX_RUNTIME, paramsMaxRuntime);
        rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_RUNTIME_MSG, paramsRuntimeMsg);
        rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_RUNTIME_WARNING, paramsRuntimeWarning);

        // Strikes and runtime are zeroed only when the user selected the reset checkbox.
        if (resetRuntimeStrikesInput.isSelected()) {
            rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_STRIKES);
            rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_RUNTIME);
        }

    }

    /**
     * Builds one "\n\tSet i = value" line per entry plus a final newline; a null list yields only
     * "\n".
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
     * Formats integers the same way; e.g. [3200, 2500] gives "\n\tSet 0 = 3200\n\tSet 1 = 2500\n".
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
