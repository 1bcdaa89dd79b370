/*
 * Runs on the UI thread once MenuIconDownloader has every icon. It replaces DataCache's
 * floating-menu list with the downloaded items, then saves that list as JSON together with the new
 * icon version in preferences, so the next fetchMenuIcons preloads this list and sends this
 * version.
 */
package com.teldelin.gamesdk;

import com.teldelin.gamesdk.data.DataCache;
import com.teldelin.gamesdk.utils.SharedPreferencesUtils;

class MenuIconApplier implements Runnable {
    final MenuIconDownloader downloader;

    MenuIconApplier(MenuIconDownloader menuIconDownloader) {
        this.downloader = menuIconDownloader;
    }

    @Override
    public void run() {
        if (DataCache.getInstance().getFloatMenuList() != null) {
            DataCache.getInstance().getFloatMenuList().clear();
        }
        DataCache.getInstance().setFloatMenuList(this.downloader.pendingItems);
        String listJson = DeviceInfo.serializeMenuList(DataCache.getInstance().getFloatMenuList());
        SharedPreferencesUtils.setString(this.downloader.callback.activity, DeviceInfo.MENU_ICON_LIST_KEY, listJson);
        SharedPreferencesUtils.setString(this.downloader.callback.activity, DeviceInfo.MENU_ICON_VERSION_KEY, this.downloader.version);
    }
}
