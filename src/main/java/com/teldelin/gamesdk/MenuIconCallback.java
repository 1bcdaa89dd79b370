/*
 * Handles the floating-menu icon list response. On status 0 with a body, it reads the version
 * under MENU_ICON_VERSION_KEY and the array stored as a string under "list", then starts a
 * MenuIconDownloader thread with them. Error statuses, empty bodies and malformed JSON leave the
 * cached list and version unchanged.
 */
package com.teldelin.gamesdk;

import android.app.Activity;
import android.text.TextUtils;

import com.teldelin.gamesdk.net.RequestTask;
import com.teldelin.gamesdk.entity.http.HttpResponse;
import com.teldelin.gamesdk.utils.JsonTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MenuIconCallback implements RequestTask.ResponseCallback {
    final Activity activity;

    MenuIconCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(HttpResponse<String> response) {
        if (response.getCode() != 0 || TextUtils.isEmpty(response.getBody())) {
            return;
        }
        try {
            JSONObject json = JsonTool.parse(response.getBody());
            String version = json.getString(DeviceInfo.MENU_ICON_VERSION_KEY);
            JSONArray icons = JsonTool.parseJSONArray(json.getString("list"));
            new MenuIconDownloader(this, icons, version).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
