/*
 * Provides a select, preview and reset button row above a scrolled preview label, where each
 * button runs an AbstractAction supplied by the owner. A click goes through a do* method that runs
 * the matching action with a null event, or only logs at debug level when none was set. Owners
 * write the preview result into the label obtained from getPreviewLabel, and setEnabled toggles
 * just the three buttons.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.general;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class ImageSelectorComponent extends JPanel {
	private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);
	
	private Logger logger;
	
	private JLabel imagePreviewOutput;
	
	private JButton selectImage;
	private JButton previewImage;
	private JButton resetImage;

	private AbstractAction selectImageAction;
	private AbstractAction previewImageAction;
	private AbstractAction resetImageAction;
	
	
	public ImageSelectorComponent(String selectTooltip, String previewTooltip, String resetTooltip){
		this.logger = Logger.getInstanceFor(this);
		
		// initUI runs first and gives the buttons their translated default tooltips. The
		// parameters then overwrite them, so swapping the order would lose the caller's tooltips.
		initUI();
		
		getSelectButton().setToolTipText(selectTooltip);
		getPreviewButton().setToolTipText(previewTooltip);
		getResetButton().setToolTipText(resetTooltip);
	}
	
	private void initUI(){
		setLayout(new GridBagLayout());
		
		// Placeholder text until an action fills the label; the 299x180 scroll pane lets a larger
		// image be scrolled.
		imagePreviewOutput = new JLabel("not previewed");
		imagePreviewOutput.setHorizontalAlignment(SwingConstants.CENTER);
		JScrollPane scroll = new JScrollPane(imagePreviewOutput);
    	scroll.setPreferredSize(new Dimension(299, 180));
		
		int row = 0;
		
		// Layout: select sits alone in row 1, preview (left) and reset (right) share row 2, and
		// the preview spans both columns in row 3.
		JButton selectButton = getSelectButton();				
		add(selectButton, new GridBagConstraints(0, ++row, 1, 1, 0, 0, 
											     GridBagConstraints.WEST, GridBagConstraints.NONE, 
											     new Insets(0, 0, 0, 0), 0, 0));
		
		JButton previewButton = getPreviewButton();
		add(previewButton, new GridBagConstraints(0, ++row, 1, 1, 0, 0, 
											     GridBagConstraints.WEST, GridBagConstraints.NONE, 
											     new Insets(10, 0, 0, 0), 0, 0));
		add(getResetButton(), new GridBagConstraints(1, row, 1, 1, 0, 0, 
											     GridBagConstraints.EAST, GridBagConstraints.NONE, 
											     new Insets(10, 0, 0, 0), 0, 0));
		
		add(scroll, new GridBagConstraints(0, ++row, 2, 1, 0, 0, 
												 GridBagConstraints.WEST, GridBagConstraints.NONE, 
												 new Insets(5, 0, 0, 0), 0, 0));
	}

	/**
	 * Each button is created lazily, so initUI, the constructor and setEnabled all reach the same
	 * instance.
	 */
	private JButton getSelectButton() {
		if(selectImage == null){
			selectImage = new JButton(translator.translate("image.selector.select.image")); 
			selectImage.setIcon(ImageLoader.getImageIcon("/images/general/open.png", 15, 15));
			selectImage.setToolTipText(translator.translate("image.selector.select.image.tooltip")); 
			selectImage.setPreferredSize(new Dimension(160, 25));
			
			selectImage.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doSelectImage();					
				}
			});
		}
		return selectImage;
	}
	
	private JButton getResetButton() {
		if(resetImage == null){
			resetImage = new JButton(); 
			resetImage.setIcon(ImageLoader.getImageIcon("/images/general/recycle.png", 15, 15));
			resetImage.setToolTipText(translator.translate("image.selector.reset.image.tooltip"));
			resetImage.setPreferredSize(new Dimension(50, 25));
			
			resetImage.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doResetImage();					
				}
			});
		}
		return resetImage;
	}
	
	
	private JButton getPreviewButton() {
		if(previewImage == null){
			previewImage = new JButton(translator.translate("image.selector.preview.image")); 
			previewImage.setIcon(ImageLoader.getImageIcon("/images/projmngt/gears_view.png", 15, 15));
			previewImage.setToolTipText(translator.translate("image.selector.preview.image.tooltip"));
			previewImage.setPreferredSize(new Dimension(160, 25));
			
			previewImage.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doShowPreviewImage();
				}
			});
		}
		return previewImage;
	}
	
	/**
	 * Rejects null with IllegalStateException, so once set, an action can be replaced but not
	 * removed; the other two setters follow the same rule.
	 */
	public void setSelectImageAction(AbstractAction selectImageAction){
		if(selectImageAction == null){
			throw new IllegalStateException("Action should not be null");
		}
		
		this.selectImageAction = selectImageAction;
	}
	
	public void setPreviewImageAction(AbstractAction previewImageAction){
		if(previewImageAction == null){
			throw new IllegalStateException("Action should not be null");
		}
		
		this.previewImageAction = previewImageAction;
	}

	public void setResetImageAction(AbstractAction resetImageAction){
		if(resetImageAction == null){
			throw new IllegalStateException("Action should not be null");
		}
		
		this.resetImageAction = resetImageAction;
	}
	
	/**
	 * The action receives a null event, so a supplied action must not read its ActionEvent.
	 */
	private void doSelectImage(){
		if(selectImageAction == null){
			logger.debug("No select action was set.");
		}else{
			selectImageAction.actionPerformed(null);
		}
	}
	
	private void doShowPreviewImage(){
		if(previewImageAction == null){
			logger.debug("No preview action was set.");
		}else{
			previewImageAction.actionPerformed(null);
		}
	}

	private void doResetImage(){
		if(resetImageAction == null){
			logger.debug("No reset action was set.");
		}else{
			resetImageAction.actionPerformed(null);
		}
	}
	
	/**
	 * Exposes the label inside the scroll pane so the supplied actions can set its icon or text.
	 */
	public JLabel getPreviewLabel(){
		return imagePreviewOutput;
	}
	
	//Overrides
	
	public void setEnabled(boolean isEnabled){
		// Only the three buttons change state; super.setEnabled is not called, so the panel's own
		// enabled flag stays as it was.
		getSelectButton().setEnabled(isEnabled);
		getPreviewButton().setEnabled(isEnabled);
		getResetButton().setEnabled(isEnabled);
	}
}
