/*
 * The host's launcher, built on the channel's splash activity: it logs when the splash is shown
 * and, when the splash ends, starts GameActivity and finishes itself.
 */
package com.teldelin.example;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lib.csmaster.sdk.CSMasterSplashActivity;

/**
 * The host's launcher: the channel's splash, then the game.
 */
public class ExampleSplashActivity extends CSMasterSplashActivity {

    @Override
    public void onSplashBefore(Context context, Bundle savedInstanceState) {
        GameActivity.log("splash shown");
    }

    @Override
    public void onSplashFinish() {
        startActivity(new Intent(this, GameActivity.class));
        finish();
    }
}
