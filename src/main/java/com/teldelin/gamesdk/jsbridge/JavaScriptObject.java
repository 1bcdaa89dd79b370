/*
 * Exposes methods that page script in a WebView can call. getDeviceId and setBackFlag act at once
 * through DeviceInfo. Close, bind-mobile, toast and copy requests are posted as Messages to a
 * Handler, which runs them against the Activity. Toast and copy requests carry their string as the
 * message object.
 */
package com.teldelin.gamesdk.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.teldelin.gamesdk.DeviceInfo;
import com.teldelin.gamesdk.activity.SetUserMobileActivity;
import com.teldelin.gamesdk.utils.ShowMessageUtils;

public class JavaScriptObject {
    private Activity activity;
    private WebView webView;
    /**
     * Message codes read by handleMessage; each must be distinct so that the switch runs exactly
     * one action.
     */
    private static final int APP_EXIT = 0x01;
    private static final int APP_SHOW_TOAST = 0x02;
    private static final int APP_COPY_TEXT = 0x03;
    private static final int APP_BIND_MOBILE = 0x04;

    public JavaScriptObject(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void closeView() {
        Message.obtain(handler, APP_EXIT).sendToTarget();
    }

    @JavascriptInterface
    public void bindMobile() {
        Message.obtain(handler, APP_BIND_MOBILE,"").sendToTarget();
    }


    /**
     * 获取设备id
     */
    @JavascriptInterface
    public String getDeviceId() {
        return DeviceInfo.getDeviceId(activity);
    }

    @JavascriptInterface
    public void showToast(String message) {
        Message.obtain(handler, APP_SHOW_TOAST, message).sendToTarget();
    }

    @JavascriptInterface
    public void copyText(String text) {
        Message.obtain(handler, APP_COPY_TEXT, text).sendToTarget();
    }

    @JavascriptInterface
    public void setBackFlag(boolean flag) {
        // Writes a static field, so every bridge instance shares the flag.
        DeviceInfo.backFlag = flag;
    }


    /**
     * Built with the no-argument constructor, this Handler runs messages on the Looper of the
     * thread that created the object. Bridge calls that arrive on a WebView background thread
     * therefore reach the Activity on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case APP_EXIT:
                    activity.finish();
                    break;
                case APP_BIND_MOBILE:
                    activity.startActivity(new Intent(activity,
                            SetUserMobileActivity.class));
                    break;
                case APP_SHOW_TOAST:
                    // Script may call this without a message; there is then nothing to show.
                    if (msg.obj != null) {
                        ShowMessageUtils.show(activity, msg.obj.toString());
                    }
                    break;
                case APP_COPY_TEXT:
                    // A null text and a false result from copyToClipboard both lead to the failure
                    // toast.
                    if (msg.obj != null && DeviceInfo.copyToClipboard(activity, msg.obj.toString())) {
                        ShowMessageUtils.show(activity, "内容复制成功");
                    } else {
                        ShowMessageUtils.show(activity, "内容复制失败,请稍候重试");
                    }
                    break;
            }
        }
    };
}
