/*
 * Plain int constants rather than an enum, so they fit UGameListener's int state.
 */
package com.teldelin.gamesdk.open;

public class UGameState {
    public static final int SUCCESS = 0;
    public static final int FAIL = -1;
}
