/*
 * Swing panel that chooses a DML's input source: pattern, RGBHV with a mode combo, HDSDI/SDI, DVI
 * or EMP. Clicking a radio button, or changing the RGB mode while RGB is selected, goes through
 * actionPerformed to onVideoInputSelected. That method maps the button to a source number from 1
 * to 5, force-applies it to the device, notifies the registered listeners, and then re-reads
 * "selected.input" from hardware and redraws. refreshUI rebuilds the widget state from the data
 * object and sets refreshingUI, so events it causes are ignored. EMP attribute changes, registered
 * through setDevice, also trigger refreshUI.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.dao.DMLInputDataObject;
import com.ralletor.plugin.projector.dml.dao.DML_EMPDataObject;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.input.DMLInputSettingsDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractDigitalGoboDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractDigitalGoboEMPDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.AttributeChangeListener;
import com.ralletor.toolset.core.data.AttributeParsingDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.cleanable.Cleaner;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class InputSelectionPanel extends AbstractToolsetPanel implements
		ActionListener, AttributeChangeListener {

	private static final long serialVersionUID = 9075919020671323227L;

	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);
	/**
	 * Owner passed to DMLInputSettingsDialog.
	 */
	private Dialog parentDialog;

	private DMLDataObject dmlDao;

	private ButtonGroup buttonGroup;

	private JRadioButton radioPattern;

	private JRadioButton radioRGB;

	private JRadioButton radioHDSDI;

	private JRadioButton radioDVI;

	private JRadioButton radioEMP;

	private JComboBox video1ModesComboBox;

	/**
	 * showInputSettingsDialog does nothing while this is null.
	 */
	private ProjectorInputDataObject currentInput;

	private JButton btOpenInputSettingsDialog;

	/**
	 * True only while refreshUI is writing widget state; actionPerformed returns at once while it
	 * is set.
	 */
	private boolean refreshingUI;

	/**
	 * Kept free of duplicates by addInputSelectionListener and emptied by cleanUp.
	 */
	private List<InputSelectionChangeListener> listeners = new ArrayList<InputSelectionChangeListener>();

	/**
	 * Widgets start with nothing selected until refreshUI runs, and no EMP listener is registered
	 * until setDevice is called.
	 */
	public InputSelectionPanel(DMLDataObject dml, Dialog parent) {
		super(new BorderLayout());
		dmlDao = dml;
		parentDialog = parent;
		initUI();
	}

	@Override
	protected void initUI() {
		setLayout(new BorderLayout());

		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());
		p.setBorder(new TitledBorder(translator.translate("Input source selection")));

		buttonGroup = new ButtonGroup();
		radioPattern = new JRadioButton(translator.translate("Pattern"));
		buttonGroup.add(radioPattern);
		// Radio buttons take rows 0 to 4 of column 0; the mode combo sits in column 1 of row 1,
		// beside RGBHV.
		p.add(radioPattern, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));

		radioRGB = new JRadioButton(translator.translate("RGBHV"));
		buttonGroup.add(radioRGB);
		p.add(radioRGB, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		video1ModesComboBox = new JComboBox();
		// Combo positions match RGB_MODES_NAMES, so the selected index is the mode value stored
		// through setRGBMode.
		for (int i = 0; i < DMLInputDataObject.RGB_MODES_NAMES.length; i++) {
			video1ModesComboBox.addItem(DMLInputDataObject.RGB_MODES_NAMES[i]);
		}
		p.add(video1ModesComboBox, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));

		radioHDSDI = new JRadioButton(translator.translate("HDSDI / SDI"));
		buttonGroup.add(radioHDSDI);
		p.add(radioHDSDI, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));

		radioDVI = new JRadioButton(translator.translate("DVI"));
		buttonGroup.add(radioDVI);
		p.add(radioDVI, new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));

		radioEMP = new JRadioButton(translator.translate("EMP"));
		buttonGroup.add(radioEMP);
		p.add(radioEMP, new GridBagConstraints(0, 4, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));

		radioPattern.addActionListener(this);
		radioRGB.addActionListener(this);
		radioHDSDI.addActionListener(this);
		radioDVI.addActionListener(this);
		radioEMP.addActionListener(this);
		video1ModesComboBox.addActionListener(this);

		add(p, BorderLayout.NORTH);

	}

	/**
	 * Moves this change listener from the old device's EMP to the new one's, but only when the EMP
	 * is a DML_EMPDataObject; it does not redraw.
	 */
	public void setDevice(DMLDataObject dml) {
		if (isEMPPresentIn(dmlDao))
			dmlDao.getEMP().removeChangeListener(this);
		dmlDao = dml;
		if (isEMPPresentIn(dmlDao))
			dml.getEMP().addChangeListener(this);

	}

	public void addInputSelectionListener(InputSelectionChangeListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void removeInputSelectionListener(InputSelectionChangeListener l) {
		listeners.remove(l);
	}

	/**
	 * True only for a digital gobo device whose getEMP returns a DML_EMPDataObject; null gives
	 * false.
	 */
	private static boolean isEMPPresentIn(AbstractDeviceDataObject deviceDataObject) {
		boolean isEMPPresent = false;
		if (deviceDataObject != null && deviceDataObject instanceof AbstractDigitalGoboDataObject) {
			AbstractDigitalGoboEMPDataObject emp = ((AbstractDigitalGoboDataObject) deviceDataObject)
					.getEMP();
			if (emp != null && emp instanceof DML_EMPDataObject) {
				isEMPPresent = true;
			}
		}
		return isEMPPresent;
	}

	private void onVideoInputSelected() {

		// Source numbers: Pattern 1, RGBHV 2, HDSDI/SDI 3, DVI 4, EMP 5; it stays 0 if no button
		// is selected, and 0 is still applied.
		int sourceNumber = 0;

		if (radioHDSDI.isSelected()) {
			sourceNumber = 3;
		} else if (radioDVI.isSelected()) {
			sourceNumber = 4;
		} else if (radioEMP.isSelected()) {
			sourceNumber = 5;
		} else if (radioRGB.isSelected()) {
			sourceNumber = 2;
		} else if (radioPattern.isSelected()) {
			sourceNumber = 1;
		}

		// The combo index is stored only for RGB; for other inputs the stored RGB mode is left
		// unchanged.
		if (radioRGB.isSelected()) {
			dmlDao.setRGBMode(video1ModesComboBox.getSelectedIndex());
		}

		try {
			// Force-apply is on only for this one apply; the finally block turns it off again,
			// even after an ApplyException.
			dmlDao.setForceApply(true);
			dmlDao.applyInputSelection(sourceNumber);
			// Notify listeners
			ProjectorInputDataObject selInput = dmlDao.getSelectedInput();
			// Listeners get the input read after the apply and are reached only when no
			// ApplyException was thrown.
			for (InputSelectionChangeListener l : listeners) {
				l.onInputSelectionChanged(selInput);
			}
		} catch (ApplyException e) {
			// On failure only a log entry is written; the redraw below then shows whatever the
			// device reports.
			getLogger().error(
					"Failed to select input (" + sourceNumber + "): " + e.getMessage());
		} finally {
			dmlDao.setForceApply(false);
		}

		// actionPerformed repeats these two calls after this method returns.
		refreshFromHardware();
		refreshUI();
	}

	private void showInputSettingsDialog() {
		if (currentInput != null) {
			DMLInputSettingsDialog dlg = new DMLInputSettingsDialog(currentInput, parentDialog);
			Framework.getMainWindow().center(dlg);
			dlg.refreshUI();
			dlg.setVisible(true);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (refreshingUI)
			return;
		if (e.getSource() == btOpenInputSettingsDialog) {
			showInputSettingsDialog();
		} else if (e.getSource() == radioPattern) {
			onVideoInputSelected();
		} else if (e.getSource() == radioRGB) {
			onVideoInputSelected();
		} else if (e.getSource() == radioHDSDI) {
			onVideoInputSelected();
		} else if (e.getSource() == radioDVI) {
			onVideoInputSelected();
		} else if (e.getSource() == radioEMP) {
			onVideoInputSelected();
		} else if (e.getSource() == video1ModesComboBox && radioRGB.isSelected()) {
			onVideoInputSelected();
		}

		refreshFromHardware();
		refreshUI();
	}

	@Override
	public void attributeChanged(AttributeParsingDataObject source, String attrib, String value) {

		refreshUI();

	}

	@Override
	public void refreshFromHardware() {

		try {
			// Reads only the "selected.input" attribute; a failure is logged and the widgets keep
			// the last known values.
			ApplyFactory.getInstance().retrieve(dmlDao, "selected.input");
		} catch (Exception e) {
			getLogger().error(
					"Failed to retrieve input selection data from DML: " + e.getMessage());
		}
	}

	@Override
	public void refreshUI() {
		refreshingUI = true;

		int inputSelection = dmlDao.getInputSelection();

		radioPattern.setSelected(inputSelection == 1);

		radioRGB.setSelected(inputSelection == 2);
		// remove the listener a while to avoid side effects
		video1ModesComboBox.removeActionListener(this);
		// getRGBMode must be -1 or a valid index into the combo, or JComboBox throws
		// IllegalArgumentException.
		video1ModesComboBox.setSelectedIndex(dmlDao.getRGBMode());
		video1ModesComboBox.addActionListener(this);

		// Mode selection can be edited only while RGB is the active input.
		video1ModesComboBox.setEnabled((inputSelection == 2));

		radioHDSDI.setSelected((inputSelection == 3));

		radioDVI.setSelected((inputSelection == 4));

		radioEMP.setSelected((inputSelection == 5));

		refreshingUI = false;
	}

	/**
	 * Empties the panel, strips the action listeners from the RGB, HDSDI/SDI, DVI and EMP buttons,
	 * drops the group, forgets every selection listener and unregisters from the device data
	 * object.
	 */
	public void cleanUp() {
		removeAll();
		Cleaner.removeButtonActionListeners(radioRGB);
		buttonGroup.remove(radioRGB);
		Cleaner.removeButtonActionListeners(radioHDSDI);
		buttonGroup.remove(radioHDSDI);
		Cleaner.removeButtonActionListeners(radioDVI);
		buttonGroup.remove(radioDVI);
		Cleaner.removeButtonActionListeners(radioEMP);
		buttonGroup.remove(radioEMP);
		buttonGroup = null;

		listeners.clear();

		if (dmlDao != null)
			dmlDao.removeChangeListener(this);
	}

	@Override
	public void setEnabled(boolean enabled) {
		radioRGB.setEnabled(enabled);
		radioHDSDI.setEnabled(enabled);
		radioDVI.setEnabled(enabled);
		radioEMP.setEnabled(enabled);
		video1ModesComboBox.setEnabled(enabled);
	}

}
