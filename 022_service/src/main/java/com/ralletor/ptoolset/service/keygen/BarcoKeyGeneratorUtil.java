package com.ralletor.ptoolset.service.keygen;

/**
 * Gives the activation key of a paid upgrade from the request text (upgrade prefix and serial
 * number, e.g. "HDX_UPGRADE_18FLEX_1234567") and the privilege code of that upgrade, for the
 * service panels to compare with the key the customer received.
 * <p>
 * The key algorithm belongs to the maker and is not part of this program, so no key is made
 * here: every request is refused, and the upgrade checks stay in force.
 */
public class BarcoKeyGeneratorUtil {

    /**
     * @throws UnsupportedOperationException always: the key algorithm is not available
     */
    public String generateKey(String text, int privilege) {
        // Throwing instead of returning keeps any caller from taking a made-up key as valid; text
        // and privilege are never read.
        throw new UnsupportedOperationException("No activation key can be checked: the key algorithm is not available");
    }
}
