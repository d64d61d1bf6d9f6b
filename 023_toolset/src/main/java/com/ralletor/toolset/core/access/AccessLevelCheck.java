package com.ralletor.toolset.core.access;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.access.AccessLevelDAO.UserLevel;

import uk.microcosm.dinkeydongle.Dinkey2;

/**
 * Reads the access level from the dongle.
 */
public final class AccessLevelCheck {

    /** The byte of the dongle data that holds the user level (its index in {@link UserLevel}). */
    private static final int LEVEL_BYTE = 5;

    private static final Logger logger = Logger.getInstanceFor(AccessLevelCheck.class);

    private AccessLevelCheck() {
    }

    /**
     * @return the level the inserted dongle grants; {@link UserLevel#UNKNOWN} without a (valid)
     *         dongle.
     */
    public static AccessLevelDAO checkDongle() {
        byte[] data = new byte[10];
        // Reads 10 bytes into data. Any return code other than 0 is treated as no dongle.
        int retcode = new Dinkey2().DDRead(2, 0, 0, 10, data);
        UserLevel level = UserLevel.UNKNOWN;
        if (retcode != 0) {
            logger.debug("No dongle access (retcode " + retcode + ")");
        } else {
            // The byte is signed: stored values above 127 come out negative and are rejected
            // below.
            int code = data[LEVEL_BYTE];
            UserLevel[] levels = UserLevel.values();
            // A code of 0, or one past the last level, leaves UNKNOWN. For example, 3 gives
            // SERVICE_TECHNICIAN.
            if (code > 0 && code < levels.length) {
                level = levels[code];
            }
        }
        return new AccessLevelDAO(level);
    }
}
