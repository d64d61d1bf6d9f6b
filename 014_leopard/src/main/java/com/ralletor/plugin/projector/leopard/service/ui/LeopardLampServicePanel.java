/*
 * Service panel that shows the hours of the first lamp and can reset them. Building the UI in
 * lazyInitUI ends with a refresh. Each refresh first pulls "lamp1.hours" from the device into the
 * lamp object and then copies it into the text field. The reset writes a marker value to that same
 * setting after the user confirms, then refreshes so the field shows what the device now reports.
 */
package com.ralletor.plugin.projector.leopard.service.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.UIFactory;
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

public class LeopardLampServicePanel extends AbstractServicePanel implements RefreshablePanel
{
	private Translator translator = Translator.getInstanceFor(LeopardProjectorPlugin.class);

	private LeopardProjectorDataObject projectorDAO;
	/**
	 * This field is created only in lazyInitUI, so refreshUI must not run before it.
	 */
	private JTextField lamp01RuntimeOutput;

	public LeopardLampServicePanel(LeopardProjectorDataObject projectorDAO)
	{
		this.projectorDAO = projectorDAO;
	}

	public void lazyInitUI()
	{
		setLayout(new GridBagLayout());

		final int width = 100;
		JLabel lamp01Runtime = UIFactory.createLabel(translator.translate("runtime lamp 01"), width);

		lamp01RuntimeOutput = UIFactory.createTextField(80);

		JButton resetLamp01 = new JButton("Reset Lamp 01");
		resetLamp01.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				LeopardLampServicePanel.this.doResetLamp01();
			}
		});

		JButton refresh = new JButton("Refresh");
		refresh.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				LeopardLampServicePanel.this.doRefreshData();
			}
		});
		// The row counter is raised before first use, so the grid uses rows 1 and 2 and leaves row
		// 0 empty.
		int row = 0;
		row++;
		this.add(lamp01Runtime, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
		this.add(lamp01RuntimeOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
		this.add(resetLamp01, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
		row++;
		// The Refresh button spans the two right columns and takes all extra weight. This keeps
		// the components packed at the top left when the panel grows.
		this.add(refresh, new GridBagConstraints(1, row, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));

		// The first refresh reads the device straight away, so the field is filled when the panel
		// first appears.
		doRefreshData();

	}

	private void doResetLamp01()
	{

		String msg = "This operation will have implications on the warranty.\nAre you sure that you want to proceed with this action ?";
		int choice = JOptionPane.showConfirmDialog(Framework.getParentFrame(), msg, "Caution", JOptionPane.OK_CANCEL_OPTION);

		// Cancel or closing the dialog leaves the lamp untouched and skips the refresh.
		if (choice == JOptionPane.OK_OPTION)
		{
			getLogger().debug("reset lamp 01");
			try
			{
				// Lamp index 0 is lamp 01 here, the same lamp that refreshUI and
				// refreshFromHardware read.
				LampDataObject lamp01 = projectorDAO.getLampConfigurationDAO().getLamp(0);
				lamp01.applySetting("lamp1.hours", "reset.the.lamp");
			} catch (Exception e)
			{
				getLogger().error("Error resetting lamp 01.", e);
			} finally
			{
				// The refresh runs in finally, so after a failed reset the field still shows the
				// value read back from the device.
				doRefreshData();
			}

		}
	}

	private void doRefreshData()
	{
		getLogger().debug("refreshing data");
		// Retrieval must come before refreshUI, or the field would show the value held before this
		// refresh.
		refreshFromHardware();
		refreshUI();
	}

	public void refreshUI()
	{
		LampDataObject lamp01 = projectorDAO.getLampConfigurationDAO().getLamp(0);
		lamp01RuntimeOutput.setText(lamp01.getSetting("lamp1.hours"));
	}

	public void refreshFromHardware()
	{
		LampDataObject lamp01 = projectorDAO.getLampConfigurationDAO().getLamp(0);
		try
		{
			// If retrieval fails, the error is only logged, and refreshUI then shows whatever
			// value the lamp object already holds.
			ApplyFactory.getInstance().retrieve(lamp01, "lamp1.hours");
		} catch (Exception e)
		{
			getLogger().error("Error retrieving 'lamp1.hours' data.", e);
		}
	}

	@Override
	public boolean isServiceImplemented()
	{
		// Always true, telling the service framework that this panel provides a real service
		// screen.
		return true;
	}
}
