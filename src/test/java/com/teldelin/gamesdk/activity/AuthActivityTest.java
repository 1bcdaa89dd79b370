/*
 * Drives AuthActivity by clicking views found by resource name. It covers the input checks, guest,
 * password and SMS login, the timed automatic login, binding a phone to a guest account, and
 * refused storage permission. Accounts are put straight into the AccountServer's users map, and
 * each outcome is read from the listener entries in results or from the latest toast, dialog or
 * popup. Automatic login waits on the main looper's clock, so those tests advance it with idleFor
 * before they wait on the network.
 */
package com.teldelin.gamesdk.activity;

import android.content.pm.PackageManager;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.teldelin.gamesdk.Game602SDK;
import com.teldelin.gamesdk.SdkTestBase;
import com.teldelin.gamesdk.data.AccountDao;
import com.teldelin.gamesdk.open.UGameState;
import com.teldelin.gamesdk.standin.AccountServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

public class AuthActivityTest extends SdkTestBase {

    private static void type(AuthActivity a, String id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    /** A phone account with a password, known to the server but not yet saved on the device. */
    private AccountServer.User phoneAccount(String id, String mobile, String password) {
        // Group "1" with login type "mobile", unlike the guest group "3". The account is not in
        // AccountDao, so the first login must use the password.
        AccountServer.User user = new AccountServer.User();
        user.id = id;
        user.mobile = mobile;
        user.password = password;
        user.group = "1";
        user.loginType = "mobile";
        user.loginToken = "lt";
        server.users.put(user.id, user);
        return user;
    }

    private String success() {
        // Reads the session token at call time, so call this only after the login has finished.
        return UGameState.SUCCESS + " 登录成功 " + Game602SDK.getInstance().getSessionToken();
    }

    @Test
    public void loginViewChecksPhoneAndCode() throws Exception {
        AuthActivity a = openLogin(true);
        view(a, "telephone_login").performClick();
        type(a, "telephone", "12345");
        view(a, "get_auth_code").performClick();
        // Format checks run on the click itself, so the toast is read without waitFor and no
        // request is sent.
        assertEquals("手机号格式不正确!", toast());
        type(a, "telephone", "13800138000");
        type(a, "auth_code", "123");
        view(a, "login_game").performClick();
        assertEquals("验证码错误!", toast());
    }

    @Test
    public void setPasswordRefusesShortPasswordsAndTheEyeToggles() {
        AuthActivity a = openLogin(true);
        // Opens the set-password view directly, with user id "1", skipping the SMS path.
        a.loadSetPasswordView("1", "token");
        type(a, "password", "12345");
        // Five characters are below the six-character minimum.
        view(a, "lin_set_password").performClick();
        assertEquals("密码不能低于6位！", toast());
        EditText password = (EditText) view(a, "password");
        view(a, "show_password").performClick();
        // The eye button switches between the visible-password variation and class text with the
        // password variation.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        view(a, "show_password").performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void guestLoginSavesTheAccountAndReportsTheSessionToken() throws Exception {
        AuthActivity a = loginAsGuest();
        AccountServer.User guest = server.user(Game602SDK.getInstance().getUserID());
        assertEquals("3", guest.group);
        assertEquals(UGameState.SUCCESS + " 登录成功 " + guest.sessionToken, results.get(0));
        // The guest's login token is saved on the device under its user id.
        assertEquals(guest.loginToken, AccountDao.getInstance(a).getLoginToken(guest.id));
        assertTrue(a.isFinishing());
    }

    @Test
    public void passwordLoginOfAnUnsavedThenASavedAccount() throws Exception {
        AuthActivity a = openLogin(true);
        view(a, "register_user").performClick();
        // Created after the screen opens: the server knows the account, but the device does not.
        AccountServer.User user = phoneAccount("555", "13900139000", "secret1");
        ((com.teldelin.gamesdk.view.EditableSpinner) view(a, "es_mobile")).setUsernameText("13900139000");
        type(a, "password", "wrong12");
        view(a, "login_game").performClick();
        // A wrong password comes back from the server as a toast, and the form stays open for a
        // retry.
        waitFor(() -> "密码错误".equals(toast()));
        type(a, "password", "secret1");
        view(a, "login_game").performClick();
        waitForResult();
        assertEquals(UGameState.SUCCESS + " 登录成功 " + user.sessionToken, results.get(0));

        // A non-fast login pre-fills the saved number. Clicking login with no password typed must
        // still succeed, because the saved account is used.
        AuthActivity again = openLogin(false);
        assertEquals("13900139000", ((com.teldelin.gamesdk.view.EditableSpinner) view(again, "es_mobile")).getInputText());
        view(again, "login_game").performClick();
        waitForResult();
        assertEquals(success(), results.get(0));
    }

    @Test
    public void aPhoneAccountKeepsItsNumberAfterAnAutomaticLogin() throws Exception {
        phoneAccount("10001", "13866667777", "mypass1");
        AuthActivity a = openLogin(false);
        view(a, "register_user").performClick();
        ((com.teldelin.gamesdk.view.EditableSpinner) view(a, "es_mobile")).setUsernameText("13866667777");
        type(a, "password", "mypass1");
        view(a, "login_game").performClick();
        waitForResult();
        openLogin(true);
        // Advancing the clock 2 s lets the automatic login of the saved account start.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForResult();
        assertEquals(success(), results.get(0));

        AuthActivity again = openLogin(true);
        // The automatic-login banner shows the phone number, not the user id.
        assertEquals("正在登录  13866667777", ((TextView) view(again, "username")).getText().toString());
        view(again, "change_username").performClick();
        // Changing account opens the form with the same number filled in.
        assertEquals("13866667777", ((com.teldelin.gamesdk.view.EditableSpinner) view(again, "es_mobile")).getInputText());
        type(again, "password", "mypass1");
        view(again, "login_game").performClick();
        waitForResult();
        assertEquals(success(), results.get(0));
    }

    @Test
    public void smsLoginOfANewNumberSetsAPasswordFirst() throws Exception {
        AuthActivity a = openLogin(true);
        view(a, "telephone_login").performClick();
        type(a, "telephone", "13700137000");
        view(a, "get_auth_code").performClick();
        // The code button is disabled as soon as it is clicked, before the request returns.
        assertFalse(view(a, "get_auth_code").isEnabled());
        waitFor(() -> server.lastSmsCode("13700137000") != null);
        // While the code is valid, the button shows a countdown such as "59s".
        assertTrue(((TextView) view(a, "get_auth_code")).getText().toString().matches("\\d+s"));
        type(a, "auth_code", server.lastSmsCode("13700137000"));
        view(a, "login_game").performClick();
        // A number unknown to the server must set a password before login can finish.
        waitFor(() -> view(a, "lin_set_password") != null);
        type(a, "password", "newpass");
        view(a, "lin_set_password").performClick();
        waitForResult();
        assertEquals(success(), results.get(0));
        // "newpass" has seven characters, so it passes the six-character minimum.
        assertEquals("newpass", server.user(Game602SDK.getInstance().getUserID()).password);
    }

    @Test
    public void autoLoginOfATemporaryAccountOffersToBindAPhone() throws Exception {
        loginAsGuest();
        String guestId = Game602SDK.getInstance().getUserID();
        AccountServer.User other = new AccountServer.User();
        other.id = "777";
        other.mobile = "13600136000";
        other.loginToken = "x";
        // Another account already owns this number, so the guest's bind below targets a number
        // that is taken.
        server.users.put(other.id, other);

        AuthActivity a = openLogin(true);
        // The banner names the guest by id, because it has no phone number.
        assertEquals("正在登录  " + guestId, ((TextView) view(a, "username")).getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The login stays open until the bind dialog is answered.
        assertTrue(results.isEmpty());
        ShadowDialog.getLatestDialog().findViewById(com.teldelin.gamesdk.DeviceInfo.getResourceId(a, "id", "dialog_confirm")).performClick();
        assertEquals("手机号绑定", ((TextView) view(a, "telephone_login_title")).getText().toString());
        type(a, "telephone", "13600136000");
        view(a, "get_auth_code").performClick();
        waitFor(() -> server.lastSmsCode("13600136000") != null);
        type(a, "auth_code", server.lastSmsCode("13600136000"));
        view(a, "login_game").performClick();
        // The test only requires some popup window to be showing after the code for the taken
        // number is submitted.
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void changeAccountWithinTwoSecondsStopsTheAutoLogin() throws Exception {
        loginAsGuest();
        AuthActivity a = openLogin(true);
        // Clicking before the 2 s delay ends must cancel the pending automatic login.
        view(a, "change_username").performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Advancing the clock past the delay and then letting real threads run 300 ms gives any
        // login that did start time to post its result.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertTrue(results.isEmpty());
        assertNotNull(view(a, "es_mobile"));
    }

    @Test
    public void deniedStoragePermissionAnswersFail() {
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AuthActivity a = openLogin(true);
        // Reports both permissions as denied straight to the activity, which must answer FAIL and
        // close without building the login views.
        a.onRequestPermissionsResult(88, new String[]{"r", "w"}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(UGameState.FAIL + " 权限被拒绝,无法继续 ", results.get(0));
        assertTrue(a.isFinishing());
        assertNull(view(a, "telephone_login"));

        // With a rationale required, the activity shows a dialog first, and cancelling that dialog
        // must give the same FAIL.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE, true);
        a = openLogin(true);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(getMainLooper()).idle();
        // openLogin cleared results, so this entry comes from the second refusal.
        assertEquals(UGameState.FAIL + " 权限被拒绝,无法继续 ", results.get(0));
        assertTrue(a.isFinishing());
    }
}
