/*
 * Wraps an HDXTestPatternPanel for one projector in a dialog with a single close button. It
 * reports whether the panel performed an action, so a caller can refresh once the dialog returns.
 * The shorter constructors default to the OSD pattern type and to showing the level selector.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class HDXTestPatternDialog extends CustomizableButtonDialog {
	
	private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);

	private HDXTestPatternPanel.PatternType patternTypeToSelect;
	private boolean showLevelSelector;
	
	private HDXTestPatternPanel hdxTestPatternPanel;
	private HDXProjectorDataObject hdxDAO;
	
	public HDXTestPatternDialog(HDXProjectorDataObject hdxDAO) {
		this(hdxDAO, HDXTestPatternPanel.PatternType.PATTERN_TYPE_OSD);
	}	
	
	/**
	 * Show the test pattern dialog, and pre-select the pattern type that you want
	 */
	public HDXTestPatternDialog(HDXProjectorDataObject hdxDAO, HDXTestPatternPanel.PatternType patternTypeToSelect) {
		this(hdxDAO,patternTypeToSelect,true);
	}	
	
	
	/**
	 * The fields are assigned before initUI because initUI passes them to the panel it creates.
	 */
	public HDXTestPatternDialog(HDXProjectorDataObject hdxDAO,HDXTestPatternPanel.PatternType patternTypeToSelect, boolean showLevelSelector) {
		super(Framework.getParentFrame(), translator.translate("test pattern"), true);
				
		this.hdxDAO = hdxDAO;
		this.patternTypeToSelect = patternTypeToSelect;
		this.showLevelSelector = showLevelSelector;
		
		initUI();
	}
	
	private void initUI(){
		setLayout(new GridBagLayout());
		  
		int row = 0;
		
	        // The panel is built here, so invokedAnAction has a panel to ask as soon as the
	        // constructor returns.
	        this.hdxTestPatternPanel = new HDXTestPatternPanel(this.hdxDAO,patternTypeToSelect, this.showLevelSelector);

		add(hdxTestPatternPanel, new GridBagConstraints(0, ++row, 1, 1, 1, 1, 
														GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, 
														new Insets(0, 0, 0, 0), 0, 0));
		
		//Button panel
		
		JPanel buttonsPanel = getButtonsPanel();
		
		add(buttonsPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, 
												 GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, 
												 new Insets(0, 0, 10, 0), 0, 0));
		
		// close button
		setButtons(16);
		
		// Closing through the window frame disposes the dialog.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		pack();
	}
	
	/**
	 * Only the code 16 requested through setButtons closes the dialog; any other code is ignored.
	 */
	protected void onButtonPressed(int button) {
		if(button == 16){
			closeDialog();
		}
	}

	protected void onKeyPressed(int key) {
	}
	
	/**
	 * Delegates to the panel that initUI created during construction.
	 */
	public boolean invokedAnAction(){
	    return hdxTestPatternPanel.invokedAnAction();
	}
}
