/*
 * Drives the host app end to end under Robolectric with one JUnit test. It builds the splash
 * screen, lets its delayed work run, follows the started intent into GameActivity, then logs in
 * through AuthActivity, asks for a payment and quits through the exit dialog. Robolectric does not
 * start activities by itself, so each next screen is read with getNextStartedActivity from the
 * activity that launched it and is built by hand. Asynchronous work gets time by idling the main
 * looper, either once (idleFor) or in bursts (runFor). main runs the test without a build tool and
 * turns its result into the process exit code.
 */
package com.teldelin.example;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.teldelin.gamesdk.DeviceInfo;
import com.teldelin.gamesdk.activity.AuthActivity;
import com.teldelin.gamesdk.activity.PayActivity;
import com.teldelin.gamesdk.standin.AccountServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the host's part under Robolectric (standing in for Android) against the account server
 * stand-in: splash, game, login as a guest, pay, quit.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    /**
     * Prints each failure's stack trace, then exits with 0 only when every test passed and 1
     * otherwise, so a script can check the outcome.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ExampleLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Alternates idling the paused main looper with 50 ms of real sleep, so work posted from other
     * threads gets a chance to finish and post back. runFor(1500) makes 30 rounds, and a length
     * that is not a multiple of 50 rounds up: 120 gives the waits 0, 50 and 100, which is 3
     * rounds.
     */
    private static void runFor(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void run() throws Exception {
        AccountServer.shared();
        ExampleSplashActivity splash = Robolectric.buildActivity(ExampleSplashActivity.class).setup().get();
        // Advances the main looper's clock by two seconds, so splash work posted with a delay can
        // run and start the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Builds GameActivity from the intent the splash started. Its onCreate hands the activity
        // to the SDK, so this step must come before login.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        GameActivity game = controller.get();

        // Grants both storage permissions to the application ahead of login, so any permission
        // check made after this point sees them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GameActivity.log("the player allows storage access");
        game.login();
        // The SDK's login starts AuthActivity from the game, so the intent is taken from the game
        // and the screen is built from it.
        Intent loginScreen = shadowOf(game).getNextStartedActivity();
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, loginScreen).setup().get();
        GameActivity.log("login screen shown: " + auth.getClass().getSimpleName() + ", tapping \"试玩游戏\"");
        // The view is found by its resource name at run time, not through a generated constant.
        auth.findViewById(DeviceInfo.getResourceId(auth, "id", "txt_try_game")).performClick();
        // Idles for 1.5 s, in 30 rounds, so the guest login can complete and its callback can log.
        runFor(1500);

        game.pay("钻石", "6");
        Intent payScreen = shadowOf(game).getNextStartedActivity();
        // Null when the SDK did not start PayActivity. In that case the latest toast text is
        // logged instead of the page URL.
        if (payScreen != null) {
            PayActivity pay = Robolectric.buildActivity(PayActivity.class, payScreen).setup().get();
            WebView page = pay.findViewById(DeviceInfo.getResourceId(pay, "id", "web_view"));
            GameActivity.log("pay centre opened: " + shadowOf(page).getLastLoadedUrl());
        } else {
            GameActivity.log("pay screen not opened: " + ShadowToast.getTextOfLatestToast());
        }

        game.quit();
        // The quit call shows a dialog, not an activity, so it is read through ShadowDialog.
        Dialog exit = ShadowDialog.getLatestDialog();
        GameActivity.log("exit dialog shown, tapping \"退出游戏\"");
        exit.findViewById(DeviceInfo.getResourceId(game, "id", "exit_quit")).performClick();
        // A short idle lets the quit callback log and finish GameActivity. The controller then
        // drives the rest of the lifecycle, so onDestroy reaches the SDK.
        runFor(100);
        controller.pause().stop().destroy();
    }
}
