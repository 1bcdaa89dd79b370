package com.teldelin.gamesdk.activity;

import android.os.Bundle;

import com.teldelin.gamesdk.DeviceInfo;

/**
 * A web page opened from a menu, a notice or a link: the URL and title come as extras.
 */
public class WebFullActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing title shows as empty. The URL is passed as it comes.
        String title = getIntent().getStringExtra(DeviceInfo.titleExtraKey);
        loadPage(title == null ? "" : title, getIntent().getStringExtra(DeviceInfo.urlExtraKey));
    }
}
