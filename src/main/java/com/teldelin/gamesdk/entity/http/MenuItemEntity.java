package com.teldelin.gamesdk.entity.http;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One menu entry (float menu, user centre or scroll notice). It is read from and written back to
 * the same JSON keys, so a saved list keeps its local icon paths, order and unread counts.
 */
public class MenuItemEntity {
    private String name;
    private String title;
    private String key;
    private String url;
    private String localPath;
    private String value;
    private String defaultValue;
    private int index;
    private int unreadCount;
    private Action action;

    /**
     * The native page an entry opens: the name of a NativeObject method.
     */
    public static class Action {
        public String methodName;
    }

    /**
     * The opt calls never throw: a missing key leaves "" for text and 0 for index and count.
     * action stays null unless "action" holds an object.
     */
    public MenuItemEntity(JSONObject json) {
        name = json.optString("name");
        title = json.optString("title");
        key = json.optString("key");
        url = json.optString("url");
        localPath = json.optString("local_path");
        value = json.optString("value");
        defaultValue = json.optString("default_value");
        index = json.optInt("index");
        // The JSON key is "count"; toJson writes it back under the same key.
        unreadCount = json.optInt("count");
        JSONObject actionJson = json.optJSONObject("action");
        if (actionJson != null) {
            action = new Action();
            action.methodName = actionJson.optString("methodName");
        }
    }

    /**
     * Writes the same keys the constructor reads, so new MenuItemEntity(item.toJson()) gives an
     * equal entry. A null field is left out by put, and reading it back gives "".
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name).put("title", title).put("key", key).put("url", url)
                .put("local_path", localPath).put("value", value).put("default_value", defaultValue)
                .put("index", index).put("count", unreadCount);
        // Without an action no "action" key is written, so a reread entry again has a null action.
        if (action != null) {
            json.put("action", new JSONObject().put("methodName", action.methodName));
        }
        return json;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The downloaded icon once there is one, else the remote one.
     */
    public String getIconUrl() {
        // Example: localPath "" or null returns url; after setLocalPath("/files/a.png") that path
        // is returned.
        return TextUtils.isEmpty(localPath) ? url : localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getValue() {
        return value;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Action getAction() {
        return action;
    }
}
