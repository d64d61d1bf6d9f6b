/*
 * Shows the runtime hours of the projector's first two lamps and lets a user reset each of them.
 * lazyInitUI builds a grid of two label, text field and button rows plus a Refresh button, then
 * loads the data once. Every reset and the Refresh button end in doRefreshData, which first pulls
 * the hour settings from the device through ApplyFactory and then copies them into the text
 * fields. Lamp index 0 is paired with the key lamp1.hours and index 1 with lamp2.hours in every
 * method, so both must change together.
 */
package com.ralletor.plugin.projector.rhino.service.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rhino.RHINOProjectorPlugin;
import com.ralletor.plugin.projector.rhino.dao.RHINOProjectorDataObject;
import com.ralletor.plugin.projector.rhino.projectionconfig.ui.UIFactory;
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

public class RHINOLampServicePanel  extends AbstractServicePanel implements RefreshablePanel
{
	//
	// Instance Attributes
	//
	// Base
	private Translator translator = Translator.getInstanceFor(RHINOProjectorPlugin.class);

	/**
	 * Source of the lamp configuration for every read, retrieve and reset; set once in the
	 * constructor.
	 */
	private RHINOProjectorDataObject rhinoProjectorDAO;
	
	// UI 
	private JTextField lamp01RuntimeOutput;
	/**
	 * Both output fields stay null until lazyInitUI runs, so refreshUI cannot be called before the
	 * UI is built.
	 */
	private JTextField lamp02RuntimeOutput;
	
	/**
	 * Constructor
	 */
	public RHINOLampServicePanel(RHINOProjectorDataObject rhinoProjectorDAO)
	{
		this.rhinoProjectorDAO = rhinoProjectorDAO;
	}
	
	@Override
	public void lazyInitUI()
	{
		setLayout(new GridBagLayout());
		
		// One width for both labels so the two rows line up.
		int width = 100;
		
		JLabel lamp01Runtime    = UIFactory.createLabel(translator.translate("runtime lamp 01"), width);
		JLabel lamp02Runtime    = UIFactory.createLabel(translator.translate("runtime lamp 02"), width);

		lamp01RuntimeOutput   = UIFactory.createTextField(80);
		lamp02RuntimeOutput = UIFactory.createTextField(80);
		
		JButton resetLamp01 = new JButton("Reset Lamp 01");
		resetLamp01.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				doResetLamp01();
			}
		});
		
		JButton resetLamp02 = new JButton("Reset Lamp 02");
		resetLamp02.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				doResetLamp02();
			}
		});
		
		JButton refresh = new JButton("Refresh");
		refresh.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				doRefreshData();
			}
		});
		
		// Row is 1 after the increment, so the grid uses rows 1 to 3; the Refresh button spans the
		// text field and button columns and takes all spare weight, which pushes the layout to the
		// top left.
		int row = 0;
		row++;
		add(lamp01Runtime   , new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
		add(lamp01RuntimeOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
		add(resetLamp01,  new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
		
		row++;
		// The second row drops its top inset to 0 because the first row already leaves 10 pixels
		// below itself.
		add(lamp02Runtime   , new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
		add(lamp02RuntimeOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
		add(resetLamp02,  new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
		
		row++;
		add(refresh,  new GridBagConstraints(1, row, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
		
		// Loads the hours right after building so the fields are filled when the panel first
		// appears.
		doRefreshData();
	}

	
	/**
	 * Executes the Lamp Reset command
	 */
	private void doResetLamp01()
	{
		// confirm action with user
		String msg = "This operation will have implications on the warranty.\nAre you sure that you want to proceed with this action ?";
		
		// Nothing is sent unless the user presses OK; Cancel or closing the dialog leaves the lamp
		// unchanged.
		int choice = JOptionPane.showConfirmDialog(Framework.getParentFrame(), msg, "Caution", JOptionPane.OK_CANCEL_OPTION);
		if(choice == JOptionPane.OK_OPTION)
		{
			getLogger().debug("reset lamp 01");
	      try
	      {
	      	LampDataObject lamp01 = rhinoProjectorDAO.getLampConfigurationDAO().getLamp(0);
	      	// Any exception from the lamp lookup or the apply is only logged, not shown to the
	      	// user.
	      	lamp01.applySetting("lamp1.hours", "reset.the.lamp");
	      }
	      catch(Exception e)
	      {
	      	getLogger().error("Error resetting lamp 01.", e);
	      }
	      finally
	      {
	      	// Runs on success and failure alike so the fields show what the device reports after
	      	// the attempt.
	      	doRefreshData();
	      }
		}
	}
	
	
   /**
    * Executes the Lamp Reset command.
    */
   private void doResetLamp02()
   {
      // confirm action with user
      String msg = "This operation will have implications on the warranty.\nAre you sure that you want to proceed with this action ?";
      
      int choice = JOptionPane.showConfirmDialog(Framework.getParentFrame(), msg, "Caution", JOptionPane.OK_CANCEL_OPTION);
      if(choice == JOptionPane.OK_OPTION)
      {
         getLogger().debug("reset lamp 02");
         try
         {
            // Same flow as the lamp 01 reset, using index 1 and the lamp2.hours key.
            LampDataObject lamp02 = rhinoProjectorDAO.getLampConfigurationDAO().getLamp(1);
            lamp02.applySetting("lamp2.hours", "reset.the.lamp");
         }
         catch(Exception e)
         {
            getLogger().error("Error resetting lamp 02.", e);
         }
         finally
         {
            doRefreshData();
         }
      }
   }
   
   /**
    * Do refresh data.
    */
   private void doRefreshData()
   {
      getLogger().debug("refreshing data");
      // Retrieval comes first so refreshUI reads the values just fetched.
      refreshFromHardware();
      refreshUI();
   }

   /**
    * Method to refresh the UI with the latest available data in the dataobject.
    */
   @Override
   public void refreshUI()
   {
      LampDataObject lamp01 = rhinoProjectorDAO.getLampConfigurationDAO().getLamp(0);
      LampDataObject lamp02 = rhinoProjectorDAO.getLampConfigurationDAO().getLamp(1);
      lamp01RuntimeOutput.setText(lamp01.getSetting("lamp1.hours"));
      lamp02RuntimeOutput.setText(lamp02.getSetting("lamp2.hours"));
   }

   /**
    * Method to refresh the data from the hardware (the system).
    */
   @Override
   public void refreshFromHardware()
   {
      LampDataObject lamp01 = rhinoProjectorDAO.getLampConfigurationDAO().getLamp(0);
      LampDataObject lamp02 = rhinoProjectorDAO.getLampConfigurationDAO().getLamp(1);
      try
      {
         // Each lamp is retrieved in its own try block so a failure on lamp 1 still lets lamp 2 be
         // read; errors are logged and not rethrown.
         ApplyFactory.getInstance().retrieve(lamp01, "lamp1.hours");
      }
      catch(Exception e)
      {
         getLogger().error("Error retrieving 'lamp1.hours' data.", e);
      }
      try
      {
         ApplyFactory.getInstance().retrieve(lamp02, "lamp2.hours");
      }
      catch(Exception e)
      {
         getLogger().error("Error retrieving 'lamp2.hours' data.", e);
      }
   }

	@Override
	public boolean isServiceImplemented()
	{
		return true;
	}
}
