/*
 * Swing panel for editing a projector's data-doubling window: horizontal start and length,
 * vertical start and length, plus an on/off flag stored as the 8 part of a status number.
 * refreshFromHardware asks ApplyFactory to fill the alignment DAO with the status and the four
 * values. refreshUI then copies those DAO values into the controls while isRefreshing is set, so
 * the spinner and check box handlers do not send them back. In the other direction, each user edit
 * is clamped to 0..max and applied through the alignment DAO, and toggling the box rewrites the
 * status. The check box's selection decides whether the spinners and Reset can be used.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SubDataDoublingSpinnerPanel extends JPanel implements RefreshablePanel
{
	private Logger logger = Logger.getInstanceFor(this);
	
	/**
	 * True only while refreshUI is copying DAO values into the controls. doSpinnerChanged and
	 * doToggleDataDoublingStatus test it so that programmatic updates are not applied back to the
	 * projector.
	 */
	private boolean isRefreshing;
	
	private JCheckBox toggleDataDoublingInput;
	
	private JSpinner horizontalStartInput;
	private JSpinner horizontalLengthInput;
	private JSpinner verticalStartInput;	
	private JSpinner verticalLengthInput;

	private JButton reset;

	/**
	 * Upper clamp for both horizontal spinners, used by doSpinnerChanged; setMaximum sets it, and
	 * the constructor gives it a default of 10000.
	 */
	private int maxHorizontalValue;

	private int maxVerticalValue;
	
	// The DAO object of the projector.
	private AbstractProjectorDataObject projectorDataObject;
	
	/**
	 * initUI must run before anything touches the spinner, check box or button fields, because
	 * initUI is where they are created.
	 */
	public SubDataDoublingSpinnerPanel(AbstractProjectorDataObject projectorDataObject)
	{
		this.projectorDataObject = projectorDataObject;
		
		initUI();

		// default maximum
		setMaximum(10000, 10000);
	}
	
	/**
	 * Only swaps the DAO used by later refresh and apply calls; the controls keep showing the old
	 * projector's values until refreshUI runs.
	 */
	public void setProjector(AbstractProjectorDataObject projectorDataObject) {
		this.projectorDataObject = projectorDataObject;
	}
	
	/**
	 * Only stores the limits for the next spinner change. The spinner models stay unbounded and
	 * current values are not re-clamped, so a smaller maximum takes effect only when a spinner is
	 * next edited.
	 */
	public void setMaximum(int maxHorizontalValue, int maxVerticalValue)
	{
		this.maxHorizontalValue = maxHorizontalValue;		
		this.maxVerticalValue =  maxVerticalValue;
		repaint();
	}		
	
	private void initUI()
	{
		setOpaque(false);
		setBorder(new TitledBorder("Data doubling"));
		
		toggleDataDoublingInput = new JCheckBox("on/off");
		toggleDataDoublingInput.setOpaque(false);
		// The listener fires on user clicks, not on the setSelected calls in refreshUI and Reset.
		// Reset therefore calls doToggleDataDoublingStatus itself.
		toggleDataDoublingInput.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				doToggleDataDoublingStatus();
			}
		});
		
		final JLabel label01 = new JLabel("HStart");
		final JLabel label02 = new JLabel("HLength");
		final JLabel label03 = new JLabel("VStart");
		final JLabel label04 = new JLabel("VLength");
		
		Dimension dim = new Dimension(70, 25);
		label01.setPreferredSize(dim);
		label02.setPreferredSize(dim);
		label03.setPreferredSize(dim);
		label04.setPreferredSize(dim);
		
		label01.setHorizontalAlignment(SwingConstants.RIGHT);
		label02.setHorizontalAlignment(SwingConstants.RIGHT);
		label03.setHorizontalAlignment(SwingConstants.RIGHT);
		label04.setHorizontalAlignment(SwingConstants.RIGHT);
		
		horizontalStartInput = createSpinner();
		horizontalLengthInput = createSpinner();
		verticalStartInput = createSpinner();
		verticalLengthInput = createSpinner();

		
		reset = new JButton("Reset");
		reset.setPreferredSize(new Dimension(80, 25));
		reset.setToolTipText("Resets data doubling values.");
		reset.addActionListener(new ActionListener() {			
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Each setValue that changes a value fires doSpinnerChanged, so Reset applies each
				// of the four values on its own. It then clears the flag, which sends the status
				// without 8 and disables the spinners and Reset again.
				horizontalStartInput.setValue(0);
				horizontalLengthInput.setValue(1920);
				verticalStartInput.setValue(0);
				verticalLengthInput.setValue(1080);
				
				toggleDataDoublingInput.setSelected(false);
				doToggleDataDoublingStatus();
			}
		});
		
		// Create the layout.
		this.setLayout(new GridBagLayout());
		// row is pre-incremented, so the grid starts at row 1. The 1.0 weights on the last spinner
		// and on Reset absorb spare space, which keeps every control packed at the top-left.
		int row = 0;
		
		add(toggleDataDoublingInput, new GridBagConstraints(0, ++row, 3, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		add(label01, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));		
		add(horizontalStartInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0,
				0));
		
		add(label02, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
		add(horizontalLengthInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0,
				0));

		add(label03, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));		
		add(verticalStartInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0,
				0));		

		add(label04, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));		
		add(verticalLengthInput, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0,
				0));

		add(reset, new GridBagConstraints(0, ++row, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
	}

	/**
	 * Spinners start disabled and become editable only through setEnabled while the check box is
	 * selected. The editor is centred only when it is the default editor type.
	 */
	private JSpinner createSpinner()
	{
		JSpinner tmp = new JSpinner();
		tmp.setPreferredSize(new Dimension(60, 25));
		tmp.setEnabled(false);
		
		JComponent editor = tmp.getEditor();
		if (editor instanceof JSpinner.DefaultEditor)
		{
			JSpinner.DefaultEditor defaultEditor = (JSpinner.DefaultEditor) editor;
			defaultEditor.getTextField().setHorizontalAlignment(JTextField.CENTER);
		}
		
		tmp.addChangeListener(new ChangeListener()
		{
			
			@Override
			public void stateChanged(ChangeEvent e)
			{
				doSpinnerChanged(e);				
			}			
		});
		
		return tmp;
	}
	
	/**
	 * Finds the edited spinner by comparing the event source. It casts the value to Integer, which
	 * holds for the default number model, and clamps it. For example, with maxHorizontalValue
	 * 1920, typing 2500 sets the spinner to 1920. That setValue fires a nested change event for
	 * 1920 before this call applies 1920 itself.
	 */
	private void doSpinnerChanged(ChangeEvent e)
	{ 
		// Do NOT call apply methods if we are refreshing DAO
		if (isRefreshing)
		{
			return;
		}

		if (e.getSource() == horizontalStartInput)
		{
			int value = ((Integer)horizontalStartInput.getValue()).intValue();

			if (value < 0)
			{
				horizontalStartInput.setValue(value = 0);
			}
			else if (value > maxHorizontalValue)
			{
				horizontalStartInput.setValue(value = maxHorizontalValue);
			}

		        // If the apply fails, the stack trace is printed and the spinner keeps the value
		        // the projector did not accept.
		        try
		        {
		        	((AbstractHDXSeriesAlignmentDataObject)projectorDataObject.getAlignmentDAO()).applyScenergixHorizontalStart(value);
		        }
		        catch (ApplyException e1)
		        {
        			e1.printStackTrace();
    			}				
		}
		else if (e.getSource() == horizontalLengthInput)
		{
			int value = ((Integer)horizontalLengthInput.getValue()).intValue();

			if (value < 0)
			{
				horizontalLengthInput.setValue(value = 0);
			}
			else if (value > maxHorizontalValue)
			{
				horizontalLengthInput.setValue(value = maxHorizontalValue);
			}

		        try
		        {
		        	((AbstractHDXSeriesAlignmentDataObject)projectorDataObject.getAlignmentDAO()).applyScenergixHorizontalLength(value);
		        }
		        catch (ApplyException e1)
		        {
        			e1.printStackTrace();
    			}				
		}
		else if (e.getSource() == verticalStartInput)
		{
			int value = ((Integer)verticalStartInput.getValue()).intValue();

			if (value < 0)
			{
				verticalStartInput.setValue(value = 0);
			}
			else if (value > maxVerticalValue)
			{
				verticalStartInput.setValue(value = maxVerticalValue);
			}

		        try
		        {
		        	((AbstractHDXSeriesAlignmentDataObject)projectorDataObject.getAlignmentDAO()).applyScenergixVerticalStart(value);
		        }
		        catch (ApplyException e1)
		        {
        			e1.printStackTrace();
    			}				
		}
		else if (e.getSource() == verticalLengthInput)
		{
			int value = ((Integer)verticalLengthInput.getValue()).intValue();

			if (value < 0)
			{
				verticalLengthInput.setValue(value = 0);
			}
			else if (value > maxVerticalValue)
			{
				verticalLengthInput.setValue(value = maxVerticalValue);
			}

		        try
		        {
		        	((AbstractHDXSeriesAlignmentDataObject)projectorDataObject.getAlignmentDAO()).applyScenergixVerticalLength(value);
		        }
		        catch (ApplyException e1)
		        {
        			e1.printStackTrace();
    			}				
		}
	}

	@Override
	public void refreshUI()
	{
		// Set first because the four setValue calls below fire change events that would otherwise
		// be applied to the projector.
		isRefreshing = true;

		int status = projectorDataObject.getAlignmentDAO().getScenergixStatus();
		
		toggleDataDoublingInput.setSelected(false);
		
		// The box is checked only for a status of 8 or more. For example, 9 checks it, while 5 or
		// 0 leaves it unchecked.
		if (status > 0)
		{
			if (status >= 8)
			{
				toggleDataDoublingInput.setSelected(true);
			}
		}

		// Runs after the box is updated so that the spinners and Reset follow the new selection.
		enableDataDoublingInputs();

		AbstractHDXSeriesAlignmentDataObject alignmentDAO = (AbstractHDXSeriesAlignmentDataObject)projectorDataObject.getAlignmentDAO();
	
		horizontalStartInput.setValue(alignmentDAO.getScenergixHorizontalStart());		
		horizontalLengthInput.setValue(alignmentDAO.getScenergixHorizontalLength());		
		verticalStartInput.setValue(alignmentDAO.getScenergixVerticalStart());		
		verticalLengthInput.setValue(alignmentDAO.getScenergixVerticalLength());
				
		isRefreshing = false;
	}

	@Override
	public void refreshFromHardware()
	{
		try
		{
			// Each retrieve has its own try, so a failed read does not stop the later ones. The
			// method only fills the DAO; the controls change only when refreshUI runs.
			ApplyFactory.getInstance().retrieve(projectorDataObject.getAlignmentDAO(), "scenergix.status");
		}
		catch (Exception e1)
		{
			logger.debug("Failed to retrieve scenergix values for horizontal start");
		}
		
		try
		{
			ApplyFactory.getInstance().retrieve(projectorDataObject.getAlignmentDAO(), "scenergix.horizonal.start");
		}
		catch (Exception e1)
		{
			logger.debug("Failed to retrieve scenergix values for horizontal start");
		}		
		try
		{
			ApplyFactory.getInstance().retrieve(projectorDataObject.getAlignmentDAO(), "scenergix.horizonal.length");
		}
		catch (Exception e1)
		{
			logger.debug("Failed to retrieve scenergix values for horizontal length");
		}

		try
		{
			ApplyFactory.getInstance().retrieve(projectorDataObject.getAlignmentDAO(), "scenergix.vertical.start");
		}
		catch (Exception e1)
		{
			logger.debug("Failed to retrieve scenergix values for vertical start");
		}
		
		try
		{
			ApplyFactory.getInstance().retrieve(projectorDataObject.getAlignmentDAO(), "scenergix.vertical.length");
		}
		catch (Exception e1)
		{
			logger.debug("Failed to retrieve scenergix values for vertical length");
		}
	}
	
	/**
	 * Keeps the part of the status below 8 and adds 8 only when the box is checked. For example,
	 * status 9 unchecked becomes 1, and status 3 checked becomes 11.
	 */
	private void doToggleDataDoublingStatus()
	{
		if (!isRefreshing)
		{
			// Runs before the status is applied, so the spinners and Reset follow the box even
			// when the apply fails.
			enableDataDoublingInputs();
			
			int status = projectorDataObject.getAlignmentDAO().getScenergixStatus();	
			
			if (status >= 8)
			{
				status = status - 8;
			}
			
			if (toggleDataDoublingInput.isSelected())
			{
				status = status + 8;
			}			

	        try
	        {
	        	projectorDataObject.getAlignmentDAO().applyScenergixStatus(status);
	        }
	        catch (Exception e1)
	        {
	        	logger.debug("Failed to apply Scenergix status");
			}			
		}
	}
	
	/**
	 * Returns true when the check box for 'data doubling' is checked, otherwise false.
	 */
	public boolean isDataDoublingOn()
	{
		return toggleDataDoublingInput.isSelected();
	}
	
	/**
	 * Enables or disables the spinners and Reset according to the check box. The box itself keeps
	 * its current enabled state.
	 */
	protected void enableDataDoublingInputs()
	{
		setEnabled(toggleDataDoublingInput.isEnabled());		
	}
	
	/**
	 * The box follows the argument directly. The spinners and Reset are enabled only when the
	 * argument is true and the box is selected. super.setEnabled is not called, so the panel's own
	 * enabled flag is unchanged.
	 */
	@Override
	public void setEnabled(boolean isEnabled)
	{
		toggleDataDoublingInput.setEnabled(isEnabled);
		
		if (isEnabled)
		{
			if (!toggleDataDoublingInput.isSelected())
			{
				isEnabled = false;
			}
		}
		
		horizontalStartInput.setEnabled(isEnabled);
		horizontalLengthInput.setEnabled(isEnabled);		
		verticalStartInput.setEnabled(isEnabled);
		verticalLengthInput.setEnabled(isEnabled);
		
		reset.setEnabled(isEnabled);		
	}
}
