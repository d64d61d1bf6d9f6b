package com.ralletor.plugin.common.flm.misc.splash;

import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The ImageSelectorDialog
 * 
 */
public class ImageSelectorDialog extends MessageDialog {

	/** The name of the file that should be shown */
	private String fileName;

	
	
	/**
	 * Creates a new instance
	 * 
	 * @param parent the parent frame
	 * @param fileName the name of the image file to show
	 */
	public ImageSelectorDialog(Frame parent, String fileName) {
		super(parent);
		// This must be assigned before initUI, which reads it to load the image shown in the
		// dialog.
		this.fileName = fileName;
		createDialog(6,
					 "",
					 null);
		initUI();
	}
	
	/**
	 * Initialises the UI components 
	 */
	private void initUI() {
		this.setButtons(9);
		// Because the dialog is modal, setVisible(true) blocks the caller until the user answers.
		this.setModal(true);
		this.setMessage("Are you sure that this image should be applied?");
		this.add(getImagePanel());
	}
	
	/**
	 * Returns the panel which holds the image that should be applied.
	 * 
	 * @return JPanel. Will never return <code>null</code>.
	 */
	private JPanel getImagePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		
		ImageLoader.clearFromCache(this.fileName); // clear so we are sure that the image doesn't come from a cache
		// The image is requested at 295x176, just inside the 299x180 preview pane used by
		// ImageSelectorComponent.
		ImageIcon image = ImageLoader.getImageIcon(this.fileName, 295, 176);
		JLabel tmp = new JLabel(image);
		panel.add(tmp, new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(10, 10, 10,10), 0, 0));
		
		return panel;
	}

	
}
