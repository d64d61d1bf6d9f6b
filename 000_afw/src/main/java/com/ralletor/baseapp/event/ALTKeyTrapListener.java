package com.ralletor.baseapp.event;

/**
 * Told by an {@link ALTKeyTrap} when the ALT key goes down or up.
 */
public interface ALTKeyTrapListener {

    /** @param pressed true when ALT went down, false when it was released */
    void onALTKeyTrapped(boolean pressed);
}
