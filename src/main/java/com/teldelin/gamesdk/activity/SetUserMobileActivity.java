/*
 * The phone binding screen reuses the phone-login layout and relabels its title and buttons. The
 * code button checks the number, asks the server for an SMS code and locks itself for 60 seconds.
 * The bind button checks the number and a six-character code, then sends both with the current
 * user id for verification. Status 0 finishes the screen with RESULT_OK, which AccountActivity
 * treats as a bound phone. Any other status shows the server's message and leaves the screen open.
 */
package com.teldelin.gamesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teldelin.gamesdk.AccountService;
import com.teldelin.gamesdk.DeviceInfo;
import com.teldelin.gamesdk.Game602SDK;
import com.teldelin.gamesdk.entity.http.ResultCallback;
import com.teldelin.gamesdk.entity.storage.LoginInfoEntity;
import com.teldelin.gamesdk.utils.ShowMessageUtils;

/**
 * Binds a phone number to the logged-in account with an SMS code; RESULT_OK once bound.
 */
public class SetUserMobileActivity extends BaseActivity {

    private View view(String id) {
        return findViewById(DeviceInfo.getResourceId(context, "id", id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeviceInfo.getResourceId(context, "layout", "uuuo_activity_telephone_login"));
        ((TextView) view("telephone_login_title")).setText("手机号绑定");
        ((Button) view("login_game")).setText("绑定");
        ((TextView) view("other_login")).setText("取消");
        final EditText telephoneInput = (EditText) view("telephone");
        final EditText authCodeInput = (EditText) view("auth_code");
        final Button authCodeButton = (Button) view("get_auth_code");
        authCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = telephoneInput.getText().toString();
                // The number is checked before sending: 13800138000 passes and 12345 does not. The
                // countdown starts only once a send was requested.
                if (!DeviceInfo.isMobileNumber(mobile)) {
                    ShowMessageUtils.show(context, "手机号格式不正确!");
                } else {
                    AccountService.sendSmsCode(context, mobile);
                    DeviceInfo.startCountdown(authCodeButton);
                }
            }
        });
        view("login_game").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = telephoneInput.getText().toString();
                String code = authCodeInput.getText().toString();
                if (!DeviceInfo.isMobileNumber(mobile)) {
                    ShowMessageUtils.show(context, "手机号格式不正确!");
                } else if (code.length() != 6) {
                    ShowMessageUtils.show(context, "验证码错误!");
                } else {
                    // Only the user id and the number are set on the entity sent for verification.
                    LoginInfoEntity loginInfo = new LoginInfoEntity();
                    loginInfo.userId = Game602SDK.getInstance().getUserID();
                    loginInfo.mobile = mobile;
                    AccountService.verifyMobileCode(context, loginInfo, code, new ResultCallback<String>() {
                        @Override
                        public void onResult(int status, String message, String data) {
                            if (status == 0) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                ShowMessageUtils.show(context, message);
                            }
                        }
                    });
                }
            }
        });
        // Cancel finishes without setting a result, so the caller gets RESULT_CANCELED and does
        // not report a binding.
        view("other_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
