/*
 * Thin wrappers around the org.json constructors, plus a menu-item parser that turns any failure
 * into null.
 */
package com.teldelin.gamesdk.utils;

import com.teldelin.gamesdk.entity.http.MenuItemEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonTool {

    public static JSONObject parse(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static JSONArray parseJSONArray(String json) throws JSONException {
        return new JSONArray(json);
    }

    /**
     * Returns null when the text is not a menu-item object.
     */
    public static MenuItemEntity parseMenuItemEntity(String json) {
        // Any parse error is caught, so callers check for null instead of handling JSONException.
        // An object that lacks the menu keys still yields an entity, with empty strings and zero
        // counts.
        try {
            return new MenuItemEntity(parse(json));
        } catch (Exception e) {
            return null;
        }
    }
}
