package com.ralletor.plugin.common.flm.updater.updatepkg;

import com.ralletor.afw.log.Logger;
import com.ralletor.ptoolset.core.comm.telnet.TelnetClient;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Represents a "public update action" to execute a telnet command.<br>
 * This telnet command has to be send to the telnet server and the response has to be read.
 */
public class Telnet_UpdateAction extends AbstractUpdateAction
{
    private static final Logger logger = Logger.getInstanceFor(Telnet_UpdateAction.class);

    /**
     * The xml tag.<br>
     */
    public static final String TAG = "telnet";

    /**
     * The mandatory attribute name containing the telnet command.<br>
     */
    public static final String ATTR_COMMAND = "command";

    /**
     * The optional attribute name for the remote directory to execute the command in.<br>
     * This overrides the remote.dir setting of the updatehandler tag. But if the attribute
     * was not specified, the setting will be used.
     */
    public static final String ATTR_REMOTE_DIR = "remote.dir";

    /**
     * The public shared variable key containing the telnet client instance to use.<br>
     * This variable will be used and shared by all telnet actions.
     */
    public static final String VAR_TELNET_CLIENT = "telnet.client";


    /**
     * Constructs a new update action to execute a telnet command.
     * @param el  The xml root element to parse.
     * @param task  The parent task or null for public actions.
     * @throws  Exception  When the xml root element is invalid.
     */
    protected Telnet_UpdateAction(Element el, ActionUpdateTask task) throws Exception
    {
        super(TAG, el, task);

        // The command is required at construction, so execute can rely on it being present.
        String cmd = getAttribute(ATTR_COMMAND);
        if (cmd == null)
            throw new Exception("Missing attribute: '" + ATTR_COMMAND + "'");
    }

    /**
     * Executes the telnet command by using the shared telnet client instance.<br>
     * In case of error an exception is thrown.
     * @param variables  This hashmap may contain the 'telnet.client' key with telnet client
     *                   instance a the value.
     * @return  The telnet command response. Can be null.
     */
    public Object execute(Map<String, Object> variables) throws Exception
    {
        // All telnet actions share one client through the variables map; the caller must put it
        // there before running the task.
        TelnetClient client = (TelnetClient)variables.get(VAR_TELNET_CLIENT);
        if (client == null)
            throw new Exception("Missing variable: '" + VAR_TELNET_CLIENT + "'");

        // And execute ...
        UpdateHandler handler = getUpdateTask().getUpdateHandler();

        // The action's own remote.dir wins; the handler setting is only the fallback.
        String remoteDir = getAttribute(ATTR_REMOTE_DIR);
        if (remoteDir == null)
            remoteDir = handler.getTelnetRemoteDir();   // can be null!

        // The "cd" is sent on the same client right before the command, so the command runs in
        // that directory; with no directory set the session's current one is used.
        if (remoteDir != null)
        {
            String telnetCmd = "cd " + remoteDir;
            logger.debug("Executing telnet command [" + telnetCmd + "] ...");
            client.executeCommand(telnetCmd);
        }

        String cmd = getAttribute(ATTR_COMMAND);
        logger.debug("Executing telnet command [" + cmd + "] ...");
        // A failing command is not caught here; the exception goes to the caller and stops the
        // task.
        String answer = client.executeCommand(cmd);

        logger.debug("Response = [" + answer + "]");
        return answer;
    }
    
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Telnet_UpdateAction ");
        sb.append("command=\"");
        sb.append(getAttribute(ATTR_COMMAND));
        sb.append("\"");
        return sb.toString();
    }
}
