/*
 * Shows the projector's name on the left and, on the right, a column with an advanced button and a
 * maintenance button, in the same bordered layout as BinarySettingComponent. Each button opens a
 * dialog for the DMLDataObject that was last passed to setDevice. setDevice only stores that
 * object, so the name label changes only when refreshUI runs. After the advanced dialog returns,
 * the InputsPanel given to the constructor is read from hardware again and redrawn.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.overview;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.general.DMLAdvancedControlDialog;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.general.MaintenanceDialog;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GeneralPanel extends AbstractToolsetPanel implements ActionListener {

	private static final long	serialVersionUID	= 4168508423044067724L;
	private Translator translator = Translator.getInstanceFor(DMLPlugin.class);

	private JPanel		controlPanel = null;
	/**
	 * Created lazily by getAdvancedButton. initUI calls that getter, so the field is set once the
	 * constructor has run.
	 */
	private JButton advandcedButton = null;
	private JButton maintenanceButton = null;
	private JLabel projectorNameLabel = null;
	private DMLDataObject dmlDao = null;
	/**
	 * Used only after the advanced dialog; a null value here would fail in doAdvancedMaintenance.
	 */
	private InputsPanel inputsPanel = null;
	
	public GeneralPanel(InputsPanel inputsPanel) {
		super( );
		
		this.inputsPanel = inputsPanel;

		initUI();

	}

	protected void initUI()
    {
        setBorder( BinarySettingComponent.BORDER );

        addComponent( getAdvancedButton() );
		addComponent(Box.createVerticalStrut(5));
		addComponent( getMaintenanceButton() );

		// The glue after the buttons takes up any extra height in the vertical box, so the buttons
		// stay together at the top.
		getControlPanel().add( Box.createVerticalGlue() );

		setLayout( new GridBagLayout() );

        // A weightx of 1.0 gives all extra width to the label column, which pushes the button
        // column to the right edge.
        add( getProjectorNameLabel(), 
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
	 * Does nothing; GeneralPanel has no value of its own to read from hardware.
	 */
	public void refreshFromHardware() {
		
	}

	/**
	 * When no device has been set, the label keeps whatever text it showed before.
	 */
	public void refreshUI() {
		if(dmlDao != null) {
			getProjectorNameLabel().setText(dmlDao.getName());
		}
	}

	public void cleanUp() {
		// Both buttons exist by this point because the constructor runs initUI. Only the listeners
		// are removed; the stored device and inputs panel stay in place.
		maintenanceButton.removeActionListener(this);
		advandcedButton.removeActionListener(this);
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
	
    protected JButton getAdvancedButton()
    {
    	if (advandcedButton == null)
    	{
    		advandcedButton = new JButton(translator.translate("advanced"));
    		advandcedButton.addActionListener(this);
    	}
    	return advandcedButton;
    }
    
	protected JButton getMaintenanceButton()
	{
		if (maintenanceButton == null)
		{
			maintenanceButton = new JButton(translator.translate("maintenance"));
			maintenanceButton.addActionListener(this);
		}
		return maintenanceButton;
	}
 
	public void actionPerformed(ActionEvent e) {
		// Compares by reference against the two button fields; an event from any other source is
		// ignored.
		if(e.getSource() == maintenanceButton)
		{
			doMaintenance();
		}
		else if(e.getSource() == advandcedButton)
		{
			doAdvancedMaintenance();
		}
	}

	public Component addComponent(Component component)
	{
		if( component instanceof JComponent ) {
			((JComponent)component ).setAlignmentX(Component.RIGHT_ALIGNMENT);
		}
		getControlPanel().add(component);
		return component;
	}
	
	private JLabel getProjectorNameLabel() {
	    if (projectorNameLabel == null) {
	    	projectorNameLabel = new JLabel();
	    	projectorNameLabel.setForeground(Color.BLACK);
	    }
		return projectorNameLabel;
	}
	
    private void doAdvancedMaintenance()
    {
        DMLAdvancedControlDialog dialog = new DMLAdvancedControlDialog(dmlDao);
        Framework.getMainWindow().center( dialog );
        dialog.setVisible(true);
        
        // Runs once setVisible returns, so the inputs panel can pick up changes made in the
        // advanced dialog.
        inputsPanel.refreshFromHardware();
        inputsPanel.refreshUI();
    }
	
    private void doMaintenance()
    {
        // Unlike the advanced dialog, this one is not followed by a refresh of the inputs panel.
        MaintenanceDialog dialog = new MaintenanceDialog(dmlDao);
        Framework.getMainWindow().center( dialog );
        dialog.setVisible(true);
    }

	/**
	 * Stores the device only; call refreshUI afterwards so the label shows its name.
	 */
	public void setDevice(DMLDataObject dml) {
		this.dmlDao  = dml;		
	}

}
