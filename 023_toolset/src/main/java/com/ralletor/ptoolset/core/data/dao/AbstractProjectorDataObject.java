package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.configmngt.Snapshooter;

public abstract class AbstractProjectorDataObject extends AbstractDeviceDataObject implements Snapshooter {
 public enum ImageOrientation { NORMALFRONT }
}
