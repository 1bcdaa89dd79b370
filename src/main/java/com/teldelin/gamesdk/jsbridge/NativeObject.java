/*
 * Opens a native screen chosen by a menu item. The constructor finds a declared no-argument method
 * named by the item's action methodName and invokes it. Each such method starts one Activity from
 * the stored context, so constructing the object is the whole call.
 */
package com.teldelin.gamesdk.jsbridge;

import android.content.Context;
import android.content.Intent;

import com.teldelin.gamesdk.activity.AccountActivity;
import com.teldelin.gamesdk.activity.CusServicesActivity;
import com.teldelin.gamesdk.activity.MineActivity;
import com.teldelin.gamesdk.activity.SettingActivity;
import com.teldelin.gamesdk.entity.http.MenuItemEntity;
import com.teldelin.gamesdk.utils.ShowMessageUtils;

public class NativeObject {

    private Context context;
    private MenuItemEntity menuItemEntity;

    public NativeObject(Context context, MenuItemEntity menuItemEntity) {
        this.context = context;
        this.menuItemEntity = menuItemEntity;
        try {
            // 按菜单项配置的方法名反射调用对应页面
            getClass().getDeclaredMethod(menuItemEntity.getAction().methodName).invoke(this);
        } catch (Exception e) {
            ShowMessageUtils.show(context, "该功能暂未开放,敬请期待");
            e.printStackTrace();
        }
    }

    /**
     * 用户中心
     */
    public void userCenter() {
        Intent intent = new Intent(context, MineActivity.class);
        context.startActivity(intent);
    }

    /**
     * 客服中心
     */
    public void customerService() {
        Intent intent = new Intent(context, CusServicesActivity.class);
        context.startActivity(intent);
    }


    /**
     * 设置
     */
    public void setting() {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * 账号安全
     */
    public void accountSecurity() {
        Intent intent = new Intent(context, AccountActivity.class);
        context.startActivity(intent);
    }

}
