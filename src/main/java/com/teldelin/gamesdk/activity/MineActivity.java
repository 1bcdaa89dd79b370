/*
 * User center: shows a paged grid of menu items and the current user's id, username, phone and
 * points. initData fills the mine menu list in DataCache from the cache, the saved preference
 * string, or the menu JSON. initViews builds the grid and finds the info views. loadUserInfo then
 * asks AccountService for user data, which comes back through dataHandler into showUserInfo. An
 * empty username or phone makes that field open AccountActivity. A RESULT_OK from it reloads the
 * user info, so the fields reflect any changes.
 */
package com.teldelin.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldelin.gamesdk.AccountService;
import com.teldelin.gamesdk.DeviceInfo;
import com.teldelin.gamesdk.Game602SDK;
import com.teldelin.gamesdk.data.DataCache;
import com.teldelin.gamesdk.entity.http.HttpDataMobile;
import com.teldelin.gamesdk.entity.http.MenuItemEntity;
import com.teldelin.gamesdk.utils.HttpUtils;
import com.teldelin.gamesdk.utils.JsonTool;
import com.teldelin.gamesdk.utils.SharedPreferencesUtils;
import com.teldelin.gamesdk.utils.ShowMessageUtils;
import com.teldelin.gamesdk.view.GridPagerAdapter;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人中心界面
 */


public class MineActivity extends BaseActivity implements GridPagerAdapter.GridItemClickListener{
    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private TextView usernameView;
    private TextView phoneView;
    private TextView coinView;

    private void initViews() {
        // A null list skips the grid, but the page still opens and shows the user info.
        if (DataCache.getInstance().getMineMenuList() != null) {
            GridPagerAdapter gridPagerAdapter = new GridPagerAdapter(context, viewPager, dotLayout,
                    DataCache.getInstance().getMineMenuList());
            gridPagerAdapter.setLayoutIds(DeviceInfo.getResourceId(context, "layout", "uuuo_mine_gridview"),
                    DeviceInfo.getResourceId(context, "layout", "uuuo_mine_item"));
            gridPagerAdapter.setOnGridItemClickListener(this);
        }
        TextView userIdView = findViewById(DeviceInfo.getResourceId(context, "id", "text_user_id_val"));
        // The user ID comes straight from the SDK, not from the server reply.
        userIdView.setText(Game602SDK.getInstance().getUserID());
        usernameView = findViewById(DeviceInfo.getResourceId(context, "id", "text_username_val"));
        phoneView = findViewById(DeviceInfo.getResourceId(context, "id", "text_phone_val"));
        coinView = findViewById(DeviceInfo.getResourceId(context, "id", "text_user_coin_val"));
    }

    private void launchForResult(Intent intent) {
        // The code 888 is not checked in onActivityResult, so any RESULT_OK result reloads user
        // info.
        startActivityForResult(intent, 888);
    }

    private void showUserInfo(HttpDataMobile dataMobile) {
        // An empty name leaves the layout text in place and makes the field open the account page.
        // A present name removes any earlier listener, so a reload after binding disables the
        // click.
        if (TextUtils.isEmpty(dataMobile.getUser_name())) {
            usernameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AccountActivity.class);
                    launchForResult(intent);
                }
            });
        } else {
            usernameView.setOnClickListener(null);
            usernameView.setText(dataMobile.getUser_name());
        }
        // The phone field follows the same rule: empty means clickable, present means the number
        // is shown and the listener is removed.
        if (TextUtils.isEmpty(dataMobile.getMobile())) {
            phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AccountActivity.class);
                    launchForResult(intent);
                }
            });
        } else {
            phoneView.setOnClickListener(null);
            phoneView.setText(dataMobile.getMobile());
        }
        coinView.setText(dataMobile.getPoint());
    }

    private Handler dataHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is cast directly to HttpDataMobile, so the request must post that type in
            // obj.
            HttpDataMobile dataMobile = (HttpDataMobile) msg.obj;
            showUserInfo(dataMobile);
        }
    };


    private void loadUserInfo() {
        // When offline only a toast is shown, and the info fields keep their layout values.
        if (HttpUtils.isNetworkConnected(context)) {
            AccountService.requestUserInfoAsync(context,Game602SDK.getInstance().getUserID(),dataHandler);
        } else {
            ShowMessageUtils.show(context,"获取个人信息失败,请稍候重试");
        }
    }

    public  void initData() {
        LinkedList<MenuItemEntity> list = DataCache.getInstance().getMineMenuList();
        // This uses the same fallback order as the float menu: cache, then saved string, then the
        // menu JSON.
        if (null == list || list.size() <= 0) {
            String menuList = SharedPreferencesUtils.getString(context, DeviceInfo.KEY_MINE_MENU_LIST);
            String menuListJson = DataCache.getInstance().loadMineMenuJson(context);
            if (TextUtils.isEmpty(menuList)) {
                this.parseObject(menuListJson);
            } else {
                list = DeviceInfo.parseMenuList(menuList);
                if (list != null && list.size() > 0) {
                    DataCache.getInstance().setMineMenuList(list);
                } else {
                    this.parseObject(menuListJson);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            loadUserInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeviceInfo.getResourceId(context, "layout", "uuuo_activity_mine"));
        DeviceInfo.showActivityTitle(activity,"用户中心");
        viewPager = findViewById(DeviceInfo.getResourceId(context, "id", "view_pager"));
        dotLayout = findViewById(DeviceInfo.getResourceId(context, "id", "ll_dot"));
        // The order matters: initViews reads the list that initData fills, and showUserInfo uses
        // the views that initViews looks up.
        initData();
        initViews();
        loadUserInfo();
    }

    @Override
    public void onPageGridItemClick(final MenuItemEntity model) {
        DeviceInfo.openMenuItem(context, model, true);
    }

    public void parseObject(String menuJson) {
        try {
            JSONObject json = JsonTool.parse(menuJson);
            // The notice key is read first, so if it is missing the parse aborts before any item
            // is added.
            String scrollNotice = json.getString(DeviceInfo.KEY_MINE_NOTICE);
            JSONArray modulesList = JsonTool.parseJSONArray(json.getString("list"));
            for (int i = 0; i <modulesList.length(); i++) {
                String module = modulesList.getString(i);
                MenuItemEntity entity = JsonTool.parseMenuItemEntity(module);
                // A null entity stops parsing. Items added so far stay in the cache but are not
                // saved to preferences.
                if (entity == null) {
                    return;
                }
                entity.setIndex(i);
                entity.setDefaultValue(entity.getValue());
                DataCache.getInstance().addMineMenuItem(entity);
            }
            // The list is saved only after every item parses, so the next start can skip the JSON.
            String jsonString = DeviceInfo.serializeMenuList(DataCache.getInstance().getMineMenuList());
            SharedPreferencesUtils.setString(context, DeviceInfo.KEY_MINE_MENU_LIST, jsonString);
            SharedPreferencesUtils.setString(context, DeviceInfo.KEY_MINE_NOTICE, scrollNotice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
