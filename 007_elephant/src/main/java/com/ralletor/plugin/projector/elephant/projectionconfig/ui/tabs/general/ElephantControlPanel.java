/*
 * Builds and drives the lamp, shutter and text rows of the projector's basic control box, each row
 * holding an LED label, a toggle and a status label. The lamp is shown from an integer status with
 * five values rather than on/off. A lamp toggle press reads that status from the data object,
 * sends "power.on" or "power.off", moves the status on to warming up or cooling, and notifies
 * listeners. refreshUI sets refreshingUI while it sets the controls, so the toggle handler returns
 * early instead of sending commands. Whether the panel is enabled depends on the device's
 * connection state, not on the caller's argument.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.general;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.installation.AfterCoolDialogListener;
import com.ralletor.ptoolset.config.ui.control.ProjectorBasicControlPanel;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.ui.pattern.ControlToggleButton;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

public class ElephantControlPanel extends ProjectorBasicControlPanel implements AfterCoolDialogListener
{
	

	// *****************************
   // CONSTANTS
   // *****************************
	
   private static final long serialVersionUID = -155340446580183942L;
	
   // *****************************
   // MEMBERS
   // *****************************

   private static Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class); 
   
   // *****************************
   // CONSTRUCTION
   // *****************************

   public ElephantControlPanel(ElephantProjectorDataObject projector)
   {
		super(projector);		
		setProgressEnabledWhenApplyingLamp(true, true);			// it is trying to cool down
		setProgressEnabledWhenApplyingLamp(false, false);		// done after trying to cool down
   }
	
	
	// *****************************
	// UI CREATION
	// *****************************
	
   	protected void initUI() 
   	{	
   		// remove old components
   		removeAll();
   		   		
   		// change layout
   		this.setLayout(new GridBagLayout());		   		 
   		// The title comes from the plugin's translator, so it follows the active language.
   		this.setBorder(new TitledBorder(translator.translate("basic control title border")));

   		// New labels are assigned to the inherited fields on each build after removeAll, and the
   		// status setters below write into them.
   		lampLED = new JLabel();
   		lampText = new JLabel();
   		shutterLED = new JLabel();
   		shutterText = new JLabel();
   		textLED = new JLabel();
   		textText = new JLabel();
   		
   		// A single 160x25 size is shared by the three status labels, so the third column keeps its
   		// width as the status text changes length.
   		Dimension dim = new Dimension(160, 25);
   		lampText.setPreferredSize(dim);
   		shutterText.setPreferredSize(dim);
   		textText.setPreferredSize(dim);
   		
   		// Each ++row starts a new grid row, and the toggle and status label of that row reuse the
   		// same row value in columns 1 and 2.
   		this.add(lampLED, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,10,0,5),0,0));			
   		this.add(getLampToggle(), new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,10,0,5),0,0));			
   		this.add(lampText, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,0,5),0,0));			   		
   		// The second and third rows get a top inset of inset+15 to separate them from the row
   		// above, while the lamp row starts with 0.
   		this.add(shutterLED, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(inset+15,10,0,5),0,0));			
   		this.add(getShutterToggle(), new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(inset+15,10,0,5),0,0));			
   		this.add(shutterText, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(inset+15,10,0,5),0,0));			   		
   		this.add(textLED, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(inset+15,10,0,5),0,0));			
   		this.add(getTextToggle(), new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(inset+15,10,0,5),0,0));			
   		this.add(textText, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(inset+15,10,0,5),0,0));			   		

   		// Starts from standby (red LED), shutter closed and text off until a refresh supplies real
   		// values.
   		setLampControlStatus(0);
   		setShutterControlStatus(false);
   		setTextControlStatus(false);
   	}
	
   
	// *****************************
   // PUBLIC INTERFACE
   // *****************************

	public void setLampControlStatus(boolean on)
	{
		// The boolean overload only logs, because on/off cannot express the five lamp states; the
		// int overload does the drawing.
		getLogger().debug("Do not use this boolean toggle, the Elephant status has 5 modes.");
	}
	
	/**
	 * Maps 0 standby (red), 1 warming up (yellow), 2 imaging (green), 3 cooling (yellow) and 4
	 * warning (red); any other value leaves the label text and icon as they were.
	 */
	public void setLampControlStatus(int value)
	{
		if (value == 0)
		{
			// standby
	         lampText.setText(translator.translate("standby"));
	         lampLED.setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_red.png"));
		}
		else if (value == 1)
		{
			// warming up
	         lampText.setText(translator.translate("warming up"));
	         lampLED.setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_yellow.png"));
		}
		else if (value == 2)
		{
			// imaging
	         lampText.setText(translator.translate("imaging"));
	         lampLED.setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_green.png"));
		}
		else if (value == 3)
		{
			// cooling
	         lampText.setText(translator.translate("cooling"));
	         lampLED.setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_yellow.png"));
		}
		else if (value == 4)
		{
			// warning
	         lampText.setText(translator.translate("warning"));
	         lampLED.setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_red.png"));
		}
   }
	
	/**
	 * Called when the UserButton is pressed on the lamp control button.
	 */
	@Override
	protected void onLampControlPressed(final ControlToggleButton button)
	{
	   // refreshUI sets this flag while it sets the toggles, so a toggle changed by the code does
	   // not send a power command.
	   if (refreshingUI)
	   {
	      return;
	   }
	         
	   boolean shouldSwitchDeviceOn = false;
	         
	   // The action depends on the status stored in the data object, not on the toggle's own
	   // selected state.
	   int statusValue = ((ElephantProjectorDataObject) getProjector()).getStatusSetting();
	   
	   // Only standby (0) and imaging (2) lead to a command; warming up, cooling and warning
	   // return here without notifying listeners.
	   if (statusValue == 0)
	   {
	   	// switch device on
	   	shouldSwitchDeviceOn = true;	   	
	   }
	   else if (statusValue == 2)
	   {
	   	// switch device off
	   	shouldSwitchDeviceOn = false;
	   }
	   else
	   {
	   	// don't do anything
	   	return;
	   }
	   
	   if (shouldSwitchDeviceOn)
	   {
          getLogger().debug("turning lamp on"); 
          
          try
          {
          	// turn on
             CommandDataObject commandDAO = new CommandDataObject(getProjector(), "power.on");
        	 
             // For example, from status 0 this applies "power.on", and the status is then set to 1
             // so the LED shows warming up until a later refresh reads the real state.
             ApplyFactory.getInstance().apply(commandDAO, "all");
             
             // showing updating state, global refresh will correct that later
        	 ((ElephantProjectorDataObject)getProjector()).setStatusSetting(1);	       
          }
          catch (Exception e)
          {
             // If the apply throws, the status setting stays as it was, but listeners are still
             // notified below.
             getLogger().error("Failed to power device on : " + e.getMessage());
          }
	   }    
	   else 
	   {
          getLogger().debug("turning lamp off");
          
          try
          {
             CommandDataObject commandDAO = new CommandDataObject(getProjector(), "power.off");
             
             ApplyFactory.getInstance().apply(commandDAO, "all");
             
             // showing updating state, global refresh will correct that later
             ((ElephantProjectorDataObject)getProjector()).setStatusSetting(3);	       
          }
          catch (Exception e)
          {
             getLogger().error("Failed to power device off : " + e.getMessage());
          }                     
	   }
	   
	   // Listeners get the lamp toggle; in ElephantGeneralControlPanel this leads to a full
	   // refreshUI from the data object.
	   notifyListeners(getLampToggle());
	}	   	
	
	
	/*********************************************************
	 * AfterCoolDialogListener INTERFACE implementation
	 *********************************************************/

	public void onDialogClosed(boolean ok)
	{
		// On confirmation the lamp is switched on through launchApplyLampStatus(true).
		if (ok)
		{
			getLogger().info("Switching lamp on after waiting for cooldown of lamps ...");
						
			launchApplyLampStatus(true);			
		}
		else
		{
			// reset toggle state to what it was
			refreshFromHardware();
			// Re-reading the device and then redrawing puts the toggle back to the device's actual
			// state after a cancel.
			refreshUI();
		}
	}
	
	// *****************************
   // REFRESHABLE INTERFACE
   // *****************************

   public void refreshUI()
   {
      // avoid that actions being taken while we are in this method
      // let's create a local variable that gets queried in 
      // the action listeners
	   refreshingUI = true;
	   
	   // The lamp status is only drawn when a lamp configuration exists; otherwise the lamp row
	   // keeps its current display.
	   if (getProjector().getLampConfigurationDAO() != null)
	   {	   
	   	setLampControlStatus(((ElephantProjectorDataObject)getProjector()).getStatusSetting());
	   }
	   
	   setShutterControlStatus(getProjector().getShutter());
	   setTextControlStatus(getProjector().getTextOn());
      
	   // Clearing the flag lets user presses on the toggles act again.
	   refreshingUI = false;
   }
   
   
	/*********************************************************
    * SETTER OVERRIDE
    *********************************************************/
   
   /**
    * Enabled only if the device is connected and no error was found.
    */
	@Override
	public void setEnabled(boolean enabled)
   {
   	// The enabled argument is ignored; the result comes only from the device's state.
   	boolean foundError = getProjector().getSettingAsBoolean("found.error");
   	
   	// All three conditions must hold: connected, connection OK, and no "found.error" setting; for
   	// example, a connected device with found.error set stays disabled.
   	if ((getProjector().isDeviceConnected() == true) && (getProjector().isDeviceConnectionOK() == true) && (foundError == false))
   	{
   		// only enable if we are connected without error
        	super.setEnabled(true);	
   	}			
   	else 
   	{
        	super.setEnabled(false);	
   	}   			
   }
       
}
