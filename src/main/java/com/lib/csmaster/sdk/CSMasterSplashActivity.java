/*
 * Full-screen splash screen that shows a layout for two seconds and then calls onSplashFinish,
 * which subclasses supply along with onSplashBefore. The layout, view id and landscape bitmap are
 * looked up by name at run time. The orientation comes from the shared CSMasterSDK config.
 */
package com.lib.csmaster.sdk;

import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cs.master.api.CSMasterActivity;

public abstract class CSMasterSplashActivity extends CSMasterActivity {
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both must be set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Subclass hook, called after the window flags are set but before any content view exists.
        onSplashBefore(this, savedInstanceState);
        setContentView(getResources().getIdentifier("csmaster_splash_602", "layout", getPackageName()));
        this.imageView = findViewById(getResources().getIdentifier("iv_splash", "id", getPackageName()));
        // Portrait keeps whatever image the layout defines. Only landscape forces the orientation
        // and replaces the bitmap.
        if (CSMasterSDK.getInstance().masterConfig.isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("bg_master_splash_land", "drawable", getPackageName())));
        }
        // A Handler built without a looper binds to the current thread's looper, here the UI
        // thread, so onSplashFinish runs there 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashFinish();
            }
        }, 2000L);
    }
}
