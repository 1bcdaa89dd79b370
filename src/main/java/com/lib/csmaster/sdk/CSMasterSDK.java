/*
 * Adapts the CSMaster base SDK to the Game602SDK channel. initGameActivity initializes the channel
 * SDK and keeps the activity that later hosts the floating view. login gets a session token from
 * Game602SDK and has it verified through onGotUserInfo; after that it shows the float view and
 * reports the user. doPayBySDK first creates an order with onGotOrderInfo, then hands the order id
 * and extension to Game602SDK.pay. The float view stays null until a login succeeds, so
 * initGameActivity must run before login to set the host activity.
 */
package com.lib.csmaster.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.teldelin.gamesdk.Game602SDK;
import com.teldelin.gamesdk.open.UGameListener;
import com.teldelin.gamesdk.open.UGameOrientation;
import com.teldelin.gamesdk.open.UGameState;
import com.teldelin.gamesdk.view.FloatView;

import java.util.HashMap;
import java.util.Map;

public class CSMasterSDK extends CSMasterBaseSDK {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static CSMasterSDK masterSDK;
    /**
     * Returned by getChannelName, which is passed to onGotUserInfo and onGotOrderInfo as the
     * channel identifier.
     */
    private final String CHANNEL_NAME = "602";
    /**
     * Assigned only after a token has been verified; onResume and onDestroy check for null because
     * nothing sets it before that.
     */
    private FloatView floatView;
    /**
     * Set only by initGameActivity; login later passes it to createFloat, so login before
     * initialization would hand createFloat a null activity.
     */
    private Activity sdkActivity;
    private CSMasterCallBack<CSMasterGotUserInfo> switchCallBack;

    public CSMasterSDK() {
    }

    public static CSMasterSDK getInstance() {
        if (masterSDK == null) {
            synchronized (objects) {
                masterSDK = new CSMasterSDK();
            }
        }
        return masterSDK;
    }

    @Override
    public void initGameActivity(Activity activity) {
        super.initGameActivity(activity);
        this.sdkActivity = activity;
        Log.e("tag", "sdk版本:" + getPlatformVersion());
        // The init listener only logs the message; the state is neither checked nor passed on, so
        // nothing here makes login wait for initialization.
        Game602SDK.getInstance().initSDK(activity, "game602", UGameOrientation.AUTO, new UGameListener<String>() {
            @Override
            public void callback(int state, String msg, String data) {
                Log.e("tag", "初始化：" + msg);
            }
        });
    }

    @Override
    public void setFloatViewSwitchAccountListener(Context context, CSMasterCallBack<CSMasterGotUserInfo> listener) {
        super.setFloatViewSwitchAccountListener(context, listener);
        this.switchCallBack = listener;
    }

    @Override
    public void login(final Context context, final CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        super.login(context, callBack);
        // A failed or cancelled login is reported with its status code and message. On success
        // the data argument is forwarded as the session token.
        Game602SDK.getInstance().login(context, false, new UGameListener<String>() {
            @Override
            public void callback(int state, String msg, String data) {
                if (state != UGameState.SUCCESS) {
                    callBack.onFailed(new CSMasterErrorInfo(state, msg));
                    return;
                }
                Log.e("tag", "登录成功：" + msg + ",+session_token:" + data);
                Map<String, String> jsonMap = new HashMap<>();
                jsonMap.put("session_token", data);
                onGotUserInfo(context, getChannelName(), jsonMap, new CSMasterCallBack<CSMasterGotUserInfo>() {
                    @Override
                    public void onSuccess(CSMasterGotUserInfo masterGotUserInfo) {
                        Log.e("tag", "认证成功");
                        // Runs only after the server accepted the token, and uses the stored
                        // sdkActivity rather than the login context as the host.
                        floatView = Game602SDK.getInstance().createFloat(sdkActivity);
                        floatView.initAndShow();
                        callBack.onSuccess(masterGotUserInfo);
                    }

                    @Override
                    public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                        callBack.onFailed(masterErrorInfo);
                    }
                });
            }
        });
    }

    @Override
    public void doPayBySDK(final Context context, final CSMasterCpPayInfo masterCpPayInfo, final CSMasterCallBack<Bundle> masterPayCallBack) {
        super.doPayBySDK(context, masterCpPayInfo, masterPayCallBack);
        Map<String, Object> mapExt = new HashMap<>();
        // The server order is created first with an empty extension map; the channel payment
        // starts only once an order id exists.
        onGotOrderInfo(context, getChannelName(), masterCpPayInfo, mapExt, new CSMasterCallBack<CSMasterGotPayInfo>() {
            @Override
            public void onSuccess(CSMasterGotPayInfo masterGotPayInfo) {
                Log.e("tag", "下单成功");
                HashMap<String, String> payInfo = new HashMap<>();
                payInfo.put("subject", masterCpPayInfo.getProductName());
                // Converts the amount to hundredths as a float string, so an amount of "6" becomes
                // 600.0f and is sent as "600.0" with its decimal point; a non-numeric amount makes
                // parseFloat throw inside this callback.
                payInfo.put("total_fee", String.valueOf(Float.parseFloat(masterCpPayInfo.getAmount()) * 100.0f));
                payInfo.put("game_sn", masterGotPayInfo.getOrderId());
                payInfo.put("game_param", masterGotPayInfo.getExt());
                // Success is reported right after pay is called and carries only the order id; the
                // outcome of the payment itself is not waited for here.
                Game602SDK.getInstance().pay(context, payInfo);
                Bundle bundle = new Bundle();
                bundle.putString("key_order_id", masterGotPayInfo.getOrderId());
                payCallBack.onSuccess(bundle);
            }

            @Override
            public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                // The server's error is replaced by a fixed code and message, so callers never see
                // the original reason.
                payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
            }
        });
    }

    @Override
    public void submitUserInfo(Context context, CSMasterGameAction gameAction, CSMasterPlatformSubUserInfo gameUserInfo) {
        super.submitUserInfo(context, gameAction, gameUserInfo);
    }

    @Override
    public boolean hadPlatformQuitUI() {
        // True tells the base layer that the channel shows its own exit dialog, which quit opens
        // through exitGame.
        return true;
    }

    @Override
    public String[] getConfigKeys() {
        // No channel-specific configuration keys are declared.
        return new String[0];
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public String getPlatformVersion() {
        return Game602SDK.getInstance().getSDKVersion();
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        if (this.floatView != null) {
            this.floatView.resume();
        }
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        if (this.floatView != null) {
            // Releases the float view; the field is not reset to null afterward.
            this.floatView.destory();
        }
    }

    @Override
    public void quit(final Context context, final CSMasterQuitCallBack quitCallBack) {
        Game602SDK.getInstance().exitGame(context, new UGameListener<String>() {
            @Override
            public void callback(int state, String msg, String data) {
                // Any state other than SUCCESS, errors included, is treated as the player
                // cancelling the exit.
                if (state == UGameState.SUCCESS) {
                    quitCallBack.quit();
                } else {
                    quitCallBack.cancel();
                }
            }
        });
    }
}
