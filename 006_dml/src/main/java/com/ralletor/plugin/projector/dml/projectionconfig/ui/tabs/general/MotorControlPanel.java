/*
 * Lets the user start motor homing sequences and tune per-motor calibration values on a DML
 * device. Each homing button writes its own value to DMX slot 15 and then opens a wait dialog.
 * Closing that dialog calls back into this panel, which writes 0 to the same slot. Choosing a
 * motor in the combo box reads its calibration value from the device into the slider, and each
 * slider adjustment writes the new value back with a calibration command. Connection state only
 * affects whether the homing buttons are enabled.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.general;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLConstants;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.dmx.DMXValue;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.toolset.core.ui.InProgressListener;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;
import com.ralletor.util.ui.cleanable.Cleaner;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class MotorControlPanel extends AbstractToolsetPanel implements ActionListener, InProgressListener, SliderAdjustmentListener
{
	private static final long serialVersionUID = 1013886297029445441L;
	
	/**
	 * Wait times in milliseconds handed to the homing wait dialog. The full and pan/tilt-only
	 * sequences get the longer 6000 ms, the other two get 4000 ms.
	 */
	private static final long TIME_TO_WAIT_WITH_PAN_TILT = 6000L;
	private static final long TIME_TO_WAIT_WITHOUT_PAN_TILT = 4000L;
	
	private static Translator translator = Translator.getInstanceFor( DMLPlugin.class );

	/**
	 * Placeholder shown as the first combo item. getIDForSelectedMotor treats it as "no motor", so
	 * the slider stays disabled while it is selected.
	 */
	private static String STR_SELECT_MOTOR = translator.translate( "Select motor" );

	
	private Dialog parent;
	private DMLDataObject dml;
	
	private JButton btFull;
	private JButton btOnlyPanTilt;
	private JButton btWithoutPanTilt;
	private JButton btOnlyCMY;
	
	
	private JComboBox comboCalibrationSelection;
	private JValueSpinnerSlider slCalibrationValue;
	private JButton btResetCalibration;
	
	/**
	 * Set only while refreshUI runs, so that actionPerformed ignores events fired by the UI
	 * updates themselves.
	 */
	private boolean refreshingUI;
	
	
	// holds the last value that is read from the DML
	private int lastReadValue;
 
	
	public MotorControlPanel( DMLDataObject dml, Dialog parent )
	{
		this.dml=dml;
		
		initUI();
	}
	
	
	protected void initUI()
	{
		setLayout( new BorderLayout() );
		
		JPanel p = new JPanel();
		p.setLayout( new GridBagLayout() );
		
		// homing panel
		JPanel homingPanel = createHomingPanel();
		p.add( homingPanel, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0,
									GridBagConstraints.CENTER, GridBagConstraints.BOTH,
									new Insets( 5, 0, 5, 0 ), 0, 0 ) );
		
		// calibration panel
		JPanel calibPanel = createCalibrationPanel();
		p.add( calibPanel, new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
										GridBagConstraints.BOTH, new Insets( 5, 0, 5, 0 ), 0, 0 ) );
		
		add( p, BorderLayout.NORTH );
	}


	private JPanel createHomingPanel()
	{
		JPanel homingPanel = new JPanel();
		homingPanel.setLayout( new GridBagLayout() );
		homingPanel.setBorder( new TitledBorder( translator.translate( "Homing" ) ) );
		
		btFull = new JButton( translator.translate( "Full (reset)" ) );
		btFull.setPreferredSize( new Dimension( 200, 36 ) );
		homingPanel.add( btFull, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 5, 0, 5, 0 ), 0, 0 ) );
		
		btOnlyPanTilt = new JButton( translator.translate( "Only Pan & Tilt" ) );
		btOnlyPanTilt.setPreferredSize( new Dimension( 200, 36 ) );
		homingPanel.add( btOnlyPanTilt, new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.NONE,
								new Insets( 5, 0, 5, 0 ), 0, 0 ) );
		
		btWithoutPanTilt = new JButton( translator.translate( "Without Pan & Tilt" ) );
		btWithoutPanTilt.setPreferredSize( new Dimension( 200, 36 ) );
		homingPanel.add( btWithoutPanTilt, new GridBagConstraints( 0, 2, 1, 1, 1.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.NONE,
								new Insets( 5, 0, 5, 0 ), 0, 0 ) );
		
		btOnlyCMY = new JButton( translator.translate( "Only CMY" ) );
		btOnlyCMY.setPreferredSize( new Dimension( 200, 36 ) );
		homingPanel.add( btOnlyCMY, new GridBagConstraints( 0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.NONE, new Insets( 5, 0, 5, 0 ), 0, 0 ) );
		
		btFull.addActionListener( this );
		btOnlyPanTilt.addActionListener( this );
		btWithoutPanTilt.addActionListener( this );
		btOnlyCMY.addActionListener( this );
		
		return homingPanel;
	}


	private JPanel createCalibrationPanel()
	{
		JPanel calibPanel = new JPanel();
		calibPanel.setLayout( new GridBagLayout() );
		calibPanel.setBorder( new TitledBorder( translator.translate( "Motor calibration" ) ) );
		
		JLabel lbl;
		lbl = new JLabel( translator.translate( "Select motor to calibrate: " ) );
		calibPanel.add( lbl, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE,
				new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		
		comboCalibrationSelection = new JComboBox();
		comboCalibrationSelection.addItem( STR_SELECT_MOTOR );
		// Rows of MOTOR_CONTROL_CALIBRATION hold an id in column 0 and a display name in column 1.
		// Only the names go into the combo box, after the placeholder, so index 0 never maps to a
		// motor.
		for ( int i = 0; i < DMLConstants.MOTOR_CONTROL_CALIBRATION.length; i++ )
		{
			String itemName = DMLConstants.MOTOR_CONTROL_CALIBRATION[i][1];
			
			comboCalibrationSelection.addItem( itemName );
		}
		calibPanel.add( comboCalibrationSelection, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
								GridBagConstraints.NONE, new Insets( 5, 0, 5, 0 ), 0, 0 ) );
		
		lbl = new JLabel( translator.translate( "Current value: " ) );
		calibPanel.add( lbl, new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE,
				new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		
		// Calibration values run from 0 to 255 and start at 128 until a value is read from the
		// device.
		slCalibrationValue = new JValueSpinnerSlider( 0, 0, 255, 128 );
		slCalibrationValue.setAdjustPolicy( 1 );
		calibPanel.add( slCalibrationValue, new GridBagConstraints( 1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
					GridBagConstraints.NONE, new Insets( 5, 0, 5, 0 ), 0, 0 ) );
		
		comboCalibrationSelection.addActionListener( this );
		// The initial call disables the slider because the placeholder is selected. The adjustment
		// listener is added only afterwards, so nothing during setup can reach onCalibrationSet.
		onCalibrationSelectionChanged();
		slCalibrationValue.addAdjustmentListener( this );
		
		return calibPanel;
	}
	
	
	/**
	 * Starts a homing sequence by writing dmxValue to the motor control slot, then shows a wait
	 * dialog for timeToWait ms. The slot is written back to 0 only in onDialogClosed, once that
	 * dialog reports it has closed.
	 */
	private void onHomingSequenceSelected( int dmxValue, long timeToWait )
	{
		// send bitmask to DMX
		List<DMXValue> values = new ArrayList<DMXValue>();
		values.add( new DMXValue( dmxValue ) );
		dml.sendDMX( 15, values );
		
		// The Thread object is only used as a Runnable. invokeLater runs its run method on the
		// Swing event thread, and no separate thread is started.
		Thread t = new Thread()
		{
			public void run()
			{
				HomingSequenceWaitDialog dlg = new HomingSequenceWaitDialog( timeToWait );
				dlg.addListener( MotorControlPanel.this );
				dlg.setVisible( true );
			}
		};
		SwingUtilities.invokeLater( t );
	}
	
	
	/**
	 * Reads the stored calibration of the selected motor into the slider and enables it. On a NACK
	 * or a connection failure the slider is disabled, and its tooltip tells the two cases apart.
	 * The value read is kept in lastReadValue.
	 */
	private void onCalibrationSelectionChanged()
	{
		Integer id = getIDForSelectedMotor();
		if ( id == null )
		{
			slCalibrationValue.setEnabled( false );
			slCalibrationValue.setToolTipText( translator.translate(
							"Select the motor you want to calibrate" ) );
			return;
		}
	
		// The motor id is the only data byte of the read command. For example, a row with id "3"
		// sends {3}.
		int[] dataBytes = { id };
		try {
			lastReadValue = dml.getLCDDLPConnector().readUnsignedInt( dml.getAddress(),
												DMLConstants.CMD_READ_DML_CALIBRATION, dataBytes );
			slCalibrationValue.setValue( lastReadValue );
			slCalibrationValue.setEnabled( true );
			slCalibrationValue.setToolTipText( translator.translate( "Adjust calibration value of this motor." ) );
		} catch ( CommandNACKException e ) {
			getLogger().error( "Failed to get value for current motor calibration (motor id "
													+ id + "). Command NACK'ed" );
			slCalibrationValue.setEnabled( false );
			slCalibrationValue.setToolTipText( translator.translate(
									"Calibration of this motor is not supported." ) );
		} catch ( ConnectionException e ) {
			getLogger().error( "Failed to get value for current motor calibration (motor id " + id + ")", e );
			slCalibrationValue.setEnabled( false );
			slCalibrationValue.setToolTipText( translator.translate(
										"Cannot read current value for this motor." ) );
		}
		
	}
	
	/**
	 * Writes the slider's current value as the calibration of the selected motor. Nothing is sent
	 * while the placeholder is selected. lastReadValue is updated only after the command goes
	 * through without a ConnectionException.
	 */
	private void onCalibrationSet()
	{
		Integer id = getIDForSelectedMotor();
		if ( id == null )
			return;
		
		int newVal = slCalibrationValue.getValue();
		Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command( dml.getAddress(),
									DMLConstants.CMD_WRITE_DML_CALIBRATION );
		cmd.addDataByte(id.intValue());
		// The command data is the motor id as one byte followed by the value as a 2-byte number,
		// because the value can reach 255.
		cmd.addDataNumeric( newVal, 2 );
		
		try {
			dml.getLCDDLPConnector().sendAndReadCmd( cmd, false );
			
			lastReadValue = newVal;
		} catch ( ConnectionException e ) {
			getLogger().error( "Failed to write new calibration value (" + newVal + ") for motor " + id, e );
		}
	}
	
	
	/**
	 * Maps the selected display name back to its id by a linear search of the calibration table.
	 * It returns null for the placeholder, for no selection, or for a name not in the table.
	 */
	private Integer getIDForSelectedMotor()
	{
		String itemName = (String) comboCalibrationSelection.getSelectedItem();
		if ( itemName == null || STR_SELECT_MOTOR.equals( itemName ) )
			return null;
		
		for ( int i = 0; i < DMLConstants.MOTOR_CONTROL_CALIBRATION.length; i++ )
		{
			String in = DMLConstants.MOTOR_CONTROL_CALIBRATION[i][1];
			
			if ( in.equals(itemName) )
			{
				// Column 0 is stored as a string and is parsed to an Integer here.
				return new Integer( DMLConstants.MOTOR_CONTROL_CALIBRATION[i][0] );
			}
		}
		
		return null;
	}
	
	
	/**
	 * Enables all four homing buttons only while dml reports that the device connection is OK, and
	 * disables them otherwise.
	 */
	private void refreshEnabled()
	{
		if ( dml.isDeviceConnectionOK() )
		{
			btFull.setEnabled( true );
			btOnlyPanTilt.setEnabled( true );
			btWithoutPanTilt.setEnabled( true );
			btOnlyCMY.setEnabled( true );
			
			comboCalibrationSelection.setEditable( true );
		}
		else
		{
			btFull.setEnabled( false );
			btOnlyPanTilt.setEnabled( false );
			btWithoutPanTilt.setEnabled( false );
			btOnlyCMY.setEnabled( false );
			
			comboCalibrationSelection.setEditable( false );
		}
	}
	
	
	public void refreshFromHardware() {
		
	}
	
	public void refreshUI()
	{
		refreshingUI = true;
		
		refreshEnabled();
		
		refreshingUI = false;
	}


	/**
	 * Detaches the listeners added in createHomingPanel and createCalibrationPanel from the
	 * buttons and the combo box.
	 */
	public void cleanUp() {
		Cleaner.removeButtonActionListeners(btFull);
		Cleaner.removeButtonActionListeners(btOnlyPanTilt);
		Cleaner.removeButtonActionListeners(btWithoutPanTilt);
		Cleaner.removeButtonActionListeners(btOnlyCMY);
		comboCalibrationSelection.removeActionListener( this );
	}


	/**
	 * Dispatches on the event source. Each homing button pairs a fixed DMX value with its wait
	 * time, and the combo box triggers a calibration read.
	 */
	public void actionPerformed( ActionEvent e )
	{
		if ( refreshingUI )
			return;
	
		if ( e.getSource() == btFull )
		{
			onHomingSequenceSelected( 32,
								TIME_TO_WAIT_WITH_PAN_TILT );
		}
		else if ( e.getSource() == btOnlyPanTilt )
		{
			onHomingSequenceSelected( 64,
										TIME_TO_WAIT_WITH_PAN_TILT );
		}
		else if ( e.getSource() == btWithoutPanTilt )
		{
			onHomingSequenceSelected( 48,
										TIME_TO_WAIT_WITHOUT_PAN_TILT );
		}
		else if ( e.getSource() == btOnlyCMY )
		{
			onHomingSequenceSelected( 80,
										TIME_TO_WAIT_WITHOUT_PAN_TILT );
		}
		else if ( e.getSource() == comboCalibrationSelection )
		{
			onCalibrationSelectionChanged();
		}
	}

	/**
	 * Called by the homing wait dialog, whether it was canceled or not. Writing 0 to slot 15 ends
	 * the value written by onHomingSequenceSelected.
	 */
	public void onDialogClosed( boolean canceled )
	{
		// send DMX 0 to the motor control slot again
		List<DMXValue> values = new ArrayList<DMXValue>();
		values.add( new DMXValue( 0 ) );
		dml.sendDMX( 15, values );
	}
	
	
	public void onProgressDone() {
	}


	public void onDialogClosedWithError( Exception error )
	{
		getLogger().error( "dialogClosedOnError(). Error: " + error.getMessage(), error );
	}


	/**
	 * Each slider adjustment immediately sends a write to the device for the selected motor.
	 */
	@Override
	public void sliderAdjusted( BaseValueSlider slider, int value )
	{
		onCalibrationSet();
	}
}
