package com.ralletor.plugin.common.flm.misc.splash;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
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

/**
 * The ImageSelectorComponent
 * 
 */
public class ImageSelectorComponent extends JPanel {
	
	/** The translation core of this plugin */
	private static Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);

	/** The logger to use */
	private Logger logger = Logger.getInstanceFor(this);
	
	/** The label where the preview image will be shown */
	private JLabel imagePreviewOutput;
	
	/** The button to press when selecting a new image */
	private JButton selectImage;
	
	/** The button to press when previewing the current image */
	private JButton previewImage;
	
	/** The button to press when resetting the image */
	private JButton resetImage;
	
	/** The action that should happen when the 'select new image' button is
	 * pressed */
	private AbstractAction selectImageAction;
	
	/** The action that should happen when the 'preview image' button is
	 * pressed */
	private AbstractAction previewImageAction;
	
	/** The action that should happen when the 'reset the preview image' button is
	 * pressed */
	private AbstractAction resetImageAction;
	
	
	/**
	 * Creates a new instance
	 * 
	 * @param selectTooltip the tooltip of the select image button
	 * @param previewTooltip the tooltip of the preview image button
	 * @param resetTooltip the tooltip of the reset image button
	 */	
	public ImageSelectorComponent(String selectTooltip, String previewTooltip, String resetTooltip) {
		// initUI must run first. The getters build each button on first use and give it a
		// translated default tooltip, and the three calls below replace those defaults.
		initUI();
		
		// Passing null here switches the button's tooltip off instead of keeping the translated
		// default.
		this.getSelectButton().setToolTipText(selectTooltip);
		this.getPreviewButton().setToolTipText(previewTooltip);
		this.getResetButton().setToolTipText(resetTooltip);
	}
	
	/**
	 * Initialises the UI components 
	 */
	private void initUI() {
		this.setLayout(new GridBagLayout());
		this.setOpaque(false);
		
		imagePreviewOutput = new JLabel("not previewed");
		imagePreviewOutput.setHorizontalAlignment(SwingConstants.CENTER);
		JScrollPane scroll = new JScrollPane(imagePreviewOutput);
		scroll.setPreferredSize(new Dimension(299, 180));
		scroll.setOpaque(false);
		scroll.getViewport().setOpaque(false);
		
		// row is pre-incremented, so row 0 stays empty. The select button goes in row 1, preview
		// and reset share row 2, and the preview pane sits in row 3.
		int row = 0;
		this.add(getSelectButton(), new GridBagConstraints(0,++row,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0, 0, 0,0), 0, 0));
		this.add(getPreviewButton(),   new GridBagConstraints(0,++row,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(10, 0, 0,0), 0, 0));
		// row is deliberately not incremented, so reset sits in column 1 beside the preview
		// button.
		this.add(getResetButton(),   new GridBagConstraints(1,row,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(10, 0, 0,0), 0, 0));
		// A gridwidth of 2 lets the preview pane span both button columns.
		this.add(scroll, new GridBagConstraints(0,++row,2,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(5, 0, 0,0), 0, 0));
	}
	
	/**
	 * Returns the button to use to select an image.
	 * 
	 * @return JButton. Will never return <code>null</code>.
	 */
	private JButton getSelectButton() {
		// The button is created lazily, so initUI and the public setters share one instance and
		// the listener is attached only once.
		if(selectImage==null) {
			selectImage = new JButton(translationCore.translate("image.selector.select.image"));
			selectImage.setIcon(ImageLoader.getImageIcon("/images/general/open.png", 15, 15));
			selectImage.setToolTipText(translationCore.translate("image.selector.select.image.tooltip"));
			selectImage.setPreferredSize(new Dimension(160, 25));
			selectImage.setHorizontalAlignment(SwingConstants.LEFT);
			selectImage.addActionListener(new ActionListener(){
				public void actionPerformed(final ActionEvent e) {
					doSelectImage();
				}});
		}
		
		return selectImage;
	}
	
	/**
	 * Returns the button to use to reset the image.
	 * 
	 * @return JButton. Will never return <code>null</code>.
	 */
	private JButton getResetButton() {
		if(resetImage==null) {
			resetImage = new JButton();
			resetImage.setIcon(ImageLoader.getImageIcon("/images/general/recycle.png", 15, 15));
			resetImage.setToolTipText(translationCore.translate("image.selector.reset.image.tooltip"));
			// This width fits the icon alone; setButtonText widens it to 100 once text is added.
			resetImage.setPreferredSize(new Dimension(50, 25));
			resetImage.setHorizontalAlignment(SwingConstants.LEFT);
			resetImage.addActionListener(new ActionListener(){
				public void actionPerformed(final ActionEvent e) {
					doResetImage();
				}});
		}
		
		return resetImage;
	}

	/**
	 * Returns the button to use to preview an image.
	 * 
	 * @return JButton. Will never return <code>null</code>.
	 */
	private JButton getPreviewButton() {
		if(previewImage==null) {
			previewImage = new JButton(translationCore.translate("image.selector.preview.image"));
			previewImage.setIcon(ImageLoader.getImageIcon("/images/projmngt/gears_view.png", 15, 15));
			previewImage.setToolTipText(translationCore.translate("image.selector.preview.image.tooltip"));
			previewImage.setPreferredSize(new Dimension(160, 25));
			previewImage.setHorizontalAlignment(SwingConstants.LEFT);
			previewImage.addActionListener(new ActionListener(){
				public void actionPerformed(final ActionEvent e) {
					doShowPreviewImage();
				}});
		}
		
		return previewImage;
	}
	
	/**
	 * Sets the action to perform when the select image button is clicked.
	 * 
	 * @param selectImageAction the perform action. Cannot be <code>null</code>.
	 * @throws IllegalStateException if the given action is <code>null</code>.
	 */
	public void setSelectImageAction(AbstractAction selectImageAction) {
		// Null is rejected, so once an action has been set it can only be replaced, never cleared.
		if(selectImageAction==null) {
			throw new IllegalStateException("Action should not be null");
		}
		this.selectImageAction = selectImageAction;
	}

	/**
	 * Sets the action to perform when the preview button is clicked.
	 * 
	 * @param previewImageAction the perform action. Cannot be <code>null</code>.
	 * @throws IllegalStateException if the given action is <code>null</code>.
	 */
	public void setPreviewImageAction(AbstractAction previewImageAction) {
		if(previewImageAction==null) {
			throw new IllegalStateException("Action should not be null");
		}
		this.previewImageAction = previewImageAction;
	}
	
	/**
	 * Sets the action to perform when the reset button is clicked.
	 * 
	 * @param resetImageAction the reset action. Cannot be <code>null</code>.
	 * @throws IllegalStateException if the given action is <code>null</code>.
	 */
	public void setResetImageAction(AbstractAction resetImageAction) {
		if(resetImageAction==null) {
			throw new IllegalStateException("Action should not be null");
		}
		this.resetImageAction = resetImageAction;
	}
	
	/**
	 * Executes the action which was registered because the 'select new image' 
	 * button was pressed.
	 */
	private void doSelectImage() {
		// Before an action is set, a click does nothing but write a debug log entry.
		if(selectImageAction==null) {
			logger.debug("No select action was set.");
		}else{
			// The action always receives a null event, so registered actions must not read it.
			selectImageAction.actionPerformed(null);
		}
	}

	/**
	 * Executes the action which was registered because the 'preview image' 
	 * button was pressed.
	 */
	private void doShowPreviewImage() {
		if(previewImageAction==null) {
			logger.debug("No preview action was set.");
		}else{
			previewImageAction.actionPerformed(null);
		}
	}
	
	/**
	 * Executes the action which was registered because the 'reset image' 
	 * button was pressed.
	 */
	private void doResetImage() {
		if(resetImageAction==null) {
			logger.debug("No reset action was set.");
		}else{
			resetImageAction.actionPerformed(null);
		}
	}
	
	
	/**
	 * Returns the preview label, so its image can be changed from outside of
	 * this component.
	 * 
	 * @return JLabel. Will never return <code>null</code>.
	 */
	public JLabel getPreviewLabel() {
		// This is never null, because the constructor always runs initUI and initUI creates the
		// label.
		return imagePreviewOutput;
	}
	
	/**
	 * Sets the text on the buttons.
	 * 
	 * @param loadText the text for the load button
	 * @param previewText the text for the preview button
	 * @param clearText the text for the clear button
	 */
	public void setButtonText(String loadText, String previewText, String clearText) {
		this.getSelectButton().setText(loadText);
		this.getPreviewButton().setText(previewText);
		this.getResetButton().setText(clearText);
		// The reset button is resized here because its default 50-pixel width only fits the icon.
		this.getResetButton().setPreferredSize(new Dimension(100, 25));
	}
	
	/**
	 * @see JComponent#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean isEnabled) {
		// Only the three buttons are switched. super.setEnabled is not called, so the panel's own
		// isEnabled() result stays unchanged.
		this.getSelectButton().setEnabled(isEnabled);
		this.getPreviewButton().setEnabled(isEnabled);
		this.getResetButton().setEnabled(isEnabled);
	}

}
