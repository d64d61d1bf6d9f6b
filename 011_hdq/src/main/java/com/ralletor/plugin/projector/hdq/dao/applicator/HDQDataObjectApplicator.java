/*
 * Tells the applicator framework which HDQ data objects it handles and which apply levels each one
 * accepts, and reads diagnostics history for the HDQ series. Lens objects accept a fixed set of
 * step and center actions, alignment and warping objects defer to their own read/writers, and
 * every other object type goes to the HDX series base class.
 */
package com.ralletor.plugin.projector.hdq.dao.applicator;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.common.hdx.dao.applicator.AbstractHDXSeriesDataObjectApplicator;
import com.ralletor.plugin.projector.hdq.dao.HDQAlignmentDataObject;
import com.ralletor.plugin.projector.hdq.dao.HDQDiagnosticsDataObject;
import com.ralletor.plugin.projector.hdq.dao.HDQLampConfigurationDataObject;
import com.ralletor.plugin.projector.hdq.dao.HDQLampDataObject;
import com.ralletor.plugin.projector.hdq.dao.HDQLensDataObject;
import com.ralletor.plugin.projector.hdq.dao.HDQProjectorDataObject;
import com.ralletor.plugin.projector.hdq.dao.HDQWarpingDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;

public class HDQDataObjectApplicator extends AbstractHDXSeriesDataObjectApplicator
{

	@Override
	public boolean isLevelSupported(String level)
	{
		boolean isSupported = false;

		// Checks run in order, so an object that is none of lens, alignment or warping falls
		// through to the inherited rules. A null level throws on the first equals or contains
		// call.
		if (getDataObject() instanceof HDQLensDataObject)
		{
			// Lens levels are step/center actions only.
			isSupported = (level.equals("focus.step") || level.equals("shift.step") || level.equals("zoom.step") || level.equals("shift.center"));
		}
		else if (getDataObject() instanceof HDQAlignmentDataObject)
		{
			// A substring match, so any level with "dao.refresh" anywhere in it, such as
			// "x.dao.refresh", is accepted before the read/writer is asked.
			isSupported = (level.contains("dao.refresh") || level.equals("all") || getAlignmentReadWriter().isLevelSupported(level));
		}
		else if (getDataObject() instanceof HDQWarpingDataObject)
		{
			isSupported = (level.contains("dao.refresh") || level.equals("all") || getWarpingReadWriter().isLevelSupported(level));
		}
		else
		{
			isSupported = super.isLevelSupported(level);
		}

		getLogger().debug("isSupported level '" + level + " ' : " + isSupported);
		return isSupported;
	}

	/**
	 * Ten object types are accepted. Subclasses of any of them also pass, because the checks use
	 * instanceof.
	 */
	protected boolean isDataObjectSupported(AbstractDataObject dao)
	{
		return ((dao instanceof HDQProjectorDataObject) 
				|| (dao instanceof ProjectorInputDataObject) 
				|| (dao instanceof HDQLensDataObject) 
				|| (dao instanceof HDQLampConfigurationDataObject)
				|| (dao instanceof HDQLampDataObject)
				|| (dao instanceof ProjectorDirectoryProfileDataObject)
				|| (dao instanceof NetworkSettingsDataObject)
				|| (dao instanceof HDQAlignmentDataObject)
				|| (dao instanceof HDQWarpingDataObject)
				|| (dao instanceof HDQDiagnosticsDataObject));

	}

	/**
	 * Passes the fixed tag "HDQ" so the shared HDX history reading runs for this series.
	 */
	public void readHistory(AbstractDiagnosticsDataObject dao) throws ConnectionException, ApplyException
	{
		readHistory(dao, "HDQ");
	}

}
