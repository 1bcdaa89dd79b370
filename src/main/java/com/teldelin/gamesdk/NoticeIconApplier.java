/*
 * Runs on the UI thread once NoticeIconDownloader has every icon. It replaces DataCache's
 * mine-menu list with the downloaded items, then saves that list as JSON together with the new
 * icon version under the notice keys, so the next fetchNoticeIcons preloads this list and sends
 * this version.
 */
package com.teldelin.gamesdk;

import com.teldelin.gamesdk.data.DataCache;
import com.teldelin.gamesdk.utils.SharedPreferencesUtils;

class NoticeIconApplier implements Runnable {
    final NoticeIconDownloader downloader;

    NoticeIconApplier(NoticeIconDownloader noticeIconDownloader) {
        this.downloader = noticeIconDownloader;
    }

    @Override
    public void run() {
        if (DataCache.getInstance().getMineMenuList() != null) {
            DataCache.getInstance().getMineMenuList().clear();
        }
        DataCache.getInstance().setMineMenuList(this.downloader.pendingItems);
        String listJson = DeviceInfo.serializeMenuList(DataCache.getInstance().getMineMenuList());
        SharedPreferencesUtils.setString(this.downloader.callback.activity, DeviceInfo.NOTICE_ICON_LIST_KEY, listJson);
        SharedPreferencesUtils.setString(this.downloader.callback.activity, DeviceInfo.NOTICE_ICON_VERSION_KEY, this.downloader.version);
    }
}
