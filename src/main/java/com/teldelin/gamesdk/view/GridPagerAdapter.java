/*
 * Splits the item list into GridView pages of eight items and hands them to the ViewPager, with
 * one dot per page in dotLayout lit for the current page. setLayoutIds does all the building: it
 * rebuilds pages and dots, installs this adapter and a page listener on the pager, and lights the
 * first dot. Until it is called, getCount is 0. Each page's PageAdapter receives the whole list
 * plus its page index and maps grid positions to items itself. The click listener is read at tap
 * time, so it can be set before or after the pages are built.
 */
package com.teldelin.gamesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.teldelin.gamesdk.adapter.PageAdapter;
import com.teldelin.gamesdk.entity.http.MenuItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a menu list as pages of PAGE_SIZE grid items in the given ViewPager, with one dot per page
 * in the dot layout. The pages are built by setLayoutIds.
 */
public class GridPagerAdapter extends PagerAdapter {
    private static final int PAGE_SIZE = 8;

    public interface GridItemClickListener {
        void onPageGridItemClick(MenuItemEntity model);
    }

    private final Context context;
    private final ViewPager viewPager;
    private final LinearLayout dotLayout;
    private final List<MenuItemEntity> items;
    private final List<GridView> pages = new ArrayList<>();
    private GridItemClickListener listener;

    public GridPagerAdapter(Context context, ViewPager viewPager, LinearLayout dotLayout, List<MenuItemEntity> items) {
        this.context = context;
        this.viewPager = viewPager;
        this.dotLayout = dotLayout;
        this.items = items;
    }

    public void setLayoutIds(int gridLayoutId, int itemLayoutId) {
        pages.clear();
        dotLayout.removeAllViews();
        // This is ceiling division. For example, 8 items give (8+7)/8 = 1 page, 9 items give 16/8
        // = 2 pages, and an empty list gives 0 pages, no dots and an empty pager.
        int pageCount = (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        for (int page = 0; page < pageCount; page++) {
            // The grid is inflated against the pager with attachToRoot false. It takes the pager's
            // layout params but joins the pager only when instantiateItem adds it.
            GridView grid = (GridView) LayoutInflater.from(context).inflate(gridLayoutId, viewPager, false);
            final PageAdapter adapter = new PageAdapter(context, items, page, PAGE_SIZE, itemLayoutId);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        // position is relative to this page, and the page's own adapter maps it to
                        // the item. After the listener runs, that adapter is refreshed so the grid
                        // redraws. With no listener set, a tap does nothing and nothing is
                        // refreshed.
                        listener.onPageGridItemClick((MenuItemEntity) adapter.getItem(position));
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            pages.add(grid);
            View dot = new View(context);
            // Dot size (16) and margins (6) are raw pixels, not dp, so dots look smaller on denser
            // screens.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
            params.setMargins(6, 0, 6, 0);
            dotLayout.addView(dot, params);
        }
        // The adapter is set only after the pages list is filled, so the pager reads the new
        // getCount.
        viewPager.setAdapter(this);
        // setOnPageChangeListener replaces any earlier listener, so calling setLayoutIds again
        // still leaves exactly one.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        // Lights dot 0 for the first page; onPageSelected handles later page changes. With no
        // pages there are no dots, and nothing is coloured.
        selectDot(0);
    }

    /**
     * Colours every dot gray except the one at position, which turns white. A position past the
     * last dot leaves all dots gray.
     */
    private void selectDot(int position) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            dotLayout.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }

    public void setOnGridItemClickListener(GridItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The stored grids are themselves the keys that instantiateItem returns, so a view matches
        // only its own page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are built once and reused. instantiateItem adds the stored grid and destroyItem
        // only detaches it, so a page scrolled away keeps its views and adapter.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
