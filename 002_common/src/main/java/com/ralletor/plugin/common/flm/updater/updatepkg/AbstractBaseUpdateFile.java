package com.ralletor.plugin.common.flm.updater.updatepkg;

import com.ralletor.afw.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Base class for all update files.
 */
public abstract class AbstractBaseUpdateFile extends AbstractUpdateDescriptionElement
{
    /**  Logger instance. */
    private Logger logger = Logger.getInstanceFor(this);

    // **------------------------------------------------- define ----------------------------------------------**

    /**
     * The name of the file.
     */
    public static final String ATTR_NAME            = "name";

    /**
     * Install flag.
     */
    public static final String ATTR_INSTALL         = "install";

    /**
     * Required update file for this one.
     */
    public static final String ATTR_REQUIRES        = "requires";

    /**
     * Hide flag.
     */
    public static final String ATTR_HIDE            = "hidden";

    /**
     * Indicates if reconnection is mandatory after the installatin of this file.
     */
    public static final String ATTR_RECONNECT       = "reconnect";

    /**
     * Indicates the timeout value for the reconnection procedure, after the installatin of this file.
     */
    public static final String ATTR_RECONNECT_TIMEOUT = "reconnect.timeout";

    /**
     * Always install the file (default).
     */
    public static final String INSTALL_ALWAYS       = "always";

    /**
     * Install the file only when new version number.
     */
    public static final String INSTALL_NEWER        = "newer";

    /**
     * Never install the file (only add version info).
     */
    public static final String INSTALL_NEVER        = "never";

    /**
     * Optional timeout attribute for install/update.
     */
    private static final String TIMEOUT             = "timeout";

    /** Optional exclusive attribute for install/update. */
    private static final String EXCLUSIVE           = "exclusive";

    /** Optional 'must_exist' attribute: if enabled, the update files will be included only if the corresponding file is found on the endpoint. */
    private static final String MUST_EXIST          = "must_exist";

    /** The 'sequence number' of this file. Only used for files of the CLM type (BarcoManagedDeviceType.CLM_LICENSING)
     * The files will be sent in the order of their sequence number to the licensing CLM endpoint.
     */
    private static final String SEQ_NR           = "seqnr";

    // **---------------------------------------------- instance data ------------------------------------------**

    /**
     * The update category this file belongs to.
     */
    private String category;

    /**
     * Optional pre-install command.
     */
    private String preInstallCommand;

    /**
     * Optional post-install command.
     */
    private String postInstallCommand;

    /**
     * List of files selection actions.
     */
    private List<FileOnSelectAction> onSelectActions;

    /**
     *  The default sequence number to be used when the sequence number is not defined (used by the GUI).
     */
    private int defaultSequenceNr = 0;

    // **---------------------------------------------- public methods------------------------------------------**

    public abstract String getModuleName();

    public abstract String getVersion();

    /**
     * Constructor. Only to be used by the specific implementations.
     * @param tag The tag name.
     * @param el The DOM element.
     * @param category The category names this file belongs to.
     * @throws Exception When parsing the XML element goes wrong.
     */
    protected AbstractBaseUpdateFile(String tag, Element el, String category) throws Exception
    {
        // The superclass constructor parses attributes and settings first, so getAttribute already
        // works when the child nodes are parsed below.
        super(tag, el);
        this.category = category;

        // This is called from the constructor, so a subclass override runs before that subclass's
        // own fields are initialised.
        parseChildNodes(el);
    }

    /*
     * (non-Javadoc)
     * @see com.ralletor.plugin.common.flm.updater.updatepkg.AbstractUpdateDescriptionElement#cleanUp()
     */
    @Override
    public void cleanUp()
    {
        super.cleanUp();
    } // cleanUp

    /**
     * Parse the children of the given element.
     *
     * @param el  The parent element.
     * @throws Exception When parsing the child node fails.
     */
    protected void parseChildNodes(Element el) throws Exception
    {
        // getElementsByTagName searches all descendants, not just direct children, and only the
        // first preinstall element is used.
        NodeList l = el.getElementsByTagName("preinstall");
        if (l != null && l.getLength() > 0)
        {
            // An absent command attribute comes back from DOM as an empty string, so the null
            // check in parseCommand does not reject it.
            preInstallCommand = parseCommand((Element) l.item(0));
        }

        l = el.getElementsByTagName("postinstall");
        if (l != null && l.getLength() > 0)
        {
            postInstallCommand = parseCommand((Element) l.item(0));
        }

        // Parse 'onselect' elements:
        l = el.getElementsByTagName("onselect");
        if (l != null && l.getLength() > 0)
        {
            // Stays null when there are no onselect elements, so callers must handle a null list
            // rather than an empty one.
            onSelectActions = new ArrayList<FileOnSelectAction>();
            for (int i = 0; i < l.getLength(); i++)
            {
                FileOnSelectAction a = parseOnSelect((Element)l.item(i));
                onSelectActions.add(a);
            }
        }
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return getAttribute(ATTR_NAME);
    }

    /**
     * Indicates whether this update file is flagged to indicate a (mandatory) reconnect after this update file
     * has been processed.
     *
     * @return True or false depending on the flag set in the updatefile.xml
     */
    public boolean isFlaggedForReconnect()
    {
        boolean isFlaggedToReconnect = false;
        String reconnectData = getAttribute(ATTR_RECONNECT);
        if (reconnectData != null)
        {
            // valid values are 'yes', 'Yes', 'YES', 'true', 'True' and 'TRUE'
            if (reconnectData.equalsIgnoreCase("true") || reconnectData.equalsIgnoreCase("yes"))
            {
                isFlaggedToReconnect = true;
            }
        }
        return isFlaggedToReconnect;
    }

    /**
     * Returns the reconnect timeout value.
     *
     * @return The timeout value (in seconds)
     */
    public int getReconnectTimeOut()
    {
        // The default is 300 seconds when the attribute is absent.
        int reconnectTimeOut = 300;
        String reconnectTimeOutData = getAttribute(ATTR_RECONNECT_TIMEOUT);
        if (reconnectTimeOutData == null)
        {
            logger.debug("No reconnect timeOut found, using default (= " + reconnectTimeOut + " seconds)");
        }
        else
        {
            // A non-numeric value throws NumberFormatException here, unlike getTimeOut, which
            // falls back to its default.
            reconnectTimeOut = new Integer(reconnectTimeOutData);
        }
        return reconnectTimeOut;
    }

    /**
     * Retrieve the 'install' flag for this file.
     * @return The flag: one of 'always', 'newer' or 'never'.
     */
    private String getInstallFlag()
    {
        String s = getAttribute(ATTR_INSTALL);
        // A missing install attribute means "always", so a file with no flag is installed
        // unconditionally.
        return (s != null) ? s : INSTALL_ALWAYS;
    }

    /**
     * Indicates if this file must always be installed (default mode)
     * @return True if no install flag set, or 'install' set to 'always'.
     */
    public boolean isInstallAlways()
    {
        return INSTALL_ALWAYS.equalsIgnoreCase(getInstallFlag());
    }

    /**
     * Indicates if the file must only be installed when a newer version is found.
     * @return True if 'install' set to 'newer'.
     */
    public boolean isInstallNewer()
    {
        return INSTALL_NEWER.equalsIgnoreCase(getInstallFlag());
    }

    /**
     * Indicates if this file must never be installed (i.e. only add version info).
     * @return True if 'install' set to 'never'.
     */
    public boolean isInstallNever()
    {
        return INSTALL_NEVER.equalsIgnoreCase(getInstallFlag());
    }

    /**
     * Retrieve the name of an update file that is required to be installed before this file.
     * @return The file name or null if no file is required.
     */
    public String getRequiredUpdateFile()
    {
        return getAttribute(ATTR_REQUIRES);
    }

    /**
     * If given, the flag indicates to the UI implementation that the file should not be visible. Files with an
     * 'install never' flag are always hidden.
     */
    public boolean isHidden()
    {
       String s = getAttribute(ATTR_HIDE);
       // Install-never files are hidden even if the hidden attribute is absent or set to anything
       // other than "yes".
       return (isInstallNever() || (s != null && "yes".equalsIgnoreCase(s)));
    }

    /**
     * Retrieve the update category this file belongs to.
     * @return The name.
     */
    public String getCategory()
    {
        return category;
    }

    /**
     * Get the 'pre-install' command.
     * @return The command or null if none.
     */
    public String getPreInstallCommand()
    {
        if (preInstallCommand != null)
        {
            return prepareInstallCommand(preInstallCommand);
        }
        return null;
    }

    /**
     * Get the 'post-install' command.
     * @return The command or null if none.
     */
    public String getPostInstallCommand()
    {
        if (postInstallCommand != null)
        {
            return prepareInstallCommand(postInstallCommand);
        }
        return null;
    }

    /**
     * Get the on-select actions. This function may return null.
     * @return The list or null if none.
     */
    public List<FileOnSelectAction> getOnSelectActions()
    {
        return onSelectActions;
    }

    /**
     * Get the specified install/update timeout value. Returns -1 if none specified.
     * @return The value.
     */
    public int getTimeOut()
    {
        // -1 means no timeout was given, and it is also returned when the value is not a number.
        int timeOut = -1;
        String s = getAttribute(TIMEOUT);
        if (s != null)
        {
            try
            {
                timeOut = Integer.parseInt(s);
            }
            catch (NumberFormatException e)
            {
                // ignore...
            }
        }
        return timeOut;
    }

    /**
     * Indicates if this update file is marked as exclusive (no other update files allowed;
     * this is in the context of the update of a specific variant, i.e. all update files that
     * do not match the selected variant).
     * @return True or False.
     */
    public boolean isExclusive()
    {
        String s = getAttribute(EXCLUSIVE);
        return (s != null && s.equalsIgnoreCase("yes"));
    }

    /**
     * Return the 'must_exist' flag state. When disabled, the updatefile should be included, regardless of whether a
     * corresponding file is found on the endpoint. When enabled, the updatefile should be included only if the
     * corresponding file is found on the endpoint.
     *
     * @return False if the 'must_exist' tag is missing, false or no.
     */
    public boolean isMustExistEnabled()
    {
       String s = getAttribute(MUST_EXIST);
       return (s != null && s.equalsIgnoreCase("yes"));
    }

    /**
     *  Return the sequence number (to be used by the CLM updates). If not found, returns the default one
     *  (can be modified by calling setDefaultSequenceNr()).
     * @return The sequence number or the default one.
     */
    public int getSequenceNr()
    {
        String s = getAttribute(SEQ_NR);
        if (s != null)
        {
            try
            {
                // A sequence number that will not parse is logged and replaced by
                // defaultSequenceNr instead of failing.
                return Integer.parseInt(s);
            }
            catch (Exception e)
            {
                logger.error("Sequence number of file '"+getName()+" is invalid: "+e.getMessage());
            }
        }
        return defaultSequenceNr;
    }

    /**
     *  Set the default sequence number (used by the GUI).
     * @param i The number to be used as default.*
     */
    public void setDefaultSequenceNr(int i)
    {
        defaultSequenceNr = i;
    }

    // **-------------------------------------------- private methods -------------------------------------**

    /**
     * Parse the 'command' of the given (child) element. Usually this is a pre- or post-install command.
     * @param el The pre- and/or postinstall element.
     * @return The command.
     * @throws Exception When there is no command attribute specified.
     */
    private String parseCommand(Element el) throws Exception
    {
        String cmd = el.getAttribute("command");
        if (cmd == null)
        {
            throw new Exception("Cannot find 'command' for "+el.getTagName());
        }
        return cmd;
    }

    /**
     * Parse the onselect DOM element.
     * @param el The element.
     * @return The created file selection action.
     * @throws Exception when one of the mandatory attributes is not present.
     */
    private FileOnSelectAction parseOnSelect(Element el) throws Exception
    {
        FileOnSelectAction action = new FileOnSelectAction();

        action.setAction(el.getAttribute("action"));

        // DOM getAttribute returns an empty string for a missing attribute, so this null check
        // does not catch an absent action.
        if (action.getAction() == null)
        {
            throw new Exception("Cannot find 'action' for "+el.getTagName());
        }

        NodeList l = el.getChildNodes();
        for (int i = 0; i < l.getLength(); i++)
        {
            Node n = l.item(i);
            // Every direct text child overwrites the message, so the last text node wins; for
            // example "a<b/>c" gives "c".
            if (n.getNodeType() == Node.TEXT_NODE)
            {
                Text txt = (Text) n;
                action.setMessage(txt.getTextContent());
            }
        }

        return action;
    }

    /**
     * Replace any variables in the given command to the propper values.
     *
     * @param cmd The command to process.
     * @return The processed command.
     */
    private String prepareInstallCommand(String cmd)
    {
        String s = cmd;
        // replaceAll treats the name as a regex replacement string, so a '$' or '\' in the file
        // name changes the result or throws.
        s = s.replaceAll("%filename%", getName());
        return s;
    }
    /**
     *  Helper to return the logger instance.
     * @return Logger instance.
     */
    protected Logger getLogger()
    {
        return logger;
    }
}
