/*
 * Adds nothing to the projector network settings object. It only registers XLMDataObjectApplicator
 * for this class with ApplyFactory when the class is initialized.
 */
package com.ralletor.plugin.projector.xlm.dao;

import com.ralletor.plugin.projector.xlm.dao.applicator.XLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorNetworkSettingsDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * The XLM version of a NetworkSettings Data Objects.
 * 
 * 
 */
public class XLMNetworkSettingsDataObject extends ProjectorNetworkSettingsDataObject {

  static {
    ApplyFactory.getInstance().registerApplicator(XLMNetworkSettingsDataObject.class,
        XLMDataObjectApplicator.class);
  }
}
