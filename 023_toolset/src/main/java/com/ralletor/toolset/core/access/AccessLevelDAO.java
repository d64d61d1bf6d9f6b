package com.ralletor.toolset.core.access;

/**
 * The access level of the user, as the inserted dongle grants it.
 */
public class AccessLevelDAO {

    /**
     * The user levels, from lowest to highest. A dedicated level grants the screens of the
     * technician levels plus the one task it is dedicated to; the super user may do everything.
     */
    public enum UserLevel {
        /**
         * The declaration order is the contract: the dongle byte is an index into values(), and
         * isSameOrHigherThan compares positions. Inserting or reordering a constant changes the
         * level granted.
         */
        UNKNOWN,
        OPERATOR,
        THEATRE_TECHNICIAN,
        SERVICE_TECHNICIAN,
        BARCO_TECHNICIAN,
        DEDICATED_LAMP_REFURB_CLM,
        DEDICATED_LAMP_SERIAL_CLM,
        DEDICATED_LAMP_REFURB_FLM,
        DEDICATED_LAMP_REFURB_HDX,
        DEDICATED_LAMP_REFURB_XLM,
        DEDICATED_FLM_LAMPHOUSE_UPGRADE,
        DEDICATED_HDF_LAMPHOUSE_UPGRADE,
        DEDICATED_HDX_LAMPHOUSE_UPGRADE,
        DEDICATED_DOWNGRADE_HDX_SERIES,
        DEDICATED_PRODUCTION_HDX_FLEX,
        DEDICATED_SPLASH_FLM,
        SUPER_USER
    }

    private final UserLevel userLevel;

    public AccessLevelDAO(UserLevel userLevel) {
        this.userLevel = userLevel;
    }

    public UserLevel getUserLevel() {
        return userLevel;
    }

    /** Whether the user's level is the given level or above it. */
    public boolean isSameOrHigherThan(UserLevel level) {
        // Enum compareTo compares declaration order. Every dedicated level therefore counts as
        // higher than BARCO_TECHNICIAN and than the dedicated levels declared before it.
        return userLevel.compareTo(level) >= 0;
    }
}
