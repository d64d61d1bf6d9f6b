/*
 * Builds the general tab for one projector: an overview panel on top, an active-source combo below
 * it, and a control-button panel beside a test-pattern panel at the bottom. User actions are
 * written into the projector data object and sent to the device through ApplyFactory or the data
 * object's own apply calls. refreshFromHardware only pulls device values into the data object, and
 * refreshUI then copies those cached values into the widgets. The isRefreshing flag is shared by
 * refresh and the combo listener, so selections set in code are not applied back to the device.
 * Sub-panels are built lazily by their getters, so any public method can run first without a null
 * panel.
 */
package com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.general;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.kangaroo.KangarooProjectorPlugin;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.UIFactory;
import com.ralletor.ptoolset.config.ui.control.ProjectorOverviewPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class KangarooGeneralControlPanel  extends JPanel
									      implements RefreshablePanel,
									      			 KangarooControlChangedListener
{
	private static final long serialVersionUID = 8656293072669529359L;

	private Logger logger = Logger.getInstanceFor(this);
	private static Translator translator = Translator.getInstanceFor(KangarooProjectorPlugin.class);
	
	private KangarooProjectorDataObject projectorDAO;

	private ProjectorOverviewPanel overviewPanel;
	private KangarooPatternSelectionPanel patternSelectionPanel;
	private KangarooControlPanel controlPanel;
	private JComboBox activeSourceInput;
	
	/**
	 * The same size is used as both preferred and minimum size, so the GridBag layout cannot
	 * shrink the combo below 150x24.
	 */
	private Dimension comboDimension = new Dimension(150,24);	// combo dimension
	/**
	 * True while widgets are being set from the data object; the combo listener and
	 * doChangedSelection check it, so a refresh never triggers an apply.
	 */
	private boolean isRefreshing;	

	/**
	 * Constructor = create the GUI
	 * 
	 * @param _dao
	 */
	public KangarooGeneralControlPanel(KangarooProjectorDataObject _dao,
									   GeneralPropertiesCategoryChooser parent)
	{
		super();
		this.projectorDAO = _dao;
        
		// Initial state: lamp code 0 (not 2, 5 or 6, so shown off), shutter closed, text off.
		initUI();
		setLamp(0);
		setShutter(false);
		setText(false);
	}
	
	/**
	 * Perform layout
	 */
	private void initUI()
	{
		this.setLayout(new GridBagLayout());
		this.setOpaque(false);
		
        int row = 0;

        // 0 - The overview window
		ProjectorOverviewPanel overviewPanel = getOverviewPanel();
		// Rows start at gridy 1 because of the pre-increment; weight 0.0 keeps this row and the
		// sources row at their preferred height.
		this.add(overviewPanel, new GridBagConstraints(0,++row, 1,1, 0.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));

		// 1 - The sources
		JPanel panel = createSourcesPanel();
		this.add(panel, new GridBagConstraints(0,++row, 1,1, 0.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
		
		// 2 - The control and pattern panels
		JPanel panel1 = createBottomPanel();
		// Only this row has weights of 1.0, so it takes all extra space when the tab is resized.
		this.add(panel1, new GridBagConstraints(0,++row, 1,1, 1.0,1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
	}


	/**
	 * Get the projector overview panel
	 * 
	 * @return
	 */
	private ProjectorOverviewPanel getOverviewPanel()
	{
        if (this.overviewPanel == null)
        {
        	// Created once with no pattern shown; setPattern and patternChanged change this later.
        	this.overviewPanel = new ProjectorOverviewPanel(0);
        	this.overviewPanel.setPatternOn(false);
        	this.overviewPanel.setPatternString("");
        }
        return this.overviewPanel;
	}

	/**
	 * Create the source panel
	 * 
	 * @return
	 */
	private JPanel createSourcesPanel()
	{
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("source border")));

        int row = 0;
        
		// The first row
        JLabel acticeSource = UIFactory.createLabel(translator.translate("active source"), 90);
        panel.add(acticeSource, new GridBagConstraints(0,++row, 1,1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,20,15,0), 0,0));
        // weightx 1.0 with anchor WEST and fill NONE keeps the combo left-aligned and leaves the
        // extra width empty to its right.
        panel.add(getActiveSourceInput(), new GridBagConstraints(1,row, 1,1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,10,15,10), 0,0));

        return panel;
	}
	
	/**
	 * Active Source Input combo
	 * 
	 * @return
	 */
	private JComboBox getActiveSourceInput()
	{
		if (activeSourceInput == null)
		{
			activeSourceInput = new JComboBox();
			activeSourceInput.setPreferredSize(comboDimension);
			activeSourceInput.setMinimumSize(comboDimension);
			// Stays disabled until setUIEnabled(true) is called.
			activeSourceInput.setEnabled(false);

			activeSourceInput.addItem("Input VGA");
			activeSourceInput.addItem("Input 5BNC");
			activeSourceInput.addItem("Input HDMI");
			activeSourceInput.addItem("Input DVI");
			// The SDI entry is added only for model "PHWU-81B". The model name is read once, when
			// the combo is first built, so a model name retrieved later does not add or remove
			// this entry.
			if (projectorDAO.getModelNameSetting() != null && projectorDAO.getModelNameSetting().equals("PHWU-81B"))
			{
				activeSourceInput.addItem("Input SDI");
			}
			activeSourceInput.addItem("Input Video");
			activeSourceInput.addItem("Input S-Video");
			
			activeSourceInput.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Selections made by setSourceNameToSelect during a refresh are ignored here.
					if(!isRefreshing)
					{
						doChangedSelection("input.sel");
					}
				}
			});
		}
		return this.activeSourceInput;
	}
	
	/**
	 * Method that will do an apply for the value that is given
	 * 
	 * @param settingName The selected setting to apply
	 */
	private void doChangedSelection(String settingName) 
	{
		// Stores the combo's source code under "input.sel" whatever settingName is, then applies
		// settingName. For example, selecting "Input HDMI" stores "d1". Apply failures are logged
		// and not rethrown.
		if(!isRefreshing)
		{
			projectorDAO.setSetting("input.sel", getSourceNameSelected());
			
			try 
			{
				ApplyFactory.getInstance().apply(projectorDAO, settingName);
			}
			catch (Exception e)
			{
				logger.error("Error setting value.",e);
			}
		}
	}

	/**
	 * Create the bottom panel
	 * 
	 * @return
	 */
	private JPanel createBottomPanel()
	{
		// One row of two equal-width cells with a 10 px horizontal gap.
		JPanel panel = new JPanel(new GridLayout(1,2, 10,0));
		panel.setOpaque(false);
        
		// 0 - The button panel on the left
		panel.add(getProjectorBasicControlPanel());
		
		// 1 - The pattern panel on the right
		panel.add(getPatternSelectionPanel());

		return panel;
	}

	/**
	 * Get the projector control panel in the left.
	 * 
	 * @return panel
	 */
	public KangarooControlPanel getProjectorBasicControlPanel()
	{
		if (this.controlPanel == null)
		{
			this.controlPanel = new KangarooControlPanel(this.projectorDAO);
			// Any control button change leads to a full refresh. The Kangaroo listener below
			// routes to changedControl, which marks the shutter open in the overview.
			this.controlPanel.addListener(new ControlButtonSelectionListener(){
				public void onButtonChanged(String source_ID)
				{
					controlChanged( source_ID);
				}});
			this.controlPanel.addKangarooControlListener(this);
		}
		return this.controlPanel;
	}

	/**
	 * Get test pattern selection panel on the right in
	 * the control panel.
	 * 
	 * @return
	 */
	public KangarooPatternSelectionPanel getPatternSelectionPanel()
	{
		if (this.patternSelectionPanel == null)
		{
			this.patternSelectionPanel = new KangarooPatternSelectionPanel(this.projectorDAO);
			this.patternSelectionPanel.addListener(new ControlButtonSelectionListener(){
				public void onButtonChanged(String source_ID)
				{
					patternChanged( source_ID);
				}});
		}
		return this.patternSelectionPanel;
	}


	/**
	 * Cleanup resources
	 */
	public void cleanUp()
	{
		// Goes through the getters, so any panel not yet built is created just to be cleaned up.
		getOverviewPanel().cleanUp();
		getPatternSelectionPanel().cleanUp();
		getProjectorBasicControlPanel().cleanUp();
	}


	/**
	 * Set the status of the lamp (on/off)
	 * 
	 * @param _isOn
	 */
	public void setLamp(boolean _isOn)
	{
		getProjectorBasicControlPanel().setLampControlStatus(_isOn);
		getOverviewPanel().setLampOn(_isOn);
	}

	/**
	 * Set the lamp status
	 * 
	 * @param _status
	 */
	public void setLamp(int _status)
	{
		// The control panel receives the raw status code, while the overview only gets on or off.
		// For example, setLamp(4) from setUIEnabled shows the lamp as off.
		getProjectorBasicControlPanel().setLampControlStatus(_status);

		// and set the button on/off; status codes 2, 5 and 6 mean the lamp is lit
		if ((_status == 2)	||
			(_status == 5)	||
			(_status == 6))
		{
			getOverviewPanel().setLampOn( true);
		}
		else
		{
			getOverviewPanel().setLampOn( false);
		}
	}

	/**
	 * Set the status of the shutter (open/closed)
	 * 
	 * @param _isOn
	 */
	public void setShutter(boolean _isOn)
	{
		getProjectorBasicControlPanel().setShutterControlStatus( _isOn);
		getOverviewPanel().setShutterOpen( _isOn);
	}

	/**
	 * Set the status of the text (on/off)
	 * 
	 * @param _isOn
	 */
	public void setText(boolean _isOn)
	{
		getProjectorBasicControlPanel().setTextControlStatus( _isOn);
	}
	
	/**
	 * Set overviewpanel and controlpanel to current
	 * active testpattern
	 * 
	 * @param pattern
	 */
	private void setPattern(String pattern)
	{
		// An empty string means no pattern. Callers must not pass null, since equals is called on
		// the argument.
		boolean isOn = pattern.equals("") ? false : true;
		getOverviewPanel().setPatternOn( isOn);
		getOverviewPanel().setPatternString( isOn? pattern: "");
	}
	
	/**
	 * Called when the user presses one of the pattern buttons
	 * 
	 * @param idString 
	 */
	public void patternChanged(String idString)
	{
		boolean isOn;

		logger.debug("patternChanged ["+ idString +"]");

		// Every branch except the empty string sets the pattern on, so a listed name and an
		// unlisted name end up the same. The overview then shows the id exactly as passed in.
		if (idString.equalsIgnoreCase("full screen red") || 
			idString.equalsIgnoreCase("full screen green") ||
			idString.equalsIgnoreCase("full screen blue") ||
			idString.equalsIgnoreCase("full screen black") ||
			idString.equalsIgnoreCase("full screen white") ||
			idString.equalsIgnoreCase("checkerboard") ||
			idString.equalsIgnoreCase("color bars"))
		{
			isOn = true;
			getOverviewPanel().setPatternOn( isOn);
		}
		// is off ?
		else if (idString.equals(""))
		{
			idString = "";
			isOn = false;
			getOverviewPanel().setPatternOn(isOn);
		}
		else
		{
			isOn = true;		
			getOverviewPanel().setPatternOn( isOn);
		}
		getOverviewPanel().setPatternString( idString);

		// setting
		try
		{
			// Force-apply is turned on only around applyTestPattern. Failures are logged at debug
			// level only.
			projectorDAO.setForceApply(true);
			projectorDAO.applyTestPattern(idString);
			projectorDAO.setForceApply(false);
		}
		catch (Exception e)
		{
			logger.debug("Failed to set testpattern to '"+ idString +"': "+ e.getMessage());
		}
	}


	/**
	 * Called when the user presses one of the control buttons
	 * 
	 * @param ID
	 */
	private void controlChanged(String ID)
	{
		// The button ID is not used; any control change re-reads every widget from the cached data
		// object.
		refreshUI(projectorDAO);
	}

	/**
	 * Refresh UI from cached data
	 */
	public void refreshUI()
	{
		isRefreshing = true;
		
		// The inner refreshUI sets and clears the flag itself, so the flag is already false when
		// this line returns.
		refreshUI(this.projectorDAO);
		
		isRefreshing = false;
	}
	
	/**
	 * Refresh UI from cached data
	 */
	public void refreshUI(AbstractProjectorDataObject dao)
	{
		isRefreshing = true;
		
		// Update the control panel
		getProjectorBasicControlPanel().refreshUI();

		// shutter and text
		setShutter(dao.getShutter());
		setText( dao.getTextOn());

		// display/update our overview panel
		getOverviewPanel().updateInputData(dao);
		
		getPatternSelectionPanel().refreshUI();
		// The cached pattern is lower-cased before display and must not be null.
		setPattern(dao.getTestPattern().toLowerCase());
		
		// The source is read from this panel's own data object, not from the dao argument.
		String sourceName = this.projectorDAO.getSetting("act.src");
		setSourceNameToSelect(sourceName);
		
		isRefreshing = false;
	}

	/**
	 * Select active source based on the string
	 */
	private void setSourceNameToSelect(String sourceName)
	{
		// Matches by suffix, so "d1" or any longer string ending in "d1" selects HDMI. For null or
		// an unknown value, the empty string is not a combo item, so Swing leaves the current
		// selection unchanged. The same happens for "d3" when the SDI entry was not added.
		String itemToSelect = "";
		if (sourceName != null)
		{
			if (sourceName.endsWith("r1"))
			{
				itemToSelect = "Input VGA";
			}
			else if (sourceName.endsWith("r2"))
			{
				itemToSelect = "Input 5BNC";
			}
			else if (sourceName.endsWith("d1"))
			{
				itemToSelect = "Input HDMI";
			}
			else if (sourceName.endsWith("d2"))
			{
				itemToSelect = "Input DVI";
			}
			else if (sourceName.endsWith("d3"))
			{
				itemToSelect = "Input SDI";
			}
			else if (sourceName.endsWith("v1"))
			{
				itemToSelect = "Input Video";
			}
			else if (sourceName.endsWith("v2"))
			{
				itemToSelect = "Input S-Video";
			}
		}
		getActiveSourceInput().setSelectedItem(itemToSelect);
	}

	/**
	 * Get selected source name
	 */
	private String getSourceNameSelected()
	{
		String sourceName = "";

		// Reverse of setSourceNameToSelect; an item not listed here gives "".
		String selectedItem = (String)getActiveSourceInput().getSelectedItem();
		if (selectedItem.equals("Input VGA"))
		{
			sourceName = "r1";
		}
		else if (selectedItem.equals("Input 5BNC"))
		{
			sourceName = "r2";
		}
		else if (selectedItem.equals("Input HDMI"))
		{
			sourceName = "d1";
		}
		else if (selectedItem.equals("Input DVI"))
		{
			sourceName = "d2";
		}
		else if (selectedItem.equals("Input SDI"))
		{
			sourceName = "d3";
		}
		else if (selectedItem.equals("Input Video"))
		{
			sourceName = "v1";
		}
		else if (selectedItem.equals("Input S-Video"))
		{
			sourceName = "v2";
		}
		return sourceName;
	}

	
	/**
	 * Refresh data from hardware.
	 */
	public void refreshFromHardware()
	{
		try
		{ 
			// Each retrieve runs on its own, so a failure is logged and the next one still runs.
			// The order is model name, test pattern, standby, status, active source, then the
			// control panel's own values. The widgets change only on a later refreshUI.
			ApplyFactory.getInstance().retrieve(this.projectorDAO, "model.name");
		}
		catch (Exception e)
		{
			logger.error("Failed to retrieve 'model.name' data.", e);
		}
		getPatternSelectionPanel().refreshFromHardware();
		try
		{
			ApplyFactory.getInstance().retrieve(this.projectorDAO, "standby");
		}
		catch (Exception e)
		{
			logger.error("Failed to retrieve 'standby' data.", e);
		}
		
		try
		{
			ApplyFactory.getInstance().retrieve(this.projectorDAO, "status");
		}
		catch (Exception e)
		{
			logger.error("Failed to retrieve 'status' data.", e);
		}
		
		try
		{
			ApplyFactory.getInstance().retrieve(this.projectorDAO, "act.src");
		}
		catch (Exception e)
		{
			logger.error("Failed to retrieve 'act.src' data.", e);
		}
		
		getProjectorBasicControlPanel().refreshFromHardware();
	}

	/**
	 * Set new projector object
	 */
	public void setProjector(AbstractProjectorDataObject projectorDAO)
	{
		// Other projector types are ignored. The combo items are not rebuilt for the new data
		// object.
		if (projectorDAO instanceof KangarooProjectorDataObject)
		{
			this.projectorDAO = (KangarooProjectorDataObject) projectorDAO;
			getProjectorBasicControlPanel().setProjector(projectorDAO);
			getPatternSelectionPanel().setProjector(projectorDAO);
		}
	}


	/**
	 * UI is enabled (powered or on).
	 */
	public void setUIPowered(boolean isPowered)
	{
		setUIEnabled(isPowered);
	}

	/**
	 * UI is enabled (powered or on).
	 */
	public void setUIEnabled(boolean isEnabled)
	{
		getProjectorBasicControlPanel().setEnabled(isEnabled);
		getPatternSelectionPanel().setEnabled(isEnabled);
		getOverviewPanel().setEnabled(isEnabled);
		getActiveSourceInput().setEnabled(isEnabled);

		// Lamp state comes from the lamp configuration: no status gives code 4, "ON" gives 2
		// (shown lit), and any other value gives 0. Without a lamp configuration, the lamp display
		// is left as it is.
		if (projectorDAO.getLampConfigurationDAO() != null)
		{
			if (projectorDAO.getLampConfigurationDAO().getStatus() == null)
			{
				logger.debug("Check lamp status");
				setLamp(4);
			}
			else
			{
				if (projectorDAO.getLampConfigurationDAO().getStatus().equals("ON"))
				{
					setLamp(2);
				}
				else
				{
					setLamp(0);
				}
			}
		}
	}

	/**
	 * Set the multi select mode
	 */
	public void setMultiSelectMode(boolean isMultiSelect)
	{
		// Multi-select disables only the pattern panel. The overview is left as it was, and
		// neither branch changes the source combo.
		if(isMultiSelect)
		{
			getProjectorBasicControlPanel().setEnabled(true);
			getPatternSelectionPanel().setEnabled(false);
		}
		else
		{
			getProjectorBasicControlPanel().setEnabled(true);
			getPatternSelectionPanel().setEnabled(true);
			getOverviewPanel().setEnabled(true);
		}
	}

	@Override
	public void changedControl(int controlID) {
		// Any control ID marks the shutter as open in the overview.
		getOverviewPanel().setShutterOpen(true);
	}
}
