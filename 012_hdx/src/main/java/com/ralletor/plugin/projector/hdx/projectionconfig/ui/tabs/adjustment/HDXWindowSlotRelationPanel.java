/*
 * Extends the window/slot relation panel with a setup button that opens the HDx window setup
 * dialog, and handles slot combo selections. When a slot combo fires outside a UI refresh, the
 * slot number shown in its text is applied to the matching layout item and listeners are notified.
 * The combo's selected index is then written to the projector for that window. setEnabled keeps
 * the setup button in step with the rest of the panel.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.adjustment.HDXSeriesWindowSetupDialog;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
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

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This panel displays the slot/window relationship. This one also adds a button for displaying a 'window-to-slot'
 * assignment.
 * 
 * 
 */
public class HDXWindowSlotRelationPanel extends WindowSlotRelationPanel {

	private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);
	/**
	 * Created lazily by getSetupButton and reused, so every call returns the same button.
	 */
	private JButton setup;

	public HDXWindowSlotRelationPanel(AbstractProjectorDataObject projectorDAO, boolean showLink) {
		super(projectorDAO, showLink);
	}

	@Override
	protected void initUI() {
		super.initUI();
		// The setup button sits at the south edge, below the inherited content.
		add(getWindowSetupPanel(), BorderLayout.SOUTH);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralletor.ptoolset.core.ui.layout.windowing.WindowSlotRelationPanel#doInitialSelection()
	 */
	@Override
	public void doInitialSelection() {
		super.doInitialSelection();
	}

	private JPanel getWindowSetupPanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		panel.add(getSetupButton(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(15, 0, 10, 0), 0, 0));
		return panel;
	}

	private JButton getSetupButton() {
		if (setup == null) {
			setup = new JButton(translator.translate("input.show.setup"));
			setup.setToolTipText(translator.translate("input.show.setup.tooltip"));
			setup.setPreferredSize(new Dimension(140, 25));
			setup.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					doShowSetup();

				}
			});
		}
		return setup;
	}

	private void doShowSetup() {
		// A new dialog is built for each click, bound to the current projector data object.
		HDXSeriesWindowSetupDialog setupDialog = new HDXSeriesWindowSetupDialog(projectorDAO);
		setupDialog.setVisible(true);
	}

	protected void doComboBoxIsPressed(ActionEvent ae) {
		logger.debug("ComboBox is pressed, id: '" + ((JIDComboBox) ae.getSource()).getName() + "'");

		// The combo's component name holds the window number, where 0 is the main selector and
		// anything else is PiP; it must be numeric or parseInt throws.
		int window = Integer.parseInt(((JIDComboBox) ae.getSource()).getName());

		// Events raised while the UI is refreshing are ignored, so programmatic updates never
		// write back to the layout items or the projector.
		if (!refreshingUI) {
			setCurrentlySelectedMainOrPip(window);
			int tmpAlteredWindow = 0;// default is Main window.

			// Only the combo that fired is matched, then paired with every layout item whose ID
			// equals the combo's ID.
			for (JIDComboBox tmpComboBox : inputComboList) {
				if (ae.getSource() == tmpComboBox) {
					for (LayoutItem tmpItem : projectorDAO.getLayoutDataObject().getItems()) {
						if (tmpComboBox.getID() == tmpItem.getID()) {
							String selectedString = (String) tmpComboBox.getSelectedItem();
							// get the number from slot x (y)
							MessageFormat mf = new MessageFormat("Slot {0} ({1})");
							Object[] objs = null;
							try {
								// The slot number is read from the displayed text: for "Slot 3
								// (x)" objs[0] is "3", so i becomes 3; if parsing fails objs stays
								// null and slot 0 is applied.
								objs = mf.parse(selectedString);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							int i = 0;
							if (objs != null && objs[0] != null) {
								i = new Integer((String) objs[0]);
							}
							try {
								logger.debug("Selecting slot nr '" + i + "' for layout item '" + tmpItem.getName() + "'");
								tmpItem.applySlotNumber(i);
								tmpAlteredWindow = tmpItem.getID();

							} catch (ValidationException e) {
								// A rejected slot number is logged and leaves tmpAlteredWindow
								// unchanged, which is 0 (main) if no item was altered.
								logger.error("Failed to set slot nr: " + e.getMessage(), e);
							}
						}
					}
				}
			}

			// Selection moves to the altered window before listeners are notified.
			setSelectedIndex(tmpAlteredWindow);
			int actionID = 2;
			notifyListeners(actionID);

			// The hardware write uses the zero-based combo index, not the slot number parsed from
			// the text; the debug logs add one for display.
			int slotNumber = ((JIDComboBox) ae.getSource()).getSelectedIndex();
			if (window == 0) { // Main selector
				logger.debug("Main: slot " + (slotNumber + 1));
			} else {
				logger.debug("Pip: slot " + (slotNumber + 1));
			}

			HDXSeriesProjectorReadWriter rw = new HDXSeriesProjectorReadWriter();
			try {
				rw.writeSlotNumberSelection(projectorDAO, window, slotNumber);
			} catch (ConnectionException e) {
				// A connection failure is only logged, and the layout item keeps the slot already
				// applied above.
				logger.error("Could not set slot nbr.");
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The setup button takes the same enabled state as the inherited controls.
		getSetupButton().setEnabled(enabled);
		super.setEnabled(enabled);
	}

}
