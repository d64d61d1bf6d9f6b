package com.ralletor.plugin.common.flm.versioninfo;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.common.flm.FLMCommonUtil;
import com.ralletor.ptoolset.core.comm.telnet.TelnetClient;
import com.ralletor.toolset.core.ToolsetAppVersionInfo;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfo;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionsTreeModel;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Connects to another device via Telnet or SSH, runs 'get-versions.sh' and
 * reads the file and device version information from the returned XML.
 */
public class FLMBasedVersionRetriever
{
	private static final Logger logger = Logger.getInstanceFor(FLMBasedVersionRetriever.class);
	/**
	 * One formatter shared by all instances, set to LONG date and LONG time style. It only formats
	 * the "timestamp" attribute written by writeVersionInfoInFile.
	 */
	private static DateFormat formatter = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.LONG,
			SimpleDateFormat.LONG);
	/**
	 * Default command to retrieve file version info (via Telnet).
	 */
	public static final String DEFAULT_GETVERSIONS_CMD = "./get-versions.sh";
	/**
	 * Default remote directory containing the get-versions.sh script.
	 */
	public static final String DEFAULT_REMOTE_DIR = "/home/upgrade";
	/**
	 * This is static, so every instance shares it. Each device constructor overwrites it, and the
	 * last one built wins. setCustomRemoteDir ignores null, so once set it never falls back to
	 * DEFAULT_REMOTE_DIR.
	 */
	public static String customRemoteDir = null;

	/**
	 * Gets the default remote directory.
	 * 
	 * @return The default remote directory.
	 */
	public static String getDefaultRemoteDir()
	{
		// Returns the shared customRemoteDir if any constructor has set it, otherwise
		// DEFAULT_REMOTE_DIR.
		String remoteDir = null;
		if (customRemoteDir != null)
		{
			remoteDir = customRemoteDir;
		}
		else
		{
			remoteDir = DEFAULT_REMOTE_DIR;
		}
		return remoteDir;
	}

	/**
	 * Retrieved device information: device id.
	 */
	public static final String DEVICE_ID = "device.id";
	/**
	 * Retrieved device information: device name.
	 */
	public static final String DEVICE_NAME = "device.name";
	/**
	 * Retrieved package information: package version.
	 */
	public static final String PACKAGE_VERSION = "package.vs";
	/**
	 * Retrieved package information: package name.
	 */
	public static final String PACKAGE_NAME = "package.name";

	private static final String ELEMENT_DEVICE = "device";
	private static final String ELEMENT_PACKAGE = "package";
	private static final String ELEMENT_CAT = "cat";
	private static final String ELEMENT_FILE = "file";

	private static final String ATTRIBUTE_NAME = "name";
	private static final String ATTRIBUTE_VS = "vs";
	private static final String ATTRIBUTE_ID = "id";
	private static final String ATTRIBUTE_DISPLAY_NAME = "displayname";

	private AbstractDeviceDataObject device;
	private HashMap<String, String> info;
	private List<FileVersionInfo> fileVersions;

	private ConnectionAccountDataObject telnetAccount;
	private ConnectionAccountDataObject cmdAccount;
	private String getVersionsCmd;
	private String remoteDir;

	private TelnetClient existingTelnetClient;

	private Document lastRetrievedVersionDoc;

	private boolean useSSH;

	/**
	 * Default constructor.
	 */
	public FLMBasedVersionRetriever()
	{
		info = new HashMap<String, String>();
		fileVersions = new ArrayList<FileVersionInfo>();
	}

	/**
	 * Constructor taking device the version info is retrieved from. Will do an
	 * update check to see if device uses SSH, and will set up communication for
	 * Telnet or SSH accordingly.
	 * 
	 * @param device
	 *            The device.
	 */
	public FLMBasedVersionRetriever(AbstractDeviceDataObject device)
	{
		this(device, false);
	}

	/**
	 * Constructor taking device the version info is retrieved from and whether
	 * to use SSH or not for connecting to the device.
	 * 
	 * @param device
	 *            The device.
	 * @param shouldUseSSH
	 *            <code>true</code> if SSH should be used, <code>false</code>
	 *            otherwise.
	 */
	public FLMBasedVersionRetriever(AbstractDeviceDataObject device, boolean shouldUseSSH)
	{
		this(device, shouldUseSSH, null);
	}

	/**
	 * Constructor taking device the version info is retrieved from, whether to
	 * use SSH or not for connecting to the device and a remote directory.
	 * 
	 * @param device
	 *            The device.
	 * @param shouldUseSSH
	 *            <code>true</code> if SSH should be used, <code>false</code>
	 *            otherwise.
	 * @param theRemoteDirectory
	 *            Not used; the remote directory is taken from the device
	 *            settings.
	 */
	public FLMBasedVersionRetriever(AbstractDeviceDataObject device, boolean shouldUseSSH,
			String theRemoteDirectory)
	{
		this(device, shouldUseSSH, theRemoteDirectory, true);
	}

	/**
	 * Constructor taking device the version info is retrieved from, whether to
	 * use SSH or not for connecting to the device and a remote directory.
	 * 
	 * @param device
	 *            The device.
	 * @param shouldUseSSH
	 *            <code>true</code> if SSH should be used, <code>false</code>
	 *            otherwise.
	 * @param theRemoteDirectory
	 *            Not used; the remote directory is taken from the device
	 *            settings.
	 * @param shouldCheckAccountsForSSH
	 *            <code>true</code> if accounts of device should be checked,
	 *            <code>false</code> if accounts may not be checked.
	 */
	public FLMBasedVersionRetriever(AbstractDeviceDataObject device, boolean shouldUseSSH,
			String theRemoteDirectory, boolean shouldCheckAccountsForSSH)
	{
		// Accounts are never checked for events projectors that use SSH
		if (FLMCommonUtil.isEventsProjectorThatUsesSSH(device))
		{
			// For these devices the SSH branch never calls checkAccounts, whatever the caller
			// passed.
			shouldCheckAccountsForSSH = false;
		}

		// The device setting takes priority. The default is used only when the setting is absent.
		String remoteDirectoryToUse = device.getSetting("remote.directory");
		if (remoteDirectoryToUse == null)
		{
			remoteDirectoryToUse = DEFAULT_REMOTE_DIR;
		}
		logger.debug("remoteDirectoryToUse: '" + remoteDirectoryToUse + "'");
		// Set the default remote directory from the device setting:
		setCustomRemoteDir(remoteDirectoryToUse);

		// The "uses.ssh" setting can force SSH on, but it never turns it off. When the setting is
		// false, the caller's shouldUseSSH is kept.
		if (device.getSettingAsBoolean("uses.ssh"))
		{
			logger.debug("Uses SSH");
			shouldUseSSH = true;
			if (shouldCheckAccountsForSSH)
			{
				FLMCommonUtil.checkAccounts(device, true);
			}
		}
		else
		{
			logger.debug("Does not use SSH");
			// Resets the stored device setting to the default. The shared remote dir was already
			// set from the previous value above, so the reset only takes effect the next time a
			// retriever is built for this device.
			device.setSetting("remote.directory", DEFAULT_REMOTE_DIR);
			FLMCommonUtil.checkAccounts(device, false);
		}

		this.device = device;
		useSSH = shouldUseSSH;
		info = new HashMap<String, String>();
		fileVersions = new ArrayList<FileVersionInfo>();

		CommunicationDataObject commDao = device.getCommunicationDAO();
		// The "upgrade" account is the login for the Telnet (port 23) path. The SSH path logs in
		// as "root" instead.
		ConnectionAccountDataObject upgradeAccount = commDao.getAccountFor("upgrade");
		if (upgradeAccount != null)
		{
			setTelnetAccount(upgradeAccount);
		}
		else
		{
			// No upgrade account available: use a default one
			logger.warning("had to create default telnet user account for device " + device.getName());
			ConnectionAccountDataObject acc = new ConnectionAccountDataObject();
			acc.setUser("upgrade");
			acc.setPasswordEncrypted("eZPAupl5sE8=");
			acc.setPromptSign(">");
			setTelnetAccount(acc);
		}
		// The "root" account is required. Without it construction fails, and the command account
		// and remote dir stay unset.
		ConnectionAccountDataObject cmdAccount = commDao.getAccountFor("root");
		if (cmdAccount == null)
		{
			throw new IllegalArgumentException("No command account found!");
		}
		else
		{
			// getDefaultRemoteDir() returns the value just stored by setCustomRemoteDir, so this
			// is the device's directory or the default.
			setGetVersionsCmd(getDefaultRemoteDir(), DEFAULT_GETVERSIONS_CMD, cmdAccount);
		}
	}

	/**
	 * Constructor taking device the version info is retrieved from and an
	 * existing telnet client that may be used to retrieve the versions. The
	 * client must be connected like to the device it is used with. Use this
	 * carefully!
	 * 
	 * @param device
	 *            The device to retrieve version info from.
	 * @param client
	 *            The existing Telnet client. It is the caller's responsibility
	 *            to logout the client.
	 */
	public FLMBasedVersionRetriever(AbstractDeviceDataObject device, TelnetClient client)
	{
		// This path sets no telnetAccount or cmdAccount, and info and fileVersions stay null. The
		// getters return null until retrieveVersions runs, because getTelnetClient allocates them.
		this.device = device;
		existingTelnetClient = client;
		getVersionsCmd = DEFAULT_GETVERSIONS_CMD;
		remoteDir = getDefaultRemoteDir();
	}

	private void setCustomRemoteDir(String customRemoteDirToSet)
	{
		logger.debug("--- Setting custom remote dir to '" + customRemoteDirToSet + "'");
		if (customRemoteDirToSet != null)
		{
			customRemoteDir = customRemoteDirToSet;
		}
	}

	/**
	 * Sets the command to call for getting version info, the directory where it
	 * can be executed (after login) and the account to use to then execute it.
	 * 
	 * @param remoteDir
	 *            The remote directory to execute the command in (could be
	 *            <code>null</code>).
	 * @param cmd
	 *            The command to execute.
	 * @param asAccount
	 *            The account to login.
	 */
	public void setGetVersionsCmd(String remoteDir, String cmd, ConnectionAccountDataObject asAccount)
	{
		this.remoteDir = remoteDir;
		getVersionsCmd = cmd;
		cmdAccount = asAccount;
	}

	/**
	 * Sets the remote directory the get versions command is executed in.
	 * 
	 * @param remoteDir
	 *            The remote directory to execute the command in (could be
	 *            <code>null</code>).
	 */
	public void setRemoteDir(String remoteDir)
	{
		this.remoteDir = remoteDir;
	}

	/**
	 * Gets the remote dir the get versions cmd is executed in.
	 * 
	 * @return The remote dir or <code>null</code> if none is set.
	 */
	public String getRemoteDir()
	{
		return remoteDir;
	}

	/**
	 * Sets the account that will be used to connect to the device via Telnet.
	 * 
	 * @param account
	 *            The account to use.
	 */
	public void setTelnetAccount(ConnectionAccountDataObject account)
	{
		telnetAccount = account;
	}

	/**
	 * Executes the get versions command on the device and fills attributes with
	 * read content.
	 * 
	 * @throws IOException
	 *             When a communication problem occurs while reading the version
	 *             information.
	 * @throws Exception
	 *             When version information, that was successfully retrieved,
	 *             could not be parsed correctly.
	 */
	public void retrieveVersions() throws IOException, Exception
	{
		Document tmpDocument;
		// The client is obtained before the previous document is cleared. If this throws, the last
		// document is still available. The info map and file list may already be cleared,
		// depending on where getTelnetClient failed.
		TelnetClient telnetClient = getTelnetClient();
		lastRetrievedVersionDoc = null;
		try
		{
			tmpDocument = telnetClient.getVersions(getRemoteDir(), getVersionsCmd, cmdAccount);
		}
		finally
		{
			// Releasing in finally disconnects clients this class created, even when the command
			// fails. A caller-supplied client is left connected.
			releaseTelnetClient(telnetClient);
		}
		// Parsing runs after the connection is released, so a parse error never keeps a session
		// open. A null document leaves lastRetrievedVersionDoc null and the lists empty.
		parseVersionDocument(tmpDocument);
	}

	/**
	 * Parses the version document describing the versions of the device.
	 * 
	 * @param versionDoc
	 *            The document describing the versions of the device
	 * @throws Exception
	 *             DOM Access problems or invalid version XML.
	 */
	public void parseVersionDocument(Document versionDoc) throws Exception
	{
		// A null document is silently ignored; no exception is thrown and state is not touched.
		if (versionDoc != null)
		{
			// The document is kept before validation, so hasVersionInfoAvailable() is true even
			// when parsing then throws.
			lastRetrievedVersionDoc = versionDoc;
			Element root = versionDoc.getDocumentElement();
			if (!root.getTagName().equals("versioninfo"))
			{
				throw new Exception("Error in version XML: root node 'versioninfo' not found!");
			}
			logger.debug("Getting version information");
			// getElementsByTagName searches all descendants, not only direct children. Only the
			// first device element is read.
			NodeList deviceNodeList = root.getElementsByTagName(ELEMENT_DEVICE);
			if (deviceNodeList == null || deviceNodeList.getLength() == 0)
			{
				throw new Exception("Error in version XML: 'device' node not found.");
			}
			Element deviceEl = (Element) deviceNodeList.item(0);
			info.put(DEVICE_NAME, deviceEl.getAttribute(ATTRIBUTE_NAME));
			info.put(DEVICE_ID, deviceEl.getAttribute(ATTRIBUTE_ID));

			NodeList pkgNodeList = root.getElementsByTagName(ELEMENT_PACKAGE);
			if (pkgNodeList == null || pkgNodeList.getLength() == 0)
			{
				throw new Exception("Error in version XML: 'package' node not found.");
			}
			// Parsing appends to info and fileVersions without clearing them. Only getTelnetClient
			// resets them, so calling this directly twice doubles the file list.
			for (int p = 0; p < pkgNodeList.getLength(); p++)
			{
				Element packageEl = (Element) pkgNodeList.item(p);
				String pkgName = packageEl.getAttribute("name");
				String pkgVersion = packageEl.getAttribute("vs");
				// TODO: Multiple packages not supported yet.
				if (p == 0)
				{
					// Only the first package fills PACKAGE_NAME, PACKAGE_VERSION and the file
					// list. Later packages are only logged.
					info.put(PACKAGE_NAME, pkgName);
					info.put(PACKAGE_VERSION, pkgVersion);
				}
				logger.debug("> Package '" + pkgName + "' (v" + pkgVersion + ") :");
				// Like the device lookup, this matches cat elements at any depth under the
				// package.
				NodeList catNodeList = packageEl.getElementsByTagName(ELEMENT_CAT);

				for (int i = 0; deviceNodeList != null && i < catNodeList.getLength(); i++)
				{
					Element category = (Element) catNodeList.item(i);
					String catName = category.getAttribute(ATTRIBUTE_NAME);
					logger.debug("\t* " + catName);
					NodeList files = category.getElementsByTagName(ELEMENT_FILE);
					for (int j = 0; files != null && j < files.getLength(); j++)
					{
						Element fileEl = (Element) files.item(j);
						String name = fileEl.getAttribute(ATTRIBUTE_NAME);
						String version = fileEl.getAttribute(ATTRIBUTE_VS);
						String displayName = fileEl.getAttribute(ATTRIBUTE_DISPLAY_NAME);
						// DOM getAttribute returns an empty string for a missing attribute, so
						// this test always passes. A file without "vs" reaches the blank check
						// below and becomes "failed".
						if (name != null && version != null)
						{
							FileVersionInfo file = new FileVersionInfo(catName, name);
							file.setCurrentVersion(version);
							file.setDisplayName(displayName);
							// TODO: Multiple packages not supported yet.
							if (p == 0)
							{
								// The object is added before its version is normalized. Because it
								// is the same object, the list sees "failed" as well.
								fileVersions.add(file);
								// If current version is reported as '0.0.0' this
								// means retrieval failed
								if (version.equals("0.0.0"))
								{
									logger.debug("changing '0.0.0' to 'failed'");
									version = "failed";
									file.setCurrentVersion(version);
								}
								else if (version.trim().equals(""))
								{
									logger.debug("changing '' to 'failed'");
									version = "failed";
									file.setCurrentVersion(version);
								}
								logger.debug("\t\t-> " + file);
							}
							else
							{
								logger.debug("\t\t-> " + file + " (SKIPPED, multiple packages not yet supported)");
							}
						}
					}
				}
			}

			logger.debug("End of version information.");
		}
	}

	/**
	 * Checks whether the last retrieval of version documents returned a
	 * document or not.
	 * 
	 * @return <code>true</code> if a document was received last time,
	 *         <code>false</code> otherwise.
	 */
	public boolean hasVersionInfoAvailable()
	{
		return lastRetrievedVersionDoc != null;
	}

	/**
	 * Writes the document with file and version information retrieved last time
	 * in a file.
	 * 
	 * @param f
	 *            The file to write document into.
	 * @param device
	 *            The device the version info is based on or whose model is the
	 *            one the document was retrieved from.
	 * @throws Exception
	 *             When no version info document has been made available yet.
	 * @throws IOException
	 *             When the document could not be stored in the file.
	 */
	public void writeVersionInfoInFile(File f, AbstractDeviceDataObject device) throws Exception, IOException
	{
		// Without a prior document this throws instead of writing an empty file.
		if (lastRetrievedVersionDoc != null)
		{
			DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document versionDoc = docBuilder.newDocument();
			// The output root is "device"; it holds "info" plus a copy of the retrieved
			// "versioninfo" element. The device argument, not this.device, supplies the name,
			// type, serial and connection attributes.
			Element root = versionDoc.createElement("device");
			Element infoEl = versionDoc.createElement("info");
			String ts = formatter.format(new Date());
			infoEl.setAttribute("timestamp", ts);
			Element ptoolsetEl = versionDoc.createElement("ptoolset");
			ToolsetAppVersionInfo versionInfo = ToolsetCoreModule.getAppVersion();
			ptoolsetEl.setAttribute("version", versionInfo.getVersion());
			infoEl.appendChild(ptoolsetEl);

			Element deviceEl = versionDoc.createElement("device");
			deviceEl.setAttribute("name", device.getName());
			deviceEl.setAttribute("type", device.getType());
			deviceEl.setAttribute("serialnumber", device.getSerial());
			deviceEl.setAttribute("retrieved.type", device.getRetrievedType());
			if (device.getCommunicationDAO() != null)
			{
				deviceEl.setAttribute("connection", device.getCommunicationDAO().getDisplayString());
			}
			else
			{
				deviceEl.setAttribute("connection", "NONE");
			}
			infoEl.appendChild(deviceEl);

			root.appendChild(infoEl);

			// The node belongs to another Document, so it must be imported (deep, with all
			// descendants) before it can be appended here.
			Node versionInfoClone = versionDoc.importNode(lastRetrievedVersionDoc.getDocumentElement(), true);
			root.appendChild(versionInfoClone);
			versionDoc.appendChild(root);
			Source docSrc = new DOMSource(versionDoc);
			Result oStream = new StreamResult(f);
			Transformer xformer = TransformerFactory.newInstance().newTransformer();
			// A Transformer with no stylesheet copies the DOM as it is into the file.
			xformer.transform(docSrc, oStream);
		}
		else
		{
			throw new Exception("No version info available");
		}
	}

	private TelnetClient getTelnetClient() throws Exception
	{
		TelnetClient telnetClientToUse = null;

		// A supplied client is assumed to be connected already. It is neither connected here nor
		// disconnected in releaseTelnetClient.
		if (existingTelnetClient != null)
		{
			info = new HashMap<String, String>();
			fileVersions = new ArrayList<FileVersionInfo>();
			telnetClientToUse = existingTelnetClient;
		}
		else
		{
			CommunicationDataObject commDao = device.getCommunicationDAO();
			if (commDao == null || !commDao.isEthernetComm())
			{
				// This check runs before info and fileVersions are reset, so a missing or
				// non-ethernet connection keeps the previous results.
				throw new Exception("Missing or non-ethernet communication.");
			}

			info = new HashMap<String, String>();
			fileVersions = new ArrayList<FileVersionInfo>();
			telnetClientToUse = new TelnetClient(useSSH);
			try
			{
				if (useSSH)
				{
					ConnectionAccountDataObject rootConn = commDao.getAccountFor("root");
					// SSH uses port 22 with the "root" account. Telnet uses port 23 with
					// telnetAccount, either the upgrade account or the default one.
					telnetClientToUse.connect(commDao.getEthernetAddress(), 22, rootConn);
				}
				else
				{
					telnetClientToUse.connect(commDao.getEthernetAddress(), 23, telnetAccount);
				}
			}
			catch (Exception e)
			{
				logger.error("getVersions(): telnet login failed (server: " + commDao.getEthernetAddress() + ")", e);
				CoreDesktop.getInstance().getLogPanel().appendErrorMessage("Failed to get versions: " + e.getMessage());
				// A login may fail after the socket opened. Disconnecting here is needed because
				// retrieveVersions never reaches its finally block for a client that was not
				// returned.
				if (telnetClientToUse.isConnected())
				{
					telnetClientToUse.disconnect();
				}
				// The cause is kept only as message text, and the original stack trace goes to the
				// log above.
				throw new Exception("Failed to make Telnet connection with " + commDao.getEthernetAddress() + ": "
						+ e.getMessage());
			}
		}

		return telnetClientToUse;
	}

	private void releaseTelnetClient(TelnetClient telnetClient)
	{
		// The reference comparison decides ownership. Only clients created by getTelnetClient are
		// disconnected.
		if (telnetClient != existingTelnetClient)
		{
			try
			{
				telnetClient.disconnect();
				// Only the local parameter is cleared; the caller's reference is unaffected.
				telnetClient = null;
			}
			catch (Exception e)
			{
				// A failed disconnect is logged and swallowed, so it never replaces an exception
				// from the versions command.
				logger.debug("Error while closing telnet client.");
			}
		}
	}

	/**
	 * Gets the list of file names found after parsing the XML retrieved from
	 * the device.
	 * 
	 * @return The list of file names or <code>null</code> if no file info list
	 *         exists.
	 */
	public List<String> getFilenames()
	{
		List<String> fileNames = null;
		if (fileVersions != null)
		{
			fileNames = new ArrayList<String>();
			for (FileVersionInfo file : fileVersions)
			{
				fileNames.add(file.getFilename());
			}
		}
		return fileNames;
	}

	/**
	 * Gets the list of categories found after parsing the XML retrieved from
	 * the device.
	 * 
	 * @return The list of category names or <code>null</code> if no file info
	 *         list exists.
	 */
	public List<String> getCategories()
	{
		List<String> catNames = null;
		if (fileVersions != null)
		{
			catNames = new ArrayList<String>();
			for (FileVersionInfo file : fileVersions)
			{
				// Categories keep the order in which they first appear in the file list, with each
				// one listed once. The contains check makes this quadratic in the number of files.
				if (!catNames.contains(file.getCategory()))
				{
					catNames.add(file.getCategory());
				}
			}
		}
		return catNames;
	}

	/**
	 * Gets the list of file info objects describing each file in category.
	 * 
	 * @param cat
	 *            The category.
	 * @return The list of file info (empty if the category has no files) or
	 *         <code>null</code> if no file info list exists.
	 */
	public List<FileVersionInfo> getFilesOfCategory(String cat)
	{
		List<FileVersionInfo> filesInCat = null;
		if (fileVersions != null)
		{
			filesInCat = new ArrayList<FileVersionInfo>();
			for (FileVersionInfo file : fileVersions)
			{
				// cat must not be null, or this throws a NullPointerException. An unknown category
				// gives an empty list, not null.
				if (cat.equals(file.getCategory()))
				{
					filesInCat.add(file);
				}
			}
		}
		return filesInCat;
	}

	/**
	 * Gets the file info for file with given name.
	 * 
	 * @param filename
	 *            The filename to get info for.
	 * @return The last known file information or <code>null</code> if no
	 *         information is available for the filename.
	 */
	public FileVersionInfo getFileVersion(String filename)
	{
		FileVersionInfo retrievedFileVersionInfo = null;
		if (fileVersions != null)
		{
			for (FileVersionInfo file : fileVersions)
			{
				// filename must not be null. With duplicate names across categories, the first
				// entry in parse order is returned.
				if (filename.equals(file.getFilename()))
				{
					retrievedFileVersionInfo = file;
					break;
				}
			}
		}
		return retrievedFileVersionInfo;
	}

	/**
	 * Gets the package name of device retrieved from data parsed before.
	 * 
	 * @return The name or <code>null</code> if it could not be found.
	 */
	public String getPackageName()
	{
		// info is null only for the client-supplied constructor before any retrieval.
		return info != null ? info.get(PACKAGE_NAME) : null;
	}

	/**
	 * Gets the package version of device retrieved from data parsed before.
	 * 
	 * @return The version or <code>null</code> if it could not be found.
	 */
	public String getPackageVersion()
	{
		return info != null ? info.get(PACKAGE_VERSION) : null;
	}

	/**
	 * Creates a tree model of file version info retrieved last time. The root
	 * node will show current package name and version.
	 * 
	 * @return The created tree model.
	 */
	public FileVersionsTreeModel createTreeModel()
	{
		FileVersionsTreeModel model = null;
		if (fileVersions != null)
		{
			// If no package was parsed the label reads "Package null vnull"; with name "main" and
			// version "1.2" it reads "Package main v1.2".
			String rootNodeLabel = "Package " + getPackageName() + " v" + getPackageVersion();
			model = new FileVersionsTreeModel(rootNodeLabel, fileVersions);
		}
		else
		{
			// Only instances built with the client-supplied constructor that have not retrieved
			// yet reach this branch, since the other constructors allocate the list.
			model = new FileVersionsTreeModel();
		}
		return model;
	}
}
