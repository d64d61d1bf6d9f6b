package com.ralletor.plugin.projector.dml;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.toolset.core.comm.dmx.DMXChart;
import com.ralletor.toolset.core.comm.dmx.DMXChartFile;
import com.ralletor.toolset.plugin.PluginManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Loads the DMX charts file of the DML plugin and selects the DMX chart that matches
 * the DMX chart version reported by a DML.
 */
public class DMLDMXChart
{
	/**
	 * Builds the same path that getChartsFromFile builds, but from a literal plugin id and file
	 * name; both must change together with DMLPlugin.PLUGIN_ID and DMLConstants.DMXCHART_FILENAME.
	 */
	private static final String DMX_CHART_FILE =
			PluginManager.getInstance().getPluginDescription("plugin.barco.projector.dml").getBaseDirectory() + File.separator + "DMX_CHART.xml";
	/**
	 * Created lazily by getInstance with no synchronization, so first use is expected from a
	 * single thread.
	 */
	private static DMLDMXChart instance;
	/**
	 * Loaded on first use and then cached for the life of the singleton; a chart file changed on
	 * disk afterwards is not reread.
	 */
	private DMXChartFile chartFile;
	private static final Logger logger = Logger.getInstanceFor(DMLDMXChart.class);


	private DMLDMXChart()
	{
	}

	public static DMLDMXChart getInstance()
	{
		if (instance == null)
		{
			instance = new DMLDMXChart();
		}
		return instance;
	}

	/**
	 * Returns the dmx chart that corresponds to the DMX chart version of the DML,
	 * or the most recent chart if that version is not supported.
	 *
	 * @param dml The DML data object
	 * @return the DMX chart that corresponds to the DMX chart version of the DML
	 * @throws Exception if the DMX charts file could not be loaded.
	 */
	public DMXChart getDMXChart(DMLDataObject dml) throws Exception
	{
		DMXChart chart = null;

		try
		{
			// get a corresponding chart
			String retrievedChartVersion = dml.getDMXChartVersion();
			logger.debug("DML is using version '" + retrievedChartVersion + "' of DMX chart.");
			// A null version is passed through to the chart lookup unchanged.
			chart = getChartsFromFile().getChartWithVersion(retrievedChartVersion);

			// if no chart for this version exists, return the most recent one
			if (chart == null)
			{
				logger.debug("This PToolset does not support version '" + retrievedChartVersion + "' of DMX chart.");
				// Falls back to the most recent chart so that a DML with a newer chart version can
				// still be handled.
				chart = getChartsFromFile().getMostRecentChart();
			}
		}
		catch (Exception e)
		{
			// Every failure, including a missing file, is rethrown with this message and the
			// original exception kept as the cause.
			throw new Exception("Could not load dmx charts file: " + e.getMessage(), e);
		}




		// Throws a NullPointerException if the file holds no chart for the version and has no most
		// recent chart either.
		logger.debug("Using DMX chart '" + chart.getVersion() + "'.");
		return chart;
	}

	/**
	 * Get the DMXChart file for this projector
	 *
	 * @return DMXFile representation of a DMXChart
	 * @throws FileNotFoundException if the chart file is not found
	 * @throws IOException if the file could not be read
	 * @throws Exception if the file could not be loaded
	 */
	protected DMXChartFile getChartsFromFile() throws FileNotFoundException, IOException, Exception
	{
		if (chartFile == null)
		{
			String bp = PluginManager.getInstance().getPluginDescription(DMLPlugin.PLUGIN_ID).getBaseDirectory();
			String path = bp + File.separator + DMLConstants.DMXCHART_FILENAME;
			File file = new File(path);

			// Checked before loading so that a missing file gives a message that names the chart
			// file.
			if (!file.exists())
				throw new FileNotFoundException("DMX chart file " + DMLConstants.DMXCHART_FILENAME + " not found.");

			// Assigned before load; if load throws, chartFile still refers to this object and
			// later calls return it without loading again.
			chartFile = new DMXChartFile();
			chartFile.load(file);
		}
		return chartFile;
	}
}
