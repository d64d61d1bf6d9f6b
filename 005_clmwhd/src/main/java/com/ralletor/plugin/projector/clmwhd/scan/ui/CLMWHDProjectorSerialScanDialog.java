package com.ralletor.plugin.projector.clmwhd.scan.ui;

import com.ralletor.plugin.projector.clmwhd.scan.CLMWHDDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorSerialScannerDialog;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * Looks for CLMWHD projectors on a serial port.
 */
public class CLMWHDProjectorSerialScanDialog extends AbstractProjectorSerialScannerDialog {

    private static final long serialVersionUID = 1L;

    public CLMWHDProjectorSerialScanDialog(Dialog dialog) {
        // Each dialog gets its own rules object.
        super(dialog, new CLMWHDDeviceScanItemUtil());
    }

    public CLMWHDProjectorSerialScanDialog(Frame frame) {
        super(frame, new CLMWHDDeviceScanItemUtil());
    }
}
