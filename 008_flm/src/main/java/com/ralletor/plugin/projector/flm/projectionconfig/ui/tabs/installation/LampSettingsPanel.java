/*
 * Builds a Swing panel for a projector's lamp configuration. It shows read-only lamp facts:
 * status, serial number, nominal and actual power, an optional article number, strikes and
 * runtime. It also offers inputs for power mode, dimming, CLO on/off and CLO target lumens. Each
 * input's listener writes straight into the shared LampConfigurationDataObject, either through its
 * apply methods or through FLMLampReadWriter. refreshFromHardware pulls device values into that
 * same object, and refreshUI then copies the object into the widgets. While refreshUI runs, the
 * refreshingUI flag is set, so the widget changes it makes do not trigger writes back to the
 * device.
 */
package com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.plugin.projector.flm.readwriter.FLMLampReadWriter;
import com.ralletor.plugin.projector.flm.readwriter.FLMReadWriter;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject.LampPowerMode;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.ui.lamps.LampRunTimePanel;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;
import com.ralletor.util.ui.ToolsetSpinner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LampSettingsPanel extends AbstractToolsetPanel {
	private static final long serialVersionUID = -5958277550004564765L;
	
	/**
	 * One translator is shared by every instance and looked up through the plugin class; every
	 * visible label and message below goes through it by key.
	 */
	private static Translator translator = Translator
			.getInstanceFor(FLMProjectorPlugin.class);
	
	/**
	 * These translated strings are both the combo box items and the keys that are matched back to
	 * LampPowerMode by equals; the normal string is checked first, so it wins if both translate to
	 * the same text.
	 */
	private String POWER_MODE_NORMAL;
	private String POWER_MODE_ECONOMIC;
    
    /**
     * Every handler reads and writes this one object; setLampConfiguration can swap it without
     * refreshing any widget.
     */
    protected LampConfigurationDataObject lampConfigurationDAO;
    protected JLabel iconLabel;
    protected JLabel lampStatusOutput;
    protected JLabel lampSerialNbrOutput;
    protected JLabel lampNominalPowerOutput;
    protected JLabel lampActualPowerOutput;
    protected JLabel lampArticleNbrOutput;
    protected JComboBox lampPowerModeInput;
    /**
     * Created lazily by getDimmingInput; checkDimmingSliderEnabled treats null as "UI not built
     * yet" and does nothing.
     */
    protected JValueSpinnerSlider dimmingInput = null;
    /**
     * Both CLO widgets are created lazily by their getters, so code should use the getters rather
     * than the fields.
     */
    private JCheckBox cloStatusInput;
    private ToolsetSpinner cloTargetLumensInput;
    protected LampRunTimePanel lampRuntimePanel = null;
    
    /**
     * Decides whether the article number row exists at all; lampArticleNbrOutput stays null when
     * this is false, so refreshUI checks this flag before touching it.
     */
    private boolean showArticleNbr = false;
    /**
     * True only while refreshUI copies values into widgets; every input handler checks it so that
     * programmatic setSelectedItem, setValue or setSelected calls are not written back to the
     * device.
     */
    private boolean refreshingUI = false;
    
    /**
     * Same as the two-argument constructor with the article number row hidden.
     */
    public LampSettingsPanel(LampConfigurationDataObject dao) {
    	this(dao,false);
    }
    
    public LampSettingsPanel(LampConfigurationDataObject dao, boolean showArticleNbr) {
    	super();
    	lampConfigurationDAO = dao;
    	this.showArticleNbr = showArticleNbr;
    	
    	// Must run before initUI, because getLampPowerModeInput adds these strings as combo items
    	// and they would otherwise still be null.
    	POWER_MODE_NORMAL = translator.translate("power mode normal");
		POWER_MODE_ECONOMIC = translator.translate("power mode eco");
		
        initUI();
    }
    
    /**
     * Stacks three rows (lamp facts, power mode inputs, runtime panel) and then sets the dimming
     * slider's enabled state; the text outputs stay empty until refreshUI is called.
     */
    protected void initUI() {
    	setLayout(new BorderLayout());
    	setOpaque(false);
    	setBorder(new TitledBorder(translator
    			.translate("lamp settings title border")));
    	
    	// This GridBagLayout replaces the BorderLayout set above; only the grid bag governs the
    	// children.
    	setLayout(new GridBagLayout());
    	    	    	
    	int row = 0;
    	
    	JPanel settingsPanel = getSettingsPanel();
    	// Rows start at 1 because row is incremented before each add; GridBagLayout only uses
    	// their relative order.
    	row++;
    	add(settingsPanel,new GridBagConstraints(0,row,1,1,0,0
	    		 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
    	
    	JPanel powerModePanel = getPowerModePanel();
    	row++;
    	add(powerModePanel,new GridBagConstraints(0,row,1,1,0,0
	    		 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10,0,0,0), 0, 0));
    	    	
    	LampRunTimePanel lampRunTimePanel = getLampRunTimePanel();
    	row++;
    	// Only this row gets weights of 1, so the runtime panel takes any extra space, anchored to
    	// the top left.
    	add(lampRunTimePanel,new GridBagConstraints(0,row,1,1,1,1
	    		 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
    	
    	// No item has been selected by hand yet, so the combo box holds its first added item
    	// (normal mode) and the slider is checked against that mode.
    	updateParameters();
    }
    
    /**
     * Returns one shared instance; refreshUI and cleanUp rely on it being the same panel that
     * initUI added.
     */
    private LampRunTimePanel getLampRunTimePanel() {
    	if (lampRuntimePanel == null) {
    		lampRuntimePanel = new LampRunTimePanel();
    	}
		return lampRuntimePanel;
	}

    /**
     * Lays out an icon in column 0, caption labels in column 1 and value labels in column 2; the
     * value column has weightx 1 so it takes the spare width.
     */
    private JPanel getSettingsPanel() {
    	JPanel settingsPanel = new JPanel(new GridBagLayout());
    	settingsPanel.setOpaque(false);
    	
    	JLabel lampLabel = new JLabel(ImageLoader.getImageIcon("/images/projection/lightbulb.png"));
    	JLabel label01 = new JLabel(translator.translate("lamp status"));
    	JLabel label02 = new JLabel(translator.translate("serial number"));
    	JLabel label03 = new JLabel(translator.translate("nominal power"));
    	JLabel label04 = new JLabel(translator.translate("actual power"));    	
    	
    	lampStatusOutput = new JLabel();
    	lampSerialNbrOutput = new JLabel();
    	lampNominalPowerOutput = new JLabel();
    	lampActualPowerOutput = new JLabel();
    	
    	int row = 0;
    	int leftInset01 = 10;
    	int leftInset02 = 30;
    	int topInset = 4;
    	
    	row++;
    	// The icon spans four rows, which covers the four fixed rows; the optional article number
    	// row falls below it.
    	settingsPanel.add(lampLabel,new GridBagConstraints(0,row,1,4,0,0
	    		 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,10,0,0), 0, 0));
    	
    	settingsPanel.add(label01,new GridBagConstraints(1,row,1,1,0,0
	    		 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset,leftInset01,0,0), 0, 0));
    	settingsPanel.add(lampStatusOutput,new GridBagConstraints(2,row,1,1,1,0
	    		 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset,leftInset02,0,0), 0, 0));
    	
    	row++;
    	settingsPanel.add(label02,new GridBagConstraints(1,row,1,1,0,0
	    		 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset,leftInset01,0,0), 0, 0));
    	settingsPanel.add(lampSerialNbrOutput,new GridBagConstraints(2,row,1,1,1,0
	    		 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset,leftInset02,0,0), 0, 0));
    	
    	row++;
    	settingsPanel.add(label03,new GridBagConstraints(1,row,1,1,0,0
	    		 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset,leftInset01,0,0), 0, 0));
    	settingsPanel.add(lampNominalPowerOutput,new GridBagConstraints(2,row,1,1,1,0
	    		 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset,leftInset02,0,0), 0, 0));
    	    	
    	row++;
    	settingsPanel.add(label04,new GridBagConstraints(1,row,1,1,0,0
	    		 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset,leftInset01,0,0), 0, 0));
    	settingsPanel.add(lampActualPowerOutput,new GridBagConstraints(2,row,1,1,1,0
	    		 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset,leftInset02,0,0), 0, 0));
    	    	
    	
    	
    	// The article number output is created only here, which keeps the field null when the row
    	// is hidden.
    	if (showArticleNbr) {
    		JLabel label05 = new JLabel(translator.translate("article nbr"));
    		lampArticleNbrOutput = new JLabel();
    		
    		row++;
    		settingsPanel.add(label05,new GridBagConstraints(1,row,1,1,0,0
	    		 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset,leftInset01,0,0), 0, 0));
    		settingsPanel.add(lampArticleNbrOutput,new GridBagConstraints(2,row,1,1,1,0
	    		 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset,leftInset02,0,0), 0, 0));
    		
    	}
    	
    	
		return settingsPanel;
	}

    /**
     * Builds four rows: power mode combo, dimming slider, CLO check box (label column only) and
     * CLO target spinner.
     */
    private JPanel getPowerModePanel() {
    	JPanel powerModePanel = new JPanel();
        powerModePanel.setOpaque(false);
        
        powerModePanel.setLayout(new GridBagLayout());
        
        powerModePanel.setBorder(new TitledBorder(translator
        		.translate("lamp power mode title border")));
        
        JLabel lampPowerMode = new JLabel(translator.translate("lamp power mode"));
        JLabel dimming = new JLabel(translator.translate("dimming"));
        JLabel cloTargetLumens = new JLabel(translator.translate("clo target lumens"));
        
        int row = 0;
        int leftInset = 40;
        int leftInset2 = 10;
        
        row++;
        powerModePanel.add(lampPowerMode,new GridBagConstraints(0,row,1,1,0,0
                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,leftInset,0,0), 0, 0));
        powerModePanel.add(getLampPowerModeInput(),new GridBagConstraints(1,row,1,1,1,0
                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,leftInset2,0,0), 0, 0));
        
        row++;
        powerModePanel.add(dimming,new GridBagConstraints(0,row,1,1,0,0
                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,leftInset,0,0), 0, 0));
        powerModePanel.add(getDimmingInput(),new GridBagConstraints(1,row,1,1,1,0
                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,leftInset2,0,0), 0, 0));
        
        // This local variable refers to the same object as the field, because the getter stores
        // what it creates.
        JCheckBox cloStatusInput = getCLOStatusInput();
        row++;
        powerModePanel.add(cloStatusInput,new GridBagConstraints(0,row,1,1,0,0
                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,leftInset,10,0), 0, 0));
        
        row++;
        powerModePanel.add(cloTargetLumens,new GridBagConstraints(0,row,1,1,0,0
                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,leftInset,10,0), 0, 0));
        powerModePanel.add(getCLOTargetLumensInput(),new GridBagConstraints(1,row,1,1,1,0
                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,leftInset2,10,0), 0, 0));
        
    	return powerModePanel;
    }
    
    /**
     * When the lamp is not on, the listener shows an information dialog, but it still writes the
     * change. The on-status is read through the projector's own lamp configuration object rather
     * than through the panel field.
     */
    private JCheckBox getCLOStatusInput() {
    	if (cloStatusInput == null) {
    		cloStatusInput = new JCheckBox(translator.translate("clo status"));
    		cloStatusInput.setOpaque(false);
    		cloStatusInput.setToolTipText(translator.translate("clo status tooltip"));
    		
    		cloStatusInput.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (!refreshingUI) {
						// warn if lamp power is not yet in operation mode 'on'
						if (lampConfigurationDAO.getProjector().getLampConfigurationDAO().isStatusOn()) {
							getLogger().debug("Lamp is ON, CLO status has effect");
						} else {
							getLogger().debug("Lamp is not ON, CLO has no effect");
							
							String message = translator.translate("Changing CLO status has no effect when lamp is not on");
							String title = translator.translate("Information");
							// The dialog is modal, so the write below runs only after the user
							// closes it.
							JOptionPane.showMessageDialog(Framework.getParentFrame(), message, title, JOptionPane.INFORMATION_MESSAGE);
						}
						
						doChangedCLOStatus();
					}	
				}
			});
    	}
    	return cloStatusInput;
    }
    
    /**
     * Maps the check box to 1 or 0 in the "clo.status" setting and writes only that key through a
     * new FLMLampReadWriter. Write errors are only logged.
     */
    private void doChangedCLOStatus() {
		if (!refreshingUI) {
			getLogger().debug("CLO status: " + cloStatusInput.isSelected());
			
			try {
				if (getCLOStatusInput().isSelected()) {
					lampConfigurationDAO.setCLOStatus(1);
		    	} else {
		    		lampConfigurationDAO.setCLOStatus(0);
		    	}
			FLMLampReadWriter flmLampReadwriter = new FLMLampReadWriter();
			flmLampReadwriter.writeLampConfigSettings(lampConfigurationDAO,"clo.status");
			} catch (ApplyException e){
				getLogger().error("Error while setting value for 'clo.status'",e); 
			} catch (ConnectionException e) {
				getLogger().error("Error while setting value for 'clo.status'",e); 
			}	
    	}
		
		// Runs whether or not the write succeeded. It reloads every lamp setting, including
		// clo.status, and reapplies it, so the check box and the dimming enablement end up showing
		// what the device reports.
		refreshFromHardware();
    	refreshUI();
	}

	private ToolsetSpinner getCLOTargetLumensInput() {
		if (cloTargetLumensInput == null) {
			// Constructed with the arguments 10000 and 20000.
			cloTargetLumensInput = new ToolsetSpinner(10000, 20000);
			cloTargetLumensInput.setToolTipText(translator.translate("clo target lumens tooltip"));
			cloTargetLumensInput.getTextField().setHorizontalAlignment(JTextField.CENTER);
			cloTargetLumensInput.setPreferredSize(new Dimension(90,25));
			// Every value change reaches doChangedCLOTargetLumens, so each spinner step becomes
			// its own device write; for example, stepping from 15000 to 15002 sends two writes.
			cloTargetLumensInput.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					doChangedCLOTargetLumens();
				}
			});
		}
		return cloTargetLumensInput;
	}
	
	/**
	 * Writes only the "clo.target" key and, unlike the CLO status handler, does not reload from
	 * hardware or refresh the widgets afterward.
	 */
	private void doChangedCLOTargetLumens() {
		if (!refreshingUI) {
			getLogger().debug("Changed CLO target lumens: " + getCLOTargetLumensInput().getValueAsInt());
			
			try {
				lampConfigurationDAO.setCLOTarget(getCLOTargetLumensInput().getValueAsInt());
				FLMLampReadWriter flmLampReadwriter = new FLMLampReadWriter();
				flmLampReadwriter.writeLampConfigSettings(lampConfigurationDAO,"clo.target");
			} catch (ApplyException e){
				getLogger().error("Error while setting value for 'clo.target'",e); 
			} catch (ConnectionException e) {
				getLogger().error("Error while setting value for 'clo.target'",e); 
			}
		}
	}

	private JComboBox getLampPowerModeInput() {
    	if (lampPowerModeInput == null) {
    		lampPowerModeInput = new JComboBox();
    		// Item order matters: the first item added becomes the initial selection. The listener
    		// is attached after the items, so adding them sends no events to it.
    		lampPowerModeInput.addItem(POWER_MODE_NORMAL);
    		lampPowerModeInput.addItem(POWER_MODE_ECONOMIC);
    		lampPowerModeInput.setPreferredSize(new Dimension(80,25));
    		// JComboBox also fires this for programmatic setSelectedItem calls, which is why the
    		// handler checks refreshingUI.
    		lampPowerModeInput.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doLampPowerModeSelected();
				}
			});
    	}
    	return lampPowerModeInput;
    }
    
    private JValueSpinnerSlider getDimmingInput() {
    	if (dimmingInput == null) {
    		dimmingInput = new JValueSpinnerSlider();
    		// 0..255 is only the starting range; checkDimmingSliderEnabled replaces it with the
    		// device's per-mode minimum and maximum whenever dimming is supported.
    		dimmingInput.setMinimum(0);
    		dimmingInput.setMaximum(255);
    		// The adjust policy is 1 while the listener is attached and is set back to 0 below,
    		// before the slider is returned.
    		dimmingInput.setAdjustPolicy(1);
    		dimmingInput.setMaximumSize(new Dimension(300,26));
    		dimmingInput.setPaintTicks(true, 50, 25);
    		dimmingInput.getSlider().setOpaque(false);
   
    		dimmingInput.addAdjustmentListener(new SliderAdjustmentListener(){
				public void sliderAdjusted(BaseValueSlider slider, int value) {
					actionDimmingChanged();
				}    			
    		});
    		dimmingInput.setAdjustPolicy(0);
    	}
    	return dimmingInput;
    }
    
    /**
     * Only swaps the reference; call refreshFromHardware and refreshUI for the widgets to show the
     * new object.
     */
    public void setLampConfiguration(LampConfigurationDataObject dao) {
    	lampConfigurationDAO = dao;
    }
    
    private void doLampPowerModeSelected() {
    	if (!refreshingUI) {
    		// Re-evaluates the slider against the newly selected mode before the mode is applied.
    		updateParameters();
        	
        	String selectedLampPowerMode = (String) getLampPowerModeInput().getSelectedItem();
        	getLogger().debug("Changed lamp power mode to '"+selectedLampPowerMode+"'");
        	
        	LampPowerMode lampPowerMode = null;
        	
        	if (selectedLampPowerMode.equals(POWER_MODE_NORMAL)) {
        		lampPowerMode = LampConfigurationDataObject.LampPowerMode.NORMAL_MODE;
        	} else if (selectedLampPowerMode.equals(POWER_MODE_ECONOMIC)) {
        		lampPowerMode = LampConfigurationDataObject.LampPowerMode.ECONOMIC_MODE;
        	} else {
        		// Reached only if the selected item matches neither translated string.
        		throw new UnsupportedOperationException("Lamp power mode not supported.");
        	}
        	
        	try {
        		lampConfigurationDAO.applyLampPowerMode(lampPowerMode);
        	} catch (ApplyException e) {
        		// Failures are logged at debug level only. The finally block still runs: it
        		// rechecks the slider and calls refreshUI, which reselects whatever mode the data
        		// object now holds.
        		getLogger().debug("Error while applying lamp powers.");
        	} finally {
        		checkDimmingSliderEnabled();
        		refreshUI();
        	}
    	}
    }
    
    /**
     * The mode check only confirms that the selection is one of the two known modes; the slider
     * value is sent as is, then the power readings are reloaded so the actual power label can
     * change.
     */
    private void actionDimmingChanged() {
    	if (!refreshingUI) {
    		String selectedLampPowerMode = (String) getLampPowerModeInput().getSelectedItem();
    		
    		if (selectedLampPowerMode.equals(POWER_MODE_NORMAL)
    			|| selectedLampPowerMode.equals(POWER_MODE_ECONOMIC)) {
        		try {
        			lampConfigurationDAO.applyLampDimmingValue(getDimmingInput().getValue());
        			
        			// refresh the power output
        			refreshPowersThatBe();
        		} catch (Exception e) {
        			// Any exception, including one from the power reload, is logged at debug level
        			// and otherwise ignored; refreshUI still resets the slider from the data
        			// object.
        			getLogger().debug("Error while applying dimming.");
        		} finally {  
        			refreshUI();
        		}
        		
    		} else {
        		throw new UnsupportedOperationException("Lamp Power Mode is unsupported.");
        	}
    	}
    }
    
    /**
     * Re-evaluates the dimming slider and repaints; nothing is written to the device.
     */
    private void updateParameters() {
    	checkDimmingSliderEnabled();
    	repaint();
    }
    
    private void checkDimmingSliderEnabled() {
    	// Does nothing until the slider has been created. A selection that matches neither mode,
    	// or a disabled panel, disables the slider.
    	if (dimmingInput != null) {
    		
    		String string = (String) getLampPowerModeInput().getSelectedItem();
    		LampPowerMode mode = null;
    		
    		if (string.equals(POWER_MODE_NORMAL)) {
    			mode = LampPowerMode.NORMAL_MODE;
    		} else if (string.equals(POWER_MODE_ECONOMIC)) {
    			mode = LampPowerMode.ECONOMIC_MODE;
    		}
    		
    		if (mode != null) {
    			boolean isSupported = lampConfigurationDAO.isDimmingSupportForPowerMode(mode);
    			// The slider is enabled only when the mode supports dimming and the panel itself
    			// is enabled.
    			getDimmingInput().setEnabled(isSupported && isEnabled());
    			
    			if (isSupported) {
    				getDimmingInput().setMinimum(lampConfigurationDAO.getDimmingValueMin(mode));
    				getDimmingInput().setMaximum(lampConfigurationDAO.getDimmingValueMax(mode));
    			}
    		} else {
    			getDimmingInput().setEnabled(false);
    		}
        	
    		repaint();
    	}
    }
    
    /**
     * Fills the data object's "powers.that.be" value from the device; failures are only logged, so
     * the old values stay.
     */
    private void refreshPowersThatBe() {
    	/*
		 * Force refresh the power so changed values are reflected
		 */
    	try {
			ApplyFactory.getInstance().retrieve(lampConfigurationDAO,"powers.that.be");
		} catch (Exception e) {
			getLogger().debug("Error while getting powers.");
		}
    }

    /**
     * Updates only the data object, not the widgets; refreshUI must follow. The five settings
     * share one try, so a failure stops the rest of that group, while each lamp has its own try so
     * one failing lamp does not stop the others.
     */
    public void refreshFromHardware() {    	
    	try {
    		
    		ApplyFactory.getInstance().retrieve(lampConfigurationDAO,"max.lamps.cnt");
			ApplyFactory.getInstance().retrieve(lampConfigurationDAO,"status");
			ApplyFactory.getInstance().retrieve(lampConfigurationDAO,"power.mode");
			ApplyFactory.getInstance().retrieve(lampConfigurationDAO,"operation.mode");
    		ApplyFactory.getInstance().retrieve(lampConfigurationDAO,"dimming.value");
			
		} catch (Exception e) {
			getLogger().error("Could not retrieve lampConfig data.", e);
		}
		
		for (LampDataObject lamp : lampConfigurationDAO.getLamps()) {
			try {
				ApplyFactory.getInstance().retrieve(lamp);
			} catch (Exception e) {
				getLogger().error("Could not retrieve lamp data.", e);
			}
		}
		
		checkIfHardwareSupportsCLO();
    }
    
    private void checkIfHardwareSupportsCLO() {
    	try {
    		FLMReadWriter flmReadwriter = new FLMReadWriter();
			// Embedded software at version 1.7.1 or higher turns the CLO inputs on and loads
			// clo.status and clo.target; older versions disable both inputs and leave those
			// settings unread.
			if (flmReadwriter.usesEmbeddedSoftwareOrHigher(lampConfigurationDAO.getProjector(), "1.7.1")) {
				getLogger().debug("CLO lamp power mode is supported for this embedded software version of FLM.");
				
				getCLOStatusInput().setEnabled(true);
				getCLOTargetLumensInput().setEnabled(true);
				
				FLMLampReadWriter flmLampReadwriter = new FLMLampReadWriter();
				flmLampReadwriter.readLampConfigSettings(lampConfigurationDAO,"clo.status");
				flmLampReadwriter.readLampConfigSettings(lampConfigurationDAO,"clo.target");
			} else {
				getLogger().debug("CLO lamp power mode is not supported for this embedded software version of FLM.");
				
				getCLOStatusInput().setEnabled(false);
				getCLOTargetLumensInput().setEnabled(false);
			}
			
		} catch (ConnectionException e1) {
			getLogger().debug("Error while getting CLO settings.");
		}	
    }

	public void refreshUI() {
    	
		// Does nothing at all when no data object is set.
		if (lampConfigurationDAO != null) {
    		
    		refreshingUI = true;
			
			LampPowerMode mode = lampConfigurationDAO.getLampPowerMode();
    		// A mode that is neither normal nor economic leaves the combo box selection as it was.
    		if (mode.equals(LampConfigurationDataObject.LampPowerMode.NORMAL_MODE)) {
    			getLampPowerModeInput().setSelectedItem(POWER_MODE_NORMAL);
    		} else if (mode.equals(LampConfigurationDataObject.LampPowerMode.ECONOMIC_MODE)) {
    			getLampPowerModeInput().setSelectedItem(POWER_MODE_ECONOMIC);
    		}
        	
        	// Setting the value fires the slider's adjustment listener, which returns early
        	// because refreshingUI is true.
        	getDimmingInput().setValue(lampConfigurationDAO.getLampDimmingValue());
        	
        	updateParameters();
        	
        	if (lampConfigurationDAO.isStatusOn()) {
        		lampStatusOutput.setText(translator.translate("lamp on"));
    		} else {
    			lampStatusOutput.setText(translator.translate("lamp off"));
    		}
        	        	
	    	// Every lamp detail shown (power, serial, article number, strikes, runtime) comes from
	    	// the default lamp only.
	    	LampDataObject defLamp = lampConfigurationDAO.getDefaultLamp();
        	lampActualPowerOutput.setText(String.valueOf(defLamp.getActualPower()) + " Watt");
        	lampNominalPowerOutput.setText(String.valueOf(defLamp.getNominalPower()) + " Watt");
        	lampSerialNbrOutput.setText(defLamp.getSerialNumber());
        	if (showArticleNbr) {
        		lampArticleNbrOutput.setText(defLamp.getArticleNumber());
        	}
        	
        	getLampRunTimePanel().setLampStrikes(defLamp.getStrikes());
        	
        	// Remaining runtime is reported as 0 when no maximum is known; for example, max 2000
        	// and runtime 1500 give 500, while max 0 gives 0 instead of -1500.
        	int remaining = 0;
			if (defLamp.getRuntimeMax() > 0) {
				remaining = defLamp.getRuntimeMax() - defLamp.getRuntime();
			}
			getLampRunTimePanel().setLampRuntime(defLamp.getRuntime(), remaining);
			
			// Applied after updateParameters, so the CLO status decides last whether dimming is
			// enabled. When CLO is on, dimming is always disabled; when off, the power mode decides.
			if (lampConfigurationDAO.getSettingAsInt("clo.status") == 1) {
				getCLOStatusInput().setSelected(true);
				getDimmingInput().setEnabled(false);
			} else {
				getCLOStatusInput().setSelected(false);
				checkDimmingSliderEnabled();
			}
			// Set while refreshingUI is still true, so the spinner's change listener does not
			// write this value back.
			getCLOTargetLumensInput().setValue(lampConfigurationDAO.getSettingAsInt("clo.target"));
	    	
	    	// Cleared only after every widget is updated, so the handlers stay blocked for the
	    	// whole copy.
	    	refreshingUI = false;
    	}
    }
    
    @Override
    public void setEnabled(boolean enabled) {
    	// Sets the combo box and the slider straight to the argument without the mode-support
    	// check; the CLO inputs are not touched, and the next checkDimmingSliderEnabled call
    	// decides the slider's state again.
    	super.setEnabled(enabled);
    	getLampPowerModeInput().setEnabled(enabled);
    	getDimmingInput().setEnabled(enabled);
    }
    
    /**
     * Releases the slider and the runtime panel, both of which exist once the constructor has run
     * initUI.
     */
    public void cleanUp() {
    	dimmingInput.cleanUp();
    	
    	lampRuntimePanel.cleanUp();
    }
}
