/*
 * Builds a modal dialog of the projector's advanced settings and keeps each control in step with
 * both the data object and the hardware. The constructor creates the controls first, reads
 * availability and advanced settings from the projector into the data object, then copies those
 * values into the controls. Each control's listener stores its new value in the data object and
 * passes that setting's key to writeChange, which sends one setting to the projector through a new
 * CheetaReadWriter. The refreshingUI flag is set while values are pushed into the controls, so
 * that programmatic selections are not written back to the hardware.
 */
package com.ralletor.plugin.projector.cheeta.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.projector.cheeta.CheetaProjectorPlugin;
import com.ralletor.plugin.projector.cheeta.dao.CheetaProjectorDataObject;
import com.ralletor.plugin.projector.cheeta.readwriter.CheetaReadWriter;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog which shows advanced controls of
 * {@link CheetaProjectorDataObject}.
 */
public class CheetaAdvancedControlDialog extends CustomizableButtonDialog {
	
	/**
	 * Generated Serial-Version UID.
	 */
	private static final long serialVersionUID = 8041744426133200205L;
	
	/** The translator. */
	private static Translator translator = Translator.getInstanceFor(CheetaProjectorPlugin.class);
	
	/** The DAO. */
	private CheetaProjectorDataObject	cheetaProjectorDAO;
	
	/** InputComponent auto power on. */
	private JCheckBox					autoPowerOnInput;
	
	/** InputComponent auto power off. */
	private JCheckBox					autoPowerOffInput;
	
	/** InputComponent auto source. */
	private JCheckBox					autoSourceInput;
	
	/** InputComponent Format. */
	private JComboBox					formatInput;
	
	/** InputComponent the display mode. */
	private JComboBox					displayModeInput;
	
	/** InputComponent the no signal color. */
	private JComboBox					noSignalColorInput;
	
	/** InputComponent the menu position. */
	private JComboBox					menuPositionInput;
	
	/** InputComponent the language. */
	private JComboBox		languageInput;
	
	/** InputComponent Left inset. */
	private int							insetLeft			= 20;
	
	/** InputComponent Right inset. */
	private int							insetRight			= 15;
	
	/** InputComponent Dimension of the comboboxes. */
	private Dimension					comboDimension		= new Dimension(120, 25);
	
	/** Lock when we refresh the ui. */
	private boolean						refreshingUI;
	
	/**
	 * Instantiates a new advanced control dialog.
	 * 
	 * @param lionProjectorDAO the projector dao
	 */
	public CheetaAdvancedControlDialog(CheetaProjectorDataObject lionProjectorDAO) {
		// The dialog is parented to the framework frame, and its title comes from the plugin's
		// translator, which is shared by every instance of the dialog.
		super(Framework.getParentFrame(), translator.translate("advanced.control.title"));
		this.cheetaProjectorDAO = lionProjectorDAO;
		// Because the dialog is modal, showing it blocks the caller until the close button or the
		// window's close action disposes it.
		setModal(true);
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		setResizable(false);
		// initUI must run before refreshUI, because it creates every control field that refreshUI
		// dereferences; until then the fields are null.
		initUI();
		// The wait cursor goes on the parent frame because the hardware read below runs on the
		// calling thread, and the dialog is not visible yet.
		Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// Read failures are only logged inside refreshFromHardware, so the UI is still built from
		// whatever values the data object already holds.
		refreshFromHardware();
		// refreshUI runs after the hardware read, so the controls show the values just fetched
		// rather than values left over in the data object.
		refreshUI();
		Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * Inits the panel.
	 */
	public void initUI() {
		// Each section panel goes in column 0, one row apiece; row is pre-incremented, so the
		// first panel lands in row 1 and the buttons panel in row 8.
		setLayout(new GridBagLayout());
		
		int row = 0;
		JPanel autoPowerPanel = getAutoPowerPanel();
		// The checkbox panels fill only horizontally, while the combo-box panels below fill BOTH,
		// so the section borders line up to a common width.
		add(autoPowerPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		
		JPanel autoSourcePanel = getAutoSourcePanel();
		add(autoSourcePanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		
		JPanel formatPanel = getFormatPanel();
		add(formatPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
		
		JPanel displayModePanel = getDisplayModePanel();
		add(displayModePanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
		
		JPanel noSignalColorPanel = getNoSignalColorPanel();
		add(noSignalColorPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
		
		JPanel menuPositionPanel = getMenuPositionPanel();
		add(menuPositionPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
		
		JPanel languagePanel = getLanguagePanel();
		add(languagePanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
		
		JPanel buttonsPanel = getButtonsPanel();
		// The 10-pixel top and bottom insets set the button row apart from the last settings
		// border.
		add(buttonsPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(10, 0, 10, 0), 0, 0));
		// 16 is the close button
		setButtons(16);
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// pack sizes the window from the preferred sizes set above, including the 120 by 25 labels
		// and combos; the dialog is not resizable, so this size is final.
		pack();
	}
	
	/**
	 * Gets the auto power panel.
	 * 
	 * @return the auto power panel
	 */
	private JPanel getAutoPowerPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("auto.power.border")));
		
		// autoPowerOnInput
		autoPowerOnInput = new JCheckBox(translator.translate("auto.power.on"));
		// The two checkboxes sit in consecutive rows of their own panel, both indented by
		// insetLeft. ActionListener fires on user clicks, but not on setSelected, so refreshUI
		// does not trigger these handlers.
		autoPowerOnInput.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doChangedAutoPowerOn();
			}
		});
		
		// autoPowerOffInput
		autoPowerOffInput = new JCheckBox(translator.translate("auto.power.off"));
		autoPowerOffInput.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doChangedAutoPowerOff();
			}
		});
		
		int row = 0;
		// Weight 1 with anchor WEST keeps each checkbox at the left edge and lets spare space
		// collect to its right.
		panel.add(autoPowerOnInput, new GridBagConstraints(0, ++row, 1, 1, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
		panel.add(autoPowerOffInput, new GridBagConstraints(0, ++row, 1, 1, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
		return panel;
	}
	
	/**
	 * Gets the auto source panel.
	 * 
	 * @return the auto source panel
	 */
	private JPanel getAutoSourcePanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("auto.source.border")));
		
		// autoSourceInput
		autoSourceInput = new JCheckBox(translator.translate("auto.source"));
		autoSourceInput.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doChangedAutoSource();
			}
		});
		
		int row = 0;
		panel.add(autoSourceInput, new GridBagConstraints(0, ++row, 1, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
		return panel;
	}
	
	/**
	 * Gets the format panel.
	 * 
	 * @return the format panel
	 */
	private JPanel getFormatPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("format.border")));
		
		JLabel format = new JLabel(translator.translate("format"));
		format.setPreferredSize(new Dimension(120, 25));
		
		formatInput = new JComboBox();
		formatInput.setPreferredSize(comboDimension);
		formatInput.addItem(translator.translate("format.auto"));
		formatInput.addItem(translator.translate("format.rgb"));
		formatInput.addItem(translator.translate("format.yuv"));
		formatInput.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doChangedFormat();
			}
		});
		
		int row = 0;
		panel.add(format, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
		// The combo shares the label's row (row is not incremented) in column 1, and its weight of
		// 1 makes it take up any extra width. The item order is the index stored in the data
		// object: 0 auto, 1 RGB, 2 YUV.
		panel.add(formatInput, new GridBagConstraints(1, row, 1, 1, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, insetRight), 0, 0));
		return panel;
	}
	
	/**
	 * Gets the display mode panel.
	 * 
	 * @return the display mode panel
	 */
	private JPanel getDisplayModePanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("display.mode.border")));
		JLabel displayMode = new JLabel(translator.translate("display.mode"));
		displayMode.setPreferredSize(new Dimension(120, 25));
		
		displayModeInput = new JComboBox();
		displayModeInput.setPreferredSize(comboDimension);
		displayModeInput.addItem(translator.translate("display.mode.presentation"));
		displayModeInput.addItem(translator.translate("display.mode.video"));
		// The position of each item is the value sent to the projector: 0 presentation, 1 video, 2
		// this untranslated entry, 3 bright. Reordering the items would change which mode each
		// index selects.
		displayModeInput.addItem("Dicom");
		displayModeInput.addItem(translator.translate("display.mode.bright"));
		displayModeInput.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				doChangedDisplayMode();
			}
		});
		
		int row = 0;
		panel.add(displayMode, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
		panel.add(displayModeInput, new GridBagConstraints(1, row, 1, 1, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, insetRight), 0, 0));
		return panel;
	}
	
	/**
	 * Gets the no signal color panel.
	 * 
	 * @return the no signal color panel
	 */
	private JPanel getNoSignalColorPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("no.signal.color.border")));
		JLabel noSignalColor = new JLabel(translator.translate("no.signal.color"));
		noSignalColor.setPreferredSize(new Dimension(120, 25));
		
		noSignalColorInput = new JComboBox();
		noSignalColorInput.setPreferredSize(comboDimension);
		noSignalColorInput.addItem(translator.translate("no.signal.color.logo"));
		noSignalColorInput.addItem(translator.translate("no.signal.color.blue"));
		noSignalColorInput.addItem(translator.translate("no.signal.color.black"));
		noSignalColorInput.addItem(translator.translate("no.signal.color.white"));
		noSignalColorInput.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doChangedNoSignalColor();
			}
		});
		int row = 0;
		panel.add(noSignalColor, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
		panel.add(noSignalColorInput, new GridBagConstraints(1, row, 1, 1, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, insetRight), 0, 0));
		return panel;
	}
	
	/**
	 * Gets the menu position panel.
	 * 
	 * @return the the menu position panel
	 */
	private JPanel getMenuPositionPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("menu.position.border")));
		JLabel menuPosition = new JLabel(translator.translate("menu.position"));
		menuPosition.setPreferredSize(new Dimension(120, 25));
		
		menuPositionInput = new JComboBox();
		menuPositionInput.setPreferredSize(comboDimension);
		menuPositionInput.addItem(translator.translate("menu.position.top.left"));
		menuPositionInput.addItem(translator.translate("menu.position.top.right"));
		menuPositionInput.addItem(translator.translate("menu.position.center"));
		menuPositionInput.addItem(translator.translate("menu.position.bottom.left"));
		menuPositionInput.addItem(translator.translate("menu.position.bottom.right"));
		menuPositionInput.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				doChangedMenuPosition();
			}
		});
		int row = 0;
		panel.add(menuPosition, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
		panel.add(menuPositionInput, new GridBagConstraints(1, row, 1, 1, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, insetRight), 0, 0));
		return panel;
	}
	
	/**
	 * Gets the language panel.
	 * 
	 * @return the language panel
	 */
	private JPanel getLanguagePanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder("Languages"));
		JLabel language = new JLabel("Language");
		language.setPreferredSize(new Dimension(120, 25));
		
		languageInput = new JComboBox();
		languageInput.setPreferredSize(comboDimension);
		// The language index is stored as setting.language with no offset, so English is 0 and
		// Turkish is 8. The border and label texts here are fixed and not translated.
		languageInput.addItem("English");
		languageInput.addItem("French");
		languageInput.addItem("Spanish");
		languageInput.addItem("German");
		languageInput.addItem("Simplified Chinese");		
		languageInput.addItem("Japanese");
		languageInput.addItem("Russian");
		languageInput.addItem("Korean");
		languageInput.addItem("Turkish");
		// Each combo listener can also fire when refreshUI selects an index in code; the handler
		// then stores the same value in the data object, and writeChange skips the hardware write.
		languageInput.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				doChangedLanguage();
			}
		});
		int row = 0;
		panel.add(language, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
		panel.add(languageInput, new GridBagConstraints(1, row, 1, 1, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, insetRight), 0, 0));
		return panel;
	}
	
	/**
	 * Only button code 16 closes and disposes the dialog; any other code is ignored, and key
	 * presses are ignored entirely.
	 */
	@Override
	protected void onButtonPressed(int button) {
		// 16 is the close button
		if (button == 16) {
			closeDialog();
		}
	}
	
	@Override
	protected void onKeyPressed(int key) {
	
	}
	/**
	 * Reads data from the hardware.
	 */
	private void refreshFromHardware() {
		// This first retrieve sets the input-available state that refreshUI checks before it
		// enables the format and display mode combos. Any exception is logged, and the read below
		// still proceeds.
		try {
			ApplyFactory.getInstance().retrieve(cheetaProjectorDAO, "check.input.available");
		} catch (Exception af) {
			getLogger().error("Could not retrieve input availability.", af);
		}
		// A separate try block means a failed availability check does not stop the advanced
		// settings from being read, and a ConnectionException here leaves the data object's
		// earlier values in place.
		try {
			CheetaReadWriter lionReadWriter = new CheetaReadWriter();
			lionReadWriter.readAdvancedDialogSettings(cheetaProjectorDAO);
		} catch (ConnectionException e) {
			getLogger().error("Could nor read advanced settings.", e);
		}
	}
	
	/**
	 * Updates the ui.
	 */
	private void refreshUI() {
		// The flag stays true until the end of this method, so every combo event raised by
		// setSelectedIndex reaches writeChange and is dropped there.
		refreshingUI = true;
		// noSignalColor
		int data = cheetaProjectorDAO.getSettingAsInt("setting.advanced.no.signal.color");
		// No-signal color is stored 1-based, so a stored 1 selects index 0 (logo) and a stored 4
		// selects index 3 (white). A stored 0 gives -1, which clears the selection; a value
		// outside -1 to 3 after the subtraction makes JComboBox throw IllegalArgumentException.
		noSignalColorInput.setSelectedIndex(data - 1);
		
		// menu position
		data = cheetaProjectorDAO.getSettingAsInt("setting.advanced.menu.position");
		// Menu position and language indexes are used as stored, so a value outside the item
		// range, 0 to 4 and 0 to 8, makes setSelectedIndex throw.
		menuPositionInput.setSelectedIndex(data);
		
		// language
		data = cheetaProjectorDAO.getSettingAsInt("setting.language");
		languageInput.setSelectedIndex(data);
		
		// auto power on
		boolean toggle = cheetaProjectorDAO.getSettingAsBoolean("setting.advanced.auto.power.on");
		// setSelected only changes the state of the checkbox and fires no ActionEvent, so the auto
		// power handlers are not called here.
		autoPowerOnInput.setSelected(toggle);
		
		// auto power off
		toggle = cheetaProjectorDAO.getSettingAsBoolean("setting.advanced.auto.power.off");
		autoPowerOffInput.setSelected(toggle);
		
		// auto source
		toggle = cheetaProjectorDAO.getSettingAsBoolean("setting.advanced.auto.source");
		autoSourceInput.setSelected(toggle);
		
		// format
		if (cheetaProjectorDAO.isInputAvailable()) {
			// Format and display mode are read only when an input is available; otherwise both
			// combos are disabled and keep their default first item.
			data = cheetaProjectorDAO.getSettingAsInt("setting.advanced.format");
			formatInput.setSelectedIndex(data);
			
			// display mode
			data = cheetaProjectorDAO.getSettingAsInt("setting.advanced.display.mode");
			// A negative display mode turns off only that combo, leaving its selection at the
			// first item, while format stays enabled.
			if (data < 0) {
				displayModeInput.setEnabled(false);
			} else {
				displayModeInput.setSelectedIndex(data);
			}
			
		} else {
			// Once disabled here, these combos are never re-enabled by this dialog, since
			// refreshUI runs only from the constructor.
			formatInput.setEnabled(false);
			displayModeInput.setEnabled(false);
		}
		// The flag is reset only on normal completion, so an exception above would leave it true
		// and block every later write from this dialog.
		refreshingUI = false;
	}
	
	/**
	 * Changed auto power on.
	 */
	private void doChangedAutoPowerOn() {
		// The data object is updated before the write, because writeAdvancedDialogSettings takes
		// the value from the object by the key it is given.
		cheetaProjectorDAO.setSetting("setting.advanced.auto.power.on", autoPowerOnInput.isSelected());
		writeChange("setting.advanced.auto.power.on");
	}
	
	/**
	 * Changed auto power off.
	 */
	private void doChangedAutoPowerOff() {
		cheetaProjectorDAO.setSetting("setting.advanced.auto.power.off", autoPowerOffInput.isSelected());
		writeChange("setting.advanced.auto.power.off");
	}
	
	/**
	 * Changed auto source.
	 */
	private void doChangedAutoSource() {
		cheetaProjectorDAO.setSetting("setting.advanced.auto.source", autoSourceInput.isSelected());
		writeChange("setting.advanced.auto.source");
	}
	
	/**
	 * Changed format.
	 */
	private void doChangedFormat() {
		// The selected index is stored directly, so choosing YUV stores 2.
		cheetaProjectorDAO.setSetting("setting.advanced.format", formatInput.getSelectedIndex());
		writeChange("setting.advanced.format");
	}
	
	/**
	 * Changed display mode.
	 */
	private void doChangedDisplayMode() {
		cheetaProjectorDAO.setSetting("setting.advanced.display.mode", displayModeInput.getSelectedIndex());
		writeChange("setting.advanced.display.mode");
	}
	
	/**
	 * Changed no signal color.
	 */
	private void doChangedNoSignalColor() {
		// The +1 undoes the shift used in refreshUI: picking black at index 2 stores 3, and a
		// later refresh maps 3 back to index 2.
		cheetaProjectorDAO.setSetting("setting.advanced.no.signal.color", noSignalColorInput.getSelectedIndex() + 1);
		writeChange("setting.advanced.no.signal.color");
	}
	
	/**
	 * Changed menu position.
	 */
	private void doChangedMenuPosition() {
		cheetaProjectorDAO.setSetting("setting.advanced.menu.position", menuPositionInput.getSelectedIndex());
		writeChange("setting.advanced.menu.position");
	}
	
	/**
	 * Changed language.
	 */
	private void doChangedLanguage() {
		// The index of the chosen language is sent as-is, so choosing German stores 3.
		cheetaProjectorDAO.setSetting("setting.language", languageInput.getSelectedIndex());
		writeChange("setting.language");
	}
	
	/**
	 * Writes the changed value for the given level, unless the ui is being refreshed.
	 * 
	 * @param level The level
	 */
	private void writeChange(String level) {
		// While refreshingUI is true, the data object has already been updated by the caller, but
		// nothing is sent to the projector.
		if (!refreshingUI) {
			// Here the cursor is set on the dialog itself, because the dialog is visible while the
			// user is changing values, unlike the constructor's read.
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			try {
				CheetaReadWriter readWriter = new CheetaReadWriter();
				readWriter.writeAdvancedDialogSettings(cheetaProjectorDAO, level);
			} catch (ConnectionException e) {
				getLogger().error("Could not write advanced setting '" + level + "'", e);
				
			} finally {
				// The finally block restores the default cursor even when the write fails; a
				// ConnectionException is only logged, so the data object keeps the new value even
				// though the projector may not have it.
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}
}
