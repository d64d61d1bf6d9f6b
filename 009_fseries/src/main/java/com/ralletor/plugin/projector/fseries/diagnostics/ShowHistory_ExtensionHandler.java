/*
 * Builds the history diagnostics page for an FSeries projector. Devices of other types are logged
 * and rejected before the shared panel is cleared. The panel then shows a translated notice when
 * the device's communication data says serial. Otherwise it shows a titled "Diagnose" box holding
 * a fixed message. Every path returns null, so the caller never gets a view object back.
 */
package com.ralletor.plugin.projector.fseries.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.fseries.FSeriesProjectorPlugin;
import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Extension handler for showing a history diagnostics panel for FSeries projectors
 */
public class ShowHistory_ExtensionHandler extends AbstractDiagnosticsExtensionHandler {

	/**
	 * Logger instance
	 */
	private static final Logger logger = Logger.getInstanceFor(ShowHistory_ExtensionHandler.class);

	/**
	 * Translator
	 */
	private static Translator translator = Translator.getInstanceFor(FSeriesProjectorPlugin.class);

	/**
	 * Returns null on every path, even after the panel has been filled.
	 */
	@Override
	protected Object handleDiagnosticsRequest(final AbstractDeviceDataObject device, JPanel activePanel) throws ExtensionInvokeException,
			Exception {

		if (!(device instanceof FSeriesProjectorDataObject)) {
			logger.error("Invalid device dao: expecting RLMWProjectorDataObject, not " + device.getClass().getName());
			return null;
		}

		// Cleared only after the type check, so a rejected device leaves the current panel
		// contents in place.
		activePanel.removeAll();

		FSeriesProjectorDataObject rlmw = (FSeriesProjectorDataObject)device;

		// A missing communication data object counts as non-serial and leads to the boxed message.
		if (rlmw.getCommunicationDAO() != null
				&& rlmw.getCommunicationDAO().isSerialComm() ) {

			activePanel.add(new JLabel(translator.translate("History is not available over a serial connection.")));

		}
		else {
			JPanel tmp = new JPanel();
			tmp.setLayout(new GridBagLayout());
			tmp.setBorder(BorderFactory.createTitledBorder("Diagnose"));

			int row = 0;
			JLabel label = new JLabel("HistoryDiagnose overview not (yet) supported for FSeries Devices.");
			// Row goes from 0 to 1 before use, so the label sits in grid row 1; weights of 1 give
			// its cell all spare space, and anchor NORTH with a top inset of 50 puts it 50 pixels
			// below the top of that cell.
			row++;
			tmp.add(label, new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(50, 0, 0, 0), 0, 0));

			// The CENTER constraint is read by activePanel's layout manager; with a BorderLayout
			// the box fills the centre region.
			activePanel.add(tmp, BorderLayout.CENTER);
		}

		return null;
	}
}
