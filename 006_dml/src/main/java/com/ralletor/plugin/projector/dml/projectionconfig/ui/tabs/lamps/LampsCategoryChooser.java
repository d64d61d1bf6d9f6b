/*
 * Lazy-loaded "Lamps" category of a DML's configuration view, hosting a single
 * DMLLampOverviewPanel. Selecting the category sets the shared preferred size and queues a
 * lazy-loading task on the Swing thread. The panel is created on first use by getLampOverviewPanel
 * and then reused. setDevice updates the projector and, once the panel exists, the panel's lamp
 * configuration.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.lamps;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.lamps.AbstractLampOverviewPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.SwingUtilities;

public class LampsCategoryChooser extends AbstractDeviceCategoryChooserComponent
{
	private static final long serialVersionUID = -7546649117807600362L;
	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

	public static final String TITLE = 
		translator.translate("Lamps");
	
	private DMLDataObject projector;
	private AbstractLampOverviewPanel lampPanel;
	
	public LampsCategoryChooser(DMLDataObject dao)
	{
		super(TITLE);
		projector = dao;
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
	
	/**
	 * Builds the panel from the current projector's lamp configuration on the first call, so the
	 * projector must already be set; later calls return the same panel.
	 */
	private AbstractLampOverviewPanel getLampOverviewPanel()
	{
		if(lampPanel == null)
		{
			lampPanel = new DMLLampOverviewPanel(projector.getLampConfigurationDAO());
			lampPanel.setBorder(null);
		}

		return lampPanel;
	}
	
	public void doLazyInitUI()
	{
		setLayout(new BorderLayout());
		Box mainPanel = Box.createVerticalBox();
		mainPanel.add(getLampOverviewPanel());
		add(mainPanel, BorderLayout.NORTH);
	}

	public void onSelected()
	{
		setLazyDimension();
		final RefreshablePanel_LazyLoadingThread lazyLoad = 
			new RefreshablePanel_LazyLoadingThread(this, projector, false);

		SwingUtilities.invokeLater(lazyLoad);
	}

	public void onUnselected()
	{
	}

	public boolean isMultiSelectModePossible()
	{
		return false;
	}

	/**
	 * Only the powered flag is used; this call creates the panel if it does not exist yet.
	 */
	public void adaptUIEnabled(boolean powered, boolean multiSelecton)
	{
		getLampOverviewPanel().setEnabled(powered);
	}

	@Override
	public void setDevice(AbstractDeviceDataObject dao)
	{
		// A non-DML device leaves the stored projector unchanged, but any projector device still
		// updates an existing panel.
		if(dao instanceof DMLDataObject)
			projector = (DMLDataObject)dao;
		// only update the lamp panel once it has been created
		if(lampPanel != null && dao instanceof AbstractProjectorDataObject)
		{
			getLampOverviewPanel().setLampConfiguration(
					((AbstractProjectorDataObject)dao).getLampConfigurationDAO());
		}
	}
	
	public void setUIEnabled(boolean enabled)
	{
		// nothing to do here
	}

	public void setUIPowered(boolean b)
	{
		// nothing to do here
	}
	
	public void refreshUI()
	{
		getLampOverviewPanel().refreshUI();
	}

	public void refreshFromHardware()
	{
		getLampOverviewPanel().refreshFromHardware();
	}

	public void cleanUp()
	{
		// Cleans up only when the UI was initialized, so cleanUp does not create a panel just to
		// dispose of it.
		if(isUIInitialized())
			getLampOverviewPanel().cleanUp();
	}
}
