/*
 * Confirms and starts a factory reset of a DML's Embedded Controller and/or Embedded Media Player.
 * When the device software is at least 1.2.0, extra check boxes choose which EC settings to reset,
 * and they are encoded as a bitmask. Pressing the default button hides this dialog and asks for
 * confirmation. It then opens a progress dialog that receives the EC option and the EMP choice,
 * and this dialog listens to it. When the progress dialog closes normally, any error it recorded
 * is shown to the user.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLineLabel;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.readwriter.DMLReadWriter;
import com.ralletor.toolset.core.ui.InProgressListener;
import com.ralletor.util.ui.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class RestoreFactoryDefaultsDialog extends CustomizableButtonDialog implements InProgressListener, ItemListener {
	private static final long serialVersionUID = 5394509651533279167L;
	private static final long TIMEOUT_RESTORE_EC = 30000;

	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

	private DMLDataObject dml;

	private MultiLineLabel msgArea;
	private JCheckBox cbRestoreEC = null;
	private JCheckBox cbRestoreEMP = null;

	private JCheckBox resetIPSettings = null;
	private JCheckBox resetDMXSettings = null;
	private JCheckBox resetHighAltitudeSettings = null;

	/**
	 * True only when supportsEcResetOptions succeeded and returned true. The three option check
	 * boxes exist only in that case.
	 */
	private boolean supportsEcResetOption;
	private RestoreFactoryDefaultsProgressDialog restoreProgressDlg;

	public RestoreFactoryDefaultsDialog(DMLDataObject dml) {
		super(translator.translate("Restore factory defaults?"), true);

		this.dml = dml;
		initUI();
		packTo(new Dimension(500, 200));
		Framework.getMainWindow().center(this);
	}

	private void initUI() {
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());

		JLabel lbl = new JLabel(ImageLoader.getImageIcon("/images/general/factory.png"));
		p.add(lbl, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		msgArea = new MultiLineLabel();
		msgArea.setText(translator
				.translate("Check the components that you want to restore to their factory defaults"));
		p.add(msgArea, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		// create panel for EC
		JPanel ecPanel = new JPanel();
		ecPanel.setLayout(new GridBagLayout());
		ecPanel.setBorder(BorderFactory.createTitledBorder(translator.translate("Embedded Controller (EC)")));

		cbRestoreEC = new JCheckBox( translator.translate("Reset Embedded Controller (EC)"));
		cbRestoreEC.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
		cbRestoreEC.addItemListener(this);
		// A single row counter is shared by ecPanel and p. With options supported, the EC check
		// box gets row 0, the options panel row 1, and ecPanel row 2 of p. Without options,
		// ecPanel lands at row 1, below the icon and message in row 0.
		int row = -1;
		ecPanel.add(cbRestoreEC, new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		try {
			// If the version query throws ConnectionException, the EC panel is never added to p
			// and supportsEcResetOption stays false.
			supportsEcResetOption = supportsEcResetOptions();
			if (supportsEcResetOption) {
				JPanel ecOptionsPanel = new JPanel();
				ecOptionsPanel.setLayout(new GridBagLayout());
				ecOptionsPanel.setBorder(BorderFactory.createTitledBorder(translator.translate("Reset options")));

				resetIPSettings = new JCheckBox(translator.translate("Reset IP settings"));
				resetDMXSettings = new JCheckBox(translator.translate("Reset DMX settings"));
				resetHighAltitudeSettings = new JCheckBox(translator.translate("Reset High altitude settings"));

				ecOptionsPanel.add(resetIPSettings, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

				ecOptionsPanel.add(resetDMXSettings, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

				ecOptionsPanel.add(resetHighAltitudeSettings, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

				// The options start in the same enabled state as the EC check box, which is
				// unchecked. itemStateChanged keeps them in step afterwards.
				resetIPSettings.setEnabled(cbRestoreEC.isSelected());
				resetDMXSettings.setEnabled(cbRestoreEC.isSelected());
				resetHighAltitudeSettings.setEnabled(cbRestoreEC.isSelected());

				ecPanel.add(ecOptionsPanel, new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			}

			p.add(ecPanel, new GridBagConstraints(1, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets(5, 10, 5, 5), 0, 0));

		} catch (ConnectionException e) {
		}

		JPanel empPanel = new JPanel();
		empPanel.setLayout(new GridBagLayout());
		empPanel.setBorder(BorderFactory.createTitledBorder(translator.translate("Embedded Media Player (EMP)")));

		cbRestoreEMP = new JCheckBox(translator.translate("Reset Embedded Media Player (EMP)"), false);
		cbRestoreEMP.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
		empPanel.add(cbRestoreEMP, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		p.add(empPanel, new GridBagConstraints(1, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 10, 5, 5), 0, 0));

		// check if DML has an active EMP
		if (dml.hasEMP() && dml.getEMP().checkReachable()) {
			cbRestoreEMP.setEnabled(true);
		} else {
			cbRestoreEMP.setEnabled(false);
			cbRestoreEMP.setToolTipText(translator
					.translate("This DML does not have a EMP or the EMP is not active."));
		}

		JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
		p.add(sep, new GridBagConstraints(0, ++row, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		add(p, BorderLayout.NORTH);

		setButtons(9);
		setDefaultButtonID(1);
		setEscapeButtonID(8);
	}

	/**
	 * Option check boxes are offered only when the device's embedded software is version 1.2.0 or
	 * higher.
	 */
	private boolean supportsEcResetOptions() throws ConnectionException {
		DMLReadWriter readWriter = new DMLReadWriter();
		return readWriter.usesEmbeddedSoftwareOrHigher(dml, "1.2.0");
	}

	@Override
	protected void onButtonPressed(int button) {
		// Button id 1, which is also the default button, hides this dialog and starts the reset.
		// Every other button closes the dialog.
		if (button == 1) {
			setVisible(false);
			startResetFactoryAction();
		} else {
			closeDialog();
		}
	}

	@Override
	protected void onKeyPressed(int key) {
	}

	/**
	 *  Builds the EC reset option from the selected check boxes:
	 *		- reset IP settings			(bit 0, value 1)
	 *		- reset DMX settings		(bit 2, value 4)
	 *		- reset high altitude mode	(bit 3, value 8)
	 *  
	 *  @return	reset EC option, or -1 when the EC is not to be reset
	 */
	private int getEcResetOption() {
		int restoreEcOption = 0;
		if (!cbRestoreEC.isSelected()) {
			restoreEcOption = -1;
		} else {
			// If the EC is selected but options are unsupported, the result is 0: reset the EC
			// with no option bits. For example, IP and high altitude checked gives 1 + 8 = 9.
			if (supportsEcResetOption) {
				if (resetIPSettings.isSelected()) {
					restoreEcOption += 1;
				}
				if (resetDMXSettings.isSelected()) {
					restoreEcOption += 4;
				}
				if (resetHighAltitudeSettings.isSelected()) {
					restoreEcOption += 8;
				}

			}
		}
		return restoreEcOption;
	}

	private void startResetFactoryAction() {
		int ecResetOption = getEcResetOption();
		// Nothing happens when neither the EMP nor the EC is selected, since getEcResetOption
		// returned -1.
		if (cbRestoreEMP.isSelected() || ecResetOption != -1) {
			StringBuffer sb = new StringBuffer();
			sb.append(translator.translate("Are you sure you want to restore the factory settings of this device?"));
			// The lost-connection note is added only when Art-Net is disabled and the IP settings
			// are reset. That is the case either because options are unsupported or because bit 0
			// is set. For example, option 5 (IP + DMX) adds the note, while option 4 does not.
			if (!dml.getNetworkDAO().isArtNetEnabled()
					&& (!supportsEcResetOption || (supportsEcResetOption && ((ecResetOption & 0x01) == 1)))) {
				sb.append("\n");
				sb.append(translator.translate("Note that the connection with the device will be lost."));
			}
			MessageDialog confirmDlg = MessageDialog.createConfirmDialog(sb.toString(), this);
			confirmDlg.setVisible(true);

			if (confirmDlg.isYesPressed()) {
				// The progress dialog gets everything it needs to carry out the reset: the EC
				// option (-1 for none), whether options are supported, and whether the EMP is to
				// be reset.
				restoreProgressDlg = new RestoreFactoryDefaultsProgressDialog(dml, this, ecResetOption,
						supportsEcResetOption, cbRestoreEMP.isSelected());
				restoreProgressDlg.addListener(this);
				restoreProgressDlg.setVisible(true);
			}
		}
	}

	@Override
	public void onDialogClosed(boolean canceled) {
		// show error dialog if any
		if (!canceled) {
			// restoreProgressDlg was assigned before this dialog registered as its listener, so it
			// is set whenever this callback runs.
			Exception error = restoreProgressDlg.getLastError();
			if (error != null) {
				MessageDialog.showErrorDialog(error.getMessage(), this, error.getCause());
			}
		}
	}

	@Override
	public void onProgressDone() {
	}

	@Override
	public void onDialogClosedWithError(Exception error) {
		getLogger().error("dialogClosedOnError(). Error: " + error.getMessage(), error);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == cbRestoreEC) {
			// The guard is needed because the option check boxes are null when options are
			// unsupported.
			if (supportsEcResetOption) {
				resetIPSettings.setEnabled(cbRestoreEC.isSelected());
				resetDMXSettings.setEnabled(cbRestoreEC.isSelected());
				resetHighAltitudeSettings.setEnabled(cbRestoreEC.isSelected());
			}
		}
	}
}
