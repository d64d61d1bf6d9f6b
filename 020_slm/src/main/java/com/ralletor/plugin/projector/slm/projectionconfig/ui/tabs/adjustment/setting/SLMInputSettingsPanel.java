/*
 * Builds the SLM input settings panel. It limits the base panel to six read-only picture settings
 * and reports the color temperature, data path, interlaced and auto-align controls as not shown.
 * On the viewport tab it adds a disabled horizontal period spinner and an aspect ratio combo box.
 * refreshUI loads the stored aspect ratio index into the combo box under the refreshingUI flag,
 * and a user selection writes the index back through applyAspectRatio. The input balance button
 * checks the projector's embedded software serial before opening a balance dialog that is created
 * once, which the owning settings dialog also uses to roll back on cancel.
 */
package com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.adjustment.setting;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.slm.NotYetImplementedDialog;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.adjustment.setting.inputbalance.SLMInputBalanceDialog;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel;
import com.ralletor.ptoolset.core.ui.input.InputSettingPropertyBox;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfo;
import com.ralletor.util.ui.ToolsetSpinner;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Inputs panel for slm.<br>
 * 
 * 
 */
public class SLMInputSettingsPanel extends DefaultInputSettingsPanel {

	private static final long serialVersionUID = -1293043033812470310L;

	/**
	 * The settings this panel supports. The base class uses these keys, so each entry has to match
	 * a key put into settingsBoxes.
	 */
	private static final String[] SUPPORTED_SETTINGS = new String[] { "input.contrast",
					"input.brightness", "input.saturation", "input.phase",
					"input.sharpness", "input.noisereduction" };

	/**
	 * Shared translator for every label and message built here, including the first aspect ratio
	 * entry.
	 */
	private static Translator translator = Translator.getInstanceFor(SLMProjectorPlugin.class);

	/**
	 * Kept for getSLMInputBalanceDialog, which passes it as the parent of the balance dialog.
	 */
	private SLMInputSettingsDialog parentDialog;
	/**
	 * Null until getSLMInputBalanceDialog first builds it; after that the same instance is
	 * returned on every call.
	 */
	private SLMInputBalanceDialog dialog;
	/**
	 * Created only in buildViewportAdvancedPanel, yet read by refreshUI and aspectHasChanged, so
	 * both depend on that panel having been built first.
	 */
	private JComboBox aspectInput;

	/**
	 * Constructor for the <code>SLMInputSettingsPanel</code> class.
	 * 
	 * @param inputDAO
	 *            the data model input reference
	 * @param parent   the parent
	 */
	public SLMInputSettingsPanel( ProjectorInputDataObject inputDAO, SLMInputSettingsDialog parent) {
		super(inputDAO, 0);

		parentDialog = parent;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel#getSupportedInputSettings()
	 */
	@Override
	protected String[] getSupportedInputSettings() {
		// Returns the shared static array itself, so every caller sees the same six keys.
		return SUPPORTED_SETTINGS;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel#checkShowAspectRatioControl()
	 */
	@Override
	protected boolean checkShowAspectRatioControl() {
		// see #0a
		return true;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel#checkShowInputBalanceControl()
	 */
	@Override
	protected boolean checkShowInputBalanceControl() {
		// Always reported as shown; refreshUI then enables or disables the button according to the
		// input mode.
		return true;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel#checkShowColorTemperatureControl()
	 */
	@Override
	protected boolean checkShowColorTemperatureControl() {
		// The color temperature, data path, interlaced and auto-align checks all answer false for
		// this panel.
		return false;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel#checkShowDataPathControl()
	 */
	@Override
	protected boolean checkShowDataPathControl() {
		return false;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel#checkShowInterlacedControl()
	 */
	@Override
	protected boolean checkShowInterlacedControl() {
		return false;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel#checkShowAutoAlignControl()
	 */
	@Override
	protected boolean checkShowAutoAlignControl() {
		return false;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel#onAspectRatioControl()
	 */
	@Override
	protected void onAspectRatioControl() {
		// Only logs, because the aspect ratio is edited through the combo box built in
		// buildViewportAdvancedPanel.
		getLogger().debug("AspectRatio via files is not supported on SLM.");
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel#onAutoAlignControl()
	 */
	@Override
	protected void onAutoAlignControl() {
		// Log-only, matching the false answer from checkShowAutoAlignControl; the color
		// temperature handler below works the same way.
		getLogger().debug("AutoAlign is not supported on SLM.");
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel#onColorTemperatureControl()
	 */
	@Override
	protected void onColorTemperatureControl() {
		getLogger().debug("ColorTemperature is not supported on SLM.");
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel#onInputBalanceControl()
	 */
	@Override
	protected void onInputBalanceControl() {
      // The serial is refreshed from the projector and then read, and the balance dialog opens
      // only if the version check passes. Any exception along the way is logged and nothing opens.
      try {
         // Fetches the serial through the apply layer so that the attribute read on the next line
         // is current.
         ApplyFactory.getInstance().retrieve(inputDAO.getProjector(), "projector.software.serial");
         String embeddedSoftSerialNbr = inputDAO.getProjector().getAttributeValue("projector.software.serial");
         // With a null serial the button press only writes an info log entry.
         if (embeddedSoftSerialNbr == null) {
            getLogger().info("Could not determine serial for embedded software (is null)");
         }
         else {
            String knownGoodSerial = "01.08";
            // Any result other than -1 is taken to mean 01.08 or later.
            int result = FileVersionInfo.compareVersions(embeddedSoftSerialNbr, knownGoodSerial);

            // input balance requires embedded software serial 01.08 or later
            if (result != -1)
            {
               getLogger().debug("SLM with serial '"+embeddedSoftSerialNbr+"' does support input balance.");
      		   // The changed check below runs once setVisible returns.
      		   getSLMInputBalanceDialog().setVisible(true);
      		   if (getSLMInputBalanceDialog().getSLMInputBalancePanel().isSettingsHaveChanged()){
      			   // Carries the balance panel's changes into this panel's data-changed flag.
      			   this.setDataChanged(true);
      		   }
      		   //Update current model
      		   this.refreshUI();
            }
            else {
               getLogger().debug("inputBalanceControl only works for SLM's with embedded software from serial v01.08 and later.");
               getLogger().debug("SLM with serial '"+embeddedSoftSerialNbr+"' does NOT support input balance.");
               // Older embedded software gets a translated notice dialog instead of the balance
               // dialog.
               new NotYetImplementedDialog(translator.translate("The embedded software of this SLM does not support input balance manipulation."));
            }
         }

      } catch (Exception e) {
         getLogger().error("Failed to retrieve PROJECTOR_SOFTWARE_SERIAL.",e);
      }
		

	}

	/**
	 * Get the input balance dialog
	 * @return the input balance dialog
	 */
	public SLMInputBalanceDialog getSLMInputBalanceDialog() {
		// Built on the first request, which comes either from the balance button or from the
		// settings dialog's cancel rollback, and then kept for the life of this panel.
		if (dialog == null) {
			dialog = new SLMInputBalanceDialog(parentDialog, this, inputDAO);
		}
		return dialog;
	}
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel#refreshUI()
	 */
	@Override
	public synchronized void refreshUI() {
		// The base refresh runs first. The flag is then raised so that the selection made from
		// code below is not treated by aspectHasChanged as a user edit.
		super.refreshUI();

		refreshingUI = true;

		String retrievedAspectRatio = inputDAO.getAspectRatio();
		String inputMode = inputDAO.getMode();
		// VIDEO, S-VIDEO and DVI disable the input balance button, and every other mode enables
		// it. The mode must be non-null, because equals is called on it.
		if (inputMode.equals("VIDEO") || inputMode.equals("S-VIDEO") || inputMode.equals("DVI")) //there is no input balance.
			btInputBalance.setEnabled(false);
		else
			btInputBalance.setEnabled(true);
		
		if (retrievedAspectRatio != null){
			// The stored value is the combo index as text, the same form aspectHasChanged writes:
			// for example, "1" selects 16/9. A non-numeric value makes parseInt throw, and an
			// index outside -1 to 6 makes setSelectedIndex throw. A null value skips this step and
			// leaves the previous selection in place.
			int indexToSelect = Integer.parseInt(retrievedAspectRatio);
			aspectInput.setSelectedIndex(indexToSelect);
		}

		// Lowered so that later user selections are applied again.
		refreshingUI = false;
	}


	/**
	 * Creates a label with specified text, horizontal aligned on the left border, centered vertically.
	 * 
	 * @param text the text
	 * @return the label
	 */
	private JLabel createLabel(String text) {
		JLabel tmp = new JLabel(text);
		tmp.setHorizontalAlignment(SwingConstants.LEFT);
		tmp.setVerticalAlignment(SwingConstants.CENTER);
		return tmp;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel#buildSettingsAdjustmentPanel()
	 */
	@Override
	protected Container buildSettingsAdjustmentPanel() {
		// Builds a two-column grid of six label and property box rows. Each box is registered
		// under its settings key, and this panel listens to every box's spinner slider.
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// create labels
		JLabel lbl01 = createLabel(translator.translate("contrast"));
		JLabel lbl02 = createLabel(translator.translate("brightness"));
		JLabel lbl03 = createLabel(translator.translate("saturation"));
		JLabel lbl04 = createLabel(translator.translate("sharpness"));
		JLabel lbl05 = createLabel(translator.translate("phase"));
		JLabel lbl06 = createLabel(translator.translate("noise reduction"));

		// create property boxes
		InputSettingPropertyBox propBoxContrast = new InputSettingPropertyBox(null, 0, 255, inputDAO.getContrast(), 0);

		// Contrast, brightness, saturation and sharpness share a 0 to 255 range. Each box starts
		// at the input's current value.
		InputSettingPropertyBox propBoxBrightness = new InputSettingPropertyBox(null, 0, 255, inputDAO.getBrightness(),
						0);

		InputSettingPropertyBox propBoxSaturation = new InputSettingPropertyBox(null, 0, 255, inputDAO.getSaturation(),
						0);

		InputSettingPropertyBox propBoxSharpness = new InputSettingPropertyBox(null, 0, 255, inputDAO.getSharpness(), 0);

		// Phase ranges from 0 to 31 and noise reduction from 0 to 7.
		InputSettingPropertyBox propBoxPhase = new InputSettingPropertyBox(null, 0, 31, inputDAO.getPhase(), 0);

		InputSettingPropertyBox propBoxNoiseReduction = new InputSettingPropertyBox(null, 0, 7, inputDAO
						.getNoiseReduction(), 0);

		// lock all general interaction in this tab!
		propBoxContrast.setEnabled(false);
		propBoxBrightness.setEnabled(false);
		propBoxSaturation.setEnabled(false);
		propBoxSharpness.setEnabled(false);
		propBoxPhase.setEnabled(false);
		propBoxNoiseReduction.setEnabled(false);

		// keep a reference
		settingsBoxes.put("input.contrast", propBoxContrast);
		// The keys match SUPPORTED_SETTINGS. The order of these put calls does not matter, because
		// boxes are looked up by key.
		settingsBoxes.put("input.brightness", propBoxBrightness);
		settingsBoxes.put("input.saturation", propBoxSaturation);
		settingsBoxes.put("input.sharpness", propBoxSharpness);
		settingsBoxes.put("input.noisereduction", propBoxNoiseReduction);
		settingsBoxes.put("input.phase", propBoxPhase);

		// construct the panel
		int top = 5;
		int left = 5;

		int row = 0;
		// The counter is incremented before each pair is added, so the first row is 1. That row
		// uses a zero top inset and every later row uses 5 pixels.
		row++;
		panel.add(lbl01, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, left, 0, 0), 0, 0));
		panel.add(propBoxContrast, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		row++;
		panel.add(lbl02, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(top, left, 0, 0), 0, 0));
		panel.add(propBoxBrightness, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(top, 0, 0, 0), 0, 0));

		row++;
		panel.add(lbl03, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(top, left, 0, 0), 0, 0));
		panel.add(propBoxSaturation, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(top, 0, 0, 0), 0, 0));

		row++;
		panel.add(lbl04, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(top, left, 0, 0), 0, 0));
		panel.add(propBoxSharpness, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(top, 0, 0, 0), 0, 0));

		row++;
		panel.add(lbl05, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(top, left, 0, 0), 0, 0));
		panel.add(propBoxPhase, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(top, 0, 0, 0), 0, 0));

		row++;
		panel.add(lbl06, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(top, left, 0, 0), 0, 0));
		panel.add(propBoxNoiseReduction, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(top, 0, 0, 0), 0, 0));

		// register listener to handle changed settings
		for (String setting : settingsBoxes.keySet()) {
			// The cast holds for the six boxes put above.
			InputSettingPropertyBox propsBox = (InputSettingPropertyBox) settingsBoxes.get(setting);
			propsBox.getSpinnerSlider().addAdjustmentListener(this);

		}

		return panel;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel#buildViewportAdvancedPanel()
	 */
	@Override
	protected Container buildViewportAdvancedPanel() {
		// Puts the horizontal period spinner and its unit label on the first row. Because
		// checkShowAspectRatioControl returns true, the aspect ratio combo box goes on the second
		// row.
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		JLabel label01 = new JLabel(translator.translate("horizontal period"));
		JLabel label02 = new JLabel(translator.translate("period unity"));

		// initialise some label properties alignment and sizing
		label01.setPreferredSize(new Dimension(100, 30));
		label02.setPreferredSize(new Dimension(100, 30));

		// create guis
		horizontalPeriodInput = new ToolsetSpinner(0, 65536);
		// horizontal period is not editable
		horizontalPeriodInput.setEnabled(false);
		horizontalPeriodInput.setPreferredSize(new Dimension(60, 25));
		// A disabled spinner still fires change events when its value is set from code, and those
		// events reach viewPortChanged.
		horizontalPeriodInput.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent event) {
				viewPortChanged(event.getSource());
			}

		});

		// construct the panel
		int row = 0;
		row++;
		panel.add(label01, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 0, 0), 0, 0));
		panel.add(horizontalPeriodInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(label02, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 5, 0, 5), 0, 0));

		// [#0a] the aspect ratio is shown on the viewport tab
		if (checkShowAspectRatioControl()) {
			JLabel aspect = new JLabel(translator.translate("aspect ratio label"));
			// The model wraps getSLMAspectData, so a position in the list is also the aspect ratio
			// value written to the input.
			ListComboBoxModel model = new ListComboBoxModel(getSLMAspectData());
			aspectInput = new JComboBox(model);
			
			aspectInput.setPreferredSize(new Dimension(60, 25));
			// add listener on aspect ratio
            aspectInput.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    aspectHasChanged();
                }
            });

			row++;

			panel.add(aspect, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			panel.add(aspectInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		}
		
		return panel;
	}

    /**
     * Aspect ratio has changed.
     */
    private void aspectHasChanged() {

        // Ignored while refreshUI selects the stored value, so loading a ratio neither applies it
        // again nor marks data changed.
        if (!refreshingUI) {
        	getLogger().debug( "aspect has changed: " + aspectInput.getSelectedItem());
        	
        	int index = aspectInput.getSelectedIndex();
        	
        	try {
				// The selected index is applied as a decimal string: for example, choosing 2.35 at
				// position 4 applies "4". refreshUI parses this back into the index.
				inputDAO.applyAspectRatio("" + index);
				// Data is marked changed only after the apply succeeds. On ApplyException the
				// error is logged and the flag is left as it was.
				this.setDataChanged(true);
			} catch (ApplyException e) {
				getLogger().error("Error applying aspect ratio.", e);
			}
        	
        }

    }
	
	/**
	 * Create list of aspect ratio values; the list index is the applied aspect ratio value.
	 */
	private List<String> getSLMAspectData() {
		
		// The order of the entries defines the stored values 0 to 6, so reordering or inserting
		// entries changes what previously saved indexes select.
		List<String> aspectData = new ArrayList<String>();

		// Only this entry is translated; the ratio labels are shown exactly as written.
		aspectData.add(translator.translate("natif"));
		aspectData.add("16/9");
		aspectData.add("3/4");
		aspectData.add("5/4");
		aspectData.add("2.35");
		aspectData.add("1.88");
		aspectData.add("1.78");
		
		return aspectData;
	}

	/**
	 * A combo box model backed by a list of strings.
	 */
	class ListComboBoxModel extends AbstractListModel implements ComboBoxModel {

		/**
		 * Holds whatever the combo box last selected. It starts as null, so nothing is selected
		 * until refreshUI or the user picks an entry.
		 */
		private Object selectedItem;
		/**
		 * The caller's list is kept rather than copied, so the model shows that list's current
		 * contents.
		 */
		private List<String> aList;

		public ListComboBoxModel(List<String> alist) {
			aList = alist;
		}

		/**
		 * @return my actual selected item
		 */
		public Object getSelectedItem() {
			return selectedItem;
		}

		/**
		 * Set the selected item
		 * 
		 * @param newValue
		 *            my new value
		 */
		public void setSelectedItem(Object newValue) {
			// Stores the value without notifying any list data listeners.
			selectedItem = newValue;
		}

		public int getSize() {
			return aList.size();
		}

		public Object getElementAt(int index) {
			// As with List.get, an index outside the list throws IndexOutOfBoundsException.
			return aList.get(index);
		}
	}
}
