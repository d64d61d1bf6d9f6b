/*
 * Shows the red, green and blue offset and gain values of one input as six spinner-slider boxes
 * and writes each user change straight to the input data object. After the boxes are built, the
 * constructor reads all six settings from the hardware off the event thread, then queues refreshUI
 * on the Swing thread to load them into the boxes. refreshUI and doSliderChanged are synchronized
 * and share the isRefreshing flag, so values put into the sliders while the flag is set are not
 * written back. Whether a box can be edited depends on both the panel-wide enabled flag and
 * whether its setting is present in the data object.
 */
package com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
import com.ralletor.plugin.projector.leopard.dao.LeopardInputDataObject;
import com.ralletor.plugin.projector.leopard.readwriter.LeopardInputReadWriter;
import com.ralletor.ptoolset.core.ui.input.InputSettingPropertyBox;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The input balance settings panel of the input balance settings dialog.
 */
public class LeopardInputBalanceSettingPanel extends JPanel implements RefreshablePanel {

	private static Translator translator = Translator.getInstanceFor(LeopardProjectorPlugin.class);

	private Logger logger = Logger.getInstanceFor(this);

	private LeopardInputDataObject inputDAO;

	private InputSettingPropertyBox redOffsetInput;
	private InputSettingPropertyBox greenOffsetInput;
	private InputSettingPropertyBox blueOffsetInput;
	private InputSettingPropertyBox redGainInput;
	private InputSettingPropertyBox greenGainInput;
	private InputSettingPropertyBox blueGainInput;

	/**
	 * True only while refreshUI is loading values into the sliders; doSliderChanged ignores
	 * changes while it is set.
	 */
	private boolean isRefreshing;

	/**
	 * Panel-wide flag from setEnabled; each box's own flag below says whether the data object held
	 * a value for it at the last refresh.
	 */
	private boolean enabled = true;
	private boolean enabledRedOffsetInput = true;
	private boolean enabledGreenOffsetInput = true;
	private boolean enabledBlueOffsetInput = true;
	private boolean enabledRedGainInput = true;
	private boolean enabledGreenGainInput = true;
	private boolean enabledBlueGainInput = true;

	public LeopardInputBalanceSettingPanel(LeopardInputDataObject inputDAO) {
		this.inputDAO = inputDAO;
		// The boxes must exist before the refresh thread starts, because refreshUI dereferences
		// all six of them.
		initUI();

		// Run the refresh in another thread, to prevent blocking up the ui...
		Runnable r = new Runnable() {
            // Runs on a plain thread so the six hardware reads do not freeze the UI; the Swing
            // update is then queued with invokeLater because Swing components may only be touched
            // on the event thread.
            public void run() {
                refreshFromHardware();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        refreshUI();
                    }
                });
            }
        };
        new Thread(r).start();
	}

	private void initUI() {
		setLayout(new GridBagLayout());

		// The pre-increment makes the first row 1, and both groups share that row, with offsets in
		// column 0 and gains in column 1.
		int row = 0;

		JPanel panel = createOffsetPanel();
		add(panel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		add(createGainPanel(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	private JPanel createOffsetPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("offset properties title")));

		redOffsetInput = createInputSettingPropertyBox(translator.translate("red offset"), -1023, 1023);

		greenOffsetInput = createInputSettingPropertyBox(translator.translate("green offset"), -1023, 1023);

		blueOffsetInput = createInputSettingPropertyBox(translator.translate("blue offset"), -1023, 1023);

		// Starting at -1 lets the pre-increments put the first box at column 0 and row 0, so the
		// three boxes sit side by side in columns 0, 1 and 2.
		int row = -1;
		int col = -1;
		panel.add(redOffsetInput, new GridBagConstraints(++col, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		panel.add(greenOffsetInput, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		panel.add(blueOffsetInput, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));

		return panel;
	}

	private JPanel createGainPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("gain properties title")));

		redGainInput = createInputSettingPropertyBox(translator.translate("red gain"));

		greenGainInput = createInputSettingPropertyBox(translator.translate("green gain"));

		blueGainInput = createInputSettingPropertyBox(translator.translate("blue gain"));

		int row = -1;
		int col = -1;
		panel.add(redGainInput, new GridBagConstraints(++col, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		panel.add(greenGainInput, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		panel.add(blueGainInput, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));

		return panel;
	}

	/**
	 * Creates the Input Setting Property Box using the given text and a default range of [0,200].
	 *
	 * @param text the text to be displayed
	 * @return the created InputSettingPropertyBox
	 */
	private InputSettingPropertyBox createInputSettingPropertyBox(String text) {
		return createInputSettingPropertyBox(text, 0, 200);
	}

	/**
	 * Creates the Input Setting Property Box using the given text and the given range.
	 *
	 * @param text the text to be displayed
	 * @param min  the minimal allowed value
	 * @param max  the maximal allowed value
	 * @return the created InputSettingPropertyBox
	 */
	private InputSettingPropertyBox createInputSettingPropertyBox(String text, int min, int max) {
		InputSettingPropertyBox tmpInput = new InputSettingPropertyBox(text,
				min,
				max,
				0,
				1);
		// Sliders are matched back to their setting by object identity in doSliderChanged, so
		// every box must be built through this method to be handled.
		tmpInput.getSpinnerSlider().addAdjustmentListener(new SliderAdjustmentListener() {
			public void sliderAdjusted(BaseValueSlider slider, int value) {
				doSliderChanged(slider, value);
			}
		});
		return tmpInput;
	}

	/**
	 * The action to be performed if the user changes a slider.
	 */
	private synchronized void doSliderChanged(BaseValueSlider slider, int valueToSet) {
		// Maps the slider to its setting key; for example, moving the green gain slider to 120
		// calls applySetting("green.gain", 120). A slider that matches none of the six boxes is
		// only logged.
		if (!isRefreshing) {
			String settingToChange = null;
			if (slider == redOffsetInput.getSpinnerSlider()) {
				settingToChange = "red.offset";
			} else if (slider == greenOffsetInput.getSpinnerSlider()) {
				settingToChange = "green.offset";
			} else if (slider == blueOffsetInput.getSpinnerSlider()) {
				settingToChange = "blue.offset";
			} else if (slider == redGainInput.getSpinnerSlider()) {
				settingToChange = "red.gain";
			} else if (slider == greenGainInput.getSpinnerSlider()) {
				settingToChange = "green.gain";
			} else if (slider == blueGainInput.getSpinnerSlider()) {
				settingToChange = "blue.gain";
			}

			if (settingToChange == null) {
				logger.error("The selected slider is not supported");
			} else {
				logger.debug("doSliderChanged: setting: " + settingToChange);
				try {
					inputDAO.applySetting(settingToChange, valueToSet);
				} catch (Exception e) {
					logger.error("Error setting value.", e);
				}
			}
		}
	}

	/**
	 * read the input balance settings from the hardware
	 */
	public void refreshFromHardware() {
		// get input settings
		LeopardInputReadWriter inputReadWriter = new LeopardInputReadWriter();

		// All six reads share one try block, so an exception on one setting skips the ones after
		// it, and the data object keeps whatever it held for those.
		try {
			inputReadWriter.readInputSettings(inputDAO, "red.offset");
			inputReadWriter.readInputSettings(inputDAO, "green.offset");
			inputReadWriter.readInputSettings(inputDAO, "blue.offset");
			inputReadWriter.readInputSettings(inputDAO, "red.gain");
			inputReadWriter.readInputSettings(inputDAO, "green.gain");
			inputReadWriter.readInputSettings(inputDAO, "blue.gain");
		} catch (Exception e) {
			logger.error("Error while getting input balance data.", e);
		}
	}

	/**
	 * refresh the display
	 */
	public synchronized void refreshUI() {
		isRefreshing = true;
		int data;

		// A missing setting disables its box, but the slider is still set from getSettingAsInt for
		// that key.
		if (inputDAO.getSetting("red.offset") == null) {
			enabledRedOffsetInput = false;
		} else {
			enabledRedOffsetInput = true;
		}
		data = inputDAO.getSettingAsInt("red.offset");
		redOffsetInput.getSpinnerSlider().setValue(data);

		if (inputDAO.getSetting("green.offset") == null) {
			enabledGreenOffsetInput = false;
		} else {
			enabledGreenOffsetInput = true;
		}
		data = inputDAO.getSettingAsInt("green.offset");
		greenOffsetInput.getSpinnerSlider().setValue(data);

		if (inputDAO.getSetting("blue.offset") == null) {
			enabledBlueOffsetInput = false;
		} else {
			enabledBlueOffsetInput = true;
		}
		data = inputDAO.getSettingAsInt("blue.offset");
		blueOffsetInput.getSpinnerSlider().setValue(data);

		if (inputDAO.getSetting("red.gain") == null) {
			enabledRedGainInput = false;
		} else {
			enabledRedGainInput = true;
		}
		data = inputDAO.getSettingAsInt("red.gain");
		redGainInput.getSpinnerSlider().setValue(data);

		if (inputDAO.getSetting("green.gain") == null) {
			enabledGreenGainInput = false;
		} else {
			enabledGreenGainInput = true;
		}
		data = inputDAO.getSettingAsInt("green.gain");
		greenGainInput.getSpinnerSlider().setValue(data);

		if (inputDAO.getSetting("blue.gain") == null) {
			enabledBlueGainInput = false;
		} else {
			enabledBlueGainInput = true;
		}
		data = inputDAO.getSettingAsInt("blue.gain");
		blueGainInput.getSpinnerSlider().setValue(data);

		// Applies the presence flags gathered above before writes are allowed again.
		applyEnabled();
		isRefreshing = false;
	}

	/**
	 * en/disable the ui.
	 *
	 * @param enabled true when enabled.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// Only the flag is stored and pushed to the six boxes; the panel's own enabled state is
		// not changed.
		this.enabled = enabled;
		applyEnabled();
	}

	private void applyEnabled() {
		// Each box is editable only when the panel is enabled and its setting was present; for
		// example, with the panel enabled but no blue.gain value, only the blue gain box is
		// disabled, and setEnabled(false) disables all six.
		redOffsetInput.setEnabled(enabled && enabledRedOffsetInput);
		greenOffsetInput.setEnabled(enabled && enabledGreenOffsetInput);
		blueOffsetInput.setEnabled(enabled && enabledBlueOffsetInput);
		redGainInput.setEnabled(enabled && enabledRedGainInput);
		greenGainInput.setEnabled(enabled && enabledGreenGainInput);
		blueGainInput.setEnabled(enabled && enabledBlueGainInput);
	}
}
