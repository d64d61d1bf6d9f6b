package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.overview;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;
import com.ralletor.toolset.core.data.AttributeChangeListener;
import com.ralletor.toolset.core.data.AttributeParsingDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.cleanable.Cleaner;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.Border;

/**
 * Option panel with only one button (switch) to switch between two related setting values (like on-off or local-remote ...).
 * The title of the button reflects the action and not the current setting value.
 * 
 * Implements ActionListener to listen on (button-clicked) events for this button and AttributeChangeListener
 * to listen on setting changed event in the SettingsDataObject.
 */
public class BinarySettingComponent extends AbstractToolsetPanel
								    implements ActionListener, AttributeChangeListener
{

	private static final long	serialVersionUID	= 4488386389411879555L;
	
	private static Translator	translator = Translator.getInstanceFor(DMLPlugin.class);
	public static final Border  BORDER = BorderFactory.createLineBorder(Color.BLACK, 3);
	
	private AbstractSettingsDataObject settingsDataObject;
	
	// -----------------------------------------------------------------------
	// Configuration members
	
	private final String 		setting;
	
	private int					delay;			// The delay before the next refresh after having applied new setting value

	private String				currentValue	= null;

	private final String		firstValue;
	private final String		secondValue;
	private final String		firstValueDescription;
	private final String		secondValueDescription;
	private final String		firstValueActionDescription;
	private final String		secondValueActionDescription;
		
	protected JLabel    label;
	protected JButton	button;
	private JPanel		controlPanel;

	
	public BinarySettingComponent(AbstractSettingsDataObject settingsDataObject,
								  String setting,
								  String firstValue,
								  String secondValue,
								  String settingDescription,
								  String firstValueDescription,
								  String secondValueDescription,
								  String firstValueActionDescription,
								  String secondValueActionDescription)
	{
		this(settingsDataObject, setting,
			 firstValue, secondValue,											   // Setting values
			 settingDescription,												   // Setting description
			 firstValueDescription, secondValueDescription,						   // Setting value descriptions
			 firstValueActionDescription, secondValueActionDescription,			   // Action description
			 0																	   // delay
			 );
	}

	/**
	 * Create a binary setting component.
	 * @param settingsDataObject Settings DataObject holding the setting shown by this component.
	 * @param setting The name of the setting to present to the user.
	 * 
	 * @param firstValue First value for this setting. When the setting has this value, the first value description and first button action are presented to the user.
	 * @param secondValue Second value for this setting. When the setting has this value, the second value description and second button action are presented to the user.
	 * 
	 * @param settingDescription Description of the setting; currently not used.
	 * @param firstValueDescription The name of the state corresponding to the first value, shown when the setting is given this value.
	 * @param secondValueDescription The name of the state corresponding to the second value, shown when the setting is given this value.
	 * 
	 * @param firstValueActionDescription Description of the button action when the setting is at first value.
	 * @param secondValueActionDescription Description of the button action when the setting is at second value.
	 * 
	 * @param delay The delay in milliseconds after a change in setting, to refresh the setting from hardware.
	 */
	public BinarySettingComponent(AbstractSettingsDataObject settingsDataObject,
								  String setting,
								  String firstValue,
								  String secondValue,
								  String settingDescription,
								  String firstValueDescription,
								  String secondValueDescription,
								  String firstValueActionDescription,
								  String secondValueActionDescription,
								  int	delay)
	{
		this.setting				 = setting;
		this.firstValue				 = firstValue;
		this.secondValue			 = secondValue;
		this.firstValueDescription   = firstValueDescription;
		this.secondValueDescription  = secondValueDescription;
		this.firstValueActionDescription  = firstValueActionDescription;
		this.secondValueActionDescription = secondValueActionDescription;
		this.delay					 = delay;

		// The components must exist before setSettingsDataObject runs, because it calls refreshUI
		// which writes into the label and button.
		initUI();

		// Registers this component as change listener and shows the initial state; a null data
		// object leaves the "Unknown setting" text in place.
		setSettingsDataObject(settingsDataObject);
	}

	private JLabel getLabel()
	{
	    if (label == null)
	    {
	    	label = new JLabel();
	    }
		return label;
	}

	protected JButton getButton()
	{
		if (button == null)
		{
			button = new JButton();
			// The listener is attached only once, when the button is first created; later calls
			// return the same button.
			button.addActionListener(this);
		}
		return button;
	}

	private JPanel getControlPanel()
	{
		if( controlPanel == null) {
			controlPanel = new JPanel();
			controlPanel.setLayout( new BoxLayout( controlPanel, BoxLayout.Y_AXIS ) );
			controlPanel.setOpaque(false);
		}
		return controlPanel;
	}


	protected void initUI()
	{
		setBorder( BORDER);

		addComponent( getButton() );

		// Glue goes in after the button so that extra vertical space collects below it.
		getControlPanel().add( Box.createVerticalGlue() );

		setLayout( new GridBagLayout() );

        add( getLabel(),
        	 new GridBagConstraints(0, 0,
        			 				1, 1,
        			 				1.0, 0.0,
        			 				17,				// WEST
        			 				0,				// NONE
        			 				new Insets(5,5,5,0),
        			 				0, 0));

        add(getControlPanel(),
       		 new GridBagConstraints(1, 0,
       			  				   1, 1,
       			  				   0.0, 0.0,
       			  				   13,			// EAST
       			  				   0,			// NONE
       			  				   new Insets(5,0,5,5),
       			  				   0, 0));


	}

	/**
	 * Gets called just before the setting gets changed in the action listener for the button click.
	 * @param newValue the value the setting is about to be switched to
	 * @param currentValue the current value of the setting
	 * @return true to apply the change, false to cancel it
	 */
	public boolean checkBeforeChange( String newValue,
									  String currentValue )
	{
		// Default implementation allows every change
		return true;
	}


	public Component addComponent(Component component)
	{
		if( component instanceof JComponent ) {
			((JComponent)component ).setAlignmentX(Component.RIGHT_ALIGNMENT);
		}
		getControlPanel().add(component);
		return component;
	}

	/**
	 * Detaches from the previous data object before attaching to the new one, so this component
	 * never listens to two objects at once.
	 */
	public void setSettingsDataObject(AbstractSettingsDataObject settingsDataObject)
	{
		if( this.settingsDataObject != null ) {
			this.settingsDataObject.removeChangeListener(this);
		}
		
		this.settingsDataObject = settingsDataObject;
		
		if( settingsDataObject != null ) {
			settingsDataObject.addChangeListener(this);
		}
		
		refreshUI();
	}

	public AbstractSettingsDataObject getSettingsDataObject()
	{
		return settingsDataObject;
	}

	/**
	 * A value matching neither firstValue nor secondValue, including null, shows the "No
	 * information" state rather than either action.
	 */
	protected void showCurrentValueUI()
	{
		if( settingsDataObject == null ) 
		{
			showUnknownSettingsDataObjectUI();
		}
		else if( firstValue.equals(currentValue))
		{
			showFirstValueUI();
		}
		else if( secondValue.equals(currentValue) )
		{
			showSecondValueUI();
		}
		else
		{
			showUnknownValueUI();
		}
	}

	protected void showFirstValueUI()
	{
		getLabel().setText(firstValueDescription);
		getButton().setText(firstValueActionDescription);
	}

	protected void showSecondValueUI()
	{
		getLabel().setText(secondValueDescription);
		getButton().setText(secondValueActionDescription);
	}

	protected void showUnknownValueUI()
	{
		String lbl = translator.translate("No information about %P%", new String[]{setting});
		getLabel().setText(lbl);
		getButton().setText(translator.translate("Refresh"));
	}

	protected void showUnknownSettingsDataObjectUI()
	{
		String lbl = translator.translate("Unknown setting: %P%", new String[]{setting});
		getLabel().setText(lbl);
		getButton().setText(translator.translate("Refresh"));
	}

	public String getSetting()
	{
		return setting;
	}

	public String getFirstValue() {
		return firstValue;
	}

	public String getSecondValue() {
		return secondValue;
	}

	public String getFirstValueDescription() {
		return firstValueDescription;
	}

	public String getSecondValueDescription() {
		return secondValueDescription;
	}

	public String getFirstValueActionDescription() {
		return firstValueActionDescription;
	}

	public String getSecondValueActionDescription() {
		return secondValueActionDescription;
	}

    /**
     * @param color the foreground color for the panel and its label
     */
    public void setForeGround(Color color)
    {
        super.setForeground(color);
        getLabel().setForeground(color);
        getControlPanel().setForeground(color);
    }
    
    /**
     * @param color the background color for the panel and its label
     */
    public void setBackGround(Color color)
    {
        super.setBackground(color);
        getLabel().setBackground(color);
        getControlPanel().setBackground(color);
    }
    
    @Override
    public void setEnabled(boolean enabled)
    {
    	getLabel().setEnabled(enabled);
    	getButton().setEnabled(enabled);
    	getControlPanel().setEnabled(enabled);
    }

	/**
	 * Refresh the setting after (delay) ms.
	 *
	 */
	private void refreshFromHardware( int delay )
	{
		ActionListener taskPerformer = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				refreshFromHardware();
			}
		};

		// One-shot Swing timer, so the re-read runs on the event thread after the delay; with
		// delay 0 it still runs later, not inline.
		Timer timer = new Timer( delay, taskPerformer );
		timer.setRepeats(false);
		timer.start();
	}
	
	protected void applySetting( String value )
	{
		try
		{
			// Only called from actionPerformed after a non-null data object check; calling it with
			// no data object would throw outside the try block.
			getSettingsDataObject().applySetting(setting, value);
		} catch (Exception e)
		{
			getLogger().error("Failed to apply setting '" + setting + "' to value '" + value + "'", e);
			// A failed apply is reported to the log panel but the refresh in actionPerformed still
			// follows, so the UI shows whatever the device reports.
			CoreDesktop.getInstance().getLogPanel().appendErrorMessage(translator.translate("Failed to switch %P% to %P%", new String[]{setting , value}));
		}
	}

	/**
	 * Ask the given DataObject for the current value of the given setting.
	 * This method does not have any nice UX screen feedback implemented ...
	 */
	public void refreshFromHardware()
	{
		// With no data object this does nothing, not even a UI refresh.
		if( settingsDataObject != null ) {
			try {
				ApplyFactory.getInstance().retrieve( settingsDataObject, setting );
			} catch(Exception e) {
				getLogger().error("Failed to read setting " + setting + " (" + settingsDataObject.getClass().getName() + ")" + " from hardware: " + e.getMessage());
			}
			
			// Runs even when retrieve failed, so the UI shows the last cached value.
			refreshUI();
		}
	}
	
	/**
	 * Refresh the current UI to reflect the current settings state
	 */
	public void refreshUI()
	{
		if( settingsDataObject != null ) {
			// With no data object currentValue keeps its previous value; showCurrentValueUI then
			// shows the unknown-object state instead.
			currentValue = settingsDataObject.getSetting(setting);
		}
		showCurrentValueUI();
	}

	/**
	 * Clean the UI components, and especially make sure the Cleaner has cleaned up all listeners and references to the components.
	 */
	public void cleanUp()
	{
		// Only the references are dropped; the label and panel stay added to this panel.
		label = null;
		controlPanel = null;

		if( button != null ) 
		{			
			// getButton is safe here because button is non-null, so no new button is created.
			Cleaner.removeButtonActionListeners(getButton());
			button = null;
		}
		
		if( settingsDataObject != null )
		{
			// The data object reference is kept, so a later setSettingsDataObject call will remove
			// this listener again.
			settingsDataObject.removeChangeListener(this);
		}
	}

	@Override
	public void actionPerformed(ActionEvent ev)
	{
		// The button toggles only from a known value: first becomes second and second becomes
		// first.
		if( getSettingsDataObject() != null && 
			currentValue != null ) {
			String newValue = null;
			
			if( getFirstValue().equals(currentValue) ) {
				newValue = secondValue;
			}
			else if( getSecondValue().equals(currentValue) ) {
				newValue = firstValue;
			}
			else {
				// An unexpected value leaves the setting untouched; the button shows "Refresh" in
				// that state, but this click only logs the value.
				getLogger().warning("This BinarySettingComponent didn't expect a value " + currentValue + " for setting " + setting + " of SettingsDataObject " + getSettingsDataObject() + " of type " + getSettingsDataObject().getClass().getName());
				return;
			}

			// Subclasses may cancel the change here
			if( checkBeforeChange(newValue, currentValue) ) {
				applySetting(newValue);
				// The re-read is delayed by the configured ms so the device has time to take the
				// new value before it is read back.
				refreshFromHardware( delay );
			}
		}
		else
		{
			// In case we failed to access the device or setting UI is disabled, try one more time to get all data
			// from the hardware ...
			refreshFromHardware();
			// Needed when there is no data object, because refreshFromHardware then returns
			// without refreshing the UI.
			refreshUI();
		}
	}
	
	
	// -----------------------------------------------------------------------
	// AttributeChangeListener

	@Override
	public void attributeChanged( AttributeParsingDataObject source, String attrib, String value )
	{
		// Events for other attributes of the same data object are ignored.
		if( setting.equals( attrib) )
		{
			refreshUI();
		}
	}

	@Override
	public void setToolTipText( String text )
	{
		super.setToolTipText(text);
		getControlPanel().setToolTipText(text);
		getButton().setToolTipText(text);
		getLabel().setToolTipText(text);
	}
}
