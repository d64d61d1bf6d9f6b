package com.ralletor.plugin.projector.fseries.service.ui.p7.xml;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.fseries.FSeriesConstants;
import com.ralletor.toolset.plugin.PluginDescription;
import com.ralletor.toolset.plugin.PluginManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the projector parts file (ProjectorPartNrs.xml in the plugin's base directory) once:
 * <pre>
 * &lt;projectorparts&gt;
 *   &lt;part nbr="..." description="..." illumination="LED" brilliantcolor01="true" brilliantcolor02="false"/&gt;
 * &lt;/projectorparts&gt;
 * </pre>
 * The entries are kept for all instances, by part number.
 */
public class ProjectorPartsXMLParser {

    private static final Logger logger = Logger.getInstanceFor(ProjectorPartsXMLParser.class);

    /**
     * Shared by all instances and written only under the class lock in the constructor. It stays
     * null until the first parser is created.
     */
    private static Map<String, Element> parts;

    public ProjectorPartsXMLParser() {
        synchronized (ProjectorPartsXMLParser.class) {
            if (parts == null) {
                // After a failed read the map is empty but not null, so the file is not read again
                // while the class is loaded.
                parts = parse();
            }
        }
    }

    private static Map<String, Element> parse() {
        Map<String, Element> map = new HashMap<String, Element>();
        PluginDescription descr = PluginManager.getInstance().getPluginDescription(FSeriesConstants.PLUGIN_ID);
        if (descr == null) {
            logger.error("FSeries plugin not loaded, cannot read " + FSeriesConstants.PROJECTORPARTNBR);
            return map;
        }
        File file = new File(descr.getBaseDirectory(), FSeriesConstants.PROJECTORPARTNBR);
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                    .getDocumentElement().getElementsByTagName("part");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element part = (Element) nodes.item(i);
                // Keys are trimmed, and lookups trim too. When a part number is listed twice, the
                // later entry wins.
                map.put(part.getAttribute("nbr").trim(), part);
            }
        } catch (Exception e) {
            // Any parse error leaves the map with the entries added before it, possibly none.
            logger.error("Could not read " + file + ": " + e.getMessage());
        }
        return map;
    }

    /** @return the value of the attribute for the part, or null when the part or attribute is not listed */
    public String getValue(String partNbr, String attribute) {
        Element part = partNbr == null ? null : parts.get(partNbr.trim());
        // hasAttribute is checked because DOM getAttribute returns "" for a missing attribute.
        // Callers get null instead.
        return part == null || !part.hasAttribute(attribute) ? null : part.getAttribute(attribute);
    }
}
