/*
 * Shows six sliders for the red, green and blue offset and gain of an input and writes each change
 * to the LIONInputDataObject and on to the device. The constructor builds the widgets, reads all
 * six settings from the hardware into the data object, then copies the data object's values into
 * the sliders. A slider change goes through doSliderChanged, which finds the channel by slider
 * identity, calls the matching data-object setter and then applySetting with the same key. The
 * isRefreshing flag, shared by refreshUI and doSliderChanged, keeps values loaded into the sliders
 * from being written back.
 */
package com.ralletor.plugin.projector.lion.projectionconfig.ui.input;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.plugin.projector.lion.dao.LIONInputDataObject;
import com.ralletor.ptoolset.core.ui.input.InputSettingPropertyBox;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Creates the UI for the LIONInputBalanceSettingPanel.
 * 
 */
public class LIONInputBalanceSettingPanel	extends JPanel
										implements RefreshablePanel
{
	private static Translator			translator							= Translator.getInstanceFor(LIONProjectorPlugin.class);
	private Logger						logger								= Logger.getInstanceFor(this);
	/**
	 * Shared model: refreshUI reads from it and doSliderChanged writes to it, so the sliders and
	 * the data object stay in step through this one reference.
	 */
	private LIONInputDataObject			lionInputDAO;

	private InputSettingPropertyBox		redOffsetInput;
	private InputSettingPropertyBox		greenOffsetInput;
	private InputSettingPropertyBox		blueOffsetInput;
	private InputSettingPropertyBox		redGainInput;
	private InputSettingPropertyBox		greenGainInput;
	private InputSettingPropertyBox		blueGainInput;
	private JButton						buttonResetValues;

	/**
	 * True only while refreshUI is loading values, so any slider notification raised by those
	 * setValue calls is ignored by doSliderChanged.
	 */
	private boolean						isRefreshing;

	public LIONInputBalanceSettingPanel(LIONInputDataObject lionInputDAO)
	{
		this.lionInputDAO = lionInputDAO;

		// initUI must run first, because refreshUI dereferences the six input fields that initUI
		// assigns and would throw a NullPointerException otherwise.
		initUI();
		// refreshFromHardware only fills the data object, so refreshUI has to follow for the
		// sliders to show the retrieved values.
		refreshFromHardware();
		refreshUI();
	}

	private void initUI()
	{
		setLayout(new GridBagLayout());

		int row = 0;

		JPanel panel = createOffsetPanel();
		// row goes from 0 to 1 before the first add, so the offset panel sits at grid cell (0,1)
		// and the gain panel beside it at (1,1).
		row++;
		add(panel, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(
			createGainPanel(),
			new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		panel = createResetPanel();
		// The reset panel goes on row 2 and spans both columns; its weights of 1 make it take up
		// any extra space.
		row++;
		add(panel, new GridBagConstraints(0, row, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	private JPanel createOffsetPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("offset.properties.title")));

		redOffsetInput = createInputSettingPropertyBox(translator.translate("red.offset"));
		greenOffsetInput = createInputSettingPropertyBox(translator.translate("green.offset"));
		blueOffsetInput = createInputSettingPropertyBox(translator.translate("blue.offset"));

		// Both counters start at -1 and are pre-incremented, so red lands at column 0, row 0, and
		// green and blue at columns 1 and 2 of the same row.
		int row = -1;
		int col = -1;
		panel.add(
			redOffsetInput,
			new GridBagConstraints(
				++col,
				++row,
				1,
				1,
				0,
				0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 0),
				0,
				0));
		panel.add(
			greenOffsetInput,
			new GridBagConstraints(
				++col,
				row,
				1,
				1,
				0,
				0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 0),
				0,
				0));
		panel.add(
			blueOffsetInput,
			new GridBagConstraints(
				++col,
				row,
				1,
				1,
				0,
				0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 0),
				0,
				0));

		return panel;
	}

	private JPanel createGainPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("gain.properties.title")));

		redGainInput = createInputSettingPropertyBox(translator.translate("red.gain"));
		greenGainInput = createInputSettingPropertyBox(translator.translate("green.gain"));
		blueGainInput = createInputSettingPropertyBox(translator.translate("blue.gain"));

		// Same pre-increment scheme as the offset panel: red, green and blue gain at columns 0, 1
		// and 2 of row 0.
		int row = -1;
		int col = -1;
		panel.add(
			redGainInput,
			new GridBagConstraints(
				++col,
				++row,
				1,
				1,
				0,
				0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 0),
				0,
				0));
		panel.add(
			greenGainInput,
			new GridBagConstraints(
				++col,
				row,
				1,
				1,
				0,
				0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 0),
				0,
				0));
		panel.add(
			blueGainInput,
			new GridBagConstraints(
				++col,
				row,
				1,
				1,
				0,
				0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 0),
				0,
				0));

		return panel;
	}

	private JPanel createResetPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(""));

		buttonResetValues = new JButton(translator.translate("button.input.balance.reset.values"));
		buttonResetValues.setToolTipText(translator.translate("button.input.balance.reset.values.tooltip"));

		buttonResetValues.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doResetValues();
			}
		});

		int row = -1;
		int col = -1;
		panel.add(
			buttonResetValues,
			new GridBagConstraints(
				++col,
				++row,
				1,
				1,
				0,
				0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 0),
				0,
				0));

		return panel;
	}

	private InputSettingPropertyBox createInputSettingPropertyBox(String text)
	{
		InputSettingPropertyBox tmpInput = new InputSettingPropertyBox(text, 0, 100, 0, 1);
		tmpInput.setAdjustementPolicyOnRelease();
		// Every box forwards its own slider object, which doSliderChanged compares by reference to
		// tell the six channels apart.
		tmpInput.getSpinnerSlider().addAdjustmentListener(new SliderAdjustmentListener()
		{
			public void sliderAdjusted(BaseValueSlider slider, int value)
			{
				doSliderChanged(slider, value);
			}

		});

		return tmpInput;
	}

	/**
	 * Sets all six sliders to 50. isRefreshing stays false here, so any adjustment notification
	 * these setValue calls raise is handled by doSliderChanged like a user change.
	 */
	private synchronized void doResetValues()
	{
		int data = 50;
		redOffsetInput.getSpinnerSlider().setValue(data);
		greenOffsetInput.getSpinnerSlider().setValue(data);
		blueOffsetInput.getSpinnerSlider().setValue(data);
		redGainInput.getSpinnerSlider().setValue(data);
		greenGainInput.getSpinnerSlider().setValue(data);
		blueGainInput.getSpinnerSlider().setValue(data);
	}

	private synchronized void doSliderChanged(BaseValueSlider slider, int valueToSet)
	{
		// Skips the whole update while refreshUI is loading values, so loaded values are not
		// pushed back to the device.
		if (!isRefreshing)
		{
			setCursor(new Cursor(Cursor.WAIT_CURSOR));

			String settingToChange = null;
			if (slider == redOffsetInput.getSpinnerSlider())
			{
				settingToChange = "red.offset";
				// Offset sliders map to the Black setters and gain sliders to the White setters;
				// the key string matches the one used by refreshFromHardware.
				lionInputDAO.setInputBalanceBlackRed(valueToSet);
			}
			else if (slider == greenOffsetInput.getSpinnerSlider())
			{
				settingToChange = "green.offset";
				lionInputDAO.setInputBalanceBlackGreen(valueToSet);
			}
			else if (slider == blueOffsetInput.getSpinnerSlider())
			{
				settingToChange = "blue.offset";
				lionInputDAO.setInputBalanceBlackBlue(valueToSet);
			}
			else if (slider == redGainInput.getSpinnerSlider())
			{
				settingToChange = "red.gain";
				lionInputDAO.setInputBalanceWhiteRed(valueToSet);
			}
			else if (slider == greenGainInput.getSpinnerSlider())
			{
				settingToChange = "green.gain";
				lionInputDAO.setInputBalanceWhiteGreen(valueToSet);
			}
			else if (slider == blueGainInput.getSpinnerSlider())
			{
				settingToChange = "blue.gain";
				lionInputDAO.setInputBalanceWhiteBlue(valueToSet);
			}
			// A slider that matches none of the six is only logged, and nothing is written. The
			// wait cursor still has to be reset here because the finally block below covers only
			// the apply branch.
			if (settingToChange == null)
			{
				logger.error("The selected slider is not supported");
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
			else
			{
				logger.debug("doSliderChanged: setting: " + settingToChange);
				try
				{
					// The data-object setter has already run above, so a failure here is logged
					// and swallowed and does not undo that call. The finally block restores the
					// cursor in every case.
					lionInputDAO.applySetting(settingToChange, valueToSet);
				}
				catch (Exception e)
				{
					logger.error("Error setting value.", e);
				}
				finally
				{
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			}
		}
	}

	/**
	 * Each setting is fetched in its own try, so one failure does not stop the rest. Failures are
	 * logged at debug level only, and the data object keeps whatever value it held before.
	 */
	public void refreshFromHardware()
	{
		try
		{
			ApplyFactory.getInstance().retrieve(lionInputDAO, "red.offset");
		}
		catch (Exception e)
		{
			logger.debug("Failed to retrieve 'red.offset' setting: " + e.getMessage());
		}
		try
		{
			ApplyFactory.getInstance().retrieve(lionInputDAO, "green.offset");
		}
		catch (Exception e)
		{
			logger.debug("Failed to retrieve 'green.offset' setting: " + e.getMessage());
		}
		try
		{
			ApplyFactory.getInstance().retrieve(lionInputDAO, "blue.offset");
		}
		catch (Exception e)
		{
			logger.debug("Failed to retrieve 'blue.offset' setting: " + e.getMessage());
		}
		try
		{
			ApplyFactory.getInstance().retrieve(lionInputDAO, "red.gain");
		}
		catch (Exception e)
		{
			logger.debug("Failed to retrieve 'red.gain' setting: " + e.getMessage());
		}
		try
		{
			ApplyFactory.getInstance().retrieve(lionInputDAO, "green.gain");
		}
		catch (Exception e)
		{
			logger.debug("Failed to retrieve 'green.gain' setting: " + e.getMessage());
		}
		try
		{
			ApplyFactory.getInstance().retrieve(lionInputDAO, "blue.gain");
		}
		catch (Exception e)
		{
			logger.debug("Failed to retrieve 'blue.gain' setting: " + e.getMessage());
		}
	}

	/**
	 * Synchronized together with doSliderChanged, so a slider change cannot run halfway through a
	 * refresh. The flag is set before the first setValue and cleared after the last, so every load
	 * notification falls inside it.
	 */
	public synchronized void refreshUI()
	{
		isRefreshing = true;
		int data = lionInputDAO.getInputBalanceBlackRed();
		redOffsetInput.getSpinnerSlider().setValue(data);
		data = lionInputDAO.getInputBalanceBlackGreen();
		greenOffsetInput.getSpinnerSlider().setValue(data);
		data = lionInputDAO.getInputBalanceBlackBlue();
		blueOffsetInput.getSpinnerSlider().setValue(data);
		data = lionInputDAO.getInputBalanceWhiteRed();
		redGainInput.getSpinnerSlider().setValue(data);
		data = lionInputDAO.getInputBalanceWhiteGreen();
		greenGainInput.getSpinnerSlider().setValue(data);
		data = lionInputDAO.getInputBalanceWhiteBlue();
		blueGainInput.getSpinnerSlider().setValue(data);
		isRefreshing = false;
	}
}
