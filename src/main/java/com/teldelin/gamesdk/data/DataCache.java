/*
 * Keeps one shared instance that holds the menu lists, the scroll notice, the contact map and a
 * single key/value pair, and reads the bundled menu JSON text from the app's assets. Both menu
 * lists stay null until a setter or an add method runs. The add methods create an empty list on
 * first use, so callers that only read must check for null. No method here synchronises access.
 */
package com.teldelin.gamesdk.data;

import android.content.Context;

import com.teldelin.gamesdk.entity.StringPair;
import com.teldelin.gamesdk.entity.http.MenuItemEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Process-wide data shared by the screens. The getters return the stored objects themselves. The
 * float menu is the menu-icon list, the user centre's menu the notice-icon list, and the contact
 * map the key/value map from the contact endpoint.
 */
public class DataCache {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and returns the same
     * object on every call.
     */
    private static final DataCache instance = new DataCache();
    private LinkedList<MenuItemEntity> floatMenuList;
    private LinkedList<MenuItemEntity> mineMenuList;
    private MenuItemEntity scrollNotice;
    /**
     * Final and created with the instance, so unlike the menu lists it is never null. Callers fill
     * it through getContactMap.
     */
    private final HashMap<String, String> contactMap = new HashMap<>();
    private final StringPair<String, String> stringPair = new StringPair<>();

    public static DataCache getInstance() {
        return instance;
    }

    public LinkedList<MenuItemEntity> getFloatMenuList() {
        return floatMenuList;
    }

    /**
     * Replaces the whole list, and null is accepted. After a null, the next addFloatMenuItem
     * starts a fresh list.
     */
    public void setFloatMenuList(LinkedList<MenuItemEntity> list) {
        floatMenuList = list;
    }

    /**
     * Appends after any existing entries, so the list keeps insertion order.
     */
    public void addFloatMenuItem(MenuItemEntity item) {
        if (floatMenuList == null) {
            floatMenuList = new LinkedList<>();
        }
        floatMenuList.add(item);
    }

    public LinkedList<MenuItemEntity> getMineMenuList() {
        return mineMenuList;
    }

    public void setMineMenuList(LinkedList<MenuItemEntity> list) {
        mineMenuList = list;
    }

    public void addMineMenuItem(MenuItemEntity item) {
        if (mineMenuList == null) {
            mineMenuList = new LinkedList<>();
        }
        mineMenuList.add(item);
    }

    public MenuItemEntity getScrollNotice() {
        return scrollNotice;
    }

    public void setScrollNotice(MenuItemEntity scrollNotice) {
        this.scrollNotice = scrollNotice;
    }

    public HashMap<String, String> getContactMap() {
        return contactMap;
    }

    public StringPair<String, String> getStringPair() {
        return stringPair;
    }

    public String loadFloatMenuJson(Context context) {
        return readAsset(context, "uuuo_float_menu.json");
    }

    public String loadMineMenuJson(Context context) {
        return readAsset(context, "uuuo_mine_menu.json");
    }

    /**
     * Reads the asset in 4096-byte chunks and decodes the bytes as UTF-8. A missing asset or any
     * read error is printed and becomes an empty string, so the two load methods return "" instead
     * of throwing.
     */
    private static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
