/*
 * Reads or writes projector network settings for the data object held by the base applicator.
 * doApply chooses the direction from the level string. A level containing "dao.refresh" reads from
 * the device into the object. Any other level writes the object to the device. Both directions go
 * through one lazily created DML_EMPNetworkReadWriter, and connection failures are rethrown as
 * ApplyException. isLevelSupported only accepts refresh levels and "all", and only for network
 * settings objects.
 */
package com.ralletor.plugin.projector.dml.dao.applicator;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.dml.readwriter.DML_EMPNetworkReadWriter;
import com.ralletor.ptoolset.core.data.dao.ProjectorNetworkSettingsDataObject;
import com.ralletor.ptoolset.core.readwriter.ProjectorNetworkReadWriter;
import com.ralletor.toolset.core.apply.AbstractApplicator;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;

public class DML_EMPNetworkSettingsDataObjectApplicator extends AbstractApplicator 
{
    /**
     * Created on the first getNetworkReadWriter call and reused for every later read and write.
     */
    private ProjectorNetworkReadWriter networkReadWriter;

    protected void assignValues(String level)
    {
    }

    protected Object doApply(String level)
        throws ConnectionException, ReadTimeoutException, CommandNACKException, ApplyException
    {
        ProjectorNetworkSettingsDataObject network = null;
        // Only the projector-specific subtype is handled. Any other data object, including a plain
        // NetworkSettingsDataObject, reaches the IllegalArgumentException at the end.
        if (getDataObject() instanceof ProjectorNetworkSettingsDataObject)
        {
            network = (ProjectorNetworkSettingsDataObject)getDataObject();
            // This is a substring test, so any level that contains "dao.refresh" takes the read
            // path. The level "all" does not contain it and falls through to the write path.
            if (level.contains("dao.refresh"))
            {
                try
                {
                    if (network == null)
                        return null;
                    readNetworkSettings(network, level);
                    return network;
                }
                catch (ConnectionException e) {
                    // Only ConnectionException is wrapped, with the original kept as the cause.
                    // ReadTimeoutException and CommandNACKException propagate unchanged.
                    throw new ApplyException("Connection error: " + e.getMessage(), e);
                }
            }
            // This is the write path, reached for every level that is not a refresh, including
            // "all".
            try {
                if (network == null)
                    return null;
                applyNetworkSettings(network, level);
                return network;
            }
            catch (ConnectionException e) {
                throw new ApplyException("Connection error: " + e.getMessage(), e);
            }
        }
        throw new IllegalArgumentException("Invalid network dataobject: " + getDataObject().getClass().getName());
    }

    protected boolean isDataObjectSupported(AbstractDataObject dao) {
        return dao instanceof NetworkSettingsDataObject;
    }

    /**
     * For example, "dao.refresh.network" and "all" give true. Any other level, or a data object
     * that is not NetworkSettingsDataObject, gives false.
     */
    public boolean isLevelSupported(String level) {
        boolean isSupported = false;
        if ((getDataObject() instanceof NetworkSettingsDataObject)) {
            isSupported = (level.contains("dao.refresh")) || (level.equals("all"));
        }
        return isSupported;
    }

    /**
     * The level is not passed on, so a read always loads the complete settings.
     */
    public void readNetworkSettings(ProjectorNetworkSettingsDataObject network, String level) throws ConnectionException, ApplyException
    {
        getNetworkReadWriter().readSettings(network);
    }

    protected void applyNetworkSettings(ProjectorNetworkSettingsDataObject dao, String level)
        throws ConnectionException, ApplyException
    {
        getNetworkReadWriter().writeSettings(dao);
    }

    protected ProjectorNetworkReadWriter getNetworkReadWriter() {
        if (this.networkReadWriter == null) {
            this.networkReadWriter = new DML_EMPNetworkReadWriter();
        }
        return this.networkReadWriter;
    }
}
