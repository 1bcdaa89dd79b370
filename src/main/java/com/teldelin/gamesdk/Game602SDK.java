/*
 * Singleton entry point a game calls to initialize the SDK, log in, pay, exit and show the
 * floating view. initSDK must succeed first: it resolves the game ID, name and channel, builds the
 * endpoint URLs and sets the initialized flag that login checks, then reports a device statistic
 * and loads remote icons. login keeps the caller's listener in a field read by getLoginListener
 * and opens AuthActivity. pay proceeds only once a non-empty user ID has been stored through the
 * package-private setUserID, which together with setSessionToken lets classes in this package
 * record the session.
 */
package com.teldelin.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.teldelin.gamesdk.activity.AuthActivity;
import com.teldelin.gamesdk.activity.PayActivity;
import com.teldelin.gamesdk.entity.http.Statistic;
import com.teldelin.gamesdk.open.UGameListener;
import com.teldelin.gamesdk.open.UGameOrientation;
import com.teldelin.gamesdk.open.UGameState;
import com.teldelin.gamesdk.utils.ShowMessageUtils;
import com.teldelin.gamesdk.view.ExitDialog;
import com.teldelin.gamesdk.view.FloatView;

import java.util.HashMap;

public class Game602SDK {
    private static Game602SDK instance;
    private String gameID;
    private String gameName;
    private String channel;
    private String sessionToken;
    private UGameListener<String> loginListener = null;
    private String userID = "";
    /**
     * Stays AUTO until initSDK or setOrientation replaces it.
     */
    private UGameOrientation orientation = UGameOrientation.AUTO;
    private boolean initialized = false;

    public FloatView floatView = null;

    /**
     * Created lazily on the first call; the lock and the second null check keep two threads from
     * each creating an instance.
     */
    public static final Game602SDK getInstance() {
        if (instance == null) {
            synchronized (Game602SDK.class) {
                if (instance == null) {
                    instance = new Game602SDK();
                }
            }
        }

        return instance;
    }

    void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Each call builds a new FloatView and overwrites the stored one, which getFloatView then
     * returns.
     */
    public FloatView createFloat(Activity activity) {
        floatView = new FloatView(activity);
        return floatView;
    }

    public void exitGame(Context context, UGameListener<String> callback) {
        ExitDialog exitDialog = new ExitDialog(context, callback);
        exitDialog.show();
    }

    public String getChannel() {
        return channel;
    }

    public FloatView getFloatView() {
        return floatView;
    }

    public String getGameID() {
        return gameID;
    }

    public String getGameName() {
        return gameName;
    }

    public UGameListener<String> getLoginListener() {
        return loginListener;
    }

    public UGameOrientation getOrientation() {
        return orientation;
    }

    /**
     * Also sent in the startup statistic and substituted for the {VERSION} placeholder.
     */
    public String getSDKVersion() {
        return "2.3.3";
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getUserID() {
        return userID;
    }

    /**
     * If the game ID or name is empty, the callback gets FAIL and the method returns with nothing
     * else set, so initialized is left unchanged and the URLs stay unbuilt. A channel found by
     * DeviceInfo wins over the channel argument. The success callback fires before the statistic
     * is reported.
     */
    public void initSDK(Context context, String channel, UGameOrientation orientation, UGameListener<String> callback) {
        gameID = DeviceInfo.getGameId(context);
        gameName = DeviceInfo.getGameName(context);
        if (TextUtils.isEmpty(gameID) || TextUtils.isEmpty(gameName)) {
            if (callback != null) {
                callback.callback(UGameState.FAIL, "游戏ID 或 名称获取失败", "");
            }

            return;
        }
        String channelFromConfig = DeviceInfo.getChannel(context);
        if (!TextUtils.isEmpty(channelFromConfig)) {
            this.channel = channelFromConfig;
        } else {
            this.channel = channel;
        }
        this.orientation = orientation;
        // The base URL must be set before initUrls runs, because initUrls builds every endpoint
        // from it.
        ApiEndpoints.baseUrl = "https://api.example/";
        DeviceInfo.isDebug = false;
        ApiEndpoints.initUrls();
        DeviceInfo.filesDir = context.getFilesDir().getAbsolutePath();
        initialized = true;
        ShowMessageUtils.showInLogCat("channel--->" + this.channel);
        if (callback != null) {
            callback.callback(UGameState.SUCCESS, "初始化成功", "");
        }
        Statistic statistic = new Statistic();
        statistic.setGameid(gameID);
        statistic.setGameName(gameName);
        statistic.setDeviceId(DeviceInfo.getDeviceId(context));
        statistic.setVersion(getSDKVersion());
        statistic.setPackage_name(DeviceInfo.getPackageName(context));
        statistic.setAndroidMac(DeviceInfo.getMacAddress(context.getApplicationContext()));
        statistic.setAndroidIMEI(DeviceInfo.getImei(context.getApplicationContext()));
        statistic.setAndroidId(DeviceInfo.getAndroidId(context.getApplicationContext()));
        // A channel such as a#b reports uid a and suid b. a#b#c also yields a and b, while a#
        // splits into one element, so only uid a is set.
        if (this.channel.contains("#")) {
            String[] channelInfo = this.channel.split("#");
            if (channelInfo.length > 1) {
                statistic.setUid(channelInfo[0]);
                statistic.setSuid(channelInfo[1]);
            } else {
                statistic.setUid(channelInfo[0]);
            }
        } else {
            statistic.setUid(this.channel);
        }
        AccountService.reportStatistic(context, statistic);
        AccountService.loadRemoteIcon(context);
    }

    /**
     * The listener is stored before AuthActivity starts, and a later call replaces it; the
     * FAST_LOGIN extra carries the isFastLogin flag.
     */
    public void login(Context context, boolean isFastLogin, UGameListener<String> callback) {
        if (!initialized) {
            callback.callback(UGameState.FAIL, "SDK还未初始化", "");
            return;
        }
        loginListener = callback;
        Intent intent = new Intent(context, AuthActivity.class);
        intent.putExtra("FAST_LOGIN", isFastLogin);
        context.startActivity(intent);
    }

    /**
     * Checks only for a logged-in user ID, not the initialized flag; the parameter map goes to
     * PayActivity as the serializable extra PAY_PARA.
     */
    public void pay(Context context, HashMap<String, String> param) {
        if (TextUtils.isEmpty(getInstance().getUserID())) {
            ShowMessageUtils.show(context, "请先登录！");
            return;
        }
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("PAY_PARA", param);
        context.startActivity(intent);
    }

    public void setOrientation(UGameOrientation orientation) {
        this.orientation = orientation;
    }
}
