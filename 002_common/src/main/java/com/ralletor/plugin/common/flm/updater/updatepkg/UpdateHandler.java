package com.ralletor.plugin.common.flm.updater.updatepkg;

import org.w3c.dom.Element;

/**
 * Represents an update handler in an update description xml file.<br>
 */
public class UpdateHandler extends AbstractUpdateDescriptionElement
{
    /**
     * The xml tag.<br>
     */
    public static final String TAG = "updatehandler";

    /**
     * The mandatory attribute name.<br>
     */
    private static final String ATTR_PROTOCOL = "protocol";

    /**
     * The setting name containing the required version.<br>
     */
    private static final String SETTING_REQUIRED_VERSION = "required.version";

    /**
     * The setting name containing the yes or no.<br>
     * Default value is yes and does not need to be provided in the xml file.
     * For example bulk.update = "no" when disabled.
     */
    private static final String SETTING_BULK_UPDATE = "bulk.update";

    /**
     * The setting name containing the yes or no.<br>
     * Default value is yes and does not need to be provided in the xml file.
     * For example cleanup.before.upload = "no" when disabled.
     */
    private static final String SETTING_CLEANUP_BEFORE_UPLOAD = "cleanup.before.upload";

    /**
     * The setting name containing the telnet command to executed for the installation.
     */
    private static final String SETTING_TELNET_INSTALL_CMD = "telnet.install.cmd";

    /**
     * The setting name containing the redirect logging file.
     */
    private static final String SETTING_TELNET_REDIRECT_LOG = "telnet.install.redirect.log";

    /**
     * The setting name containing the telnet command to executed for the cleanup.
     */
    private static final String SETTING_TELNET_CLEANUP_CMD = "telnet.cleanup.cmd";

    /**
     * The setting name containing the telnet remote directory.
     */
    private static final String SETTING_TELNET_REMOTE_DIR = "telnet.remote.dir";
    
    /**
     * The setting name containing the telnet timeout value.
     */
    private static final String SETTING_TELNET_TIMEOUT = "telnet.connection.timeout";

    /**
     * The setting name containing the FTP remote directory.
     */
    private static final String SETTING_FTP_REMOTE_DIR = "ftp.remote.dir";

    /**
     * The setting name containing the flat file location to be used for version synchronization.
     */
    public static final String SETTING_VERSION_SYNC_FLATFILE = "version.sync.flatfile";

    /**
     * The setting name containing the telnet command to be executed for version synchronization.
     */
    public static final String SETTING_VERSION_SYNC_COMMAND = "version.sync.cmd";


    /**
     * Constructs a new update handler instance for parsing the given xml element.<br>
     * @param el    The xml root element to parse.
     * @throws  Exception    When the xml root element is invalid.
     */
    public UpdateHandler(Element el) throws Exception
    {
        super(TAG, el);

        // Validate the protocol attribute
        checkAttribute(ATTR_PROTOCOL, true);

        // Checks the telnet sections
        checkSetting(SETTING_TELNET_INSTALL_CMD, true);

        // This reads a setting during construction, so the base class must have parsed settings by
        // now.
        if (isCleanupBeforeUploadEnabled())
            // The cleanup command is only required when cleanup before upload is enabled
            checkSetting(SETTING_TELNET_CLEANUP_CMD, true);

        // We do not need the remote directory
    }

    /**
     * Gets the update protocol.
     */
    public String getUpdateProtocol()
    {
        return getAttribute(ATTR_PROTOCOL);
    }

    /**
     * Returns the telnet installation command.
     */
    public String getInstallCommand()
    {
        return getSetting(SETTING_TELNET_INSTALL_CMD);
    }

    /**
     * Returns the telnet connection timeout value, or -1 when not set or invalid.
     */
    public int getTelnetTimeOut()
    {
        // -1 marks "not set"; a non-numeric value also falls back to -1 without an error.
        int timeOut = -1;
        String s = getSetting(SETTING_TELNET_TIMEOUT);
        if (s != null)
        {
            try
            {
                timeOut = Integer.parseInt(s);
            }
            catch (NumberFormatException e)
            {
                // The value could not be parsed; keep the default.
            }
        }
        return timeOut;
    }

    /**
     * Returns the telnet cleanup command.
     */
    public String getCleanupCommand()
    {
        return getSetting(SETTING_TELNET_CLEANUP_CMD);
    }

    /**
     * Returns true when the clean-up needs to happen before the upload, default true.
     */
    public boolean isCleanupBeforeUploadEnabled()
    {
        String s = getSetting(SETTING_CLEANUP_BEFORE_UPLOAD);
        // Missing means enabled; only "yes" keeps it on once set, so "true" disables it.
        return s == null || s.equalsIgnoreCase("yes");
    }


    /**
     * Returns the required version.
     */
    public String getRequiredVersion()
    {
        return getSetting(SETTING_REQUIRED_VERSION);
    }

    /**
     * Returns the FTP remote directory.
     */
    public String getFTPRemoteDir()
    {
        return getSetting(SETTING_FTP_REMOTE_DIR);
    }

    /**
     * Returns the telnet remote directory.
     */
    public String getTelnetRemoteDir()
    {
        return getSetting(SETTING_TELNET_REMOTE_DIR);
    }

    /**
     * Returns a flag indicating whether or not this image file's content should be uploaded
     * in bulk or not.
     */
    public boolean isBulkEnabled()
    {
        String strBulk = getSetting(SETTING_BULK_UPDATE);
        // Unlike cleanup, both "no" and "false" disable bulk mode; any other value, including
        // missing, keeps it on.
        boolean bulkDisabled = strBulk != null && (strBulk.equalsIgnoreCase("no") || strBulk.equalsIgnoreCase("false"));
        return !bulkDisabled;
    }

    /**
     * Returns the redirect logging.
     */
    public String getRedirectFile()
    {
        return getSetting(SETTING_TELNET_REDIRECT_LOG);
    }

}
