package com.ralletor.plugin.projector.hdq.scan.ui;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.hdq.scan.HDQDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorSerialScannerDialog;

import java.awt.Dialog;

/**
 * Extensions:
 *  Dialog for the serial scan in order to find HDQ projectors.
 */
public class HDQProjectorSerialScanDialog extends AbstractProjectorSerialScannerDialog
{

    /**
     * Use this as a default constructor
     */
    public HDQProjectorSerialScanDialog()
    {
        // Parented to the framework's main frame; the HDQ item util limits the scan to HDQ, HDQ
        // 2K40 and HDQ FLEX types.
        super(Framework.getParentFrame(), new HDQDeviceScanItemUtil());
    }

    /**
     * Creates the scan dialog with the given dialog as its parent.
     */
    public HDQProjectorSerialScanDialog(Dialog parent)
    {
        // Same scan filter, but owned by the given dialog so it stacks above it.
        super(parent, new HDQDeviceScanItemUtil());
    }
}
