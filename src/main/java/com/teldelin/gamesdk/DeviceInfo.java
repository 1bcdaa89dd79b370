/*
 * Static helpers and process-wide state for the SDK screens. This covers key names for cached menu
 * and notice data and for intent extras, storage paths that initActivity fixes, flags that other
 * code sets and reads, values from the manifest meta-data, a per-install device id, and small UI
 * and system helpers. initActivity must run before anything reads storageDir or ICON_CACHE_DIR,
 * such as AccountDao, which builds its database path once from storageDir. Lookups that can fail
 * return an empty string, false or null instead of throwing. Resources are addressed by name
 * through getResourceId, so layouts and views are found by their string names at run time.
 */
package com.teldelin.gamesdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.teldelin.gamesdk.activity.WebFullActivity;
import com.teldelin.gamesdk.entity.http.MenuItemEntity;
import com.teldelin.gamesdk.jsbridge.NativeObject;
import com.teldelin.gamesdk.utils.JsonTool;
import com.teldelin.gamesdk.utils.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.UUID;

import org.json.JSONArray;

/**
 * Device facts, the app's configuration from the manifest's meta-data, the shared SDK state and
 * small helpers the screens share.
 */
public class DeviceInfo {
    public static final String MENU_ICON_LIST_KEY = "menu_icon_list";
    public static final String MENU_ICON_VERSION_KEY = "menu_icon_version";
    public static final String NOTICE_ICON_LIST_KEY = "notice_icon_list";
    public static final String NOTICE_ICON_VERSION_KEY = "notice_icon_version";
    public static final String KEY_FLOAT_MENU_LIST = "float_menu_list";
    public static final String KEY_FLOAT_NOTICE = "float_notice";
    public static final String KEY_MINE_MENU_LIST = "mine_menu_list";
    public static final String KEY_MINE_NOTICE = "mine_notice";
    /**
     * Names of the intent extras that WebFullActivity reads for the page URL and title.
     * openMenuItem and SettingActivity write under the same names.
     */
    public static final String urlExtraKey = "url";
    public static final String titleExtraKey = "title";
    /**
     * Preference key under which getDeviceId keeps the id it generated.
     */
    private static final String DEVICE_ID_KEY = "device_id";

    /**
     * The shared directory of the saved accounts, and the app's own icon cache.
     */
    public static String storageDir;
    /**
     * Null until initActivity runs.
     */
    public static String ICON_CACHE_DIR;
    public static String filesDir;
    public static boolean isDebug = false;
    public static boolean loginCanceled = false;
    public static boolean loginCallbackSent = false;
    /**
     * Volatile, so a write made on one thread is seen by readers on other threads without locking.
     */
    public static volatile boolean backFlag = false;

    /**
     * Must run before AccountDao is first created, since its database path comes from storageDir.
     * Both paths end in a uuuo folder: one under external storage, one in the app's private files
     * directory.
     */
    public static void initActivity(Activity activity) {
        storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/uuuo";
        ICON_CACHE_DIR = activity.getFilesDir().getAbsolutePath() + "/uuuo_icons";
    }

    /**
     * Resolves a resource by type and name in the app's own package. It returns 0 when no such
     * resource exists.
     */
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Common request parameters: the game id from meta-data, the SDK version and the per-install
     * device id. A missing game id goes in as an empty string.
     */
    public static HashMap<String, String> buildBaseParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", getGameId(context));
        params.put("version", Game602SDK.getInstance().getSDKVersion());
        params.put("device_number", getDeviceId(context));
        return params;
    }

    public static String getGameId(Context context) {
        return getMetaData(context, "UGAME_GAME_ID");
    }

    public static String getGameName(Context context) {
        return getMetaData(context, "UGAME_GAME_NAME");
    }

    public static String getChannel(Context context) {
        return getMetaData(context, "UGAME_CHANNEL");
    }

    /**
     * Reads a manifest meta-data value as text, so a number such as 1001 comes back as "1001". A
     * missing key, missing meta-data or an unknown package gives "" rather than null.
     */
    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * An id made once per install and kept in the preferences.
     */
    public static synchronized String getDeviceId(Context context) {
        // Synchronized, so two first calls cannot each make and store a different id. The id is a
        // random UUID with its dashes removed, which leaves 32 hex characters.
        String deviceId = SharedPreferencesUtils.getString(context, DEVICE_ID_KEY);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            SharedPreferencesUtils.setString(context, DEVICE_ID_KEY, deviceId);
        }
        return deviceId;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Any failure, such as a missing service or a null connection info, gives "" rather
            // than an exception.
            return orEmpty(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // As with the MAC address, a null id or any exception becomes "".
            return orEmpty(telephony.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // A null from the settings provider becomes "".
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public static ImageLoaderConfiguration getImageLoaderConfig(Context context) {
        return ImageLoaderConfiguration.createDefault(context);
    }

    /**
     * Reads a list that serializeMenuList wrote; null when the text is not such a list.
     */
    public static LinkedList<MenuItemEntity> parseMenuList(String json) {
        // Each array element is read as a string and parsed on its own. A single element that
        // fails to parse makes the whole result null rather than a shorter list. An empty array
        // gives an empty list.
        try {
            JSONArray array = JsonTool.parseJSONArray(json);
            LinkedList<MenuItemEntity> items = new LinkedList<>();
            for (int i = 0; i < array.length(); i++) {
                MenuItemEntity item = JsonTool.parseMenuItemEntity(array.getString(i));
                if (item == null) {
                    return null;
                }
                items.add(item);
            }
            return items;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * If an item's toJson throws, the loop stops there. The items already added are still returned
     * as JSON array text, and an empty list gives "[]".
     */
    public static String serializeMenuList(LinkedList<MenuItemEntity> items) {
        JSONArray array = new JSONArray();
        try {
            for (MenuItemEntity item : items) {
                array.put(item.toJson());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * Opens the native page an item names, else its value as a web page. A grid item's unread
     * count is cleared once it is opened.
     */
    public static void openMenuItem(Context context, MenuItemEntity item, boolean isGridItem) {
        if (isGridItem) {
            item.setUnreadCount(0);
        }
        // An action with a method name is handled natively by building a NativeObject for the
        // item. Otherwise the value opens as a web page with its placeholders replaced, titled by
        // the item's name or, when that is empty, by its title.
        if (item.getAction() != null && !TextUtils.isEmpty(item.getAction().methodName)) {
            new NativeObject(context, item);
        } else {
            Intent intent = new Intent(context, WebFullActivity.class);
            intent.putExtra(urlExtraKey, ApiEndpoints.replacePlaceholders(context, item.getValue()));
            intent.putExtra(titleExtraKey, TextUtils.isEmpty(item.getName()) ? item.getTitle() : item.getName());
            context.startActivity(intent);
        }
    }

    /**
     * Fills the title bar (uuuo_title_bar) of the activity's layout; its back arrow closes it.
     */
    public static void showActivityTitle(final Activity activity, String title) {
        ((TextView) activity.findViewById(getResourceId(activity, "id", "title_text"))).setText(title);
        activity.findViewById(getResourceId(activity, "id", "title_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * A package counts as installed when the package manager can find its info.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the package's launch intent only when one exists; otherwise nothing happens.
     */
    public static void openWechat(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Returns false when the clipboard service is missing or setting the clip throws.
     */
    public static boolean copyToClipboard(Context context, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * An 11-digit mainland mobile number, such as 13800138000.
     */
    public static boolean isMobileNumber(String mobile) {
        // Matches the whole string: a leading 1, a second digit from 3 to 9, then nine more
        // digits. So 12800138000 fails on its second digit, and a 10-digit number fails on its
        // length. A null argument throws.
        return mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * Locks the SMS button for 60 seconds, counting down on its label.
     */
    public static void startCountdown(final Button button) {
        // The original label is kept so onFinish can restore it once the button is enabled again.
        final CharSequence label = button.getText();
        button.setEnabled(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the time left up to whole seconds: 59001 ms shows "60s" and 1000 ms shows
                // "1s".
                button.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(label);
            }
        }.start();
    }

    /**
     * Sets the alpha of the whole window: 1.0 is fully opaque and 0.5 is half transparent.
     */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
