package com.ralletor.toolset.core.data.dao;

import com.ralletor.toolset.core.data.AttributeParsingDataObject;
import com.ralletor.util.lang.EncryptionException;
import com.ralletor.util.lang.StringEncryption;

/**
 * A login on a device: user, password (kept encrypted) and the prompt the device shows once
 * logged in.
 */
public class ConnectionAccountDataObject extends AttributeParsingDataObject {

    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "account";

    public static final String ATTR_USER = "user";
    public static final String ATTR_PASSWORD = "password";
    public static final String ATTR_PROMPT = "prompt";
    public static final String ATTR_ALT_PROMPT = "prompt.alt";

    public ConnectionAccountDataObject() {
        super(TAG_NAME);
    }

    /**
     * The password is stored as given and must already be encrypted.
     */
    public ConnectionAccountDataObject(String user, String passwordEncrypted) {
        this();
        setUser(user);
        setPasswordEncrypted(passwordEncrypted);
    }

    public String getUser() {
        return getAttributeValue(ATTR_USER);
    }

    public void setUser(String user) {
        putAttribute(ATTR_USER, user);
    }

    /**
     * @param password the password in its encrypted form
     */
    public void setPasswordEncrypted(String password) {
        // No encryption happens here; getPassword decrypts whatever is stored.
        putAttribute(ATTR_PASSWORD, password);
    }

    /**
     * @return the password in plain text
     * @throws EncryptionException when the stored password cannot be decrypted
     */
    public String getPassword() throws EncryptionException {
        String encrypted = getAttributeValue(ATTR_PASSWORD);
        // No stored password gives null without any decryption attempt.
        return encrypted == null ? null : StringEncryption.unhash(encrypted);
    }

    /**
     * @return the prompt the device shows when it waits for a command from this account
     */
    public String getPromptSign() {
        return getAttributeValue(ATTR_PROMPT);
    }

    public void setPromptSign(String prompt) {
        putAttribute(ATTR_PROMPT, prompt);
    }

    /**
     * @return a second prompt the device may show instead, or null
     */
    public String getAltPromptSign() {
        // Stored separately from the main prompt; null when the device shows only one prompt.
        return getAttributeValue(ATTR_ALT_PROMPT);
    }

    public void setAltPromptSign(String prompt) {
        putAttribute(ATTR_ALT_PROMPT, prompt);
    }
}
