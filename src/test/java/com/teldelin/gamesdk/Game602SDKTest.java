/*
 * Checks both sides of initSDK: init answers SUCCESS with values read from the app manifest, and
 * login before init answers FAIL through the same listener.
 */
package com.teldelin.gamesdk;

import com.teldelin.gamesdk.open.UGameState;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class Game602SDKTest extends SdkTestBase {

    @Test
    public void initReadsTheManifestAndAnswersSuccess() throws Exception {
        initSdk();
        // The trailing space is the empty data part of the listener's "state msg data" entry.
        assertEquals(UGameState.SUCCESS + " 初始化成功 ", results.get(0));
        assertEquals("1001", Game602SDK.getInstance().getGameID());
        assertEquals("Sample Game", Game602SDK.getInstance().getGameName());
        assertEquals("602", Game602SDK.getInstance().getChannel());
    }

    @Test
    public void loginBeforeInitAnswersFail() {
        Game602SDK.getInstance().login(app, true, listener);
        assertEquals(UGameState.FAIL + " SDK还未初始化 ", results.get(0));
    }
}
