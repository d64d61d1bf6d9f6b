package com.ralletor.plugin.projector.hdx.projectionconfig.ui.filemgt;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses the layout file list that the projector sends: an XML document with one
 * <code>&lt;file name="..." type="..."/&gt;</code> element per layout file.
 */
public class LayoutFileParser {

    private static final String TAG_FILE = "file";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_TYPE = "type";

    /**
     * @return the layout files of the list, in document order; a missing attribute gives ""
     * @throws Exception if the data is not a valid XML document
     */
    public List<HDXLayoutFile> convertLayoutFilesXML(String dataToParse) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities or DTDs
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        factory.setExpandEntityReferences(false);
        // The string is turned into UTF-8 bytes; the parser reads them per the XML declaration, or
        // as UTF-8 when there is none.
        Document doc = factory.newDocumentBuilder()
                .parse(new ByteArrayInputStream(dataToParse.getBytes(StandardCharsets.UTF_8)));

        List<HDXLayoutFile> files = new ArrayList<HDXLayoutFile>();
        // Matches file elements at any depth, not only children of the root.
        NodeList nodes = doc.getElementsByTagName(TAG_FILE);
        for (int i = 0; i < nodes.getLength(); i++) {
            // getElementsByTagName returns only elements, so the cast holds.
            Element element = (Element) nodes.item(i);
            files.add(new HDXLayoutFile(element.getAttribute(ATTR_NAME), element.getAttribute(ATTR_TYPE)));
        }
        return files;
    }
}
