package com.teldelin.gamesdk.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.teldelin.gamesdk.AccountService;
import com.teldelin.gamesdk.Game602Application;
import com.teldelin.gamesdk.Game602SDK;

/**
 * The per-minute poll scheduled after login: it refreshes the unread counts of the logged-in
 * user on the main thread.
 */
public class TokenRefreshTask implements Runnable {
    private final Game602Application application;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TokenRefreshTask(Game602Application application) {
        this.application = application;
    }

    @Override
    public void run() {
        // Checked on the calling thread; with no logged-in user nothing is posted.
        if (TextUtils.isEmpty(Game602SDK.getInstance().getUserID())) {
            return;
        }
        // refreshUnreadBadge always runs on the main thread, whichever thread calls run.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AccountService.refreshUnreadBadge(application);
            }
        });
    }
}
