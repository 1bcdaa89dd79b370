/*
 * The host game screen forwards its lifecycle and its login, pay and quit actions to the
 * CSMasterSDK singleton, and prints every callback with a "[game]" prefix. onCreate must run
 * before the other calls, because it hands this activity to the SDK through initGameActivity.
 */
package com.teldelin.example;

import android.app.Activity;
import android.os.Bundle;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.lib.csmaster.sdk.CSMasterSDK;

/**
 * The host's game screen: it drives the channel adapter and logs each callback.
 */
public class GameActivity extends Activity {

    static void log(String line) {
        System.out.println("[game] " + line);
    }

    /**
     * Builds a callback that only logs. It is generic so the same helper serves login, with user
     * info, and pay, with a Bundle.
     */
    private static <T> CSMasterCallBack<T> logging(final String what) {
        return new CSMasterCallBack<T>() {
            @Override
            public void onSuccess(T data) {
                log(what + " onSuccess: " + data);
            }

            @Override
            public void onFailed(CSMasterErrorInfo errorInfo) {
                log(what + " onFailed: " + errorInfo);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CSMasterSDK.getInstance().initGameActivity(this);
        log("init: platform " + CSMasterSDK.getInstance().getPlatformVersion() + ", channel " + CSMasterSDK.getInstance().getChannelName());
    }

    public void login() {
        CSMasterSDK.getInstance().login(this, GameActivity.<CSMasterGotUserInfo>logging("login"));
    }

    public void pay(String product, String amount) {
        // Passes the product and amount as given, with "role=1" as the third argument. The result
        // arrives later through the logging callback.
        CSMasterSDK.getInstance().doPayBySDK(this, new CSMasterCpPayInfo(product, amount, "role=1"), GameActivity.<Bundle>logging("pay"));
    }

    public void quit() {
        CSMasterSDK.getInstance().quit(this, new CSMasterQuitCallBack() {
            @Override
            public void quit() {
                log("quit: quit");
                // Finishing on quit lets the lifecycle reach onDestroy, which tells the SDK that
                // the activity is gone.
                finish();
            }

            @Override
            public void cancel() {
                log("quit: cancel");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        CSMasterSDK.getInstance().onResume(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is notified before super.onDestroy, while the activity is not yet marked
        // destroyed.
        CSMasterSDK.getInstance().onDestroy(this);
        super.onDestroy();
        log("destroyed");
    }
}
