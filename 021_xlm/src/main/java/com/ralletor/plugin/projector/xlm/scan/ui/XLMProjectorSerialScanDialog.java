package com.ralletor.plugin.projector.xlm.scan.ui;

import com.ralletor.plugin.projector.xlm.scan.XLMDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorSerialScannerDialog;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * Serial scan dialog for the XLM projectors.
 */
public class XLMProjectorSerialScanDialog extends AbstractProjectorSerialScannerDialog {

    private static final long serialVersionUID = 1L;

    public XLMProjectorSerialScanDialog(Dialog dialog) {
        // Each dialog builds its own util. A serial item passes when its reported type begins with
        // "xlm" in any case.
        super(dialog, new XLMDeviceScanItemUtil());
    }

    public XLMProjectorSerialScanDialog(Frame frame) {
        super(frame, new XLMDeviceScanItemUtil());
    }
}
