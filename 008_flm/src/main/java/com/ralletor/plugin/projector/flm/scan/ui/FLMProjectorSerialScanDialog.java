/*
 * Serial-port scan dialog for FLM projectors. Each constructor gives the base dialog its own new
 * FLMDeviceScanItemUtil, which decides which serial results count as FLM devices.
 */
package com.ralletor.plugin.projector.flm.scan.ui;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.flm.scan.FLMDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorSerialScannerDialog;

import java.awt.Dialog;

public class FLMProjectorSerialScanDialog extends AbstractProjectorSerialScannerDialog {

	public FLMProjectorSerialScanDialog() {
		super(Framework.getParentFrame(), new FLMDeviceScanItemUtil());
	}

	public FLMProjectorSerialScanDialog(Dialog dialog) {
		super(dialog, new FLMDeviceScanItemUtil());
	}
}
