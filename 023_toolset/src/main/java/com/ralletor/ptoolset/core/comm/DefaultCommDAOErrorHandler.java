package com.ralletor.ptoolset.core.comm;

import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;

public class DefaultCommDAOErrorHandler implements AbstractDeviceDataObject.ErrorCountExceedAction {
}
