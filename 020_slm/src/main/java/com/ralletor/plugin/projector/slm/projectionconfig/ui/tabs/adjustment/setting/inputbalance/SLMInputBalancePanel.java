/*
 * Builds two titled groups, one for white balance with contrast and one for black balance with
 * brightness. Each group has a red/green/blue slider set with minimum -127 and maximum 127, plus a
 * property box. Listener callbacks apply each new value to the shared projector input data object
 * right away and mark the settings as changed. refreshUI copies the data object's values into the
 * controls while a flag holds back balance writes. Both refreshUI and refreshFromHardware record
 * the red and blue values, so rollbackToOriginalSettings can reapply them later.
 */
package com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.adjustment.setting.inputbalance;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.ColorIndividualChangeListener;
import com.ralletor.ptoolset.core.ui.ColorLinkedSpinnerSlider;
import com.ralletor.ptoolset.core.ui.input.InputSettingPropertyBox;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * UI panel for input balance settings. Includes white and black balance,
 * contrast and brightness.
 */
public class SLMInputBalancePanel extends JPanel implements RefreshablePanel {

	private static final long serialVersionUID = 4553446113636802888L;

	private Logger logger = Logger.getInstanceFor(this);
	
	private Translator translator = Translator.getInstanceFor(SLMProjectorPlugin.class);

	/** Reference to the data object */
	private ProjectorInputDataObject projectorInputDAO;

	/** White slider */
	private ColorLinkedSpinnerSlider colorSliderWhite;

	/** Black slider */
	private ColorLinkedSpinnerSlider colorSliderBlack;
	
	/** Contrast input box */
	private InputSettingPropertyBox contrastInput;

	/** Brightness */
	private InputSettingPropertyBox brightnessInput;

	/** Set while the UI is being refreshed, so balance changes are not applied */
	private boolean refreshingUI;

	/** Flag indicating that settings have been changed */
	private boolean settingsHaveChanged;

	// backup vars
	private int tmpCloneWhiteRed;
	/**
	 * These backups are filled by refreshUI and cloneData and read by rollbackToOriginalSettings.
	 * Green has no backup because green changes are never applied.
	 */
	private int tmpCloneWhiteBlue;
	private int tmpCloneBlackRed;
	private int tmpCloneBlackBlue;

	/**
	 * CTOR
	 * 
	 * @param dao
	 */
	protected SLMInputBalancePanel(final ProjectorInputDataObject dao) {
		// The data object is set first because initUI reads contrast and brightness from it.
		// initUI must also run before refreshUI, which writes into the sliders that initUI
		// creates.
		this.projectorInputDAO = dao;
		this.initUI();
		this.refreshUI();
	}

	/**
	 * Dedicated setter
	 * 
	 * @param projectorInputDataObject
	 */
	protected void setInputDataObject(
			final ProjectorInputDataObject projectorInputDataObject) {
		// Only the reference is swapped. Controls and backups keep the old object's state until
		// refreshUI or refreshFromHardware runs.
		this.projectorInputDAO = projectorInputDataObject;

	}

	/*
	 * Constructs UI component
	 */
	private void initUI() {

		Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalStrut(10));
		box.add(this.getWhiteBox());
		box.add(Box.createHorizontalStrut(10));
		box.add(this.getBlackBox());
		box.add(Box.createHorizontalStrut(10));

		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.add(box);
		
	}
	
	private JComponent getWhiteBox() {
		
		Box whiteBox = Box.createHorizontalBox();
		
		TitledBorder borderWhite = BorderFactory.createTitledBorder(translator.translate("white balance title border"));
		borderWhite.setTitleColor(Color.black);
		
		JLabel labelWhite = new JLabel(ImageLoader.getImageIcon("/images/projection/patterns/pattern_white.gif"));
		whiteBox.add(labelWhite);
		
		
		this.colorSliderWhite = new ColorLinkedSpinnerSlider(false, 1, true, false, true);
		whiteBox.setBorder(borderWhite);
		
		this.colorSliderWhite.setMinMax(-127, 127);
        // Red and blue are routed to their own apply handlers. Green only logs, so green values
        // are shown but never sent.
        this.colorSliderWhite.addListener(new ColorIndividualChangeListener() {
            public void onBlueChange(int blue) {
                onWhiteBlueChange(blue);
            }

            public void onGreenChange(int green) {
                /* not supported */
                logger.debug("White/Green balance not supported");
            }

            public void onRedChange(int red) {
                onWhiteRedChange(red);
            }
        });
        
        whiteBox.add(this.colorSliderWhite);
        
        // The box starts at the data object's current contrast. Every slider adjustment calls
        // contrastHasChanged, which rereads the value from the slider rather than using the
        // callback argument.
        this.contrastInput = new InputSettingPropertyBox(translator.translate("contrast"), 
        		0, 255, this.projectorInputDAO.getContrast(), 1);
        contrastInput.getSpinnerSlider().addAdjustmentListener(
				new SliderAdjustmentListener() {
					public void sliderAdjusted(BaseValueSlider slider,
							int value) {
						contrastHasChanged();
					}
				});
        
        Box subBox = Box.createVerticalBox();
        
        subBox.add(Box.createVerticalStrut(14));
        subBox.add(this.contrastInput);
        
        whiteBox.add(subBox);

		return whiteBox;
	}
	
	private JComponent getBlackBox() {

		Box blackBox = Box.createHorizontalBox();
		
        TitledBorder borderBlack = BorderFactory.createTitledBorder(translator.translate("black balance title border"));
        borderBlack.setTitleColor(Color.black);
        
		

        JLabel labelBlack = new JLabel(ImageLoader.getImageIcon("/images/projection/patterns/pattern_black.gif"));
        blackBox.add(labelBlack);

        this.colorSliderBlack = new ColorLinkedSpinnerSlider(false, 1, true, false, true);
        blackBox.setBorder(borderBlack);
        
        this.colorSliderBlack.setMinMax(-127, 127);
        this.colorSliderBlack.addListener(new ColorIndividualChangeListener() {
            public void onBlueChange(int blue) {
                onBlackBlueChange(blue);
            }

            public void onGreenChange(int green) {
                /* not supported */
                logger.debug("Black/Green balance not supported");
            }

            public void onRedChange(int red) {
                onBlackRedChange(red);
            }
        });
        
        
        blackBox.add(this.colorSliderBlack);
        
        // Built like the contrast box, but seeded from brightness and wired to
        // brightnessHasChanged.
        this.brightnessInput = new InputSettingPropertyBox(translator.translate("brightness"), 
        		0, 255, this.projectorInputDAO.getBrightness(), 1);
        brightnessInput.getSpinnerSlider().addAdjustmentListener(
				new SliderAdjustmentListener() {
					public void sliderAdjusted(BaseValueSlider slider,
							int value) {
						brightnessHasChanged();
					}
				});
        
        Box subBox = Box.createVerticalBox();
        
        subBox.add(Box.createVerticalStrut(14));
        subBox.add(this.brightnessInput);
        
        blackBox.add(subBox);
        
		return blackBox;
	}

	/*
	 * contrast change handler
	 */
	private void contrastHasChanged() {
		int value = this.contrastInput.getSpinnerSlider().getValue();
		logger.debug("contrast slider has changed, value is : "
				+ value);
		// The finally block runs even after the catch returns, so a failed apply still marks the
		// settings as changed. For example, an ApplyException for value 200 is logged, and
		// settingsHaveChanged still becomes true.
		try {
			this.projectorInputDAO.applyContrast(value);
		} catch (ApplyException e) {
			logger.error("Error applying contrast.", e);
			return;
		} finally {
			this.setSettingsHaveChanged();
		}
	}

	/*
	 * brightness change handler
	 */
	private void brightnessHasChanged() {
		int value = this.brightnessInput.getSpinnerSlider().getValue();
		logger.debug("brightness slider has changed, value is : "
				+ value);
		try {
			this.projectorInputDAO.applyBrightness(value);
		} catch (ApplyException e) {
			logger.error("Error applying brightness.", e);
			return;
		} finally {
			this.setSettingsHaveChanged();
		}
	}
	
	public void refreshUI() {

		// While this flag is true, the red and blue balance handlers return early. Setting slider
		// values here therefore does not write them back into the data object.
		refreshingUI = true;

		this.colorSliderWhite.setValues(
				this.projectorInputDAO.getInputBalanceWhiteRed(),
				this.projectorInputDAO.getInputBalanceWhiteGreen(),
				this.projectorInputDAO.getInputBalanceWhiteBlue());
		
		// The white backups come from the data object at refresh time, so a later rollback
		// restores whatever it held at this point.
		this.tmpCloneWhiteBlue = this.projectorInputDAO.getInputBalanceWhiteBlue();
		this.tmpCloneWhiteRed = this.projectorInputDAO.getInputBalanceWhiteRed();

		this.colorSliderBlack.setValues(
				this.projectorInputDAO.getInputBalanceBlackRed(),
				this.projectorInputDAO.getInputBalanceBlackGreen(),
				this.projectorInputDAO.getInputBalanceBlackBlue());
		
		this.tmpCloneBlackBlue = this.projectorInputDAO.getInputBalanceBlackBlue();
		this.tmpCloneBlackRed = this.projectorInputDAO.getInputBalanceBlackRed();
		
		this.contrastInput.getSpinnerSlider().setValue(
				this.projectorInputDAO.getContrast()
				);

		this.brightnessInput.getSpinnerSlider().setValue(
				this.projectorInputDAO.getBrightness()
				);

		refreshingUI = false;

	}

	/**
	 * Updates the UI from the hardware
	 */
	public void refreshFromHardware() {

		// Each of the six settings is retrieved in its own try block, so a failed read is logged
		// and the remaining reads are still attempted.
		try {
			ApplyFactory.getInstance().retrieve(
					this.projectorInputDAO,
					"input.balance.white.red");
		} catch (Exception e) {
			logger.error(
					"Failed to retrieve SETTING_INPUT_BALANCE_WHITE_RED.", e);
		}

		try {
			ApplyFactory.getInstance().retrieve(
					this.projectorInputDAO,
					"input.balance.white.blue");
		} catch (Exception e) {
			logger.error(
					"Failed to retrieve SETTING_INPUT_BALANCE_WHITE_BLUE.", e);
		}

		try {
			ApplyFactory.getInstance().retrieve(
					this.projectorInputDAO,
					"input.contrast");
		} catch (Exception e) {
			logger.error("Failed to retrieve SETTING_CONTRAST.", e);
		}

		try {
			ApplyFactory.getInstance().retrieve(
					this.projectorInputDAO,
					"input.balance.black.red");
		} catch (Exception e) {
			logger.error(
					"Failed to retrieve SETTING_INPUT_BALANCE_BLACK_RED.", e);
		}

		try {
			ApplyFactory.getInstance().retrieve(
					this.projectorInputDAO,
					"input.balance.black.blue");
		} catch (Exception e) {
			logger.error(
					"Failed to retrieve SETTING_INPUT_BALANCE_BLACK_BLUE.", e);
		}

		try {
			ApplyFactory.getInstance().retrieve(
					this.projectorInputDAO,
					"input.brightness");
		} catch (Exception e) {
			logger.error("Failed to retrieve SETTING_BRIGHTNESS.", e);
		}

		// Only the data object and the backups are updated here; no control is touched. refreshUI
		// must follow for the sliders to show the values just read.
		cloneData();
	}

	/*
	 * Clones a snapshot of data on hardware for fast rollback purposes
	 */
	private void cloneData() {
		// Green, contrast and brightness are not snapshotted, matching the four values that
		// rollbackToOriginalSettings reapplies.
		this.tmpCloneWhiteRed = this.projectorInputDAO
				.getInputBalanceWhiteRed();
		this.tmpCloneWhiteBlue = this.projectorInputDAO
				.getInputBalanceWhiteBlue();

		this.tmpCloneBlackRed = this.projectorInputDAO
				.getInputBalanceBlackRed();
		this.tmpCloneBlackBlue = this.projectorInputDAO
				.getInputBalanceBlackBlue();
	}

	public void rollbackToOriginalSettings(
			final ProjectorInputDataObject projectorInputDAO) {
		// Values go to the data object passed in, not the panel's field, in the order white red,
		// white blue, black red, black blue. A single try covers all four, so an ApplyException
		// stops the remaining writes and is logged without its cause.
		try {
			projectorInputDAO.applyInputBalanceWhiteRed(this.tmpCloneWhiteRed);
			projectorInputDAO
					.applyInputBalanceWhiteBlue(this.tmpCloneWhiteBlue);

			projectorInputDAO.applyInputBalanceBlackRed(this.tmpCloneBlackRed);
			projectorInputDAO
					.applyInputBalanceBlackBlue(this.tmpCloneBlackBlue);
		} catch (ApplyException e) {
			logger.error("Error while rolling back input balance settings.");
		}

	}

	/*
	 * Handler for white red change
	 */
	public void onWhiteRedChange(int red) {
		// Returns before applying while refreshUI is pushing values into the sliders. Otherwise it
		// applies the value and, through finally, marks the settings as changed whether or not the
		// apply succeeded.
		if (this.refreshingUI) {
			return;
		}
		try {
			this.projectorInputDAO.applyInputBalanceWhiteRed(red);
		} catch (ApplyException e) {
			logger.debug("Failed to apply White balance vs red");
			return;
		} finally {
			setSettingsHaveChanged();
		}
	}

	/*
	 * handler for White blue change
	 */
	public void onWhiteBlueChange(int blue) {
		// Uses the same refresh guard and finally behaviour as onWhiteRedChange, for the white
		// blue value.
		if (this.refreshingUI) {
			return;
		}

		try {
			this.projectorInputDAO.applyInputBalanceWhiteBlue(blue);
		} catch (ApplyException e) {
			logger.debug("Failed to apply White balance vs blue");
			return;
		} finally {
			setSettingsHaveChanged();
		}
	}

	/*
	 * handler for black red change
	 */
	public void onBlackRedChange(int red) {
		// Uses the same refresh guard and finally behaviour as onWhiteRedChange, for the black red
		// value.
		if (this.refreshingUI) {
			return;
		}

		try {
			this.projectorInputDAO.applyInputBalanceBlackRed(red);
		} catch (ApplyException e) {
			logger.debug("Failed to apply Black balance vs red");
			return;
		} finally {
			setSettingsHaveChanged();
		}
	}

	/*
	 * handler for black blue change
	 */
	public void onBlackBlueChange(int blue) {
		// Uses the same refresh guard and finally behaviour as onWhiteRedChange, for the black
		// blue value.
		if (this.refreshingUI) {
			return;
		}

		try {
			this.projectorInputDAO.applyInputBalanceBlackBlue(blue);
		} catch (ApplyException e) {
			logger.debug("Failed to apply Black balance vs blue");
			return;
		} finally {
			setSettingsHaveChanged();
		}
	}
	

	/**
	 * Reflects whether settings have been changed
	 * 
	 * @return if settings have been changed
	 */
	
	public boolean isSettingsHaveChanged() {
		// Becomes true after the first handled change, including failed applies, and nothing in
		// this class resets it.
		return settingsHaveChanged;
	}

	private void setSettingsHaveChanged() {
		this.settingsHaveChanged = true;
	}

	/**
	 * Enables or disables the LUT pattern
	 * 
	 * @param enable
	 */
	public void enableInputBalanceLUT(final boolean enable) {
		// The command value is "1" to enable and "0" to disable. It is applied with
		// "input.balance.pattern" as both the key and the apply target, and failures are only
		// logged at debug level.
		CommandDataObject dao = new CommandDataObject(this.projectorInputDAO,
				"input.balance.pattern", enable ? "1" : "0");
		try {
			ApplyFactory.getInstance().apply(dao,
					"input.balance.pattern");
		} catch (Exception e) {
			logger.debug("Failed to set Input balance manipulation command");
		}
	}
	
}
