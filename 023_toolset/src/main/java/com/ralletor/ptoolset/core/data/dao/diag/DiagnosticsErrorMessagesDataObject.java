package com.ralletor.ptoolset.core.data.dao.diag;

import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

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

    public synchronized String getItem(int index) {
        return messages.get(index);
    }

    @Override
    public boolean isSettingAllowed(String id) {
        return id != null && id.length() > 0;
    }

    @Override
    protected void parseSetting(String id, Element settingElement) {
    }

    @Override
    protected String setSettingParameters(String id, Element settingElement) {
        return null;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        DiagnosticsErrorMessagesDataObject copy = (DiagnosticsErrorMessagesDataObject) super.clone();
        copy.messages = new ArrayList<String>(messages);
        return copy;
    }
}
