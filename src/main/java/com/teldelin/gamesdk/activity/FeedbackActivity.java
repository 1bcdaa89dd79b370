/*
 * Sends the feedback form: text is required and one image is optional. onActivityResult passes the
 * picker result to ImagePickPopup, whose Handler callback stores the File in imageFile and
 * previews it. On submit, uploadFile posts the text, the login token and the image on a background
 * thread. The server's errno comes back through uploadHandler on the activity's thread. A zero
 * finishes the screen; any other value re-enables the button. loadingDialog is shared by image
 * handling and upload, created in onCreate and released in onDestroy.
 */
package com.teldelin.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.teldelin.gamesdk.ApiEndpoints;
import com.teldelin.gamesdk.DeviceInfo;
import com.teldelin.gamesdk.Game602SDK;
import com.teldelin.gamesdk.data.AccountDao;
import com.teldelin.gamesdk.utils.HttpUtils;
import com.teldelin.gamesdk.utils.JsonTool;
import com.teldelin.gamesdk.utils.ShowMessageUtils;
import com.teldelin.gamesdk.view.ImagePickPopup;
import com.teldelin.gamesdk.view.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 意见反馈界面
 */

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText contentEdit;
    private Button submitButton;
    private ImageView selectImageView;
    private ImagePickPopup imagePickPopup;
    /**
     * Null until a pick succeeds; a later pick replaces it, so at most one image is sent.
     */
    private File imageFile;
    private LoadingDialog loadingDialog = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled pick leaves the previous image and
        // preview in place.
        if (resultCode == Activity.RESULT_OK) {
            imagePickPopup.dismiss();
            loadingDialog.showLoading();
            imagePickPopup.handleResult(requestCode, resultCode, data, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    loadingDialog.hideLoading();
                    // A null msg.obj is how the popup reports a failed pick; imageFile then keeps
                    // its earlier value.
                    if (null != msg.obj) {
                        //拿到文件
                        imageFile = (File) msg.obj;
                        //显示图片
                        ImageLoader.getInstance().displayImage("file:///" + imageFile.getAbsolutePath(),
                                selectImageView);
                    } else {
                        ShowMessageUtils.show(context, "图片选取失败");
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        String content = contentEdit.getText().toString();
        // An empty description stops here before the button is disabled. An image with no text is
        // not submitted.
        if (TextUtils.isEmpty(content)) {
            ShowMessageUtils.show(context, "问题描述不能为空!");
            return;
        }
        // The button stays disabled until uploadHandler reports back, which blocks duplicate
        // submits while a request is running.
        submitButton.setEnabled(false);
        submitButton.setText("上传中...");
        uploadFile(content, imageFile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeviceInfo.getResourceId(context, "layout", "uuuo_activity_feedback"));
        imagePickPopup = new ImagePickPopup(this);
        selectImageView = findViewById(DeviceInfo.getResourceId(context, "id", "select_image"));
        selectImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePickPopup.showAtLocation(v, Gravity.BOTTOM, 0,
                        0);
            }
        });
        contentEdit = findViewById(DeviceInfo.getResourceId(context, "id", "et_content"));
        submitButton = findViewById(DeviceInfo.getResourceId(context, "id", "submit"));
        submitButton.setOnClickListener(this);
        DeviceInfo.showActivityTitle(activity, "意见与反馈");
        loadingDialog = LoadingDialog.create(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingDialog.release();
    }

    public void uploadFile(final String content, final File imageFile) {
        // With no network this queues a failure message and skips the upload.
        if (!HttpUtils.isNetworkConnected(context)) {
            // what = -1 takes the same handler branch as a server error, so the button is restored
            // and the failure toast is shown.
            Message msg = uploadHandler.obtainMessage();
            msg.what = -1;
            uploadHandler.sendMessage(msg);
            return;
        }
        loadingDialog.showLoading();
        new Thread() {
            @Override
            public void run() {
                super.run();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("content", content);
                AccountDao accountDao = AccountDao.getInstance(context);
                // The token is looked up for the SDK's current user ID at send time, not when the
                // screen opened.
                String token = accountDao.getLoginToken(Game602SDK.getInstance().getUserID());
                params.put("login_token", token);
                HashMap<String, File> files = null;
                // With no image, files stays null. With one, the image is keyed by its file name.
                if (imageFile != null) {
                    files = new HashMap<>();
                    files.put(imageFile.getName(), imageFile);
                }
                try {
                    String result = HttpUtils.uploadFile(ApiEndpoints.adviceUrl, params, files);
                    JSONObject json = JsonTool.parse(result);
                    Message msg = uploadHandler.obtainMessage();
                    // The server's errno becomes msg.what, and only 0 counts as success. A reply
                    // without errno throws here and is reported as -1 below.
                    msg.what = json.getInt("errno");
                    uploadHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 失败时也要通知界面，恢复提交按钮
                    Message msg = uploadHandler.obtainMessage();
                    msg.what = -1;
                    uploadHandler.sendMessage(msg);
                }

            }

        }.start();
    }

    /**
     * This Handler is bound to the thread that creates the activity, so the button and dialog
     * updates here run there and not on the upload thread.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingDialog.hideLoading();
            // On success the screen closes. Otherwise the button text and enabled state are reset
            // for another try.
            if (msg.what == 0) {
                ShowMessageUtils.show(context, "反馈提交成功");
                finish();
            } else {
                submitButton.setEnabled(true);
                submitButton.setText("提交");
                ShowMessageUtils.show(context, "反馈提交失败,请稍候再试");
            }
        }
    };
}
