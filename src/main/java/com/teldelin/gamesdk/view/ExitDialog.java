/*
 * Builds the quit-confirmation dialog from the uuuo_dialog_exit layout and reports the user's
 * choice once through the listener. The image key and link value come from the pair in DataCache.
 * Quit dismisses the dialog and then reports SUCCESS. The cancel button calls cancel(), so that
 * button and the back key both reach the single OnCancelListener, which reports FAIL.
 */
package com.teldelin.gamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.teldelin.gamesdk.DeviceInfo;
import com.teldelin.gamesdk.activity.WebFullActivity;
import com.teldelin.gamesdk.data.DataCache;
import com.teldelin.gamesdk.entity.StringPair;
import com.teldelin.gamesdk.open.UGameListener;
import com.teldelin.gamesdk.open.UGameState;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Asks before the game quits: quit answers SUCCESS, cancel (or back) FAIL. It shows the image
 * preloaded at start-up when there is one; a tap on it opens its link.
 */
public class ExitDialog extends Dialog {

    public ExitDialog(final Context context, final UGameListener<String> listener) {
        super(context);
        setContentView(DeviceInfo.getResourceId(context, "layout", "uuuo_dialog_exit"));
        // The pair is read once, when the dialog is built, so a pair cached later is not seen by
        // this dialog. getKey is called on it directly, so the cache must hold a non-null pair.
        final StringPair<String, String> exitImage = DataCache.getInstance().getStringPair();
        ImageView imageView = findViewById(DeviceInfo.getResourceId(context, "id", "exit_image"));
        // TextUtils.isEmpty treats null and "" alike. Either one hides the image view with GONE
        // and attaches no click listener.
        if (TextUtils.isEmpty(exitImage.getKey())) {
            imageView.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(exitImage.getKey(), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebFullActivity.class);
                    // The pair's value is read at tap time and passed as the URL extra that
                    // WebFullActivity receives.
                    intent.putExtra(DeviceInfo.urlExtraKey, exitImage.getValue());
                    context.startActivity(intent);
                }
            });
        }
        findViewById(DeviceInfo.getResourceId(context, "id", "exit_quit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not fire the OnCancelListener, so quitting never also reports
                // FAIL.
                dismiss();
                listener.callback(UGameState.SUCCESS, "退出游戏", "");
            }
        });
        findViewById(DeviceInfo.getResourceId(context, "id", "exit_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling cancel() instead of dismiss() sends this button through the same
                // listener the back key uses, so FAIL is reported in one place.
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.callback(UGameState.FAIL, "取消退出", "");
            }
        });
    }
}
