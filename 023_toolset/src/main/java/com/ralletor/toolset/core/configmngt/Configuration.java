package com.ralletor.toolset.core.configmngt;

import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.GroupDataObject;

import java.io.File;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A projection configuration: the tree of its devices, under a root group, and the folder where
 * its files (device logs) are kept. The tree is kept between runs in {@value #FILE_NAME} of that
 * folder.
 */
public class Configuration {

    public static final String FILE_NAME = "configuration.xml";

    /** A character that XML 1.0 can't hold, not even as a reference (such as the zero padding of a read serial). */
    private static final Pattern NOT_XML = Pattern.compile("[^\\t\\n\\r\\x20-\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]");

    private final File directory;
    private final GroupDataObject rootDataObject = new GroupDataObject();
    private ToolsetConfigurationDataBean bean;

    public Configuration(File directory) {
        // Made absolute once, so getPath and toString name the same folder even if the working
        // directory changes later.
        this.directory = directory.getAbsoluteFile();
    }

    /** The folder of the configuration. */
    public String getPath() {
        return directory.getPath();
    }

    /** The root of the data objects of the configuration. */
    public GroupDataObject getRootDataObject() {
        return rootDataObject;
    }

    /** Access to the devices, displays and groups of the configuration. */
    public synchronized ToolsetConfigurationDataBean getBean() {
        // Made on first request, under the lock, so every caller gets the same bean.
        if (bean == null) {
            bean = new ToolsetConfigurationDataBean(this);
        }
        return bean;
    }

    /** Writes the tree of the configuration to its file. */
    public synchronized void save() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(rootDataObject.createStateToXML(doc));
        // Without this, characters such as a zero padding would be written out, and load's parser
        // would refuse the file.
        dropNonXmlCharacters(doc.getDocumentElement());
        Transformer t = TransformerFactory.newInstance().newTransformer();
        // The indentation becomes whitespace text nodes on reading; createStateFromXML skips nodes
        // that are not elements.
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(doc), new StreamResult(new File(directory, FILE_NAME)));
    }

    /** Reads the tree saved by {@link #save()}, where there is one. */
    public synchronized void load() throws Exception {
        File file = new File(directory, FILE_NAME);
        // A configuration that has no file yet keeps its tree as it is; a file that fails to parse
        // throws to the caller.
        if (file.isFile()) {
            // The saved children are added to the existing root group, beside any children it
            // already has.
            rootDataObject.createStateFromXML(
                    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement());
        }
    }

    /** Leaves out of the values below the node what {@link #load()} could not read back. */
    private static void dropNonXmlCharacters(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        // getAttributes is null for nodes that are not elements, which ends the loop at once.
        for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
            attributes.item(i).setNodeValue(NOT_XML.matcher(attributes.item(i).getNodeValue()).replaceAll(""));
        }
        if (node.getNodeType() == Node.TEXT_NODE) {
            // For example, a value "AB12" followed by two zero characters is saved as "AB12".
            node.setNodeValue(NOT_XML.matcher(node.getNodeValue()).replaceAll(""));
        }
        // Recurses through every child, so values at any depth are filtered.
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            dropNonXmlCharacters(child);
        }
    }

    @Override
    public String toString() {
        return directory.getPath();
    }
}
