/*
 * Test login screen built entirely in code, with a title, a divider, user and password fields and
 * two buttons. createIntent stores the caller's callback in a static field, and the activity
 * reports into it. It passes on success or failure from LoginUtil.login2AppGame, or a cancel error
 * when the user backs out or presses cancel. Each login result also finishes the activity.
 * setMyListener dereferences the buttons that initViews creates, so initViews must run first.
 */
package com.lib.csmaster.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterConfig;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.lib.csmaster.sdk.CSMasterSDK;
import com.lib.csmaster.utils.LoginUtil;

public class CSLoginActivity extends CSMasterBaseActivity {
    private Button btnCancel;
    private Button btnLogin;
    private EditText etPsw;
    private EditText etUser;
    private boolean isSwitch;
    /**
     * Static so the callback outlives the Intent handoff. Each createIntent call replaces it, and
     * nothing here clears it after a result.
     */
    private static CSMasterCallBack<CSMasterGotUserInfo> masterLoginCallBack = null;
    public static Intent createIntent(Context mContext, CSMasterConfig masterConfig, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        masterLoginCallBack = callBack;
        Intent intent = new Intent(mContext, CSLoginActivity.class);
        // Only isLandscape goes into the intent. onCreateByBase reads isSwitch instead, which
        // Bundle.getBoolean returns as false when absent, and it takes orientation from the SDK
        // config rather than from this extra.
        intent.putExtra("isLandscape", masterConfig.isLandscape());

        return intent;
    }

    @Override
    void initViews() {
        LinearLayout ll_all_container = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_all_container.setLayoutParams(params);
        ll_all_container.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("模拟用户登录");
        title.setTextSize(16.0f);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        // The same params object is set up for the title and both text fields; the title and user
        // field each take a copy, so each keeps its own margins.
        params.setMargins(0, 40, 0, 30);
        title.setLayoutParams(new LinearLayout.LayoutParams(params));
        View line = new View(this);
        LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        paramsLine.setMargins(0, 20, 0, 10);
        line.setLayoutParams(paramsLine);
        line.setBackgroundColor(Color.GRAY);
        this.etUser = new EditText(this);
        params.setMargins(0, 50, 0, 20);
        this.etUser.setLayoutParams(new LinearLayout.LayoutParams(params));
        this.etUser.setHint("输入用户名");
        this.etPsw = new EditText(this);
        params.setMargins(0, 10, 0, 0);
        // The password field keeps params itself rather than a copy, so its margins are the last
        // ones set, 0/10/0/0.
        this.etPsw.setLayoutParams(params);
        this.etPsw.setHint("输入密码");
        this.etPsw.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        LinearLayout ll_oper_btn = new LinearLayout(this);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_oper_btn.setLayoutParams(rowParams);
        ll_oper_btn.setOrientation(LinearLayout.HORIZONTAL);
        this.btnLogin = new Button(this);
        this.btnLogin.setText("登录");
        this.btnLogin.setTextColor(Color.BLACK);
        this.btnLogin.setBackgroundColor(Color.GRAY);
        // A width of 0 with weight 1 lets the row divide its width by weight instead of by
        // content.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, 90, 1.0f);
        buttonParams.setMargins(10, 40, 10, 20);
        this.btnLogin.setLayoutParams(buttonParams);
        ll_oper_btn.addView(this.btnLogin);
        this.btnCancel = new Button(this);
        this.btnCancel.setText("取消");
        this.btnCancel.setTextColor(Color.BLACK);
        this.btnCancel.setBackgroundColor(Color.GRAY);
        // Both buttons share one params object, so with equal weights they split the row in half,
        // and changing these margins changes both.
        this.btnCancel.setLayoutParams(buttonParams);
        ll_oper_btn.addView(this.btnCancel);
        ll_all_container.addView(title);
        ll_all_container.addView(line);
        ll_all_container.addView(this.etUser);
        ll_all_container.addView(this.etPsw);
        ll_all_container.addView(ll_oper_btn);
        setContentView(ll_all_container);
        // The fields start prefilled, so pressing login passes the emptiness check without any
        // typing.
        this.etUser.setText("100000000");
        this.etPsw.setText("YOUR_PASSWORD");
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, and then the stored callback gets error -100101. The
        // cancel button calls this method, so both ways out report the same error.
        super.onBackPressed();
        if (masterLoginCallBack != null) {
            masterLoginCallBack.onFailed(new CSMasterErrorInfo(-100101, "登陆取消"));
        }
    }

    @Override
    void onCreateByBase(Bundle savedInstanceState) {
        boolean isLandScape = CSMasterSDK.getInstance().getMasterConfig().isLandscape();
        // getExtras is non-null for intents built by createIntent, which always adds an extra.
        this.isSwitch = getIntent().getExtras().getBoolean("isSwitch");
        if (isLandScape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    void operate() {
    }

    @Override
    void setMyListener() {
        this.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown on every click, before any validation.
                Toast.makeText(CSLoginActivity.this, "登录", Toast.LENGTH_LONG).show();
                // Both values are trimmed before the emptiness test and again before being sent,
                // so " abc " logs in as "abc" and input that is only whitespace counts as empty.
                if (!TextUtils.isEmpty(etUser.getText().toString().trim()) && !TextUtils.isEmpty(etPsw.getText().toString().trim())) {
                    // With no stored callback, the click does nothing beyond the toast.
                    if (masterLoginCallBack != null) {
                        LoginUtil loginUtil = new LoginUtil(CSLoginActivity.this);
                        loginUtil.login2AppGame(etUser.getText().toString().trim(), etPsw.getText().toString().trim(), new CSMasterCallBack<CSMasterGotUserInfo>() {
                            @Override
                            public void onFailed(CSMasterErrorInfo errorInfo) {
                                masterLoginCallBack.onFailed(errorInfo);
                                // The callback is invoked before finish in both branches, so the
                                // caller gets the result while the screen is still open.
                                finish();
                            }

                            @Override
                            public void onSuccess(CSMasterGotUserInfo data) {
                                masterLoginCallBack.onSuccess(data);
                                finish();
                            }
                        });
                        return;
                    }
                    return;
                }
                // Reached only when either field is empty after trimming.
                Toast.makeText(CSLoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_LONG).show();
            }
        });
        this.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
