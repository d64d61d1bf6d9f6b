/*
 * Builds a lazily initialised installation tab that stacks an image orientation panel above a lamp
 * overview panel, both fed from one CLMWHD projector data object. Selecting the tab fixes its
 * preferred size and queues a RefreshablePanel_LazyLoadingThread on the Swing event thread. Each
 * sub-panel is created by its getter on first use, so refresh, enable and cleanup calls work
 * whether or not the layout exists yet. A hardware refresh first updates the standby status and
 * reads the sub-panels only when the device is not in standby. A UI refresh turns that status into
 * the powered state before refreshing both panels.
 */
package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clmwhd.CLMWHDProjectorPlugin;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.ImageOrientationPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingUtilities;

public class InstallationCategoryChooser extends AbstractDeviceCategoryChooserComponent
{
	
	private static final long serialVersionUID = -7546649117807600362L;
	private static Translator translator = Translator.getInstanceFor(CLMWHDProjectorPlugin.class);
	private CLMWHDProjectorDataObject projectorDAO;
	/**
	 * Both panels are null until their getters first build them, and are then reused; setDevice
	 * rebinds existing ones instead of replacing them.
	 */
	private ImageOrientationPanel imageOrientationPanel;
	private CLMWHDLampOverviewPanel lampOverviewPanel;

	public InstallationCategoryChooser(CLMWHDProjectorDataObject dao)
	{
		// The tab title comes from the plugin's translation key, so it follows the translator's
		// current language.
		super(translator.translate("installation.settings.tab"));
		projectorDAO = dao;
	}

	@Override
	protected boolean isLazyLoaded()
	{
		return true;
	}
	
	public void setLazyDimension()
	{
		setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
	}

	@Override
	public void doLazyInitUI()
	{
		setLayout(new GridBagLayout());
		// Row is incremented before each add, so the panels land in rows 1 and 2; GridBagLayout
		// only uses their relative order.
		int row = 0;
		
		ImageOrientationPanel imageOrientationPanel = getImageOrientationPanel();
		row++;
		add(imageOrientationPanel, new GridBagConstraints(0, row, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		CLMWHDLampOverviewPanel clmwhdLampOverviewPanel = getCLMWHDLampOverviewPanel();
		row++;
		// Only this row has a vertical weight of 1, so extra height goes to the lamp panel's row,
		// and NORTHWEST keeps its content at the top.
		add(clmwhdLampOverviewPanel, new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		// Starting unpowered lets setUIPowered pick enablement from the current standby and
		// connection state rather than enabling blindly.
		setUIPowered(false);
	}
	
	private ImageOrientationPanel getImageOrientationPanel()
	{
		if (imageOrientationPanel == null)
		{
			imageOrientationPanel = new ImageOrientationPanel(projectorDAO);
		}
		return imageOrientationPanel;
	}
	
	private CLMWHDLampOverviewPanel getCLMWHDLampOverviewPanel()
	{
		if (lampOverviewPanel == null)
		{
			// The lamp panel is bound to the lamp configuration the DAO holds at creation; later
			// device changes reach it through setLampConfiguration in setDevice.
			lampOverviewPanel = new CLMWHDLampOverviewPanel(projectorDAO.getLampConfigurationDAO());
		}
		return lampOverviewPanel;
	}

	@Override
	public void onSelected()
	{
		setLazyDimension();
		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
		// invokeLater runs the loader on the event thread after pending events, so the size set
		// above is already in place.
		SwingUtilities.invokeLater(lazyLoad);
	}
	@Override
	public void onUnselected()
	{
		// do nothing here ...
	}

	@Override
	public boolean isMultiSelectModePossible()
	{
		return false;
	}

	@Override
	public void adaptUIEnabled(boolean powered, boolean multiSelecton)
	{
		// The multi-select flag is ignored, in line with isMultiSelectModePossible returning
		// false.
		getImageOrientationPanel().setEnabled(powered);
		getCLMWHDLampOverviewPanel().setEnabled(powered);
	}

	@Override
	public void refreshUI()
	{
		// This uses the standby flag cached in the DAO, which refreshFromHardware updates through
		// checkDeviceInStandby.
		setUIPowered(!projectorDAO.isDeviceInStandby());
		getImageOrientationPanel().refreshUI();
		getCLMWHDLampOverviewPanel().refreshUI();
	}

	@Override
	public void refreshFromHardware()
	{
		try
		{
			projectorDAO.checkDeviceInStandby();
		}
		catch (ConnectionException e)
		{
			// A failed status read is only logged; the check below then uses whatever standby
			// state the DAO still holds.
			getLogger().debug("Could not get standby status");
		}
		
		if (!projectorDAO.isDeviceInStandby())
		{
			getImageOrientationPanel().refreshFromHardware();
			getCLMWHDLampOverviewPanel().refreshFromHardware();
		}
	}

	@Override
	public void setDevice(AbstractDeviceDataObject dao)
	{
		if (dao instanceof AbstractProjectorDataObject)
		{
			projectorDAO = (CLMWHDProjectorDataObject) dao;
			// Panels that already exist are rebound; the others are built later by the getters
			// from the new projectorDAO.
			if (imageOrientationPanel != null)
			{
				imageOrientationPanel.setProjector((AbstractProjectorDataObject) dao);
			}
			if (lampOverviewPanel != null)
			{
				lampOverviewPanel.setLampConfiguration(((AbstractProjectorDataObject)dao).getLampConfigurationDAO());
			}
		}
	}

	@Override
	public void setUIPowered(boolean powered)
	{
		// When unpowered, the state decides: standby and connected disables both panels, connected
		// and not in standby enables them, disconnected disables them because powered is false
		// there.
		if (powered)
		{
			getImageOrientationPanel().setEnabled(true);
			getCLMWHDLampOverviewPanel().setEnabled(true);
		}
		else
		{
			if (projectorDAO.isDeviceInStandby() && projectorDAO.isDeviceConnected())
			{
				getImageOrientationPanel().setEnabled(false);
				getCLMWHDLampOverviewPanel().setEnabled(false);
			}
			else if (!projectorDAO.isDeviceInStandby() && projectorDAO.isDeviceConnected())
			{
				getImageOrientationPanel().setEnabled(true);
				getCLMWHDLampOverviewPanel().setEnabled(true);
			}
			else if (!projectorDAO.isDeviceConnected())
			{
				getImageOrientationPanel().setEnabled(powered);
				getCLMWHDLampOverviewPanel().setEnabled(powered);
			}
		}
	}

	@Override
	public void setUIEnabled(boolean enabled)
	{
		// Only logs; actual enablement goes through setUIPowered, adaptUIEnabled and setEnabled.
		getLogger().debug("setUIEnabled: " + enabled);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// Calling the getters here builds the panels if they do not yet exist.
		getImageOrientationPanel().setEnabled(enabled);
		getCLMWHDLampOverviewPanel().setEnabled(enabled);
	}

	@Override
	public void cleanUp()
	{
		// The guard avoids building the panels through their getters only to clean them up.
		if (isUIInitialized())
		{
			getImageOrientationPanel().cleanUp();
			getCLMWHDLampOverviewPanel().cleanUp();
		}
	}
}
