/*
 * A two-button dialog built from uuuo_dialog_try_play. Each button first dismisses the dialog,
 * then runs its DialogAction with this dialog. The setters write text into the layout's views,
 * found by resource name. Outside touches do not close it, but cancelability stays at the Dialog
 * default, so the back key can still close it without running either action.
 */
package com.teldelin.gamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teldelin.gamesdk.DeviceInfo;

/**
 * Asks a temporary account to bind a phone (confirm) or to go on playing (cancel).
 */
public class TryPlayDialog extends Dialog {

    public TryPlayDialog(Context context, final DialogAction confirm, final DialogAction cancel) {
        super(context);
        setContentView(DeviceInfo.getResourceId(context, "layout", "uuuo_dialog_try_play"));
        setCanceledOnTouchOutside(false);
        findView("dialog_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                confirm.onAction(TryPlayDialog.this);
            }
        });
        findView("dialog_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                cancel.onAction(TryPlayDialog.this);
            }
        });
    }

    /**
     * The id is resolved by name on every call and the view is used as a TextView. So every named
     * view, the buttons included, must be a TextView or a subclass of one.
     */
    private TextView findView(String id) {
        return findViewById(DeviceInfo.getResourceId(getContext(), "id", id));
    }

    public void setMessage(String message) {
        findView("dialog_message").setText(message);
    }

    public void setSubtitle(String subtitle) {
        findView("dialog_subtitle").setText(subtitle);
    }

    public void setConfirmText(String text) {
        findView("dialog_confirm").setText(text);
    }

    public void setCancelText(String text) {
        findView("dialog_cancel").setText(text);
    }
}
