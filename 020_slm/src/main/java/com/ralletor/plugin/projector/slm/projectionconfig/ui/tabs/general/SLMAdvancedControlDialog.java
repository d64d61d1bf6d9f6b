/*
 * Shows a dialog for two projector settings, the source switching effect and whether the minimum
 * frame delay is on, and writes each change straight to the projector through the data object. The
 * constructor first reads both settings from the hardware into the data object. It then builds the
 * combo box and radio buttons, and selects the stored values while the refreshingUI flag is set,
 * so that selection is not sent back to the device. After that, each user selection calls an apply
 * method on the data object. Apply failures are only logged, and the widgets keep the user's
 * choice.
 */
package com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.util.ui.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class SLMAdvancedControlDialog extends CustomizableButtonDialog {
	
	/**
	 * Static translator keyed on the plugin class, used for the title, labels and effect names.
	 */
	private static Translator translator = Translator.getInstanceFor(SLMProjectorPlugin.class);
	private AbstractProjectorDataObject dataObject;
	/**
	 * Its entries are added in the same order as the effects list, so a combo index is also an
	 * index into effects; keep both in step when adding an effect.
	 */
	private JComboBox transitionSwitchEffectsInput;
	private JRadioButton radioMinDelayOn, radioMinDelayOff;
	/**
	 * True while refreshUI sets widget values, so the listeners skip applying those values to the
	 * device.
	 */
	private boolean refreshingUI;
	/**
	 * Stays null until getTransitionSwitchEffectsInput first runs, because the list is created
	 * there.
	 */
	private List<Effect> effects;

	public SLMAdvancedControlDialog(AbstractProjectorDataObject dataObject) {
		super(Framework.getParentFrame(), translator.translate("advanced projector control title"), true);
		
		this.dataObject = dataObject;	
		
		// update all settings needed for the advanced control dialog
		refreshFromHardware();
		
		// update the UI and display it
		initUI();
		// refreshUI needs initUI to have run first, since it reads the effects list and the radio
		// buttons that initUI creates.
		refreshUI();
		// The same button code is checked in onButtonPressed to close the dialog.
		setButtons(16);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
	}
	
    private void initUI() {
        add(getSourceSwitchingPanel(), BorderLayout.NORTH);
        add(getMinimumDelayPanel(), BorderLayout.CENTER);
        // pack sizes the dialog to the two panels, with the delay panel asking for 300 by 100.
        pack();
    }
    
    private JPanel getSourceSwitchingPanel() {
    	JPanel sourceSwitchingPanel = new JPanel(new BorderLayout());
    	
        JLabel switchEffect = new JLabel(translator.translate("source switching effect:"));
        switchEffect.setIcon(ImageLoader.getImageIcon("/images/projection/patterns/transition16.gif"));

    	Box statusBox = Box.createHorizontalBox();        
    	statusBox.setBorder(new TitledBorder(translator.translate("source switching border title")));        	
    	statusBox.add(Box.createHorizontalStrut(10));      
    	statusBox.add(switchEffect);
    	statusBox.add(Box.createHorizontalStrut(10));    	
    	statusBox.add(getTransitionSwitchEffectsInput());
    	statusBox.add(Box.createHorizontalStrut(10));  
    	statusBox.add(Box.createHorizontalGlue());            	   		
    	
    	sourceSwitchingPanel.add(statusBox, BorderLayout.CENTER);
    	
    	return sourceSwitchingPanel;
    }
    
    private JComboBox getTransitionSwitchEffectsInput(){
    	// Built lazily on the first call; later calls return the same combo and do not refill
    	// effects.
    	if(transitionSwitchEffectsInput == null){
    		transitionSwitchEffectsInput = new JComboBox();
    		// fill combo box with effect constants and their translations
    		effects = new ArrayList<Effect>();
    		effects.add(new Effect("source.switch.none", translator.translate("No effect")));
    		effects.add(new Effect("source.switch.fade", translator.translate("Fade")));
    		effects.add(new Effect("source.switch.wipe.right", translator.translate("WipeRight")));
    		effects.add(new Effect("source.switch.wipe.down", translator.translate("WipeDown")));
    		effects.add(new Effect("source.switch.wipe.right.down", translator.translate("WipeRightDown")));
    		effects.add(new Effect("source.switch.wipe.wobble", translator.translate("WipeWobble")));
    		effects.add(new Effect("source.switch.split.vertical.out", translator.translate("SplitVerticalOut")));
    		effects.add(new Effect("source.switch.box.out", translator.translate("BoxOut")));
    		effects.add(new Effect("source.switch.box.right.down", translator.translate("BoxRightDown")));
    		effects.add(new Effect("source.switch.checkerboard.right.down", translator.translate("CheckerboardRightDown")));
    		effects.add(new Effect("source.switch.checkerboard.center", translator.translate("CheckerboardCenter")));
    		effects.add(new Effect("source.switch.worm", translator.translate("Worm")));
    		effects.add(new Effect("source.switch.worms", translator.translate("Worms")));
    		effects.add(new Effect("source.switch.random", translator.translate("Random")));
	
    		// The combo shows only translated names; doTransitionSelectionChanged finds the
    		// matching constant again by index.
    		for(Effect tmpEffect : effects){
    			transitionSwitchEffectsInput.addItem(tmpEffect.getEffectTranslation());
    		}
    		// The listener is added after the items, so filling the combo does not trigger an
    		// apply.
    		transitionSwitchEffectsInput.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					doTransitionSelectionChanged();										
				}
    		});    		
    	}
    	
    	return transitionSwitchEffectsInput;
    }
    
    private JPanel getMinimumDelayPanel(){
    	JPanel minimumDelayPanel = new JPanel(new BorderLayout());
    	
    	Box minDelayBox = Box.createHorizontalBox();        
    	minDelayBox.setBorder(new TitledBorder(translator.translate("minimum delay border title")));
    	radioMinDelayOn = new JRadioButton(translator.translate("button minimum delay on"));
    	radioMinDelayOn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doMinimumDelayChanged(true);
				
			}
		});
    	radioMinDelayOff = new JRadioButton(translator.translate("button minimum delay off"));
    	radioMinDelayOff.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doMinimumDelayChanged(false);
			}
		});
    	// Grouping makes the two buttons exclusive, so once refreshUI has run exactly one of on
    	// and off is selected.
    	ButtonGroup group = new ButtonGroup();
    	group.add(radioMinDelayOn);
    	group.add(radioMinDelayOff);
    	
    	JLabel lblMinDelay = new JLabel(ImageLoader.getImageIcon("/images/projection/patterns/framedelay16.gif")); 

    	minDelayBox.add(Box.createHorizontalStrut(10));      	
    	minDelayBox.add(lblMinDelay);
    	minDelayBox.add(Box.createHorizontalStrut(10));
    	minDelayBox.add(radioMinDelayOn);
    	minDelayBox.add(Box.createHorizontalStrut(30));
    	minDelayBox.add(radioMinDelayOff);
    	minDelayBox.add(Box.createHorizontalStrut(10));  	
    	
    	minimumDelayPanel.add(minDelayBox, BorderLayout.CENTER);
    	minimumDelayPanel.setPreferredSize(new Dimension(300, 100));
    	
    	return minimumDelayPanel;
    }

	@Override
	protected void onButtonPressed(int button) {
		// Only the button code given to setButtons closes the dialog; other codes are ignored.
		if(button == 16){
			closeDialog();
		}
		
	}

	/**
	 * Key presses are ignored.
	 */
	@Override
	protected void onKeyPressed(int key) {
		
	}
	
	private void doTransitionSelectionChanged(){
		if(!refreshingUI){
			try {
				// Maps the selected combo index back to its effect; for example, index 1 gives
				// source.switch.fade.
				Effect theEffect = effects.get(transitionSwitchEffectsInput.getSelectedIndex());
				// On failure the error is only logged, and the combo keeps the new selection.
				dataObject.applySwitchingEffect(theEffect.getEffectConstant());
			} catch (ApplyException e) {
				getLogger().error("Error applying switchEffect.", e);
			}
		}
	}
	
	private void doMinimumDelayChanged(boolean isMinimumDelayOn){
		if(!refreshingUI){
			try {
				// Sends the chosen state; as with the effect, a failure is only logged and the
				// clicked radio stays selected.
				dataObject.applyMinimumFrameDelay(isMinimumDelayOn);
			} catch (ApplyException e) {
				getLogger().error("Error applying switchEffect.", e);
			}
		}		
	}
	
	/**
	 * Selects the current switching effect and minimum delay setting without applying them again.
	 */
	private void refreshUI(){
		// Raised for the whole method and lowered at the end, so the selections made below do not
		// fire applies.
		refreshingUI = true;
		// transition
		if(dataObject.getSwitchingEffect() != null && dataObject.getSwitchingEffect().length() > 0){
			getLogger().debug("transition to select in combobox: '"+dataObject.getSwitchingEffect()+"'");
			// Linear search for the stored constant; for example, source.switch.wipe.down matches
			// at counter 3 and index 3 is selected. If nothing matches, or the stored value is
			// null or empty, the combo keeps its current selection.
			int counter = 0;
			for(Effect tmpEffect : effects){
				if(tmpEffect.getEffectConstant().equals(dataObject.getSwitchingEffect())){
					getLogger().debug("Found effect to select: "+tmpEffect.getEffectConstant());
					transitionSwitchEffectsInput.setSelectedIndex(counter);
					break;
				}
				counter++;
			}
		}
		// minimum delay
		if(dataObject.getMinimumFrameDelay()) {
			// Any false value selects the off button instead.
			radioMinDelayOn.setSelected(true);
		}
		else
		{
			radioMinDelayOff.setSelected(true);
		}
		
		refreshingUI = false;
	}
	
	/**
	 * Each setting is read in its own try block, so a failure on the first still lets the second
	 * be read. Errors are logged and the dialog opens with whatever the data object already holds.
	 */
	private void refreshFromHardware(){
		try {
			ApplyFactory.getInstance().retrieve(dataObject, "input.switching.effect");
		} catch (Exception e) {
			getLogger().error("Failed to retrieve source switching effect 'input.switching.effect'", e);
		}
		try {
			ApplyFactory.getInstance().retrieve(dataObject, "frame.minimum.delay");
		} catch (Exception e) {
			getLogger().error("Failed to retrieve minimum delay 'frame.minimum.delay'", e);
		}
	}
	
	/**
	 * An effect has a constant and a translation
	 */
	class Effect {
		/**
		 * Key passed to applySwitchingEffect and compared with the stored effect in refreshUI.
		 */
		private String effectConstant;
		/**
		 * Label shown in the combo box.
		 */
		private String effectTranslation;
		
		public Effect(String effectConstant, String effectTranslation) {
			this.effectConstant = effectConstant;
			this.effectTranslation = effectTranslation;
		}

		public String getEffectConstant() {
			return effectConstant;
		}
		public String getEffectTranslation() {
			return effectTranslation;
		}
	}

}
