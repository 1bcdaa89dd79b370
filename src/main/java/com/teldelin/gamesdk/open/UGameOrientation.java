/*
 * Screen orientation choices for the SDK; AUTO is its only constant.
 */
package com.teldelin.gamesdk.open;

public enum UGameOrientation {
    AUTO
}
