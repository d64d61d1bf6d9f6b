package com.ralletor.plugin.common.flm.updater.updatepkg;

import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base class for all update description (XML) elements.
 *
 */
public class AbstractUpdateDescriptionElement
{
    /** Tag that denotes an arbitrary setting (name/value pair). */
    protected static final String TAG_SETTING       = "setting";

    /** Attribute for the setting name. */
    protected static final String ATTR_SETTING_NAME = "name";

    /** Attribute for the setting value. */
    protected static final String ATTR_SETTING_VALUE = "value";

    /** The descriptor tag for this instance. */
    protected String tag;

    /** List of attributes (properties). */
    protected Properties attributes = new Properties();

    /** List of 'arbitrary' settings */
    protected Properties settings = new Properties();

    /**
     * Constructor
     *
     * @param tag The tag name for the XML element.
     */
    public AbstractUpdateDescriptionElement(String tag)
    {
        this.tag = tag;
    }

    /**
     * Constructor
     *
     * @param tag The tag name for the XML element.
     * @param el  The DOM element.
     * @throws Exception When parsing the XML element fails.
     */
    public AbstractUpdateDescriptionElement(String tag, Element el) throws Exception
    {
        this.tag = tag;
        parseElement(el);
    }

    /**
     * Release any allocated resources. This method must be called before removing the instance.
     */
    public void cleanUp()
    {
        attributes.clear();
        settings.clear();
    }

    /**
     * Parse the given XML element.
     * @param el The root DOM element for this update description or part.
     * @throws Exception when parsing goes wrong.
     */
    protected void parseElement(Element el) throws Exception
    {
        // The tag comparison ignores case, so "UpdateTask" matches "updatetask".
        if (!el.getTagName().equalsIgnoreCase(tag))
        {
            throw new Exception("XML element has a wrong tagname: '" + el.getTagName() + "', expecting '" + tag + "'");
        }

        // Gather the attributes for this tag:
        NamedNodeMap all = el.getAttributes();
        for (int i = 0; i < all.getLength(); i++)
        {
            Node node = all.item(i);
            if (node.getNodeType() == Node.ATTRIBUTE_NODE)
            {
                String n = node.getNodeName();
                String v = node.getNodeValue();
                // When two attributes share a name, a later one overwrites the earlier one in the
                // properties.
                attributes.put(n, v);
            }
        }

        // Gather the initialization settings:
        NodeList childs = el.getChildNodes();
        for (int i = 0; i < childs.getLength(); i++)
        {
            Node node = childs.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE)
            {
                Element e = (Element) node;
                // Only direct children are scanned here. A setting with no name is stored under
                // the empty-string key.
                if (e.getTagName().equalsIgnoreCase(TAG_SETTING))
                {
                    String n = e.getAttribute(ATTR_SETTING_NAME);
                    String v = e.getAttribute(ATTR_SETTING_VALUE);
                    // A repeated setting name keeps the last value, and a missing value attribute
                    // is stored as an empty string.
                    settings.put(n, v);
                }
            }
        }
    }

    /**
     * Returns the particular description tag for this instance.
     *
     * @return The tag name.
     */
    public String getTag()
    {
        return tag;
    }

    /**
     * Returns the value for the specified update description attribute.
     *
     * @param name The name of the attribute.
     * @return The attribute value or null if not found.
     */
    public String getAttribute(String name)
    {
        return attributes.getProperty(name);
    }

    /**
     * Returns the value for the specified update description attribute.
     *
     * @param name The name of the attribute.
     * @param mandatory Indicate if the setting is mandatory or not.
     * @return The attribute value or null if not found.
     * @throws Exception if the attribute is mandatory and missing.
     */
    public String checkAttribute(String name, boolean mandatory) throws Exception
    {
        String attributeValue = getAttribute(name);
        if ((attributeValue == null) && (mandatory))
        {
            throw new Exception("Missing attribute '" + name + "' in element " + getTag() +
                    " of the update description file.");
        }
        return attributeValue;
    }

    /**
     * Returns the value for the specified update description setting.
     *
     * @param name The name of the setting.
     * @return The setting value or null if not found.
     */
    public String getSetting(String name)
    {
        return settings.getProperty(name);
    }

    /**
     * Returns the value for the specified update description setting.
     *
     * @param settingName The name of the setting.
     * @param mandatory Indicate if the setting is mandatory or not.
     * @return The attribute value or null if not found.
     * @throws Exception if the setting is mandatory and missing.
     */
    public String checkSetting(String settingName, boolean mandatory) throws Exception
    {
        String settingValue = getSetting(settingName);
        if ((settingValue == null) && (mandatory))
        {
            throw new Exception("Missing setting '" + settingName + "' in element " + getTag() +
                    " of the update description file.");
        }
        return settingValue;
    }
}
