/*
 * Shared Robolectric base for the SDK tests. It provides a reset run before every test, helpers
 * that drive the SDK the way a game would (init, login, the guest button), and a polling waitFor
 * that lets request threads finish while the main looper is pumped. Singletons are cleared through
 * reflection on their private static fields, so renaming any of those fields makes every test fail
 * at setup. Listener answers collect in results, which tests read after waitFor.
 */
package com.teldelin.gamesdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.lib.csmaster.sdk.CSMasterSDK;
import com.teldelin.gamesdk.activity.AuthActivity;
import com.teldelin.gamesdk.data.AccountDao;
import com.teldelin.gamesdk.data.DataCache;
import com.teldelin.gamesdk.open.UGameListener;
import com.teldelin.gamesdk.open.UGameOrientation;
import com.teldelin.gamesdk.standin.AccountServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts with the account server stand-in emptied and the SDK's process-wide state as
 * at a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected AccountServer server;
    protected Application app;
    /** What the game's listener was told: "state msg data" per call. */
    protected final List<String> results = new ArrayList<>();
    protected final UGameListener<String> listener = new UGameListener<String>() {
        @Override
        public void callback(int state, String msg, String data) {
            results.add(state + " " + msg + " " + data);
        }
    };

    @Before
    public void resetSdk() throws Exception {
        server = AccountServer.shared();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // Grants storage permissions so that AuthActivity gets past its permission check; the
        // denied-permission test revokes them again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        set(Game602SDK.class, null, "instance", null);
        set(CSMasterSDK.class, null, "masterSDK", null);
        set(AccountDao.class, null, "instance", null);
        // The DataCache instance itself is kept and only its lists are nulled. Its contact map and
        // string pair are reached through getters, so they are emptied in place below.
        for (String name : new String[]{"floatMenuList", "mineMenuList", "scrollNotice"}) {
            set(DataCache.class, DataCache.getInstance(), name, null);
        }
        DataCache.getInstance().getContactMap().clear();
        DataCache.getInstance().getStringPair().setKey(null);
        // Zeroing these timestamps and unreadPollStarted puts AccountService's static fields back
        // to their start values, so one test's login cannot affect the next.
        for (String name : new String[]{"lastUserLoginTime", "lastMobileLoginTime", "lastPasswordLoginTime", "lastGuestLoginTime"}) {
            set(AccountService.class, null, name, 0L);
        }
        set(AccountService.class, null, "unreadPollStarted", false);
        // Points the SDK's storage under the app's files directory and creates it, so files
        // written during a test land there.
        DeviceInfo.storageDir = app.getFilesDir() + "/storage";
        new File(DeviceInfo.storageDir).mkdirs();
    }

    /**
     * Pass a null target for static fields. Field.set unboxes the value, so a long field needs 0L
     * and a boolean field needs false.
     */
    protected static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    protected void initSdk() {
        Game602SDK.getInstance().initSDK(app, "", UGameOrientation.AUTO, listener);
    }

    protected Activity game() {
        // A plain Activity taken through create, start and resume plays the game's activity.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the login screen the way the game does, after init. */
    protected AuthActivity openLogin(boolean fastLogin) {
        initSdk();
        results.clear();
        Activity game = game();
        Game602SDK.getInstance().login(game, fastLogin, listener);
        // login starts AuthActivity through an intent. Robolectric records that intent, and
        // getNextStartedActivity consumes it, so each login call yields one screen.
        return Robolectric.buildActivity(AuthActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    protected AuthActivity loginAsGuest() throws Exception {
        AuthActivity auth = openLogin(true);
        view(auth, "txt_try_game").performClick();
        waitForResult();
        return auth;
    }

    protected void waitForResult() throws Exception {
        waitFor(() -> !results.isEmpty());
    }

    /** Runs the main looper until the condition holds, while the requests run on their threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of 20 ms sleep, about 10 s plus the time spent on the checks. The
        // looper is idled before each check, so a condition that already holds costs no sleep, and
        // posts from background threads run on the next round.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    protected static String toast() {
        // String.valueOf turns a missing toast (null) into "null", so callers can compare with
        // equals without a null check.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    protected static View view(Activity activity, String id) {
        // Looks up the id by name. findViewById gives null when the current layout lacks the view,
        // and tests use that to check that a screen is absent.
        return activity.findViewById(DeviceInfo.getResourceId(activity, "id", id));
    }
}
