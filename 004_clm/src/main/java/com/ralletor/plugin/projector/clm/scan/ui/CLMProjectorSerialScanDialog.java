/*
 * Serial-port scanner dialog whose only CLM-specific part is the device filter. Each constructor
 * passes the base dialog a new CLMDeviceScanItemUtil, which accepts serial types starting with clm
 * or shb.
 */
package com.ralletor.plugin.projector.clm.scan.ui;

import com.ralletor.plugin.projector.clm.scan.CLMDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorSerialScannerDialog;

import java.awt.Dialog;
import java.awt.Frame;

public class CLMProjectorSerialScanDialog extends AbstractProjectorSerialScannerDialog {

    private static final long serialVersionUID = 7613191136388368707L;
    private AbstractDeviceScanItemUtil deviceScanUtil = new CLMDeviceScanItemUtil();

    public CLMProjectorSerialScanDialog(Dialog dialog) {
        super(dialog, new CLMDeviceScanItemUtil());
    }

    public CLMProjectorSerialScanDialog(Frame frame) {
        super(frame, new CLMDeviceScanItemUtil());
    }
}
