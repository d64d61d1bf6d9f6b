/*
 * Shows a modal confirmation asking whether an image should be applied. The image from fileName is
 * drawn under the message at 295x176, reloaded each time the dialog is built.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.general;

import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ImageSelectorDialog extends MessageDialog {
	
	private String fileName;
	
	public ImageSelectorDialog(Frame parent, String fileName){
		super(parent);
				
		// fileName is stored before initUI because getImagePanel loads the image from it.
		this.fileName = fileName;
		
		createDialog(6, "", null);
		
		initUI();
	}
	
	private void initUI(){
		 setButtons(9);
		 setModal(true);
		 setMessage("Are you sure that this image should be applied?");
		 
		 add(getImagePanel());
	}
	
	private JPanel getImagePanel(){
		JPanel panel = new JPanel(new GridBagLayout());
		
		// reload the image so a changed file is shown
		ImageLoader.clearFromCache(fileName);
		
		// Requested at 295x176, just inside the 299x180 preview area that ImageSelectorComponent
		// uses.
		ImageIcon image = ImageLoader.getImageIcon(fileName, 295, 176);
		JLabel tmp = new JLabel(image);
		
		panel.add(tmp,new GridBagConstraints(0, 1, 1, 1, 0, 0, 
   			      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
   			      new Insets(10, 10, 10, 10), 0, 0));
		
		return panel;
	}
}
