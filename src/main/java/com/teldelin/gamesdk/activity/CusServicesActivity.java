/*
 * Shows the support contacts from DataCache's contact map, read once in onCreate, and turns each
 * row into a click action. bindContacts routes each map value to a setup method that looks up its
 * view by resource name, sets the text and attaches a listener. The WeChat row is filled even when
 * its value is missing, while the QQ, phone and service time rows are filled only when their
 * values are non-empty. A missing or empty map shows a toast and binds no rows.
 */
package com.teldelin.gamesdk.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teldelin.gamesdk.DeviceInfo;
import com.teldelin.gamesdk.data.DataCache;
import com.teldelin.gamesdk.utils.ShowMessageUtils;

import java.util.HashMap;

/**
 * 客服中心
 */


public class CusServicesActivity extends BaseActivity {
    private TextView focusView;
    /**
     * These view fields are looked up only when their row is bound, so each stays null when the
     * map lacks that value.
     */
    private TextView qqView;
    private TextView phoneView;
    private TextView serviceTimeView;
    /**
     * 微信
     */
    private void setupWechat(final String wechatId) {
        // View ids are resolved by name through DeviceInfo.getResourceId rather than through
        // generated R constants, the same as every other lookup here.
        TextView wechatTextView = findViewById(
                DeviceInfo.getResourceId(context, "id", "wexin"));
        wechatTextView.setText("公众号:" + wechatId);
        focusView = findViewById(
                DeviceInfo.getResourceId(context, "id", "focus_us"));
        focusView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Without WeChat installed only a toast appears. With it installed, WeChat opens
                // whether or not the copy succeeded, and the toast tells the user either that the
                // id was copied or to search for it by hand.
                if (DeviceInfo.isAppInstalled(context, "com.tencent.mm")) {
                    if (DeviceInfo.copyToClipboard(context, wechatId)) {
                        DeviceInfo.openWechat(activity);
                        ShowMessageUtils.show(context, DeviceInfo.getResourceId(context, "string",
                                "copy_wechat"));
                    } else {
                        DeviceInfo.openWechat(activity);
                        ShowMessageUtils.show(context, DeviceInfo.getResourceId(context, "string",
                                "find_wechat"));
                    }
                } else {
                    ShowMessageUtils.show(context, DeviceInfo.getResourceId(context, "string",
                            "uninstall_wechat"));
                }
            }
        });
    }

    private void bindContacts(HashMap<String, String> contactsMap) {
        // An empty or missing "wechat" value falls back to a fixed id, so the WeChat row is filled
        // whenever the map is non-empty.
        if (TextUtils.isEmpty(contactsMap.get("wechat"))) {//默认值
            setupWechat("exampleservice");
        } else {
            setupWechat(contactsMap.get("wechat"));
        }
        //客服QQ呼叫QQ
        if (!TextUtils.isEmpty(contactsMap.get("crmqq"))) {
            setupQq(contactsMap.get("crmqq"));
        } else if (!TextUtils.isEmpty(contactsMap.get("qq"))){
            setupQq(contactsMap.get("qq"));
        }
        //客服电话
        if (!TextUtils.isEmpty(contactsMap.get("phone"))) {
            setupPhone(contactsMap.get("phone"));
        }
        //服务时间
        if (!TextUtils.isEmpty(contactsMap.get("time"))) {
            showServiceTime("服务时间：" + contactsMap.get("time"));
        }
    }

    private void setupPhone(final String phone){
        phoneView= findViewById(
                DeviceInfo.getResourceId(context, "id", "cs_tele"));
        phoneView.setText("客服电话:" + phone);
        phoneView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dial intent is built only in onGranted; a denial shows the reject_perm
                // string and no intent is sent.
                performCodeWithPermission(getString(
                        DeviceInfo.getResourceId(context, "string", "request_perm")), new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied() {
                        ShowMessageUtils.show(context, DeviceInfo.getResourceId(context, "string",
                                "reject_perm"));
                    }
                }, Manifest.permission.CALL_PHONE);
            }
        });
    }

    /**
     * qq
     */
    private void setupQq(final String qq) {
        qqView= findViewById(
                DeviceInfo.getResourceId(context, "id", "cs_qq"));
        qqView.setText("客服QQ:" + qq);
        qqView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (DeviceInfo.isAppInstalled(context, "com.tencent.mobileqq")) {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                    // The prefix picks the URI form: "4008001234" gives mqqapi with chat_type=crm,
                    // while "12345" keeps the mqqwpa form with chat_type=wpa.
                    if (qq.startsWith("400") || qq.startsWith("800")) {
                        url = "mqqapi://im/chat?chat_type=crm&uin=" + qq;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    ShowMessageUtils.show(context, DeviceInfo.getResourceId(context, "string",
                            "uninstall_qq"));
                }
            }
        });
    }

    /**
     * 服务时间
     */
    private void showServiceTime(String serviceTime) {
        serviceTimeView = findViewById(
                DeviceInfo.getResourceId(context, "id", "service_time"));
         serviceTimeView.setText(serviceTime);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeviceInfo.getResourceId(context, "layout", "uuuo_activity_cus_services"));
        DeviceInfo.showActivityTitle(activity, "客服");
        //联系方式设置
        HashMap<String, String> contactsMap = DataCache.getInstance().getContactMap();
        // A null or empty map returns before bindContacts, so every row keeps its layout default
        // and has no click action.
        if (null == contactsMap || contactsMap.isEmpty()) {
            ShowMessageUtils.show(context,"客服信息加载失败");
            return;
        }
        bindContacts(contactsMap);
    }
}
