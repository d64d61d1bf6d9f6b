/*
 * Loads the DMX chart definitions from DMX_CHART.xml in the plugin's base directory and picks a
 * chart by version. When the requested version is not in the file, it falls back to the most
 * recent chart. One shared instance holds the parsed file, so later lookups reuse it without
 * reading the disk again. A missing file throws and is checked again on the next call.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.dmx;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.comm.dmx.DMXChart;
import com.ralletor.toolset.core.comm.dmx.DMXChartFile;
import com.ralletor.toolset.plugin.PluginManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class HDXDMXChart
{
	// DMX_CHART.xml
	private static final String DMX_CHART_FILE = PluginManager.getInstance().getPluginDescription( "plugin.barco.projector.hdx" ).getBaseDirectory() + File.separator + "DMX_CHART.xml";

	private static HDXDMXChart instance;
	private static final Logger logger = Logger.getInstanceFor( HDXDMXChart.class );

	private DMXChartFile chartFile;

	// no extern instance
	private HDXDMXChart()
	{
	}

	public static HDXDMXChart getInstance()
	{
		// Created on the first call and reused afterwards, so all callers share one cached chart
		// file.
		if ( instance == null )
			instance = new HDXDMXChart();

		return instance;
	}

	public DMXChart getDMXChart( String chartVersion ) throws Exception
	{
		DMXChart chart = null;
		try
		{
			logger.debug( "Trying to get chart version '" + chartVersion + "' of DMX chart." );
			// Example: asking for a version the file does not list gives null here, so the most
			// recent chart in the file is returned and the unsupported version is only logged.
			chart = getChartsFromFile().getChartWithVersion( chartVersion );
			if ( chart == null )
			{
				logger.debug( "This PToolset does not support version '" + chartVersion + "' of DMX chart." );
				chart = getChartsFromFile().getMostRecentChart();
			}

		}
		catch ( Exception e )
		{
			// Any failure, including a missing file, is rethrown as a plain Exception with the
			// cause attached, so callers handle one exception type.
			throw new Exception( "Could not load dmx charts file: " + e.getMessage(), e  );
		}

		logger.debug( "Using DMX chart '" + chart.getVersion() + "'." );

		return chart;
	}

	protected DMXChartFile getChartsFromFile() throws FileNotFoundException, IOException, Exception
	{
		if ( chartFile == null )
		{

			// The path is rebuilt from the plugin description on each call that finds no cached
			// file.
			String bp = PluginManager.getInstance().getPluginDescription( "plugin.barco.projector.hdx" ).getBaseDirectory();
			String path = bp + File.separator + "DMX_CHART.xml";
			
			File file = new File( path );
			// Checked before parsing, so a missing file is reported as FileNotFoundException
			// before any load is attempted.
			if ( file.exists() == false )
			{
				throw new FileNotFoundException( "DMX chart file DMX_CHART.xml not found." );
			}
			chartFile = new DMXChartFile();
			chartFile.load( file );
		}

		return chartFile;
	}

}
