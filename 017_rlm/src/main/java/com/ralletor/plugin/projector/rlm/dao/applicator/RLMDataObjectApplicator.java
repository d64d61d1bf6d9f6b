/*
 * Connects the RLM data objects to their read-writers: isDataObjectSupported limits which objects
 * it accepts, and isLevelSupported decides, per object kind, which setting levels may be applied
 * or read. Projector and alignment settings are written and read through lazily created, cached
 * read-writers, while lens values are written straight to the device connector. Diagnostics, error
 * messages, history, input settings and the profile read-writer are answered with a debug log, a
 * null, or nothing at all.
 */
package com.ralletor.plugin.projector.rlm.dao.applicator;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.rlm.dao.RLMAlignmentDataObject;
import com.ralletor.plugin.projector.rlm.dao.RLMLampConfigurationDataObject;
import com.ralletor.plugin.projector.rlm.dao.RLMLampDataObject;
import com.ralletor.plugin.projector.rlm.dao.RLMLensDataObject;
import com.ralletor.plugin.projector.rlm.dao.RLMNetworkSettingsDataObject;
import com.ralletor.plugin.projector.rlm.dao.RLMProjectorDataObject;
import com.ralletor.plugin.projector.rlm.readwriter.RLMAlignmentReadWriter;
import com.ralletor.plugin.projector.rlm.readwriter.RLMInputReadWriter;
import com.ralletor.plugin.projector.rlm.readwriter.RLMLampReadWriter;
import com.ralletor.plugin.projector.rlm.readwriter.RLMNetworkReadWriter;
import com.ralletor.plugin.projector.rlm.readwriter.RLMReadWriter;
import com.ralletor.ptoolset.core.applicator.AbstractProjectorApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;
import com.ralletor.ptoolset.core.readwriter.InputReadWriter;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorNetworkReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorProfileReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.data.AbstractDataObject;

/**
 * Applies the settings of the RLM data objects to a RLM
 * projector.
 * 
 */
public class RLMDataObjectApplicator extends AbstractProjectorApplicator {

    /**
     * Lens objects accept only the three step levels and "shift.center"; alignment objects accept
     * any level containing "dao.refresh", "all", or whatever the alignment read-writer accepts;
     * network settings accept every level; all other objects defer to the base class.
     */
    @Override
    public boolean isLevelSupported(String level) {
        boolean isLevelSupported = false;

        if (getDataObject() instanceof RLMLensDataObject) {
            isLevelSupported = 
            level.equals("focus.step")
            || level.equals("shift.step")
            || level.equals("zoom.step")
            || level.equals("shift.center");
        } else if (getDataObject() instanceof RLMAlignmentDataObject) {
            isLevelSupported = 
            level.contains("dao.refresh") 
            || level.equals("all")
            || (getAlignmentReadWriter()).isLevelSupported(level);
        }
        else if(getDataObject() instanceof RLMLampConfigurationDataObject)
        {
            isLevelSupported = super.isLevelSupported(level);
        }
        else if(getDataObject() instanceof RLMNetworkSettingsDataObject)
        {
            isLevelSupported = true;
        }
        else{
        	isLevelSupported = super.isLevelSupported(level);
        }

        return isLevelSupported;
    }
    
    /**
     * Accepts exactly six object types, including RLMLampDataObject, which isLevelSupported does
     * not check by name.
     */
    protected boolean isDataObjectSupported(AbstractDataObject dao)
    {
        return  dao instanceof RLMProjectorDataObject ||
                dao instanceof RLMLensDataObject ||
                dao instanceof RLMLampConfigurationDataObject ||
                dao instanceof RLMLampDataObject ||
                dao instanceof RLMNetworkSettingsDataObject ||
                dao instanceof RLMAlignmentDataObject;
    }

    /**
     * No device call is made, so the diagnostics object is left as it was.
     */
    public void readDiagnostics(AbstractDiagnosticsDataObject diagDao,
            String level) throws ConnectionException, ApplyException {
    	getLogger().debug("RLM does not support DIAGNOSTICS");

    }

    protected void applyProjectorSettings(AbstractProjectorDataObject projector,
            String level) throws ConnectionException, ApplyException {
        getProjectorReadWriter().writeSettings(projector, level);
    }

    protected void applyAlignmentSettings(ProjectorAlignmentDataObject dao,
            String level) throws ConnectionException, ApplyException {
        getAlignmentReadWriter().writeSettings(dao, level);
    }

    public void readErrorMessages(AbstractDiagnosticsDataObject diagDao) throws ConnectionException, ApplyException {
        getLogger().debug("Not supported by RLM");
    }

    /**
     * Writes only while the owning projector's connection is OK; otherwise nothing is sent and no
     * exception is raised. The level string serves both as the setting written on the connector
     * and as the key whose integer value is sent.
     */
    protected void applyLensSettings(ProjectorLensDataObject dao, String level)
            throws ConnectionException, ApplyException {
        
        AbstractProjectorDataObject projector = dao.getProjector();
        if (projector.isDeviceConnectionOK()) {
            Abstract_Barco_LCDDLP_Connector connector =
                projector.getLCDDLPConnector();
            // Write setting
            connector
                    .writeSettingValue(projector.getAddress(), level,
                            dao.getSettingAsInt(level));
        }
    }

    public void readHistory(AbstractDiagnosticsDataObject dao)
    		throws ConnectionException, ApplyException {
        getLogger().debug("Not supported by RLM");
        
    }

	protected void applyInputSettings(ProjectorInputDataObject inputDAO,
			String level) throws ConnectionException, ApplyException {
	    getLogger().debug("Not supported by RLM");		
	}

	/**
	 * Null because inputs are not handled; applyInputSettings only logs.
	 */
	protected InputIdentifierMap createInputIdentifierMap() 
	{
		return null;
	}

    public void readProjectorSettings(AbstractProjectorDataObject projector, String level) throws ConnectionException,
                    ApplyException
    {
        getProjectorReadWriter().readSettings(projector, level);
    }
    
    /**
     * Returns null, so callers get no profile read-writer for this device.
     */
    protected ProjectorProfileReadWriter getProjectorProfileReadWriter()
    {
        getLogger().debug("Not supported by RLM: getProjectorProfileReadWriter");
        return null;
    }
    
    /**
     * Created on first use and cached in the inherited field, so later calls reuse the same
     * instance; the other read-writer getters below follow the same pattern.
     */
    protected AlignmentReadWriter getAlignmentReadWriter()
    {
        if (alignmentReadWriter == null)
        {
            alignmentReadWriter = new RLMAlignmentReadWriter();
        }

        return alignmentReadWriter;
    }    
    
    protected ProjectorReadWriter getProjectorReadWriter()
    {
        if (projectorReadWriter == null)
        {
            projectorReadWriter = new RLMReadWriter();
        }

        return projectorReadWriter;
    }
    
    protected LampReadWriter getLampReadWriter()
    {
        if (lampReadWriter == null)
        {
            lampReadWriter = new RLMLampReadWriter();
        }
        return lampReadWriter;
    }
    
    protected InputReadWriter getInputReadWriter()
    {
        if (inputReadWriter == null)
        {
            inputReadWriter = new RLMInputReadWriter();
        }
        return inputReadWriter;
    }
    
    protected ProjectorNetworkReadWriter getNetworkReadWriter()
    {
        if (networkReadWriter == null)
        {
            networkReadWriter = new RLMNetworkReadWriter();
        }
        return networkReadWriter;
    }
}
