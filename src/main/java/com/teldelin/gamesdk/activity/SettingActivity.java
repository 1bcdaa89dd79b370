/*
 * The settings screen shows a title bar and two rows. Feedback opens FeedbackActivity. About opens
 * WebFullActivity on the about-us URL, passing the URL and title under the extra names that
 * WebFullActivity reads.
 */
package com.teldelin.gamesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teldelin.gamesdk.ApiEndpoints;
import com.teldelin.gamesdk.DeviceInfo;

public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeviceInfo.getResourceId(context, "layout", "uuuo_activity_setting"));
        DeviceInfo.showActivityTitle(activity, "设置");
        findViewById(DeviceInfo.getResourceId(context, "id", "setting_feedback")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, FeedbackActivity.class));
            }
        });
        findViewById(DeviceInfo.getResourceId(context, "id", "setting_about")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras use DeviceInfo's key names because WebFullActivity reads them back
                // under those names; with any other key the page would get no URL.
                Intent intent = new Intent(context, WebFullActivity.class);
                intent.putExtra(DeviceInfo.urlExtraKey, ApiEndpoints.aboutUsUrl);
                intent.putExtra(DeviceInfo.titleExtraKey, "关于我们");
                startActivity(intent);
            }
        });
    }
}
