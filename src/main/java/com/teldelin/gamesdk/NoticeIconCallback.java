/*
 * Handles the user-center icon list response. On status 0 with a body, it reads the version under
 * NOTICE_ICON_VERSION_KEY and the array stored as a string under "list", then starts a
 * NoticeIconDownloader. Any exception, including malformed JSON, is printed and leaves the cache
 * as it was.
 */
package com.teldelin.gamesdk;

import android.app.Activity;
import android.text.TextUtils;

import com.teldelin.gamesdk.net.RequestTask;
import com.teldelin.gamesdk.entity.http.HttpResponse;
import com.teldelin.gamesdk.utils.JsonTool;

import org.json.JSONArray;
import org.json.JSONObject;

final class NoticeIconCallback implements RequestTask.ResponseCallback {
    final Activity activity;

    NoticeIconCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(HttpResponse<String> response) {
        if (response.getCode() != 0 || TextUtils.isEmpty(response.getBody())) {
            return;
        }
        try {
            JSONObject json = JsonTool.parse(response.getBody());
            String version = json.getString(DeviceInfo.NOTICE_ICON_VERSION_KEY);
            JSONArray icons = JsonTool.parseJSONArray(json.getString("list"));
            new NoticeIconDownloader(this, icons, version).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
