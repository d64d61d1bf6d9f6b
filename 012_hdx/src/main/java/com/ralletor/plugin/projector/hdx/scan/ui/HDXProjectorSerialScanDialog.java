/*
 * Opens the shared serial scanner dialog with an HDXDeviceScanItemUtil filter, parented either to
 * the framework's main frame or to a given dialog.
 */
package com.ralletor.plugin.projector.hdx.scan.ui;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.hdx.scan.HDXDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorSerialScannerDialog;

import java.awt.Dialog;

public class HDXProjectorSerialScanDialog extends AbstractProjectorSerialScannerDialog {
	public HDXProjectorSerialScanDialog() 
	{
		// Each dialog gets its own new filter instance.
		super(Framework.getParentFrame(), new HDXDeviceScanItemUtil());
	}
	
	public HDXProjectorSerialScanDialog(final Dialog dialog) 
	{
		super(dialog, new HDXDeviceScanItemUtil());
	}
}
