/*
 * Shows a red, green and blue gain editor with a save button, for use when no P7 color path is in
 * play. Each slider applies its value to the alignment DAO as soon as it moves, unless the
 * refreshing flag is set. refreshFromHardware pulls the three target gains from the device into
 * the DAO and copies them onto the sliders. The save button hands the three slider values to
 * XLMAlignmentReadWriter.saveRGBGain, and cleanUp forwards to each slider.
 */
package com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.xlm.XLMProjectorPlugin;
import com.ralletor.plugin.projector.xlm.dao.XLMAlignmentDataObject;
import com.ralletor.plugin.projector.xlm.readwriter.XLMAlignmentReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;
import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Color gain panel for XLM without P7.
 */
public class XLMWithoutP7ColorPanel extends JPanel implements RefreshablePanel,
		CleanablePanel {

	/** The logger. */
	private Logger logger = Logger.getInstanceFor(this);
	
	/** The translator. */
	private Translator translator = Translator
	.getInstanceFor(XLMProjectorPlugin.class);

	/** The alignment dao. */
	private XLMAlignmentDataObject alignmentDAO;

	/** The refreshing. */
	protected boolean refreshing;

	/** The red gain input. */
	private JValueSpinnerSlider redGainInput;
	
	/** The green gain input. */
	private JValueSpinnerSlider greenGainInput;
	
	/** The blue gain input. */
	private JValueSpinnerSlider blueGainInput;
	
	/** The save settings. */
	private JButton saveSettings;

	/**
	 * Instantiates a new XLM without p7 color panel.
	 * 
	 * @param alignmentDAO
	 *            the alignment dao
	 */
	public XLMWithoutP7ColorPanel(XLMAlignmentDataObject alignmentDAO) {
		// The DAO is stored before the UI is built because every slider listener and the save
		// action write through it.
		this.alignmentDAO = alignmentDAO;
		initUI();
	}

	/**
	 * Inits the ui.
	 */
	private void initUI() {
		// y is incremented before each row is added, so the red, green and blue rows land on grid
		// rows 1, 2 and 3 and row 0 stays empty. Column x holds the letter labels and column x + 1
		// holds the inputs.
		int x = 0;
		int y = 0;
		setLayout(new GridBagLayout());
		setOpaque(false);
		setBorder(BorderFactory.createTitledBorder("RGB Gain"));

		JLabel redGain = new JLabel("R");
		JLabel greenGain = new JLabel("G");
		JLabel blueGain = new JLabel("B");

		y++;
		// The first row gets a top inset of 10 and the last row a bottom inset of 10, giving
		// padding inside the titled border; the middle spacing is 5.
		add(redGain, new GridBagConstraints(x, y, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
						10, 10, 0, 0), 0, 0));
		add(getRedGainInput(), new GridBagConstraints(x + 1, y, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
						10, 0, 0, 0), 0, 0));

		y++;
		add(greenGain, new GridBagConstraints(x, y, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,
						10, 0, 0), 0, 0));
		add(getGreenGainInput(), new GridBagConstraints(x + 1, y, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,
						0, 0, 0), 0, 0));

		y++;
		add(blueGain, new GridBagConstraints(x, y, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,
						10, 10, 0), 0, 0));
		add(getBlueGainInput(), new GridBagConstraints(x + 1, y, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,
						0, 10, 0), 0, 0));

		// The save button sits on the blue row in a third column. Its weightx of .5 is the only
		// nonzero horizontal weight in this layout, so that column takes any extra width, while
		// fill NONE keeps the button at its natural size anchored to the left.
		add(getSaveButton(), new GridBagConstraints(x + 2, y, 1, 1, .5, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						0, 30, 10, 0), 0, 0));

	}

	/**
	 * Gets the red gain input.
	 * 
	 * @return the red gain input
	 */
	private JValueSpinnerSlider getRedGainInput() {
		// Built on the first call and reused afterwards, so initUI, the listeners, refresh, save
		// and cleanUp all act on one slider and the listener is attached only once; the green and
		// blue getters follow the same pattern.
		if (redGainInput == null) {
			redGainInput = new JValueSpinnerSlider(0, 0, 255, 0);
			redGainInput.setAdjustPolicy(1);
			redGainInput.setAdjustPolicy(1);
			redGainInput
					.addAdjustmentListener(new SliderAdjustmentListener() {

						@Override
						public void sliderAdjusted(BaseValueSlider slider,
								int newValue) {
							doRedGainSliderChanged();
						}
					});
		}
		return redGainInput;
	}

	/**
	 * Gets the green gain input.
	 * 
	 * @return the green gain input
	 */
	private JValueSpinnerSlider getGreenGainInput() {
		if (greenGainInput == null) {
			greenGainInput = new JValueSpinnerSlider(0, 0, 255, 0);
			greenGainInput.setAdjustPolicy(1);
			greenGainInput.addAdjustmentListener(new SliderAdjustmentListener() {

				@Override
				public void sliderAdjusted(BaseValueSlider slider, int newValue) {
					doGreenGainSliderChanged();
				}
			});
		}
		return greenGainInput;
	}

	/**
	 * Gets the blue gain input.
	 * 
	 * @return the blue gain input
	 */
	private JValueSpinnerSlider getBlueGainInput() {
		if (blueGainInput == null) {
			blueGainInput = new JValueSpinnerSlider(0, 0, 255, 0);
			blueGainInput.setAdjustPolicy(1);
			blueGainInput.addAdjustmentListener(new SliderAdjustmentListener() {

				@Override
				public void sliderAdjusted(BaseValueSlider slider, int newValue) {
					doBlueGainSliderChanged();
				}
			});
		}
		return blueGainInput;
	}

	/**
	 * Gets the save button.
	 * 
	 * @return the save button
	 */
	private JButton getSaveButton() {
		if (saveSettings == null) {
			saveSettings = new JButton(ImageLoader
					.getImageIcon("/images/general/save.png"));
			saveSettings
					.setToolTipText(translator
							.translate("Saves the RGB Gain values"));
			saveSettings.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					doSaveRGBGainValues();
				}
			});
		}
		return saveSettings;
	}

	/**
	 * Do save rgb gain values.
	 */
	private void doSaveRGBGainValues() {
		logger.debug("Saving the RGB Gain values.");
		// A new read/writer is created per save; the values come straight from the sliders, not
		// from the DAO, so what is saved is what the user currently sees.
		XLMAlignmentReadWriter rw = new XLMAlignmentReadWriter();
		rw.saveRGBGain(alignmentDAO, getRedGainInput().getValue(),
				getGreenGainInput().getValue(), getBlueGainInput().getValue());

	}

	/**
	 * Do red gain slider changed.
	 */
	private void doRedGainSliderChanged() {
		// When refreshing is true a slider move is not written to the DAO. The flag is protected,
		// so it can be set from outside this class. On ApplyException only a message is logged,
		// without the exception, and the slider keeps its new value.
		if (!refreshing) {
			int redGain = getRedGainInput().getValue();
			try {
				alignmentDAO.applyTargetRedGain(redGain);
			} catch (ApplyException e) {
				logger.error("Error applying gain.");
			}
		}
	}

	/**
	 * Do green gain slider changed.
	 */
	private void doGreenGainSliderChanged() {
		if (!refreshing) {

			int greenGain = getGreenGainInput().getValue();
			try {
				alignmentDAO.applyTargetGreenGain(greenGain);
			} catch (ApplyException e) {
				logger.error("Error applying gain.");
			}
		}
	}

	/**
	 * Do blue gain slider changed.
	 */
	private void doBlueGainSliderChanged() {
		if (!refreshing) {
			int blueGain = getBlueGainInput().getValue();
			try {
				alignmentDAO.applyTargetBlueGain(blueGain);
			} catch (ApplyException e) {
				logger.error("Error applying gain.");
			}
		}
	}

	/**
	 * Refresh from hardware.
	 */
	public void refreshFromHardware() {
		try {
			XLMAlignmentReadWriter rw = new XLMAlignmentReadWriter();
			// The three gains are read into the DAO before any slider is touched, so an exception
			// from any read skips every slider update and the catch only logs it.
			rw.readColorAlignment(alignmentDAO, "p7.target.red.gain");
			rw.readColorAlignment(alignmentDAO, "p7.target.green.gain");
			rw.readColorAlignment(alignmentDAO, "p7.target.blue.gain");
			int red = alignmentDAO.getTargetRedGain();
			int green = alignmentDAO.getTargetGreenGain();
			int blue = alignmentDAO.getTargetBlueGain();

			// Setting a slider value may notify its adjustment listener, which applies the gain
			// unless refreshing is true.
			getRedGainInput().setValue(red);
			getGreenGainInput().setValue(green);
			getBlueGainInput().setValue(blue);
		} catch (Exception e) {
			logger.error("Error while reading RGB Gain values.", e);
		}
	}

	/**
	 * Nothing to refresh; the values are read in refreshFromHardware.
	 */
	public void refreshUI() {

	}

	/**
	 * Cleans up the gain inputs.
	 */
	public void cleanUp() {
		getRedGainInput().cleanUp();
		getGreenGainInput().cleanUp();
		getBlueGainInput().cleanUp();
	}

}
