/*
 * Shows the floating-ball menu as a paged grid. In onCreate, initData first makes sure DataCache
 * holds the menu list: it keeps a non-empty cached list, then tries the list string saved in
 * preferences, then parses the menu JSON that DataCache loads, which also saves the result.
 * initView then hides the float ball, builds the grid adapter and binds the close button and the
 * scroll notice. finish is overridden to show the float ball again, so every exit path from this
 * screen restores it.
 */
package com.teldelin.gamesdk.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldelin.gamesdk.DeviceInfo;
import com.teldelin.gamesdk.Game602SDK;
import com.teldelin.gamesdk.data.DataCache;
import com.teldelin.gamesdk.entity.http.MenuItemEntity;
import com.teldelin.gamesdk.utils.JsonTool;
import com.teldelin.gamesdk.utils.SharedPreferencesUtils;
import com.teldelin.gamesdk.view.GridPagerAdapter;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 悬浮球菜单界面
 */


public class FloatMenuActivity extends BaseActivity implements GridPagerAdapter.GridItemClickListener {
    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private GridPagerAdapter gridPagerAdapter;
    private TextView scrollMessageView;

    @Override
    public void finish() {
        super.finish();
        // The float view may be null, so it is shown again only when present.
        if(Game602SDK.getInstance().getFloatView() != null){
            Game602SDK.getInstance().getFloatView().showFloat();
        }
    }

    public  void initData() {
        LinkedList<MenuItemEntity> list = DataCache.getInstance().getFloatMenuList();
        // Only an empty cache triggers loading, and a cached list is used as is.
        if (null == list || list.size() <= 0) {
            // Both sources are read up front, so the JSON is loaded even when the saved list is
            // used.
            String menuList = SharedPreferencesUtils.getString(context, DeviceInfo.KEY_FLOAT_MENU_LIST);
            String menuListJson = DataCache.getInstance().loadFloatMenuJson(context);
            // The saved string wins. When it parses to nothing, the code falls back to the JSON as
            // if nothing had been saved.
            if (TextUtils.isEmpty(menuList)) {
                this.parseObject(menuListJson);
            } else {
                list = DeviceInfo.parseMenuList(menuList);
                if (list != null && list.size() > 0) {
                    DataCache.getInstance().setFloatMenuList(list);
                } else {
                    this.parseObject(menuListJson);
                }
            }
        }
    }

    public void initView() {
        if (Game602SDK.getInstance().getFloatView() != null) {
            Game602SDK.getInstance().getFloatView().hideFloat();
        }
        // With no list the screen finishes, and through the override the float ball comes back.
        if (DataCache.getInstance().getFloatMenuList() != null) {
            gridPagerAdapter = new GridPagerAdapter(context, viewPager, dotLayout,
                    DataCache.getInstance().getFloatMenuList());
            gridPagerAdapter.setLayoutIds(DeviceInfo.getResourceId(context, "layout", "uuuo_menu_gridview"),
                    DeviceInfo.getResourceId(context, "layout", "uuuo_menu_item"));
            gridPagerAdapter.setOnGridItemClickListener(this);
        } else {
            finish();
        }
        findViewById(DeviceInfo.getResourceId(context, "id", "menu_close")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        //滚动条
        final MenuItemEntity notice = DataCache.getInstance().getScrollNotice();
        // The notice bar's parent is made visible only for a non-empty title; otherwise it keeps
        // its layout visibility.
        if (null != notice && !TextUtils.isEmpty(notice.getTitle())) {
            scrollMessageView = findViewById(
                    DeviceInfo.getResourceId(context, "id", "txt_scroll_message"));
            scrollMessageView.setText(notice.getTitle());
            ((ViewGroup) scrollMessageView.getParent()).setVisibility(View.VISIBLE);
            scrollMessageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Notice clicks pass false as the third argument, while grid clicks pass true.
                    DeviceInfo.openMenuItem(context, notice, false);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeviceInfo.getResourceId(context, "layout", "uuuo_activity_float_menu"));
        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        viewPager = findViewById(DeviceInfo.getResourceId(context, "id", "viewPager"));
        dotLayout = findViewById(DeviceInfo.getResourceId(context, "id", "ll_dot"));
        initData();
        initView();
    }

    @Override
    public void onPageGridItemClick(final MenuItemEntity model) {
        DeviceInfo.openMenuItem(context, model, true);
    }

    public void parseObject(String menuJson) {
        try {
            JSONObject json = JsonTool.parse(menuJson);
            // The notice key is read before the loop, so a missing notice throws and no items are
            // added.
            String scrollNotice = json.getString(DeviceInfo.KEY_FLOAT_NOTICE);
            JSONArray modulesList = JsonTool.parseJSONArray(json.getString("list"));
            for (int i = 0; i < modulesList.length(); i++) {
                String module = modulesList.getString(i);
                MenuItemEntity entity = JsonTool.parseMenuItemEntity(module);
                // A null entity ends parsing early. Items already added stay in the cache but are
                // not saved: a failure at index 2 leaves items 0 and 1 in memory only.
                if (entity == null) {
                    return;
                }
                // Each index is the item's position in the array, and the item's current value is
                // kept as its default value.
                entity.setIndex(i);
                entity.setDefaultValue(entity.getValue());
                DataCache.getInstance().addFloatMenuItem(entity);
            }
            // Saving the list lets the next empty-cache start take the saved-string path in
            // initData.
            String jsonString = DeviceInfo.serializeMenuList(DataCache.getInstance().getFloatMenuList());
            SharedPreferencesUtils.setString(context, DeviceInfo.KEY_FLOAT_MENU_LIST, jsonString);
            SharedPreferencesUtils.setString(context, DeviceInfo.KEY_FLOAT_NOTICE, scrollNotice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
