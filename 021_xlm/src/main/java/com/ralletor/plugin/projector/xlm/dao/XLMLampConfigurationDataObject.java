/*
 * Configures lamps for a single lamp. MAX_LAMP_CNT of 1 goes to the superclass constructor, and
 * three power modes are offered. A static initializer registers XLMDataObjectApplicator for the
 * class with ApplyFactory.
 */
package com.ralletor.plugin.projector.xlm.dao;

import com.ralletor.plugin.projector.xlm.dao.applicator.XLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * The XLM version of a Lamp Configuration Data Object.
 */
public class XLMLampConfigurationDataObject extends LampConfigurationDataObject {

  private static final long serialVersionUID = 1L;

  private static final int MAX_LAMP_CNT = 1;

  static {
    ApplyFactory.getInstance().registerApplicator(XLMLampConfigurationDataObject.class,
        XLMDataObjectApplicator.class);
  }

  public XLMLampConfigurationDataObject() {
    super(MAX_LAMP_CNT);
  }

  @Override
  public LampPowerMode[] getSupportedLampPowerModes() {
    // A new array is built on each call, so callers may change it without affecting later results.
    return new LampPowerMode[] {LampPowerMode.NORMAL_MODE, LampPowerMode.ECONOMIC_MODE,
        LampPowerMode.CLO_MODE};
  }

}
