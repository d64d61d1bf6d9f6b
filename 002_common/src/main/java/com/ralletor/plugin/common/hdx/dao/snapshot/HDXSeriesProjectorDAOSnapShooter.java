/*
 * Snapshot helper for this projector type that captures no settings: it passes the data object to
 * the base class and overrides the settings query so that it yields nothing.
 */
package com.ralletor.plugin.common.hdx.dao.snapshot;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.ProjectorDAOSnapShooter;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

public class HDXSeriesProjectorDAOSnapShooter extends ProjectorDAOSnapShooter
{
    
    public HDXSeriesProjectorDAOSnapShooter(
      AbstractProjectorDataObject projectorDAO)
    {
      super(projectorDAO);
    }

    /**
     * Ignores level and returns a new, empty, modifiable list on each call, so a caller that
     * iterates it sees no settings.
     */
    @Override
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level)
    {
      List<SnapshotSetting> snappedSettings = new ArrayList<SnapshotSetting>();
      
      return snappedSettings;
    }
}
