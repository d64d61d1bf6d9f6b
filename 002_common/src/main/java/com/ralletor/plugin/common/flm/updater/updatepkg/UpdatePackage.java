package com.ralletor.plugin.common.flm.updater.updatepkg;

import com.ralletor.afw.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents an update package in an update description XML file.
 * <pre>
 * Example:
 *
 * &lt;updatepackage version="..." deviceid="..." onerror="update_rollback">
 *   &lt;files default_seqnr="0">
 *     &lt;cat name="main-flash">
 *       &lt;rawfile name="remove.bat"/>
 *       &lt;file name="01-module-2008-04-21.tar.gz" seqnr="1"/>
 *     &lt;/cat>
 *   &lt;/files>
 * &lt;/updatepackage>
 * </pre>
 */
public class UpdatePackage extends AbstractUpdateTask
{
    private static final Logger logger = Logger.getInstanceFor(UpdatePackage.class);

    /** This class' expected xml tag */
    static final String TAG = "updatepackage";

    /**
     * The version attribute of the package.
     */
    protected static final String ATTR_VERSION = "version";

    /**
     * The deviceid attribute that specifies the id of the device.
     */
    protected static final String ATTR_DEVICE_ID = "deviceid";

    /**
     * The optional "onerror" attribute.<br>
     * Refers to actions to be executed when the update failed!
     */
    protected static final String ATTR_ONERROR = "onerror";

    /**
     * The optional "onsuccess" attribute.<br>
     * Refers to actions to be executed when the update was successful!
     */
    protected static final String ATTR_ONSUCCESS = "onsuccess";

    /**
     * The optional "userinteraction" attribute.<br>
     * Determines whether the end user needs to interact before starting the real update.
     */
    protected static final String ATTR_USERINTERACTION = "userinteraction";

    /**
     * The xml element that indicates a list of files to be uploaded.
     */
    protected static final String TAG_FILES = "files";

    /**
     * The element that indicates the category of the zipped or raw files.<br>
     * For example: boot, main-flash, ..., ...
     */
    protected static final String TAG_CATEGORY = "cat";

    /**
     * The optional tag that contains the HTML code for release information.
     */
    protected static final String TAG_INFORMATION = "information";

    /**
     * The optional attribute 'htmlfile' may define a HTML file to display before starting the
     * update, instead of showing the default html code in the tag information.<br>
     */
    protected static final String ATTR_HTML_FILE = "htmlfile";


    private List<AbstractBaseUpdateFile> updateFiles = new ArrayList<AbstractBaseUpdateFile>();
    private String information;
    private String infoHTMLFile;

    /** The zip file and the temporary unpack path of this package. */
    private String zipFile = null;
    private String tmpPath = null;

    /**
     * Constructs a new update package.
     * @param el  The xml root element to parse.
     */
    public UpdatePackage(Element el, UpdateDescription updateDescription) throws Exception
    {
        // The base class parses the common task data first; the files and information are read
        // afterwards.
        super(TAG, el, updateDescription);

        // Parse the files
        NodeList l = el.getElementsByTagName(TAG_FILES);
        if (l.getLength() > 0)
        {
            Element filesEl = (Element)l.item(0);

            // See if there is a default sequence nr.
            String v = filesEl.getAttribute("default_seqnr");
            int defaultSeqNr = 0;
            // An empty or missing default_seqnr means 0; a non-numeric one makes the whole
            // description invalid.
            if (v != null && v.trim().length() > 0)
                try
                {
                    defaultSeqNr = Integer.parseInt(v);
                }
                catch (NumberFormatException e)
                {
                    throw new Exception("Invalid default seqnr (in files element: '" + v + "'.");
                }

            l = filesEl.getElementsByTagName(TAG_CATEGORY);
            if (l == null || l.getLength() == 0)
                throw new Exception("Description file does not contain any (files) category for package: " + getName());

            for (int i = 0; l != null && i < l.getLength(); i++)
            {
                Element catEl = (Element)l.item(i);
                // getAttribute returns "" when missing, never null, so a nameless category is not
                // caught here and gets an empty name.
                String catName = catEl.getAttribute("name");
                if (catName == null)
                    throw new Exception("Found category without name.");

                // RAW files:
                NodeList fl = catEl.getElementsByTagName(RawUpdateFile.TAG);
                // Raw files of a category are added before its zipped files, whatever their order
                // in the XML.
                for (int j = 0; j < fl.getLength(); j++)
                {
                    RawUpdateFile f = new RawUpdateFile((Element)fl.item(j), catName);
                    // Each file gets the default sequence nr; a file's own seqnr takes over in the
                    // file class.
                    f.setDefaultSequenceNr(defaultSeqNr);
                    updateFiles.add(f);
                }

                // Zipped files
                fl = catEl.getElementsByTagName(TarZippedUpdateFile.TAG);
                for (int j = 0; j < fl.getLength(); j++)
                {
                    TarZippedUpdateFile f = new TarZippedUpdateFile((Element)fl.item(j), catName);
                    f.setDefaultSequenceNr(defaultSeqNr);
                    updateFiles.add(f);
                }
            }
        }

        // Parse the information
        l = el.getElementsByTagName(TAG_INFORMATION);
        if (l.getLength() > 0)
        {
            Element infoEl = (Element)l.item(0);

            // See if there is a html file to be displayed instead.
            if (infoEl.hasAttribute(ATTR_HTML_FILE))
            {
                // Derive the absolute path from the location of the description file.
                String filePath = updateDescription.getPath();
                // getPath() must be non-null here or this throws. Example: path "/pkg" and
                // htmlfile "info.html" give "/pkg/info.html".
                if (!filePath.endsWith(File.separator))
                    filePath += File.separator;
                filePath += infoEl.getAttribute(ATTR_HTML_FILE);
                infoHTMLFile = filePath;
            }

            // This collects the text content between the 2 tags.
            information = extractChildsAsStrings(infoEl).toString();
        }

    }

    /**
     * Allows the class to release internally used resources.
     */
    public void cleanUp()
    {
        super.cleanUp();
        for (AbstractBaseUpdateFile f : updateFiles)
            f.cleanUp();
        updateFiles.clear();
    }

    /**
     * Gets the version of this UpdatePackage.
     */
    public String getVersion()
    {
        return getAttribute(ATTR_VERSION);
    }

    /**
     * Gets how the user interaction should behave for this update package.
     */
    public String getUserInteraction()
    {
        return getAttribute(ATTR_USERINTERACTION);
    }

    /**
     * Gets the device id of this UpdatePackage.
     */
    public String getDeviceID()
    {
        return getAttribute(ATTR_DEVICE_ID);
    }

    /**
     * Sets the zip file that contains the tar files to install.
     */
    public void setZipFile(String zipFile)
    {
        this.zipFile = zipFile;
    }

    /**
     * Get the zip file that contains the tar files to install.
     */
    public String getZipFile()
    {
        return zipFile;
    }

    /**
     * Sets the path where the files will be unpacked for installation.
     */
    public void setTmpPath(String tmpPath)
    {
        this.tmpPath = tmpPath;
    }

    /**
     * Get the path where the files will be unpacked for installation.
     */
    public String getTmpPath()
    {
        return tmpPath;
    }

    /**
     * Helper method to extract the direct text children of the information tag.<br>
     * For example:<br>
     * <information>MySuperHTMLCOde</information> will get: MySuperHTMLCOde<br>
     */
    private StringBuilder extractChildsAsStrings(Node el)
    {
        StringBuilder sb = new StringBuilder();
        NodeList l = el.getChildNodes();
        for (int i = 0; i < l.getLength(); i++)
        {
            Node n = l.item(i);
            // Only direct text nodes are joined; child elements and CDATA sections are skipped.
            if (n.getNodeType() == Node.TEXT_NODE)
            {
                CharacterData text = (CharacterData)n;
                sb.append(text.getData());
            }
        }
        return sb;
    }

    /**
     * Returns a list of update image file tasks for this update package.<br>
     */
    public List<AbstractBaseUpdateFile> getFiles()
    {
        return new ArrayList<AbstractBaseUpdateFile>(updateFiles);
    }

    /**
     * Returns the update image file task with the passed name or null when not found.
     */
    public AbstractBaseUpdateFile getFileByName(String filename)
    {
        for (AbstractBaseUpdateFile f : updateFiles)
        {
            // The first file with that name wins when names repeat across categories.
            if (f.getName().equals(filename))
                return f;
        }
        return null;
    }

    /**
     * Returns the list of available categories names for this update packages.
     */
    public List<String> getCategories()
    {
        List<String> cats = new ArrayList<String>();
        for (AbstractBaseUpdateFile f : updateFiles)
        {
            // Categories come out in the order first seen in the file list, with no duplicates.
            if (!cats.contains(f.getCategory()))
                cats.add(f.getCategory());
        }
        return cats;
    }

    /**
     * Returns the list of update package tasks for a given category
     */
    public List<AbstractBaseUpdateFile> getFilesForCategory(String cat)
    {
        List<AbstractBaseUpdateFile> files = new ArrayList<AbstractBaseUpdateFile>();
        for (AbstractBaseUpdateFile f : updateFiles)
        {
            // A null cat throws NullPointerException.
            if (cat.equals(f.getCategory()))
                files.add(f);
        }
        return files;
    }

    /**
     * Gets the list of available stages in the update package sequence nrs.<br>
     * A sequence nr indicates the order in which the files should be uploaded remotely
     * and executed. A list id returned omitting duplicates. If there is only one value in the
     * list, then only 1 step is needed to update the module.
     */
    public List<Integer> getAvailableStages()
    {
        List<Integer> nrLst = new ArrayList<Integer>();
        for (AbstractBaseUpdateFile f : updateFiles)
        {
            // Duplicates are dropped and the list is sorted, e.g. files with seqnr 3,1,3,2 give
            // [1, 2, 3].
            Integer i = f.getSequenceNr();
            if (!nrLst.contains(i))
                nrLst.add(i);
        }
        // Sort it.
        Collections.sort(nrLst);
        return nrLst;
    }

    /**
     * Gets the next stage number.<br>
     * For example getAvailableStages = [1, 2, 3, 4, 5] and you get 2 as a parameter, then 3
     * will be returned.<br>
     * If there is no next stage, -1 will be returned.
     */
    public int getNextStage(int current)
    {
        List<Integer> seqnrs = getAvailableStages();
        // See whether or not we can find it.
        int i = seqnrs.indexOf(current);
        // An unknown current, such as -1, starts at the first stage; for [1, 2, 3], 5 gives 1 and
        // 3 gives -1.
        if (i != -1)
        {
            if (i < seqnrs.size() - 1)
                // Found it and still one to go.
                return seqnrs.get(i + 1);
        }
        else if (seqnrs.size() > 0)
            // Not found, return the first one.
            return seqnrs.get(0);

        return -1;
    }

    /**
     * Gets the previous stage number.<br>
     * For example getAvailableStages = [1, 2, 3, 4, 5] and you get 2 as a parameter, then 1
     * will be returned.<br>
     * If there is no previous stage, -1 will be returned.
     */
    public int getPreviousStage(int current)
    {
        List<Integer> seqnrs = getAvailableStages();
        // See whether or not we can find it.
        int i = seqnrs.indexOf(current);
        // An unknown current gives -1 here, unlike getNextStage, which then returns the first
        // stage.
        if (i != -1 && i > 0)
            // Found it and there is a previous one.
            return seqnrs.get(i - 1);

        return -1;
    }

    /**
     * Returns the position of the current stage in the list of available stage values.<br>
     * For example: getAvailableStages = [1, 2, 3, 4, 5] and stage = 1 ==> 0 will be returned.
     * When stage = 3 ==> 2 will be returned.
     */
    public int getStageNrAgainstTotal(int current)
    {
        // -1 is the "no stage" value from getNextStage and maps straight to -1; other unknown
        // stages also give -1 from indexOf.
        if (current != -1)
            return getAvailableStages().indexOf(current);
        return -1;
    }

    /**
     * Gets the optional information html.
     */
    public String getInformation()
    {
        return information;
    }
    
    /**
     * Gets the optional information html filename.
     */
    public String getInfoHTMLFilename()
    {
        return infoHTMLFile;
    }

    /**
     * Returns the telnet timeout value to use for the passed update file.<br>
     * A timeout > 0 on the file overrules the global telnet timeout; 0 when neither is set.
     * @param   filename  the name of the update file for which to check the timeout
     * @return  the timeout value.
     */
    public int getTimeout(String filename)
    {
        // Get the global telnet timeout value
        int timeOut = 0;
        // A handler timeout of -1 (not set or invalid) leaves the default 0.
        if (getUpdateHandler().getTelnetTimeOut() > 0)
            timeOut = getUpdateHandler().getTelnetTimeOut();

        // See if there is a local timeout
        // Only if there is a value set > 0, the telnet timeout is overruled.
        if(filename != null)
        {
            AbstractBaseUpdateFile file = getFileByName(filename);
            int to = 0;
            if (file != null)
                to = file.getTimeOut();
            else
                logger.warning("Cannot find update file instance for file '" + filename + "'");
            // A file timeout of 0 or less keeps the global value. Example: global 30, file 0 gives
            // 30; file 60 gives 60.
            if(to > 0)
                timeOut = to;
        }
        return timeOut;

    }

    /**
     * Gets the names of the tasks to be executed when the update failed.<br>
     * These IDs can be found in the getName of the task, for example: update_rollback.
     */
    public List<String> getOnErrorTasks()
    {
        return getTasksNamesForAttribute(ATTR_ONERROR);
    }

    /**
     * Gets the names of the tasks to be executed when the update was successful.<br>
     * These IDs can be found in the getName of the task.
     */
    public List<String> getOnSuccessTasks()
    {
        return getTasksNamesForAttribute(ATTR_ONSUCCESS);
    }
   
}
