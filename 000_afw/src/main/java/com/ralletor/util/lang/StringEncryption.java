package com.ralletor.util.lang;

/**
 * Encryption of strings that the code keeps hidden (passwords, key paths). No decoder is
 * available here: every attempt to decrypt or unhash reports that it cannot be done.
 */
public class StringEncryption {

    /**
     * Always fails: no decoder is available.
     * @throws EncryptionException always
     */
    public String decrypt(String encrypted) throws EncryptionException {
        // No input, null included, yields a string here; callers must handle the exception.
        throw new EncryptionException("Cannot decrypt: no decoder available");
    }

    /**
     * Always fails: no decoder is available.
     * @throws EncryptionException always
     */
    public static String unhash(String hashed) throws EncryptionException {
        // Static, unlike decrypt, and likewise fails for every input.
        throw new EncryptionException("Cannot unhash: no decoder available");
    }
}
