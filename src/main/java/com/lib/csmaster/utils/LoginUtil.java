package com.lib.csmaster.utils;

import android.content.Context;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.lib.csmaster.sdk.CSMasterSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * The mock login: the typed user and password go through the host's user check, like a 602 login.
 */
public class LoginUtil {
    private final Context context;

    public LoginUtil(Context context) {
        this.context = context;
    }

    /**
     * Passes the typed name and password as user_name and password to the host's user check, under
     * the current channel name. The result goes to callBack.
     */
    public void login2AppGame(String user, String psw, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        Map<String, String> userInfo = new HashMap<>();
        userInfo.put("user_name", user);
        userInfo.put("password", psw);
        CSMasterSDK sdk = CSMasterSDK.getInstance();
        sdk.onGotUserInfo(context, sdk.getChannelName(), userInfo, callBack);
    }
}
