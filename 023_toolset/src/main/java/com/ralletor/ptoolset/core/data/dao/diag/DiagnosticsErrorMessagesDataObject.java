package com.ralletor.ptoolset.core.data.dao.diag;

import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The error messages a projector's diagnostics reported, in the order they were read.
 */
public class DiagnosticsErrorMessagesDataObject extends AbstractSettingsDataObject {

    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "errormessages";

    private List<String> messages = new ArrayList<String>();

    public DiagnosticsErrorMessagesDataObject() {
        super(TAG_NAME);
    }

    /**
     * Lets a subclass store the same list under another element tag.
     */
    protected DiagnosticsErrorMessagesDataObject(String tag) {
        super(tag);
    }

    public synchronized void addListItem(String message) {
        messages.add(message);
    }

    public synchronized void clearList() {
        messages.clear();
    }

    public synchronized int size() {
        return messages.size();
    }

    /** @return a copy of the messages */
    public synchronized List<String> getList() {
        return new ArrayList<String>(messages);
    }

    /**
     * Throws IndexOutOfBoundsException when the index is not in 0 to size() - 1.
     */
    public synchronized String getItem(int index) {
        return messages.get(index);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        DiagnosticsErrorMessagesDataObject copy = (DiagnosticsErrorMessagesDataObject) super.clone();
        // super.clone() alone would leave both objects sharing one list; this copy lets either be
        // cleared or added to without changing the other.
        copy.messages = new ArrayList<String>(messages);
        return copy;
    }
}
