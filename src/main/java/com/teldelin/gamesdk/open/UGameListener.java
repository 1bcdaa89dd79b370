package com.teldelin.gamesdk.open;

/**
 * Result of an SDK call: state is a UGameState value, msg a readable text and data the payload
 * (the session token after a login).
 */
public interface UGameListener<T> {
    /**
     * Compare state with the UGameState constants, not with raw numbers.
     */
    void callback(int state, String msg, T data);
}
