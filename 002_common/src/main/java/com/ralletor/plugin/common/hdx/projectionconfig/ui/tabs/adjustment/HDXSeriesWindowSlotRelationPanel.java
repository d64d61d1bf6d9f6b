package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.ui.layout.windowing.WindowSlotRelationPanel;
import com.ralletor.toolset.core.data.ValidationException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * WindowSlotRelationPanel class for the hdx series. Adds button to show the window setup
 */
public class HDXSeriesWindowSlotRelationPanel extends WindowSlotRelationPanel {

	/**
	 * The translator.
	 */
	private static Translator translator = Translator.getInstanceFor(FLMCommonConstants.class);

	/**
	 * Contains the button to show the window setup dialog.
	 */
	private JButton setup;

	/**
	 * The list of input slot changed listeners
	 */
	private List<WindowSlotChangedListener> listeners;

	/**
	 * Standard constructor
	 */
	public HDXSeriesWindowSlotRelationPanel(final AbstractProjectorDataObject projectorDAO, final boolean showLink) {
		super(projectorDAO, showLink);
	}

	/**
	 * Builds the UI
	 */
	@Override
	protected void initUI() {
		super.initUI();

		this.add(getWindowSetupPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Performs the initial selection.
	 */
	@Override
	public void doInitialSelection() {
		super.doInitialSelection();
	}

	/**
	 * Returns a panel with the window setup button.
	 * @return a panel with the window setup button.
	 */
	private JPanel getWindowSetupPanel() {
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		panel.add(getSetupButton(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(15, 0, 10, 0), 0, 0));
		return panel;
	}

	/**
	 * Returns the show setup button.
	 * @return the show setup button.
	 */
	private JButton getSetupButton() {
		if (setup == null) {
			setup = new JButton(translator.translate("input.show.setup"));
			setup.setToolTipText(translator.translate("input.show.setup.tooltip"));
			setup.setPreferredSize(new Dimension(140, 25));
			setup.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					doShowSetup();
				}
			});
		}

		return setup;
	}

	/**
	 * Brings up an input setup dialog.
	 */
	private void doShowSetup() {
		final HDXSeriesWindowSetupDialog setupDialog = new HDXSeriesWindowSetupDialog(projectorDAO);
		setupDialog.setVisible(true);
	}

	/**
	 * Applies the slot selected in a combo box to the matching layout item and writes it to the projector.
	 */
	protected void doComboBoxIsPressed(final ActionEvent ae) {
		logger.debug("ComboBox is pressed, id: '" + ((JIDComboBox) ae.getSource()).getName() + "'");
		// The combo box name holds the window index as a decimal string, 0 for main and anything
		// else for PiP; a non-numeric name throws NumberFormatException here.
		int window = Integer.parseInt(((JIDComboBox) ae.getSource()).getName());
		// While the UI is being refreshed from data, selection events must not be written back to
		// the layout or the projector.
		if (!refreshingUI) {
			setCurrentlySelectedMainOrPip(window);
			int tmpAlteredWindow = 0;
			for (JIDComboBox tmpComboBox : inputComboList) {
				if (ae.getSource() == tmpComboBox) {
					for (LayoutItem tmpItem : projectorDAO.getLayoutDataObject().getItems()) {
						if (tmpComboBox.getID() == tmpItem.getID()) {
							final String selectedString = (String) tmpComboBox.getSelectedItem();
							// The slot number is parsed back from the displayed text, e.g. "Slot 3
							// (HDMI)" gives "3"; text that does not match leaves the slot at 0.
							final MessageFormat mf = new MessageFormat("Slot {0} ({1})");
							Object[] objs = null;
							try {
								objs = mf.parse(selectedString);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							int i = 0;
							if (objs != null && objs[0] != null) {
								// Throws NumberFormatException if the parsed first field is not an
								// integer.
								i = new Integer((String) objs[0]).intValue();
							}
							try {
								logger.info("Selecting slot nr '" + i + "' for layout item '" + tmpItem.getName() + "'");
								tmpItem.applySlotNumber(i);
								// Remembered so the selection can move to the changed item; it
								// stays 0 if no layout item matched or the slot was rejected.
								tmpAlteredWindow = tmpItem.getID();
							}
							catch (ValidationException e) {
								logger.error("Failed to set slot nr: " + e.getMessage(), e);
							}
						}
					}
				}
			}
			setSelectedIndex(tmpAlteredWindow);
			// Action code passed to the listeners.
			int actionID = 2;
			notifyListeners(actionID);
			// The projector write uses the zero-based combo index, not the slot number parsed from
			// the text; the log lines add 1 for display.
			final int slotNumber = ((JIDComboBox) ae.getSource()).getSelectedIndex();
			if (window == 0) {
				logger.debug("Main: slot " + (slotNumber + 1));
			} else {
				logger.debug("Pip: slot " + (slotNumber + 1));
			}
			final HDXSeriesProjectorReadWriter rw = new HDXSeriesProjectorReadWriter();
			try {
				rw.writeSlotNumberSelection(projectorDAO, window, slotNumber);
			} catch (ConnectionException e) {
				logger.error("Could not set slot nbr.");
			}

			// Listeners are told about the change even when the projector write failed.
			notifyListeners();
		}

	}

	/**
	 * Sets the enabled state of the setup button and of the panel.
	 * <p>
	 * {@inheritDoc}
	 */
	@Override
	public void setEnabled(final boolean enabled) {
		// The button is created on demand here, so this works before initUI has added it.
		getSetupButton().setEnabled(enabled);
		super.setEnabled(enabled);
	}

	/**
	 * Listeners are kept in order of registration, and adding the same one twice makes it run
	 * twice.
	 */
	public void addListener(final WindowSlotChangedListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<WindowSlotChangedListener>();
		}
		listeners.add(listener);
	}

	/**
	 * Notifies the listeners that the input has changed
	 */
	private void notifyListeners() {
		if (listeners != null) {
			for (final WindowSlotChangedListener tmp : listeners) {
				tmp.inputSlotChanged();
			}
		}
	}

	/**
	 * Returns the text selected in the first combo box (main window). The default is always
	 * overwritten, so the result is null when nothing is selected.
	 */
	public String getModuleNameMainSelected() {
		String tmp = "NA-MAIN";
		tmp = (String) ((JIDComboBox) getComboBoxList().get(0)).getSelectedItem();
		return tmp;
	}

	/**
	 * Returns the text selected in the second combo box (PiP). This needs at least two combo
	 * boxes, otherwise get(1) throws IndexOutOfBoundsException.
	 */
	public String getModuleNamePipSelected() {
		String tmp = "NA-PIP";
		tmp = (String) ((JIDComboBox) getComboBoxList().get(1)).getSelectedItem();
		return tmp;
	}

}
