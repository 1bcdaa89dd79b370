package com.lib.csmaster.sdk;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.cs.master.api.CSMasterActivity;

/**
 * Full-screen splash screen that hands off to onSplashFinish after a fixed 2000 ms delay. The
 * layout and image are looked up by name, so those resources must exist in the host package.
 */
public abstract class CSMasterSplashActivity extends CSMasterActivity {
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window feature 1 is FEATURE_NO_TITLE and flag 1024 is FLAG_FULLSCREEN. Both must be set
        // before setContentView.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        onSplashBefore(this, savedInstanceState);
        setContentView(getResources().getIdentifier("csmaster_splash_602", "layout", getPackageName()));
        this.imageView = findViewById(getResources().getIdentifier("iv_splash", "id", getPackageName()));
        // The landscape image is set only for landscape configs. Portrait uses whatever image the
        // layout defines.
        if (CSMasterSDK.getInstance().masterConfig.isLandscape()) {
            setRequestedOrientation(0);
            this.imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("bg_master_splash_land", "drawable", getPackageName())));
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CSMasterSplashActivity.this.onSplashFinish();
            }
        }, 2000L);
    }
}
