/*
 * Shows and edits a projector's 3D settings in a lazily built Swing panel backed by one shared
 * projector data object. Each control's listener sends a change code to doChangedSelection, which
 * copies the control's value into the data object and writes it through the readWriter under one
 * settings key per field. refreshFromHardware fills the data object from the device through
 * ApplyFactory. refreshUI then redraws every control from it while isRefreshingData stops those
 * updates from being written back. Enable states come from standby, the 3D status, the module name
 * of the selected input slot and the auto-detection flag, applied in that order.
 */
package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.misc;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.ui.MultiLingualToggleButton;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesProjectorDataObject;
import com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.adjustment.HDXSeriesWindowSlotRelationPanel;
import com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.adjustment.WindowSlotChangedListener;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.ptoolset.core.ui.layout.windowing.WindowSlotRelationPanel;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.ToolsetSpinner;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Misc3DCategoryChooser extends AbstractDeviceCategoryChooserComponent implements WindowSlotChangedListener {

	/**
	 * Change codes passed from each control's listener to doChangedSelection, which maps each code
	 * to one write method; the numbers only need to be distinct and are never sent to the
	 * projector.
	 */
	private static final int CHANGED_STATUS = 0;
	private static final int CHANGED_INPUT_TYPE = 1;
	private static final int CHANGED_DARK_TIME_ADJUST = 2;
	private static final int CHANGED_OUTPUT_REFERENCE_DELAY = 3;
	private static final int CHANGED_FIELD_DOMINANCE = 4;
	private static final int CHANGED_INVERT_3D_SYNC_OUT = 5;
	private static final int CHANGED_SYNC_LOOP = 6;
	private static final int CHANGED_AUTO_DETECTION = 7;

	/**
	 * The three status buttons share one ButtonGroup; refreshUI selects Off for status 0, On for 1
	 * and Not Possible for 255.
	 */
	private JRadioButton statusOn;
	private JRadioButton statusOff;
	private JRadioButton statusNotSupported;

	/**
	 * Input-type buttons in one ButtonGroup, mapped by doChangedInputType to stored values 0
	 * through 4 in order, then 6 for Sensio and 7 for line alternating, so no button stands for 5.
	 */
	private JRadioButton input01FrameSequential;
	private JRadioButton input02DualChannel;
	private JRadioButton input03FramePacking;
	private JRadioButton input04SideBySide;
	private JRadioButton input05TopBottom;
	private JRadioButton input06Sensio;
	private JRadioButton input07LineAlternating;
	private JCheckBox autoDetectionInput;
	private ToolsetSpinner darkTimeInput;
	/**
	 * Read-only display of the actual dark time, filled by refreshUI from get3DDarkTimeActual and
	 * never written back.
	 */
	private JTextField darkTimeActualOutput;
	private ToolsetSpinner outputReferenceDelayInput;
	private JRadioButton fieldDominanceLR;
	private JRadioButton fieldDominanceRL;
	private JCheckBox invert3DSyncOutInput;
	private JCheckBox syncLoopInput;

	/**
	 * Built on first use; always read through getHDXSeriesWindowSlotRelationPanel so that the
	 * first call creates it and registers this chooser as its listener.
	 */
	private HDXSeriesWindowSlotRelationPanel hdxSeriesWindowSlotRelationPanel;

	/**
	 * True while refreshUI copies the data object into the controls; doChangedSelection ignores
	 * every event while it is set, so loading values does not write them straight back to the
	 * projector.
	 */
	private boolean isRefreshingData;

	/**
	 * Shared model: user edits are stored here before each writeSettings call, refreshFromHardware
	 * fills it from the device, and refreshUI reads only from it.
	 */
	private AbstractHDXSeriesProjectorDataObject projectorDataObject;
	private ProjectorReadWriter readWriter;

	public Misc3DCategoryChooser(AbstractHDXSeriesProjectorDataObject projectorDataObject, ProjectorReadWriter readWriter) {
		super("3D"); 
		this.projectorDataObject = projectorDataObject;
		this.readWriter = readWriter;
	}	
	
	@Override
	protected boolean isLazyLoaded() {
		// The controls are created only in doLazyInitUI, so every field holding a control stays
		// null until that has run.
		return true;
	}

	public void setLazyDimension() {
		// Reserves 500 by 800 pixels before the controls exist; onSelected calls this before it
		// queues the lazy load.
		setPreferredSize(new Dimension(500, 800));
	}	

	/**
	 * Builds all controls, button groups and the grid layout, then leaves the inputs disabled.
	 * This must run before refreshUI, toggleInputs or any change handler, because they all
	 * dereference the control fields without null checks.
	 */
	public void doLazyInitUI() {
		setLayout(new GridBagLayout());
		
		JLabel status = new JLabel("Status"); //$NON-NLS-1$
		JLabel slots = new JLabel("Input Slots"); //$NON-NLS-1$
		JLabel inputType = new JLabel("Input Type"); //$NON-NLS-1$
		JLabel darkTime = new JLabel("Dark Time Adjustment"); //$NON-NLS-1$
		JLabel darkTimeActual = new JLabel("Actual"); //$NON-NLS-1$ 
		darkTimeActualOutput = new JTextField();
		darkTimeActualOutput.setEditable(false);
		darkTimeActualOutput.setPreferredSize(new Dimension(65, 25));
		darkTimeActualOutput.setHorizontalAlignment(JTextField.CENTER);

		JLabel referenceDelay = new JLabel("L/R Output Reference Delay"); //$NON-NLS-1$
		JLabel fieldDominance = new JLabel("Field dominance"); //$NON-NLS-1$

		status.setPreferredSize(new Dimension(180, 25));
		slots.setPreferredSize(new Dimension(180, 25));
		inputType.setPreferredSize(new Dimension(180, 25));
		darkTime.setPreferredSize(new Dimension(180, 25));
		referenceDelay.setPreferredSize(new Dimension(180, 25));

		// Alignment 4 is SwingConstants.RIGHT, so each label sits flush against the control column
		// on its right.
		status.setHorizontalAlignment(4);
		slots.setHorizontalAlignment(4);
		inputType.setHorizontalAlignment(4);
		darkTime.setHorizontalAlignment(4);
		referenceDelay.setHorizontalAlignment(4);

		// Off is created before On, but the layout below places Not Possible first, then Off, then
		// On.
		statusOff = createRadioButton(CHANGED_STATUS, "Off"); //$NON-NLS-1$
		statusOn = createRadioButton(CHANGED_STATUS, "On"); //$NON-NLS-1$
		statusNotSupported = createRadioButton(CHANGED_STATUS, "Not Possible"); //$NON-NLS-1$
		// No code in this class enables Not Possible; refreshUI selects it programmatically when
		// the status is 255.
		statusNotSupported.setEnabled(false);

		input01FrameSequential = createRadioButton(CHANGED_INPUT_TYPE, "Frame Sequential - Single Channel"); //$NON-NLS-1$
		input02DualChannel = createRadioButton(CHANGED_INPUT_TYPE, "Frame Sequential - Dual Channel"); //$NON-NLS-1$
		input03FramePacking = createRadioButton(CHANGED_INPUT_TYPE, "Frame Packing (FHD3D)"); //$NON-NLS-1$
		input04SideBySide = createRadioButton(CHANGED_INPUT_TYPE, "Side-by-Side (Half)"); //$NON-NLS-1$
		input05TopBottom = createRadioButton(CHANGED_INPUT_TYPE, "Top-and-Bottom (Half)"); //$NON-NLS-1$
		input06Sensio = createRadioButton(CHANGED_INPUT_TYPE, "SENSIO 3D decoder-FCC"); //$NON-NLS-1$
		input07LineAlternating = createRadioButton(CHANGED_INPUT_TYPE, "Line alternating (3G)"); //$NON-NLS-1$

		ButtonGroup group01 = new ButtonGroup();
		group01.add(statusOff);
		group01.add(statusOn);
		group01.add(statusNotSupported);

		ButtonGroup group02 = new ButtonGroup();
		group02.add(input01FrameSequential);
		group02.add(input02DualChannel);
		group02.add(input03FramePacking);
		group02.add(input04SideBySide);
		group02.add(input05TopBottom);
		group02.add(input06Sensio);
		group02.add(input07LineAlternating);

		autoDetectionInput = createCheckBox(CHANGED_AUTO_DETECTION, "Auto detection"); //$NON-NLS-1$
		darkTimeInput = createToolsetSpinner(CHANGED_DARK_TIME_ADJUST, "Dark time adjustment input [388, 5000]", 388, 5000);
		outputReferenceDelayInput = createToolsetSpinner(CHANGED_OUTPUT_REFERENCE_DELAY, "L/R Output reference delay input [-32767, 32767]", -32767, 32767);

		// Built directly rather than through createRadioButton, but given the same transparent
		// look and one shared listener below.
		fieldDominanceLR = new JRadioButton("L/R");
		fieldDominanceRL = new JRadioButton("R/L");
		fieldDominanceLR.setOpaque(false);
		fieldDominanceRL.setOpaque(false);

		// One listener serves both buttons; doChangedFieldDominance later reads which of them is
		// selected.
		ActionListener fieldDominanceListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doChangedSelection(CHANGED_FIELD_DOMINANCE);
			}
		};
		fieldDominanceLR.addActionListener(fieldDominanceListener);
		fieldDominanceRL.addActionListener(fieldDominanceListener);

		ButtonGroup group03 = new ButtonGroup();
		group03.add(fieldDominanceLR);
		group03.add(fieldDominanceRL);

		invert3DSyncOutInput = createCheckBox(CHANGED_INVERT_3D_SYNC_OUT, "Invert 3D sync out"); //$NON-NLS-1$
		syncLoopInput = createCheckBox(CHANGED_SYNC_LOOP, "Sync loop through"); //$NON-NLS-1$

		int leftInsetNormal = 5;
		int topInsetNormal = 5;
		int leftInset = 15;
		int topInset = 15;
		// row is bumped before first use, so the grid starts at row 1: the status label and Not
		// Possible sit on row 1, Off on row 2, On on row 3 and the slot panel on row 4.
		int row = 0;
		row++;
		add(status, new GridBagConstraints(0,row,1,1,0.0,0.0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(5,0,0,0),0,0));
		add(statusNotSupported,new GridBagConstraints(1,row,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(topInsetNormal, leftInset, 0, 0),0,0));
		row++;
		add(statusOff,new GridBagConstraints(1,row,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(topInsetNormal,leftInset,0,0),0,0));
		row++;
		add(statusOn,new GridBagConstraints(1,row,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(topInsetNormal,leftInset,0,0),0,0));
		row++;
		add(slots, new GridBagConstraints(0,row,1,1,0.0,0.0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(15,0,0,0),0,0));
		add(getHDXSeriesWindowSlotRelationPanel(),new GridBagConstraints(1,row,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(15,20,0,0),0,0));
		row++;
		add(inputType,new GridBagConstraints(0,row,1,1,0.0,0.0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(topInset,0,0,0),0,0));
		// The input-type buttons span columns 1 and 2 and are the only components that reach
		// column 2.
		add(input01FrameSequential, new GridBagConstraints(1,row,2,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(topInset,leftInset,0,0),0,0));
		row++;
		add(input02DualChannel,new GridBagConstraints(1,row,2,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(topInsetNormal,leftInset,0,0),0,0));
		row++;
		add(input03FramePacking,new GridBagConstraints(1,row,2,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(topInsetNormal,leftInset,0,0),0,0));
		row++;
		add(input04SideBySide,new GridBagConstraints(1,row,2,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(topInsetNormal,leftInset,0,0),0,0));
		row++;
		add(input05TopBottom,new GridBagConstraints(1,row,2,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(topInsetNormal,leftInset,0,0),0,0));
		row++;
		add(input06Sensio,new GridBagConstraints(1,row,2,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(topInsetNormal,leftInset,0,0),0,0));
		row++;
		add(input07LineAlternating,new GridBagConstraints(1,row,2,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(topInsetNormal,leftInset,0,0),0,0));
		row++;
		add(autoDetectionInput, new GridBagConstraints(1,row,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(topInset,leftInset,0,0),0,0));
		row++;
		add(fieldDominance, new GridBagConstraints(0,row,1,1,0.0,0.0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE, new Insets(topInset,0,0,0),0,0));
		add(fieldDominanceLR, new GridBagConstraints(1,row,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(12,leftInset,0,0),0,0));
		row++;
		add(fieldDominanceRL, new GridBagConstraints(1,row,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(12,leftInset,0,0),0,0));
		row++;
		add(invert3DSyncOutInput, new GridBagConstraints(1,row,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(topInset,leftInset,0,0),0,0));
		JSeparator sep1 = new JSeparator();
		row++;
		// The separator spans columns 0 and 1 and is stretched horizontally across them.
		add(sep1, new GridBagConstraints(0,row,2,1,0.0,0.0,GridBagConstraints.NORTHEAST,GridBagConstraints.HORIZONTAL, new Insets(10,0,10,0),0,0));

		row++;
		add(darkTime,new GridBagConstraints(0,row,1,1,0.0,0.0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE, new Insets(topInset,0,0,0),0,0));
		add(darkTimeInput, new GridBagConstraints(1,row,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(topInset,leftInset,0,0),0,0));
		row++;
		add(darkTimeActual,new GridBagConstraints(0,row,1,1,0.0,0.0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE, new Insets(topInset,0,0,0),0,0));
		// leftInsetNormal*2 gives this field a 10 pixel top inset, against 15 for the Actual label
		// beside it.
		add(darkTimeActualOutput, new GridBagConstraints(1,row,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(leftInsetNormal*2,leftInset,0, 0),0,0));
		row++;
		add(referenceDelay,new GridBagConstraints(0,row,1,1,0.0,0.0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE, new Insets(topInset,0,0,0),0,0));
		add(outputReferenceDelayInput, new GridBagConstraints(1,row,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(topInset,leftInset,0,0),0,0));
		row++;
		// Only this last component has weights of 1.0, so it takes all spare space and keeps the
		// whole grid in the top-left corner; its left inset is 15 - 5 = 10.
		add(syncLoopInput,new GridBagConstraints(1,row,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(topInset,leftInset-5,0,0),0,0));
		// Everything starts disabled; refreshUI enables controls once the data object has been
		// read.
		toggleInputs(false);
	}	


	/**
	 * Creates the slot panel on the first call, renames its first two toggle buttons Left and
	 * Right, and registers this chooser as its listener; later calls return the same instance.
	 * setSlotToggleAndText later relabels the same two buttons by index.
	 */
	private HDXSeriesWindowSlotRelationPanel getHDXSeriesWindowSlotRelationPanel() {
		if (hdxSeriesWindowSlotRelationPanel == null) {
			hdxSeriesWindowSlotRelationPanel = new HDXSeriesWindowSlotRelationPanel(this.projectorDataObject, true);
			((MultiLingualToggleButton) hdxSeriesWindowSlotRelationPanel.getButtonList().get(0)).setText("Left");
			((MultiLingualToggleButton) hdxSeriesWindowSlotRelationPanel.getButtonList().get(1)).setText("Right");
			hdxSeriesWindowSlotRelationPanel.addListener(this);
		}
		return hdxSeriesWindowSlotRelationPanel;
	}

	/**
	 * Each button reports its fixed changeType to doChangedSelection. Swing runs ActionListeners
	 * for user clicks, not for setSelected, so the programmatic selections made in refreshUI do
	 * not come through here.
	 */
	private JRadioButton createRadioButton(final int changeType, final String text) {
		JRadioButton tmpButton = new JRadioButton(text);
		tmpButton.setOpaque(false);
		tmpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doChangedSelection(changeType);
			}
		});
		return tmpButton;
	}

	/**
	 * Same pattern as createRadioButton for check boxes; the isRefreshingData flag, not the
	 * listener, decides whether a write happens.
	 */
	private JCheckBox createCheckBox(final int changeType, final String text) {
		JCheckBox tmpButton = new JCheckBox(text);
		tmpButton.setOpaque(false);
		tmpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doChangedSelection(changeType);
			}
		});
		return tmpButton;
	}

	/**
	 * min and max bound the spinner, for example 388 to 5000 for dark time, and the text becomes a
	 * tooltip that states that range. On each value change the listener reports changeType, and
	 * doChangedSelection drops the changes made while refreshUI runs.
	 */
	private ToolsetSpinner createToolsetSpinner(final int changeType, String text, int min, int max) {
		ToolsetSpinner tmpToolsetSpinner = new ToolsetSpinner(null, min, max, 0, false);
		tmpToolsetSpinner.setHorizontalAlignment(SwingConstants.CENTER);
		tmpToolsetSpinner.setPreferredSize(new Dimension(80, 25));
		tmpToolsetSpinner.setToolTipText(text);


		tmpToolsetSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				doChangedSelection(changeType);
			}
		});

		return tmpToolsetSpinner;
	}

	/**
	 * Sends a change code to its write method unless refreshUI is running. After a status or
	 * input-type write, setSlotToggleAndText relabels the slot buttons, because both selections
	 * decide between separate Left and Right slots and a single Left/Right slot. Unknown codes are
	 * only logged at debug level.
	 */
	private void doChangedSelection(int selection) {
		if (isRefreshingData == false) {
			if (selection == CHANGED_STATUS) {
				doChangedStatus();
				setSlotToggleAndText();
			} else if (selection == CHANGED_INPUT_TYPE) {
				doChangedInputType();
				setSlotToggleAndText();
			} else if (selection == CHANGED_DARK_TIME_ADJUST) {
				doChangedDarkTimeAdjust();
			} else if (selection == CHANGED_OUTPUT_REFERENCE_DELAY) {
				doChangedOutputReferenceDelay();
			} else if (selection == CHANGED_FIELD_DOMINANCE) {
				doChangedFieldDominance();
			} else if (selection == CHANGED_INVERT_3D_SYNC_OUT) {
				doChangedFlip3D();
			} else if (selection == CHANGED_SYNC_LOOP) {
				doChangedSyncLoop();
			} else if (selection == CHANGED_AUTO_DETECTION) {
				doChangedAutoDetection();
			} else {
				getLogger().debug("The type '" + selection + "' is not supported."); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * Off stores 0 and On stores 1; if Not Possible is selected, neither branch runs and the
	 * current status is written unchanged. The write is tried once and a failure is only logged.
	 */
	private void doChangedStatus() {
		if (statusOff.isSelected()) {
			projectorDataObject.set3DStatus(0);
		} else if (statusOn.isSelected()) {
			projectorDataObject.set3DStatus(1);
		}

		try {
			readWriter.writeSettings(projectorDataObject, "3d.status");
		} catch (Exception e) {
			getLogger().error("Could not set 3D status.", e);
		}

		// refreshUI redraws from the data object, which already holds the new status even if the
		// write failed, so the screen shows the requested state rather than one read back from the
		// device.
		refreshUI();
	}

	/**
	 * Field dominance is disabled first and re-enabled only for single-channel frame sequential
	 * (type 0); refreshUI enables it for types 0 and 1.
	 */
	private void doChangedInputType() {
		fieldDominanceLR.setEnabled(false);
		fieldDominanceRL.setEnabled(false);

		// Example: choosing Side-by-Side stores 3, and refreshUI maps 3 back to the same button.
		// If no input button is selected, the stored type stays as it was but is still written.
		if (input01FrameSequential.isSelected()) {
			projectorDataObject.set3DInputType(0);
			fieldDominanceLR.setEnabled(true);
			fieldDominanceRL.setEnabled(true);
		} else if (input02DualChannel.isSelected()) {
			projectorDataObject.set3DInputType(1);
		} else if (input03FramePacking.isSelected()) {
			projectorDataObject.set3DInputType(2);
		} else if (input04SideBySide.isSelected()) {
			projectorDataObject.set3DInputType(3);
		} else if (input05TopBottom.isSelected()) {
			projectorDataObject.set3DInputType(4);
		} else if (input06Sensio.isSelected()) {
			projectorDataObject.set3DInputType(6);
		} else if (input07LineAlternating.isSelected()) {
			projectorDataObject.set3DInputType(7);
		}

		try {
			readWriter.writeSettings(projectorDataObject, "3d.input.type");
		} catch (Exception e) {
			getLogger().error("Could not set 3D status.", e);
		}
	}

	private void doChangedDarkTimeAdjust() {
		// The spinner's bounds keep the value between 388 and 5000. The Actual field is not
		// updated here; it changes only when refreshUI runs again.
		projectorDataObject.set3DDarkTime(darkTimeInput.getValueAsInt());
		try {
			readWriter.writeSettings(projectorDataObject, "3d.dark.time");
		} catch (Exception e) {
			getLogger().error("Could not set 3D dark time.", e);
		}
	}

	private void doChangedOutputReferenceDelay() {
		// The handlers from here on check isRefreshingData again, so they stay silent even when
		// called directly while refreshUI runs.
		if (isRefreshingData == false) {
			projectorDataObject.set3DOutputReferenceDelay(outputReferenceDelayInput.getValueAsInt());
			try {
				readWriter.writeSettings(projectorDataObject, "3d.output.reference.delay");
			} catch (Exception e) {
				getLogger().error("Could not set 3D output reference delay.", e);
			}
		}
	}

	private void doChangedFieldDominance() {
		if (isRefreshingData == false) {
			// R/L selected stores true for swapped eyes and L/R stores false; refreshUI applies
			// the same mapping in reverse.
			projectorDataObject.setSwapEyes(fieldDominanceRL.isSelected());
			getLogger().debug("Swap: " + projectorDataObject.isSwapEyes()); //$NON-NLS-1$
			try {
				readWriter.writeSettings(projectorDataObject, "3d.swap.eyes");
			} catch (Exception e) {
				getLogger().error("Could not set swap eyes.", e);
			}
		}
	}

	private void doChangedFlip3D() {
		if (isRefreshingData == false) {
			// Copies the check box into the invert-sync-out flag and writes it under its own key;
			// a failure is only logged.
			projectorDataObject.setInvert3DSyncOut(invert3DSyncOutInput.isSelected());
			try {
				readWriter.writeSettings(projectorDataObject, "3d.invert.sync.out");
			} catch (Exception e) {
				getLogger().error("Could not set flip 3D.", e);
			}
		}
	}

	private void doChangedSyncLoop() {
		if (isRefreshingData == false) {
			// Copies the check box into the sync-loop flag before writing it under its own key.
			projectorDataObject.setSyncLoop(syncLoopInput.isSelected());
			try {
				readWriter.writeSettings(projectorDataObject, "3d.sync.loop");
			} catch (Exception e) {
				getLogger().error("Could not set sync loop.", e);
			}
		}
	}	

	private void doChangedAutoDetection() {
		if (isRefreshingData == false) {
			// refreshUI sits inside the try, so it runs only after a successful write; with auto
			// detection on, it then disables the input-type buttons. If the write throws, the
			// controls stay as the user left them.
			projectorDataObject.setAutoDetection(autoDetectionInput.isSelected());
			try {
				readWriter.writeSettings(projectorDataObject, "3d.auto.detection");
				refreshUI();
			} catch (Exception e) {
				getLogger().error("Could not set auto detection.", e);
			}
		}
	}
	/**
	 * Enables or disables every editable control except the three status buttons, whose state
	 * refreshUI and setInputsforSelectedSlot set separately.
	 */
	private void toggleInputs(boolean toggle) {
		input01FrameSequential.setEnabled(toggle);
		input02DualChannel.setEnabled(toggle);
		input03FramePacking.setEnabled(toggle);
		input04SideBySide.setEnabled(toggle);
		input05TopBottom.setEnabled(toggle);
		input06Sensio.setEnabled(toggle);
		input07LineAlternating.setEnabled(toggle);
		darkTimeInput.setEnabled(toggle);
		darkTimeActualOutput.setEnabled(toggle);
		outputReferenceDelayInput.setEnabled(toggle);
		fieldDominanceLR.setEnabled(toggle);
		fieldDominanceRL.setEnabled(toggle);
		invert3DSyncOutInput.setEnabled(toggle);
		syncLoopInput.setEnabled(toggle);
		autoDetectionInput.setEnabled(toggle);
		getHDXSeriesWindowSlotRelationPanel().setEnabled(toggle);
	}
	/**
	 * Rebuilds every control from projectorDataObject without writing anything back.
	 * isRefreshingData is set first so that the setSelected and setValue calls below, which fire
	 * the listeners, are ignored by doChangedSelection. An unsupported status resets the flag
	 * before it throws; if any other exception escapes, the flag stays true and all later user
	 * edits are dropped silently.
	 */
	public void refreshUI() {
		isRefreshingData = true;
		// In standby only the enabled states change; the values on screen stay as they were.
		if (projectorDataObject.isDeviceInStandby()) {
			toggleInputs(false);
			statusNotSupported.setEnabled(false);
			statusOff.setEnabled(false);
			statusOn.setEnabled(false);
		} else {

			int status = projectorDataObject.get3DStatus();
			// 255 selects Not Possible and locks the status buttons and all inputs.
			if (status == 255) {
				statusNotSupported.setSelected(true);
				statusOff.setEnabled(false);
				statusOn.setEnabled(false);
				toggleInputs(false);
			} else if (status == 0) {
				statusOff.setSelected(true);
				statusOff.setEnabled(true);
				statusOn.setEnabled(true);
				toggleInputs(true);
				// With 3D off, every input is enabled except the dark time spinner.
				darkTimeInput.setEnabled(false);
			} else if (status == 1) {
				statusOn.setSelected(true);
				statusOff.setEnabled(true);
				statusOn.setEnabled(true);
				toggleInputs(true);
			} else {
				// Only 255, 0 and 1 are handled. Any other status resets isRefreshingData and
				// throws here.
				isRefreshingData = false;
				throw new IllegalStateException("Status type '" + status + "' is not supported."); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// status can only be 255, 0 or 1 here, because any other value has already thrown.
			int inputType = projectorDataObject.get3DInputType();
			if (status == 255) {
				fieldDominanceLR.setEnabled(false);
				fieldDominanceRL.setEnabled(false);
			} else if (inputType == 0 || inputType == 1) {
				fieldDominanceLR.setEnabled(true);
				fieldDominanceRL.setEnabled(true);
			} else {
				fieldDominanceLR.setEnabled(false);
				fieldDominanceRL.setEnabled(false);				
			}

			// Type 5 or any other unlisted value selects nothing, so the previously selected
			// input-type button stays selected.
			if (inputType == 0) {
				input01FrameSequential.setSelected(true);
			} else if (inputType == 1) {
				input02DualChannel.setSelected(true);
			} else if (inputType == 2) {
				input03FramePacking.setSelected(true);
			} else if (inputType == 3) {
				input04SideBySide.setSelected(true);
			} else if (inputType == 4) {
				input05TopBottom.setSelected(true);
			} else if (inputType == 6) {
				input06Sensio.setSelected(true);
			} else if (inputType == 7) {
				input07LineAlternating.setSelected(true);
			}
			
			darkTimeInput.setValue(projectorDataObject.get3DDarkTime());
			// Groups thousands with the default locale's separator; for example, 12345 is shown as
			// 12,345 where the separator is a comma.
			NumberFormat formatter = new DecimalFormat("#,###,###");
			String tmp = formatter.format(projectorDataObject.get3DDarkTimeActual());
			darkTimeActualOutput.setText(tmp);

			outputReferenceDelayInput.setValue(projectorDataObject.get3DOutputReferenceDelay());

			if (projectorDataObject.isSwapEyes()) {
				fieldDominanceRL.setSelected(true);
			} else {
				fieldDominanceLR.setSelected(true);
			}

			invert3DSyncOutInput.setSelected(projectorDataObject.isInvert3DSyncOut());
			syncLoopInput.setSelected(projectorDataObject.isSyncLoop());

			// Pushes the slot number of each layout item into the slot panel, keyed by the item's
			// ID.
			for (LayoutItem item : projectorDataObject.getLayoutDataObject().getItems()) {
				getHDXSeriesWindowSlotRelationPanel().setSlot(item.getID(), item.getSlotNumber());            
			}

			//disable the left/right buttons if NA or top/bot
			setSlotToggleAndText();
			
			// Runs after toggleInputs and overrides it: the status, input-type and auto-detection
			// controls end up enabled only as the selected slot's module allows, and all of them
			// stay disabled for status 255.
			setInputsforSelectedSlot();
			autoDetectionInput.setSelected(projectorDataObject.isAutoDetected());

			// Checked last, so auto detection disables the input-type buttons even where the
			// module would allow them.
			if (projectorDataObject.isAutoDetected()) {
				input01FrameSequential.setEnabled(false);
				input02DualChannel.setEnabled(false);
				input03FramePacking.setEnabled(false);
				input04SideBySide.setEnabled(false);
				input05TopBottom.setEnabled(false);
				input06Sensio.setEnabled(false);
				input07LineAlternating.setEnabled(false);					
			}
		}

		// Cleared here only on normal completion; the unsupported-status branch clears the flag
		// itself before it throws.
		isRefreshingData = false;

	}


	/**
	 * Reads the 3D settings from the device into the data object without touching the controls;
	 * inputSlotChanged follows it with refreshUI to show the result.
	 */
	public void refreshFromHardware() {	
		// If the standby check throws ConnectionException, the data object's earlier standby flag
		// decides the branch below.
		try {
			projectorDataObject.checkDeviceInStandby();
		} catch (ConnectionException e) {
			getLogger().debug("Could not get standby status");
		}
		if (!projectorDataObject.isDeviceInStandby()) {
			try {
				// The status is read first because it gates the other 3D reads: when it is 255,
				// they are all skipped.
				ApplyFactory.getInstance().retrieve(projectorDataObject, "3d.status");
			} catch (Exception e) {
				getLogger().error("Could not read '3d.status'", e);
			}

			if (projectorDataObject.get3DStatus() != 255) {
				// Each key is read in its own try, so a failed read is logged and the remaining
				// reads still run.
				try {
					ApplyFactory.getInstance().retrieve(projectorDataObject, "3d.input.type");
				} catch (Exception e) {
					getLogger().error("Could not read '3d.input.type'", e);
				}

				try {
					ApplyFactory.getInstance().retrieve(projectorDataObject, "3d.dark.time");
				} catch (Exception e) {
					getLogger().error("Could not read '3d.dark.time'", e);
				}

				try {
					ApplyFactory.getInstance().retrieve(projectorDataObject, "3d.output.reference.delay");
				} catch (Exception e) {
					getLogger().error("Could not read '3d.output.reference.delay'", e);
				}

				try {
					ApplyFactory.getInstance().retrieve(projectorDataObject, "3d.swap.eyes");
				} catch (Exception e) {
					getLogger().error("Could not read '3d.swap.eyes'", e);
				}

				try {
					ApplyFactory.getInstance().retrieve(projectorDataObject, "3d.invert.sync.out");
				} catch (Exception e) {
					getLogger().error("Could not read '3d.invert.sync.out'", e);
				}

				try {
					ApplyFactory.getInstance().retrieve(projectorDataObject, "3d.sync.loop");
				} catch (Exception e) {
					getLogger().error("Could not read '3d.sync.loop'", e);
				}

				try {
					ApplyFactory.getInstance().retrieve(projectorDataObject, "3d.auto.detection");
				} catch (Exception e) {
					getLogger().error("Could not read '3d.auto.detection'", e);
				}
			}		

			// Runs whatever the 3D status is. The layout refresh and the per-input reads share one
			// try, so the first failure stops the remaining inputs from being read.
			try {
				ApplyFactory.getInstance().apply(projectorDataObject.getLayoutDataObject(), "dao.refresh");
				for (ProjectorInputDataObject input : projectorDataObject.getAllInputs()) {
					ApplyFactory.getInstance().retrieve(input, "input.general.data");
				}

			} catch (Exception e) {
				getLogger().error("Failed to refresh input data", e);
			}
		}		
	}

	/**
	 * Left empty; the enabled states here come from refreshUI, not from the power and multi-select
	 * flags passed in.
	 */
	@Override	
	public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
		// not needed		
	}

	@Override
	public boolean isMultiSelectModePossible() {
		// Always false, because every handler edits the single data object given to the
		// constructor.
		return false;
	}

	@Override
	public void setDevice(AbstractDeviceDataObject device) {
		// not needed		

	}


	@Override
	public void setUIEnabled(boolean isEnabled) {
		// not needed		

	}

	@Override
	public void onSelected() {
		// The preferred size is set first, then a lazy-loading runnable built with this panel and
		// the data object is queued on the Swing event queue.
		setLazyDimension();
		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDataObject, false);
		SwingUtilities.invokeLater(lazyLoad);
	}

	@Override
	public void onUnselected() {
		// not needed	
	}

	@Override
	public void cleanUp() {
		// not needed	
	}

	/**
	 * Shows a wait cursor and blocks the calling thread for 10 seconds. The default cursor is
	 * restored in finally, even if the sleep is interrupted. It then rereads the device and
	 * redraws, in that order, so that the redraw uses the fresh values.
	 */
	@Override
	public void inputSlotChanged() {
		Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try {
			getLogger().debug("CHECK SLEEP...");
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}finally {
			Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}

		refreshFromHardware();
		refreshUI();
	}

	/**
	 * Disables the status, input-type and auto-detection controls, then re-enables a set chosen
	 * from the module name of the main selected slot. Names are matched case-insensitively by
	 * substring, in the order no module, hdmi, dvi, sdi, then 5, and the first match wins. A name
	 * containing both hdmi and 5 therefore gets the HDMI set. Only HDMI enables Sensio and auto
	 * detection, and only SDI enables line alternating.
	 */
	private void setInputsforSelectedSlot() {
		statusOn.setEnabled(false);
		statusOff.setEnabled(false);
		input01FrameSequential.setEnabled(false);
		input02DualChannel.setEnabled(false);
		input03FramePacking.setEnabled(false);
		input04SideBySide.setEnabled(false);
		input05TopBottom.setEnabled(false);
		input06Sensio.setEnabled(false);
		input07LineAlternating.setEnabled(false);
		autoDetectionInput.setEnabled(false);

		int status = projectorDataObject.get3DStatus();

		// With status 255, everything stays disabled.
		if (status == 255) {
			getLogger().debug("disable 3D input components");
		} else {
			String tmp = getHDXSeriesWindowSlotRelationPanel().getModuleNameMainSelected();
			// A name containing no module leaves everything disabled, as does a name that matches
			// none of the branches below.
			if (!tmp.toLowerCase().contains("no module")) {
				if (tmp.toLowerCase().contains("hdmi")) {
					statusOn.setEnabled(true);
					statusOff.setEnabled(true);
					input06Sensio.setEnabled(true);
					input04SideBySide.setEnabled(true);
					input05TopBottom.setEnabled(true);
					input03FramePacking.setEnabled(true);

					input01FrameSequential.setEnabled(true);
					input02DualChannel.setEnabled(true);
					autoDetectionInput.setEnabled(true);
				} else if (tmp.toLowerCase().contains("dvi")) {
					statusOn.setEnabled(true);
					statusOff.setEnabled(true);
					input04SideBySide.setEnabled(true);
					input05TopBottom.setEnabled(true);
					input03FramePacking.setEnabled(true);

					input01FrameSequential.setEnabled(true);
					input02DualChannel.setEnabled(true);
				} else if (tmp.toLowerCase().contains("sdi")) {
					// SDI also disables the second slot button and its combo box, so only one slot
					// can be chosen.
					statusOn.setEnabled(true);
					statusOff.setEnabled(true);
					input04SideBySide.setEnabled(true);
					input05TopBottom.setEnabled(true);
					input03FramePacking.setEnabled(true);
					input07LineAlternating.setEnabled(true);
					input01FrameSequential.setEnabled(true);
					input02DualChannel.setEnabled(true);
					((MultiLingualToggleButton) getHDXSeriesWindowSlotRelationPanel().getButtonList().get(1)).setEnabled(false);
					
					((WindowSlotRelationPanel.JIDComboBox) getHDXSeriesWindowSlotRelationPanel().getComboBoxList().get(1)).setEnabled(false);
					
				} else if 
				(tmp.toLowerCase().contains("5")) {
					// Reached for names that contain a 5 but none of the earlier words; enables
					// the same set as DVI.
					statusOn.setEnabled(true);
					statusOff.setEnabled(true);
					input04SideBySide.setEnabled(true);
					input05TopBottom.setEnabled(true);
					input03FramePacking.setEnabled(true);

					input01FrameSequential.setEnabled(true);
					input02DualChannel.setEnabled(true);		
				}
			}
		}
	}

	/**
	 * Relabels the two slot buttons from the current selections. Not Possible puts NA on both
	 * labels and tooltips without changing whether they are enabled. Dual channel on a module
	 * whose name lacks sdi shows separate Left and Right and enables the second slot. Every other
	 * case merges both eyes onto the first button as Left/Right and disables the second button and
	 * its combo box.
	 */
	private void setSlotToggleAndText() {
		String tmp = getHDXSeriesWindowSlotRelationPanel().getModuleNameMainSelected();
		if (statusNotSupported.isSelected()) {
			((MultiLingualToggleButton) getHDXSeriesWindowSlotRelationPanel().getButtonList().get(0)).setText("NA");
			((MultiLingualToggleButton) getHDXSeriesWindowSlotRelationPanel().getButtonList().get(1)).setText("NA");
			((MultiLingualToggleButton) getHDXSeriesWindowSlotRelationPanel().getButtonList().get(0)).setToolTipText("NA");
			((MultiLingualToggleButton) getHDXSeriesWindowSlotRelationPanel().getButtonList().get(1)).setToolTipText("NA");
		/* Frame Sequential-Dual Channel */
		} else if (input02DualChannel.isSelected() && !tmp.toLowerCase().contains("sdi")) {
			((MultiLingualToggleButton) getHDXSeriesWindowSlotRelationPanel().getButtonList().get(0)).setText("Left");
			((MultiLingualToggleButton) getHDXSeriesWindowSlotRelationPanel().getButtonList().get(1)).setText("Right");
			((MultiLingualToggleButton) getHDXSeriesWindowSlotRelationPanel().getButtonList().get(0)).setToolTipText("Left");
			((MultiLingualToggleButton) getHDXSeriesWindowSlotRelationPanel().getButtonList().get(1)).setToolTipText("Right");
			((WindowSlotRelationPanel.JIDComboBox) getHDXSeriesWindowSlotRelationPanel().getComboBoxList().get(1)).setEnabled(true);
			((MultiLingualToggleButton) getHDXSeriesWindowSlotRelationPanel().getButtonList().get(1)).setEnabled(true);
		} else {
			((MultiLingualToggleButton) getHDXSeriesWindowSlotRelationPanel().getButtonList().get(0)).setText("Left/Right");
			((MultiLingualToggleButton) getHDXSeriesWindowSlotRelationPanel().getButtonList().get(1)).setText("NA");
			((MultiLingualToggleButton) getHDXSeriesWindowSlotRelationPanel().getButtonList().get(0)).setToolTipText("Left/Right");
			((MultiLingualToggleButton) getHDXSeriesWindowSlotRelationPanel().getButtonList().get(1)).setToolTipText("NA");
			((WindowSlotRelationPanel.JIDComboBox) getHDXSeriesWindowSlotRelationPanel().getComboBoxList().get(1)).setEnabled(false);
			((MultiLingualToggleButton) getHDXSeriesWindowSlotRelationPanel().getButtonList().get(1)).setEnabled(false);
		}
	}

}
