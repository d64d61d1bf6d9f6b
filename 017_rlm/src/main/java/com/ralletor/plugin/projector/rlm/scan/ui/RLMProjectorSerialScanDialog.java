/*
 * Serial-port counterpart of the RLM network scan dialog: each constructor gives the base serial
 * scanner a new RLMDeviceScanItemUtil, so devices are checked against RLMProjectorDataObject's
 * support rule.
 */
package com.ralletor.plugin.projector.rlm.scan.ui;

import com.ralletor.plugin.projector.rlm.scan.RLMDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorSerialScannerDialog;

import java.awt.Dialog;
import java.awt.Frame;

public class RLMProjectorSerialScanDialog extends
		AbstractProjectorSerialScannerDialog {

  public RLMProjectorSerialScanDialog(Dialog dialog) {
   super(dialog, new RLMDeviceScanItemUtil());
  }

  public RLMProjectorSerialScanDialog(Frame frame) {
   super(frame, new RLMDeviceScanItemUtil());
  }
  
  static final private long serialVersionUID = 7613191136388368707L;

}
