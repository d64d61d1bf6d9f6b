/*
 * A Swing service panel that reads eleven 16-bit values from a projector with one private
 * read/write command and shows them in read-only fields. The values are x and y for red, green,
 * blue, white and black, then a contrast value. The user can scale the ten color-point values by
 * 10 in either direction and write them back, with contrast sent back unchanged. lazyInitUI builds
 * the layout and ends with refreshUI, which reads the projector, locks the fields and lets
 * checkAdjustmentToggle choose the allowed adjustments from red x. Apply runs doApply, then the
 * divide or multiply method, then writeAlteredValues, and finally refreshUI re-reads the device.
 * The int value fields are shared scratch state that getCurrentValues reloads from the text fields
 * before every use.
 */
package com.ralletor.plugin.projector.hdx.service.ui;

import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.util.ui.NumericValidatingTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class HDXP710ServicePanel extends AbstractServicePanel {
	private static final long serialVersionUID = 7001560443893349179L;

	private NumericValidatingTextField redXOutput;

	private NumericValidatingTextField redYOutput;

	private NumericValidatingTextField greenXOutput;

	private NumericValidatingTextField greenYOutput;

	private NumericValidatingTextField blueXOutput;

	private NumericValidatingTextField blueYOutput;

	private NumericValidatingTextField whiteXOutput;

	private NumericValidatingTextField whiteYOutput;

	private NumericValidatingTextField blackXOutput;

	private NumericValidatingTextField blackYOutput;

	private NumericValidatingTextField contrastOutput;
	
	private JRadioButton adjustMultiplyByTen;

	private JRadioButton adjustDivideByTen;

	private JButton refresh;

	private JButton apply;
	
	/**
	 * Scratch copies of the ten color-point fields, filled by getCurrentValues and scaled in place
	 * before writing; contrast has no copy and is read straight from its field in
	 * writeAlteredValues.
	 */
	private int valueRedX;
	private int valueRedY;
	private int valueGreenX;
	private int valueGreenY;
	private int valueBlueX;
	private int valueBlueY;
	private int valueWhiteX;
	private int valueWhiteY;
	private int valueBlackX;
	private int valueBlackY;


    /**
     * Builds three rows: the data table, the adjustment choice, and Apply beside Refresh. row is
     * incremented before each use, so the first row index is 1. Only the Refresh cell has weight
     * 1.0, so it takes the spare space and keeps the rest packed top-left.
     */
    public void lazyInitUI() {
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder("P7"));

        {
            int row = 0;
            final JPanel dataPanel = getDataPanel();
            row++;
            add(dataPanel, new GridBagConstraints(0, row, 2, 1, 0.0, 0.0
                                                  , GridBagConstraints.WEST
                                                  , GridBagConstraints.NONE
                                                  , new Insets(0, 5, 0, 0), 0, 0));
            final JPanel adjustmentPanel = getAdjustmentPanel();
            row++;
            add(adjustmentPanel, new GridBagConstraints(0, row, 2, 1, 0.0, 0.0
                                                   , GridBagConstraints.WEST
                                                   , GridBagConstraints.NONE
                                                   , new Insets(0, 5, 0, 0), 0, 0));
            final JButton applyButton = getApplyButton();
            row++;
            add(applyButton, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.WEST
                                                    , GridBagConstraints.NONE
                                                    , new Insets(0, 5, 0, 0), 0, 0));
            add(getRefreshButton(), new GridBagConstraints(1, row, 1, 1, 1.0, 1.0
                                                    , GridBagConstraints.WEST
                                                    , GridBagConstraints.NONE
                                                    , new Insets(0, 5, 0, 0), 0, 0));
            // Must stay last. checkAdjustmentToggle dereferences the apply button and both radio
            // buttons, which exist only after getApplyButton and getAdjustmentPanel above have
            // run.
            refreshUI();
        }
    }

    /**
     * Created once and reused; its listener re-reads the projector on each click.
     */
    private JButton getRefreshButton() {
		if (refresh == null) {
			refresh = new JButton("Refresh");
			refresh.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent e) {
					refreshUI();
				}
			});
		}

		return refresh;
	}

	/**
	 * Created once; the apply field it sets is the one checkAdjustmentToggle enables and disables.
	 */
	private JButton getApplyButton() {
		if (apply == null) {
			apply = new JButton("Apply");
			apply.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent e) {
					doApply();
				}
			});
		}

		return apply;
	}

	/**
	 * Every output field starts read-only and centered; refreshEditable sets read-only again after
	 * each read.
	 */
	private NumericValidatingTextField createNumericTextField() {
		final NumericValidatingTextField tmp = new NumericValidatingTextField();
		tmp.setHorizontalAlignment(SwingConstants.CENTER);
		tmp.setEditable(false);
		return tmp;
	}

	/**
	 * Creates and assigns all eleven output fields, so calling it a second time would replace the
	 * fields refreshUI writes to. Row 0 holds the x and y headers in columns 1 and 2, rows 1 to 5
	 * hold the colors, and row 6 holds contrast.
	 */
	private JPanel getDataPanel() {
		final JPanel tablePanel = new JPanel(new GridBagLayout());
		tablePanel.setOpaque(false);
		tablePanel.setBorder(BorderFactory
				.createTitledBorder("Uncorrected primary color points"));
		tablePanel.setPreferredSize(new Dimension(200, 200));

		redXOutput = createNumericTextField();
		redYOutput = createNumericTextField();
		greenXOutput = createNumericTextField();
		greenYOutput = createNumericTextField();
		blueXOutput = createNumericTextField();
		blueYOutput = createNumericTextField();
		whiteXOutput = createNumericTextField();
		whiteYOutput = createNumericTextField();
		blackXOutput = createNumericTextField();
		blackYOutput = createNumericTextField();
		contrastOutput = createNumericTextField();
		
		int row = 0;

		tablePanel.add(
				new JLabel("x", SwingConstants.CENTER),
				new GridBagConstraints(1, row, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 5, 0, 0), 0, 0));
		tablePanel.add(
				new JLabel("y", SwingConstants.CENTER),
				new GridBagConstraints(2, row, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 5, 0, 0), 0, 0));
		row++;
		
		tablePanel.add(
				new JLabel("Red"),
				new GridBagConstraints(0, row, 1, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 0, 0, 0), 0, 0));
		tablePanel.add(
				redXOutput,
				new GridBagConstraints(1, row, 1, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 0, 5), 0, 0));
		tablePanel.add(
				redYOutput,
				new GridBagConstraints(2, row, 1, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 0, 5), 0, 0));
		row++;
		
		tablePanel.add(
				new JLabel("Green"),
				new GridBagConstraints(0, row, 1, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 0, 0, 0), 0, 0));
		tablePanel.add(
				greenXOutput,
				new GridBagConstraints(1, row, 1, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 0, 5), 0, 0));
		tablePanel.add(
				greenYOutput,
				new GridBagConstraints(2, row, 1, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 0, 5), 0, 0));
		row++;
		
		tablePanel.add(
				new JLabel("Blue"),
				new GridBagConstraints(0, row, 1, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 0, 0, 0), 0, 0));
		tablePanel.add(
				blueXOutput,
				new GridBagConstraints(1, row, 1, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 0, 5), 0, 0));
		tablePanel.add(
				blueYOutput,
				new GridBagConstraints(2, row, 1, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 0, 5), 0, 0));
		row++;
		
		tablePanel.add(
				new JLabel("White"),
				new GridBagConstraints(0, row, 1, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 0, 0, 0), 0, 0));
		tablePanel.add(
				whiteXOutput,
				new GridBagConstraints(1, row, 1, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 0, 5), 0, 0));
		tablePanel.add(
				whiteYOutput,
				new GridBagConstraints(2, row, 1, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 0, 5), 0, 0));
		row++;
		tablePanel.add(
				new JLabel("Black"),
				new GridBagConstraints(0, row, 1, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 0, 0, 0), 0, 0));
		tablePanel.add(
				blackXOutput,
				new GridBagConstraints(1, row, 1, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 0, 5), 0, 0));
		tablePanel.add(
				blackYOutput,
				new GridBagConstraints(2, row, 1, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 0, 5), 0, 0));
		row++;
		
		tablePanel.add(
				new JLabel("Contrast"),
				new GridBagConstraints(0, row, 1, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 0, 0, 0), 0, 0));
		// Contrast is a single value, so its field spans both the x and y columns.
		tablePanel.add(
				contrastOutput,
				new GridBagConstraints(1, row, 2, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 0, 5), 0, 0));

		return tablePanel;
	}

	/**
	 * The ButtonGroup allows at most one of the two choices to be selected. Neither starts
	 * selected, so Apply shows the info prompt until the user picks one. The pre-incremented row
	 * puts them in rows 1 and 2.
	 */
	private JPanel getAdjustmentPanel() {
		final JPanel adjustmentPanel = new JPanel(new GridBagLayout());
		adjustmentPanel.setOpaque(false);
		adjustmentPanel.setBorder(BorderFactory
				.createTitledBorder("Available adjustments"));
		adjustmentPanel.setPreferredSize(new Dimension(200, 80));

		adjustDivideByTen = new JRadioButton("Divide by 10");
		adjustMultiplyByTen = new JRadioButton("Multiply by 10");

		adjustDivideByTen.setOpaque(false);
		adjustMultiplyByTen.setOpaque(false);

		final ButtonGroup bg = new ButtonGroup();
		bg.add(adjustDivideByTen);
		bg.add(adjustMultiplyByTen);

		int row = 0;
		adjustmentPanel.add(
				adjustDivideByTen,
				new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(0, 5, 0, 5), 0, 0));
		adjustmentPanel.add(adjustMultiplyByTen, new GridBagConstraints(0,
				++row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));

		return adjustmentPanel;
	}
    
	/**
	 * Always finishes by locking the fields and recomputing the allowed adjustments, even when the
	 * read fails, using whatever values the fields hold then.
	 */
	public void refreshUI() {
		try {
			final Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();

			// The same command constant is used for this read and for the write in
			// writeAlteredValues; only the payload and the answer check differ.
			final int[] cmd = Barco_LCDDLP_Constants.PRIVATE_CMD_READ_WRITE_P7_PRIM_UNCORRECTED;
			final Barco_LCDDLP_Command request = new Barco_LCDDLP_Command(getProjector().getAddress(), cmd);
			final Barco_LCDDLP_Command answer = connector.sendAndReadCmd(request, true);
			// check answer
			if ((answer == null) || !answer.isOfCommand(cmd)) {
				getLogger().error("Service case P710: unexpected answer from projector, Cmd = " + answer);
				throw new Exception("Invalid answer from projector");
			}
			
			// The answer is split at the command's length before its data is taken as a stream.
			answer.splitCommand(cmd.length);
            final DataInputStream is = answer.getDataAsStream();

            // Reads big-endian unsigned shorts (0 to 65535) in this fixed order;
            // writeAlteredValues writes the same order, so both must change together. A short
            // payload makes readUnsignedShort throw EOFException part-way, leaving earlier fields
            // updated and later ones stale.
            redXOutput.setValue(is.readUnsignedShort());
            redYOutput.setValue(is.readUnsignedShort());
            greenXOutput.setValue(is.readUnsignedShort());
            greenYOutput.setValue(is.readUnsignedShort());
            blueXOutput.setValue(is.readUnsignedShort());
            blueYOutput.setValue(is.readUnsignedShort());
            whiteXOutput.setValue(is.readUnsignedShort());
            whiteYOutput.setValue(is.readUnsignedShort());
            blackXOutput.setValue(is.readUnsignedShort());
            blackYOutput.setValue(is.readUnsignedShort());
            contrastOutput.setValue(is.readUnsignedShort());
        } catch (final Exception e) {
            getLogger().error(
					"Error reading color point values from projector: "
							+ e.getMessage(), e);
			MessageDialog.showErrorDialog("Error reading color point values from projector.", e);
		}
		refreshEditable();
		checkAdjustmentToggle();
	}
	

	/**
	 * editable is a constant false, so every output field is kept read-only.
	 */
	private void refreshEditable() {
		final boolean editable = false;
		redXOutput.setEditable(editable);
		redYOutput.setEditable(editable);
		greenXOutput.setEditable(editable);
		greenYOutput.setEditable(editable);
		blueXOutput.setEditable(editable);
		blueYOutput.setEditable(editable);
		whiteXOutput.setEditable(editable);
		whiteYOutput.setEditable(editable);
		blackXOutput.setEditable(editable);
		blackYOutput.setEditable(editable);
		contrastOutput.setEditable(editable);
	}


	/**
	 * The chosen scaling runs only after a confirmation, and writeAlteredValues asks a second time
	 * before sending. refreshUI runs even if that second dialog is declined or the write fails,
	 * because writeAlteredValues handles its own errors.
	 */
	private void doApply() {
		if (adjustDivideByTen.isSelected()) {
			getLogger().debug("Divide values by 10");
			if (MessageDialog
					.showConfirmDialog("Are you really sure that the values should be divided by 10?")) {
				doApplyDivideByTen();
				refreshUI();
			} else {
				getLogger().debug("Cancelled");
			}
		} else if (adjustMultiplyByTen.isSelected()) {
			getLogger().debug("Multiply values by 10");
			if (MessageDialog
					.showConfirmDialog("Are you really sure that the values should be multiplied by 10?")) {
				doApplyMultiplyByTen();
				refreshUI();
			} else {
				getLogger().debug("Cancelled");
			}
		} else {
			getLogger().debug("Unknown state.");
			MessageDialog.showInfoDialog("Please select either divide or multiply by 10.");
		}
	}

	/**
	 * Only red x decides the allowed adjustment. 15000 enables Divide only, 500 enables Multiply
	 * only, and 5000 (or exactly 1000 or 10000) disables both and Apply. The two ranges do not
	 * overlap, so at most one option is enabled at a time.
	 */
	private void checkAdjustmentToggle() {
		getCurrentValues();
		
		// Apply is disabled first and re-enabled only when one of the two checks below matches.
		apply.setEnabled(false);

		if (valueRedX > 10000) {
			adjustDivideByTen.setEnabled(true);
			apply.setEnabled(true);
		} else {
			getLogger().debug("High value Red X seems fine, no divide needed.");
			adjustDivideByTen.setEnabled(false);
		}

		if (valueRedX < 1000) {
			adjustMultiplyByTen.setEnabled(true);
			apply.setEnabled(true);
		} else {
			getLogger().debug("Low value Red X seems fine, no multiply needed.");
			adjustMultiplyByTen.setEnabled(false);
		}
	}

	/**
	 * Loads the ten color-point fields into the scratch ints; contrast is left out.
	 */
	private void getCurrentValues() {
		valueRedX = this.redXOutput.getValueAsInt();
		valueRedY = this.redYOutput.getValueAsInt();

		valueGreenX = this.greenXOutput.getValueAsInt();
		valueGreenY = this.greenYOutput.getValueAsInt();

		valueBlueX = this.blueXOutput.getValueAsInt();
		valueBlueY = this.blueYOutput.getValueAsInt();

		valueWhiteX = this.whiteXOutput.getValueAsInt();
		valueWhiteY = this.whiteYOutput.getValueAsInt();

		valueBlackX = this.blackXOutput.getValueAsInt();
		valueBlackY = this.blackYOutput.getValueAsInt();
	}

	/**
	 * Logs the current scratch values at debug level; only the multiply path calls it.
	 */
	private void showValues() {
		getLogger().debug("redX: " + valueRedX);
		getLogger().debug("redY: " + valueRedY);
		getLogger().debug("greenX: " + valueGreenX);
		getLogger().debug("greenY: " + valueGreenY);
		getLogger().debug("blueX: " + valueBlueX);
		getLogger().debug("blueY: " + valueBlueY);
		getLogger().debug("whiteX: " + valueWhiteX);
		getLogger().debug("whiteY: " + valueWhiteY);
		getLogger().debug("blackX: " + valueBlackX);
		getLogger().debug("blackY: " + valueBlackY);
	}


	/**
	 * Integer division truncates, so 15234 becomes 1523. The lost digit is not restored by a later
	 * multiply, which gives 15230.
	 */
	private void doApplyDivideByTen() {
		getCurrentValues();

		valueRedX /= 10;
		valueRedY /= 10;

		valueGreenX /= 10;
		valueGreenY /= 10;

		valueBlueX /= 10;
		valueBlueY /= 10;

		valueWhiteX /= 10;
		valueWhiteY /= 10;

		valueBlackX /= 10;
		valueBlackY /= 10;

		writeAlteredValues();
	}

	/**
	 * Products can exceed 16 bits. 6543 gives 65430, which still fits, but 7000 gives 70000, and
	 * writeShort keeps only the low 16 bits, sending 4464.
	 */
	private void doApplyMultiplyByTen() {
		getCurrentValues();

		valueRedX *= 10;
		valueRedY *= 10;

		valueGreenX *= 10;
		valueGreenY *= 10;

		valueBlueX *= 10;
		valueBlueY *= 10;

		valueWhiteX *= 10;
		valueWhiteY *= 10;

		valueBlackX *= 10;
		valueBlackY *= 10;

		showValues();
		
		writeAlteredValues();
	}

	
	/**
	 * Packs the ten scaled values and the unchanged contrast into 22 bytes, two per value, in the
	 * same order refreshUI reads them.
	 */
	private void writeAlteredValues() {
		try {
	        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        final DataOutputStream s = new DataOutputStream(baos);
	        s.writeShort(valueRedX);
	        s.writeShort(valueRedY);
	        s.writeShort(valueGreenX);
	        s.writeShort(valueGreenY);
	        s.writeShort(valueBlueX);
	        s.writeShort(valueBlueY);
	        s.writeShort(valueWhiteX);
	        s.writeShort(valueWhiteY);
	        s.writeShort(valueBlackX);
	        s.writeShort(valueBlackY);
	        s.writeShort(contrastOutput.getValueAsInt());
	        final byte[] arr = baos.toByteArray();
	        // Each Java byte is signed, so 0 | arr[i] sign-extends. For example, byte 0xC8 becomes
	        // -56 in data, not 200.
	        final int[] data = new int[arr.length];
	        for (int i = 0; i < arr.length; i++) {
	            data[i] = (0 | arr[i]);
	        }

			// Nothing is sent if this second confirmation is declined; the payload is simply
			// discarded.
			if (MessageDialog
					.showConfirmDialog("Are you sure you want to adjust the values?\nThis may make the color values corrupt!\n\nOnly proceed if you know what you're doing!")) {
				final Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
				final int[] cmd = Barco_LCDDLP_Constants.PRIVATE_CMD_READ_WRITE_P7_PRIM_UNCORRECTED;
				final Barco_LCDDLP_Command request = new Barco_LCDDLP_Command(getProjector().getAddress(), cmd);
				request.setData(data);
				// For this write the projector is expected to answer with an ACK command, not an
				// echo of the read/write command.
				final Barco_LCDDLP_Command answer = connector.sendAndReadCmd(request, false);
				// check answer
				if ((answer == null) || !answer.isOfCommand(Barco_LCDDLP_Constants.CMD_ACK)) {
					throw new Exception("Invalid answer from projector");
				}
				// The success message tells the user the projector must be restarted before the
				// new values take effect.
				MessageDialog
						.showInfoDialog("Adjustment done.\n\nPlease restart the projector so that the change can take effect!");
			} else {
				getLogger().debug("Cancelled");
			}
		} catch (Exception e) {
			getLogger().error(
					"Error writing color point values to projector: "
							+ e.getMessage(), e);
			MessageDialog.showErrorDialog("Error writing color point values to projector.", e);
		}
	}

	/**
	 * @return true if the service is implemented
	 */
	public boolean isServiceImplemented() {
		// Unconditionally reports this panel's service as available.
		return true;
	}

}
