/*
 * Adapts the generic projector applicator to FSeries devices. It accepts only
 * FSeriesProjectorDataObject instances and reports which level strings it can refresh or apply.
 * Its one projector read/writer is an FSeriesReadWriter. The alignment, lamp, input, lens, warping
 * and network read/writer getters all return null, and the network read and apply methods check
 * for that null and return after a debug log. Diagnostics, error messages, input settings and
 * input data requests return without touching the device.
 */
package com.ralletor.plugin.projector.fseries.dao.applicator;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.plugin.projector.fseries.readwriter.FSeriesReadWriter;
import com.ralletor.ptoolset.core.applicator.AbstractProjectorApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;
import com.ralletor.ptoolset.core.readwriter.InputReadWriter;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.ptoolset.core.readwriter.LensReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorNetworkReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.ptoolset.core.readwriter.WarpingReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class FSeriesDataObjectApplicator extends AbstractProjectorApplicator {

	/**
	 * Level key for the standby refresh; isLevelSupported lists it by name, though it also passes
	 * the broader "dao.refresh" substring test.
	 */
	public static final String DAO_REFRESH_STANDBY = "dao.refresh.standby";
	
	/**
	 * Called only for projector data objects; any other data object type makes this throw instead
	 * of answering false.
	 */
	public boolean isLevelSupported(String level) {
		getLogger().debug("check supports '" + level + "' for '"+getDataObject().getClass()+"'");

		if (getDataObject() instanceof AbstractProjectorDataObject) {

			// Matching is by substring, so "dao.refresh.standby" is accepted by the first test
			// alone, and any level containing "shutter" or "sw.version" anywhere is accepted too;
			// a null level throws NullPointerException here.
			boolean isSupported = level.contains("dao.refresh") ||
                    level.equals("dao.refresh.decorator") ||
                    level.equals("dao.refresh.status") ||
                    level.equals(FSeriesDataObjectApplicator.DAO_REFRESH_STANDBY)||
                    
                    level.contains("shutter") ||
                    level.contains("text") ||
                    level.contains("test.pattern") ||
                    level.contains("image.orientation") ||
                    level.contains("serial") ||
                    level.contains("model.name") ||
                    level.contains("sw.version");

			if (!isSupported) {
				getLogger().debug("DOES NOT support '" + level + "'");
			}

			getLogger().debug("supports ["+level+"] : "+isSupported+" for ["+getDataObject().getClass()+"]");

			return isSupported;
		}
		else {
			// Non-projector data objects must be checked by some other applicator, so asking this
			// one is treated as a state error.
			throw new IllegalStateException("The level '"+level+"' for '"+getDataObject().getClass()+"' should be checked in RLMWDataObjectApplicator#isLevelSupported()");
		}
	}

	@Override
	protected boolean isDataObjectSupported(AbstractDataObject dao) {
		// Decides which data objects this applicator handles; subclasses of
		// FSeriesProjectorDataObject also pass.
		return dao instanceof FSeriesProjectorDataObject;
	}

	@Override
	public void readDiagnostics(AbstractDiagnosticsDataObject diagnosticsDAO, String level) throws ConnectionException, ApplyException {
		// not needed
	}

	@Override
	public void readErrorMessages(AbstractDiagnosticsDataObject diagnosticsDAO) throws ConnectionException, ApplyException {
		// diagnostics not needed
	}

	@Override
	public void readHistory(AbstractDiagnosticsDataObject dao) throws ConnectionException, ApplyException {
		throw new IllegalStateException("NYI");
	}

	@Override
	protected void applyInputSettings(ProjectorInputDataObject inputDAO, String level) throws ConnectionException, ApplyException {
		// not needed
	}

	@Override
	protected ProjectorReadWriter getProjectorReadWriter() {
		// Created on the first call and kept in the inherited field, so later calls return the
		// same read/writer instance.
		if (projectorReadWriter == null) {
			projectorReadWriter = new FSeriesReadWriter();
		}
		return projectorReadWriter;
	}

	@Override
	protected ProjectorNetworkReadWriter getNetworkReadWriter() {
		// No network read/writer is returned, so the network read and apply methods below only log
		// that network settings are not supported.
		return null;
	}

    @Override
    public void readNetworkSettings(NetworkSettingsDataObject networkDAO, String level) throws ConnectionException, ApplyException {
        // An ExtensionInvokeException from the read/writer becomes an ApplyException that names
        // the level; ConnectionException passes through unchanged.
        try {
            ProjectorNetworkReadWriter networkReadWriter = getNetworkReadWriter();
            // Always taken here, because getNetworkReadWriter returns null, so networkDAO is left
            // as it was.
            if (networkReadWriter == null) {
                getLogger().debug("not supported.");
                return;
            }
            networkReadWriter.readSettings(networkDAO, level);
        } catch (ExtensionInvokeException e) {
            throw new ApplyException("Could not read network setting for '"+level+"'",e);
        }
    }

    @Override
    protected void applyNetworkSettings(NetworkSettingsDataObject network, String level) throws ConnectionException, ApplyException {
        try {
            // Same null guard as the read path, so no network settings are written to the device.
            ProjectorNetworkReadWriter networkReadWriter = getNetworkReadWriter();
            if (networkReadWriter == null) {
                getLogger().debug("not supported.");
                return;
            }
            networkReadWriter.writeSettings(network, level);
        } catch (ExtensionInvokeException e) {
            throw new ApplyException("Could not apply network setting for '"+level+"'",e);
        }
    }

    @Override
	public void readInputData(AbstractProjectorDataObject projector)
			throws ConnectionException, ApplyException {
		getLogger().debug("not supported.");
	}

	@Override
    public void readInputSettings(ProjectorInputDataObject inputDAO, String level) throws ConnectionException, ApplyException {
        // not needed
    }

	@Override
	protected AlignmentReadWriter getAlignmentReadWriter() {
		return null; //Not supported
	}

	@Override
	protected LampReadWriter getLampReadWriter() {
		return null; //Not supported
	}

	@Override
	protected InputReadWriter getInputReadWriter() {
		return null; //Not supported
	}

	@Override
	protected LensReadWriter getLensReadWriter() {
		return null; //Not supported
	}

	@Override
	protected InputIdentifierMap createInputIdentifierMap() {
		// Any base-class path that needs an input map fails at once with this exception rather
		// than getting an empty map.
		throw new IllegalStateException("The RLMW does not support InputIdentifierMaps");
	}

	@Override
	protected WarpingReadWriter getWarpingReadWriter() {
		return null; //Not supported
	}

	@Override
	protected void refreshDecoratorData(AbstractProjectorDataObject projector) throws ConnectionException, ApplyException {
		getLogger().debug("TODO: refreshDecoratorData ----------------------------");
	}

}
