/*
 * Sets up process-wide services when the application starts: a shared pool of five scheduled
 * threads, a static handle to itself, and the ImageLoader configured from DeviceInfo. It installs
 * the crash handler only when the manifest meta-data flag UGAME_ENABLE_CRASH_HANDLER is true.
 * getInstance and getExecutorService return null until onCreate has run.
 */
package com.teldelin.gamesdk;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.teldelin.gamesdk.utils.CrashHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class Game602Application extends Application {
    private ScheduledExecutorService executorService;
    private static Game602Application instance;

    public static Game602Application getInstance() {
        return instance;
    }

    public ScheduledExecutorService getExecutorService() {
        return executorService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        executorService = Executors.newScheduledThreadPool(5);
        instance = this;
        ImageLoader.getInstance().init(DeviceInfo.getImageLoaderConfig(this));
        // Any failure here, including absent meta-data, is printed and leaves the crash handler
        // off without stopping startup.
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            boolean enableCrashHandler = applicationInfo.metaData.getBoolean("UGAME_ENABLE_CRASH_HANDLER", false);
            if (enableCrashHandler) {
                CrashHandler.getInstance().init(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
