/*
 * Service panel that shows the runtime hours of two lamps and lets the user reset either one.
 * lazyInitUI builds a three-row grid and ends with a refresh. Each refresh first retrieves the
 * hour settings through ApplyFactory and then copies the lamp objects' settings into the two text
 * fields. Lamp index 0 is paired with the key "lamp1.hours" and index 1 with "lamp2.hours". A
 * reset asks for confirmation, applies a reset value to that key, and refreshes afterwards whether
 * or not the apply succeeded. refreshUI writes to fields created in lazyInitUI, so it must not run
 * before that method.
 */
package com.ralletor.plugin.projector.elephant.service.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.UIFactory;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class ElephantLampServicePanel extends AbstractServicePanel implements RefreshablePanel {
	
	/**
	 * translator. 
	 */
	private Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);
	
	/**
	 * Projector DAO. 
	 */
	private ElephantProjectorDataObject elephantProjectorDAO;
	
	/**
	 * Output field for lamp 01 runtime hours. 
	 */
	private JTextField lamp01RuntimeOutput;
	
	/**
	 * Output field for lamp 02 runtime hours. 
	 */
	private JTextField lamp02RuntimeOutput;
	
	
	/**
	 * Constructor. 
	 * @param elephantProjectorDAO
	 */
	public ElephantLampServicePanel(ElephantProjectorDataObject elephantProjectorDAO) {
		// This only stores the projector. The widgets are built later in lazyInitUI, so the text
		// fields stay null until then.
		this.elephantProjectorDAO = elephantProjectorDAO;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void lazyInitUI() {
		this.setLayout(new GridBagLayout());
		// This is the label width; the text fields use 80.
		final int width = 100;
		JLabel lamp01Runtime = UIFactory.createLabel(translator.translate("runtime lamp 01"), width);
		JLabel lamp02Runtime = UIFactory.createLabel(translator.translate("runtime lamp 02"), width);
		lamp01RuntimeOutput = UIFactory.createTextField(80);
		lamp02RuntimeOutput = UIFactory.createTextField(80);
		
		JButton resetLamp01 = new JButton("Reset Lamp 01");
		resetLamp01.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doResetLamp01();
			}
		});
		JButton resetLamp02 = new JButton("Reset Lamp 02");
		resetLamp02.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doResetLamp02();
			}
		});
		JButton refresh = new JButton("Refresh");
		refresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doRefreshData();
			}
		});
		
		// The increment makes the first grid row 1. Rows 1 and 2 hold a label, an hours field and
		// a reset button in columns 0 to 2, and row 3 holds the refresh button.
		int row = 0;
		++row;
		this.add(lamp01Runtime, 
			new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0) );
		this.add(lamp01RuntimeOutput, 
			new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0) );
		this.add(resetLamp01, 
			new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0) );
		
		++row;
		// The top inset is 0 because row 1 already has a 10-pixel bottom inset, which keeps the
		// gap between the rows at 10 pixels.
		this.add(lamp02Runtime, 
			new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0) );
		this.add(lamp02RuntimeOutput, 
			new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0) );
		this.add(resetLamp02, 
			new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0) );
		
		++row;
		// The button spans columns 1 and 2 and takes all the spare weight (1, 1). With NORTHWEST
		// anchors and no fill, the extra space collects here and the grid stays at the top left.
		this.add(refresh, 
			new GridBagConstraints(1, row, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0) );
		
		// Fills the fields as soon as they exist; refreshUI writes to the two output fields
		// assigned above.
		doRefreshData();
	}
    
    /**
     * Reset the lamp hours. 
     */
	private void doResetLamp01() {
		String msg = "This operation will have implications on the warranty.\n" +
				"Are you sure that you want to proceed with this action ?";
    	// This blocks until the user answers. Cancel, or closing the dialog, returns a value other
    	// than OK_OPTION, so the reset is skipped.
    	int choise = JOptionPane.showConfirmDialog(Framework.getParentFrame(), msg, "Caution", JOptionPane.OK_CANCEL_OPTION);
    	if (choise == JOptionPane.OK_OPTION) {
    		getLogger().debug("reset lamp 01");
    		// Any exception from the lamp lookup or the apply is only logged and not shown to the
    		// user. The finally block still refreshes, so the field shows the hours as retrieved
    		// afterwards.
    		try {
    			
				LampDataObject lamp01 = elephantProjectorDAO.getLampConfigurationDAO().getLamp(0);
	    		lamp01.applySetting("lamp1.hours", "reset.the.lamp");
	    		
			} catch (Exception e) {
				getLogger().error("Error resetting lamp 01.", e);
			} finally {
				doRefreshData();
			}
    	}
	}// end private void doResetLamp01

	/**
     * Reset the lamp hours. 
     */
	private void doResetLamp02() {
		String msg = "This operation will have implications on the warranty.\n" +
				"Are you sure that you want to proceed with this action ?";
    	int choise = JOptionPane.showConfirmDialog(Framework.getParentFrame(), msg, "Caution", JOptionPane.OK_CANCEL_OPTION);
    	if (choise == JOptionPane.OK_OPTION) {
    		getLogger().debug("reset lamp 02");
    		try {
    			
				// Same steps as doResetLamp01, but with lamp index 1 and the key "lamp2.hours".
				LampDataObject lamp02 = elephantProjectorDAO.getLampConfigurationDAO().getLamp(1);
	    		lamp02.applySetting("lamp2.hours", "reset.the.lamp");
	    		
			} catch (Exception e) {
				getLogger().error("Error resetting lamp 02.", e);
			} finally {
				doRefreshData();
			}
    	}
	}// end private void doResetLamp02

	/**
	 * Refresh data from hardware. 
	 */
	private void doRefreshData() {
		getLogger().debug("refreshing data");
		// The order matters: retrieving first lets refreshUI display the freshly fetched values
		// rather than the previous ones.
		refreshFromHardware();
		refreshUI();
	}

	/**
	 * {@inheritDoc}
	 */
	public void refreshUI() {
		// This only reads the settings already held by the lamp objects, with no retrieve call,
		// and the getSetting results go straight into the text fields.
		final LampDataObject lamp01 = elephantProjectorDAO.getLampConfigurationDAO().getLamp(0);
		final LampDataObject lamp02 = elephantProjectorDAO.getLampConfigurationDAO().getLamp(1);
		
		lamp01RuntimeOutput.setText(lamp01.getSetting("lamp1.hours"));
		lamp02RuntimeOutput.setText(lamp02.getSetting("lamp2.hours"));
	}

	/**
	 * {@inheritDoc}
	 */
	public void refreshFromHardware() {
		final LampDataObject lamp01 = elephantProjectorDAO.getLampConfigurationDAO().getLamp(0);
		final LampDataObject lamp02 = elephantProjectorDAO.getLampConfigurationDAO().getLamp(1);
		
		// Each lamp has its own try block, so a failure on lamp 1 is logged and lamp 2 is still
		// fetched.
		try {
			ApplyFactory.getInstance().retrieve(lamp01, "lamp1.hours");
		} catch (Exception e) {
			getLogger().error("Error retrieving 'lamp1.hours' data.", e);
		}
		try {
			ApplyFactory.getInstance().retrieve(lamp02, "lamp2.hours");
		} catch (Exception e) {
			getLogger().error("Error retrieving 'lamp2.hours' data.", e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isServiceImplemented() {
		return true;
	}

}// end public class ElephantLampServicePanel extends AbstractServicePanel
