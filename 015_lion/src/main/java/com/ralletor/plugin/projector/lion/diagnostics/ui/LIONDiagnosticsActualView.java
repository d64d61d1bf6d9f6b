/*
 * Read-only form that shows a LION projector's live diagnostics: pixel clock, signal type,
 * horizontal and vertical refresh, lamp hours and projector runtime. initUI builds one titled
 * panel of label and text-field pairs. refreshFromHardware asks ApplyFactory to fill the
 * diagnostics data object. refreshUI then copies its values into the fields, adding units.
 * setDataObject swaps the object that refreshUI reads, and the fields change only on the next
 * refreshUI call.
 */
package com.ralletor.plugin.projector.lion.diagnostics.ui;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.plugin.projector.lion.dao.LIONDiagnosticsDataObject;
import com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.UIFactory;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsActualView;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class LIONDiagnosticsActualView extends AbstractDiagnosticsActualView
{
	
	private static final long serialVersionUID = 5562658101977425868L;
	private Translator translator = Translator.getInstanceFor(LIONProjectorPlugin.class);
		
	/**
	 * Output fields are filled by getDiagnosticsPanel, which initUI calls, so refreshUI must not
	 * run before initUI.
	 */
	private JTextField pixelClockOutput;
	private JTextField signalOutput; 
	private JTextField hRefreshOutput;
	private JTextField vRefreshOutput; 
	private JTextField lamp01HoursOutput; 
	private JTextField projectorRuntimeOutput;
	 
	/**
	 * The superclass keeps the data object as diagnosticsDAO, which every later read casts back to
	 * LIONDiagnosticsDataObject.
	 */
	public LIONDiagnosticsActualView(LIONDiagnosticsDataObject dao)
	{
		super(dao);
		initUI();
	}

	@Override
	public void initUI()
	{
		setLayout(new GridBagLayout());
		setOpaque(false);
		
		// The row is incremented before use, so the single panel sits at grid row 1. Its full
		// weights let it take the extra space, with a 10-pixel gap above.
		int row = 0;
		JPanel diagnosticsPanel = getDiagnosticsPanel();
		row++;
		add(diagnosticsPanel, new GridBagConstraints(0, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
	}

	private JPanel getDiagnosticsPanel()
	{
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		
		// Starts from the default label font so the bold 12-point border title keeps the
		// platform's font family.
		Font f = new JLabel().getFont();
		Font borderFont = new Font(f.getFontName(), Font.BOLD, 12);
		TitledBorder border = new TitledBorder(translator.translate("projector.diagnostics.border"));
		border.setTitleFont(borderFont);
		panel.setBorder(border);
				
		//Create the labels
		int width = 100;
		// Every label gets the same width of 100, so the output fields in column 1 line up.
		JLabel pixelClock = UIFactory.createLabel(translator.translate("pixel.clock"), width);
		JLabel signal = UIFactory.createLabel(translator.translate("signal"), width);
		JLabel hRefresh = UIFactory.createLabel(translator.translate("horizontal.refresh"), width);
		JLabel vRefresh = UIFactory.createLabel(translator.translate("vertical.refresh"), width);
		JLabel lamp01Hours = UIFactory.createLabel(translator.translate("lamp.01.hours"), width);
		JLabel projectorRuntime = UIFactory.createLabel(translator.translate("projector.runtime"), width);
		
		//Create the output fields.
		pixelClockOutput = createTextField();
		signalOutput = createTextField();
		hRefreshOutput = createTextField();
		vRefreshOutput = createTextField();
		lamp01HoursOutput = createTextField();
		projectorRuntimeOutput = createTextField();
		
		// Rows 1 to 6 each hold a label in column 0 and its output field in column 1.
		int row = 0;
		
		row++;
		panel.add(pixelClock, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		panel.add(pixelClockOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		
		row++;
		panel.add(signal, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		panel.add(signalOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		
		row++;
		panel.add(hRefresh, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		panel.add(hRefreshOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		
		row++;
		panel.add(vRefresh, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		panel.add(vRefreshOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		
		row++;
		panel.add(lamp01Hours, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		panel.add(lamp01HoursOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		
		row++;
		// The last row adds a 10-pixel bottom inset.
		panel.add(projectorRuntime, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
		// Only this cell has weight 1.0, so it absorbs the spare space and keeps the rows above
		// packed at the top left.
		panel.add(projectorRuntimeOutput, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
				
		return panel;
	}
	
	/**
	 * Output fields are 120 wide with centred text.
	 */
	private JTextField createTextField()
	{
		JTextField tmp = UIFactory.createTextField(120);
		tmp.setHorizontalAlignment(JTextField.CENTER);
		
		return tmp;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void refreshUI()
	{
		//== All the diagnostics fields are read only, so just display the values.
		
		double pixelClockValue = ((LIONDiagnosticsDataObject)diagnosticsDAO).getPixelClock();
		// Shows the raw double with a unit suffix, for example 25.175 becomes "25.175 MHz".
		pixelClockOutput.setText(pixelClockValue + " MHz");
		
		int tmpValue = ((LIONDiagnosticsDataObject)diagnosticsDAO).getSignal();
		// Codes 0, 1 and 2 map to translated signal types. Any other code, such as 3 or -1, leaves
		// "-".
		String data = "-";
		if(tmpValue == 0)
		{
			data = translator.translate("signal.invalid");
		}
		else if(tmpValue == 1)
		{
			data = translator.translate("signal.separate");
		}
		else if(tmpValue == 2)
		{
			data = translator.translate("signal.sync.on.green");
		}
		
		signalOutput.setText(data);
		
		// The horizontal refresh is a double shown in kHz. The vertical refresh below is an int
		// shown in Hz.
		double hRefreshValue = ((LIONDiagnosticsDataObject)diagnosticsDAO).getHorizontalRefresh();
		hRefreshOutput.setText(hRefreshValue + " KHz");
		
		tmpValue = ((LIONDiagnosticsDataObject)diagnosticsDAO).getVerticalRefresh();		
		vRefreshOutput.setText(tmpValue + " Hz");
		
		tmpValue = ((LIONDiagnosticsDataObject)diagnosticsDAO).getLamp01Runtime();
		lamp01HoursOutput.setText(tmpValue + " hours");
		
		tmpValue = ((LIONDiagnosticsDataObject)diagnosticsDAO).getProjectorRuntime();
		projectorRuntimeOutput.setText(tmpValue + " hours");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setUIEnabled(boolean enabled)
	{

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setUIPowered(boolean powered)
	{

	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void refreshFromHardware()
	{		
		// A failed retrieve is only logged at debug level. The data object keeps its old values,
		// and refreshUI then redisplays them.
		try
		{
			ApplyFactory.getInstance().retrieve(diagnosticsDAO, "diagnostics.projector");
		}
		catch(Exception e)
		{
			getLogger().debug("Failed to retrieve LION Diagnostics");
		}
	}
	
	/**
	 * Replaces the object that refreshUI reads. The displayed text stays stale until refreshUI
	 * runs again.
	 */
	public void setDataObject(LIONDiagnosticsDataObject dao)
	{
		diagnosticsDAO = dao;
	}
		
	
}
