/*
 * Builds and fills a Swing panel that shows live diagnostics for an FLM projector. The left column
 * holds the runtime and lamp counters and the error list, and the right column stacks temperature,
 * fan-speed and voltage tree views. The constructor lays out the widgets, then picks which
 * FLMDiagnosticsDataMap entries each tree lists, adding extra ones for HD projectors.
 * refreshFromHardware pulls fresh values into the shared diagnosticsDAO, and refreshUI copies them
 * into the widgets, where updateGUI routes every map element to a tree by its type.
 */
package com.ralletor.plugin.projector.flm.diagnostics.ui;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.LogPane;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.plugin.projector.flm.dao.FLMDiagnosticsDataObject;
import com.ralletor.plugin.projector.flm.dao.FLMProjectorDataObject;
import com.ralletor.plugin.projector.flm.diagnostics.FLMDiagnosticsDataMap;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsElement;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsErrorMessagesDataObject;
import com.ralletor.ptoolset.core.ui.ProjectorRuntimePanel;
import com.ralletor.ptoolset.core.ui.lamps.LampRunTimePanel;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsActualView;
import com.ralletor.ptoolset.diagnostics.ui.DiagnosticsTreeview;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.apply.ApplyStatusException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class FLMDiagnosticsActualView extends AbstractDiagnosticsActualView {

	private static final long serialVersionUID = 5261711133764453538L;

	/**
	 * Supplies the text for every titled border and for the empty error-list line from the
	 * plugin's translations.
	 */
	private Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);
	
	private DiagnosticsTreeview voltageTreeView;
	
	private DiagnosticsTreeview temperatureTreeView;

	private DiagnosticsTreeview fanSpeedTreeView;
	
	/**
	 * Cleared and refilled on each updateGUI call, so it only ever shows the latest set of errors.
	 */
	private LogPane errorMessagePane;
	
	private ProjectorRuntimePanel projectorRuntimePanel;
	
	private LampRunTimePanel lampRuntimePanel;
	
	public FLMDiagnosticsActualView(FLMDiagnosticsDataObject dao) {
		super(dao);
		// initGUI must run before initializeTrees because it creates the three tree views that
		// initializeTrees fills; in the other order the first addItem would throw a
		// NullPointerException.
		initGUI();
		initializeTrees();
	}
	
	
	public void initGUI()
	{
		// lamp and system panel (to the left)
         
		Font f = new JLabel().getFont();
        // Takes the face of the default label font at bold 12 points, so every titled border
        // matches the look-and-feel's text.
        Font borderFont = new Font(f.getFontName(), Font.BOLD, 12);
        
        
		Box variousStatusPanel = Box.createVerticalBox();
		
		TitledBorder border = new TitledBorder(translator.translate("various title border"));
		border.setTitleFont(borderFont);        
		variousStatusPanel.setBorder(border);
		
		// lamp panel and system runtime panel
		projectorRuntimePanel = new ProjectorRuntimePanel(diagnosticsDAO.getProjector());
		lampRuntimePanel = new LampRunTimePanel();
		variousStatusPanel.add(projectorRuntimePanel);
		variousStatusPanel.add(Box.createVerticalStrut(10));
		// The glue absorbs any spare height, pushing the lamp panel away from the projector
		// runtime panel when the box is taller than it needs to be.
		variousStatusPanel.add(Box.createVerticalGlue());
		variousStatusPanel.add(lampRuntimePanel);
		variousStatusPanel.add(Box.createVerticalStrut(10));
		
		
		// error messages
		JPanel errorMessagePanel = new JPanel(new GridLayout(1,1,10,10));
		errorMessagePanel.setOpaque(false);
		
		border = new TitledBorder(translator.translate("error messages title border"));
		border.setTitleFont(borderFont);
		errorMessagePanel.setBorder(border);
		
		errorMessagePane = new LogPane();
		errorMessagePane.setPreferredSize(new Dimension(300,200));
		JScrollPane ps = new JScrollPane();
		ps.getViewport().add(errorMessagePane);
		errorMessagePanel.add(ps);
		
		//-- treeviews
		
		// voltages
		JPanel voltagePanel = new JPanel(new GridLayout(1,1,10,10));
		voltagePanel.setOpaque(false);
		
		border = new TitledBorder(translator.translate("voltages title border"));
		border.setTitleFont(borderFont);
		voltagePanel.setBorder(border);

		
		voltageTreeView = new DiagnosticsTreeview();
		voltageTreeView.setPreferredSize(new Dimension(300,200));
		
		voltagePanel.add(voltageTreeView);

		// temperatures
		JPanel temperaturePanel = new JPanel(new GridLayout(1,1,10,10));
		temperaturePanel.setOpaque(false);
		
		border = new TitledBorder(translator.translate("temperatures title border"));
		border.setTitleFont(borderFont);
		temperaturePanel.setBorder(border);

		temperatureTreeView = new DiagnosticsTreeview();
		temperatureTreeView.setPreferredSize(new Dimension(300,200));
		
		temperaturePanel.add(temperatureTreeView);

		
		// fanspeeds
		JPanel fanSpeedPanel = new JPanel(new GridLayout(1,1,10,10));
		fanSpeedPanel.setOpaque(false);
		
		border = new TitledBorder(translator.translate("fanspeeds title border"));
		border.setTitleFont(borderFont);
		fanSpeedPanel.setBorder(border);

		fanSpeedTreeView = new DiagnosticsTreeview();
		fanSpeedTreeView.setPreferredSize(new Dimension(300,200));
		
		fanSpeedPanel.add(fanSpeedTreeView);
		
		// right panel (temperatures, fanspeeds, voltages)
		
		JPanel rightPanel = new JPanel(new GridLayout(3,1));
		rightPanel.setOpaque(false);
		rightPanel.add(temperaturePanel);
		rightPanel.add(fanSpeedPanel);
		rightPanel.add(voltagePanel);

		//--
	
		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.setOpaque(false);

		Box topPanel = Box.createVerticalBox();
		topPanel.add(variousStatusPanel);
		topPanel.add(Box.createVerticalStrut(10));
		topPanel.add(errorMessagePanel);
		topPanel.add(Box.createVerticalStrut(10));
		
		// NORTH keeps the left column at its preferred height instead of stretching it to the
		// window.
		leftPanel.add(topPanel,BorderLayout.NORTH);
		

		
		JPanel mainPanel = new JPanel(new GridLayout(1,2));
		mainPanel.setOpaque(false);
		mainPanel.add(leftPanel);
		mainPanel.add(rightPanel);
		
		setLayout(new BorderLayout());
		setOpaque(false);
		// Placed at NORTH, so the whole view keeps its preferred height and any spare space stays
		// empty below it.
		add(mainPanel,BorderLayout.NORTH);
		
		
	}

	public void initializeTrees()
	{
		// The cast assumes the projector is an FLMProjectorDataObject, and any other type throws
		// ClassCastException here. The HD flag decides which optional entries the trees list.
		boolean isHD = ((FLMProjectorDataObject)diagnosticsDAO.getProjector()).isHD();
		
		// the numbers are offsets into the FLM diagnostics data map

		// voltages 
		voltageTreeView.addItem(FLMDiagnosticsDataMap.get(24));
		voltageTreeView.addItem(FLMDiagnosticsDataMap.get(36));
		voltageTreeView.addItem(FLMDiagnosticsDataMap.get(38));
		voltageTreeView.addItem(FLMDiagnosticsDataMap.get(40));
		voltageTreeView.addItem(FLMDiagnosticsDataMap.get(14));
		voltageTreeView.addItem(FLMDiagnosticsDataMap.get(12));
		voltageTreeView.addItem(FLMDiagnosticsDataMap.get(16));
		voltageTreeView.addItem(FLMDiagnosticsDataMap.get(10));
		voltageTreeView.addItem(FLMDiagnosticsDataMap.get(8));
		voltageTreeView.addItem(FLMDiagnosticsDataMap.get(18));
		voltageTreeView.addItem(FLMDiagnosticsDataMap.get(22));
		voltageTreeView.addItem(FLMDiagnosticsDataMap.get(30));
		voltageTreeView.addItem(FLMDiagnosticsDataMap.get(32));
		voltageTreeView.addItem(FLMDiagnosticsDataMap.get(34));

		if (isHD)
		{
			voltageTreeView.addItem(FLMDiagnosticsDataMap.get(67));
			voltageTreeView.addItem(FLMDiagnosticsDataMap.get(69));
			voltageTreeView.addItem(FLMDiagnosticsDataMap.get(71));
		}
		
		voltageTreeView.addItem(FLMDiagnosticsDataMap.get(28));
		voltageTreeView.addItem(FLMDiagnosticsDataMap.get(26));

		// temperatures
		temperatureTreeView.addItem(FLMDiagnosticsDataMap.get(5));
		temperatureTreeView.addItem(FLMDiagnosticsDataMap.get(0));
		temperatureTreeView.addItem(FLMDiagnosticsDataMap.get(1));
		temperatureTreeView.addItem(FLMDiagnosticsDataMap.get(2));
		
		if (isHD)
		{
			temperatureTreeView.addItem(FLMDiagnosticsDataMap.get(59));
			temperatureTreeView.addItem(FLMDiagnosticsDataMap.get(60));
			temperatureTreeView.addItem(FLMDiagnosticsDataMap.get(61));
			temperatureTreeView.addItem(FLMDiagnosticsDataMap.get(63));
			temperatureTreeView.addItem(FLMDiagnosticsDataMap.get(64));
			temperatureTreeView.addItem(FLMDiagnosticsDataMap.get(65));
			temperatureTreeView.addItem(FLMDiagnosticsDataMap.get(62));
		}

		temperatureTreeView.addItem(FLMDiagnosticsDataMap.get(3));
		temperatureTreeView.addItem(FLMDiagnosticsDataMap.get(6));
		temperatureTreeView.addItem(FLMDiagnosticsDataMap.get(4));
		temperatureTreeView.addItem(FLMDiagnosticsDataMap.get(7));
		
		if (isHD)
		{
			temperatureTreeView.addItem(FLMDiagnosticsDataMap.get(58));
			temperatureTreeView.addItem(FLMDiagnosticsDataMap.get(66));
		}

		// fanspeeds
		fanSpeedTreeView.addItem(FLMDiagnosticsDataMap.get(48));
		fanSpeedTreeView.addItem(FLMDiagnosticsDataMap.get(46));
		fanSpeedTreeView.addItem(FLMDiagnosticsDataMap.get(50));
		fanSpeedTreeView.addItem(FLMDiagnosticsDataMap.get(44));
		fanSpeedTreeView.addItem(FLMDiagnosticsDataMap.get(42));
		fanSpeedTreeView.addItem(FLMDiagnosticsDataMap.get(54));
		fanSpeedTreeView.addItem(FLMDiagnosticsDataMap.get(56));
		fanSpeedTreeView.addItem(FLMDiagnosticsDataMap.get(52));
		
	}
	
	private void setLampRuntime(int hours, int remaining)
	{
		lampRuntimePanel.setLampRuntime(hours, remaining);
	}
	
	private void setStrikes(int strikes)
	{
		lampRuntimePanel.setLampStrikes(strikes);
	}
	
	public void updateGUI(AbstractDiagnosticsDataObject diagDao)
	{
		// Lamp figures come from the diagDao argument, while the error list below is read from the
		// diagnosticsDAO field; refreshUI passes that field itself, so the two agree there.
		setStrikes(diagDao.getSettingAsInt("strikes"));
		setLampRuntime(diagDao.getSettingAsInt("lrt.actual"),diagDao.getSettingAsInt("lrt.remaining"));

		updateTreeView();

		// Clearing first stops messages from earlier calls from piling up.
		errorMessagePane.clearMessages();
		DiagnosticsErrorMessagesDataObject errDao = diagnosticsDAO.getErrorMessagesDAO();
		// A null error object and an empty one both produce the single translated no-error line.
		if (errDao != null && errDao.size()>0)
		{
			for (int i = 0; i < errDao.size(); i++)
				errorMessagePane.appendErrorMessage(errDao.getItem(i));
		}
		else
			errorMessagePane.appendNormalMessage(translator.translate("no error messages"));
	}
	
	public void refreshUI()
	{
		// The widgets are updated first, then the projector runtime panel refreshes itself.
		updateGUI(diagnosticsDAO);
		projectorRuntimePanel.refreshUI();
	}
	
	public void refreshFromHardware()
	{
		// Every failure is logged at debug level and swallowed, so callers never see an exception
		// and the runtime panel refresh at the end still runs.
		try {
			// Fills diagnosticsDAO in place; nothing here copies the values into the widgets,
			// which is left to refreshUI.
			ApplyFactory.getInstance().retrieve(diagnosticsDAO);
		}
		catch (ApplyStatusException e)
		{
			getLogger().debug("Cannot retrieve FLM diagnostics (apply status not OK).");
		} catch(Exception e)
		{
			// A connection failure is recognised only when it is the direct cause of the thrown
			// exception; a deeper nesting falls through to the generic message.
			if(e.getCause()!= null && e.getCause() instanceof ConnectionException)
				getLogger().debug("Cannot retrieve FLM diagnostics (connection is not OK).");
			else
				getLogger().debug("Failed to retrieve FLM Diagnostics: "+e.getMessage());
		}
		
		projectorRuntimePanel.refreshFromHardware();
	}

	public void setDataObject(FLMDiagnosticsDataObject dao) {
		diagnosticsDAO = dao;
		// Only the data object and the runtime panel's projector change. The tree contents stay as
		// initializeTrees chose them for the projector given at construction, and nothing is
		// redrawn until refreshUI.
		projectorRuntimePanel.setProjector(dao.getProjector());
	}
	
	/**
	 * Walks the whole DIAGNOSTICS_DATA_MAP, not just the entries added in initializeTrees, and
	 * hands each element's offset to the two-argument updateTreeView of the tree its type selects.
	 * For example, an element of type 2 goes to the voltage tree, and types outside 0 to 3 are
	 * skipped.
	 */
	private void updateTreeView()
	{
	
		// element types: 0 = temperature, 1/2 = voltage/current, 3 = fan speed
		DiagnosticsElement[] el = FLMDiagnosticsDataMap.DIAGNOSTICS_DATA_MAP;
		for (int i=0; i< el.length; i++)
		{
			if (el[i].getType() == 1 || el[i].getType() == 2)
			{
				updateTreeView(voltageTreeView,el[i].getOffset());
			}
			else
			if (el[i].getType() == 0)
			{
				updateTreeView(temperatureTreeView,el[i].getOffset());
			}
			else
			if (el[i].getType() == 3)
			{
				updateTreeView(fanSpeedTreeView,el[i].getOffset());
			}

		}
		
	}


	public void setUIPowered(boolean powered) {
	  
	}

	/**
	 * Enables or disables all six display widgets together, then updateUI re-fetches this panel's
	 * look-and-feel delegate.
	 */
	@Override
	public void setUIEnabled(boolean enabled) {
		voltageTreeView.setUIEnabled(enabled);
		temperatureTreeView.setUIEnabled(enabled);
		fanSpeedTreeView.setUIEnabled(enabled);
		errorMessagePane.setEnabled(enabled);
		lampRuntimePanel.setEnabled(enabled);
		projectorRuntimePanel.setEnabled(enabled);
		updateUI();
	}
	
}
