/*
 * Builds and refreshes a Swing diagnostics page for a projector: a left column with a runtime
 * panel, one status row per lamp and an error message log, and a right column with voltage,
 * temperature and fan-speed tree views. The constructor lays out the components and then fills the
 * trees with a fixed set of entries from CLMDiagnosticsDataMap. refreshFromHardware pulls fresh
 * values through ApplyFactory into the diagnostics data object, the runtime panel and each lamp
 * row. refreshUI then pushes those held values into the trees, the error log, the runtime panel
 * and the lamp rows, so for current readings it is called after refreshFromHardware.
 */
package com.ralletor.plugin.projector.clm.diagnostics.ui;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.LogPane;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.plugin.projector.clm.dao.CLMDiagnosticsDataObject;
import com.ralletor.plugin.projector.clm.diagnostics.CLMDiagnosticsDataMap;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsElement;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsErrorMessagesDataObject;
import com.ralletor.ptoolset.core.ui.ProjectorRuntimePanel;
import com.ralletor.ptoolset.core.ui.lamps.LampRuntimeProgressBar;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsActualView;
import com.ralletor.ptoolset.diagnostics.ui.DiagnosticsTreeview;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class CLMDiagnosticsActualView extends AbstractDiagnosticsActualView {

	private static final long serialVersionUID = 5562658101977425868L;
	/**
	 * One translator is used for every border title, tree label and lamp text in this view and in
	 * the nested lamp rows.
	 */
	private Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);

	/**
	 * Holds one row per lamp, in the order returned by the lamp configuration at construction;
	 * refreshUI, refreshFromHardware and setUIEnabled all walk this list.
	 */
	private List<LampStatusPanel> lampsStatusPanels;
	private DiagnosticsTreeview voltageTreeView;
	private DiagnosticsTreeview tempTreeView;
	private DiagnosticsTreeview fanSpeedTreeView;
	private ProjectorRuntimePanel rtPanel;
	private LogPane errorMessagePane;

	/**
	 * initUI reads the inherited diagnosticsDAO and creates the tree views that initializeTrees
	 * fills, so super(dao) and then initUI have to run before initializeTrees.
	 */
	public CLMDiagnosticsActualView(CLMDiagnosticsDataObject dao) {
		super(dao);
		initUI();
		initializeTrees();
	}

	public void initUI() {
		Font f = new JLabel().getFont();
		// Border titles use the platform's default label font family, made bold at 12 points, so
		// they match the look and feel.
		Font borderFont = new Font(f.getFontName(), Font.BOLD, 12);

		Box projStatusPanel = Box.createVerticalBox();
		TitledBorder border = new TitledBorder(translator.translate("Projector diagnostics"));
		border.setTitleFont(borderFont);
		projStatusPanel.setBorder(border);
		projStatusPanel.add(Box.createVerticalStrut(10));
		rtPanel = new ProjectorRuntimePanel(diagnosticsDAO.getProjector(), false);

		projStatusPanel.add(rtPanel);
		projStatusPanel.add(Box.createVerticalStrut(10));

		// LAMP STATUS PANEL
		Box lampStatusPanel = Box.createVerticalBox();
		border = new TitledBorder(translator.translate("lamp status title border"));
		border.setTitleFont(borderFont);
		lampStatusPanel.setBorder(border);
		lampStatusPanel.add(Box.createVerticalStrut(10));

		AbstractProjectorDataObject projector = diagnosticsDAO.getProjector();
		LampConfigurationDataObject lampConfig = projector.getLampConfigurationDAO();

		// Lamp rows share one GridBagLayout so that labels, bars and runtime texts line up in
		// three columns; with four lamps the rows are 0 to 3.
		JPanel p = new JPanel(new GridBagLayout());
		// The same constraints object is reused for every cell, so each cell sets every field it
		// depends on; the CENTER anchor set for the bar also applies to the runtime text.
		GridBagConstraints gbcon = new GridBagConstraints();
		int row = 0;
		lampsStatusPanels = new ArrayList<LampStatusPanel>();
		for (LampDataObject lamp : lampConfig.getLamps()) {
			LampStatusPanel lsPanel = new LampStatusPanel(lamp);
			lampsStatusPanels.add(lsPanel);

			gbcon.gridx = 0;
			gbcon.gridy = row;
			// The label column takes no extra width, and the two weighted columns split any spare
			// width evenly.
			gbcon.weightx = 0.0;
			gbcon.ipadx = 0;
			gbcon.anchor = GridBagConstraints.LINE_START;
			p.add(lsPanel.getLampLabel(), gbcon);

			gbcon.gridx = 1;
			gbcon.gridy = row;
			gbcon.weightx = 0.5;
			// ipadx widens the progress bar by 10 pixels beyond its own preferred width.
			gbcon.ipadx = 10;
			gbcon.anchor = GridBagConstraints.CENTER;
			p.add(lsPanel.getProgressBar(), gbcon);

			gbcon.gridx = 2;
			gbcon.gridy = row;
			gbcon.weightx = 0.5;
			gbcon.ipadx = 0;
			p.add(lsPanel.getRuntimeLabel(), gbcon);
			row++;
		}

		lampStatusPanel.add(p);

		// ERROR MESSAGES PANEL
		JPanel errorMsgPanel = new JPanel(new GridLayout(1, 1, 10, 10));
		border = new TitledBorder(translator.translate("Error messages"));
		border.setTitleFont(borderFont);
		errorMsgPanel.setBorder(border);
		errorMessagePane = new LogPane();
		// The preferred size keeps the log pane at least 200x200 inside its scroll pane.
		errorMessagePane.setPreferredSize(new Dimension(200, 200));
		JScrollPane ps = new JScrollPane();
		ps.getViewport().add(errorMessagePane);
		errorMsgPanel.add(ps);

		JPanel voltagePanel = new JPanel(new GridLayout(1, 1, 10, 10));
		border = new TitledBorder(translator.translate("Voltages"));
		border.setTitleFont(borderFont);
		voltagePanel.setBorder(border);
		voltageTreeView = new DiagnosticsTreeview();
		voltageTreeView.setPreferredSize(new Dimension(200, 200));
		voltagePanel.add(voltageTreeView);

		JPanel temperaturePanel = new JPanel(new GridLayout(1, 1, 10, 10));
		border = new TitledBorder(translator.translate("Temperatures"));
		border.setTitleFont(borderFont);
		temperaturePanel.setBorder(border);
		tempTreeView = new DiagnosticsTreeview();
		tempTreeView.setPreferredSize(new Dimension(200, 200));
		temperaturePanel.add(tempTreeView);

		JPanel fanSpeedPanel = new JPanel(new GridLayout(1, 1, 10, 10));
		border = new TitledBorder(translator.translate("Fanspeeds"));
		border.setTitleFont(borderFont);
		fanSpeedPanel.setBorder(border);
		fanSpeedTreeView = new DiagnosticsTreeview();
		fanSpeedTreeView.setPreferredSize(new Dimension(200, 200));
		fanSpeedPanel.add(fanSpeedTreeView);

		Container leftPanel = new JPanel(new BorderLayout());
		Box topPanel = Box.createVerticalBox();
		topPanel.add(projStatusPanel);
		topPanel.add(Box.createVerticalStrut(10));
		topPanel.add(lampStatusPanel);
		topPanel.add(Box.createVerticalStrut(10));
		topPanel.add(errorMsgPanel);
		topPanel.add(Box.createVerticalStrut(10));
		// Placing the stacked panels at NORTH keeps them at their preferred height instead of
		// stretching them to fill the column.
		leftPanel.add(topPanel, BorderLayout.NORTH);

		// The three tree panels get equal height.
		Container rightPanel = new JPanel(new GridLayout(3, 1));
		rightPanel.add(voltagePanel);
		rightPanel.add(temperaturePanel);
		rightPanel.add(fanSpeedPanel);

		// The left and right columns get equal width, and the whole page sits at NORTH of this
		// view.
		JPanel mainPanel = new JPanel(new GridLayout(1, 2));
		mainPanel.add(leftPanel);
		mainPanel.add(rightPanel);

		setLayout(new BorderLayout());
		add(mainPanel, BorderLayout.NORTH);
	}

	/**
	 * Entries are added in the order listed. Elements 20 and 22 are not in the voltage list
	 * because updateVoltages adds whichever of them is higher on each refresh. Fan entries 84 and
	 * 86 are both added here, and updateFanSpeeds later replaces them with one entry.
	 */
	public void initializeTrees() {

		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(74));
		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(16));
		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(18));
		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(24));
		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(26));
		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(28));
		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(30));
		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(32));
		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(34));
		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(64));
		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(48));
		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(36));
		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(66));
		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(50));
		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(38));
		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(68));
		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(52));
		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(40));
		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(70));
		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(54));
		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(42));
		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(44));
		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(46));
		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(60));
		voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(62));

		tempTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(1));
		tempTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(0));
		tempTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(2));
		tempTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(3));
		tempTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(4));
		tempTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(5));
		tempTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(6));
		tempTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(7));
		tempTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(8));
		tempTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(9));
		tempTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(10));
		tempTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(14));
		tempTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(15));

		// Every fan entry starts with a minimum of "0"; updateFanSpeeds sets the real minimums on
		// the first refresh.
		String defaultMimimum = "0";

		fanSpeedTreeView.addItem(80, translator.translate("fanspeed.radiator.a"), "0", defaultMimimum);
		fanSpeedTreeView.addItem(82, translator.translate("fanspeed.radiator.b"), "0", defaultMimimum);
		fanSpeedTreeView.addItem(84, translator.translate("fanspeed.outlet"), "0", defaultMimimum);
		fanSpeedTreeView.addItem(86, translator.translate("fanspeed.outlet"), "0", defaultMimimum);
		fanSpeedTreeView.addItem(88, translator.translate("fanspeed.powersuppply.a"), "0", defaultMimimum);
		fanSpeedTreeView.addItem(90, translator.translate("fanspeed.powersuppply.b"), "0", defaultMimimum);
		fanSpeedTreeView.addItem(92, translator.translate("fanspeed.lps.a"), "0", defaultMimimum);
		fanSpeedTreeView.addItem(94, translator.translate("fanspeed.lps.b"), "0", defaultMimimum);
		fanSpeedTreeView.addItem(96, translator.translate("fanspeed.inlet.a"), "0", defaultMimimum);
		fanSpeedTreeView.addItem(98, translator.translate("fanspeed.inlet.b"), "0", defaultMimimum);
		fanSpeedTreeView.addItem(100, translator.translate("fanspeed.lamp1.back"), "0", defaultMimimum);
		fanSpeedTreeView.addItem(102, translator.translate("fanspeed.lamp2.back"), "0", defaultMimimum);
		fanSpeedTreeView.addItem(104, translator.translate("fanspeed.lamp3.back"), "0", defaultMimimum);
		fanSpeedTreeView.addItem(106, translator.translate("fanspeed.lamp4.back"), "0", defaultMimimum);
		fanSpeedTreeView.addItem(108, translator.translate("fanspeed.prism"), "0", defaultMimimum);
		fanSpeedTreeView.addItem(110, translator.translate("fanspeed.optics"), "0", defaultMimimum);
		fanSpeedTreeView.addItem(112, translator.translate("fanspeed.lamp1.front"), "0", defaultMimimum);
		fanSpeedTreeView.addItem(114, translator.translate("fanspeed.lamp2.front"), "0", defaultMimimum);
		fanSpeedTreeView.addItem(116, translator.translate("fanspeed.lamp3.front"), "0", defaultMimimum);
		fanSpeedTreeView.addItem(118, translator.translate("fanspeed.lamp4.front"), "0", defaultMimimum);
		fanSpeedTreeView.addItem(124, translator.translate("pumpspeed"), "0", defaultMimimum);

	}

	/**
	 * Replaces the 20/22 voltage entry and the 84/86 outlet entry first, then walks every element
	 * in the data map and hands each offset to the inherited per-tree update for the tree matching
	 * its type. Elements of any other type are skipped.
	 */
	private void updateTreeView() {
		DiagnosticsElement el[] = CLMDiagnosticsDataMap.DIAGNOSTICS_DATA_MAP;

		updateVoltages();
		updateFanSpeeds();

		// element types: 0 = temperature, 1 and 2 = voltage, 3 = fan speed
		for (int i = 0; i < el.length; i++) {
			if ((el[i].getType() == 1) || (el[i].getType() == 2)) {
				updateTreeView(voltageTreeView, el[i].getOffset());
			} else if (el[i].getType() == 0) {
				updateTreeView(tempTreeView, el[i].getOffset());
			} else if (el[i].getType() == 3) {
				updateTreeView(fanSpeedTreeView, el[i].getOffset());
			}
		}
	}

	/**
	 * Only the higher of elements 20 and 22 is shown. For example, 11.8 and 12.1 give entry 22,
	 * and equal values give entry 20. Both entries are removed first so that repeated refreshes do
	 * not pile up entries.
	 */
	private void updateVoltages() {
		voltageTreeView.removeItem(20);
		voltageTreeView.removeItem(22);

		Float fAirA = diagnosticsDAO.getDiagnosticsValueAsFloat(20);
		Float fAirB = diagnosticsDAO.getDiagnosticsValueAsFloat(22);

		if (fAirB > fAirA) {
			voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(22));
		} else {
			voltageTreeView.addItem(CLMDiagnosticsDataMap.getDiagnosticsElement(20));
		}
	}

	/**
	 * Sets fan-speed minimums from the projector state. In standby every minimum stays "0".
	 * Otherwise the general minimum is 1000, the lamp fans 100 to 106 and 112 to 118 get 2 * 1000
	 * = 2000, and the outlet gets 2000 when all four lamps are on and 1000 when any lamp is off.
	 * Minimums travel as strings because the tree API takes strings.
	 */
	private void updateFanSpeeds() {

		String defaultMinimum = "0";
		String airOutletMinimum = "0";
		String airLambFanMinimum = "0";
		final int STANBY_FANSPEED = 1000;
		final int FULL_MIN_OUTLET_FANSPEED = 2000;

		try {
			// This refreshes the standby state. If the check throws, the trace is printed and
			// isDeviceInStandby below reads whatever state the projector object already held.
			diagnosticsDAO.getProjector().checkDeviceInStandby();
		} catch (ConnectionException e) {
			e.printStackTrace();
		}

		if (!diagnosticsDAO.getProjector().isDeviceInStandby()) {
			defaultMinimum = String.valueOf(STANBY_FANSPEED);
			airOutletMinimum = String.valueOf(STANBY_FANSPEED);
			airLambFanMinimum = String.valueOf(2 * STANBY_FANSPEED);
			
			
			//Refresh lamp settings
			for(LampDataObject lamp : diagnosticsDAO.getProjector().getLampConfigurationDAO().getLamps()) {
				getLogger().error("Refresh lamp " + lamp.getLampNumber());
				try {
					ApplyFactory.getInstance().retrieve(lamp);
				} catch (Exception e) {
					getLogger().error("Failed to refresh lamp settings: " + e.getMessage(),e);
				}
			}
			
			
			// Lamps are fetched by index 0 to 3, so this branch relies on the lamp configuration
			// holding four lamps.
			LampDataObject lamp01 = diagnosticsDAO.getProjector().getLampConfigurationDAO().getLamp(0);
			LampDataObject lamp02 = diagnosticsDAO.getProjector().getLampConfigurationDAO().getLamp(1);
			LampDataObject lamp03 = diagnosticsDAO.getProjector().getLampConfigurationDAO().getLamp(2);
			LampDataObject lamp04 = diagnosticsDAO.getProjector().getLampConfigurationDAO().getLamp(3);
			
			if(lamp01.isLampOn() && lamp02.isLampOn() && lamp03.isLampOn() && lamp04.isLampOn()) {				
				getLogger().debug("All lamps are on");
				airOutletMinimum = String.valueOf(FULL_MIN_OUTLET_FANSPEED);
			}else {
				getLogger().debug("Not all lamps are on");
				airOutletMinimum = String.valueOf(STANBY_FANSPEED);
			}
		}

		// Like the voltages, only the faster of outlet fans 84 and 86 is shown, with a tie going
		// to 84; the computed outlet minimum goes to whichever entry is added.
		fanSpeedTreeView.removeItem(84);
		fanSpeedTreeView.removeItem(86);

		Float fAirA = diagnosticsDAO.getDiagnosticsValueAsFloat(84);
		Float fAirB = diagnosticsDAO.getDiagnosticsValueAsFloat(86);

		if (fAirB > fAirA) {
			fanSpeedTreeView.addItem(86, translator.translate("fanspeed.outlet"), "1", airOutletMinimum);
		} else {
			fanSpeedTreeView.addItem(84, translator.translate("fanspeed.outlet"), "3", airOutletMinimum);
		}

		// Only minimums are set here; every maximum is passed as null.
		setFanSpeedMinMax(80, defaultMinimum, null);
		setFanSpeedMinMax(82, defaultMinimum, null);
		setFanSpeedMinMax(88, defaultMinimum, null);
		setFanSpeedMinMax(90, defaultMinimum, null);
		setFanSpeedMinMax(92, defaultMinimum, null);
		setFanSpeedMinMax(94, defaultMinimum, null);
		setFanSpeedMinMax(96, defaultMinimum, null);
		setFanSpeedMinMax(98, defaultMinimum, null);
		setFanSpeedMinMax(108, defaultMinimum, null);
		setFanSpeedMinMax(110, defaultMinimum, null);
		setFanSpeedMinMax(124, defaultMinimum, null);

		setFanSpeedMinMax(100, airLambFanMinimum, null);
		setFanSpeedMinMax(102, airLambFanMinimum, null);
		setFanSpeedMinMax(104, airLambFanMinimum, null);
		setFanSpeedMinMax(106, airLambFanMinimum, null);
		setFanSpeedMinMax(112, airLambFanMinimum, null);
		setFanSpeedMinMax(114, airLambFanMinimum, null);
		setFanSpeedMinMax(116, airLambFanMinimum, null);
		setFanSpeedMinMax(118, airLambFanMinimum, null);

	}

	/**
	 * Both bounds are formatted with DiagnosticsElement.formatFanspeed before they reach the tree,
	 * so callers pass raw numeric strings such as "1000".
	 */
	public void setFanSpeedMinMax(int id, String min, String max) {
		fanSpeedTreeView.setItemMinMax(id, DiagnosticsElement.formatFanspeed(min), DiagnosticsElement.formatFanspeed(max));
	}

	/**
	 * Values come from the diagnosticsDAO field. The error log is cleared and rebuilt on each
	 * call, with one line per stored error, or a single translated "No error messages" line when
	 * the error data object is null or empty.
	 */
	public void updateGUI(AbstractDiagnosticsDataObject diagDao) {
		updateTreeView();

		// remove all previous error messages from the panel
		errorMessagePane.clearMessages();

		DiagnosticsErrorMessagesDataObject errDao = diagnosticsDAO.getErrorMessagesDAO();
		if (errDao != null && errDao.size() > 0) {

			for (int i = 0; i < errDao.size(); i++) {
				errorMessagePane.appendErrorMessage(errDao.getItem(i));
			}

		} else {
			errorMessagePane.appendNormalMessage(translator.translate("No error messages"));
		}
	}

	/**
	 * Redraws from values already held in the data objects. updateFanSpeeds, reached through
	 * updateGUI, still queries the standby state and lamp settings from the projector.
	 */
	public void refreshUI() {
		updateGUI(diagnosticsDAO);

		rtPanel.refreshUI();
		for (LampStatusPanel lsp : lampsStatusPanels) {
			lsp.refreshUI();
		}
	}

	/**
	 * A failed diagnostics read is logged only at debug level and does not stop the runtime panel
	 * and lamp rows from refreshing. Nothing is redrawn here; refreshUI does that.
	 */
	public void refreshFromHardware() {
		try {
			ApplyFactory.getInstance().retrieve(diagnosticsDAO);
		} catch (Exception e) {
			getLogger().debug("Failed to retrieve CLM Diagnostics");
		}
		rtPanel.refreshFromHardware();

		for (LampStatusPanel lsp : lampsStatusPanels) {
			lsp.refreshFromHardware();
		}
	}

	/**
	 * Points the view and its runtime panel at a new data object. The lamp rows keep the lamp
	 * objects they were built with.
	 */
	public void setDataObject(CLMDiagnosticsDataObject dao) {
		diagnosticsDAO = dao;
		rtPanel.setProjector(dao.getProjector());
	}

	/**
	 * Not a container itself: it owns a label, a runtime bar and a text label that the enclosing
	 * view places into its shared grid, and it keeps them in step with one lamp.
	 */
	class LampStatusPanel implements RefreshablePanel {
		private static final long serialVersionUID = 3937171994308525765L;
		private LampDataObject lamp;
		private JLabel lblLamp;
		private LampRuntimeProgressBar rtBar;
		private JLabel rtLabel;

		public LampStatusPanel(LampDataObject lamp) {
			this.lamp = lamp;
			initUI();
		}

		private void initUI() {
			// Lamp numbers are zero-based, so lamp 0 is shown with the number 1, passed as the
			// parameter of the translated "Lamp %P%" text.
			int nr = lamp.getLampNumber() + 1;
			lblLamp = new JLabel(translator.translate("Lamp %P%", new String[] { "" + nr }));
			rtBar = new LampRuntimeProgressBar(lamp, false);
			rtBar.setBarSize(new Dimension(80, 16));
			// The runtime text stays empty until refreshUI first runs.
			rtLabel = new JLabel("");
			rtLabel.setHorizontalAlignment(JLabel.LEFT);
		}

		public JComponent getLampLabel() {
			return lblLamp;
		}

		public JComponent getProgressBar() {
			return rtBar;
		}

		public JComponent getRuntimeLabel() {
			return rtLabel;
		}

		public void setEnabled(boolean b) {
			lblLamp.setEnabled(b);
			rtBar.setEnabled(b);
			rtLabel.setEnabled(b);
		}

		/**
		 * The three settings are read in order, and the first failure skips the rest; that failure
		 * is logged with its message only.
		 */
		public void refreshFromHardware() {
			try {
				ApplyFactory.getInstance().retrieve(lamp, "lamp.runtime");
				ApplyFactory.getInstance().retrieve(lamp, "lamp.runtime.max");
				ApplyFactory.getInstance().retrieve(lamp, "lamp.strikes");
			} catch (Exception e) {
				CLMDiagnosticsActualView.this.getLogger().error("Failed to retrieve lamp status settings for actual diagnostics view: " + e.getMessage());
			}
		}

		/**
		 * The used share of lamp life is computed in integer arithmetic and truncated. For
		 * example, runtime 1500 with max 2000 gives 150000 / 2000 = 75, shown as "75%, 312 lamp
		 * strikes". A max of 0 or less gives 0%. A runtime above max gives more than 100.
		 */
		public void refreshUI() {
			int pct = 0;
			if (lamp.getRuntimeMax() > 0) {
				pct = (lamp.getRuntime() * 100) / lamp.getRuntimeMax();
			}
			StringBuilder sb = new StringBuilder();
			sb.append(pct);
			sb.append("%, ");
			sb.append(lamp.getStrikes());
			sb.append(" " + translator.translate("lamp strikes"));
			rtLabel.setText(sb.toString());

			rtBar.setPercentage(pct);
		}
	}

	/**
	 * Covers every interactive part of the view: each lamp row's three components, the three
	 * trees, the runtime panel and the error log.
	 */
	@Override
	public void setUIEnabled(boolean enabled) {
		for (LampStatusPanel p : lampsStatusPanels) {
			p.setEnabled(enabled);
		}
		voltageTreeView.setEnabled(enabled);
		tempTreeView.setEnabled(enabled);
		fanSpeedTreeView.setEnabled(enabled);
		rtPanel.setEnabled(enabled);
		errorMessagePane.setEnabled(enabled);
	}

	public void setUIPowered(boolean powered) {
		// nothing to do here
	}
}
