/*
 * Adapter for one page of a menu list. It keeps the full list and offsets every position by page *
 * pageSize into it. Each row shows the item's name, loads its icon with Universal Image Loader,
 * and shows an unread marker only when the unread count is positive.
 */
package com.teldelin.gamesdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldelin.gamesdk.DeviceInfo;
import com.teldelin.gamesdk.entity.http.MenuItemEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class PageAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private int page;
    private int pageSize;
    private List<MenuItemEntity> items;
    private int layoutRes;
    private DisplayImageOptions imageOptions;

    public PageAdapter(Context context, List<MenuItemEntity> items, int page, int size, int layoutRes) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.page = page;
        this.pageSize = size;
        this.layoutRes = layoutRes;
        // Uses one loading drawable for the loading, empty-URI and failure states. Icons are
        // cached on disk but not in memory, and are decoded downsampled by powers of two.
        this.imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(DeviceInfo.getResourceId(context, "drawable", "uuuo_menu_loading"))    // 设置图片下载期间显示的图片
                .showImageForEmptyUri(DeviceInfo.getResourceId(context, "drawable", "uuuo_menu_loading"))  // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(DeviceInfo.getResourceId(context, "drawable", "uuuo_menu_loading"))      // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(false)                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)                          // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    @Override
    public int getCount() {

        // Returns a full page when more items exist beyond this page, otherwise the remainder. For
        // example, with 10 items and pageSize 8, page 0 gives 8 and page 1 gives 10 - 8 = 2. With
        // exactly 16 items on page 1, 16 > 16 is false and the remainder branch still gives 8.
        return items.size() > (page + 1) * pageSize ? pageSize : items.size() - page * pageSize;
    }

    @Override
    public Object getItem(int position) {
        // Positions are relative to the page, and the page offset maps them into the full list.
        return items.get(page * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the absolute index in the full list, so ids stay unique across pages that
        // share the same list.
        return page * pageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // position is reassigned to the absolute index and used only for the list lookup below.
        position = page * pageSize + position;
        MenuItemEntity item = items.get(position);
        if (item != null) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(layoutRes, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.titleView = convertView.findViewById(DeviceInfo.getResourceId(context, "id", "textView"));
                viewHolder.iconView = convertView.findViewById(DeviceInfo.getResourceId(context, "id", "imageView"));
                viewHolder.unreadView = convertView.findViewById(DeviceInfo.getResourceId(context, "id", "float_unread"));
                convertView.setTag(viewHolder);//通过setTag将ViewHolder和convertView绑定
            } else {
                viewHolder = (ViewHolder) convertView.getTag();//重获取ViewHolder
            }
            viewHolder.titleView.setText(item.getName());
            ImageLoader.getInstance().displayImage(item.getIconUrl(), viewHolder.iconView, imageOptions, null);//显示网络上的图片
            if (item.getUnreadCount() > 0) {
                viewHolder.unreadView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.unreadView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Holds the three views found once per inflated row and stored in the row's tag, so recycled
     * rows skip findViewById.
     */
    class ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public View unreadView;
    }

}
