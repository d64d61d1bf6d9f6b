package com.ralletor.toolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.AttributeParsingDataObject;

import org.w3c.dom.Element;

/**
 * A display of a configuration: the devices that together project one image. It holds those
 * devices as its children and is known by a number unique in its configuration.
 */
public class DisplayDataObject extends AttributeParsingDataObject {

    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "display";

    public static final String ATTR_ID = "id";

    public DisplayDataObject() {
        super(TAG_NAME);
    }

    public DisplayDataObject(int id) {
        this();
        // The id is kept as a decimal string attribute, which getID reads back as an int.
        putAttribute(ATTR_ID, String.valueOf(id));
    }

    public int getID() {
        return getAttributeValueAsInt(ATTR_ID);
    }

    /**
     * Devices are created from the class they were saved with.
     */
    @Override
    protected AbstractDataObject createDAOForChild(Element el) {
        AbstractDataObject dao = super.createDAOForChild(el);
        // Tags the superclass knows take precedence. Only for other elements does the saved class
        // attribute decide.
        return dao != null ? dao : createDAOFromClassAttribute(el);
    }
}
