/*
 * Tests the static AccountService calls against a logged-in guest: icon downloads for the float
 * menu and the user centre, the unread-count poll, the startup statistic, account edits, and a
 * request that cannot reach the server. Each test gets its starting state from the SdkTestBase
 * helpers, then calls AccountService. Those calls finish on other threads, so each test polls with
 * waitFor before it checks SharedPreferences, the DataCache singleton or the fields the
 * AccountServer recorded. The done callback and the inherited listener both append to the shared
 * results list, so tests clear it before they count entries.
 */
package com.teldelin.gamesdk;

import android.app.Activity;

import com.teldelin.gamesdk.data.DataCache;
import com.teldelin.gamesdk.entity.http.MenuItemEntity;
import com.teldelin.gamesdk.entity.http.ResultCallback;
import com.teldelin.gamesdk.activity.AuthActivity;
import com.teldelin.gamesdk.standin.AccountServer;
import com.teldelin.gamesdk.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccountServiceTest extends SdkTestBase {
    /**
     * Each entry is "status message", with no data part. The call sites pass this callback as a
     * raw ResultCallback, so it is accepted whatever type argument those methods declare.
     */
    private final ResultCallback<Object> done = new ResultCallback<Object>() {
        @Override
        public void onResult(int status, String message, Object data) {
            results.add(status + " " + message);
        }
    };

    /**
     * Clearing results after the guest login means later size checks count only this test's
     * callbacks. The returned value is a new plain Activity, not the AuthActivity used for the
     * login.
     */
    private Activity loggedIn() throws Exception {
        loginAsGuest();
        results.clear();
        return game();
    }

    private String saved(Activity a, String key) {
        return SharedPreferencesUtils.getString(a, key);
    }

    @Test
    public void menuIconsAreDownloadedSwappedInAndSavedWithTheirVersion() throws Exception {
        Activity a = loggedIn();
        AccountService.fetchMenuIcons(a);
        // The saved version is the signal that the download round has finished, so the list and
        // the cached icon paths are checked only after it appears.
        waitFor(() -> "1".equals(saved(a, DeviceInfo.MENU_ICON_VERSION_KEY)));
        LinkedList<MenuItemEntity> items = DataCache.getInstance().getFloatMenuList();
        assertEquals("setting", items.get(2).getKey());
        // After the download, the icon URL is swapped from the remote address to a file under
        // ICON_CACHE_DIR.
        assertTrue(items.get(0).getIconUrl().startsWith("file:///" + DeviceInfo.ICON_CACHE_DIR));
        assertEquals(3, DeviceInfo.parseMenuList(saved(a, DeviceInfo.MENU_ICON_LIST_KEY)).size());

        server.menuIcons.version = "2";
        // The test expects this fourth icon to fail to download. The assertions below require that
        // one failed icon keeps version "1" and a three-item list, so version 2 is not adopted in
        // part.
        server.menuIcons.items.add(new JSONObject().put("name", "新").put("key", "new").put("url", AccountServer.ICON_HOST + "missing.png"));
        AccountService.fetchMenuIcons(a);
        // There is no positive condition for "nothing changed", so the test sleeps 500 ms and then
        // runs the main looper once through a condition that always holds.
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals("1", saved(a, DeviceInfo.MENU_ICON_VERSION_KEY));
        assertEquals(3, DataCache.getInstance().getFloatMenuList().size());
    }

    @Test
    public void noticeIconsFillTheUserCentreList() throws Exception {
        Activity a = loggedIn();
        AccountService.fetchNoticeIcons(a);
        // Notice icons have their own version key, separate from the float-menu one.
        waitFor(() -> "1".equals(saved(a, DeviceInfo.NOTICE_ICON_VERSION_KEY)));
        assertEquals("accountSecurity", DataCache.getInstance().getMineMenuList().get(0).getKey());
    }

    @Test
    public void theUnreadPollSetsCountsAndLightsTheBall() throws Exception {
        Activity a = loggedIn();
        AccountService.fetchMenuIcons(a);
        // The unread count is written into this list, so the list must exist before the poll runs.
        waitFor(() -> DataCache.getInstance().getFloatMenuList() != null);
        server.user(Game602SDK.getInstance().getUserID()).unread.put("customerService", 2);
        // Shows the float view on the game activity so that float_dot exists for the final check.
        Game602SDK.getInstance().createFloat(a).initAndShow();
        // The task is run once, directly on the test thread. That single run is what must bring
        // the server's customerService count into the menu list.
        new com.teldelin.gamesdk.net.TokenRefreshTask(Game602Application.getInstance()).run();
        waitFor(() -> DataCache.getInstance().getFloatMenuList().get(1).getUnreadCount() == 2);
        assertEquals(android.view.View.VISIBLE, view(a, "float_dot").getVisibility());
    }

    @Test
    public void theStartupStatisticIsSignedAndFirstUntilAccepted() throws Exception {
        initSdk();
        // Waiting for the stored is_first flag makes sure the first report was accepted before
        // init runs again; the second report must then carry is_first "0".
        waitFor(() -> "1".equals(SharedPreferencesUtils.getString(app, "is_first")));
        initSdk();
        waitFor(() -> server.statistics.size() == 2);
        Map<String, String> first = server.statistics.get(0);
        assertEquals("1", first.get("is_first"));
        assertEquals("0", server.statistics.get(1).get("is_first"));
        assertEquals("602", first.get("uid"));
        // The device id is computed locally by DeviceInfo and must match what the server received.
        assertEquals(DeviceInfo.getDeviceId(app), first.get("deviceId"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void accountChangesReachTheServer() throws Exception {
        Activity a = loggedIn();
        AccountServer.User user = server.user(Game602SDK.getInstance().getUserID());
        AccountService.changeUserName(a, "hero", (ResultCallback) done);
        AccountService.resetPassword(a, "first1", (ResultCallback) done);
        // The rename and the password reset run concurrently, and the test waits until both have
        // reported.
        waitFor(() -> results.size() == 2);
        AccountService.changePassword(a, "wrong", "second2", (ResultCallback) done);
        // A wrong old password is reported through a toast.
        waitFor(() -> "原密码错误".equals(toast()));
        AccountService.changePassword(a, "first1", "second2", (ResultCallback) done);
        waitFor(() -> results.size() == 3);
        AccountService.reportPlayTime(a, "120", "60");
        // These are the final values on the server: the new name, the second password, and play
        // time taken from the first argument of reportPlayTime, 120.
        assertEquals("hero", user.name);
        assertEquals("second2", user.password);
        assertEquals(120, user.playTime);
    }

    @Test
    public void anUnreachableServerAnswersMinus101WithOneMessage() throws Exception {
        AuthActivity a = openLogin(true);
        // Waits for init's own requests (the first statistic and the key pair) before breaking the
        // network, so that only the guest login meets the failure.
        waitFor(() -> "1".equals(SharedPreferencesUtils.getString(app, "is_first")) && DataCache.getInstance().getStringPair().getKey() != null);
        String port = System.getProperty("https.proxyPort");
        // Pointing the HTTPS proxy at port 1 makes the connection fail. The finally block restores
        // the saved port so later tests can reach the server.
        System.setProperty("https.proxyPort", "1");
        try {
            int toasts = ShadowToast.shownToastCount();
            view(a, "txt_try_game").performClick();
            waitFor(() -> "网络连接失败,请检查网络".equals(toast()));
            Thread.sleep(200);
            waitFor(() -> true);
            // Exactly one new toast may appear, even after the extra 200 ms and a looper pass.
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertTrue(results.isEmpty());
            // The listener is not called and the login screen stays open, so the player can retry.
            assertFalse(a.isFinishing());
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }
}
