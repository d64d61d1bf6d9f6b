package com.ralletor.plugin.projector.cheeta.scan.ui;

import com.ralletor.plugin.projector.cheeta.scan.CheetaDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorSerialScannerDialog;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * Looks for Cheeta projectors on a serial port.
 */
public class CheetaProjectorSerialScanDialog extends AbstractProjectorSerialScannerDialog {

    private static final long serialVersionUID = 1L;

    /**
     * The base dialog is given the same model test the network scan dialog uses.
     */
    public CheetaProjectorSerialScanDialog(Dialog dialog) {
        super(dialog, new CheetaDeviceScanItemUtil());
    }

    public CheetaProjectorSerialScanDialog(Frame frame) {
        super(frame, new CheetaDeviceScanItemUtil());
    }
}
