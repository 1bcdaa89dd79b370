/* Stand-in for the host SDK (com.cs.master), which is not in this repository: only the members the channel adapter calls. */
package com.cs.master.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterConfig;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The host's sign-in check and order creation are plain in-process stand-ins: a user check needs a
 * non-empty session token (or a user name with a password), and an order gets a fresh id.
 */
public abstract class CSMasterBaseSDK {
    protected static Object objects = new Object();
    private static final AtomicLong orderSequence = new AtomicLong();
    public CSMasterConfig masterConfig = new CSMasterConfig(false);
    protected CSMasterCallBack<Bundle> payCallBack;

    public CSMasterConfig getMasterConfig() {
        return masterConfig;
    }

    public void initGameActivity(Activity activity) {
    }

    public void setFloatViewSwitchAccountListener(Context context, CSMasterCallBack<CSMasterGotUserInfo> listener) {
    }

    public void login(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
    }

    public void doPayBySDK(Context context, CSMasterCpPayInfo payInfo, CSMasterCallBack<Bundle> callBack) {
        this.payCallBack = callBack;
    }

    public void submitUserInfo(Context context, CSMasterGameAction gameAction, CSMasterPlatformSubUserInfo userInfo) {
    }

    public void onResume(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public abstract boolean hadPlatformQuitUI();

    public abstract String[] getConfigKeys();

    public abstract String getChannelName();

    public abstract String getPlatformVersion();

    public abstract void quit(Context context, CSMasterQuitCallBack quitCallBack);

    public void onGotUserInfo(Context context, String channel, Map<String, String> userInfo, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        String token = userInfo.get("session_token");
        if (TextUtils.isEmpty(token) && !TextUtils.isEmpty(userInfo.get("user_name"))) {
            token = userInfo.get("password");
        }
        if (TextUtils.isEmpty(token)) {
            callBack.onFailed(new CSMasterErrorInfo(-1, "user check failed: no session token"));
        } else {
            callBack.onSuccess(new CSMasterGotUserInfo(channel, token));
        }
    }

    public void onGotOrderInfo(Context context, String channel, CSMasterCpPayInfo payInfo, Map<String, Object> ext, CSMasterCallBack<CSMasterGotPayInfo> callBack) {
        try {
            if (Float.parseFloat(payInfo.getAmount()) > 0) {
                callBack.onSuccess(new CSMasterGotPayInfo(channel + "-" + System.currentTimeMillis() + "-" + orderSequence.incrementAndGet(), payInfo.getExt()));
                return;
            }
        } catch (RuntimeException ignored) {
        }
        callBack.onFailed(new CSMasterErrorInfo(-2, "order refused: bad amount"));
    }
}
