package com.ralletor.toolset.core.data;

/**
 * Is told when an attribute or a setting of a data object changes.
 */
public interface AttributeChangeListener {

    /**
     * @param source the data object that changed
     * @param attrib the name of the attribute or the id of the setting that changed
     * @param value its new value
     */
    void attributeChanged(AttributeParsingDataObject source, String attrib, String value);
}
