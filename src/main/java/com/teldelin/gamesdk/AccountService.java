/*
 * Static entry points that build form parameters, post them to the SDK's account endpoints through
 * asynchronous request tasks, and apply the results. A successful login stores the user history
 * and game list in AccountDao, sets the user ID and session token on Game602SDK, then calls
 * notifyLoginCallback, which starts a once-only per-minute token refresh and reports to the game's
 * login listener. Each of the four login methods keeps its own timestamp, which blocks repeat
 * calls within requestIntervalMs and is reset to zero when the response arrives. Icon fetches send
 * the cached icon version and hand the response to MenuIconCallback or NoticeIconCallback, which
 * download the icons on a background thread before caching them.
 */
package com.teldelin.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.teldelin.gamesdk.activity.AuthActivity;
import com.teldelin.gamesdk.data.AccountDao;
import com.teldelin.gamesdk.data.DataCache;
import com.teldelin.gamesdk.net.GenericRequestTask;
import com.teldelin.gamesdk.net.RequestTask;
import com.teldelin.gamesdk.net.TokenRefreshTask;
import com.teldelin.gamesdk.entity.StringPair;
import com.teldelin.gamesdk.entity.http.HttpDataMobile;
import com.teldelin.gamesdk.entity.http.HttpResponse;
import com.teldelin.gamesdk.entity.http.MenuItemEntity;
import com.teldelin.gamesdk.entity.http.ResultCallback;
import com.teldelin.gamesdk.entity.http.Statistic;
import com.teldelin.gamesdk.entity.storage.GameListEntity;
import com.teldelin.gamesdk.entity.storage.LoginInfoEntity;
import com.teldelin.gamesdk.entity.storage.UserHistoryEntity;
import com.teldelin.gamesdk.jsbridge.JniObject;
import com.teldelin.gamesdk.open.UGameState;
import com.teldelin.gamesdk.utils.HttpUtils;
import com.teldelin.gamesdk.utils.JsonTool;
import com.teldelin.gamesdk.utils.SharedPreferencesUtils;
import com.teldelin.gamesdk.utils.ShowMessageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountService {

    /**
     * Minimum gap in milliseconds between two calls of the same login method; it is public and not
     * final, so it can be changed at runtime, and it applies to all four login timestamps below.
     */
    public static int requestIntervalMs = 3000;
    /**
     * Send times of the pending request for each login method, set when a request goes out and
     * reset to 0 in its callback; a response lifts the throttle at once, while a request with no
     * answer blocks repeats only for requestIntervalMs.
     */
    private static long lastUserLoginTime = 0;
    private static long lastMobileLoginTime = 0;
    private static long lastPasswordLoginTime = 0;
    private static long lastGuestLoginTime = 0;
    /**
     * Makes notifyLoginCallback create the token refresh schedule only once per process; nothing
     * in this class resets it.
     */
    private static boolean unreadPollStarted = false;

    /**
     * Requests the floating-menu icon list for the current user; with no user ID it shows an error
     * message and sends nothing.
     */
    public static void fetchMenuIcons(Activity activity) {
        if (TextUtils.isEmpty(Game602SDK.getInstance().getUserID())) {
            ShowMessageUtils.show(activity, "获取用户Id失败！");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        AccountDao accountDao = AccountDao.getInstance(activity);
        String loginToken = accountDao.getLoginToken(Game602SDK.getInstance().getUserID());
        params.put("login_token", loginToken);
        // A cached list that parses is loaded into DataCache at once, and its stored version is
        // sent as icon_version; an empty or unparseable cache sends "0" instead.
        String cachedIcons = SharedPreferencesUtils.getString(activity, DeviceInfo.MENU_ICON_LIST_KEY);

        if (TextUtils.isEmpty(cachedIcons)) {
            params.put("icon_version", "0");
        } else {
            LinkedList<MenuItemEntity> menuItems = DeviceInfo.parseMenuList(cachedIcons);
            if (menuItems == null) {
                params.put("icon_version", "0");
            } else {
                DataCache.getInstance().setFloatMenuList(menuItems);
                params.put("icon_version", SharedPreferencesUtils.getString(activity, DeviceInfo.MENU_ICON_VERSION_KEY));
            }
        }

        // MenuIconCallback downloads the icons on a worker thread and replaces the cached list and
        // version only if every icon downloads.
        RequestTask request = new RequestTask(activity, ApiEndpoints.indexIconListUrl, params, 0, new MenuIconCallback(activity));
        request.execute(new String[0]);
    }

    /**
     * Guest login using only the base device parameters and the game ID. The guard uses a strict
     * less-than, so with the default 3000 ms, calls at t=0 and t=3000 both go out.
     */
    public static void quickLogin(final Context context) {
        if (System.currentTimeMillis() - lastGuestLoginTime < requestIntervalMs) {
            ShowMessageUtils.showInLogCat("请求过于频繁");
            return;
        }
        lastGuestLoginTime = System.currentTimeMillis();
        final String gid = DeviceInfo.getGameId(context);
        final String gameName = DeviceInfo.getGameName(context);
        HashMap<String, String> params = DeviceInfo.buildBaseParams(context);
        params.put("gid", gid);
        GenericRequestTask<HttpDataMobile> request = new GenericRequestTask<>(context, ApiEndpoints.quickLoginUrl, params, -1, HttpDataMobile.class, new ResultCallback<HttpDataMobile>() {
            @Override
            public void onResult(int statusCode, String message, HttpDataMobile data) {
                // Cleared before any branch, so the next attempt is allowed right away whatever
                // the outcome.
                lastGuestLoginTime = 0;
                if (statusCode == 0) {
                    // The guest account is saved as new history and game-list rows without first
                    // checking for an existing history.
                    UserHistoryEntity userHistory = new UserHistoryEntity(data.getUser_id(), data.getUser_name(), data.getMobile(), data.getLogin_type(), data.getLogin_token());
                    AccountDao.getInstance(context).saveUserHistory(userHistory);
                    GameListEntity gameList = new GameListEntity(data.getUser_id(), gid, gameName);
                    AccountDao.getInstance(context).saveGameList(gameList);
                    Game602SDK.getInstance().setUserID(data.getUser_id());
                    Game602SDK.getInstance().setSessionToken(data.getSession_token());
                    notifyLoginCallback(context);
                } else if (statusCode != RequestTask.NETWORK_ERROR) {
                    ShowMessageUtils.show(context, message);
                }
            }
        });
        request.execute(new String[0]);
    }

    /**
     * Logs in a remembered account with its user ID and the login token stored for it in
     * AccountDao. The gap must exceed requestIntervalMs, so a call exactly 3000 ms after the last
     * one is refused by default; refused calls only log.
     */
    public static void loginWithStoredAccount(final Context context, final LoginInfoEntity loginInfo) {
        if (System.currentTimeMillis() - lastUserLoginTime > requestIntervalMs) {
            lastUserLoginTime = System.currentTimeMillis();
            HashMap<String, String> params = DeviceInfo.buildBaseParams(context);
            params.put("user_id", loginInfo.userId);
            AccountDao accountDao = AccountDao.getInstance(context);
            String loginToken = accountDao.getLoginToken(loginInfo.userId);
            params.put("login_token", loginToken);
            params.put("gid", DeviceInfo.getGameId(context));
            GenericRequestTask<HttpDataMobile> request = new GenericRequestTask<>(context, ApiEndpoints.loginByTokenUrl, params, -1, HttpDataMobile.class, new ResultCallback<HttpDataMobile>() {
                @Override
                public void onResult(int statusCode, String message, HttpDataMobile data) {
                    lastUserLoginTime = 0;
                    if (statusCode == 0) {
                        UserHistoryEntity userHistory = new UserHistoryEntity(data.getUser_id(), data.getUser_name(), data.getMobile(), data.getLogin_type(), data.getLogin_token());
                        AccountDao.getInstance(context).updateUserHistory(userHistory);
                        String gid = DeviceInfo.getGameId(context);
                        String gameName = DeviceInfo.getGameName(context);
                        // The login time written to the game list comes from the new history
                        // entity, not from a fresh clock reading.
                        long loginTime = userHistory.getCurrentTime();
                        AccountDao.getInstance(context).updateLastLogin(data.getUser_id(), gid, gameName, loginTime);
                        Game602SDK.getInstance().setUserID(data.getUser_id());
                        Game602SDK.getInstance().setSessionToken(data.getSession_token());
                        // Group "3" accounts get AuthActivity's bind dialog instead of the login
                        // callback, so on this path context must be an AuthActivity or the cast
                        // throws.
                        if (data.getGroup().equals("3")) {
                            ((AuthActivity) context).showTempUserBindDialog(data);
                        } else {
                            notifyLoginCallback(context);
                        }
                    } else if (statusCode == 2033) {
                        ShowMessageUtils.show(context, message);
                        AccountDao.getInstance(context).deleteUserHistory(loginInfo.userId);
                        ((AuthActivity) context).loadUsernameView();
                    } else if (statusCode != RequestTask.NETWORK_ERROR) {
                        ((AuthActivity) context).loadUsernameView();
                        ShowMessageUtils.show(context, message);
                    }
                }
            });
            request.execute(new String[0]);
            return;
        }
        ShowMessageUtils.showInLogCat("请求过于频繁");
    }

    /**
     * Binds loginInfo.mobile to the user with the SMS code, and on success stores the new mobile
     * locally. The callback, if given, gets every status and message with an empty data string.
     */
    public static void verifyMobileCode(final Context context, final LoginInfoEntity loginInfo, String code, final ResultCallback<String> callback) {
        AccountDao accountDao = AccountDao.getInstance(context);
        String loginToken = accountDao.getLoginToken(loginInfo.userId);
        HashMap<String, String> params = DeviceInfo.buildBaseParams(context);
        params.put("mobile", loginInfo.mobile);
        params.put("user_id", loginInfo.userId);
        params.put("login_token", loginToken);
        params.put("code", code);
        GenericRequestTask<HttpDataMobile> request = new GenericRequestTask<>(context, ApiEndpoints.mobileBindUrl, params, -1, HttpDataMobile.class, new ResultCallback<HttpDataMobile>() {
            @Override
            public void onResult(int statusCode, String message, HttpDataMobile data) {
                if (statusCode == 0) {
                    AccountDao.getInstance(context).updateMobile(loginInfo.userId, loginInfo.mobile);
                }
                if (callback != null) {
                    callback.onResult(statusCode, message, "");
                }
            }
        });
        request.execute(new String[0]);
    }

    /**
     * is_first and the signature are set on statistic before its fields are copied into the
     * request, so the signature is taken from the statistic with the is_first value that is sent.
     */
    public static void reportStatistic(final Context context, Statistic statistic) {
        try {
            String firstLaunch = SharedPreferencesUtils.getString(context, "is_first");
            // is_first is "1" only while the preference is empty; the first successful report
            // writes it, so later launches send "0".
            if (TextUtils.isEmpty(firstLaunch)) {
                statistic.setIs_first("1");
            } else {
                statistic.setIs_first("0");
            }
            String signature = JniObject.getStatisticSign(statistic);
            statistic.setSignature(signature);
            HashMap<String, String> params = new HashMap<>();
            params.put("is_first", statistic.getIs_first());
            params.put("uid", statistic.getUid());
            params.put("suid", statistic.getSuid());
            params.put("gameid", statistic.getGameid());
            params.put("gameName", statistic.getGameName());
            params.put("deviceId", statistic.getDeviceId());
            params.put("version", statistic.getVersion());
            params.put("package_name", statistic.getPackage_name());
            params.put("mac", statistic.getAndroidMac());
            params.put("imei", statistic.getAndroidIMEI());
            params.put("androidID", statistic.getAndroidId());
            params.put("client_type", statistic.getOs());
            params.put("signature", statistic.getSignature());
            params.put("device_type", Build.MANUFACTURER);
            params.put("device_version", Build.MODEL);
            params.put("os", "android");
            params.put("os_version", Build.VERSION.RELEASE);
            RequestTask request = new RequestTask(context, ApiEndpoints.appStartupLogUrl, params, -1, new RequestTask.ResponseCallback() {
                @Override
                public void onResponse(HttpResponse<String> response) {
                    if (response.getCode() == 0) {
                        SharedPreferencesUtils.setString(context, "is_first", "1");
                    }
                }
            });
            request.execute(new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to send a code to mobile; with null as the data class only the status
     * matters, and the user sees a message either way.
     */
    public static void sendSmsCode(final Context context, String mobile) {
        HashMap<String, String> params = DeviceInfo.buildBaseParams(context);
        params.put("mobile", mobile);
        GenericRequestTask<Object> request = new GenericRequestTask<>(context, ApiEndpoints.smsSendUrl, params, 0, null, new ResultCallback<Object>() {
            @Override
            public void onResult(int statusCode, String message, Object data) {
                if (statusCode == 0) {
                    ShowMessageUtils.show(context, "验证码发送成功,请注意查收");
                } else {
                    ShowMessageUtils.show(context, message);
                }
            }
        });
        request.execute(new String[0]);
    }

    /**
     * userId only selects the stored login token and is not sent. On success the parsed user data
     * goes out as Message.obj on handler, so the receiver runs on that handler's thread; on
     * failure the server message is shown and nothing is posted.
     */
    public static void requestUserInfoAsync(final Context context, String userId, final Handler handler) {
        HashMap<String, String> params = DeviceInfo.buildBaseParams(context);
        AccountDao accountDao = AccountDao.getInstance(context);
        String loginToken = accountDao.getLoginToken(userId);
        params.put("login_token", loginToken);
        GenericRequestTask<HttpDataMobile> request = new GenericRequestTask<>(context, ApiEndpoints.userInfoByTokenUrl, params, -1, HttpDataMobile.class, new ResultCallback<HttpDataMobile>() {
            @Override
            public void onResult(int statusCode, String message, HttpDataMobile userData) {
                if (statusCode == 0) {
                    Message msg = handler.obtainMessage();
                    msg.obj = userData;
                    handler.sendMessage(msg);
                    return;
                }
                ShowMessageUtils.show(context, message);
            }
        });
        request.execute(new String[0]);
    }

    /**
     * Posts to the new-message endpoint; refreshUnreadBadge relies on its response shape.
     */
    public static void fetchNewMessages(Context context, String userId, RequestTask.ResponseCallback callback) {
        HashMap<String, String> params = DeviceInfo.buildBaseParams(context);
        params.put("user_id", userId);
        AccountDao accountDao = AccountDao.getInstance(context);
        String loginToken = accountDao.getLoginToken(userId);
        params.put("login_token", loginToken);
        RequestTask request = new RequestTask(context, ApiEndpoints.newMessageUrl, params, 0, callback);
        request.execute(new String[0]);
    }

    /**
     * Renames the current user on the server, then in AccountDao. The callback gets status 0 with
     * null data only after a local update succeeds; if all three local attempts fail, nothing is
     * reported.
     */
    public static void changeUserName(final Context context, final String newUserName, final ResultCallback callback) {
        HashMap<String, String> params = DeviceInfo.buildBaseParams(context);
        // Captured before the request, so the callback renames the user who was current when the
        // request was sent.
        final String userId = Game602SDK.getInstance().getUserID();
        String loginToken = AccountDao.getInstance(context).getLoginToken(userId);
        params.put("login_token", loginToken);
        params.put("user_name", newUserName);
        GenericRequestTask<HttpDataMobile> request = new GenericRequestTask<>(context, ApiEndpoints.setUserNameUrl, params, -1, HttpDataMobile.class, new ResultCallback<HttpDataMobile>() {
            @Override
            public void onResult(int statusCode, String message, HttpDataMobile data) {
                if (statusCode == 0) {
                    // Retries the local update a few times before giving up.
                    for (int i = 0; i < 3; i++) {
                        if (AccountDao.getInstance(context).updateUserName(userId, newUserName)) {
                            if (callback != null) {
                                callback.onResult(0, "", null);
                                return;
                            }
                            return;
                        }
                    }
                    return;
                }
                ShowMessageUtils.show(context, message);
            }
        });
        request.execute(new String[0]);
    }

    /**
     * Signs up or logs in with an SMS code, using the same strict greater-than throttle as the
     * other credential logins.
     */
    public static void loginWithMobile(final Context context, final String mobile, String code) {
        if (System.currentTimeMillis() - lastMobileLoginTime > requestIntervalMs) {
            lastMobileLoginTime = System.currentTimeMillis();
            AccountDao accountDao = AccountDao.getInstance(context);
            UserHistoryEntity userHistory = accountDao.getUserHistoryByMobile(mobile);
            final String gid = DeviceInfo.getGameId(context);
            final String gameName = DeviceInfo.getGameName(context);
            HashMap<String, String> params = DeviceInfo.buildBaseParams(context);
            params.put("mobile", mobile);
            params.put("code", code);
            // getUserHistoryByMobile is expected to return an object even with no match; a null
            // user ID on it leaves user_id out of the request.
            if (userHistory.getUserId() != null) {
                params.put("user_id", userHistory.getUserId());
            }
            params.put("gid", gid);
            GenericRequestTask<HttpDataMobile> request = new GenericRequestTask<>(context, ApiEndpoints.signUpByMobileUrl, params, -1, HttpDataMobile.class, new ResultCallback<HttpDataMobile>() {
                @Override
                public void onResult(int statusCode, String message, HttpDataMobile data) {
                    lastMobileLoginTime = 0;
                    if (statusCode == 0) {
                        UserHistoryEntity newUserHistory = new UserHistoryEntity(data.getUser_id(), data.getUser_name(), data.getMobile(), data.getLogin_type(), data.getLogin_token());
                        // A known user gets history and last-login time updated; a new user gets
                        // new history and game-list rows.
                        if (AccountDao.getInstance(context).hasUserHistory(data.getUser_id())) {
                            long currentTime = System.currentTimeMillis();
                            AccountDao.getInstance(context).updateUserHistory(newUserHistory);
                            AccountDao.getInstance(context).updateLastLogin(data.getUser_id(), gid, gameName, currentTime);
                        } else {
                            AccountDao.getInstance(context).saveUserHistory(newUserHistory);
                            GameListEntity gameList = new GameListEntity(data.getUser_id(), gid, gameName);
                            AccountDao.getInstance(context).saveGameList(gameList);
                        }
                        Game602SDK.getInstance().setUserID(data.getUser_id());
                        Game602SDK.getInstance().setSessionToken(data.getSession_token());
                        // is_reg "1" opens AuthActivity's set-password view with the new ID and
                        // session token instead of finishing the login; setInitialPassword later
                        // passes that token to notifyLoginCallback.
                        if (TextUtils.equals(data.getIs_reg(), "1")) {
                            ((AuthActivity) context).loadSetPasswordView(data.getUser_id(), data.getSession_token());
                        } else {
                            notifyLoginCallback(context);
                        }
                    } else if (statusCode != RequestTask.NETWORK_ERROR) {
                        ShowMessageUtils.show(context, message);
                    }
                }
            });
            request.execute(new String[0]);
            return;
        }
        ShowMessageUtils.showInLogCat("请求过于频繁");
    }

    /**
     * Changes the current user's password with the old one, posting to modifyPasswordUrl. Success
     * calls callback with status 0 and empty strings; failure shows the server message.
     */
    public static void changePassword(final Context context, String oldPassword, String newPassword, final ResultCallback callback) {
        HashMap<String, String> params = DeviceInfo.buildBaseParams(context);
        final String userId = Game602SDK.getInstance().getUserID();
        params.put("user_id", userId);
        AccountDao accountDao = AccountDao.getInstance(context);
        String loginToken = accountDao.getLoginToken(userId);
        params.put("login_token", loginToken);
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);
        GenericRequestTask<Object> request = new GenericRequestTask<>(context, ApiEndpoints.modifyPasswordUrl, params, -1, null, new ResultCallback<Object>() {
            @Override
            public void onResult(int statusCode, String message, Object data) {
                if (statusCode == 0) {
                    if (callback != null) {
                        callback.onResult(0, "", "");
                    }
                } else {
                    ShowMessageUtils.show(context, message);
                }
            }
        });
        request.execute(new String[0]);
    }

    /**
     * With a non-empty sessionToken it completes the login begun in loginWithMobile: it sets ID
     * and token, reports, and closes AuthActivity. Without one it returns to the username view so
     * the user logs in again.
     */
    public static void setInitialPassword(final Context context, final String userId, final String sessionToken, String password) {
        HashMap<String, String> params = DeviceInfo.buildBaseParams(context);
        params.put("user_id", userId);
        String loginToken = AccountDao.getInstance(context).getLoginToken(userId);
        params.put("login_token", loginToken);
        params.put("password", password);
        GenericRequestTask<Object> request = new GenericRequestTask<>(context, ApiEndpoints.setPasswordUrl, params, -1, null, new ResultCallback<Object>() {
            @Override
            public void onResult(int statusCode, String message, Object data) {
                if (statusCode == 0) {
                    ShowMessageUtils.show(context, "密码设置成功");
                    if (!TextUtils.isEmpty(sessionToken)) {
                        Game602SDK.getInstance().setUserID(userId);
                        Game602SDK.getInstance().setSessionToken(sessionToken);
                        notifyLoginCallback(context);
                        ((AuthActivity) context).finish();
                        return;
                    }
                    ((AuthActivity) context).loadUsernameView();
                    return;
                }
                ShowMessageUtils.show(context, message);
            }
        });
        request.execute(new String[0]);
    }

    /**
     * Same flow as fetchMenuIcons for the user-center list, cached in DataCache's mine-menu list
     * under the notice keys; with no user ID it returns without a message.
     */
    public static void fetchNoticeIcons(Activity activity) {
        if (TextUtils.isEmpty(Game602SDK.getInstance().getUserID())) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        AccountDao accountDao = AccountDao.getInstance(activity);
        String loginToken = accountDao.getLoginToken(Game602SDK.getInstance().getUserID());
        params.put("login_token", loginToken);
        String cachedIcons = SharedPreferencesUtils.getString(activity, DeviceInfo.NOTICE_ICON_LIST_KEY);

        if (TextUtils.isEmpty(cachedIcons)) {
            params.put("icon_version", "0");
        } else {
            LinkedList<MenuItemEntity> noticeItems = DeviceInfo.parseMenuList(cachedIcons);
            if (noticeItems == null) {
                params.put("icon_version", "0");
            } else {
                DataCache.getInstance().setMineMenuList(noticeItems);
                params.put("icon_version", SharedPreferencesUtils.getString(activity, DeviceInfo.NOTICE_ICON_VERSION_KEY));
            }
        }

        RequestTask request = new RequestTask(activity, ApiEndpoints.userCenterIconListUrl, params, 0, new NoticeIconCallback(activity));
        request.execute(new String[0]);
    }

    /**
     * Called after each successful login. The first call schedules TokenRefreshTask on the
     * application's executor, starting at once and then running one minute after each run ends.
     */
    public static void notifyLoginCallback(final Context context) {
        if (!unreadPollStarted) {
            TokenRefreshTask tokenRefreshTask = new TokenRefreshTask(Game602Application.getInstance());
            ScheduledExecutorService scheduler = Game602Application.getInstance().getExecutorService();
            scheduler.scheduleWithFixedDelay(tokenRefreshTask, 0, 1, TimeUnit.MINUTES);
            unreadPollStarted = true;
        }
        // The listener is told only while DeviceInfo.loginCallbackSent is false, and this method
        // does not set that flag. Success sends the localized login_success string and the session
        // token, while a blank ID or token reports FAIL; then context, which must be an Activity,
        // is finished.
        if (Game602SDK.getInstance().getLoginListener() != null && !DeviceInfo.loginCallbackSent) {
            String userId = Game602SDK.getInstance().getUserID();
            String sessionToken = Game602SDK.getInstance().getSessionToken();
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(sessionToken)) {
                Game602SDK.getInstance().getLoginListener().callback(UGameState.SUCCESS, context.getString(DeviceInfo.getResourceId(context, "string", "login_success")), Game602SDK.getInstance().getSessionToken());
            } else {
                Game602SDK.getInstance().getLoginListener().callback(UGameState.FAIL, "userid 或 SessionToken为空", "");
            }
            ((Activity) context).finish();
        }
    }

    /**
     * Posts to the scroll-message endpoint and hands the raw response to the caller.
     */
    public static void fetchScrollMessage(Context context, String userId, RequestTask.ResponseCallback callback) {
        HashMap<String, String> params = DeviceInfo.buildBaseParams(context);
        params.put("user_id", userId);
        AccountDao accountDao = AccountDao.getInstance(context);
        String loginToken = accountDao.getLoginToken(userId);
        params.put("login_token", loginToken);
        RequestTask request = new RequestTask(context, ApiEndpoints.scrollMessageUrl, params, 0, callback);
        request.execute(new String[0]);
    }

    /**
     * Sets a new password for the current user without the old one. It uses the same endpoint as
     * setInitialPassword, but reports to callback instead of changing views.
     */
    public static void resetPassword(final Context context, String password, final ResultCallback callback) {
        HashMap<String, String> params = DeviceInfo.buildBaseParams(context);
        final String userId = Game602SDK.getInstance().getUserID();
        params.put("user_id", userId);
        AccountDao accountDao = AccountDao.getInstance(context);
        String loginToken = accountDao.getLoginToken(userId);
        params.put("login_token", loginToken);
        params.put("password", password);
        GenericRequestTask<Object> request = new GenericRequestTask<>(context, ApiEndpoints.setPasswordUrl, params, -1, null, new ResultCallback<Object>() {
            @Override
            public void onResult(int statusCode, String message, Object data) {
                if (statusCode == 0) {
                    if (callback != null) {
                        callback.onResult(0, "", "");
                    }
                } else {
                    ShowMessageUtils.show(context, message);
                }
            }
        });
        request.execute(new String[0]);
    }

    /**
     * Logs in with mobile and password, throttled the same way as the other credential logins.
     */
    public static void loginWithPassword(final Context context, String mobile, String password) {
        if (System.currentTimeMillis() - lastPasswordLoginTime > requestIntervalMs) {
            lastPasswordLoginTime = System.currentTimeMillis();
            HashMap<String, String> params = DeviceInfo.buildBaseParams(context);
            params.put("mobile", mobile);
            params.put("password", password);
            params.put("gid", DeviceInfo.getGameId(context));
            GenericRequestTask<HttpDataMobile> request = new GenericRequestTask<>(context, ApiEndpoints.loginByPasswordUrl, params, -1, HttpDataMobile.class, new ResultCallback<HttpDataMobile>() {
                @Override
                public void onResult(int statusCode, String message, HttpDataMobile data) {
                    lastPasswordLoginTime = 0;
                    if (statusCode == 0) {
                        // The login time here is the clock reading when the response arrives.
                        long loginTime = System.currentTimeMillis();
                        String gid = DeviceInfo.getGameId(context);
                        String gameName = DeviceInfo.getGameName(context);
                        UserHistoryEntity userHistory = new UserHistoryEntity(data.getUser_id(), data.getUser_name(), data.getMobile(), data.getLogin_type(), data.getLogin_token());
                        if (AccountDao.getInstance(context).hasUserHistory(data.getUser_id())) {
                            AccountDao.getInstance(context).updateUserHistory(userHistory);
                            AccountDao.getInstance(context).updateLastLogin(data.getUser_id(), gid, gameName, loginTime);
                        } else {
                            AccountDao.getInstance(context).saveUserHistory(userHistory);
                            GameListEntity gameList = new GameListEntity(data.getUser_id(), gid, gameName);
                            AccountDao.getInstance(context).saveGameList(gameList);
                        }
                        Game602SDK.getInstance().setUserID(data.getUser_id());
                        Game602SDK.getInstance().setSessionToken(data.getSession_token());
                        notifyLoginCallback(context);
                    } else if (statusCode == 2028) {
                        ShowMessageUtils.show(context, message);
                        AccountDao.getInstance(context).deleteUserHistory(data.getUser_id());
                    } else if (statusCode != RequestTask.NETWORK_ERROR) {
                        ShowMessageUtils.show(context, message);
                    }
                }
            });
            request.execute(new String[0]);
            return;
        }
        ShowMessageUtils.showInLogCat("请求过于频繁");
    }

    /**
     * Copies the unread counts from fetchNewMessages into the cached floating-menu items by key.
     * For example, a body of [{"key":"msg","count":2}] sets 2 on every item keyed "msg" and marks
     * unread. Any parse error is printed and the rest is skipped.
     */
    public static void refreshUnreadBadge(final Context context) {
        String userId = Game602SDK.getInstance().getUserID();
        fetchNewMessages(context, userId, new RequestTask.ResponseCallback() {
            @Override
            public void onResponse(HttpResponse<String> response) {
                boolean hasUnread = false;
                if (response.getCode() == 0) {
                    try {
                        if (!TextUtils.isEmpty(response.getBody())) {
                            JSONArray items = JsonTool.parseJSONArray(response.getBody());
                            // Keys that match no cached item are ignored, and every item sharing a
                            // key gets the count.
                            LinkedList<MenuItemEntity> menuItems = DataCache.getInstance().getFloatMenuList();
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = items.getJSONObject(i);
                                String key = item.getString("key");
                                int count = item.getInt("count");
                                for (MenuItemEntity menuItem : menuItems) {
                                    if (TextUtils.equals(menuItem.getKey(), key)) {
                                        menuItem.setUnreadCount(count);
                                        if (count > 0) {
                                            hasUnread = true;
                                        }
                                    }
                                }
                            }
                            // The flag is only ever set true here; a response with all counts at
                            // zero leaves it as it was.
                            if (hasUnread && Game602SDK.getInstance().getFloatView() != null) {
                                Game602SDK.getInstance().getFloatView().setHasUnread(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends play time through HttpUtils.doPostRequest directly instead of a RequestTask, and
     * ignores the result.
     */
    public static void reportPlayTime(Context context, String totalTime, String lastTime) {
        String userId = Game602SDK.getInstance().getUserID();
        String loginToken = AccountDao.getInstance(context).getLoginToken(userId);
        HashMap<String, String> params = DeviceInfo.buildBaseParams(context);
        params.put("total_time", totalTime);
        params.put("last_client_time", lastTime);
        params.put("login_token", loginToken);
        HttpUtils.doPostRequest(ApiEndpoints.onlineTimeLogUrl, params);
    }

    /**
     * Without a network connection nothing is sent. Each key and value in the response array goes
     * into DataCache's contact map, overwriting equal keys and keeping the others; a bad entry
     * stops the loop, but the entries before it stay.
     */
    public static void fetchKeyValueConfig(Context context) {
        if (!HttpUtils.isNetworkConnected(context)) {
            return;
        }
        RequestTask request = new RequestTask(context, ApiEndpoints.contactUrl, null, -1, new RequestTask.ResponseCallback() {
            @Override
            public void onResponse(HttpResponse<String> response) {
                if (response.getCode() == 0 && !TextUtils.isEmpty(response.getBody())) {
                    try {
                        HashMap<String, String> keyValueMap = DataCache.getInstance().getContactMap();
                        JSONArray array = JsonTool.parseJSONArray(response.getBody());
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            keyValueMap.put(item.getString("key"), item.getString("value"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        request.execute(new String[0]);
    }

    /**
     * Without a network connection nothing is sent. The response's key and value are stored in
     * DataCache's shared pair, and the image at the key is preloaded.
     */
    public static void loadRemoteIcon(final Context context) {
        if (!HttpUtils.isNetworkConnected(context)) {
            return;
        }
        RequestTask request = new RequestTask(context, ApiEndpoints.appExitLogUrl, null, -1, new RequestTask.ResponseCallback() {
            @Override
            public void onResponse(HttpResponse<String> response) {
                if (response.getCode() == 0 && !TextUtils.isEmpty(response.getBody())) {
                    try {
                        StringPair<String, String> iconPair = DataCache.getInstance().getStringPair();
                        JSONObject json = JsonTool.parse(response.getBody());
                        iconPair.setKey(json.getString("key"));
                        iconPair.setValue(json.getString("value"));
                        // Disk cache only, with memory caching off; the loading drawable also
                        // stands in for an empty URI or a failed load.
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .showImageOnLoading(DeviceInfo.getResourceId(context, "drawable", "uuuo_menu_loading"))
                                .showImageForEmptyUri(DeviceInfo.getResourceId(context, "drawable", "uuuo_menu_loading"))
                                .showImageOnFail(DeviceInfo.getResourceId(context, "drawable", "uuuo_menu_loading"))
                                .cacheInMemory(false)
                                .cacheOnDisk(true)
                                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                                .bitmapConfig(Bitmap.Config.ARGB_8888)
                                .build();
                        // The stored key is used as the image URI, and the null listener means
                        // nothing is told when loading ends.
                        ImageLoader.getInstance().loadImage(iconPair.getKey(), options, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        request.execute(new String[0]);
    }
}
