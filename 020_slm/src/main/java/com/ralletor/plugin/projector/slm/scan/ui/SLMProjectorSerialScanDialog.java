/*
 * Serial-port scanner dialog for SLM projectors. Either constructor hands the parent window and a
 * new SLMDeviceScanItemUtil, the SLM type filter, to the base serial scanner dialog.
 */
package com.ralletor.plugin.projector.slm.scan.ui;

import com.ralletor.plugin.projector.slm.scan.SLMDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorSerialScannerDialog;

import java.awt.Dialog;
import java.awt.Frame;

public class SLMProjectorSerialScanDialog extends AbstractProjectorSerialScannerDialog
{

	/**
	 * UID
	 */
	private static final long	serialVersionUID	= 7613191136388368707L;

	public SLMProjectorSerialScanDialog(Dialog dialog) 
	{
		// Each dialog gets its own filter instance, so dialogs share no filter state.
		super(dialog, new SLMDeviceScanItemUtil());
	}
	
	public SLMProjectorSerialScanDialog(Frame frame)
	{
		super(frame, new SLMDeviceScanItemUtil()) ;
	}
}
