package com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.general;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.UIFactory;
import com.ralletor.plugin.projector.leopard.readwriter.LeopardReadWriter;
import com.ralletor.toolset.core.ui.RefreshablePanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Class LeopardAdvancedControlPanel.
 */
public class LeopardAdvancedControlPanel extends JPanel implements RefreshablePanel{
	
	/** The translator. */
	private static Translator translator = Translator.getInstanceFor(LeopardProjectorPlugin.class);
    
    /** The logger. */
    private Logger logger = Logger.getInstanceFor(this);
    
	/** The projector dao. */
	private LeopardProjectorDataObject projectorDAO;
	
	/** The no signal input. */
	private JComboBox noSignalInput;
	
	/** The menu position input. */
	private JComboBox menuPositionInput;
	
	/** The language input. */
	private JComboBox languageInput;
	
	/** The auto power off input. */
	private JCheckBox autoPowerOffInput;
	
	/** The auto power on input. */
	private JCheckBox autoPowerOnInput;
	
	/** The is refreshing. */
	private boolean isRefreshing;
	
	/** The left inset. */
	private int LEFT_INSET = 20;
	
	/**
	 * Instantiates a new leopard advanced control panel.
	 *
	 * @param projectorDAO the projector dao
	 */
	public LeopardAdvancedControlPanel(LeopardProjectorDataObject projectorDAO) {
		// The DAO must be set before initUI, since building the language combo reads its software
		// version.
		this.projectorDAO = projectorDAO;
		initUI();
		// Reads the five settings into the DAO before refreshUI copies them into the controls; a
		// connection failure is only logged, so the UI then shows whatever the DAO already held.
		refreshFromHardware();
		refreshUI();
	}
	
	/**
	 * Inits the ui.
	 */
	private void initUI() {
		setLayout(new GridBagLayout());
		
		int row = 0;
		JPanel panel = createAutoPowerPanel();
		row++;
		add(panel, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		JPanel panel1 = createNoSignalPanel();
		row++;
		add(panel1, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		
		JPanel panel2 = createMiscPanel();
		row++;
		add(panel2, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
	}
	
	/**
	 * Creates the label.
	 *
	 * @param text the text
	 * @return the j label
	 */
	private JLabel createLabel(String text) {
		// All labels share a width of 120 so the combos in the no-signal and misc panels line up
		// in one column.
		return UIFactory.createLabel(text, 120);
	}
	
	/**
	 * Creates the auto power panel.
	 *
	 * @return the j panel
	 */
	private JPanel createAutoPowerPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("auto power title")));
				
		int row = 0;
		JCheckBox autoPowerOffInput = getAutoPowerOffInput();

		row++;
		panel.add(autoPowerOffInput, new GridBagConstraints(0, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, LEFT_INSET, 0, 0), 0, 0));
		
		JCheckBox autoPowerOnInput = getAutoPowerOnInput();
		row++;
		panel.add(autoPowerOnInput, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, LEFT_INSET, 10, 0), 0, 0));
	
		return panel;
	}
	
	/**
	 * Creates the no signal panel.
	 *
	 * @return the j panel
	 */
	private JPanel createNoSignalPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("no signal title")));

		JLabel label = createLabel(translator.translate("no signal"));
		int row = 0;
		
		row++;
		panel.add(label, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, LEFT_INSET, 10, 0), 0, 0));
		panel.add(getNoSignalInput(), new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));
		
		return panel;
	}

	/**
	 * Creates the misc panel.
	 *
	 * @return the j panel
	 */
	private JPanel createMiscPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("misc title")));
		
		JLabel menuPosition = createLabel(translator.translate("menu position"));
		JLabel language = createLabel(translator.translate("language"));
		int row = 0;

		row++;
		panel.add(menuPosition, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 0), 0, 0));
		panel.add(getMenuPositionInput(), new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));

		row++;
		panel.add(language, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 10, 0), 0, 0));
		panel.add(getLanguageInput(), new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));

		return panel;
	}

	/**
	 * Gets the no signal input.
	 *
	 * @return the no signal input
	 */
	private JComboBox getNoSignalInput() {
		// Created once and reused, so the action listener is attached only one time even though
		// initUI and refreshUI both call this getter.
		if (noSignalInput == null) {
			noSignalInput = new JComboBox();
			noSignalInput.setPreferredSize(new Dimension(80, 24));
			// The item order is the value sent to the projector: the selected index is written as
			// "no.signal.color", so reordering or inserting items changes what gets applied.
			noSignalInput.addItem("Black");
			noSignalInput.addItem("Red");
			noSignalInput.addItem("Green");
			noSignalInput.addItem("Blue");
			noSignalInput.addItem("White");
			noSignalInput.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doNoSignalChanged();
				}
			});
		}
		return noSignalInput;
	}

	/**
	 * Gets the menu position input.
	 *
	 * @return the menu position input
	 */
	private JComboBox getMenuPositionInput() {
		if (menuPositionInput == null) {
			menuPositionInput = new JComboBox();
			menuPositionInput.setPreferredSize(new Dimension(100, 24));
			// The selected index is applied as "menu.position"; this order must match the
			// projector's numbering of menu positions.
			menuPositionInput.addItem("Left");
			menuPositionInput.addItem("Right");
			menuPositionInput.addItem("Center");
			menuPositionInput.addItem("Bottom");
			menuPositionInput.addItem("Top");
			menuPositionInput.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doMenuPositionChanged();
				}
			});
		}
		return menuPositionInput;
	}

	/**
	 * Gets the language input.
	 *
	 * @return the language input
	 */
	private JComboBox getLanguageInput() {
		if (languageInput == null) {
			languageInput = new JComboBox();
			languageInput.setPreferredSize(new Dimension(130, 24));
			// The index, not the text, is stored as "language", so existing entries must keep
			// their positions and new ones go at the end.
			languageInput.addItem("English");
			languageInput.addItem("French");
			languageInput.addItem("German");
			languageInput.addItem("Spanish");
			languageInput.addItem("Simplified Chinese");
			languageInput.addItem("Japanese");
			
			// Without extra-language support the list stops at index 5, so a stored index of 6 to
			// 8 falls out of range; refreshUI falls back to index 0 in that case.
			if (isSupportingExtraLanguages()) {
				languageInput.addItem("Korean");
			
				// extra languages
				languageInput.addItem("Russian");
				languageInput.addItem("Turkish");
			}
			
			languageInput.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doLanguageInputChanged();
				}
			});
		}
		return languageInput;
	}

	/**
	 * Checks if is supporting extra languages.
	 *
	 * @return true, if is supporting extra languages
	 */
	private boolean isSupportingExtraLanguages() {
		// Only the last two characters of the version string count, e.g. "SK6000210" gives "10",
		// and 10 > 6 enables the extra languages.
		boolean supports = false;
		 
		// get the software version
		// if the software version is > 6 then this projector supports
		// extra languages.  For example: software version # SK6000210 (version 10)
		String softwareVersion = projectorDAO.getSoftwareVersionSetting();
		// if there's nothing, we assume it does not have the latest software.
		if (softwareVersion != null && softwareVersion.length() > 3) {
			// get the last 2 characters found in the string.
			softwareVersion = softwareVersion.substring(softwareVersion.length() - 2, softwareVersion.length());
			// convert the string to an integer and return the boolean result.
			int value = Integer.valueOf(softwareVersion);
			// A version shorter than four characters, or null, counts as no support.
			// Integer.valueOf throws NumberFormatException if the last two characters are not
			// digits, and that exception is not caught here.
			if (value > 6) {
				supports = true;
			}
		}
		
		return supports;
	}

	/**
	 * Gets the auto power off input.
	 *
	 * @return the auto power off input
	 */
	private JCheckBox getAutoPowerOffInput() {
		if (autoPowerOffInput == null) {
			autoPowerOffInput = new JCheckBox(translator.translate("auto power off"));
			autoPowerOffInput.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doAutoPowerOffChanged();
				}
			});
		}
		return autoPowerOffInput;
	}
	
	/**
	 * Gets the auto power on input.
	 *
	 * @return the auto power on input
	 */
	private JCheckBox getAutoPowerOnInput() {
		if (autoPowerOnInput == null) {
			autoPowerOnInput = new JCheckBox(translator.translate("auto power on"));
			autoPowerOnInput.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doAutoPowerOnChanged();
				}
			});
		}
		return autoPowerOnInput;
	}
	
	/**
	 * Do menu position changed.
	 */
	private void doMenuPositionChanged() {
		// Skipped while refreshUI is filling the controls, so loading values from the DAO does not
		// write them straight back to the projector.
		if (!isRefreshing) {
			try {
				projectorDAO.applySetting("menu.position", getMenuPositionInput().getSelectedIndex());
			} catch (Exception e) {
				logger.error("Error setting value.", e);
			}
		}
	}

	/**
	 * Do language input changed.
	 */
	private void doLanguageInputChanged() {
		if (!isRefreshing) {
			try {
				projectorDAO.applySetting("language", getLanguageInput().getSelectedIndex());
			} catch (Exception e) {
				logger.error("Error setting value.", e);
			}
		}
	}
	
	/**
	 * Do auto power off changed.
	 */
	private void doAutoPowerOffChanged() {
		if (!isRefreshing) {
			try {
				// A checkbox value is applied as a boolean, while the combos apply their integer
				// index.
				projectorDAO.applySetting("auto.powoff", getAutoPowerOffInput().isSelected());
			} catch (Exception e) {
				logger.error("Error setting value.", e);
			}
		}
	}

	/**
	 * Do auto power on changed.
	 */
	private void doAutoPowerOnChanged() {
		if (!isRefreshing) {
			try {
				projectorDAO.applySetting("auto.powon", getAutoPowerOnInput().isSelected());
			} catch (Exception e) {
				logger.error("Error setting value.", e);
			}
		}
	}
	
	/**
	 * Do no signal changed.
	 */
	private void doNoSignalChanged() {
		if (!isRefreshing) {
			try {
				projectorDAO.applySetting("no.signal.color", getNoSignalInput().getSelectedIndex());
			} catch (Exception e) {
				logger.error("Error setting value.", e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ralletor.toolset.core.ui.RefreshablePanel#refreshFromHardware()
	 */
	@Override
	public void refreshFromHardware() {
		try {
			// Settings are read one key at a time; if one read throws ConnectionException, the
			// keys after it are not read.
			LeopardReadWriter readWriter = new LeopardReadWriter();
			readWriter.readSettings(projectorDAO, "auto.powoff");
			readWriter.readSettings(projectorDAO, "auto.powon");
			readWriter.readSettings(projectorDAO, "no.signal.color");
			readWriter.readSettings(projectorDAO, "menu.position");
			readWriter.readSettings(projectorDAO, "language");
		} catch (ConnectionException e) {
			logger.error("Error while getting advanced control data.", e);
		}
	}

	/* (non-Javadoc)
	 * @see com.ralletor.toolset.core.ui.RefreshablePanel#refreshUI()
	 */
	@Override
	public void refreshUI() {
		// Set for the whole refresh so the action listeners fired by setSelectedIndex and
		// setSelected do not apply values.
		isRefreshing = true;
		
		int data = projectorDAO.getSettingAsInt("no.signal.color");
		try {
			// setSelectedIndex throws IllegalArgumentException when the stored value is outside 0
			// to 4; the combo then keeps its previous selection.
			getNoSignalInput().setSelectedIndex(data);
		} catch (Exception e) {
			logger.debug("Could not set NO_SIGNAL color index " + data);
		}
		
		data = projectorDAO.getSettingAsInt("menu.position");
		// A stored value outside 0 to 4 is only logged; the combo then keeps its previous
		// selection.
		try {
			getMenuPositionInput().setSelectedIndex(data);
		} catch (Exception e) {
			logger.debug("Could not set menu position index " + data);
		}
		
		// handle the case of cloning projectors from older firmware
		// this will likely cause the language index to be out of range
		// of the options.  We don't need the installer to see an error
		// and should default to English
		try {
			data = projectorDAO.getSettingAsInt("language");
			getLanguageInput().setSelectedIndex(data);
		} catch (Exception e) {
			logger.debug("Could not set language, selecting default.");
			// Index 0 is English, the first item added.
			getLanguageInput().setSelectedIndex(0);
		}
		
		boolean isSelected;
		isSelected = projectorDAO.getSettingAsBoolean("auto.powoff");
		getAutoPowerOffInput().setSelected(isSelected);
		isSelected = projectorDAO.getSettingAsBoolean("auto.powon");
		getAutoPowerOnInput().setSelected(isSelected);
		
		// Only reached if nothing above threw; the change handlers stay silent until this runs.
		isRefreshing = false;
	}
}
