/*
 * Lays out the general settings tab for one projector: an overview panel on top, and below it the
 * basic lamp, shutter and text controls beside a test pattern selector. The three child panels are
 * built lazily by their getters and all work on the one data object held in slmProjector.
 * refreshFromHardware reads standby, serial, shutter, text, and per-input file and type values
 * into that object. refreshUI(dao) then copies the object's values into the child panels. Changes
 * in the basic control panel notify the parent chooser and trigger a refresh, while pattern
 * changes update the overview and the stored test pattern.
 */
package com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.general;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.alignment.SLMLensPatternSelectionPanel;
import com.ralletor.ptoolset.config.ui.control.ProjectorBasicControlPanel;
import com.ralletor.ptoolset.config.ui.control.ProjectorOverviewPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * SLM specific General Settings Panel
 * 
 * uses SLMLensPatternSelectionPanel for the test patterns
 */
public class SLMGeneralSettingsPanel extends JPanel implements RefreshablePanel {
	
	private static final long serialVersionUID = -6706989772324497320L;
	private Logger logger = Logger.getInstanceFor(this);
	private ProjectorOverviewPanel projectorOverviewPanel;
	private ProjectorBasicControlPanel projectorBasicControlControlPanel;
	private SLMLensPatternSelectionPanel slmTestPatternSelectionPanel;
	/**
	 * Must be set before any child panel is built, since the getters pass it to the panels they
	 * create.
	 */
	private AbstractProjectorDataObject slmProjector;
	/**
	 * Told about basic control changes through onSelected.
	 */
	private GeneralPropertiesCategoryChooser parent;

	public SLMGeneralSettingsPanel(SLMProjectorDataObject slmProjectorDataObject, GeneralPropertiesCategoryChooser parent) {
		super();
		// Must come before initUI: setProjector stores the data object and already creates the
		// basic control panel with it.
		setProjector(slmProjectorDataObject);
		this.parent = parent;
		initUI();
		// Runs after initUI, so the lamp, shutter and text setters act on the panels already
		// placed.
		setDefaultState();
	}

	private void initUI() {
		setLayout(new GridBagLayout());

		int row = 0;
		ProjectorOverviewPanel projectorOverviewPanel = getProjectorOverviewPanel();
		// row is incremented before each use, so the overview sits on grid row 1 spanning two
		// columns. The control and pattern panels share row 2, in columns 0 and 1.
		row++;
		this.add(projectorOverviewPanel, new GridBagConstraints(0, row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		

		ProjectorBasicControlPanel projectorBasicControlPanel = getProjectorBasicControlPanel();
		row++;
		this.add(projectorBasicControlPanel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// The left inset of 10 separates the pattern selector from the control panel.
		this.add(getSLMTestPatternSelectionPanel(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
	}
	
	/**
	 * Relies on all three panels existing, which initUI ensures by calling each getter.
	 */
	public void cleanUp() {
		projectorOverviewPanel.cleanUp();
		projectorBasicControlControlPanel.cleanUp();
		slmTestPatternSelectionPanel.cleanUp();
	}

	/**
	 * Default state of the UI: lamp and text off, shutter closed
	 */
	private void setDefaultState() {
		setLamp(false);
		setShutter(false);
		setText(false);

	}

	private ProjectorOverviewPanel getProjectorOverviewPanel() {
		if (projectorOverviewPanel == null) {
			projectorOverviewPanel = new ProjectorOverviewPanel(slmProjector.getMaxSlotCount());
		}
		return projectorOverviewPanel;
	}

	private SLMLensPatternSelectionPanel getSLMTestPatternSelectionPanel() {
		if (slmTestPatternSelectionPanel == null) {
			slmTestPatternSelectionPanel = new SLMLensPatternSelectionPanel(slmProjector);
			slmTestPatternSelectionPanel.addListener(new ControlButtonSelectionListener() {
				public void onButtonChanged(String source_ID) {
					patternChanged(source_ID);
				}
			});
		}
		return slmTestPatternSelectionPanel;
	}

	/**
	 * @return the {@link ProjectorBasicControlPanel}
	 */
	private ProjectorBasicControlPanel getProjectorBasicControlPanel() {
		if (projectorBasicControlControlPanel == null) {
			projectorBasicControlControlPanel = new ProjectorBasicControlPanel(slmProjector);
			projectorBasicControlControlPanel.setProgressEnabledWhenApplyingLamp(true, true);
			// The field is already set at this point, so this nested getter call returns the new
			// panel rather than building another.
			getProjectorBasicControlPanel().addListener(new ControlButtonSelectionListener() {

				public void onButtonChanged(String oldValue) {
					controlChanged(oldValue);
				}
				
			});
		}
		return projectorBasicControlControlPanel;
	}
	
	
	
	/**
	 * Keeps the control buttons and the overview in step; setText below updates only the control
	 * panel.
	 */
	public void setLamp(boolean on) {
		getProjectorBasicControlPanel().setLampControlStatus(on);
		getProjectorOverviewPanel().setLampOn(on);
	}

	public void setShutter(boolean open) {
		getProjectorBasicControlPanel().setShutterControlStatus(open);
		getProjectorOverviewPanel().setShutterOpen(open);
	}

	public void setText(boolean on) {
		getProjectorBasicControlPanel().setTextControlStatus(on);
	}

	/**
	 * An empty string turns the overview pattern display off; any other value, such as an id X,
	 * turns it on and shows X.
	 */
	public void setPattern(String patternString) {
		boolean isOn = !patternString.equals("");
		getProjectorOverviewPanel().setPatternOn(isOn);
		getProjectorOverviewPanel().setPatternString(isOn ? patternString : "");
	}
	
	
	
	/**
	 * When pattern is changed via the GUI flow of events
	 * is different, so we have to update more here.
	 * 
	 * @param idString the selected pattern, empty for none
	 */
	public void patternChanged(String idString) {
		if(idString.equals("")){
			getProjectorOverviewPanel().setPatternOn(false);
		}else{
			getProjectorOverviewPanel().setPatternOn(true);	
		}
		// Stores the id on the data object so later refreshUI calls show the same pattern.
		slmProjector.setTestPattern(idString);
		getProjectorOverviewPanel().setPatternString(idString);
	}
	

	/**
	 * The value passed by the listener is not used; the parent is notified first, then the whole
	 * panel is redrawn from the data object.
	 */
	private void controlChanged(String ID) {
		parent.onSelected();
        refreshUI(slmProjector);		
	}

	public void refreshUI() {
		refreshUI(slmProjector);
	}

	public void refreshUI(AbstractProjectorDataObject dao) {
		// Lamp state is skipped when there is no lamp configuration, leaving the lamp controls as
		// they were.
		if (dao.getLampConfigurationDAO() != null) {
			setLamp(dao.getLampConfigurationDAO().isStatusOn());
		}
		setShutter(dao.getShutter());
		setText(dao.getTextOn());
		setPattern(dao.getTestPattern());
		getProjectorOverviewPanel().updateInputData(dao);
		getSLMTestPatternSelectionPanel().syncPattern();
		// The pattern selector is disabled while the device reports standby.
		getSLMTestPatternSelectionPanel().setEnabled(!dao.isDeviceInStandby());
	}

	/**
	 * Each setting is read in its own try block, so one failing read does not stop the others;
	 * errors are only logged.
	 */
	public void refreshFromHardware() {
		try {
			ApplyFactory.getInstance().retrieve(slmProjector, "standby");
		} catch (Exception e) {
			logger.error("SLMGeneralSettingsPanel - refreshFromHardware - ProjectorDataObject.SETTING_STANDBY", e);
		}
		try {
			ApplyFactory.getInstance().retrieve(slmProjector, "serial");
		} catch (Exception e) {
			logger.error("SLMGeneralSettingsPanel - refreshFromHardware - ProjectorDataObject.SETTING_SERIALNR", e);
		}
		try {
			ApplyFactory.getInstance().retrieve(slmProjector, "shutter");
		} catch (Exception e) {
			logger.error("SLMGeneralSettingsPanel - refreshFromHardware - ProjectorDataObject.SETTING_SHUTTER", e);
		}
		try {
			ApplyFactory.getInstance().retrieve(slmProjector, "text");
		} catch (Exception e) {
			logger.error("SLMGeneralSettingsPanel - refreshFromHardware - ProjectorDataObject.SETTING_TEXT", e);
		}
		try {
			// One try block surrounds the whole loop, so a failure on one input skips the
			// remaining inputs for this setting; input types are still read below.
			for(ProjectorInputDataObject input : slmProjector.getAllInputs()){
				ApplyFactory.getInstance().retrieve(input, "input.active.file");
			}			
		} catch (Exception e) {
			logger.error("SLMGeneralSettingsPanel - refreshFromHardware - ProjectorDataObject.SETTING_ACTIVE_FILE", e);
		}
		try {
			for(ProjectorInputDataObject input : slmProjector.getAllInputs()){
				ApplyFactory.getInstance().retrieve(input, "input.type");
			}
		} catch (Exception e) {
			logger.error("SLMGeneralSettingsPanel - refreshFromHardware - ProjectorDataObject.SETTING_TYPE", e);
		}
	}
	
	/**
	 * A null argument throws IllegalArgumentException before anything changes. Of the child
	 * panels, only the basic control panel is given the new object here.
	 */
	public void setProjector(AbstractProjectorDataObject dao) {
		if (dao == null) {
			throw new IllegalArgumentException("The ProjectorDataObject should not be null.");
		}
		this.slmProjector = dao;
		getProjectorBasicControlPanel().setProjector(dao);
	}

	/**
	 * Unlike setUIEnabled, leaves the overview panel untouched.
	 */
	public void setUIPowered(boolean powered) {
		getProjectorBasicControlPanel().setEnabled(powered);
		getSLMTestPatternSelectionPanel().setEnabled(powered);
	}
		
	public void setUIEnabled(boolean enabled) {
		getProjectorBasicControlPanel().setEnabled(enabled);
		getProjectorOverviewPanel().setEnabled(enabled);
		getSLMTestPatternSelectionPanel().setEnabled(enabled);
	}

	/**
	 * Both modes enable the basic control panel; leaving multi-select mode also enables the
	 * overview panel.
	 */
	public void setMultiSelectMode(boolean on) {
		if (on) {
			getProjectorBasicControlPanel().setEnabled(true);
		} else {
			getProjectorBasicControlPanel().setEnabled(true);
			getProjectorOverviewPanel().setEnabled(true);
		}
	}
	
}
