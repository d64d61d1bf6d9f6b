package com.ralletor.ptoolset.core.data.dao;


public abstract class AbstractLCDProjectorDataObject extends AbstractProjectorDataObject {
}
