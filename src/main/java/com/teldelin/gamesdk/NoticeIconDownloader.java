/*
 * Worker thread that parses each JSON row into a MenuItemEntity, downloads its icon into
 * ICON_CACHE_DIR and records the file URI. It posts NoticeIconApplier to the callback's activity
 * only when all rows succeed. A null parse, an empty download path or an exception ends the thread
 * with nothing applied, so the previous notice cache and version stay in place.
 */
package com.teldelin.gamesdk;

import android.text.TextUtils;

import com.teldelin.gamesdk.entity.http.MenuItemEntity;
import com.teldelin.gamesdk.utils.HttpUtils;
import com.teldelin.gamesdk.utils.JsonTool;

import java.util.LinkedList;

import org.json.JSONArray;

class NoticeIconDownloader extends Thread {
    final NoticeIconCallback callback;
    boolean downloadFailed = false;
    final JSONArray items;
    int itemCount;
    LinkedList<MenuItemEntity> pendingItems = new LinkedList<>();
    final String version;

    NoticeIconDownloader(NoticeIconCallback noticeIconCallback, JSONArray items, String version) {
        this.callback = noticeIconCallback;
        this.items = items;
        this.version = version;
        // The row count is fixed when the thread is built.
        this.itemCount = items.length();
    }

    @Override
    public void run() {
        super.run();
        for (int i = 0; i < this.itemCount; i++) {
            try {
                MenuItemEntity item = JsonTool.parseMenuItemEntity(this.items.getString(i));
                if (item == null) {
                    return;
                }
                item.setIndex(i);
                String filePath = HttpUtils.downloadFile(item.getUrl(), DeviceInfo.ICON_CACHE_DIR);
                if (!TextUtils.isEmpty(filePath)) {
                    item.setLocalPath("file:///" + filePath);
                    // An in-order insert by index works because a row that throws abandons the
                    // whole update.
                    this.pendingItems.add(item.getIndex(), item);
                } else {
                    // A failed download abandons the whole update.
                    this.downloadFailed = true;
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // downloadFailed is set only on paths that have already returned, so reaching this line
        // means every row succeeded.
        if (!this.downloadFailed) {
            this.callback.activity.runOnUiThread(new NoticeIconApplier(this));
        }
    }
}
