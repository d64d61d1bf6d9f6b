package com.ralletor.plugin.projector.rlmw.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.dao.RLMWDiagnosticsDataObject;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The ShowHistory_ExtensionHandler intercepts the History view request.
 */
public class ShowHistory_ExtensionHandler extends AbstractDiagnosticsExtensionHandler {

	/**
     * The logger.
     */
    private static final Logger logger = Logger.getInstanceFor(ShowHistory_ExtensionHandler.class);
    
    /**
     * The translator for the multilingual sub-system.
     */
    private static Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);
	
	/**
	 * {@inheritDoc}
	 */
	@Override
    protected Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel activePanel) throws ExtensionInvokeException, Exception 
    {
		if (!(device instanceof RLMWProjectorDataObject)) {
			logger.error("Invalid device dao: expecting RLMWProjectorDataObject, not " + device.getClass().getName());
            return null;
        }

		// The panel is cleared only after the device type check passes, so a rejected device
		// leaves the previous view in place.
		activePanel.removeAll(); 
		
		RLMWProjectorDataObject rlmw = (RLMWProjectorDataObject) device;
		
		// if commDAO is not available, or commDAO is not Serial
		if (rlmw.getCommunicationDAO() == null || !rlmw.getCommunicationDAO().isSerialComm()) {
			RLMWDiagnosticsDataObject rlmwDiagnostics = rlmw.getDiagnosticsDAO();
			
			// retrieve the history panel
			AbstractConfigComponentPanel diagnosticsPanel = rlmwDiagnostics.getHistoryViewPanel();
	
			// add the panel
			activePanel.add(diagnosticsPanel, BorderLayout.CENTER);
			// connect the panel with data
			diagnosticsPanel.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());
			
			// set the progress msg of the refresh indication
	        setShowProgressOnRefresh(true, translator.translate("refresh history data msg"));
	        // call the refresh
	        launchRefresh(device, diagnosticsPanel);
	        
	        // The history panel is returned to the caller. The serial branch returns null, with
	        // only the label showing.
	        return diagnosticsPanel;
		} else {
        	// The label is added without a layout constraint, unlike the history panel which uses
        	// BorderLayout.CENTER.
        	activePanel.add(new JLabel(translator.translate("History is not available over a serial connection.")));
        }
		
		return null;		
		
	}



}
