/*
 * Panel for the six colour-balance values of one Elephant input: red, green and blue offset and
 * gain. The constructor lays out two titled groups of three slider boxes. A background thread then
 * reads all six settings from the hardware into the data object. Afterwards refreshUI is queued on
 * the event thread to copy those values into the sliders. Moving a slider maps it to a setting key
 * and applies the new value through the data object. The isRefreshing flag, read and written under
 * the same instance lock by refreshUI and doSliderChanged, stops values that refreshUI loads from
 * being written back.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantInputDataObject;
import com.ralletor.plugin.projector.elephant.readwriter.ElephantInputReadWriter;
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
 * Panel for managing the input balance settings of the Elephant. This panel is used by the
 * {@link ElephantInputBalanceSettingsDialog}.
 */
public class ElephantInputBalanceSettingPanel extends JPanel implements RefreshablePanel
{
	/**
	 * Shared by all instances and used for every group title and box label.
	 */
	private static Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);
	private Logger logger = Logger.getInstanceFor(this);

    /**
     * Source of the values shown by refreshUI and target of every applySetting call.
     */
    private ElephantInputDataObject elephantInputDAO;
    private InputSettingPropertyBox redOffsetInput;
    private InputSettingPropertyBox greenOffsetInput;
    private InputSettingPropertyBox blueOffsetInput;
    private InputSettingPropertyBox redGainInput;
    private InputSettingPropertyBox greenGainInput;
    private InputSettingPropertyBox blueGainInput;
    /**
     * True only while refreshUI is copying values into the sliders.
     */
    private boolean isRefreshing;

	public ElephantInputBalanceSettingPanel(ElephantInputDataObject elephantInputDAO)
	{
		this.elephantInputDAO = elephantInputDAO;

		// The UI is built before the thread starts, so all six box fields are non-null by the time
		// refreshUI runs.
		initUI();
		
		// read the settings in the background, then update the sliders on the EDT
		Runnable r = new Runnable()
		{
			public void run()
			{
				// The hardware read runs off the event thread, so the constructor returns without
				// waiting for it.
				refreshFromHardware();
				
				// Queued only after the read returns, even if it failed. Read errors are caught
				// inside refreshFromHardware, so the sliders then show whatever the data object
				// already held.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
		        		refreshUI();
					}
				});
			}
		};
		
		// A new thread is started for every panel constructed.
		new Thread(r).start();
	}

	private void initUI()
	{
		setLayout(new GridBagLayout());

		int row = 0;

		JPanel panel = createOffsetPanel();
		// row becomes 1 before use, and both groups share it: offsets go in column 0 and gains in
		// column 1, side by side.
		row++;
		add(panel, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		add(createGainPanel(),
				new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,
						0, 0, 0), 0, 0));
	}

    private JPanel createOffsetPanel()
    {
    	JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("offset properties title")));

        this.redOffsetInput = createInputSettingPropertyBox(translator.translate("red offset"));
        this.greenOffsetInput = createInputSettingPropertyBox(translator.translate("green offset"));
        this.blueOffsetInput = createInputSettingPropertyBox(translator.translate("blue offset"));
        
        // Starting at -1 lets the pre-increments put the first box at (0,0). Later boxes increment
        // only col, giving one row at columns 0, 1 and 2.
        int row = -1;
        int col = -1;

        panel.add(redOffsetInput,
        		new GridBagConstraints(++col, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER,
        		        GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        
        panel.add(greenOffsetInput, 
        		new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        
        panel.add(blueOffsetInput,
        		new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.CENTER, 
                		GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        
        return panel;
    }

    private JPanel createGainPanel()
    {
    	JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("gain properties title")));

        this.redGainInput = createInputSettingPropertyBox(translator.translate("red gain"));
        this.greenGainInput = createInputSettingPropertyBox(translator.translate("green gain"));
        this.blueGainInput = createInputSettingPropertyBox(translator.translate("blue gain"));
        
        int row = -1;
        int col = -1;

        panel.add(redGainInput,
        		new GridBagConstraints(++col, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER,
        		        GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        
        panel.add(greenGainInput,
        		new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        
        panel.add(blueGainInput, 
        		new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.CENTER,
                		GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        
        return panel;
    }
    
    private InputSettingPropertyBox createInputSettingPropertyBox(String text)
    {
        InputSettingPropertyBox tmpInput = new InputSettingPropertyBox(text, 0, 200, 0, 1);
        // Each box gets its own listener, but all six route to the same doSliderChanged, which
        // tells them apart by the slider instance.
        tmpInput.getSpinnerSlider().addAdjustmentListener(new SliderAdjustmentListener()
        {
            public void sliderAdjusted(BaseValueSlider slider, int value)
            {
                doSliderChanged(slider, value);
            }
        });
        
        return tmpInput;
    }


    private synchronized void doSliderChanged(BaseValueSlider slider, int valueToSet)
    {
        // If setValue inside refreshUI notifies this listener on the same thread, the reentrant
        // lock lets the call in, and the flag makes it return without writing.
        if (!isRefreshing)
        {
            String settingToChange = null;
            
            // The slider is matched by identity to a key; for example, the green gain slider maps
            // to "green.gain". These keys must match the ones read in refreshFromHardware and
            // refreshUI.
            if (slider == redOffsetInput.getSpinnerSlider())
            	settingToChange = "red.offset";
            else if (slider == greenOffsetInput.getSpinnerSlider())
            	settingToChange = "green.offset";
            else if (slider == blueOffsetInput.getSpinnerSlider())
            	settingToChange = "blue.offset";
            else if (slider == redGainInput.getSpinnerSlider())
            	settingToChange = "red.gain";
            else if (slider == greenGainInput.getSpinnerSlider())
            	settingToChange = "green.gain";
            else if (slider == blueGainInput.getSpinnerSlider())
            	settingToChange = "blue.gain";
            
            // An unmatched slider is logged and nothing is applied.
            if (settingToChange == null)
            {
                logger.error("The selected slider is not supported");
            }
            else
            {
                logger.debug("doSliderChanged: setting: " + settingToChange);
                // A failed write is only logged; the slider keeps the moved value.
                try
                {
                    elephantInputDAO.applySetting(settingToChange, valueToSet);
                }
                catch (Exception e)
                {
                    logger.error("Error setting value.", e);
                }
            }
        }
    }

    
    @Override
    public void refreshFromHardware()
    {
        // A fresh read/writer is created for each refresh.
        ElephantInputReadWriter inputReadWriter = new ElephantInputReadWriter();
        try
        {
            // All six reads share one try block, so an exception at, say, "green.offset" skips the
            // four reads after it. Those settings keep whatever the data object held before.
            inputReadWriter.readInputSettings(elephantInputDAO, "red.offset");
            inputReadWriter.readInputSettings(elephantInputDAO, "green.offset");
            inputReadWriter.readInputSettings(elephantInputDAO, "blue.offset");
            
            inputReadWriter.readInputSettings(elephantInputDAO, "red.gain");
            inputReadWriter.readInputSettings(elephantInputDAO, "green.gain");
            inputReadWriter.readInputSettings(elephantInputDAO, "blue.gain");
        }
        catch (Exception e)
        {
            logger.error("Error while getting input balance data.", e);
        }
   
    }

    @Override
    public synchronized void refreshUI()
    {
        isRefreshing = true;
        
        int data;
        
        // Values come from the data object, not the hardware; refreshFromHardware must run first
        // for them to be current.
        data = elephantInputDAO.getSettingAsInt("red.offset");
        redOffsetInput.getSpinnerSlider().setValue(data);
        
        data = elephantInputDAO.getSettingAsInt("green.offset");
        greenOffsetInput.getSpinnerSlider().setValue(data);
        
        data = elephantInputDAO.getSettingAsInt("blue.offset");
        blueOffsetInput.getSpinnerSlider().setValue(data);
        
        data = elephantInputDAO.getSettingAsInt("red.gain");
        redGainInput.getSpinnerSlider().setValue(data);
        
        data = elephantInputDAO.getSettingAsInt("green.gain");
        greenGainInput.getSpinnerSlider().setValue(data);
        
        data = elephantInputDAO.getSettingAsInt("blue.gain");
        blueGainInput.getSpinnerSlider().setValue(data);
        
        isRefreshing = false;
    }
}
