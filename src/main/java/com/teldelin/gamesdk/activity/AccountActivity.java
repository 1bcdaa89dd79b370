/*
 * The account security screen loads the current user's info asynchronously and shows the name and
 * the phone. It offers three changes: setting the name, binding a phone through
 * SetUserMobileActivity, and changing the password. Each success goes through changed, which shows
 * a message, sets RESULT_OK for the caller and reloads the info, so the screen shows the new
 * values. All views are found in onCreate before the first loadUserInfo, because the handler
 * writes to them.
 */
package com.teldelin.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldelin.gamesdk.AccountService;
import com.teldelin.gamesdk.DeviceInfo;
import com.teldelin.gamesdk.Game602SDK;
import com.teldelin.gamesdk.entity.http.HttpDataMobile;
import com.teldelin.gamesdk.entity.http.ResultCallback;
import com.teldelin.gamesdk.utils.ShowMessageUtils;

/**
 * Account security: the user name can be set while it is empty, a phone bound while there is none,
 * and the password changed. Any change answers RESULT_OK.
 */
public class AccountActivity extends BaseActivity {
    private TextView usernameView;
    private TextView phoneView;
    private View usernameEditRow;

    /**
     * Runs on the thread that created the activity and expects an HttpDataMobile in msg.obj. With
     * no name, it shows the placeholder and the edit row. With no phone, it shows the placeholder
     * and keeps the phone row clickable. A bound phone disables the row, so it cannot be bound
     * again from here.
     */
    private final Handler userInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HttpDataMobile data = (HttpDataMobile) msg.obj;
            boolean noName = TextUtils.isEmpty(data.getUser_name());
            usernameView.setText(noName ? "未设置" : data.getUser_name());
            usernameEditRow.setVisibility(noName ? View.VISIBLE : View.GONE);
            boolean noPhone = TextUtils.isEmpty(data.getMobile());
            phoneView.setText(noPhone ? "未绑定,点击绑定" : data.getMobile());
            phoneView.setEnabled(noPhone);
        }
    };

    /**
     * The shared success path. RESULT_OK stays set for the rest of the screen's life, and the
     * reload replaces the shown values with the changed ones.
     */
    private void changed(String message) {
        ShowMessageUtils.show(context, message);
        setResult(Activity.RESULT_OK);
        loadUserInfo();
    }

    private void loadUserInfo() {
        // Asks for the info of the user the SDK holds as logged in. The answer arrives in
        // userInfoHandler.
        AccountService.requestUserInfoAsync(context, Game602SDK.getInstance().getUserID(), userInfoHandler);
    }

    private EditText editText(String id) {
        return findViewById(DeviceInfo.getResourceId(context, "id", id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeviceInfo.getResourceId(context, "layout", "uuuo_activity_account"));
        DeviceInfo.showActivityTitle(activity, "账号安全");
        usernameView = findViewById(DeviceInfo.getResourceId(context, "id", "account_username"));
        phoneView = findViewById(DeviceInfo.getResourceId(context, "id", "account_phone"));
        usernameEditRow = findViewById(DeviceInfo.getResourceId(context, "id", "account_username_row"));
        final EditText usernameEdit = editText("account_username_edit");
        final EditText oldPassword = editText("account_old_password");
        final EditText newPassword = editText("account_new_password");
        findViewById(DeviceInfo.getResourceId(context, "id", "account_username_save")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so a name of spaces only is refused before any
                // request is made.
                String name = usernameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ShowMessageUtils.show(context, "用户名不能为空");
                    return;
                }
                AccountService.changeUserName(context, name, new ResultCallback() {
                    @Override
                    public void onResult(int status, String message, Object data) {
                        changed("用户名设置成功");
                    }
                });
            }
        });
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1. onActivityResult looks only at the result code, so a RESULT_OK
                // from the binding screen counts as a bound phone.
                startActivityForResult(new Intent(context, SetUserMobileActivity.class), 1);
            }
        });
        findViewById(DeviceInfo.getResourceId(context, "id", "account_password_save")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the new password's length is checked here, so "12345" is refused. The old
                // password goes to the server as typed.
                if (newPassword.getText().toString().length() < 6) {
                    ShowMessageUtils.show(context, "密码不能低于6位！");
                    return;
                }
                AccountService.changePassword(context, oldPassword.getText().toString(), newPassword.getText().toString(), new ResultCallback() {
                    @Override
                    public void onResult(int status, String message, Object data) {
                        // Both fields are cleared before changed reloads the info.
                        oldPassword.setText("");
                        newPassword.setText("");
                        changed("密码修改成功");
                    }
                });
            }
        });
        // The first load runs after every view is found, so the handler never meets a null view.
        loadUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from a child, whatever its request code, is reported as a phone binding.
        if (resultCode == Activity.RESULT_OK) {
            changed("手机号绑定成功");
        }
    }
}
