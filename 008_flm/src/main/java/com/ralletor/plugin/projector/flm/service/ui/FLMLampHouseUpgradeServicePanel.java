/*
 * Swing service panel that spends one dongle credit to write a fixed set of lamp-house parameters
 * to the projector, then reads them back to check them. Credits are read through the Dinkey2
 * dongle API, and the count decides whether the upgrade action and the reset checkbox are enabled.
 * Lamp reads and writes go through FLMLampReadWriter against the projectorDAO passed to the
 * constructor. An upgrade runs in a fixed order: confirm, reread credits, write the decremented
 * credit count, write the parameters, verify every set, then refresh the runtime, strikes and
 * power readings. All work runs synchronously inside the action handlers, and only the cursor
 * changes while it runs.
 */
package com.ralletor.plugin.projector.flm.service.ui;

import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.flm.readwriter.FLMLampReadWriter;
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

public class FLMLampHouseUpgradeServicePanel extends AbstractServicePanel {

	private JTextField creditsOutput;
	private JTextField statusOutput;
	private JTextField runtimeOutput;
	private JTextField strikesOutput;
	private JTextField maxLampPowerOutput;
	/**
	 * The actions are kept as fields, not just the buttons, so doReadCredits can toggle their
	 * enabled state directly.
	 */
	private AbstractAction refreshCreditsAction;
	private AbstractAction refreshStatusAction;
	private AbstractAction upgradeAction;
	/**
	 * Its selection decides whether strikes and runtime are written back as zero, and whether
	 * verification then expects zero for them.
	 */
	private JCheckBox resetRuntimeStrikesInput;
	private JButton refreshCreditsButton;
	private JButton refreshStatusButton;
	private JButton upgradeButton;
	/**
	 * Every lamp read and write in this panel targets this DAO.
	 */
	private AbstractProjectorDataObject projectorDAO;

	/**
	 * Only stores the DAO; no Swing components exist until lazyInitUI runs.
	 */
	public FLMLampHouseUpgradeServicePanel(AbstractProjectorDataObject projectorDAO) {
		this.projectorDAO = projectorDAO;
	}

	@Override
	public void lazyInitUI() {
		setLayout(new GridBagLayout());

		runtimeOutput = createOutput("Runtime (Hrs)");
		strikesOutput = createOutput("Strikes");
		maxLampPowerOutput = createOutput("Max Lamp Output (Watt)");

		// Stays disabled until doReadCredits finds a positive credit count.
		resetRuntimeStrikesInput = new JCheckBox("Reset runtime/strikes");
		resetRuntimeStrikesInput.setOpaque(false);
		resetRuntimeStrikesInput.setEnabled(false);
		resetRuntimeStrikesInput.setPreferredSize(new Dimension(180, 25));
		resetRuntimeStrikesInput.setToolTipText("This will reset the lamp runtime and nbr of strikes.");

		// add components to panel
		int row = 0;
		JLabel label = createLabel("Credits");
		// Pre-incrementing makes the first grid row index 1, not 0; each later ++row starts a new
		// row.
		this.add(label, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		this.add(getCreditOutput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(getRefreshCreditButton(), new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

		JLabel label1 = createLabel("Parameter Status");
		this.add(label1, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.add(getStatusOutput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		// A weightx of 1.0 on the last column takes up the spare horizontal space, so the columns
		// to its left stay packed against the left edge.
		this.add(getRefreshStatusButton(), new GridBagConstraints(2, row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		
		JLabel label2 = createLabel("Runtime (Hrs)");
		this.add(label2, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(35, 5, 0, 0), 0, 0));
		// gridwidth 2 lets the reading span the value column and the button column, since these
		// rows have no button.
		this.add(runtimeOutput, new GridBagConstraints(1, row, 2, 1, 0.0, 0.0,  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(35, 10, 0, 0), 0, 0));

		JLabel label3 = createLabel("Strikes");
		this.add(label3, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.add(strikesOutput, new GridBagConstraints(1, row, 2, 1, 0.0, 0.0,  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

		JLabel label4 = createLabel("Max Lamp Power (Watt)");
		this.add(label4, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.add(maxLampPowerOutput, new GridBagConstraints(1, row, 2, 1, 0.0, 0.0,  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		
		this.add(resetRuntimeStrikesInput, new GridBagConstraints(1, ++row, 2, 1, 0.0, 0.0,  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		
		// Weights of 2.0 on the last cell take the remaining space in both directions, which keeps
		// the whole grid anchored to the top-left.
		this.add(getUpgradeButton(), new GridBagConstraints(1, ++row, 2, 1, 2.0, 2.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(35, 10, 10, 0), 0, 0));

		// Must come after the getters above: doReadCredits uses refreshCreditsAction and
		// upgradeAction, which only the button getters create, and doReadStartData writes to the
		// output fields.
		refreshUI();
	}

	private JLabel createLabel(String text) {
		JLabel tmp = new JLabel(text);
		tmp.setPreferredSize(new Dimension(160, 25));
		return tmp;
	}
	
	/**
	 * Builds a read-only, centred field whose only caption is the tooltip; doReadStartData fills
	 * it later.
	 */
	private JTextField createOutput(String tooltip) {
		JTextField tmp = new JTextField();
		tmp.setToolTipText(tooltip);
		tmp.setEditable(false);
		tmp.setHorizontalAlignment(JTextField.CENTER);
		Dimension dim = new Dimension(210, 25);
		tmp.setPreferredSize(dim);
		return tmp;
	}

	/**
	 * Created on first call and reused afterwards; it shows "-" until a credit read replaces the
	 * text with a count or a dongle message.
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
	 * Shows "-" while a verification runs, then "OK" or "not OK".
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
	 * Reads the credits only; the wait cursor stays set while the synchronous dongle read runs.
	 */
	private JButton getRefreshCreditButton() {
		if (refreshCreditsButton == null) {
			refreshCreditsAction = new AbstractAction("Refresh") {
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
	 * Runs the read-back verification only, without writing anything, so the status can be
	 * rechecked at any time.
	 */
	private JButton getRefreshStatusButton() {
		if (refreshStatusButton == null) {
			refreshStatusAction = new AbstractAction("Refresh") {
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

	/**
	 * Starts disabled, and only doReadCredits enables it, when the dongle holds at least one
	 * credit.
	 */
	private JButton getUpgradeButton() {
		if (upgradeButton == null) {
			upgradeAction = new AbstractAction("Load New Lamp Parameters") {
				public void actionPerformed(ActionEvent e) {
					doUpgrade();
				}
			};
			upgradeAction.setEnabled(false);
			Dimension dim = new Dimension(210, 25);
			upgradeButton = new JButton(upgradeAction);
			upgradeButton.setToolTipText("This will write the new lamp parameters");
			upgradeButton.setPreferredSize(dim);
		}
		return upgradeButton;
	}

	/**
	 * Reads the credit count from the dongle, shows it, and enables the upgrade controls only when
	 * it is positive. It returns 0 on any read error, which doUpgrade and doWriteCredits treat as
	 * "no credit".
	 */
	private int doReadCredits() {
		// The controls are disabled first, so after a failed read they stay disabled; only a
		// successful read with credits above 0 turns them back on.
		refreshCreditsAction.setEnabled(false);
		upgradeAction.setEnabled(false);
		resetRuntimeStrikesInput.setEnabled(false);
		int credits = 0;

		byte[] data = new byte[10];
		Dinkey2 myDinkey = new Dinkey2();
		// Read DB2 dinkey
		int retcode = myDinkey.DDRead(2, 0, 0, 10, data);

		// A return code of 0 means success; 32 is reported as an unsupported dongle, and any other
		// non-zero code as a missing dongle.
		if (retcode != 0) {
			if (retcode == 32) {
				getCreditOutput().setText("non-supported dongle");
			} else {
				getCreditOutput().setText("Insert dongle");
			}
		} else {
			// data[3] is a signed Java byte, so a stored value above 127 comes out negative and is
			// treated as no credit, just like 0.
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

		// Always re-enabled, even after a read error, so the user can retry once the dongle is
		// inserted.
		refreshCreditsAction.setEnabled(true);
		return credits;
	}

	/**
	 * Asks for confirmation, then runs the whole upgrade on the calling thread. Nothing is written
	 * unless the button pressed is 1 and a fresh credit read returns more than 0.
	 */
	private void doUpgrade() {
		MessageDialog ms = MessageDialog.createConfirmDialog("The new lamp parameters can only be used with bulb R8762396.\nUsing other bulbs can harm the projector and warranty will be void.\n\nPlease do not turn off or disconnect the device during update.\nPlease do not remove the dongle during update.\n\nDo you want to continue ?", 9);
		ms.setVisible(true);
		if (ms.getButtonPressed() == 1) {
			this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

			// The credit count is read again here rather than taken from the text field, which may
			// be stale or hold a message.
			if (doReadCredits() > 0) {
				// The credit is spent before the parameters are written, and each later step runs
				// whatever that write returned.
				doWriteCredits();
				doWriteUpgradeData();
				doVerifyUpgradeData();
				doReadStartData();
				
				// The info dialog is shown before the cursor is reset, so the wait cursor stays
				// until the dialog is closed.
				MessageDialog.createInfoDialog("Upgrade lamp parameters has finished.").setVisible(true);
				this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			} else {
				this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				MessageDialog.showInfoDialog("No credits enough to proceed with this operation.");
			}

		}

	}

	/**
	 * Reads the credits once more and writes the count minus one back into the dongle buffer at
	 * index 3, the same index doReadCredits reads. For example, 3 credits write 2, and the reread
	 * then shows 2 and keeps the upgrade enabled; 1 credit writes 0, and the reread disables it.
	 */
	private void doWriteCredits() {
		getLogger().debug("doWriteCredits");
		int creditsToWrite = doReadCredits();

		if (creditsToWrite > 0) {
			creditsToWrite--;
			// writing new amount of credits (-1)
			byte[] data = { (byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) creditsToWrite, (byte) 0x05 };

			Dinkey2 myDinkey = new Dinkey2();
			// WRITE DB2 dinkey
			int retcode = myDinkey.DDWrite(0, 0, data);

			// A write failure is only logged; no exception is thrown, so the caller cannot tell it
			// failed.
			if (retcode != 0) {
				getLogger().debug("ProtCheck Error. Retcode = " + retcode);
			} else {
				// Rereading updates the displayed count and the enabled state of the upgrade
				// controls to match the remaining credits.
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

	/**
	 * Refreshes the dongle credits and the current lamp readings; it is called at the end of
	 * lazyInitUI.
	 */
	@Override
	public void refreshUI() {
		doReadCredits();
		doReadStartData();
	}
	
	/**
	 * Fills runtime, strikes and maximum power from the map keys param0, param1 and param2. A null
	 * map leaves the fields unchanged, and a device error is only logged.
	 */
	private void doReadStartData() {
		try {
			FLMLampReadWriter rw = new FLMLampReadWriter();
			Map<String, String> data = rw.readLampHouseDataSecured01(projectorDAO);
			if (data != null) {
				runtimeOutput.setText(data.get("param0"));
				strikesOutput.setText(data.get("param1"));
				maxLampPowerOutput.setText(data.get("param2"));
			}
		} catch (ApplyException e) {
			getLogger().error("Could not read data from device.", e);
		}
	}

	/**
	 * Reads each parameter back from every lamp-house set and compares it with the values
	 * doWriteUpgradeData writes. The first mismatch or wrong list size throws
	 * IllegalStateException, which skips all later checks; both that and a device error end with
	 * "not OK".
	 */
	private void doVerifyUpgradeData() {
		getStatusOutput().setText("-");
		boolean dataVerified = true;
		try {
			projectorDAO.getLampConfigurationDAO().getLamp(0);
			
			// read commands
			final int[] CMD_READ_ARTICLE_NBR = new int[] { 0x76, 0x18, 0x00, -124 };
			// All read commands share their first three elements and differ only in the last one.
			final int[] CMD_READ_LAMP_VERSION = new int[] { 0x76, 0x18, 0x00, -123 };
			final int[] CMD_READ_LAMP_INITIAL_LUMENS = new int[] { 0x76, 0x18, 0x00, -109 }; // Lumens
			final int[] CMD_READ_LAMP_MAXIMUM_CURRENT = new int[] { 0x76, 0x18, 0x00, -120 }; // Amps
			final int[] CMD_READ_LAMP_MAXIMUM_POWER = new int[] { 0x76, 0x18, 0x00, -121 }; // Watts
			final int[] CMD_READ_LAMP_MINIMUM_POWER = new int[] { 0x76, 0x18, 0x00, -111 }; // Watts
			final int[] CMD_READ_LAMP_NOMINAL_POWER = new int[] { 0x76, 0x18, 0x00, -108 }; // Watts
			final int[] CMD_READ_LAMP_STARTUP_POWER = new int[] { 0x76, 0x18, 0x00, -105 }; // Watts
			final int[] CMD_READ_LAMP_POWER = new int[] { 0x76, 0x18, 0x00, -113 }; // Watts
			final int[] CMD_READ_LAMP_MAXIMUM_RUNTIME = new int[] { 0x76, 0x18, 0x00, -119 }; // Hours
			final int[] CMD_READ_LAMP_RUNTIME_MESSAGE = new int[] { 0x76, 0x18, 0x00, -117 }; // Hours
			final int[] CMD_READ_LAMP_RUNTIME_WARNING = new int[] { 0x76, 0x18, 0x00, -116 }; // Hours
			// get runtime
			final int[] CMD_READ_LAMP_STRIKES = new int[] { 0x76, 0x18, 0x00, -114 }; // power strikes
			final int[] CMD_READ_LAMP_RUNTIME = new int[] { 0x76, 0x18, 0x00, -112 }; // Hours

			
			FLMLampReadWriter rw = new FLMLampReadWriter();

			List<String> dataA = rw.readLampHouseStringAllSets(projectorDAO, CMD_READ_ARTICLE_NBR);
			// Each string check requires exactly ten sets, and every set must equal the expected
			// text.
			verifyData(dataA, "R9854535");
			
			dataA = rw.readLampHouseStringAllSets(projectorDAO, CMD_READ_LAMP_VERSION);
			verifyData(dataA, "01.02");	

			List<Integer> data = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_INITIAL_LUMENS);
			verifyData(data, 18500);
			
			data = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_MAXIMUM_CURRENT);
			verifyData(data, 150);
			
			data = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_MAXIMUM_POWER);
			// These per-set expectations are the same values as paramsMaxPower in
			// doWriteUpgradeData, compared position by position.
			verifyData(data, new int[] { 3200, 3200, 3400, 3400, 2700, 2700, 3000, 3000, 3700, 3700 } );
			
			data = rw.readLampHouseValuesAllSets(projectorDAO,  CMD_READ_LAMP_MINIMUM_POWER);
			verifyData(data, 2000);
			
			data = rw.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_NOMINAL_POWER);
			// One array serves nominal, startup and lamp power, just as paramsPower is written to
			// all three.
			int[] expectedData = new int[] { 3200, 2500, 3400, 2500, 2700, 2000, 3000, 2500, 3700, 2150 };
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
			
			// Strikes and runtime are expected to be 0 only if the checkbox is selected at
			// verification time, not when the write happened.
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
			// A mismatch is logged with its message, for example "should be '3400' but is 3200.",
			// and the status is set to "not OK".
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
	 * Needs exactly ten strings, each equal to expectedData; any other size throws before any
	 * value is compared.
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
	 * Needs exactly ten values, each equal to expectedData. For example, ten readings of 2000 pass
	 * the minimum-power check, while a single 1999 throws.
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
	 * Compares position by position against an array of the same length. For example, set 2
	 * reading 3200 against the expected 3400 throws "should be '3400' but is 3200.".
	 */
	private void verifyData(List<Integer> readOutData, int[] expectedData) throws IllegalStateException {
		if (readOutData.size() == expectedData.length) {
			for (int i = 0; i < readOutData.size(); i++) {
				if (readOutData.get(i).intValue() != expectedData[i]) {
					throw new IllegalStateException("Value is not OK, should be '" + expectedData[i] + "' but is " + readOutData.get(i) + ".");
				}
			}
		} else {
			throw new IllegalStateException("Lists are not the same.");
		}
	}

	/**
	 * Sends the secured write commands in a fixed order. The values are the same ones
	 * doVerifyUpgradeData later expects to read back.
	 */
	private void doWriteUpgradeData() {
		// secured write commands; parameter values are written per set
		final int[] CMD_WRITE_ARTICLE_NBR			= { 0x00, 0x03, 0x02, 0x76, 0x18, 0x00, 4, 82, 57, 56, 53, 52, 53, 51, 53, 0x00 };
		// The strike and runtime commands carry their payload inline and are sent only when the
		// reset checkbox is selected.
		final int[] CMD_WRITE_STRIKES				= { 0x00, 0x03, 0x02, 0x76, 0x18, 0x00, 14, 0x00, 0x00, 0x00, 0x00 };
		final int[] CMD_WRITE_RUNTIME				= { 0x00, 0x03, 0x02, 0x76, 0x18, 0x00, 16, 0x00, 0x00, 0x00, 0x00 };	
		final int[] CMD_WRITE_LAMP_VERSION			= { 0x00, 0x03, 0x02, 0x76, 0x18, 0x00, 5, 48, 49, 46, 48, 50, 0x00 };
		// Commands from here on end after the parameter selector; their values come from the
		// matching params array, passed as the third argument.
		final int[] CMD_WRITE_INITAL_LUMENS			= { 0x00, 0x03, 0x02, 0x76, 0x18, 0x00, 19 }; // Lumens
		final int[] CMD_WRITE_MAX_CURRENT			= { 0x00, 0x03, 0x02, 0x76, 0x18, 0x00, 8 }; // Amps
		final int[] CMD_WRITE_MAX_POWER				= { 0x00, 0x03, 0x02, 0x76, 0x18, 0x00, 7 }; // Watts
		final int[] CMD_WRITE_MIN_POWER				= { 0x00, 0x03, 0x02, 0x76, 0x18, 0x00, 17 }; // Watts
		final int[] CMD_WRITE_NOMINAL_POWER			= { 0x00, 0x03, 0x02, 0x76, 0x18, 0x00, 20 }; // Watts
		final int[] CMD_WRITE_STARTUP_POWER			= { 0x00, 0x03, 0x02, 0x76, 0x18, 0x00, 23 }; // Watts
		final int[] CMD_WRITE_POWER					= { 0x00, 0x03, 0x02, 0x76, 0x18, 0x00, 15 }; // Watts
		final int[] CMD_WRITE_MAX_RUNTIME			= { 0x00, 0x03, 0x02, 0x76, 0x18, 0x00, 9 }; // Hours
		final int[] CMD_WRITE_RUNTIME_MSG			= { 0x00, 0x03, 0x02, 0x76, 0x18, 0x00, 11 }; // Hours
		final int[] CMD_WRITE_RUNTIME_WARNING		= { 0x00, 0x03, 0x02, 0x76, 0x18, 0x00, 12 }; // Hours

		// Each params array holds ten entries, one per set, which matches the ten values the
		// verification requires.
		int[] paramsInitialLumens					= { 18500, 18500, 18500, 18500, 18500, 18500, 18500, 18500, 18500, 18500 };
		int[] paramsMaxCurrent						= { 150, 150, 150, 150, 150, 150, 150, 150, 150, 150 };
		int[] paramsMaxPower						= { 3200, 3200, 3400, 3400, 2700, 2700, 3000, 3000, 3700, 3700 };
		int[] paramsMinPower						= { 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000 };
		// Holds per-set values that differ, unlike the flat arrays around it; it is reused for the
		// nominal, startup and lamp power writes.
		int[] paramsPower							= { 3200, 2500, 3400, 2500, 2700, 2000, 3000, 2500, 3700, 2150 };
		int[] paramsMaxRuntime						= { 4500000, 4500000, 4500000, 4500000, 4500000, 4500000, 4500000, 4500000, 4500000, 4500000 };
		int[] paramsRuntimeMsg						= { 4392000, 4392000, 4392000, 4392000, 4392000, 4392000, 4392000, 4392000, 4392000, 4392000 };
		int[] paramsRuntimeWarning					= { 4500000, 4500000, 4500000, 4500000, 4500000, 4500000, 4500000, 4500000, 4500000, 4500000 };
		
		FLMLampReadWriter rw = new FLMLampReadWriter();
		// The article number and version go first, then the numeric parameters; no result is
		// checked here, so any problem only shows up in the later verification.
		rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_ARTICLE_NBR);
		rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_LAMP_VERSION);
		rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_INITAL_LUMENS, paramsInitialLumens);
		rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_MAX_CURRENT, paramsMaxCurrent);
		rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_MAX_POWER, paramsMaxPower);
		rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_MIN_POWER, paramsMinPower);
		rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_NOMINAL_POWER, paramsPower);
		rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_STARTUP_POWER, paramsPower);
		rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_POWER, paramsPower);
		rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_MAX_RUNTIME, paramsMaxRuntime);
		rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_RUNTIME_MSG, paramsRuntimeMsg);
		rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_RUNTIME_WARNING, paramsRuntimeWarning);
		// This reads the checkbox state at write time, and the same state is read again during
		// verification.
		if (resetRuntimeStrikesInput.isSelected()) {
			rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_STRIKES);
			rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_RUNTIME);
		}
		
	}
	
	
	/**
	 * Formats one line per set; for example, ["a", "b"] becomes "\n\tSet 0 = a\n\tSet 1 = b\n",
	 * and null gives just "\n".
	 */
	private String parseStringsToString(List<String> dataToParse) {
		StringBuffer parsed = new StringBuffer();
		if (dataToParse != null) {
			for (int i=0; i<dataToParse.size(); i++) {
				parsed.append("\n\tSet ").append(i).append(" = ").append(dataToParse.get(i));
			}
		}
		parsed.append("\n");
		return parsed.toString();
	}
	
	/**
	 * Works the same way as parseStringsToString for integer lists; [150, 150] gives "\n\tSet 0 =
	 * 150\n\tSet 1 = 150\n".
	 */
	private String parseToString(List<Integer> dataToParse) {
		StringBuffer parsed = new StringBuffer();
		if (dataToParse != null) {
			for (int i=0; i<dataToParse.size(); i++) {
				parsed.append("\n\tSet ").append(i).append(" = ").append(dataToParse.get(i));
			}
		}
		parsed.append("\n");
		return parsed.toString();
	}
}
