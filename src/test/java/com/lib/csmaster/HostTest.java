/*
 * Drives the CSMasterSDK host wrapper end to end under Robolectric: login, pay, quit, the float
 * ball and its menu, settings, account security, the web page's JS bridge, the mock login screen
 * and the splash. Every CSMasterCallBack made by callBack appends to host, so tests assert on the
 * order of results in that list. Activities started by the code under test are read from the
 * shadow's next started intent and built with that intent. Asynchronous work is awaited with
 * waitFor, and main-looper tasks run when the shadow looper is idled.
 */
package com.lib.csmaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.entity.CSMasterConfig;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.lib.csmaster.sdk.CSMasterSDK;
import com.lib.csmaster.sdk.CSMasterSplashActivity;
import com.lib.csmaster.ui.CSLoginActivity;
import com.teldelin.gamesdk.DeviceInfo;
import com.teldelin.gamesdk.Game602SDK;
import com.teldelin.gamesdk.SdkTestBase;
import com.teldelin.gamesdk.activity.AccountActivity;
import com.teldelin.gamesdk.activity.AuthActivity;
import com.teldelin.gamesdk.activity.CusServicesActivity;
import com.teldelin.gamesdk.activity.FeedbackActivity;
import com.teldelin.gamesdk.activity.FloatMenuActivity;
import com.teldelin.gamesdk.activity.MineActivity;
import com.teldelin.gamesdk.activity.PayActivity;
import com.teldelin.gamesdk.activity.SetUserMobileActivity;
import com.teldelin.gamesdk.activity.SettingActivity;
import com.teldelin.gamesdk.activity.WebFullActivity;
import com.teldelin.gamesdk.standin.AccountServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HostTest extends SdkTestBase {
    /**
     * Holds the results the host would receive, in arrival order; index 0 is the first callback of
     * a test.
     */
    private final List<Object> host = new ArrayList<>();
    private Activity game;

    /**
     * onSuccess stores the data itself, while onFailed stores only the error code. Tests tell them
     * apart by type, for example the Integer -1 against a CSMasterGotUserInfo.
     */
    private <T> CSMasterCallBack<T> callBack() {
        return new CSMasterCallBack<T>() {
            @Override
            public void onSuccess(T data) {
                host.add(data);
            }

            @Override
            public void onFailed(CSMasterErrorInfo errorInfo) {
                host.add(errorInfo.code);
            }
        };
    }

    /**
     * Initialises the SDK on a fresh game activity, calls login, and builds the AuthActivity that
     * login started from its recorded intent, so tests can drive that screen.
     */
    private AuthActivity startLogin() {
        game = game();
        CSMasterSDK.getInstance().initGameActivity(game);
        CSMasterSDK.getInstance().login(game, this.<CSMasterGotUserInfo>callBack());
        return Robolectric.buildActivity(AuthActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the parent of the float_ball view, which is the ball's root layout whose visibility
     * the tests check. Returns null once float_ball no longer resolves in the game, as after
     * onDestroy removes the ball.
     */
    private View ball() {
        return view(game, "float_ball") == null ? null : (View) view(game, "float_ball").getParent();
    }

    /**
     * Logs in through the try-game button, then waits until the login callback has put its result
     * into host.
     */
    private void hostLogin() throws Exception {
        view(startLogin(), "txt_try_game").performClick();
        waitFor(() -> !host.isEmpty());
    }

    /**
     * Asserts the class of the next started activity before building it, so a wrong screen fails
     * here rather than later.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void loginChecksTheSessionTokenWithTheHostThenShowsTheBall() throws Exception {
        hostLogin();
        // The token handed to the host must equal the session token that Game602SDK holds after
        // login.
        assertEquals(Game602SDK.getInstance().getSessionToken(), ((CSMasterGotUserInfo) host.get(0)).token);
        assertEquals(View.VISIBLE, ball().getVisibility());
    }

    @Test
    public void aLoginWithoutSessionTokenFails() {
        // With storage permission denied and a denied grant result (-1) for the request, login
        // fails and the host receives -1 through onFailed.
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        startLogin().onRequestPermissionsResult(88, new String[]{"r"}, new int[]{-1});
        assertEquals(-1, host.get(0));
    }

    @Test
    public void payCreatesTheHostOrderAndOpensThePayCentre() throws Exception {
        hostLogin();
        CSMasterSDK.getInstance().doPayBySDK(game, new CSMasterCpPayInfo("钻石", "6", "role=1"), this.<Bundle>callBack());
        PayActivity pay = next(game, PayActivity.class);
        // host.get(0) holds the login result, so the order Bundle from this first pay lands at
        // index 1. Its order id must reappear as game_sn in the pay-centre URL.
        String orderId = ((Bundle) host.get(1)).getString("key_order_id");
        String url = shadowOf((WebView) view(pay, "web_view")).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://api.example/order/payCenter?"));
        // Each expected query part is checked by substring, so the parts' order in the URL does
        // not matter.
        for (String part : new String[]{"subject=%E9%92%BB%E7%9F%B3", "total_fee=600.0", "game_sn=" + orderId, "game_param=role%3D1",
                "login_token=" + server.user(Game602SDK.getInstance().getUserID()).loginToken}) {
            assertTrue(url, url.contains(part));
        }
        assertNotNull(shadowOf((WebView) view(pay, "web_view")).getJavascriptInterface("UGameSDK"));

        // A pay with amount "0" fails, and the host receives -100201 at index 2.
        CSMasterSDK.getInstance().doPayBySDK(game, new CSMasterCpPayInfo("钻石", "0", ""), this.<Bundle>callBack());
        assertEquals(-100201, host.get(2));
    }

    @Test
    public void payBeforeLoginSaysSo() {
        game = game();
        CSMasterSDK.getInstance().initGameActivity(game);
        CSMasterSDK.getInstance().doPayBySDK(game, new CSMasterCpPayInfo("钻石", "6", ""), this.<Bundle>callBack());
        // Before login, only the toast appears and no activity is started.
        assertEquals("请先登录！", toast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void theExitDialogQuitsOrCancels() {
        game = game();
        CSMasterQuitCallBack quit = new CSMasterQuitCallBack() {
            @Override
            public void quit() {
                host.add("quit");
            }

            @Override
            public void cancel() {
                host.add("cancel");
            }
        };
        // Each pass opens a fresh dialog and presses one button. The wrapper must turn the quit
        // button into quit() and the cancel button into cancel().
        for (String button : new String[]{"exit_quit", "exit_cancel"}) {
            CSMasterSDK.getInstance().quit(game, quit);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(DeviceInfo.getResourceId(game, "id", button)).performClick();
            // Idling the main looper runs the queued dismiss and cancel messages, so the listeners
            // have fired before the checks.
            shadowOf(getMainLooper()).idle();
            assertTrue(!dialog.isShowing());
        }
        assertEquals("[quit, cancel]", host.toString());
    }

    @Test
    public void theBallOpensTheMenuHidesAndComesBackOnResumeAndGoesOnDestroy() throws Exception {
        hostLogin();
        // The menu reads the scroll notice from DataCache, so the reply fetched when the ball
        // appeared must arrive first.
        waitFor(() -> com.teldelin.gamesdk.data.DataCache.getInstance().getScrollNotice() != null);
        ball().performClick();
        FloatMenuActivity menu = next(game, FloatMenuActivity.class);
        // Opening the menu hides the ball; menu_close shows it again further down.
        assertEquals(View.GONE, ball().getVisibility());
        TextView notice = (TextView) view(menu, "txt_scroll_message");
        assertEquals(server.scrollTitle, notice.getText().toString());
        assertEquals(View.VISIBLE, ((View) notice.getParent()).getVisibility());
        notice.performClick();
        assertEquals(server.scrollLink, shadowOf(menu).getNextStartedActivity().getStringExtra(DeviceInfo.urlExtraKey));

        // Child 0 of the pager is the first page's grid. Its items 0, 1 and 2 must open the mine,
        // customer-service and settings screens in that order.
        GridView grid = (GridView) ((ViewPager) view(menu, "viewPager")).getChildAt(0);
        Class<?>[] pages = {MineActivity.class, CusServicesActivity.class, SettingActivity.class};
        for (int i = 0; i < pages.length; i++) {
            grid.performItemClick(null, i, i);
            assertEquals(pages[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        view(menu, "menu_close").performClick();
        assertEquals(View.VISIBLE, ball().getVisibility());

        menu.finish();
        // The ball is hidden by hand so that the test proves onResume alone brings it back.
        // onDestroy then removes it, so ball() finds nothing.
        ball().setVisibility(View.GONE);
        CSMasterSDK.getInstance().onResume(game);
        assertEquals(View.VISIBLE, ball().getVisibility());
        CSMasterSDK.getInstance().onDestroy(game);
        assertNull(ball());
    }

    @Test
    public void settingsLeadToFeedbackAndAboutUs() {
        // Only SDK init is needed here, because the settings screen is built directly without a
        // login.
        initSdk();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        view(settings, "setting_feedback").performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        view(settings, "setting_about").performClick();
        WebFullActivity about = next(settings, WebFullActivity.class);
        assertEquals("https://api.example/aboutUs/index", shadowOf((WebView) view(about, "web_view")).getLastLoadedUrl());
    }

    @Test
    public void accountSecuritySetsTheNameAndBindsAPhone() throws Exception {
        hostLogin();
        // Account changes are checked against the server's record of the logged-in user.
        AccountServer.User user = server.user(Game602SDK.getInstance().getUserID());
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The username row appears only after the account data has loaded asynchronously.
        waitFor(() -> view(account, "account_username_row").getVisibility() == View.VISIBLE);
        ((EditText) view(account, "account_username_edit")).setText("hero");
        view(account, "account_username_save").performClick();
        // Both the stored name and the success toast must appear, and the account screen then
        // returns RESULT_OK.
        waitFor(() -> "hero".equals(user.name) && "用户名设置成功".equals(toast()));
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());

        view(account, "account_phone").performClick();
        SetUserMobileActivity bind = next(account, SetUserMobileActivity.class);
        ((EditText) view(bind, "telephone")).setText("13300133000");
        view(bind, "get_auth_code").performClick();
        // The code is read back from the server's last SMS to that number and typed in, so binding
        // uses the code the server issued.
        waitFor(() -> server.lastSmsCode("13300133000") != null);
        ((EditText) view(bind, "auth_code")).setText(server.lastSmsCode("13300133000"));
        view(bind, "login_game").performClick();
        // Binding is complete when the screen finishes itself; it must have stored the mobile and
        // returned RESULT_OK.
        waitFor(bind::isFinishing);
        assertEquals("13300133000", user.mobile);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
    }

    @Test
    public void theJsBridgeClosesToastsCopiesAndBinds() throws Exception {
        initSdk();
        Intent intent = new Intent(app, WebFullActivity.class).putExtra(DeviceInfo.urlExtraKey, "https://api.example/gift");
        WebFullActivity web = Robolectric.buildActivity(WebFullActivity.class, intent).setup().get();
        // The bridge's methods are called by reflection and by name, the same way the page's
        // JavaScript reaches them.
        Object bridge = shadowOf((WebView) view(web, "web_view")).getJavascriptInterface("UGameSDK");
        bridge.getClass().getMethod("showToast", String.class).invoke(bridge, "你好");
        waitFor(() -> "你好".equals(toast()));
        bridge.getClass().getMethod("copyText", String.class).invoke(bridge, "CODE1");
        waitFor(() -> "内容复制成功".equals(toast()));
        assertEquals("CODE1", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        // A null toast text must not throw, and a null copy must fall through to the copy-failed
        // toast.
        bridge.getClass().getMethod("showToast", String.class).invoke(bridge, (Object) null);
        bridge.getClass().getMethod("copyText", String.class).invoke(bridge, (Object) null);
        waitFor(() -> "内容复制失败,请稍候重试".equals(toast()));
        bridge.getClass().getMethod("bindMobile").invoke(bridge);
        waitFor(() -> true);
        assertEquals(SetUserMobileActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        bridge.getClass().getMethod("closeView").invoke(bridge);
        waitFor(web::isFinishing);
    }

    @Test
    public void theMockLoginScreenGoesThroughTheHostCheck() {
        Intent intent = CSLoginActivity.createIntent(app, new CSMasterConfig(false), this.<CSMasterGotUserInfo>callBack());
        CSLoginActivity login = Robolectric.buildActivity(CSLoginActivity.class, intent).setup().get();
        // The mock screen is built in code without ids, so its widgets are reached by position.
        // Child 3 is the field whose text becomes the token, and child 4 is the row holding the
        // login and other button.
        LinearLayout root = (LinearLayout) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        Button loginButton = (Button) ((ViewGroup) root.getChildAt(4)).getChildAt(0);
        ((EditText) root.getChildAt(3)).setText(" ");
        loginButton.performClick();
        assertEquals("用户名或密码不能为空", toast());
        ((EditText) root.getChildAt(3)).setText("YOUR_PASSWORD");
        loginButton.performClick();
        // The field's text reaches the host as the token, and the screen finishes.
        assertEquals("YOUR_PASSWORD", ((CSMasterGotUserInfo) host.get(0)).token);
        assertTrue(login.isFinishing());

        login = Robolectric.buildActivity(CSLoginActivity.class, intent).setup().get();
        ((ViewGroup) ((LinearLayout) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(4)).getChildAt(1).performClick();
        assertEquals(-100101, host.get(1));
    }

    /**
     * A minimal concrete splash that records onSplashFinish so the test can observe when it fires.
     */
    public static class Splash extends CSMasterSplashActivity {
        boolean finished;

        @Override
        public void onSplashBefore(Context context, Bundle savedInstanceState) {
        }

        @Override
        public void onSplashFinish() {
            finished = true;
        }
    }

    @Test
    public void theSplashShowsThenFinishesAfterTwoSeconds() {
        Splash portrait = Robolectric.buildActivity(Splash.class).setup().get();
        assertNotNull(view(portrait, "iv_splash"));
        // -1 is SCREEN_ORIENTATION_UNSPECIFIED, so the default config forces no orientation.
        assertEquals(-1, portrait.getRequestedOrientation());
        // Idling 1900 ms leaves the splash unfinished, and 200 ms more (2100 ms in all) finishes
        // it, which brackets a two-second delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(!portrait.finished);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(portrait.finished);
        // With CSMasterConfig(true) set on the wrapper instance, a new splash requests 0,
        // SCREEN_ORIENTATION_LANDSCAPE. The field stays set on the instance that getInstance
        // returns.
        CSMasterSDK.getInstance().masterConfig = new CSMasterConfig(true);
        assertEquals(0, Robolectric.buildActivity(Splash.class).setup().get().getRequestedOrientation());
    }
}
