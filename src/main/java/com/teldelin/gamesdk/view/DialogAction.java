/*
 * A single-method callback that receives the Dialog an action came from.
 */
package com.teldelin.gamesdk.view;

import android.app.Dialog;

public interface DialogAction {
    void onAction(Dialog dialog);
}
