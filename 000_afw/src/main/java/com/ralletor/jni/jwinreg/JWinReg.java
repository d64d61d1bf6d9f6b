/*
 * Stand-in for the Windows registry access of the original native library. No registry exists
 * here and no key is present: every question about a key answers that it is absent.
 */
package com.ralletor.jni.jwinreg;

/**
 * Access to the Windows registry (stand-in: no key exists).
 */
public class JWinReg {

    /**
     * Whether a key exists.
     * @param hive the root key (e.g. 2 = HKEY_LOCAL_MACHINE)
     * @param keyPath path of the key below the root
     * @return always false: no key exists here
     */
    public boolean isKeyExist(int hive, String keyPath) {
        // Every key is absent whatever the hive and path, so callers always take the no-key path.
        return false;
    }
}
