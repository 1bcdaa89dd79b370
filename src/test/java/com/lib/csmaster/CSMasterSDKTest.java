/*
 * Checks that initGameActivity on the CSMasterSDK wrapper also initialises the Game602SDK beneath
 * it. The test asserts the game ID, the quick-login endpoint, and the platform version and channel
 * name that the wrapper reports. The Robolectric activity is fully set up, created and resumed,
 * before the call.
 */
package com.lib.csmaster;

import android.app.Activity;

import com.lib.csmaster.sdk.CSMasterSDK;
import com.teldelin.gamesdk.ApiEndpoints;
import com.teldelin.gamesdk.Game602SDK;
import com.teldelin.gamesdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class CSMasterSDKTest extends SdkTestBase {

    @Test
    public void initGameActivityInitialisesTheWrappedSdk() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CSMasterSDK.getInstance().initGameActivity(game);
        assertEquals("1001", Game602SDK.getInstance().getGameID());
        assertEquals("https://api.example/user/quickLogin", ApiEndpoints.quickLoginUrl);
        assertEquals("2.3.3", CSMasterSDK.getInstance().getPlatformVersion());
        assertEquals("602", CSMasterSDK.getInstance().getChannelName());
    }
}
