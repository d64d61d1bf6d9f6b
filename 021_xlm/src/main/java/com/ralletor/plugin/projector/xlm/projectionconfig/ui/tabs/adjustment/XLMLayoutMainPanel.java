/*
 * Adapts the shared layout main panel for this projector by passing its two fixed constructor
 * flags and reporting that window borders are not supported.
 */
package com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.adjustment;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.layout.AbstractLayoutMainPanel;

/**
 * Layout main panel for the XLM projector, without window border support.
 */
public class XLMLayoutMainPanel extends AbstractLayoutMainPanel {

	private static final long	serialVersionUID	= 2880161842840579365L;

	public XLMLayoutMainPanel(AbstractProjectorDataObject projector) {
		super(projector, false, true);
	}

	@Override
	protected boolean isWindowBorderSupported() {
		return false;
	}
}
