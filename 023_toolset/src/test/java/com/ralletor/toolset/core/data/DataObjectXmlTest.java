package com.ralletor.toolset.core.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

class DataObjectXmlTest {

    @Test
    void settingsAndChildAccountsAreSavedToXmlAndReadBack() throws Exception {
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setEthernetSettings("127.0.0.1", 43680);
        comm.setAddress(5);
        // checkAccountFor adds an account for a user who has none, so service and root make two
        // child accounts.
        comm.checkAccountFor("service").setPromptSign(">");
        comm.checkAccountFor("root");

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element el = comm.createStateToXML(doc);
        assertEquals(CommunicationDataObject.TAG_NAME, el.getTagName());

        CommunicationDataObject back = new CommunicationDataObject();
        back.createStateFromXML(el);
        assertEquals(comm.getUID(), back.getUID());
        // The connection string is the host and the port joined by a colon.
        assertEquals("127.0.0.1:43680", back.getConnectionString());
        assertEquals(5, back.getAddress());
        assertEquals(">", back.getAccountFor("service").getPromptSign());
        assertEquals(2, back.getChilds().size());
        // getAccountFor gives null for a user who has no account, unlike checkAccountFor.
        assertNull(back.getAccountFor("guest"));

        // an account read again for the same user replaces the old one
        back.createStateFromXML(el);
        assertEquals(2, back.getChilds().size());
    }
}
