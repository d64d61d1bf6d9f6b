package com.ralletor.plugin.common.flm.updater.updatepkg;

import org.w3c.dom.Element;

/**
 * Represents a supported device in a update description file.
 */
public class SupportedDevice extends AbstractUpdateDescriptionElement
{
    /**
     * The xml tag.<br>
     */
    public static final String TAG = "device";

    /**
     * The attribute name.<br>
     */
    protected static final String ATTR_TYPE = "type";

    /**
     * The attribute containing the user friendly name.<br>
     */
    protected static final String ATTR_NAME = "name";

    /**
     * The attribute name.<br>
     */
    protected static final String ATTR_ID = "id";

    /**
     * The attribute name.<br>
     */
    protected static final String ATTR_VENDOR = "vendor";


    /**
     * Constructs a new supported device.
     * @param el  The xml root element to parse.
     * @throws Exception  When the xml root element is invalid.
     */
    public SupportedDevice(Element el) throws Exception
    {
        super(TAG, el);
    }

    /**
     * Gets the device type.
     */
    public String getType()
    {
        // All getters return the raw attribute value, so a device element without that attribute
        // gives null.
        return getAttribute(ATTR_TYPE);
    }

    /**
     * Gets the device id.
     */
    public String getDeviceID()
    {
        return getAttribute(ATTR_ID);
    }

    /**
     * Gets the device name.
     */
    public String getName()
    {
        return getAttribute(ATTR_NAME);
    }

    /**
     * Gets the device vendor.
     */
    public String getVendor()
    {
        return getAttribute(ATTR_VENDOR);
    }
    
    /**
     * Null attributes print as "null", because StringBuffer appends null as that text.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("SupportedDevice ");
        sb.append("device-id=");
        sb.append(getDeviceID());
        sb.append(", name=");
        sb.append(getName());
        sb.append(", type=");
        sb.append(getType());
        sb.append(", vendor=");
        sb.append(getVendor());
        return sb.toString();
    }

}
