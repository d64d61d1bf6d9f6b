/*
 * Opens the shared projector serial scan dialog so that it accepts only HDF devices.
 */
package com.ralletor.plugin.projector.hdf.scan.ui;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.hdf.scan.HDFDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorSerialScannerDialog;

import java.awt.Dialog;

/**
 * The dialog for the projector serial scan.
 * 
 */
public class HDFProjectorSerialScanDialog extends AbstractProjectorSerialScannerDialog
{

    public HDFProjectorSerialScanDialog()
    {
        // Without an owner dialog, the application's parent frame is the owner; both constructors
        // pass a new HDF scan filter.
        super(Framework.getParentFrame(), new HDFDeviceScanItemUtil());
    }

    public HDFProjectorSerialScanDialog(Dialog dialog)
    {
        super(dialog, new HDFDeviceScanItemUtil());
    }

}
