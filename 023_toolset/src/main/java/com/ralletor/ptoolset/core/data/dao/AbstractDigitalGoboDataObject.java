package com.ralletor.ptoolset.core.data.dao;


public abstract class AbstractDigitalGoboDataObject extends AbstractLCDProjectorDataObject {
}
