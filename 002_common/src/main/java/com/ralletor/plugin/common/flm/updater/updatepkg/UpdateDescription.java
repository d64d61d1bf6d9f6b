package com.ralletor.plugin.common.flm.updater.updatepkg;

import com.ralletor.util.xml.AbstractPropertiesFileReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Represents a update description in xml format.
 */
public class UpdateDescription extends AbstractPropertiesFileReader
{
    /**
     * The root xml tag.<br>
     */
    protected static final String TAG_UPDATE_DESCRIPTION = "updatedescription";

    /**
     * The tag containing all supported devices.<br>
     */
    protected static final String TAG_DEVICES = "devices";

    /**
     * Set only by the zip constructor; null for descriptions read from a plain file or from bytes.
     */
    private String zipFile = null;

    /**
     * The update handler for this update description.<br>
     */
    protected UpdateHandler handler;

    /**
     * A list of all supported devices for this update description file.
     */
    protected List<SupportedDevice> devices = new ArrayList<SupportedDevice>();

    /**
     * A list of all update tasks for this update description.<br>
     * It contains the action update tasks and the update packages.
     */
    protected List<AbstractUpdateTask> updateTasks = new ArrayList<AbstractUpdateTask>();

    /**
     * Constructs a new update description instance.<br>
     * The data in the description file will be parsed.
     * @param file  The update description XML file. Cannot be null.
     * @throws Exception  When the file does not exist or is not a valid update description.
     */
    public UpdateDescription(File file) throws Exception
    {
        if (file == null)
            throw new IllegalArgumentException("file cannot be null");

        // Makes no sense to reload the image description file.
        setLoadPolicy((byte) 1);

        // And read the file.
        load(file);
    }

    /**
     * Constructs a new update description instance from an archived zip file.<br>
     * The data in the description file will be parsed.
     * @param file  The update description XML file. Cannot be null.
     * @param zipFile  The zip file the description file comes from.
     * @throws Exception  When the file does not exist or is not a valid update description.
     */
    public UpdateDescription(File file, File zipFile) throws Exception
    {
        // zipFile is dereferenced before the null check of file, so a null zipFile fails with
        // NullPointerException, not IllegalArgumentException.
        this.zipFile = zipFile.getAbsolutePath();
        if (file == null)
            throw new IllegalArgumentException("file cannot be null");

        // Makes no sense to reload the image description file.
        setLoadPolicy((byte) 1);

        // And read the file.
        load(file);
    }

    /**
     * Constructs a new update description instance.
     * @param dataToParse       The data (xml) to be parsed.
     * @param path              The path of the description file.
     * @throws Exception        When the data is not a valid update description.
     */
    public UpdateDescription(byte[] dataToParse, String path) throws Exception
    {
        if (dataToParse == null)
            throw new IllegalArgumentException("The data cannot be null");
        if (path == null)
            throw new IllegalArgumentException("The path cannot be null");

        // The path is set before parsing so that packages built during parse can derive paths from
        // it.
        setFilename(path);
        ByteArrayInputStream is = new ByteArrayInputStream(dataToParse);
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities.
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        docBuilderFactory.setXIncludeAware(false);
        docBuilderFactory.setExpandEntityReferences(false);
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        // Unlike the file constructors, this path does not go through load(); it hands the parsed
        // document straight to parse.
        Document doc = docBuilder.parse(is);

        parse(doc);
    }

    /**
     * Allows the class to release internally used resources.<br>
     */
    public void cleanUp()
    {
        // Children are cleaned before the lists are cleared; calling this twice only cleans the
        // handler again.
        for (SupportedDevice dev : devices)
            dev.cleanUp();
        devices.clear();

        for (AbstractUpdateTask up : updateTasks)
            up.cleanUp();
        updateTasks.clear();

        if (handler != null)
            handler.cleanUp();
    }

    /**
     * Gets a list of all devices supported by this image file.<br>
     * Each item of the list is a SupportedDevice instance.
     */
    public List<SupportedDevice> getDevices()
    {
        // Copies are returned so callers cannot change the internal lists.
        return new ArrayList<SupportedDevice>(devices);
    }

    /**
     * Checks whether or not the passed device is supported by this image file.
     */
    public boolean supportsDevice(String deviceId)
    {
        // A device without an id attribute makes this throw NullPointerException, since
        // getDeviceID() returns null.
        for (SupportedDevice d : devices)
            if (d.getDeviceID().equals(deviceId))
                return true;
        return false;
    }

    /**
     * Returns a list of all update package task instances in this description.
     */
    public List<UpdatePackage> getPackages()
    {
        List<UpdatePackage> updatePackages = new ArrayList<UpdatePackage>();
        // Action tasks are skipped; only package tasks are returned, in document order.
        for (AbstractUpdateTask task : updateTasks)
            if (task instanceof UpdatePackage)
                updatePackages.add((UpdatePackage)task);
        return updatePackages;
    }

    /**
     * Returns a list of all update tasks instances.
     */
    public List<AbstractUpdateTask> getTasks()
    {
        return new ArrayList<AbstractUpdateTask>(updateTasks);
    }

    /**
     * Returns the update task instance with the passed name or null when not found.
     */
    public AbstractUpdateTask getTaskWithName(String name)
    {
        for (AbstractUpdateTask task: updateTasks)
            if (task.getName().equals(name))
                return task;
        return null;
    }

    /**
     * Gets the Zip file from which this description file is read.
     */
    public String getZipFile()
    {
        return zipFile;
    }

    /**
     * Gets a list of update packages that are associated with the passed deviceId. <br>
     * The deviceId must match exactly. This is not depend to the type.<br>
     * Returns null when the deviceId is null, otherwise a possibly empty list.
     */
    public List<UpdatePackage> getUpdatePackagesForDevice(String deviceId)
    {
        if (deviceId == null)
            return null;

        List<UpdatePackage> updatePackages = new ArrayList<UpdatePackage>();
        // A package without a deviceid attribute throws here. Matching packages are changed in
        // place: every call overwrites their zip file and tmp path.
        for (UpdatePackage updatePackage : getPackages())
            if (updatePackage.getDeviceID().equals(deviceId))
            {
                updatePackage.setZipFile(getZipFile());
                String strTmpPath = getPath();
                if (strTmpPath != null)
                {
                    // The tmp path is the parent folder of getPath() with its trailing separator.
                    // Example: "/a/b/" becomes "/a/b" then "/a/"; with no separator left it
                    // becomes null.
                    if (strTmpPath.endsWith(File.separator))
                        strTmpPath = strTmpPath.substring(0, strTmpPath.length() - 1);
                    int i = strTmpPath.lastIndexOf(File.separator);
                    strTmpPath = (i != -1) ? strTmpPath.substring(0, i + 1) : null;
                }
                updatePackage.setTmpPath(strTmpPath);
                updatePackages.add(updatePackage);
            }
        return updatePackages;
    }

    /**
     * Gets the update handler that contains all settings how to update the devices of this image
     * file.
     */
    public UpdateHandler getUpdateHandler()
    {
        return handler;
    }

    /**
     * Parses the xml document.<br>
     */
    protected void parse(Document doc) throws Exception
    {
        // Get the root
        Element root = doc.getDocumentElement();
        if (root == null)
            throw new Exception("root tag not found");

        // Get all devices
        NodeList elements = root.getElementsByTagName(TAG_DEVICES);
        if (elements.getLength() > 0)
        {
            Element devicesEl = (Element)elements.item(0);
            // Only the first devices element is used; devices elsewhere are ignored.
            elements = devicesEl.getElementsByTagName(SupportedDevice.TAG);
            if (elements.getLength() > 0)
                for (int i = 0; i < elements.getLength(); i++)
                {
                    Element el = (Element)elements.item(i);
                    SupportedDevice dev = new SupportedDevice(el);
                    devices.add(dev);
                }
        }
        
        //Get all Update task
        elements = root.getElementsByTagName("updatetask");
        // Action tasks are added before packages, so the task list always holds all action tasks
        // first, then all packages.
        for (int i = 0; i < elements.getLength(); i++)
            updateTasks.add(new ActionUpdateTask((Element)elements.item(i), this));

        // Get all update packages
        elements = root.getElementsByTagName(UpdatePackage.TAG);
        for (int i = 0; i < elements.getLength(); i++)
            updateTasks.add(new UpdatePackage((Element)elements.item(i), this));

        // Get the update handler
        elements = root.getElementsByTagName(UpdateHandler.TAG);
        // The handler stays null when the tag is missing; callers like UpdatePackage.getTimeout
        // then fail.
        if (elements.getLength() > 0)
            handler = new UpdateHandler((Element)elements.item(0));
    }
}
