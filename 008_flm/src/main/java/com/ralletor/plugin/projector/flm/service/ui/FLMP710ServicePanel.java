/*
 * Builds a service panel that reads eleven 16-bit values from the projector with one private
 * read/write command and lets a user write edited values back. The values are five x/y color point
 * pairs and a contrast value. refreshUI reads them, shows the color values divided by ten and
 * contrast unchanged, then resets the selection to "No adjustment". Fields are editable and the
 * Defaults button is visible only while free form is selected. Apply acts only in free form: it
 * checks each color value is 1 to 999, multiplies it by ten, asks for confirmation, sends the same
 * command with the data and expects an ACK.
 */
package com.ralletor.plugin.projector.flm.service.ui;

import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.util.ui.NumericValidatingTextField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * The service class for a P710 projector
 */
public class FLMP710ServicePanel extends AbstractServicePanel implements ActionListener {

	private static final long serialVersionUID = 7001560443893349179L;

	/**
	 * The ten color fields show projector values divided by ten; refreshUI fills them and
	 * doApplyAdjustFreeForm reads them back and multiplies by ten.
	 */
	private NumericValidatingTextField redXInput = new NumericValidatingTextField(), redYInput = new NumericValidatingTextField();
    private NumericValidatingTextField greenXInput = new NumericValidatingTextField(), greenYInput = new NumericValidatingTextField();
    private NumericValidatingTextField blueXInput = new NumericValidatingTextField(), blueYInput = new NumericValidatingTextField();
    private NumericValidatingTextField whiteXInput = new NumericValidatingTextField(), whiteYInput = new NumericValidatingTextField();
    private NumericValidatingTextField blackXInput = new NumericValidatingTextField(), blackYInput = new NumericValidatingTextField();
    /**
     * Contrast is shown and written without the scaling by ten applied to the color fields.
     */
    private NumericValidatingTextField contrastInput = new NumericValidatingTextField();

    /**
     * Created in getAdjustmentSelectionPanel, so they are null until lazyInitUI has built that
     * panel; refreshEditable, doApply and actionPerformed check whether adjustFreeform is
     * selected.
     */
    private JRadioButton adjustTenThousand, adjustThousand, adjustDivideByTen, adjustFreeform, adjustNone;

    private JButton refresh = new JButton("Refresh"),
    				apply = new JButton("Apply"),
    				defaults = new JButton("Defaults");

    /**
     * Replaced by a copy of the answer's data once an answer has passed the command check in
     * refreshUI; a rejected answer leaves the previous copy in place.
     */
    private int[] lastReadData;
    
	@Override
	public void lazyInitUI() {
		// The three subpanels are stacked vertically, one per grid row, by pre-incrementing row.
		JPanel mainPanel = new JPanel(new GridBagLayout());
		mainPanel.setOpaque(false);
		
		int row = 0;
		
		JPanel inputPanel = getInputPanel();
		mainPanel.add(inputPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        JPanel adjustmentSelectionPanel = getAdjustmentSelectionPanel();
        mainPanel.add(adjustmentSelectionPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        JPanel buttonPanel = getButtonPanel();
        mainPanel.add(buttonPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        add(mainPanel, BorderLayout.CENTER);
        
        // refreshUI runs only after the adjustment panel exists, because it selects adjustNone and
        // calls refreshEditable; this first call does the initial read and locks the fields.
        adjustNone.setSelected(true);
        refreshUI();
        // The radio buttons and Defaults share this panel's actionPerformed; Apply and Refresh get
        // their own listeners in getButtonPanel.
        adjustDivideByTen.addActionListener(this);
        adjustThousand.addActionListener(this);
        adjustTenThousand.addActionListener(this);
        adjustNone.addActionListener(this);
        adjustFreeform.addActionListener(this);
        defaults.addActionListener(this);

	}
	
	/**
	 * @return a panel pointer with input data
	 */
	private JPanel getInputPanel() {
		JPanel inputPanel = new JPanel(new GridBagLayout());
	    inputPanel.setOpaque(false);
	    // Header row holds the x and y labels, then one row per color point, with contrast last.
	    inputPanel.setBorder(new TitledBorder("Uncorrected primary color points"));
	    
	    int row = 0;
	    inputPanel.add(new JLabel("x", SwingConstants.CENTER), new GridBagConstraints(1, row, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
	    inputPanel.add(new JLabel("y", SwingConstants.CENTER), new GridBagConstraints(2, row, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
	    
	    row++;
	    inputPanel.add(new JLabel("Red"), new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
	    inputPanel.add(redXInput, new GridBagConstraints(1, row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
	    inputPanel.add(redYInput, new GridBagConstraints(2, row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

	    row++;
	    inputPanel.add(new JLabel("Green"), new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
	    inputPanel.add(greenXInput, new GridBagConstraints(1, row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
	    inputPanel.add(greenYInput, new GridBagConstraints(2, row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
	
	    row++;
	    inputPanel.add(new JLabel("Blue"), new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
	    inputPanel.add(blueXInput, new GridBagConstraints(1, row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
	    inputPanel.add(blueYInput, new GridBagConstraints(2, row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
	
	    row++;
	    inputPanel.add(new JLabel("White"), new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
	    inputPanel.add(whiteXInput, new GridBagConstraints(1, row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
	    inputPanel.add(whiteYInput, new GridBagConstraints(2, row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
	
	    row++;
	    inputPanel.add(new JLabel("Black"), new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
	    inputPanel.add(blackXInput, new GridBagConstraints(1, row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
	    inputPanel.add(blackYInput, new GridBagConstraints(2, row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

	    row++;
	    inputPanel.add(new JLabel("Contrast"), new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
	    // A grid width of 2 lets the single contrast field span both the x and y columns.
	    inputPanel.add(contrastInput, new GridBagConstraints(1, row, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
	    
	    return inputPanel;
	}
	
	/**
	 * @return panel pointer with different possible adjustments
	 */
	private JPanel getAdjustmentSelectionPanel() {
		JPanel adjustmentPanel = new JPanel(new GridBagLayout());
		adjustmentPanel.setOpaque(false);
		adjustmentPanel.setBorder(new TitledBorder("Available adjustments"));
	    
	    // Buttons in the group are mutually exclusive, so selecting free form deselects "No
	    // adjustment" and the reverse.
	    ButtonGroup buttonGroup = new ButtonGroup();
	    adjustTenThousand = new JRadioButton("(Bugfix #PRJ0106-83) Adjust to 1/10000th");
	    adjustThousand = new JRadioButton("(Bugfix #PRJ0106-83) Undo adjust 1/10000th)");
	    adjustDivideByTen = new JRadioButton("(Bugfix #PRJ0106-185) Divide by 10");
	    adjustNone = new JRadioButton("No adjustment");
	    adjustFreeform = new JRadioButton("Free form (be VERY careful!)");

	    adjustTenThousand.setOpaque(false);
	    adjustThousand.setOpaque(false);
	    adjustDivideByTen.setOpaque(false);
	    adjustNone.setOpaque(false);
	    adjustFreeform.setOpaque(false);
	    
	    buttonGroup.add(adjustTenThousand);
	    buttonGroup.add(adjustThousand);
	    buttonGroup.add(adjustThousand);
	    buttonGroup.add(adjustNone);
	    buttonGroup.add(adjustFreeform);
	    
	    int row = 0;
	    // Only "No adjustment" and the free-form button are placed on this panel, in that order.
	    adjustmentPanel.add(adjustNone, new GridBagConstraints(0, ++row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
	    adjustmentPanel.add(adjustFreeform, new GridBagConstraints(0, ++row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
	    
	    return adjustmentPanel;
	}
	
	/**
	 * @return panel pointer with buttons
	 */
	private JPanel getButtonPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
	    panel.setOpaque(false);

	    // Apply writes and Refresh rereads; Defaults is wired to actionPerformed in lazyInitUI.
	    apply.addActionListener(new ActionListener() {
	      @Override
	      public void actionPerformed(ActionEvent e) {
	        doApply();
	      }
	    });
	    refresh.addActionListener(new ActionListener() {
	      @Override
	      public void actionPerformed(ActionEvent e) {
	        refreshUI();
	      }
	    });

	    int row = 0;
	    panel.add(apply, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	    panel.add(refresh, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	    panel.add(defaults, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        return panel;
	}
	
    /** Update UI (read values from the projector) */
    public void refreshUI() {

      // Read values from the projector
      try {
        // The read request carries only the command; a valid answer must be of the same command.
        Barco_LCDDLP_Command requestCommand = new Barco_LCDDLP_Command(getProjector().getAddress(), Barco_LCDDLP_Constants.PRIVATE_CMD_READ_WRITE_P7_PRIM_UNCORRECTED);
        Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
        Barco_LCDDLP_Command answer = connector.sendAndReadCmd(requestCommand, true);
        if (answer == null || !answer.isOfCommand(Barco_LCDDLP_Constants.PRIVATE_CMD_READ_WRITE_P7_PRIM_UNCORRECTED)) {
          getLogger().error("Service case P710: unexpected answer from projector.");
          // Throwing here sends control to the catch below, which logs and shows an error dialog;
          // the fields keep their previous values.
          throw new Exception("Invalid answer from projector");
        }

        // The answer is split at the length of the command constant before getData, getDataLength
        // and getDataAsStream are used below.
        answer.splitCommand(Barco_LCDDLP_Constants.PRIVATE_CMD_READ_WRITE_P7_PRIM_UNCORRECTED.length);
        
        lastReadData = new int[answer.getDataLength()];
  		System.arraycopy(answer.getData(), 0, lastReadData, 0, answer.getDataLength());
        
        // readUnsignedShort reads two bytes big-endian as a value from 0 to 65535, so the eleven
        // reads consume 22 bytes in the order red x, red y, green, blue, white, black, then
        // contrast; a shorter answer makes a read throw EOFException, which the catch reports.
        DataInputStream in = answer.getDataAsStream();
  		int redXValue = in.readUnsignedShort();
  		int redYValue = in.readUnsignedShort();
  		int greenXValue = in.readUnsignedShort();
  		int greenYValue = in.readUnsignedShort();
  		int blueXValue = in.readUnsignedShort();
  		int blueYValue = in.readUnsignedShort();
  		int whiteXValue = in.readUnsignedShort();
  		int whiteYValue = in.readUnsignedShort();
  		int blackXValue = in.readUnsignedShort();
  		int blackYValue = in.readUnsignedShort();
  		int contrastValue = in.readUnsignedShort();
        
  		// Integer division truncates, so a raw 6654 and a raw 6650 both show as 665, and a later
  		// Apply writes back 6650.
  		int coeff = 10;
  		redXInput.setValue(redXValue / coeff);
  		redYInput.setValue(redYValue / coeff);
  		greenXInput.setValue(greenXValue / coeff);
  		greenYInput.setValue(greenYValue / coeff);
  		blueXInput.setValue(blueXValue / coeff);
  		blueYInput.setValue(blueYValue / coeff);
  		whiteXInput.setValue(whiteXValue / coeff);
  		whiteYInput.setValue(whiteYValue / coeff);
  		blackXInput.setValue(blackXValue / coeff);
  		blackYInput.setValue(blackYValue / coeff);
  		contrastInput.setValue(contrastValue);
        
        repaint();
      } catch (Exception e1) {
        getLogger().error("Error reading color point values from projector: " + e1.getMessage(), e1);
        MessageDialog.showErrorDialog("Error reading color point values from projector.", e1);
      }

      // Reset radiobutton group to "None"
      adjustNone.setSelected(true);
      // Runs whether or not the read succeeded, so after every refresh the fields are locked and
      // Defaults hidden, because "No adjustment" is selected just before.
      refreshEditable();
    }
    
    // Update editability of fields
    private void refreshEditable() {
      // Free form is the only selection that unlocks the fields and shows Defaults; any other
      // radio button locks them again.
      boolean editable = adjustFreeform.isSelected();
      redXInput.setEditable(editable);
      redYInput.setEditable(editable);
      greenXInput.setEditable(editable);
      greenYInput.setEditable(editable);
      blueXInput.setEditable(editable);
      blueYInput.setEditable(editable);
      whiteXInput.setEditable(editable);
      whiteYInput.setEditable(editable);
      blackXInput.setEditable(editable);
      blackYInput.setEditable(editable);
      contrastInput.setEditable(editable);

      defaults.setVisible(editable);

    }

    /** Apply selected adjustments to projector */
    private void doApply() {
      // Every selection other than free form, including "No adjustment", only shows an info dialog
      // and sends nothing.
      if (adjustFreeform.isSelected()) {
        doApplyAdjustFreeForm();
      }
      else {
        MessageDialog.showInfoDialog("Nothing to apply.");
      }
    }

    /** Check value for correctness */
    private void checkValue(int valueToCheck) throws IllegalStateException {
      // Accepts 1 to 999 inclusive: 999 passes, while 1000, 0 and -5 throw.
      if (valueToCheck > 999) {
        getLogger().debug("Value '" + valueToCheck + "' should be less than 1000.");
        throw new IllegalStateException("Value '" + valueToCheck + "' should be less than 1000.");
      }

      // Together the two tests reject any value of 0 or below.
      if (valueToCheck == 0 || valueToCheck < 0) {
        getLogger().debug("Value '" + valueToCheck + "' should be more than 0.");
        throw new IllegalStateException("Value '" + valueToCheck + "' should be more than 0.");
      }
    }
    
    /** Write given data to projector */
    private void doApplyAdjustFreeForm() {
    	  try {
  			// The whole body is one try block, so a failure in reading, checking, encoding or
  			// sending ends in the single error dialog below.
  			int redXValue = redXInput.getValueAsInt();
  			int redYValue = redYInput.getValueAsInt();
  			int greenXValue = greenXInput.getValueAsInt();
  			int greenYValue = greenYInput.getValueAsInt();
  			int blueXValue = blueXInput.getValueAsInt();
  			int blueYValue = blueYInput.getValueAsInt();
  			int whiteXValue = whiteXInput.getValueAsInt();
  			int whiteYValue = whiteYInput.getValueAsInt();
  			int blackXValue = blackXInput.getValueAsInt();
  			int blackYValue = blackYInput.getValueAsInt();
  			int contrastValue = contrastInput.getValueAsInt();
  	        
  	        // Color point values must lie between 1 and 999
  	        checkValue(redXValue);
  	        checkValue(redYValue);
  	        checkValue(greenXValue);
  	        checkValue(greenYValue);
  	        checkValue(blueXValue);
  	        checkValue(blueYValue);
  	        checkValue(whiteXValue);
  	        checkValue(whiteYValue);
  	        checkValue(blackXValue);
  	        checkValue(blackYValue);

  			// Encoding mirrors refreshUI's read order and width: each color value times ten as a
  			// big-endian 16-bit value, e.g. 665 becomes 6650, bytes 0x19 0xFA; the largest
  			// accepted value, 999, gives 9990 and fits in 16 bits.
  			ByteArrayOutputStream baos = new ByteArrayOutputStream();
  			DataOutputStream output = new DataOutputStream(baos);
  			output.writeShort(redXValue * 10);
  			output.writeShort(redYValue * 10);
  			output.writeShort(greenXValue * 10);
  			output.writeShort(greenYValue * 10);
  			output.writeShort(blueXValue * 10);
  			output.writeShort(blueYValue * 10);
  			output.writeShort(whiteXValue * 10);
  			output.writeShort(whiteYValue * 10);
  			output.writeShort(blackXValue * 10);
  			output.writeShort(blackYValue * 10);
  			// writeShort keeps only the low 16 bits of the contrast value.
  			output.writeShort(contrastValue);
  			
  			// Eleven shorts give 22 bytes, the same length refreshUI reads.
  			byte[] bytes = baos.toByteArray();

  			// The command's setData takes an int array, so each byte gets one entry in the same
  			// order.
  			int[] data = new int[bytes.length];

  			// Copy data to int array
  			for (int i = 0; i < bytes.length; i++) {
  				data[i] = 0 | bytes[i];
  			}

          // Confirmation comes after checking and encoding, so out-of-range input fails before the
          // user is asked.
          MessageDialog dlg = MessageDialog.createConfirmDialog("Are you sure you want to apply the entered values???\n"
            + "This may make the color values corrupt!\n\n"
            + "Only proceed if you know what you're doing!");
          dlg.setVisible(true);
        // "No" cancels; closing the dialog or pressing Escape presses "No" as well.
        if (dlg.isNoPressed()) {
          return;
        }

        // Nothing is sent to the projector before the user confirms.
        Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();

        Barco_LCDDLP_Command request = new Barco_LCDDLP_Command(getProjector().getAddress(), Barco_LCDDLP_Constants.PRIVATE_CMD_READ_WRITE_P7_PRIM_UNCORRECTED);
        request.setData(data);

        // A write is acknowledged with CMD_ACK, unlike the read, whose answer echoes the
        // read/write command.
        Barco_LCDDLP_Command answer = connector.sendAndReadCmd(request, false);
        if (answer == null || !answer.isOfCommand(Barco_LCDDLP_Constants.CMD_ACK)) {
          // Reported through the same catch as a failed check, so the user sees one error dialog
          // for either.
          throw new Exception("Invalid answer from projector");
        }
        // The success message asks for a projector restart before the new values take effect.
        MessageDialog.showInfoDialog("Free style adjustment done.\n\nPlease restart the projector so that the change can take effect!");
      }
      catch (Exception e1) {
        // Any failure, whether a range check, an encoding error or the projector answer, ends
        // here; nothing is retried.
        getLogger().error("Error writing color point values to projector: " + e1.getMessage(), e1);
        MessageDialog.showErrorDialog("Error writing color point values to projector.", e1);
      }
    }
	
	/**
	 * Interactions with UI
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		// Defaults fills only the red, green, blue and white fields, and only in free form; black
		// and contrast keep their values, and nothing is sent until Apply.
		if (e.getSource() == defaults) {
			if (adjustFreeform.isSelected()) {
				redXInput.setValue(665);
				redYInput.setValue(325);
				greenXInput.setValue(270);
				greenYInput.setValue(670);
				blueXInput.setValue(145);
				blueYInput.setValue(45);
				whiteXInput.setValue(313);
				whiteYInput.setValue(329);
			}
		} else {
			// Every other source is a radio button here, so each selection change recomputes field
			// editability and Defaults visibility.
			refreshEditable();
		}
	}

	@Override
	public boolean isServiceImplemented() {
		// Reports that this projector type has a service panel implementation.
		return true;
	}
}
