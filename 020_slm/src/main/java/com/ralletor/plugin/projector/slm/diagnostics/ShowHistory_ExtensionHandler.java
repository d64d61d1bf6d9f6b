/*
 * Diagnostics extension handler that, for an SLM projector, fills the active panel with one
 * centred, translated message saying that no error history is available; it shows no history view.
 * A non-SLM device is logged, and the panel is left unchanged. The logger and the translator are
 * looked up once in the constructor. The translator is bound to SLMProjectorPlugin, so the message
 * resolves in that plugin's translations. Both paths return null.
 */
package com.ralletor.plugin.projector.slm.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ShowHistory_ExtensionHandler extends AbstractDiagnosticsExtensionHandler {

    /** The logger */
    private Logger logger;
    
    /** Translator service */
    private Translator translator;

    /**
     * Constructor.
     */
    public ShowHistory_ExtensionHandler() {
        super();
        this.logger = Logger.getInstanceFor(this);
        // Translation lookups are bound to the plugin class, not to this handler, so keys are
        // shared with the other SLM UI classes.
        this.translator = Translator.getInstanceFor(SLMProjectorPlugin.class);
    }

    /**
     * Shows the diagnostics history of an SLM projector in the active panel.
     * 
     * @see com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler#handleDiagnosticsRequest(com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject,
     *      javax.swing.JPanel)
     */
    @Override
    protected Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel activePanel)
           throws ExtensionInvokeException, Exception {

        if (!(device instanceof SLMProjectorDataObject)) {
            this.logger.error("Invalid device dao: expecting SLMProjectorDataObject, not "
                  + device.getClass().getName());
            return null;
        } 
        
        // For SLMs no history is available, so show a message instead
        activePanel.removeAll();
        // The English sentence is the translation key. translate maps it to the text that is
        // shown.
        JLabel warningMsg = new JLabel(this.translator.translate(
                "History of error messages is not available for a SLM projector."));
        // A text-only JLabel sits at its leading edge by default, so centring is needed to put the
        // message in the middle of the panel.
        warningMsg.setHorizontalAlignment(SwingConstants.CENTER);
        activePanel.add(warningMsg);
        
        return null;
    } 
}
