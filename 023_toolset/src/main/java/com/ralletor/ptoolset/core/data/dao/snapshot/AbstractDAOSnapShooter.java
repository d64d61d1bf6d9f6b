package com.ralletor.ptoolset.core.data.dao.snapshot;

import com.ralletor.toolset.core.configmngt.Snapshooter;

public abstract class AbstractDAOSnapShooter implements Snapshooter {
}
