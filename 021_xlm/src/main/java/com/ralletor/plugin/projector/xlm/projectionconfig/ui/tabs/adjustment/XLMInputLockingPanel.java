/*
 * Lets the user lock one of four projector inputs or clear all locks. A click writes unlock
 * commands for the other inputs, then a lock command for the chosen one, through the projector's
 * connector. It then re-reads all four states and updates the icons. The four boolean flags are
 * the only state shared between reading and rendering: refreshFromHardware sets them and refreshUI
 * only reads them, so refreshUI reflects the device only after a read. The click handlers do this
 * device I/O directly on the Swing event thread.
 */
package com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.xlm.XLMProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class XLMInputLockingPanel extends AbstractToolsetPanel {
	private AbstractProjectorDataObject 		projectorDAO;

	private static Translator 					translator = Translator.getInstanceFor(XLMProjectorPlugin.class);

	private Icon 								locked = ImageLoader.getImageIcon("/icons/input/lock.png");
	private Icon 								unlocked = ImageLoader.getImageIcon("/icons/input/input_unlocked.png");

	private JButton 							buttonInput01;
	private JButton 							buttonInput02;
	private JButton 							buttonInput03;
	private JButton 							buttonInput04;
	private JButton 							buttonInputClearAllLocks;

	/**
	 * True when the last read returned 0 for that input; false both when unlocked and when the
	 * read failed.
	 */
	private boolean 							input01Locked;
	private boolean 							input02Locked;
	private boolean 							input03Locked;
	private boolean 							input04Locked;

	public XLMInputLockingPanel(AbstractProjectorDataObject projectorDAO) {
		this.projectorDAO = projectorDAO;

		initUI();
	}

	@Override
	protected void initUI() {
		setLayout(new GridBagLayout());

		buttonInput01 = createInputButton(1);
		buttonInput02 = createInputButton(2);
		buttonInput03 = createInputButton(3);
		buttonInput04 = createInputButton(4);
		// Built by the same factory, so a click calls doPressedLock(5), the clear-all branch. Only
		// its text is replaced, and since syncUI never touches it, it keeps the unlocked icon.
		buttonInputClearAllLocks = createInputButton(5);
		buttonInputClearAllLocks.setText("Clear locks");

		// Pre-increment puts the buttons in rows 1 to 5; the larger bottom inset after input 4
		// separates the clear button from the inputs.
		int row = 0;
		add(buttonInput01, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 10), 0, 0));

		add(buttonInput02, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));

		add(buttonInput03, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));

		add(buttonInput04, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 10, 15, 10), 0, 0));

		add(buttonInputClearAllLocks, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 10, 15, 10), 0, 0));
	}

	private JButton createInputButton(final int buttonNbr) {
		JButton inputButton = new JButton(translator.translate("Lock Input") + " " + buttonNbr);
		inputButton.setIcon(unlocked);
		inputButton.setHorizontalTextPosition(SwingConstants.LEFT);
		inputButton.setPreferredSize(new Dimension(170, 30));
		// The listener captures buttonNbr, which is why it is final, so each button sends its own
		// number.
		inputButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				doPressedLock(buttonNbr);
			}
		});
		return inputButton;
	}

	private void doPressedLock(int buttonNbr) {
		// Each branch writes to all four inputs. A failed write is only logged and the remaining
		// writes still go ahead. Any number outside 1 to 5 writes nothing but still triggers the
		// re-read.
		if (buttonNbr == 1) {
			// unlock 2,3,4 and lock 1
			writeUnlock(2);
			writeUnlock(3);
			writeUnlock(4);
			writeLock(1);
		} else if (buttonNbr == 2) {
			// unlock 1,3,4 and lock 2
			writeUnlock(1);
			writeUnlock(3);
			writeUnlock(4);
			writeLock(2);
		} else if (buttonNbr == 3) {
			// unlock 1,2,4 and lock 3
			writeUnlock(1);
			writeUnlock(2);
			writeUnlock(4);
			writeLock(3);
		} else if (buttonNbr == 4) {
			// unlock 1,2,3 and lock 4
			writeUnlock(1);
			writeUnlock(2);
			writeUnlock(3);
			writeLock(4);
		} else if (buttonNbr == 5) {
			// unlock 1,2,3,4
			writeUnlock(1);
			writeUnlock(2);
			writeUnlock(3);
			writeUnlock(4);
		}

		// States are read back from the device rather than assumed from the writes, so the icons
		// show what the device reports even when a write failed.
		refreshFromHardware();
		refreshUI();
	}

	/**
	 * Sends a four-value command that differs from writeLock only in its third element. Connector
	 * errors are logged and not rethrown, so the caller cannot tell that the write failed.
	 */
	private void writeUnlock(int inputSlotNbrToUnlock) {
		int[] writeInputUnlock = new int[4];
		writeInputUnlock[0] = 0x31;
		writeInputUnlock[1] = inputSlotNbrToUnlock;
		writeInputUnlock[2] = 0x27;
		writeInputUnlock[3] = 0x61;

		try {
			final Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();
			connector.writeData(projectorDAO.getAddress(), writeInputUnlock);
		} catch (Exception e) {
			getLogger().error("Error while writing input unlock.", e);
		}
	}

	private void writeLock(int inputSlotNbrToLock) {
		int[] writeInputLock = new int[4];
		writeInputLock[0] = 0x31;
		writeInputLock[1] = inputSlotNbrToLock;
		writeInputLock[2] = 0x26;
		writeInputLock[3] = 0x61;

		try {
			final Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();
			connector.writeData(projectorDAO.getAddress(), writeInputLock);
		} catch (Exception e) {
			getLogger().error("Error while writing input unlock.", e);
		}
	}

	@Override
	public void refreshUI() {
		getLogger().debug("Refreshing UI");
		// syncUI(5) matches no branch and therefore just resets all four icons, which is the
		// result when no flag is set. After that, only the first locked input in the order 1 to 4
		// is marked: if the device reports inputs 2 and 3 as locked, only button 2 shows the lock
		// icon.
		syncUI(5);
		if (input01Locked) {
			syncUI(1);
		} else if (input02Locked) {
			syncUI(2);
		} else if (input03Locked) {
			syncUI(3);
		} else if (input04Locked) {
			syncUI(4);
		}
	}

	private void syncUI(int buttonNbr) {
		buttonInput01.setIcon(unlocked);
		buttonInput02.setIcon(unlocked);
		buttonInput03.setIcon(unlocked);
		buttonInput04.setIcon(unlocked);

		if (buttonNbr == 1) {
			buttonInput01.setIcon(locked);
		} else if (buttonNbr == 2) {
			buttonInput02.setIcon(locked);
		} else if (buttonNbr == 3) {
			buttonInput03.setIcon(locked);
		} else if (buttonNbr == 4) {
			buttonInput04.setIcon(locked);
		}
	}

	@Override
	public void refreshFromHardware() {
		getLogger().debug("Refreshing from hardware");
		input01Locked = refreshFromHardware(1);
		input02Locked = refreshFromHardware(2);
		input03Locked = refreshFromHardware(3);
		input04Locked = refreshFromHardware(4);
	}

	/**
	 * Asks the connector for a 2-value reply and looks only at the first value: 0 gives true, and
	 * any other value gives false. If the read throws, including when the reply array is empty,
	 * the error is logged and false is returned.
	 */
	private boolean refreshFromHardware(int inputSlotNbr) {
		boolean isLocked = false;
		int[] readInputLock = new int[4];
		readInputLock[0] = 0x31;		// command group
		readInputLock[1] = inputSlotNbr;	// command
		readInputLock[2] = 0x21;		// subcommand
		readInputLock[3] = 0x61;		// value to read

		try {
			final Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();
			int[] receivedData = connector.readData(projectorDAO.getAddress(), readInputLock, 2);
			getLogger().debug("input" + inputSlotNbr + "= " + receivedData[0]);
			isLocked = receivedData[0] == 0;
		} catch (Exception e) {
			getLogger().error("Error while refreshing from hardware.", e);
		}
		return isLocked;
	}

	@Override
	public void cleanUp() {
		// The lock flags and the clear button are kept, but refreshUI and syncUI dereference these
		// fields, so neither can be used after cleanUp.
		buttonInput01 = null;
		buttonInput02 = null;
		buttonInput03 = null;
		buttonInput04 = null;
	}
}
