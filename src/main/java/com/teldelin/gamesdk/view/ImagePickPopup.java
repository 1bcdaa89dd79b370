/*
 * A bottom-style popup with two buttons: the album button fires the system ACTION_PICK for any
 * image type with REQUEST_PICK_IMAGE, and the cancel button dismisses the popup. The owning
 * activity must forward its activity result to handleResult. That method does the copy on a new
 * thread, and the Handler it is given receives the outcome.
 */
package com.teldelin.gamesdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.teldelin.gamesdk.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick an image from the gallery; the activity hands the result to handleResult.
 */
public class ImagePickPopup extends PopupWindow {
    /**
     * This request code is passed to startActivityForResult and checked by handleResult; any other
     * code yields a null result message.
     */
    public static final int REQUEST_PICK_IMAGE = 0x31;
    private final Activity activity;

    public ImagePickPopup(final Activity activity) {
        // focusable is true, so the popup takes touch and key input, including the back key. Its
        // width fills the parent and its height wraps the content.
        super(LayoutInflater.from(activity).inflate(DeviceInfo.getResourceId(activity, "layout", "uuuo_popup_image_pick"), null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        getContentView().findViewById(DeviceInfo.getResourceId(activity, "id", "pick_album")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
        getContentView().findViewById(DeviceInfo.getResourceId(activity, "id", "pick_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Copies the picked image into the cache off the main thread, then posts a Message whose obj is
     * the copy, or null when nothing usable was picked.
     */
    public void handleResult(final int requestCode, int resultCode, final Intent data, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                File file = null;
                if (requestCode == REQUEST_PICK_IMAGE && data != null && data.getData() != null) {
                    // A timestamped name keeps successive picks apart in the cache directory. The
                    // .jpg extension is used whatever the picked type.
                    File copy = new File(activity.getCacheDir(), "feedback_" + System.currentTimeMillis() + ".jpg");
                    // try-with-resources closes both streams whether the copy ends normally or
                    // throws.
                    try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                         OutputStream out = new FileOutputStream(copy)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        // Copies in 8 KB chunks until read stops returning a positive count, which
                        // at end of stream is -1.
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                        // file is set only after the whole copy completes, so an exception
                        // part-way through posts null rather than a partial copy.
                        file = copy;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Message.obtain binds the handler as target, so sendToTarget delivers what 0 with
                // the file, or null, on the handler's thread. Exactly one message is sent per
                // call.
                Message.obtain(handler, 0, file).sendToTarget();
            }
        }.start();
    }
}
