/*
 * Live diagnostics view for an SLM projector, built around a diagnostics data object. The left
 * column stacks a projector runtime panel above a main-lamp status row. The right column holds the
 * I2C and formatter status panels. refreshFromHardware reads the diagnostics from the device
 * through ApplyFactory and then lets the runtime and lamp panels read their own data. refreshUI
 * passes the current data object to the I2C and formatter panels and redraws all four. All child
 * panels are created during construction via initUI, and every other method depends on them
 * existing.
 */
package com.ralletor.plugin.projector.slm.diagnostics.ui;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.plugin.projector.slm.dao.SLMDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.ui.ProjectorRuntimePanel;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsActualView;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.JPanel;

public class SLMDiagnosticsActualView extends AbstractDiagnosticsActualView {

	private static final long serialVersionUID = 5562658101977425868L;
	/**
	 * Bound to SLMProjectorPlugin so border titles resolve in that plugin's translations.
	 */
	private Translator translator;
	
	/**
	 * Child panels are built in initUI and reused by the refresh, data and enable methods.
	 */
	private SLMLampStatusPanel lampsStatusPanel;
	private ProjectorRuntimePanel runtimePanel;
	private SLMI2CPanel i2CPanel;
	private SLMFormatterStatusPanel formatterPanel;

	/**
	 * Constructor.
	 * @param dao
	 */
	public SLMDiagnosticsActualView(SLMDiagnosticsDataObject dao) {
		super(dao);
		// Must be set before initUI, which translates the border titles.
		translator = Translator.getInstanceFor(SLMProjectorPlugin.class);
		initUI();
	}
	
	protected void initUI() {
		Box projStatusPanel = Box.createVerticalBox();	
		BorderFactory.applyBorder(projStatusPanel, translator.translate("Projector diagnostics"));
		projStatusPanel.add(Box.createVerticalStrut(10));
		// The runtime panel is bound to the projector of the diagnostics object. setDataObject
		// rebinds it later.
		runtimePanel = new ProjectorRuntimePanel(diagnosticsDAO.getProjector(),false);
		projStatusPanel.add(runtimePanel);
		projStatusPanel.add(Box.createVerticalStrut(10));

		Box lampStatusPanelBox = Box.createVerticalBox();
		BorderFactory.applyBorder(lampStatusPanelBox, translator.translate("lamp status title border"));
		lampStatusPanelBox.add(Box.createVerticalStrut(10));
 
		// get Main Lamp
		JPanel p = null;
		AbstractProjectorDataObject projector = diagnosticsDAO.getProjector();
		LampConfigurationDataObject lampConfig = projector.getLampConfigurationDAO();
				
			int row = 0;
			
			// Only the first lamp is shown. This needs a non-null lamp configuration with at least
			// one lamp; an empty list throws IndexOutOfBoundsException here.
			LampDataObject lamp = (LampDataObject)lampConfig.getLamps().get(0);
			lampsStatusPanel = new SLMLampStatusPanel(lamp);
			// One GridBag row: the lamp label at line start with weight 0, then the progress bar
			// and the runtime label at weight 0.5 each. Any extra width is therefore split equally
			// between those two, and the label keeps its natural width. The progress bar also gets
			// 10 px of internal horizontal padding.
			p = new JPanel(new GridBagLayout());
			GridBagConstraints gbcon = new GridBagConstraints();
			gbcon.gridx = 0;
			gbcon.gridy = row;
			gbcon.weightx = 0;
			gbcon.ipadx = 0;
			gbcon.anchor = GridBagConstraints.LINE_START;
			p.add(lampsStatusPanel.getLampLabel(), gbcon);
			gbcon.gridx = 1;
			gbcon.gridy = row;
			gbcon.weightx = 0.5;
			gbcon.ipadx = 10;
			gbcon.anchor = GridBagConstraints.CENTER;
			p.add(lampsStatusPanel.getLampProgressBar(), gbcon);
			gbcon.gridx = 2;
			gbcon.gridy = row;
			gbcon.weightx = 0.5;
			gbcon.ipadx = 0;
			p.add(lampsStatusPanel.getLampRuntimeLabel(), gbcon);
			row++;
		lampStatusPanelBox.add(p);
		
		// Placing the stacked boxes at NORTH of a BorderLayout keeps them at their preferred
		// height instead of stretching them down the column.
		Container leftPanel = new JPanel(new BorderLayout());
		Box topPanel = Box.createVerticalBox();
		topPanel.add(projStatusPanel);
		topPanel.add(Box.createVerticalStrut(10));
		topPanel.add(lampStatusPanelBox);
		topPanel.add(Box.createVerticalStrut(10));
		topPanel.add(Box.createVerticalStrut(10));
		leftPanel.add(topPanel, BorderLayout.NORTH);
		// GridLayout(3, 1) holding two panels gives three equal rows, (2 + 3 - 1) / 3 = 1 column,
		// and an empty bottom row. The I2C and formatter panels each take one third of the column
		// height.
		Container rightPanel = new JPanel(new GridLayout(3, 1));
		rightPanel.add(getI2CPanel());
		rightPanel.add(getFormatterPanel());
		// Two equal-width columns: the left status stack and the right I2C/formatter column.
		JPanel mainPanel = new JPanel(new GridLayout(1, 2));
		mainPanel.add(leftPanel);
		mainPanel.add(rightPanel);
		
		setLayout(new BorderLayout());
		// NORTH keeps the main panel at its preferred height at the top of this view.
		add(mainPanel, BorderLayout.NORTH);

	}
	
	/**
	 * Lazy getter. initUI makes the first call and creates the panel, and later calls return that
	 * same instance, so refreshUI updates the panel that is actually displayed.
	 */
	private SLMI2CPanel getI2CPanel() {
		if (i2CPanel == null) {
			i2CPanel = new SLMI2CPanel();
		}
		return i2CPanel;
	}
	
	private SLMFormatterStatusPanel getFormatterPanel() {
		if (formatterPanel == null) {
			formatterPanel = new SLMFormatterStatusPanel();
		}
		return formatterPanel;
	}
	
	
	/**
	 * @see com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsActualView#updateGUI(com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject)
	 */
	@Override
	public void updateGUI(AbstractDiagnosticsDataObject diagDao) {

	}

	/**
	 * @see com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsActualView#refreshUI()
	 */
	@Override
	public void refreshUI() {
		// Child panels are redrawn from the current diagnosticsDAO.
		updateGUI(diagnosticsDAO);

		runtimePanel.refreshUI();
		lampsStatusPanel.refreshUI();
		
		// The data object is set again on every refresh, so an object swapped in by setDataObject
		// reaches the I2C and formatter panels here. The cast requires diagnosticsDAO to be an
		// SLMDiagnosticsDataObject.
		getI2CPanel().setSlmDiagnosticsDataObject((SLMDiagnosticsDataObject) diagnosticsDAO);
		getI2CPanel().refreshUI();
		getFormatterPanel().setSlmDiagnosticsDataObject((SLMDiagnosticsDataObject) diagnosticsDAO);
		getFormatterPanel().refreshUI();
	}

	/**
	 * @see com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsActualView#refreshFromHardware()
	 */
	@Override
	public void refreshFromHardware() {
		try {
			// A failed retrieve is logged at debug level and swallowed. The runtime and lamp
			// panels still read from hardware afterwards.
			ApplyFactory.getInstance().retrieve(diagnosticsDAO);
		} catch (Exception e) {
			getLogger().debug("Failed to retrieve SLM Diagnostics");
		} 
		runtimePanel.refreshFromHardware();
		lampsStatusPanel.refreshFromHardware();
	}

	/**
	 * @see com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsActualView#setDataObject(com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject)
	 */
	@Override
	public void setDataObject(AbstractDiagnosticsDataObject dao) {
		// Only the runtime panel is rebound here. The lamp panel keeps the lamp chosen in initUI,
		// and the I2C and formatter panels pick up the new object on the next refreshUI.
		this.diagnosticsDAO = dao;
		runtimePanel.setProjector(dao.getProjector());
	}

	/**
	 * @see com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsActualView#setUIEnabled(boolean)
	 */
	@Override
	public void setUIEnabled(boolean enabled) {
		// Only the lamp and runtime panels are switched. The I2C and formatter panels keep their
		// state.
		lampsStatusPanel.setEnabled(enabled);
		runtimePanel.setEnabled(enabled);
	}
	
	/**
	 * @see com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsActualView#setUIPowered(boolean)
	 */
	@Override
	public void setUIPowered(boolean powered) {
		
	}
}
