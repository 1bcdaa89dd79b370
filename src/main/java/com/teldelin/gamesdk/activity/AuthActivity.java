/*
 * Drives the SDK sign-in screens inside one activity by swapping the content view between a
 * welcome screen, an auto-login countdown, phone-and-SMS login, username and password login, phone
 * binding and initial password setup. onCreate reads the FAST_LOGIN extra and requests storage
 * permission. When permission is granted, checkSavedUsers picks the first screen from the stored
 * account count; when it is denied, failure goes to the SDK login listener and the activity
 * finishes. Network work goes through AccountService. The static DeviceInfo.loginCanceled flag
 * links the screens: back and the change-account link set it so a pending delayed auto-login does
 * nothing, and the login buttons of the phone, binding and username screens clear it.
 */
package com.teldelin.gamesdk.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldelin.gamesdk.AccountService;
import com.teldelin.gamesdk.ApiEndpoints;
import com.teldelin.gamesdk.DeviceInfo;
import com.teldelin.gamesdk.Game602SDK;
import com.teldelin.gamesdk.data.AccountDao;
import com.teldelin.gamesdk.entity.http.HttpDataMobile;
import com.teldelin.gamesdk.entity.http.ResultCallback;
import com.teldelin.gamesdk.entity.storage.LoginInfoEntity;
import com.teldelin.gamesdk.entity.storage.UserHistoryEntity;
import com.teldelin.gamesdk.open.UGameState;
import com.teldelin.gamesdk.utils.HttpUtils;
import com.teldelin.gamesdk.utils.ShowMessageUtils;
import com.teldelin.gamesdk.view.DialogAction;
import com.teldelin.gamesdk.view.EditableSpinner;
import com.teldelin.gamesdk.view.TryPlayDialog;

import java.io.File;

import static android.text.InputType.TYPE_CLASS_TEXT;
import static android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;
import static android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class AuthActivity extends BaseActivity {
    /**
     * Comes from the FAST_LOGIN intent extra and defaults to true. When saved accounts exist, it
     * chooses the auto-login countdown over the username form.
     */
    private boolean fastLogin = true;

    /**
     * Asks for external storage read and write through BaseActivity.performCodeWithPermission,
     * with the request_perm string as the rationale text. The callback is the only path into
     * checkSavedUsers, so no login screen appears until the permission outcome is known.
     */
    private void requestStoragePermission() {
        String[] request = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        String msg = getString(DeviceInfo.getResourceId(context, "string", "request_perm"));
        performCodeWithPermission(msg, new PermissionCallback() {
            @Override
            public void onGranted() {
                // Makes sure the DeviceInfo.storageDir directory exists before the saved accounts
                // are loaded; mkdirs also creates any missing parent directories.
                File dir = new File(DeviceInfo.storageDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                checkSavedUsers();
            }

            @Override
            public void onDenied() {
                // Without storage access the flow stops: the login listener receives
                // UGameState.FAIL with the reject_perm message and an empty third argument, and
                // then the activity closes.
                Game602SDK.getInstance().getLoginListener().callback(UGameState.FAIL, getString(DeviceInfo.getResourceId(context, "string", "reject_perm")), "");
                activity.finish();
            }
        }, request);
    }

    /**
     * handler and autoLoginTask are assigned only in startAutoLogin. They are kept in fields so
     * the change-account click can remove the pending task.
     */
    Handler handler;
    Runnable autoLoginTask;

    /**
     * Schedules a single login with the stored account 2000 ms later, on a Handler tied to the
     * calling thread's looper. The delay gives the user time to press change-account or back; both
     * set loginCanceled, so the task does nothing when it runs.
     */
    private void startAutoLogin(final LoginInfoEntity loginInfo) {
        autoLoginTask = new Runnable() {
            @Override
            public void run() {
                if (!DeviceInfo.loginCanceled) {
                    // With no network the task falls back to the username form and shows the
                    // check_net message instead of trying the stored login.
                    if (HttpUtils.isNetworkConnected(context)) {
                        AccountService.loginWithStoredAccount(context, loginInfo);
                    } else {
                        loadUsernameView();
                        ShowMessageUtils.show(context, DeviceInfo.getResourceId(context, "string", "check_net"));
                    }
                }
            }
        };
        handler = new Handler();
        handler.postDelayed(autoLoginTask, 2000);
    }

    /**
     * Logs in with a saved account picked in the spinner. If the password text still equals the
     * EditableSpinner.STORED_PASSWORD marker, the stored credentials are reused. Otherwise the
     * typed password is sent with either the mobile number or the user name, depending on the
     * column the account was saved under. Temp accounts accept only the marker and show
     * temp_user_hint for any typed password. A non-temp category that matches neither column sends
     * nothing.
     */
    private void loginAccount(LoginInfoEntity info, String newPassword) {
        if (TextUtils.equals(info.category, UserHistoryEntity.TEMP_KEY)) {
            if (TextUtils.equals(newPassword, EditableSpinner.STORED_PASSWORD)) {
                AccountService.loginWithStoredAccount(context, info);
            } else {
                ShowMessageUtils.show(context, DeviceInfo.getResourceId(context, "string", "temp_user_hint"));
            }
        } else {
            if (TextUtils.equals(newPassword, EditableSpinner.STORED_PASSWORD)) {
                AccountService.loginWithStoredAccount(context, info);
            } else if (TextUtils.equals(info.category, UserHistoryEntity.MOBILE_COLUMN)) {
                AccountService.loginWithPassword(context, info.mobile, newPassword);
            } else if (TextUtils.equals(info.category, UserHistoryEntity.USER_NAME_COLUMN)) {
                AccountService.loginWithPassword(context, info.userName, newPassword);
            }
        }
    }

    /**
     * Reloads the stored accounts and then picks the first screen. With no accounts it shows the
     * welcome screen; otherwise fastLogin chooses the auto-login countdown over the username form.
     */
    private void checkSavedUsers() {
        AccountDao.getInstance(context).loadUsers();
        if (AccountDao.getInstance(context).getUserCount() > 0) {
            if (fastLogin) {
                showAutoLoginView();
            } else {
                loadUsernameView();
            }
        } else {
            showLoginView();
        }
    }

    //临时用户绑定账号提示
    private void showBindPopup(final LoginInfoEntity loginInfo) {
        // Shows a popup at the bottom over the current screen and dims the window to 0.2 alpha.
        // The dismiss override restores alpha 1.0, so closing through either button or back leaves
        // the window undimmed. btn_temp closes the popup and reports the login to the game through
        // notifyLoginCallback; btn_cancel only closes it and leaves the bind form in place.
        LayoutInflater inflater = LayoutInflater.from(context);
        final View popView = inflater.inflate(DeviceInfo.getResourceId(context, "layout", "uuuo_view_bind_pop"), null);
        final PopupWindow popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT) {
            @Override
            public void dismiss() {
                super.dismiss();
                DeviceInfo.setBackgroundAlpha(activity, 1.0f);
            }
        };
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        popupWindow.showAtLocation(new View(context), Gravity.BOTTOM, 0, 0);
        DeviceInfo.setBackgroundAlpha(activity, 0.2f);

        popView.findViewById(DeviceInfo.getResourceId(context, "id", "btn_temp")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                AccountService.notifyLoginCallback(context);
            }
        });
        popView.findViewById(DeviceInfo.getResourceId(context, "id", "btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Welcome screen for when no account is stored. Each option starts another flow: phone login,
     * the username form reached from register_user, or AccountService.quickLogin from the try-game
     * link.
     */
    private void showLoginView() {

        setContentView(DeviceInfo.getResourceId(context, "layout", "uuuo_activity_login"));
        // Every screen change in this class follows setContentView with setLayout(MATCH_PARENT,
        // MATCH_PARENT), so each swapped layout fills the window.
        getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);

        findViewById(DeviceInfo.getResourceId(context, "id", "telephone_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTelephoneLoginView();
            }
        });
        findViewById(DeviceInfo.getResourceId(context, "id", "register_user")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUsernameView();
            }
        });
        findViewById(DeviceInfo.getResourceId(context, "id", "txt_try_game")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountService.quickLogin(context);
            }
        });
    }

    /**
     * Shows the countdown screen for the most recent stored account and starts the delayed
     * auto-login. If there is no recent account or its ticket is empty, there is nothing to reuse,
     * so the method goes straight to the username form and returns. The displayed name is userId
     * for temp accounts, the mobile number for mobile-column accounts, and the user name
     * otherwise.
     */
    private void showAutoLoginView() {
        setContentView(DeviceInfo.getResourceId(context, "layout", "uuuo_activity_login_back"));
        getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);

        View contentPanel = findViewById(DeviceInfo.getResourceId(context, "id", "contentPanel"));
        LoginInfoEntity loginInfo = AccountDao.getInstance(context).getRecentUser();

        if (loginInfo == null || TextUtils.isEmpty(loginInfo.ticket)) {
            loadUsernameView();
            return;
        }
        if (TextUtils.equals(loginInfo.category, UserHistoryEntity.TEMP_KEY)) {
            TextView txtUserName = findViewById(DeviceInfo.getResourceId(context, "id", "username"));
            txtUserName.setText("正在登录  " + loginInfo.userId);
            contentPanel.setVisibility(View.VISIBLE);
            startAutoLogin(loginInfo);
        } else {
            String usernameTxt = "";
            if (loginInfo.category.equals(UserHistoryEntity.MOBILE_COLUMN)) {
                usernameTxt = loginInfo.mobile;
            } else {
                usernameTxt = loginInfo.userName;
            }
            TextView txtUserName = findViewById(DeviceInfo.getResourceId(context, "id", "username"));
            txtUserName.setText("正在登录  " + usernameTxt);
            contentPanel.setVisibility(View.VISIBLE);
            startAutoLogin(loginInfo);
        }

        findViewById(DeviceInfo.getResourceId(context, "id", "change_username")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared flag and removeCallbacks each stop a login that has not run yet.
                // handler is always set here, because this listener is attached only on the path
                // that called startAutoLogin.
                DeviceInfo.loginCanceled = true;
                handler.removeCallbacks(autoLoginTask);
                loadUsernameView();
            }
        });
    }

    /**
     * Phone login screen. The code button checks the number with DeviceInfo.isMobileNumber,
     * requests an SMS code and starts the button countdown. The login button needs a valid number
     * and a code of exactly six characters before it calls loginWithMobile; for example, a
     * five-character code such as 12345 only shows the code error. other_login goes back to the
     * username form.
     */
    private void showTelephoneLoginView() {
        activity.setContentView(DeviceInfo.getResourceId(context, "layout", "uuuo_activity_telephone_login"));
        getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
        final EditText telephoneInput = findViewById(DeviceInfo.getResourceId(context, "id", "telephone"));
        final EditText authCodeInput = findViewById(DeviceInfo.getResourceId(context, "id", "auth_code"));
        final Button authCodeButton = findViewById(DeviceInfo.getResourceId(context, "id", "get_auth_code"));
        authCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = telephoneInput.getText().toString();
                if (TextUtils.isEmpty(mobile) || !DeviceInfo.isMobileNumber(mobile)) {
                    ShowMessageUtils.show(context, "手机号格式不正确!");
                } else {
                    AccountService.sendSmsCode(context, mobile);
                    DeviceInfo.startCountdown(authCodeButton);
                }
            }
        });
        findViewById(DeviceInfo.getResourceId(context, "id", "login_game")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceInfo.loginCanceled = false;

                String telephone = telephoneInput.getText().toString();
                String authCode = authCodeInput.getText().toString();
                if (TextUtils.isEmpty(telephone) || !DeviceInfo.isMobileNumber(telephone)) {
                    ShowMessageUtils.show(context, "手机号格式不正确!");
                } else if (TextUtils.isEmpty(authCode) || authCode.length() != 6) {
                    ShowMessageUtils.show(context, "验证码错误!");
                } else {
                    AccountService.loginWithMobile(context, telephoneInput.getText().toString(), authCodeInput.getText().toString());
                }
            }
        });
        findViewById(DeviceInfo.getResourceId(context, "id", "other_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUsernameView();
            }
        });
    }

    /**
     * Reuses the phone login layout to bind a mobile number to the account in loginInfo, and
     * relabels the title, the main button and the other_login link. After the same local checks as
     * phone login, verifyMobileCode runs. Result 0 moves to password setup with the SDK's current
     * session token, 2029 opens the bind popup, and any other code shows the server message. The
     * relabelled link skips binding and reports the login as finished.
     */
    public void loadBindMobileView(final LoginInfoEntity loginInfo) {
        activity.setContentView(DeviceInfo.getResourceId(context, "layout", "uuuo_activity_telephone_login"));
        getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
        TextView txtBindTitle = findViewById(DeviceInfo.getResourceId(context, "id", "telephone_login_title"));
        txtBindTitle.setText("手机号绑定");
        ((Button) findViewById(DeviceInfo.getResourceId(context, "id", "login_game"))).setText("下一步");
        final EditText telephoneInput = findViewById(DeviceInfo.getResourceId(context, "id", "telephone"));
        final EditText authCodeInput = findViewById(DeviceInfo.getResourceId(context, "id", "auth_code"));
        final Button authCodeButton = findViewById(DeviceInfo.getResourceId(context, "id", "get_auth_code"));
        authCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = telephoneInput.getText().toString();
                if (TextUtils.isEmpty(mobile) || !DeviceInfo.isMobileNumber(mobile)) {
                    ShowMessageUtils.show(context, "手机号格式不正确!");
                } else {
                    DeviceInfo.startCountdown(authCodeButton);
                    AccountService.sendSmsCode(context, mobile);
                }
            }
        });
        findViewById(DeviceInfo.getResourceId(context, "id", "login_game")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceInfo.loginCanceled = false;
                String telephone = telephoneInput.getText().toString();
                String authCode = authCodeInput.getText().toString();
                if (TextUtils.isEmpty(telephone) || !DeviceInfo.isMobileNumber(telephone)) {
                    ShowMessageUtils.show(context, "手机号格式不正确!");
                } else if (TextUtils.isEmpty(authCode) || authCode.length() != 6) {
                    ShowMessageUtils.show(context, "验证码错误!");
                } else {
                    // The number is written into the caller's loginInfo before the request, so the
                    // entity keeps it whatever the result code is.
                    loginInfo.mobile = telephone;
                    AccountService.verifyMobileCode(context, loginInfo, authCode, new ResultCallback<String>() {
                        @Override
                        public void onResult(int code, String msg, String data) {
                            if (code == 0) {
                                loadSetPasswordView(loginInfo.userId, Game602SDK.getInstance().getSessionToken());
                            } else if (code == 2029) {
                                showBindPopup(loginInfo);
                            } else {
                                ShowMessageUtils.show(context, msg);
                            }
                        }
                    });
                }
            }
        });
        TextView txtOthers = findViewById(DeviceInfo.getResourceId(context, "id", "other_login"));
        txtOthers.setText("暂不绑定,继续游戏");
        findViewById(DeviceInfo.getResourceId(context, "id", "other_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountService.notifyLoginCallback(context);
            }
        });
    }

    /**
     * Password setup for the given userId and ticket. A non-empty password of at least six
     * characters is required before setInitialPassword is called; a five-character entry is
     * rejected with the length message.
     */
    public void loadSetPasswordView(final String userId, final String ticket) {
        setContentView(DeviceInfo.getResourceId(context, "layout", "uuuo_activity_setting_password"));
        getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);

        final EditText passwordField = findViewById(DeviceInfo.getResourceId(context, "id", "password"));
        passwordField.setInputType(TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD);
        findViewById(DeviceInfo.getResourceId(context, "id", "lin_set_password")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(passwordField.getText())) {
                    ShowMessageUtils.show(context, "密码不能为空");
                    return;
                } else if (passwordField.getText().toString().length() < 6) {
                    ShowMessageUtils.show(context, "密码不能低于6位！");
                    return;
                }
                AccountService.setInitialPassword(context, userId, ticket, passwordField.getText().toString());
            }
        });
        final ImageView showPassword = findViewById(DeviceInfo.getResourceId(context, "id", "show_password"));
        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle compares the input type with the bare visible-password variation,
                // which is exactly what the else branch sets. The hidden state is text class plus
                // password variation, so starting from hidden, the first tap reveals and the
                // second tap hides.
                if (passwordField.getInputType() == TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    passwordField.setInputType(TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD);
                    showPassword.setImageResource(DeviceInfo.getResourceId(context, "drawable", "uuuo_eye_normal"));
                } else {
                    passwordField.setInputType(TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showPassword.setImageResource(DeviceInfo.getResourceId(context, "drawable", "uuuo_eye_press"));
                }
                // Puts the cursor back at the end of the text after the input type changes.
                passwordField.setSelection(passwordField.getText().length());
            }
        });
    }

    /**
     * Opens the username form with no account pre-filled.
     */
    public void loadUsernameView() {
        loadUsernameView("");
    }

    /**
     * Username and password form. The spinner lists saved accounts and is linked to the password
     * field. A non-empty phoneOrAccount pre-fills the account text and clears the password.
     */
    public void loadUsernameView(String phoneOrAccount) {
        activity.setContentView(DeviceInfo.getResourceId(context, "layout", "uuuo_activity_username_login"));
        getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
        final EditText passwordField = findViewById(DeviceInfo.getResourceId(context, "id", "password"));
        final EditableSpinner accountSpinner = findViewById(DeviceInfo.getResourceId(context, "id", "es_mobile"));
        accountSpinner.setPasswordView(passwordField);
        accountSpinner.loadAccounts();
        if (!TextUtils.isEmpty(phoneOrAccount)) {
            accountSpinner.setUsernameText(phoneOrAccount);
            passwordField.setText("");
        }

        findViewById(DeviceInfo.getResourceId(context, "id", "telephone_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTelephoneLoginView();
            }
        });
        findViewById(DeviceInfo.getResourceId(context, "id", "forget_password")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebFullActivity.class);
                intent.putExtra(DeviceInfo.urlExtraKey, ApiEndpoints.resetPasswordUrl);
                intent.putExtra(DeviceInfo.titleExtraKey, "忘记密码");
                startActivity(intent);
            }
        });
        findViewById(DeviceInfo.getResourceId(context, "id", "login_game")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceInfo.loginCanceled = false;
                if (TextUtils.isEmpty(accountSpinner.getInputText())) {
                    ShowMessageUtils.show(context, "帐号或手机号不能为空!");
                } else if (TextUtils.isEmpty(passwordField.getText())) {
                    ShowMessageUtils.show(context, "密码不能为空");
                } else if (passwordField.getText().toString().length() < 6) {
                    ShowMessageUtils.show(context, "密码不能低于6位！");
                } else {
                    // When the typed account still matches the spinner's selected entry, the saved
                    // record goes through loginAccount, which may reuse stored credentials. Any
                    // other text is treated as a new account and sent with the typed password. In
                    // both cases a password shorter than six characters is rejected before any
                    // request.
                    if (TextUtils.equals(accountSpinner.getInputText(), accountSpinner.getSelectUserID())) {
                        LoginInfoEntity user = accountSpinner.getUser();
                        loginAccount(user, passwordField.getText().toString());
                    } else {
                        AccountService.loginWithPassword(context, accountSpinner.getInputText(), passwordField.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * Sets loginCanceled after the default back handling, so a delayed auto-login task that is
     * still queued skips its login when it runs.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DeviceInfo.loginCanceled = true;
    }

    /**
     * Clears loginCanceled before the permission request starts the flow. The flag is static, so
     * it can still be true from an earlier cancelled session.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fastLogin = getIntent().getBooleanExtra("FAST_LOGIN", true);
        DeviceInfo.loginCanceled = false;
        requestStoragePermission();
    }

    // 隐形用户登录提示框,通过TryPlayDialog显示
    public void showTempUserBindDialog(final HttpDataMobile mobileData) {
        // Dialog for a temp user. Confirm builds a LoginInfoEntity holding only the user id from
        // mobileData and opens the binding screen. The cancel action and cancelling the dialog
        // both report the login as finished to the game.
        TryPlayDialog tryPlayDialog = new TryPlayDialog(context,
                new DialogAction() {
                    @Override
                    public void onAction(Dialog dialog) {
                        LoginInfoEntity loginInfo = new LoginInfoEntity();
                        loginInfo.userId = mobileData.getUser_id();
                        loadBindMobileView(loginInfo);
                    }
                },
                new DialogAction() {
                    @Override
                    public void onAction(Dialog dialog) {
                        AccountService.notifyLoginCallback(context);
                    }
                });
        tryPlayDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                AccountService.notifyLoginCallback(context);
                dialogInterface.dismiss();
            }
        });
        tryPlayDialog.show();
        tryPlayDialog.setMessage(getString(DeviceInfo.getResourceId(context, "string", "tryplay_hint")));
        tryPlayDialog.setTitle("");
        tryPlayDialog.setSubtitle("");
        tryPlayDialog.setConfirmText("立即绑定");
        tryPlayDialog.setCancelText("继续试玩");
    }

}
