/*
 * Builds the general tab for one projector data object. From top to bottom it shows an overview
 * panel, a sources box (read-only active and PIP source fields plus an auto source checkbox), and
 * a bottom row with the lamp/shutter/text control panel beside the pattern selection panel.
 * Subcomponents are created lazily by their getters and cached in fields, so every method works on
 * the same instances. refreshFromHardware retrieves device values into the data object, and
 * refreshUI then copies them into the subpanels. User actions flow the other way: the checkbox
 * applies "auto.src", pattern choices apply a test pattern, and control changes trigger a
 * refreshUI.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.general;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.ElephantDataFactory;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.UIFactory;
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
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ElephantGeneralControlPanel extends JPanel implements RefreshablePanel
{
	

   // *****************************
   // CONSTANTS
   // *****************************
   
   private static final long serialVersionUID = 8656293072669529359L;
   
   // *****************************
   // MEMBERS
   // *****************************
   
   private Logger logger                                                        		= Logger.getInstanceFor(this);
   /**
    * One translator is shared by all instances and looks up the plugin's labels.
    */
   private static Translator translator                                         		= Translator.getInstanceFor(ElephantProjectorPlugin.class); 
   private ElephantProjectorDataObject elephantProjectorDAO;
   private ProjectorOverviewPanel overviewPanel                                       		= null;  
   private PatternSelectionPanel elephantPatternSelectionPanel                        		= null; 
   private ElephantControlPanel elephantControlPanel                                  		= null; 
   /**
    * This one size is reused by both source fields and the auto source checkbox, so they line up
    * in the same column width.
    */
   private Dimension outputDimension = new Dimension(180, 24);
   private JTextField activeSourceOutput = null;
   private JTextField pipsourceOutput = null;
   
   private JCheckBox autoSourceInput = null;
   
   /**
    * Both slot lists are filled on first use and set back to null in setProjector.
    */
   private List<String> supportedSlots;
   private List<String> supportedPIPSlots;
   
   private GeneralPropertiesCategoryChooser parent;

   
   // *****************************
   // CONSTRUCTION
   // *****************************
   
   public ElephantGeneralControlPanel(ElephantProjectorDataObject elephantProjectorDAO, GeneralPropertiesCategoryChooser parent)
   {
   	this.elephantProjectorDAO = elephantProjectorDAO;
   	this.parent = parent;
   	
      // The UI is built first; the setLamp, setShutter and setText calls below then show standby,
      // shutter closed and text off until the first refresh.
      initUI();
      
   	setLamp(0);
   	setShutter(false);
   	setText(false);
   }
   
    
   // *****************************
   // UI CREATION
   // *****************************
   
   /**
    * Initializes the components.
    */
   private void initUI()
   {
   	setLayout(new GridBagLayout());
   	setOpaque(false);
   	
      // row is incremented before each add, so the three sections land in grid rows 1, 2 and 3.
      int row = 0;
      
      // ================================
      // overview panel
      // ================================

      ProjectorOverviewPanel overviewPanel = getOverviewPanel();
      
      row++;      
      this.add(overviewPanel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      
      // ================================
      // source panel
      // ================================
      
      JPanel panel = createSourcesPanel();
      row++;
      this.add(panel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            
      // ================================
      // bottom panel
      // ================================
	
	   JPanel panel1 = createBottomPanel();
	   
	   row++;      
	   // Only the bottom section has weight 1.0, so it absorbs all extra width and height while
	   // the upper sections keep their preferred size.
	   add(panel1, new GridBagConstraints(0, row, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	   
   }
   
   private ProjectorOverviewPanel getOverviewPanel()
   {
      if (overviewPanel == null)
      {
          overviewPanel = new ProjectorOverviewPanel(0);          
      }
      
      return overviewPanel;
   }
   
      
   
   private JPanel createSourcesPanel()
   {
   	JPanel panel = new JPanel();   	
   	panel.setOpaque(false);
   	panel.setLayout(new GridBagLayout());
   	panel.setBorder(BorderFactory.createTitledBorder(translator.translate("source border")));
   	// Both labels use the same width of 90 so the two output fields start in the same column.
   	JLabel acticeSource = UIFactory.createLabel(translator.translate("active source"), 90);
   	JLabel pipSource = UIFactory.createLabel(translator.translate("pip source"), 90);
   	   
   	
   	int row = 0;

   	panel.add(acticeSource, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
   	panel.add(getActiveSourceOutput(), new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));

   	panel.add(pipSource, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
   	panel.add(getPIPSourceOutput(), new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));

   	JCheckBox autoSourceInput = getAutoSourceInput();
   	
      // The checkbox goes in column 1 under the output fields, with column 0 of that row left
      // empty.
      panel.add(autoSourceInput, new GridBagConstraints(1, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 10, 10), 0, 0));
      
   	return panel;
   }
   
   private JTextField getActiveSourceOutput() 
	{
		if (activeSourceOutput == null) 
		{
			activeSourceOutput = new JTextField();
			activeSourceOutput.setPreferredSize(outputDimension);
			activeSourceOutput.setEditable(false);
			// "-" is shown until refreshUI writes a slot name.
			activeSourceOutput.setText("-");
		}
		return activeSourceOutput;
	}
   
   private JTextField getPIPSourceOutput() 
	{
		if (pipsourceOutput == null) 
		{
			pipsourceOutput = new JTextField();
			pipsourceOutput.setPreferredSize(outputDimension);
			pipsourceOutput.setEditable(false);
			pipsourceOutput.setText("-");
		}
		
		return pipsourceOutput;
	}
   
   private JCheckBox getAutoSourceInput() 
	{
		if (autoSourceInput == null) 
		{
			autoSourceInput = new JCheckBox("Auto source");
			autoSourceInput.setOpaque(false);
			autoSourceInput.setPreferredSize(outputDimension);
			
			// Only user clicks reach this listener; setSelected in refreshUI does not fire an
			// ActionEvent, so a refresh does not apply the setting again.
			autoSourceInput.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					doAutoSourceChanged();
				}
				
			});
		}
		return autoSourceInput;
	}
	
	private void doAutoSourceChanged()
	{
		// show debug
		logger.debug("doAutoSourceChanged(): " + getAutoSourceInput().isSelected());
		
		// apply setting to device
		elephantProjectorDAO.setSetting("auto.src", getAutoSourceInput().isSelected());		
		// The setting is written to the data object before the apply, so it keeps the new value
		// even if the apply below fails and is only logged.
		try
		{
			ApplyFactory.getInstance().apply(elephantProjectorDAO, "auto.src");
		}
		catch (Exception e)
		{			
			logger.error("Error setting 'auto.src'.",e);
		}
	}
   
   
   private JPanel createBottomPanel()
   {
   	// One row, two equal columns with a 10-pixel gap: the control panel on the left and the
   	// pattern selection on the right.
   	JPanel panel = new JPanel(new GridLayout(1, 2, 10, 0));      	
   	panel.setOpaque(false);
   	
   	// add panels
   	panel.add(getProjectorBasicControlPanel());
   	panel.add(getPatternSelectionPanel());
   	
   	return panel;
   }
   
   public ElephantControlPanel getProjectorBasicControlPanel()
	{
      if (elephantControlPanel== null)
      {
      	elephantControlPanel= new ElephantControlPanel(elephantProjectorDAO);                
      	// Any button change in the control panel leads to a full refreshUI from the data object;
      	// the source ID is not used.
      	elephantControlPanel.addListener(new ControlButtonSelectionListener()
		   {
				@Override
		      public void onButtonChanged(String source_ID)
		      {
					controlChanged(source_ID);
		      }         
		
		   });
      }
                  
      return elephantControlPanel;
	}
   
   public PatternSelectionPanel getPatternSelectionPanel()
	{
      if (elephantPatternSelectionPanel == null)
      {
      	elephantPatternSelectionPanel = new PatternSelectionPanel(elephantProjectorDAO);
         
      	// A pattern selection passes its pattern ID on to patternChanged, which updates the
      	// overview and sends the pattern.
      	elephantPatternSelectionPanel.addListener(new ControlButtonSelectionListener()
		   {
				@Override
		      public void onButtonChanged(String source_ID)
		      {
					patternChanged(source_ID);
		      }         
		
		   });
      }
      
      return elephantPatternSelectionPanel;
	}   
     
   
   // *****************************
   // PUBLIC INTERFACE
   // *****************************
   
   public void cleanUp()
   {
      getOverviewPanel().cleanUp();
      getPatternSelectionPanel().cleanUp();
      getProjectorBasicControlPanel().cleanUp();
   }
   
   public void setLamp(boolean isOn)
	{
   	getProjectorBasicControlPanel().setLampControlStatus(isOn);
   	getOverviewPanel().setLampOn(isOn);
	}
   
    /**
     * Only status 2 (imaging) lights the overview lamp; for example, status 1 (warming up) shows
     * warming up in the control panel while the overview lamp stays off.
     */
    public void setLamp(int status)
	{
      getProjectorBasicControlPanel().setLampControlStatus(status);
    	
      if (status == 2)
   	{
   		// imaging
   		getOverviewPanel().setLampOn(true);
   	}
   	else
   	{
   		getOverviewPanel().setLampOn(false);
   	}
	}
   
   
   public void setShutter(boolean open)
   {
   	getProjectorBasicControlPanel().setShutterControlStatus(open);
   	getOverviewPanel().setShutterOpen(open);
   }
   
   public void setText(boolean on)
	{
   	getProjectorBasicControlPanel().setTextControlStatus(on);
	}
   
   
   
   
   private void setPattern(String patternString)
   {
   	// The overview shows the pattern string only while a pattern is on, and an empty string
   	// otherwise.
   	final boolean on = !(patternString.equals(""));  // an empty pattern means off
   	
   	getOverviewPanel().setPatternOn(on);
   	getOverviewPanel().setPatternString(on ? patternString : "");
   }
   
   public void patternChanged(String idString)
   {
      logger.debug("patternChanged [" + idString + "]");      	
         
      // The named patterns are matched ignoring case; any other non-empty ID also turns the
      // pattern on, and only the empty string turns it off.
      if ( (idString.equalsIgnoreCase("full screen red")) ||
           (idString.equalsIgnoreCase("full screen green")) ||
           (idString.equalsIgnoreCase("full screen blue")) ||
           (idString.equalsIgnoreCase("full screen black")) ||
           (idString.equalsIgnoreCase("full screen white")) ||
           (idString.equalsIgnoreCase("checkerboard")) ||
           (idString.equalsIgnoreCase("color bars")) )
      {
         getOverviewPanel().setPatternOn(true);  // fullscreen color is on        
      }
      else
      {
      	if (idString.equals(""))
      	{
      		getOverviewPanel().setPatternOn(false);  // nothing is on
      		
      		// normalize
      		idString = "";
      	}
      	else 
      	{
      		// something is on
      		getOverviewPanel().setPatternOn(true);
      	}
      }
      
      // The overview is updated before the device call, so it shows the chosen pattern even if
      // sending it fails.
      getOverviewPanel().setPatternString(idString); 
	   
      // ignore forceApply settings => force the apply   
      try
      {
      	// Force apply is switched on just for the test pattern call and switched back off after it
      	// returns.
      	elephantProjectorDAO.setForceApply(true);
      	elephantProjectorDAO.applyTestPattern(idString);
      	elephantProjectorDAO.setForceApply(false);
      }
      catch (Exception e)
      {
         // A failed send is only logged at debug level and does not change the overview back.
         logger.debug("Failed to set testpattern to '" + idString + "': " + e.getMessage());
      }     
   }
    
	private void controlChanged(String ID)
	{
      // The changed control's ID is not needed because everything is re-read from the current data
      // object.
      refreshUI(elephantProjectorDAO);
	}
   
   private List<String> getSupportedMainSlots()
	{
   	if (supportedSlots == null)
   	{
   		// Slot lists are read once and cached; setProjector clears them, so a new
   		// projector reads its own lists.
   		supportedSlots = ElephantDataFactory.getSupportedMainSlots(elephantProjectorDAO);
   	}
   	
   	return supportedSlots;
	}
   
   private List<String> getSupportedPipSlots()
	{
   	if (supportedPIPSlots == null)
   	{
   		supportedPIPSlots = ElephantDataFactory.getSupportedPIPSlots(elephantProjectorDAO);
   	}
   	
   	return supportedPIPSlots;
	}
   
   
   // *****************************
   // REFRESHABLE INTERFACE
   // *****************************
   
   @Override
   public void refreshUI() 
   {
   	refreshUI(elephantProjectorDAO);
   }   
   
   /**
    * Lamp, shutter, text and pattern values come from the dao argument, while the source fields
    * below read the elephantProjectorDAO field.
    */
   public void refreshUI(AbstractProjectorDataObject dao) 
   {
   	// set lamp
   	if (dao.getLampConfigurationDAO() != null)
   	{
   		setLamp(((ElephantProjectorDataObject)dao).getStatusSetting());
   	}
   	
   	// set shutter
   	setShutter(dao.getShutter());
   	
   	setText(dao.getTextOn());
   	 
   	getPatternSelectionPanel().refreshUI();
  		// Pattern selection stays disabled while the device is in standby.
  		getPatternSelectionPanel().setEnabled(!dao.isDeviceInStandby());
   
      // get testpattern
      setPattern(dao.getTestPattern().toLowerCase());
      
      getOverviewPanel().updateInputData(dao);
      
      // update lamp status based on lamp on/off
      // lamp LED should be green when on
      getOverviewPanel().setLampOn(((ElephantProjectorDataObject)dao).getStatusSetting() == 2);
            
      int valueToSelect;
      String dataToShow;
      
      // active source
      valueToSelect = elephantProjectorDAO.getSettingAsInt("act.src");
      
      // The act.src value is used directly as an index into the main slot list; for example, 2
      // selects the third entry.
      dataToShow = getSupportedMainSlots().get(valueToSelect);
      getActiveSourceOutput().setText(dataToShow);
      
      // PIP source
      String strValueToSelect = elephantProjectorDAO.getSetting("pip.src");
      
      // Without a pip.src setting the first PIP entry (index 0) is shown.
      if (strValueToSelect == null)
      {
      	valueToSelect = 0;
      }
      else
      {
      	// Present values are shifted by one, so pip.src 0 shows entry 1 and entry 0 stays reserved
      	// for the missing case.
      	valueToSelect = elephantProjectorDAO.getSettingAsInt("pip.src").intValue() + 1;
      }
      
      dataToShow = getSupportedPipSlots().get(valueToSelect);
      getPIPSourceOutput().setText(dataToShow);
      
      // auto source
      boolean isAutoSourceEnabled = elephantProjectorDAO.getSettingAsBoolean("auto.src");
      getAutoSourceInput().setSelected(isAutoSourceEnabled);      
   }
   
   
   /**
    * Each retrieve has its own try block, so one failure is logged and the remaining values are
    * still fetched.
    */
   public void refreshFromHardware() 
   {
   	// testpattern main
   	getPatternSelectionPanel().refreshFromHardware();

   	// standby status
   	try
   	{
   		// Standby is fetched first, so the isDeviceInStandby check below uses the value just read.
   		ApplyFactory.getInstance().retrieve(elephantProjectorDAO, "standby");
   	}
   	catch (Exception e)
   	{
   		logger.error("Failed to retrieve 'standby' data.", e);
   	}
   	
   	// shutter status
   	try
   	{
   		ApplyFactory.getInstance().retrieve(elephantProjectorDAO, "shutter");
   	}
   	catch (Exception e)
   	{
   		logger.error("Failed to retrieve 'shutter' data. ", e);
   	}
   	
   	// lamp status
   	try
   	{
   		ApplyFactory.getInstance().retrieve(elephantProjectorDAO, "status");
   	}
   	catch (Exception e)
   	{
   		logger.error("Failed to retrieve 'status' data.", e);
   	}
   	
   	// retrieve source data when not in standby
   	
   	if (elephantProjectorDAO.isDeviceInStandby() == false)
   	{
   		// active source
   		try
			{
				ApplyFactory.getInstance().retrieve(elephantProjectorDAO, "act.src");
			}
			catch (Exception e)
			{
				logger.error("Failed to retrieve 'act.src' data.", e);
			}
   		
   		// pip enable
   		try
			{
				ApplyFactory.getInstance().retrieve(elephantProjectorDAO, "pip.enable");
			}   		
			catch (Exception e)
			{
				logger.error("Failed to retrieve 'pip.enable' data.", e);
			}
   		
   		// pip source
   		try
			{
				ApplyFactory.getInstance().retrieve(elephantProjectorDAO, "pip.src");
			}
			catch (Exception e)
			{
				logger.error("Failed to retrieve 'pip.src' data.", e);
			}
   		
   		// auto source
   		try
			{
				ApplyFactory.getInstance().retrieve(elephantProjectorDAO, "auto.src");
			}
			catch (Exception e)
			{
				logger.error("Failed to retrieve 'auto.src' data.", e);
			}
   	}
   }
   
   // *****************************
   // EXTENDED
   // *****************************

	public void setProjector(AbstractProjectorDataObject projectorDAO)
	{
      // Objects of any other type are ignored, and the panel keeps its current data object.
      if (projectorDAO instanceof ElephantProjectorDataObject) 
      {
      	elephantProjectorDAO = (ElephantProjectorDataObject)projectorDAO;
      	// Clearing both caches makes the next refreshUI read the slot lists of the new projector.
      	supportedSlots = null;
      	supportedPIPSlots = null;
      
      	// set new data object
      	getProjectorBasicControlPanel().setProjector(elephantProjectorDAO);      		
      	// Both bottom subpanels are switched to the new data object so their commands go to the
      	// same projector.
      	getPatternSelectionPanel().setProjector(elephantProjectorDAO);
      }
	}
	
   public void setUIPowered(boolean isPowered)
	{
	   setUIEnabled(isPowered);		
	}

	public void setUIEnabled(boolean isEnabled)
	{
		getProjectorBasicControlPanel().setEnabled(isEnabled);
		getPatternSelectionPanel().setEnabled(isEnabled);
		getOverviewPanel().setEnabled(isEnabled);
		getAutoSourceInput().setEnabled(isEnabled);
		
		// After enabling or disabling, the lamp display is redrawn from the stored status when a
		// lamp configuration exists.
		if (elephantProjectorDAO.getLampConfigurationDAO() != null)
		{   		
			setLamp(elephantProjectorDAO.getStatusSetting());
		}		
	}

	public void setMultiSelectMode(final boolean isMultiSelect)
   {
      // In multi-select mode the basic controls stay usable but pattern selection is disabled, and
      // the overview's enabled state is left as it was.
      if (isMultiSelect)
      {
      	getProjectorBasicControlPanel().setEnabled(true);
      	getPatternSelectionPanel().setEnabled(false);        
      }
      else
      {
      	// Leaving multi-select enables all three subpanels again, whatever the device state.
      	getProjectorBasicControlPanel().setEnabled(true);
      	getPatternSelectionPanel().setEnabled(true);   
      	getOverviewPanel().setEnabled(true);
      }
   }
	
}
