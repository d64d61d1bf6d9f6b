/*
 * Builds the DMX tab of the projector configuration from three stacked panels: DMX settings, a DMX
 * visualizer and DigiMirror, all sharing one projector data object. The panels are created lazily
 * by their getters and laid out in doLazyInitUI. Refresh calls fan out to all three, with the
 * visualizer and DigiMirror panels read from hardware only when the projector is out of standby.
 * The settings panel calls back through appliedDMX after an apply, and the chooser then re-reads
 * and redraws the visualizer.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.dmx;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.dmx.DigiMirrorPanel;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.communication.HDXDMXSettingsPanel;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.dmx.ui.HDXDMXVisualizerPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.communication.DMXApplyListener;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingUtilities;

/**
 * DMX tab: DMX settings, DMX visualizer and DigiMirror panels.
 */
public class HDXDMXCategoryChooser extends AbstractDeviceCategoryChooserComponent implements DMXApplyListener
{
	/**
	 * Declared before TITLE because static fields initialize in textual order, and TITLE's
	 * initializer needs translator to be set already.
	 */
	private static Translator translator = Translator.getInstanceFor( HDXProjectorPlugin.class );
	public static final String TITLE = translator.translate( "tab.DMX" );

	private HDXDMXSettingsPanel dmxSettingsPanel;
	private HDXDMXVisualizerPanel dmxVisualizerPanel;
	private DigiMirrorPanel digiMirrorPanel;
	private HDXProjectorDataObject hdxProjectorDAO;

	/**
	 * Stores only the projector; the child panels are built later by their getters, and all of
	 * them share this data object.
	 */
	public HDXDMXCategoryChooser( HDXProjectorDataObject hdxProjectorDAO )
	{
		super( TITLE );
		this.hdxProjectorDAO = hdxProjectorDAO;
	}

	@Override
	protected boolean isLazyLoaded()
	{
		// Returning true defers building the child panels to doLazyInitUI instead of the
		// constructor.
		return true;
	}

	@Override
	public void setLazyDimension()
	{
		// Uses the shared configuration-panel size, so the tab has its final size before its
		// contents exist.
		setPreferredSize( ConfigurationPanel.ONE_SIZE_FITS_ALL );
	}

	@Override
	public void doLazyInitUI()
	{
		setLayout( new GridBagLayout() );

		// row starts at 0 and is incremented before each add, so the panels sit in rows 1, 2 and 3
		// of column 0.
		int row = 0;

		HDXDMXSettingsPanel hdxDmxSettingsPanel = getHdxDmxSettingsPanel();
		row++;
		add( hdxDmxSettingsPanel, 
		      new GridBagConstraints(
		            0, row, 							// x, y
		            1, 1, 								// width, height
		            0.0, 0.0, 							// weightx, weighty
		            GridBagConstraints.CENTER, 			// anchor
		            GridBagConstraints.HORIZONTAL, 		// fill
		            new Insets( 0, 0, 0, 0 ), 			// insets
		            0, 0 ) );							// ipadx,ipady

		HDXDMXVisualizerPanel dmxVisualizerPanel = getDmxVisualizerPanel();
		row++;
		add( dmxVisualizerPanel, 
			  new GridBagConstraints( 
			        0, row, 							// x, y
			        1, 1, 								// width, height
			        0.0, 0.0, 							// weightx, weighty
			        GridBagConstraints.CENTER, 			// anchor
			        GridBagConstraints.HORIZONTAL, 		// fill
			        new Insets( 0, 0, 0, 0 ), 			// insets
			        0, 0 ) );							// ipadx,ipady
		
		DigiMirrorPanel digiMirrorPanel = getDigiMirrorPanel();
		row++;
		// Only this last row has weights of 1.0, so it takes all leftover space and, anchored
		// north-west, keeps the three panels packed at the top.
		add( digiMirrorPanel,
		      new GridBagConstraints( 
		            0, row, 							// x, y
		            1, 1, 								// width, height
		            1.0, 1.0, 							// weightx, weighty
		            GridBagConstraints.NORTHWEST, 		// anchor
		            GridBagConstraints.HORIZONTAL, 		// fill
		            new Insets( 0, 0, 0, 0 ), 			// insets
		            0, 0 ) );							// ipadx,ipady


		// Starts with the visualizer and DigiMirror panels disabled; refreshUI later sets their
		// state from the projector.
		setUIEnabled( false );
	}

	/** lazy init 's */
	private HDXDMXVisualizerPanel getDmxVisualizerPanel()
	{
		// Created on first use, so every caller gets the same instance; the other two getters
		// follow the same pattern.
		if ( dmxVisualizerPanel == null )
		{
			dmxVisualizerPanel = new HDXDMXVisualizerPanel( hdxProjectorDAO );
		}
		return dmxVisualizerPanel;
	}

	private HDXDMXSettingsPanel getHdxDmxSettingsPanel()
	{
		if ( dmxSettingsPanel == null )
		{
			dmxSettingsPanel = new HDXDMXSettingsPanel( hdxProjectorDAO );
			// Registers this chooser so that appliedDMX runs after DMX settings are applied.
			dmxSettingsPanel.setDMXApplyListener( this );
		}
		return dmxSettingsPanel;
	}

	private DigiMirrorPanel getDigiMirrorPanel()
	{
		if ( digiMirrorPanel == null )
		{
			digiMirrorPanel = new DigiMirrorPanel( hdxProjectorDAO );
		}
		return digiMirrorPanel;
	}
	
	@Override
	public void onSelected()
	{
		setLazyDimension();
		// Queues a lazy-loading task for this panel and its projector on the Swing event thread
		// instead of running it inside the selection callback.
		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread( this, hdxProjectorDAO, false );
		SwingUtilities.invokeLater( lazyLoad );
	}

	@Override
	public void onUnselected()
	{
	}

	@Override
	public void adaptUIEnabled( boolean powered, boolean multiSelection )
	{
	}

	@Override
	public boolean isMultiSelectModePossible()
	{
		return false;
	}

	@Override
	public void setDevice( AbstractDeviceDataObject device )
	{
		// The cast requires a projector data object, and any other device type throws
		// ClassCastException. Only the settings panel receives the new device; the other two keep
		// the projector given to the constructor.
		getHdxDmxSettingsPanel().setProjector( (AbstractProjectorDataObject) device );
	}

	@Override
	public void setUIEnabled( boolean enabled )
	{
		// The settings panel is not touched here, so it stays usable while the other two are
		// disabled.
		getDmxVisualizerPanel().setEnabled( enabled );
		getDigiMirrorPanel().setEnabled( enabled );
	}

	@Override
	public void refreshUI()
	{
		// The panels refresh with their enabled state set from the connection; the last call then
		// leaves them enabled only out of standby, so a connected projector in standby ends
		// disabled.
		setUIEnabled( hdxProjectorDAO.isDeviceConnected() );
		
		getHdxDmxSettingsPanel().refreshUI();
		getDmxVisualizerPanel().refreshUI();
		getDigiMirrorPanel().refreshUI();
		
		setUIEnabled( !hdxProjectorDAO.isDeviceInStandby() );
	}

	@Override
	public void refreshFromHardware()
	{
		try
      {
         // Reads the standby state from the device first, so the check below uses fresh state; on
         // a connection failure the last known state is used.
         hdxProjectorDAO.checkDeviceInStandby();
      }
      catch (ConnectionException e)
      {
         getLogger().debug("Could not get standby status");
      }
		
		// The settings panel is read from hardware even in standby.
		getHdxDmxSettingsPanel().refreshFromHardware();
		
      // update only if the projector is in ON mode
      if (!hdxProjectorDAO.isDeviceInStandby())
      {
         getDmxVisualizerPanel().refreshFromHardware();
         getDigiMirrorPanel().refreshFromHardware();
      }
	}
	
	@Override
	public void cleanUp()
	{
	}

   public void appliedDMX()
   {
      // Re-reads the values from the projector before redrawing, so the visualizer shows what the
      // projector holds after the apply.
      getDmxVisualizerPanel().refreshFromHardware();
      getDmxVisualizerPanel().refreshUI();
   }

}
