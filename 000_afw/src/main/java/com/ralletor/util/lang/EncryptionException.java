package com.ralletor.util.lang;

/**
 * Thrown when a string cannot be encrypted or decrypted.
 */
public class EncryptionException extends Exception {

    /**
     * Exception is Serializable; a fixed id keeps the serialized form stable.
     */
    private static final long serialVersionUID = 1L;

    public EncryptionException(String message) {
        super(message);
    }
}
