package com.ralletor.ptoolset.service.keygen;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Generates the activation key of an upgrade from the request text (upgrade prefix and serial
 * number, e.g. "HDX_UPGRADE_18FLEX_1234567") and the privilege code of that upgrade. The key names
 * the upgrade ("HDX-18FLEX-") followed by a code that only this text and privilege give.
 */
public class BarcoKeyGeneratorUtil {

    private static final String UPGRADE = "UPGRADE";
    private static final int CODE_LENGTH = 12;

    public String generateKey(String text, int privilege) {
        return getUpgradeName(text) + getCode(text, privilege);
    }

    /** "HDX_UPGRADE_18FLEX_1234" gives "HDX-18FLEX-"; a text without an upgrade prefix gives "". */
    private String getUpgradeName(String text) {
        int end = text.lastIndexOf('_');
        if (end < 0) {
            return "";
        }
        StringBuilder name = new StringBuilder();
        for (String part : text.substring(0, end).split("_")) {
            if (part.length() > 0 && !part.equals(UPGRADE)) {
                name.append(part).append('-');
            }
        }
        return name.toString();
    }

    /** Groups of four upper-case hex digits of the digest of text and privilege, e.g. "3F2A-09BC-77D1". */
    private String getCode(String text, int privilege) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((privilege + ":" + text).getBytes(StandardCharsets.UTF_8));
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < CODE_LENGTH / 2; i++) {
                if (i > 0 && i % 2 == 0) {
                    code.append('-');
                }
                code.append(String.format("%02X", hash[i] & 0xFF));
            }
            return code.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 is not available", e);
        }
    }
}
