/*
 * Wraps a bare ProgressBar in a Dialog that cannot be cancelled, built through create. showLoading
 * and hideLoading check isShowing first, so repeated calls neither stack dialogs nor dismiss
 * twice, and release simply hides it.
 */
package com.teldelin.gamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner shown over a screen while it waits for the server.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        // The back key and outside touches cannot close it; only hideLoading or release does.
        setCancelable(false);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public void showLoading() {
        if (!isShowing()) {
            show();
        }
    }

    public void hideLoading() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void release() {
        hideLoading();
    }
}
