/*
 * Keeps the server endpoint URLs as static strings and expands session placeholders in URL
 * templates. initUrls builds every endpoint by appending a fixed path to baseUrl, so baseUrl has
 * to be assigned first, and Game602SDK.initSDK does this in that order. replacePlaceholders takes
 * the current user ID from the Game602SDK singleton, the login token stored for that user in
 * AccountDao, and the game and device values from DeviceInfo.
 */
package com.teldelin.gamesdk;

import android.content.Context;
import android.text.TextUtils;

import com.teldelin.gamesdk.data.AccountDao;

import java.util.HashMap;
import java.util.Map;

public class ApiEndpoints {
    /**
     * Must end with a slash, because the paths appended in initUrls have none; if it is left null,
     * every built URL starts with the text null.
     */
    public static String baseUrl;
    public static String smsSendUrl;
    public static String loginByPasswordUrl;
    public static String setPasswordUrl;
    public static String quickLoginUrl;
    public static String signUpByMobileUrl;
    public static String loginByTokenUrl;
    public static String mobileBindUrl;
    public static String payCenterUrl;
    public static String orderFinishUrl;
    public static String orderCancelUrl;
    public static String resetPasswordUrl;
    public static String indexIconListUrl;
    public static String userCenterIconListUrl;
    public static String setUserNameUrl;
    public static String modifyPasswordUrl;
    public static String newMessageUrl;
    public static String scrollMessageUrl;
    public static String adviceUrl;
    public static String userInfoByTokenUrl;
    public static String aboutUsUrl;
    public static String appStartupLogUrl;
    public static String contactUrl;
    public static String appExitLogUrl;
    public static String onlineTimeLogUrl;

    /**
     * Returns an empty string for null or empty input. Otherwise every occurrence of each
     * placeholder is swapped for a name=value pair, so a template ending in ?{GAME_ID}&{VERSION}
     * becomes ?game_id=<game id>&version=2.3.3. Values are inserted without URL encoding.
     */
    public static String replacePlaceholders(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        } else {
            Map<String, String> params = new HashMap<>();
            String userID = Game602SDK.getInstance().getUserID();
            // The token is looked up by the current user ID, which is an empty string until
            // setUserID is called.
            String loginToken = AccountDao.getInstance(context).getLoginToken(userID);
            params.put("{LOGIN_TOKEN}", "login_token=" + loginToken);
            params.put("{GAME_ID}", "game_id=" + DeviceInfo.getGameId(context));
            params.put("{VERSION}", "version=" + Game602SDK.getInstance().getSDKVersion());
            params.put("{DEVICE_NUMBER}", "device_number=" + DeviceInfo.getDeviceId(context));
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (url.contains(key)) {
                    url = url.replace(key, value);
                }
            }
        }

        return url;
    }

    public static void initUrls() {
        signUpByMobileUrl = baseUrl + "user/signUpByMobile";
        smsSendUrl = baseUrl + "sms/send";
        loginByPasswordUrl = baseUrl + "user/loginByPassword";
        setPasswordUrl = baseUrl + "user/setPassword";
        quickLoginUrl = baseUrl + "user/quickLogin";
        loginByTokenUrl = baseUrl + "user/loginByToken";
        mobileBindUrl = baseUrl + "user/mobileBind";
        payCenterUrl = baseUrl + "order/payCenter";
        orderFinishUrl = baseUrl + "order/finish";
        orderCancelUrl = baseUrl + "order/cancel";
        resetPasswordUrl = baseUrl + "user/resetPassword";
        indexIconListUrl = baseUrl + "index/indexIconList";
        userCenterIconListUrl = baseUrl + "index/userCenterIconList";
        setUserNameUrl = baseUrl + "user/setUserName";
        modifyPasswordUrl = baseUrl + "user/modifyPassword";
        newMessageUrl = baseUrl + "index/newMessage";
        scrollMessageUrl = baseUrl + "message/scrollMessage";
        adviceUrl = baseUrl + "advice";
        userInfoByTokenUrl = baseUrl + "user/getUserInfoByToken";
        aboutUsUrl = baseUrl + "aboutUs/index";
        appStartupLogUrl = baseUrl + "log/appStartup";
        contactUrl = baseUrl + "contact/index";
        appExitLogUrl = baseUrl + "log/appExit";
        onlineTimeLogUrl = baseUrl + "log/onLineTime";
    }
}
