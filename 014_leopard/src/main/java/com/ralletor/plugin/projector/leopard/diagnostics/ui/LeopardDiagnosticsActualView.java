/*
 * Swing view of a Leopard projector's current diagnostics. Two titled sections show signal timing,
 * lamp hours, runtime, and the current error code with a short and a long text.
 * refreshFromHardware pulls the diagnostics object and the first lamp's hours from the device
 * through ApplyFactory. refreshUI copies the stored settings into the read-out fields, so it shows
 * only what those objects hold at that moment. The constructor runs initUI, which creates the
 * fields; refreshUI and its two error helpers are the only writers of them, and enabling or
 * powering the view changes nothing.
 */
package com.ralletor.plugin.projector.leopard.diagnostics.ui;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.leopard.LeopardConstants;
import com.ralletor.plugin.projector.leopard.dao.LeopardDiagnosticsDataObject;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.UIFactory;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsActualView;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * LeopardDiagnosticsActualView
 */
@SuppressWarnings("serial")
public class LeopardDiagnosticsActualView extends AbstractDiagnosticsActualView {
	/**
	 * Labels and titles here come from the bundle keyed by LeopardConstants, not by the plugin
	 * class.
	 */
	private static Translator translator = Translator.getInstanceFor(LeopardConstants.class);

	/**
	 * Read-out fields, created by the two panel builders during initUI and written only on
	 * refresh.
	 */
	private JTextField pixelClockOutput;
	private JTextField signalOutput;
	private JTextField hRefreshOutput;
	private JTextField vRefreshOutput;
	private JTextField lamp01HoursOutput;
	private JTextField projectorRuntimeOutput;
	private JTextField errorCodeOutput;
	private JTextField errorMessageShortDescriptionOutput;
	private JTextField errorMessageLongDescriptionOutput;

	/**
	 * initUI runs inside the constructor, so every field exists before any refresh can reach this
	 * view.
	 */
	public LeopardDiagnosticsActualView(LeopardDiagnosticsDataObject dao) {
		super(dao);
		initUI();
	}

	/**
	 * @see com.ralletor.toolset.core.ui.AbstractConfigComponentPanel#initUI()
	 */
	public void initUI() {
		setLayout(new GridBagLayout());
		setOpaque(false);
		// row is pre-incremented, so the two sections sit in grid rows 1 and 2.
		int row = 0;

		JPanel diagnosticsPanel = getDiagnosticsPanel();
		this.add(diagnosticsPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		JPanel errorCodePanel = getErrorCodePanel();
		// Only this section has weight 1.0, so spare space goes to the bottom row and both
		// sections stay at the top.
		this.add(errorCodePanel, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
	}

	private JPanel getDiagnosticsPanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		// The title font takes the default label font's family, in bold at 12 points.
		Font f = new JLabel().getFont();
		Font borderFont = new Font(f.getFontName(), Font.BOLD, 12);
		TitledBorder border = new TitledBorder(translator.translate("Projector diagnostics"));
		border.setTitleFont(borderFont);
		panel.setBorder(border);

		// All six labels get the same width, so their fields start in one column.
		int width = 100;

		JLabel pixelClock = UIFactory.createLabel(translator.translate("pixel clock"), width);
		JLabel signal = UIFactory.createLabel(translator.translate("signal"), width);
		JLabel hRefresh = UIFactory.createLabel(translator.translate("horizontal refresh"), width);
		JLabel vRefresh = UIFactory.createLabel(translator.translate("vertical refresh"), width);
		JLabel lamp01Hours = UIFactory.createLabel(translator.translate("lamp 01 hours"), width);
		JLabel projectorRuntime = UIFactory.createLabel(translator.translate("projector runtime"), width);

		pixelClockOutput = createTextField();
		signalOutput = createTextField();
		hRefreshOutput = createTextField();
		vRefreshOutput = createTextField();
		lamp01HoursOutput = createTextField();
		projectorRuntimeOutput = createTextField();

		// Each label and field pair takes one row: the label goes in column 0 and moves row on,
		// and the field goes in column 1 on that same row.
		int row = 0;

		panel.add(pixelClock, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		panel.add(pixelClockOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

		panel.add(signal, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		panel.add(signalOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

		panel.add(hRefresh, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		panel.add(hRefreshOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

		panel.add(vRefresh, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		panel.add(vRefreshOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

		panel.add(lamp01Hours, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		panel.add(lamp01HoursOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

		// The last row adds a bottom inset of 10, and its field carries weight 1.0, which takes
		// the spare space and keeps the rows packed at the top left.
		panel.add(projectorRuntime, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
		panel.add(projectorRuntimeOutput, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));

		return panel;
	}

	private JPanel getErrorCodePanel() {

		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		Font f = new JLabel().getFont();
		Font borderFont = new Font(f.getFontName(), Font.BOLD, 12);
		TitledBorder border = new TitledBorder(translator.translate("Error codes"));
		border.setTitleFont(borderFont);
		panel.setBorder(border);

		int width = 100;
		JLabel errorCode = UIFactory.createLabel(translator.translate("error code"), width);
		JLabel errorMessage = UIFactory.createLabel(translator.translate("error message"), width);

		// Field widths grow with the text: 50 for the code, 200 for the short text and 600 for the
		// long text.
		errorCodeOutput = UIFactory.createTextField(50);
		errorCodeOutput.setHorizontalAlignment(SwingConstants.CENTER);

		errorMessageShortDescriptionOutput = UIFactory.createTextField(200);
		errorMessageLongDescriptionOutput = UIFactory.createTextField(600);

		int row = 0;

		panel.add(errorCode, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 0, 0));
		panel.add(errorCodeOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 0, 0));

		panel.add(errorMessage, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		// The short text sits beside the label, and the long text goes on the next row in column
		// 1, under it, with no label of its own.
		panel.add(errorMessageShortDescriptionOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
		panel.add(errorMessageLongDescriptionOutput, new GridBagConstraints(1, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));

		return panel;
	}

	/**
	 * Shared maker for the six diagnostics fields: width 120 with centred text.
	 */
	private JTextField createTextField() {
		JTextField tmp = UIFactory.createTextField(120);
		tmp.setHorizontalAlignment(SwingConstants.CENTER);
		return tmp;
	}

	/**
	 * @see com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsActualView#refreshUI()
	 */
	public void refreshUI() {
		// Each value is shown exactly as the diagnostics object returns it for its key.
		String data = diagnosticsDAO.getSetting("pixel.clock");
		pixelClockOutput.setText(data);

		data = diagnosticsDAO.getSetting("signal");
		signalOutput.setText(data);

		data = diagnosticsDAO.getSetting("v.refresh");
		vRefreshOutput.setText(data);

		data = diagnosticsDAO.getSetting("h.refresh");
		hRefreshOutput.setText(data);

		data = diagnosticsDAO.getSetting("projector.runtime");
		projectorRuntimeOutput.setText(data);

		// Both helpers read "error.code" themselves, so they also refresh the code field.
		showErrorShortDescription();
		showErrorLongDescription();

		// Lamp hours come from lamp index 0 of the projector's lamp configuration, not from the
		// diagnostics object; it is the same lamp and key that refreshFromHardware retrieves.
		data = diagnosticsDAO.getProjector().getLampConfigurationDAO().getLamp(0)
				.getSetting("lamp1.hours");
		lamp01HoursOutput.setText(data);
	}

	/**
	 * Maps the code to a category. For example, "0x5A" gives "Lamp" and "0x64" gives "Fan". A null
	 * code gives "-", and any code not listed, such as "0x20", gives "Unknown error".
	 */
	private void showErrorShortDescription() {
		String data = diagnosticsDAO.getSetting("error.code");
		errorCodeOutput.setText(data);

		String message = "-";
		if (data == null) {
			message = "-";
		} else if (data.equals("0x00")) {
			message = "No error";
		} else if (data.equals("0x30")) {
			message = "Temp";
		} else if (data.equals("0x40")) {
			message = "Sensor";
		} else if (data.equals("0x50") || data.equals("0x51")
				|| data.equals("0x58")
				|| data.equals("0x59") || data.equals("0x5A")
				|| data.equals("0x5B")) {
			message = "Lamp";
		} else if (data.equals("0x61") || data.equals("0x62")
				|| data.equals("0x63") || data.equals("0x64")
				|| data.equals("0x65") || data.equals("0x66")) {
			message = "Fan";
		} else if (data.equals("0x70")) {
			message = "Case";
		} else if (data.equals("0x80")) {
			message = "DAD1000";
		} else if (data.equals("0x90")) {
			message = "Color wheel";
		} else {
			message = "Unknown error";
		}

		errorMessageShortDescriptionOutput.setText(message);
	}

	/**
	 * Maps each listed code to its own text; for example, "0x5A" gives "Lamp Ballast communication
	 * error". With no final else branch, a null or unlisted code leaves "-".
	 */
	private void showErrorLongDescription() {
		String data = diagnosticsDAO.getSetting("error.code");
		errorCodeOutput.setText(data);

		String message = "-";
		if (data == null) {
			message = "-";
		} else if (data.equals("0x00")) {
			message = "No error found";
		} else if (data.equals("0x30")) {
			message = "Over Temperature";
		} else if (data.equals("0x40")) {
			message = "Thermal Break Sensor error";
		} else if (data.equals("0x50")) {
			message = "Lamp Fail";
		} else if (data.equals("0x51")) {
			message = "Lamp Temperature shut down (Ballst over temperature)";
		} else if (data.equals("0x58")) {
			message = "Lamp Ballast got error";
		} else if (data.equals("0x59")) {
			message = "Ballast watt value is out of range";
		} else if (data.equals("0x5A")) {
			message = "Lamp Ballast communication error";
		} else if (data.equals("0x5B")) {
			message = "Lamp Ballast power error";
		} else if (data.equals("0x61")) {
			message = "Fan-1 error";
		} else if (data.equals("0x62")) {
			message = "Fan-2 error";
		} else if (data.equals("0x63")) {
			message = "Fan-3 error";
		} else if (data.equals("0x64")) {
			message = "Fan-4 error";
		} else if (data.equals("0x65")) {
			message = "Fan-5 error";
		} else if (data.equals("0x66")) {
			message = "Fan-6 error";
		} else if (data.equals("0x70")) {
			message = "Case Open";
		} else if (data.equals("0x80")) {
			message = "DAD1000 error";
		} else if (data.equals("0x90")) {
			message = "Color wheel error";
		}

		errorMessageLongDescriptionOutput.setText(message);

	}

	/**
	 * @see com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsActualView#refreshFromHardware()
	 */
	public void refreshFromHardware() {
		// The two retrievals sit in separate try blocks, so if the first fails it is logged and
		// the lamp hours are still requested; neither failure reaches the caller.
		try {
			ApplyFactory.getInstance().retrieve(diagnosticsDAO);
		} catch (Exception e) {
			getLogger().error("Error retrieving diagnostic data.", e);
		}
		
		try {
			// Only the "lamp1.hours" setting of lamp 0 is fetched, which is what refreshUI reads
			// for the lamp field.
			ApplyFactory.getInstance().retrieve(diagnosticsDAO.getProjector().getLampConfigurationDAO().getLamp(0), "lamp1.hours");
		} catch (Exception e) {
			getLogger().error("Error retrieving 'lamp1.hours' data.", e);
		}
		
	}

	/**
	 * Replaces the inherited diagnostics object. Later refreshes read the new one, but the fields
	 * keep their old text until refreshUI runs.
	 */
	public void setDataObject(LeopardDiagnosticsDataObject dao) {
		diagnosticsDAO = dao;
	}

	/**
	 * @see com.ralletor.toolset.core.ui.AbstractConfigComponentPanel#setUIEnabled(boolean)
	 */
	@Override
	public void setUIEnabled(boolean isEnabled) {
		// nothing here
	}

	/**
	 * Like setUIEnabled, this leaves the fields as they were created; neither enabled nor powered
	 * state alters the view.
	 */
	public void setUIPowered(boolean isPowered) {
		// nothing here
	}

}
