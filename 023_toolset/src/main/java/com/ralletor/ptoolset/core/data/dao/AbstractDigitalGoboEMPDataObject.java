package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;

public abstract class AbstractDigitalGoboEMPDataObject extends AbstractDeviceDataObject {
}
