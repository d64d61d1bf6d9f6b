package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.toolset.core.comm.dmx.DMXValue;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.PressButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * This panel contains all the components necessary to pan and tilt on the DML, with both coarse- and fine movements.
 */
public class PanAndTiltPanel extends AbstractToolsetPanel {

	private static final long serialVersionUID = 762095760451247851L;

	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

	// The coarse step is used when coarse panning/tilting
	private static final int COARSE_STEP = 1;

	private final int DMX_MIN_VALUE = 0x00;
	private final int DMX_MAX_VALUE = 0xFF;
	
	private final int CHANNEL_PAN_COARSE = 1;
	private final int CHANNEL_PAN_FINE = 2;
	private final int CHANNEL_TILT_COARSE = 3;
	private final int CHANNEL_TILT_FINE = 4;

	private final int INSET = 4;

	private DMLDataObject dmlProjector;

	private PressButton tiltUpCoarse;
	private PressButton tiltDownCoarse;

	private PressButton tiltUpFine;
	private PressButton tiltDownFine;

	private PressButton panLeftCoarse;
	private PressButton panRightCoarse;

	private PressButton panLeftFine;
	private PressButton panRightFine;

	private JButton center;

	private JRadioButton coarseStep01;
	private JRadioButton coarseStep02;
	private JRadioButton coarseStep03;
	private JRadioButton coarseStep04;
	private JRadioButton coarseStep05;

	private JPanel buttonPanel;
	private JPanel coarseStepPanel;


	/**
	 * CTOR
	 */
	public PanAndTiltPanel(DMLDataObject dao) {

		dmlProjector = dao;
		createButtons();
		initUI();
	}

	/**
	 * Create all the buttons that are needed for the panel.
	 */
	private void createButtons() {

		tiltUpCoarse = createButton("/images/projection/lens/arrow_up_green.png", translator.translate("Coarse tilt up"));
		tiltDownCoarse = createButton("/images/projection/lens/arrow_down_green.png", translator.translate("Coarse tilt down"));

		tiltUpFine = createButton("/images/general/nav_up_green.png", translator.translate("Fine tilt up"));
		tiltDownFine = createButton("/images/general/nav_down_green.png", translator.translate("Fine tilt down"));

		panLeftCoarse = createButton("/images/projection/lens/arrow_left_green.png", translator.translate("Coarse left pan adjustment"));
		panRightCoarse = createButton("/images/projection/lens/arrow_right_green.png", translator.translate("Coarse right pan adjutstment"));

		panLeftFine = createButton("/images/general/nav_left_green.png", translator.translate("Fine left pan adjustment"));
		panRightFine = createButton("/images/general/nav_right_green.png", translator.translate("Fine right pan adjustment"));
	}
	
	/**
	 * See {@link AbstractToolsetPanel#initUI()}
	 */
	@Override
	protected void initUI() {

		// Layout of main panel
		setLayout(new GridBagLayout());
		setBorder(new TitledBorder(translator.translate("Pan & Tilt")));

		// Coarse step panel
		int col = 0;
		// Lazy getters return the same panel each time, so calling initUI again re-adds the
		// existing panels instead of creating new ones.
		JPanel coarseStepPanel = getCoarseStepPanel();
		col++;
		add(coarseStepPanel, new GridBagConstraints(col, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Button panel
		JPanel buttonPanel = getButtonPanel();
		col++;
		add(buttonPanel, new GridBagConstraints(col, 0, 1, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Create tilt/pan button panel
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();

			buttonPanel.setOpaque(false);
			buttonPanel.setLayout(new GridBagLayout());

			int row = 0;
			// Column 3 lines the tilt buttons up above and below the center button. Pan-left
			// buttons take columns 0 and 1, column 2 is skipped, center is at 3, and pan-right
			// buttons are at 4 and 5.
			int col = 3;
			buttonPanel.add(tiltUpCoarse,
					new GridBagConstraints(col, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0), 0, 0));

			buttonPanel.add(tiltUpFine,
					new GridBagConstraints(col, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(INSET, 0, 0, 0), 0, 0));

			col = 0;
			buttonPanel.add(panLeftCoarse,
					new GridBagConstraints(col, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0), 0, 0));

			buttonPanel.add(panLeftFine,
					new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(0, INSET, 0, 0), 0, 0));

			col++;
			buttonPanel.add(getCenterButton(),
					new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(INSET, INSET, INSET, INSET), 0, 0));

			buttonPanel.add(panRightFine,
					new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(0, 0, 0, INSET), 0, 0));

			buttonPanel.add(panRightCoarse,
					new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0), 0, 0));

			col = 3;
			buttonPanel.add(tiltDownFine,
					new GridBagConstraints(col, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(0, 0, INSET, 0), 0, 0));

			buttonPanel.add(tiltDownCoarse,
					new GridBagConstraints(col, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(0, 0, 10, 0), 0, 0));
		}
		return buttonPanel;
	}

	/**
	 * Create coarse step panel 
	 */
	private JPanel getCoarseStepPanel() {
		if (coarseStepPanel == null) {
			coarseStepPanel = new JPanel();
			coarseStepPanel.setOpaque(false);
			coarseStepPanel.setLayout(new GridBagLayout());
			coarseStepPanel.setBorder(new TitledBorder(translator.translate("Coarse step")));

			coarseStep01 = new JRadioButton(translator.translate("Coarse step 1"));
			coarseStep02 = new JRadioButton(translator.translate("Coarse step 2"));
			coarseStep03 = new JRadioButton(translator.translate("Coarse step 3"));
			coarseStep04 = new JRadioButton(translator.translate("Coarse step 4"));
			coarseStep05 = new JRadioButton(translator.translate("Coarse step 5"));

			coarseStep01.setOpaque(false);
			coarseStep02.setOpaque(false);
			coarseStep03.setOpaque(false);
			coarseStep04.setOpaque(false);
			coarseStep05.setOpaque(false);

			final String tooltip = translator.translate("The step used when coarse panning/tilting the DML.");
			coarseStep01.setToolTipText(tooltip);
			coarseStep02.setToolTipText(tooltip);
			coarseStep03.setToolTipText(tooltip);
			coarseStep04.setToolTipText(tooltip);
			coarseStep05.setToolTipText(tooltip);
			
			// One button is selected from the start so the step lookup always finds a selection.
			coarseStep01.setSelected(true);

			// Group the radio buttons.
			ButtonGroup group = new ButtonGroup();
			group.add(coarseStep01);
			group.add(coarseStep02);
			group.add(coarseStep03);
			group.add(coarseStep04);
			group.add(coarseStep05);

			int row = 0;
			coarseStepPanel.add(coarseStep01,
					new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
							new Insets(0, 0, INSET, 30), 0, 0));
			coarseStepPanel.add(coarseStep02,
					new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
							new Insets(0, 0, INSET, 0), 0, 0));
			coarseStepPanel.add(coarseStep03,
					new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
							new Insets(0, 0, INSET, 0), 0, 0));
			coarseStepPanel.add(coarseStep04,
					new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
							new Insets(0, 0, INSET, 0), 0, 0));
			// Only the last row has a vertical weight, so extra height goes below the buttons and
			// keeps them packed at the top.
			coarseStepPanel.add(coarseStep05,
					new GridBagConstraints(0, ++row, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
							new Insets(0, 0, INSET, 0), 0, 0));
		}
		return coarseStepPanel;
	}
	
	/**
	 * Create the center button.
	 */
	private JButton getCenterButton() {
		if (center == null) {
			center = new JButton(ImageLoader.getImageIcon("/images/projection/lens/lens_center.gif"));
			center.setToolTipText(translator.translate("Center"));
			center.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionButtonPressed(e);
				}
			});
		}
		return center;
	}

	/**
	 * Create a {@link PressButton}
	 */
	private PressButton createButton(String imageName, String tooltip) {
		PressButton button = new PressButton(ImageLoader.getImageIcon(imageName));
		button.setToolTipText(tooltip);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionButtonPressed(e);
			}
		});
		return button;
	}
	
	/**
	 * Action used when a pan/tilt-button is pressed. It sends out a DMX command to the projector. 
	 */
	protected void actionButtonPressed(ActionEvent event) {
		
		getLogger().debug("Pressed one of the pan/tilt/center buttons");
		
		Object source = event.getSource();
		
		// Tilt coarse up
		if (source == tiltUpCoarse) {
			
			int currentValue = getCurrentDMXValue(CHANNEL_TILT_COARSE, dmlProjector);
			// Each press reads the channel back from the projector first, so the step is applied
			// to the projector's actual value rather than to a value cached in the panel.
			setDMXValue(CHANNEL_TILT_COARSE, getNextCoarseLevel(currentValue, true), dmlProjector);
		}
		
		// Tilt coarse down
		else if (source == tiltDownCoarse) {
			
			int currentValue = getCurrentDMXValue(CHANNEL_TILT_COARSE, dmlProjector);
			setDMXValue(CHANNEL_TILT_COARSE, getNextCoarseLevel(currentValue, false), dmlProjector);
		}
		
		// Tilt fine up
		else if (source == tiltUpFine) {
			
			int currentValue = getCurrentDMXValue(CHANNEL_TILT_FINE, dmlProjector);
			setDMXValue(CHANNEL_TILT_FINE, getNextCoarseLevel(currentValue, true), dmlProjector);
		}
		
		// Tilt fine down
		else if (source == tiltDownFine) {
			
			int currentValue = getCurrentDMXValue(CHANNEL_TILT_FINE, dmlProjector);
			setDMXValue(CHANNEL_TILT_FINE, getNextCoarseLevel(currentValue, false), dmlProjector);
		}
		
		// Pan coarse left
		else if (source == panLeftCoarse) {
			
			int currentValue = getCurrentDMXValue(CHANNEL_PAN_COARSE, dmlProjector);
			// The left button passes true (value goes up) and the right button passes false;
			// swapping these flags reverses the pan direction.
			setDMXValue(CHANNEL_PAN_COARSE, getNextCoarseLevel(currentValue, true), dmlProjector);
		}
		
		// Pan coarse right
		else if (source == panRightCoarse) {
			
			int currentValue = getCurrentDMXValue(CHANNEL_PAN_COARSE, dmlProjector);
			setDMXValue(CHANNEL_PAN_COARSE, getNextCoarseLevel(currentValue, false), dmlProjector);
		}

		// Pan fine left
		else if (source == panLeftFine) {
			
			int currentValue = getCurrentDMXValue(CHANNEL_PAN_FINE, dmlProjector);
			setDMXValue(CHANNEL_PAN_FINE, getNextCoarseLevel(currentValue, true), dmlProjector);
		}
		
		// Pan fine right
		else if (source == panRightFine) {
			
			int currentValue = getCurrentDMXValue(CHANNEL_PAN_FINE, dmlProjector);
			setDMXValue(CHANNEL_PAN_FINE, getNextCoarseLevel(currentValue, false), dmlProjector);
		}
		
		// Center button
		else if (source == center) {
			
			// Centering puts each coarse channel at 0x80, the middle of 0..255, and each fine
			// channel at 0.
			setDMXValue(CHANNEL_TILT_COARSE, 0x80, dmlProjector);
			setDMXValue(CHANNEL_TILT_FINE, 0x00, dmlProjector);

			setDMXValue(CHANNEL_PAN_COARSE, 0x80, dmlProjector);
			setDMXValue(CHANNEL_PAN_FINE, 0x00, dmlProjector);
		}
	}

	/**
	 * Get the next coarse value.
	 * 
	 * @param currentLevel The current value.
	 * @param wantingHigherLevel True if a higher level is wanted, false if a lower level is wanted.
	 * 
	 * @return The next value.
	 */
	private int getNextCoarseLevel(int currentLevel, boolean wantingHigherLevel) {

		int nextLevel = 0;

		// Get the coarse step from the UI.
		int delta = COARSE_STEP;

		// Before the coarse-step panel is built the radio buttons are null, so COARSE_STEP is used
		// as the step.
		if (coarseStep01 != null) {

			if (coarseStep01.isSelected()) {
				delta = 1;
			} else if (coarseStep02.isSelected()) {
				delta = 2;
			} else if (coarseStep03.isSelected()) {
				delta = 3;
			} else if (coarseStep04.isSelected()) {
				delta = 4;
			} else if (coarseStep05.isSelected()) {
				delta = 5;
			}
		}

		// If we want higher level (tilt up)
		if (wantingHigherLevel) {
			nextLevel = currentLevel + delta;
		}

		// Lower level (tilt down)
		else {
			nextLevel = currentLevel - delta;
		}

		return nextLevel;
	}
	
	/**
	 * Get the current DMX value of a channel.
	 * 
	 * @param channel The channel to get the DMX value from.
	 * @param dml The projector (never null).
	 * 
	 * @return The current DMX value when asking the projector.
	 */
	private int getCurrentDMXValue(int channel, DMLDataObject dml) {

		// Only the four pan/tilt channels are accepted, so these helpers cannot reach another
		// channel such as dimming.
		if (channel != CHANNEL_PAN_COARSE && channel != CHANNEL_PAN_FINE && channel != CHANNEL_TILT_COARSE
				&& channel != CHANNEL_TILT_FINE) {
			throw new IllegalArgumentException("The channel '" + channel + "' is not supported by "
					+ PanAndTiltPanel.class);
		}

		// An empty read gives 0 instead of -1, so a step down from an unknown value clamps to 0
		// and a step up starts from 0.
		int currentValue = 0;

		// Ask the projector via DMX
		List<DMXValue> data = dml.readDMX(channel, channel);
		if (data.size() > 0) {
			currentValue = data.get(0).getIntValue();
		}

		getLogger().debug("Current value for channel [" + channel + "] = " + currentValue);
		
		return currentValue;
	}

	/**
	 * Set a {@link DMXValue} to the channel in the projector. 
	 * 
	 * Note: Do nasty stuff at the border. E.g. a cap to prevent too high/low values.
	 * 
	 * @param channel The channel to set the value to.
	 * @param valueToSet The desired value.
	 * @param dml The projector (never null).
	 */
	private void setDMXValue(int channel, int valueToSet, DMLDataObject dml) {

		if (channel != CHANNEL_PAN_COARSE && channel != CHANNEL_PAN_FINE && channel != CHANNEL_TILT_COARSE
				&& channel != CHANNEL_TILT_FINE) {
			throw new IllegalArgumentException("The channel '" + channel + "' is not supported by "
					+ PanAndTiltPanel.class);
		}

		// Check for boundaries
		if (valueToSet < DMX_MIN_VALUE) {
			getLogger().debug("Already at the DMX minimum value.");
			valueToSet = DMX_MIN_VALUE;
		} else if (valueToSet > DMX_MAX_VALUE) {
			getLogger().debug("Already at the DMX maximum value.");
			valueToSet = DMX_MAX_VALUE;

		}

		// Set the value in the projector
		dml.sendDMX(channel, new DMXValue(valueToSet));

		getLogger().debug("Setting value for channel [" + channel + "] = " + valueToSet);
	}

	/**
	 * See {@link AbstractToolsetPanel#refreshFromHardware()}
	 */
	@Override
	public void refreshFromHardware() {

		// Nothing to retrieve.
	}

	/**
	 * See {@link AbstractToolsetPanel#refreshUI()}
	 */
	@Override
	public void refreshUI() {

		// There's no need to refresh the UI, because the buttons are stateless.
	}

	/**
	 * See {@link AbstractToolsetPanel#cleanUp()}
	 */
	@Override
	public void cleanUp() {

		// The center button is a plain JButton and has no cleanUp call.
		tiltUpCoarse.cleanUp();
		tiltDownCoarse.cleanUp();

		tiltUpFine.cleanUp();
		tiltDownFine.cleanUp();

		panLeftCoarse.cleanUp();
		panRightCoarse.cleanUp();

		panLeftFine.cleanUp();
		panRightFine.cleanUp();
	}
}
