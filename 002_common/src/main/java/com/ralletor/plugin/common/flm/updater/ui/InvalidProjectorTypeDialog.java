/*
 * Modal dialog telling the user that the device type is unknown, with a hidden second card for
 * choosing a type from a combo box. A background ALTKeyTrap thread, started in the constructor and
 * stopped in closeDialog, toggles between the message card and the selection card on each ALT
 * press. After closing, the caller reads getSelectedType, which is null when the placeholder entry
 * was left selected.
 */
package com.ralletor.plugin.common.flm.updater.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLineLabel;
import com.ralletor.baseapp.event.ALTKeyTrap;
import com.ralletor.baseapp.event.ALTKeyTrapListener;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessagePanel;
import com.ralletor.plugin.common.flm.FLMCommonConstants;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class InvalidProjectorTypeDialog extends CustomizableButtonDialog implements ALTKeyTrapListener {
	private static final long serialVersionUID = 3923165738745389728L;
	
	private static final String PANEL_MSG="msgpanel";
	private static final String PANEL_SEL="selpanel";
	private static Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);
	/**
	 * Placeholder shown as the first combo entry; onSelectionConfirmed maps it to a null
	 * selection.
	 */
	private static String DEFAULT_SELECTION = translationCore.translate("Select projector type ...");

	private ALTKeyTrap trap;
	private JPanel mainPanel;
	private CardLayout cardLayout;
	private JPanel msgPanel;
	private JPanel typeSelPanel;
	private JComboBox cbTypeSelection;
	private boolean cancelled;
	private String selectedType;
	private boolean showTypeSelectionPanel;

	public InvalidProjectorTypeDialog() {
		this(translationCore.translate("Invalid device type"), 
				translationCore.translate("The device has an unknown type. Therefore it is not possible to proceed with the operation.") );
	}
	/**
	 * The layout is built and sized before the key trap thread starts; the thread runs until
	 * closeDialog stops it.
	 */
	public InvalidProjectorTypeDialog(String title, String msg) {
		super(title, true);
		initUI();
		packTo(new Dimension(300,200));
		Framework.getMainWindow().center(this);
		
		trap = new ALTKeyTrap(this);
		new Thread(trap).start();
	}

	private void initUI() {
		cardLayout = new CardLayout();
		mainPanel = new JPanel(cardLayout);
		
		msgPanel = new MessagePanel(2, 
				translationCore.translate("Unknown device type. Procedure cannot be performed."));
		mainPanel.add(msgPanel, PANEL_MSG);

		typeSelPanel = new JPanel();
		typeSelPanel.setLayout(new BoxLayout(typeSelPanel, BoxLayout.Y_AXIS));
		typeSelPanel.setBorder(new TitledBorder(translationCore.translate("Projector type selection")));
		Box entry = Box.createHorizontalBox();
		entry.add(Box.createHorizontalStrut(10));
		MultiLineLabel lbl = new MultiLineLabel();
		lbl.setText(
			translationCore.translate("The type of the device could not be read or retrieved. At own risk, you can select the type here and proceed. Note that selecting the wrong type, might damage your device!"));
		entry.add(lbl);
		entry.add(Box.createHorizontalStrut(10));
		typeSelPanel.add(entry);
		typeSelPanel.add(Box.createVerticalStrut(10));

		entry = Box.createHorizontalBox();
		entry.add(Box.createHorizontalStrut(10));
		entry.add(new JLabel (
			translationCore.translate("Known types:")));
		entry.add(Box.createHorizontalStrut(10));
		cbTypeSelection = new JComboBox();
		cbTypeSelection.addItem(DEFAULT_SELECTION);
		entry.add(cbTypeSelection);
		entry.add(Box.createHorizontalStrut(10));
		typeSelPanel.add(entry);
		typeSelPanel.add(Box.createVerticalStrut(10));
		mainPanel.add(typeSelPanel, PANEL_SEL);

		// The message card is shown first because showTypeSelectionPanel starts false.
		add(mainPanel, BorderLayout.CENTER);

		typeSelPanel.add(Box.createVerticalStrut(10));

		setButtons(1);

		showPanel();
	}
	/**
	 * Types are appended after the placeholder; calling ("A", "B") gives the entries placeholder,
	 * A, B, and a second call adds the types again.
	 */
	public void setSupportedProjectorTypes(String ... types) {
		for (String s: types) {
			cbTypeSelection.addItem(s);
		}
		repaint();
	}
	public boolean isCancelled() {
		return cancelled;
	}
	public String getSelectedType() {
		return selectedType;
	}
	private void showPanel() {
		if (showTypeSelectionPanel) {
			cardLayout.show(mainPanel, PANEL_SEL);
			repaint();
		} else {
			cardLayout.show(mainPanel, PANEL_MSG);
			repaint();
		}
	}
	/**
	 * Reads the combo even if only the message card was visible. Example: with the placeholder
	 * still selected, selectedType becomes null.
	 */
	private void onSelectionConfirmed() {
		selectedType = (String)cbTypeSelection.getSelectedItem();
		if (DEFAULT_SELECTION.equals(selectedType)) {
			selectedType = null;
		}
	}
	/**
	 * Every button confirms the current combo selection before closing.
	 */
	protected void onButtonPressed(int button) {
		onSelectionConfirmed();
		closeDialog();
	}
	/**
	 * Escape closes without reading the combo, so selectedType keeps its earlier value; Enter
	 * confirms first.
	 */
	protected void onKeyPressed(int key) {
		if (key == KeyEvent.VK_ESCAPE) {
			closeDialog();
		}
		if (key == KeyEvent.VK_ENTER) {
			onSelectionConfirmed();
			closeDialog();
		}
	}
	/**
	 * Stops the key trap thread so it does not outlive the dialog.
	 */
	public void closeDialog() {
		super.closeDialog();
		trap.stopRunning();
	}
	/**
	 * Only presses toggle; releases are ignored. Example: two ALT presses return to the message
	 * card.
	 */
	public void onALTKeyTrapped(boolean pressed) {
		if (pressed) {
			showTypeSelectionPanel = !showTypeSelectionPanel;
			showPanel();
		}
	}	
}
