package com.ralletor.plugin.common.flm.updater.updatepkg;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.desktop.CoreDesktop;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Represents a "public update action" to log a message.<br>
 * For example: tell the user to wait a minute or turn the power off ...
 */
public class Log_UpdateAction extends AbstractUpdateAction
{
    private static final Logger logger = Logger.getInstanceFor(Log_UpdateAction.class);

    /**
     * The xml tag.<br>
     */
    public static final String TAG = "log";

    /**
     * The mandatory attribute name containing the message to log.<br>
     */
    public static final String ATTR_MSG = "msg";

    /**
     * The optional attribute name for switching the logging on the EasyUpdate ui.<br>
     * Default == no!
     */
    public static final String ATTR_TO_UI = "ui";
    
    /**
     * Constructs a new update action to log a message.
     * @param el  The xml root element to parse.
     * @param task  The parent task or null for public actions.
     * @throws  Exception  When the xml root element is invalid.
     */
    protected Log_UpdateAction(Element el, ActionUpdateTask task) throws Exception
    {
        super(TAG, el, task);

        // The message is required at construction, so a log action without 'msg' fails while the
        // description is parsed, not when it runs.
        String cmd = getAttribute(ATTR_MSG);
        if (cmd == null)
            throw new Exception("Missing attribute: '" + ATTR_MSG + "'");
    }

    /**
     * Logs the message and, when the 'ui' attribute is 'yes', also shows it in the log panel.
     * @param variables  The shared variables (not used).
     * @return  Always null.
     */
    public Object execute(Map<String, Object> variables) throws Exception
    {        
        String msg = getAttribute(ATTR_MSG);
        if (msg != null)
        {
            logger.debug("Log_UpdateAction: " + msg);            
            // Only the exact value "yes" (any case) enables the UI; absent, "true" or anything
            // else keeps the message in the debug log only.
            if("yes".equalsIgnoreCase(getAttribute(ATTR_TO_UI))) 
            {
                CoreDesktop.getInstance().getLogPanel().appendNormalMessage(msg);
            }
        }
        // Nothing is returned, so callers reading the result of this action always get null.
        return null;
    }
    
}
