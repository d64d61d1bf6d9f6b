/*
 * Supplies the RLM's answers to the projector UI requests that the base handler dispatches. Only
 * the Ethernet and serial scan requests return a component: a new scanner dialog parented to the
 * application frame. Every input, layout and advanced-control request logs at debug level and
 * returns null. The base class decides what null means to its callers.
 */
package com.ralletor.plugin.projector.rlm.core;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.rlm.scan.ui.RLMProjectorScannerDialog;
import com.ralletor.plugin.projector.rlm.scan.ui.RLMProjectorSerialScanDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler;

import java.awt.Component;

public class GetUI_ExtensionHandler extends AbstractGetUIExtensionHandler {
	/**
	 * Set once in the constructor and used only for the debug messages of unsupported requests.
	 */
	private Logger logger = null;

	public GetUI_ExtensionHandler() {
		this.logger = Logger.getInstanceFor(this);
	}

	/**
	 * Every input, layout and advanced-control request shares this pattern: log at debug level and
	 * return null, so the RLM offers no such panel.
	 */
	@Override
	protected Component getUIInputDelete(final AbstractProjectorDataObject projector) {
		logger.debug("Not supported by RLM");
		return null;
	}

	@Override
	protected Component getUIInputLoadAll(final AbstractProjectorDataObject projector) {
		logger.debug("Not supported by RLM");
		return null;
	}

	@Override
	protected Component getUIInputLoadFit(final AbstractProjectorDataObject projector) {
		logger.debug("Not supported by RLM");
		return null;
	}

	@Override
	protected Component getUIInputModeSelection(final ProjectorInputDataObject input) {
		logger.debug("Not supported by RLM");
		return null;
	}

	@Override
	protected Component getUIInputLockSelection(final ProjectorInputDataObject input) {
		logger.debug("Not supported by RLM");
		return null;
	}

	@Override
	protected Component getUIInputRename(final AbstractProjectorDataObject projector) {
		logger.debug("Not supported by RLM");
		return null;
	}

	@Override
	protected Component getUIInputSave(final AbstractProjectorDataObject projector) {
		logger.debug("Not supported by RLM");
		return null;
	}

	@Override
	protected Component getUIInputSettings(final ProjectorInputDataObject input) {
		logger.debug("Not supported by RLM");
		return null;
	}

	@Override
	protected Component getUILayoutDelete(final AbstractProjectorDataObject projector) {
		logger.debug("Not supported by RLM");
		return null;
	}

	@Override
	protected Component getUILayoutLoad(final AbstractProjectorDataObject projector) {
		logger.debug("Not supported by RLM");
		return null;
	}

	@Override
	protected Component getUILayoutRename(final AbstractProjectorDataObject projector) {
		logger.debug("Not supported by RLM");
		return null;
	}

	@Override
	protected Component getUILayoutSave(final AbstractProjectorDataObject projector) {
		logger.debug("Not supported by RLM");
		return null;
	}

	@Override
	protected Component getUILayoutSaveAs(final AbstractProjectorDataObject projector) {
		logger.debug("Not supported by RLM");
		return null;
	}

	@Override
	protected Component getUIProjectorAdvancedControl(final AbstractProjectorDataObject projector) {
		logger.debug("Not supported by RLM");
		return null;
	}

	/**
	 * Builds a new dialog on each call, parented to the framework's frame, so no dialog state
	 * carries over between scans.
	 */
	@Override
	protected Component getUIProjectorScanEthernet() {
		final Component ret = new RLMProjectorScannerDialog(Framework.getParentFrame());
		return ret;
	}

	/**
	 * The serial counterpart of the Ethernet scan: also a new dialog per request, with the same
	 * parent frame.
	 */
	@Override
	protected Component getUIProjectorScanSerial() {
		final Component ret = new RLMProjectorSerialScanDialog(Framework.getParentFrame());
		return ret;
	}

}
