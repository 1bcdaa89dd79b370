/*
 * A process-wide store of saved accounts in SQLite, kept as a database file under
 * DeviceInfo.storageDir. user_history holds one row per user id, and game_list one row per user id
 * and game id pair. Saves to either table replace any row with the same key. Reads map rows to
 * LoginInfoEntity or UserHistoryEntity, and loadUsers also keeps its list for getUserCount. The
 * single instance is made on first use and fixes the file path then, so DeviceInfo.initActivity
 * must have set storageDir before the first getInstance.
 */
package com.teldelin.gamesdk.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teldelin.gamesdk.DeviceInfo;
import com.teldelin.gamesdk.entity.storage.GameListEntity;
import com.teldelin.gamesdk.entity.storage.LoginInfoEntity;
import com.teldelin.gamesdk.entity.storage.UserHistoryEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved accounts, in a database in the shared storage directory: user_history holds one row
 * per account (its login token is the ticket), game_list one row per account and game played.
 */
public class AccountDao {
    /**
     * Created once by getInstance and shared after that; later calls ignore the context they pass.
     */
    private static AccountDao instance;
    /**
     * Opens the database on the first get...Database call. At version 1, onCreate runs only when
     * the file has no schema yet.
     */
    private final SQLiteOpenHelper helper;
    /**
     * The list from the latest loadUsers. It stays empty until loadUsers first runs.
     */
    private List<LoginInfoEntity> users = new ArrayList<>();

    private AccountDao(Context context) {
        String path = new File(DeviceInfo.storageDir, "uuuo_accounts.db").getPath();
        // Keeps the application context, not the caller's, so an activity passed in is not held by
        // the singleton.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), path, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + UserHistoryEntity.USER_HISTORY_TABLE + " ("
                        + UserHistoryEntity.USER_ID_KEY + " TEXT PRIMARY KEY, "
                        + UserHistoryEntity.USER_NAME_KEY + " TEXT, "
                        + UserHistoryEntity.MOBILE_KEY + " TEXT, "
                        + UserHistoryEntity.CATEGORY_KEY + " TEXT, "
                        + UserHistoryEntity.TICKET_KEY + " TEXT, "
                        + UserHistoryEntity.LAST_LOGIN_TIME_KEY + " INTEGER)");
                // The composite key makes a second save for the same user and game replace the
                // row, so each pair keeps only its latest login time.
                db.execSQL("CREATE TABLE " + GameListEntity.GAME_LIST_KEY + " ("
                        + GameListEntity.USER_ID_KEY + " TEXT, "
                        + GameListEntity.GAME_ID_KEY + " TEXT, "
                        + GameListEntity.GAME_NAME_KEY + " TEXT, "
                        + GameListEntity.LAST_LOGIN_TIME_KEY + " INTEGER, "
                        + "PRIMARY KEY (" + GameListEntity.USER_ID_KEY + ", " + GameListEntity.GAME_ID_KEY + "))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Synchronized, so threads racing on first use still share a single instance.
     */
    public static synchronized AccountDao getInstance(Context context) {
        if (instance == null) {
            instance = new AccountDao(context);
        }
        return instance;
    }

    /**
     * Reads the saved accounts, the most recent first.
     */
    public List<LoginInfoEntity> loadUsers() {
        List<LoginInfoEntity> list = new ArrayList<>();
        // Ordered by last login time, newest first. Try-with-resources closes the cursor even when
        // a column lookup throws.
        try (Cursor cursor = helper.getReadableDatabase().query(UserHistoryEntity.USER_HISTORY_TABLE, null, null, null,
                null, null, UserHistoryEntity.LAST_LOGIN_TIME_KEY + " DESC")) {
            while (cursor.moveToNext()) {
                LoginInfoEntity user = new LoginInfoEntity();
                user.userId = text(cursor, UserHistoryEntity.USER_ID_KEY);
                user.userName = text(cursor, UserHistoryEntity.USER_NAME_KEY);
                user.mobile = text(cursor, UserHistoryEntity.MOBILE_KEY);
                user.category = text(cursor, UserHistoryEntity.CATEGORY_KEY);
                user.ticket = text(cursor, UserHistoryEntity.TICKET_KEY);
                list.add(user);
            }
        }
        // Replaces the kept list, which getUserCount reads.
        users = list;
        return list;
    }

    /**
     * The number of accounts the last loadUsers read.
     */
    public int getUserCount() {
        return users.size();
    }

    /**
     * Reloads the list on every call, so it also refreshes getUserCount. Returns null when no
     * account is saved.
     */
    public LoginInfoEntity getRecentUser() {
        List<LoginInfoEntity> list = loadUsers();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The ticket column holds the login token. The result is "" when no row has this user id, and
     * null when the row has no ticket.
     */
    public String getLoginToken(String userId) {
        try (Cursor cursor = queryUser(UserHistoryEntity.USER_ID_KEY, userId)) {
            return cursor.moveToFirst() ? text(cursor, UserHistoryEntity.TICKET_KEY) : "";
        }
    }

    public boolean hasUserHistory(String userId) {
        try (Cursor cursor = queryUser(UserHistoryEntity.USER_ID_KEY, userId)) {
            return cursor.moveToFirst();
        }
    }

    /**
     * Never null: with no account for the number, the result's user id is null.
     */
    public UserHistoryEntity getUserHistoryByMobile(String mobile) {
        // A fresh entity with its user id nulled is the not-found answer, so callers test
        // getUserId() rather than the result. When several rows share the number, the first one
        // the cursor returns is used.
        UserHistoryEntity history = new UserHistoryEntity();
        history.setUserId(null);
        try (Cursor cursor = queryUser(UserHistoryEntity.MOBILE_KEY, mobile)) {
            if (cursor.moveToFirst()) {
                history = new UserHistoryEntity(text(cursor, UserHistoryEntity.USER_ID_KEY),
                        text(cursor, UserHistoryEntity.USER_NAME_KEY), text(cursor, UserHistoryEntity.MOBILE_KEY),
                        text(cursor, UserHistoryEntity.CATEGORY_KEY), text(cursor, UserHistoryEntity.TICKET_KEY));
            }
        }
        return history;
    }

    /**
     * CONFLICT_REPLACE turns a save for an existing user id into a full overwrite of that row,
     * including the login time taken from getCurrentTime.
     */
    public void saveUserHistory(UserHistoryEntity history) {
        ContentValues values = historyValues(history);
        values.put(UserHistoryEntity.USER_ID_KEY, history.getUserId());
        helper.getWritableDatabase().insertWithOnConflict(UserHistoryEntity.USER_HISTORY_TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Changes an existing row only. With no row for the id nothing is written, unlike
     * saveUserHistory.
     */
    public void updateUserHistory(UserHistoryEntity history) {
        updateUser(history.getUserId(), historyValues(history));
    }

    public void saveGameList(GameListEntity game) {
        saveGame(game.getUserId(), game.getGameId(), game.getGameName(), game.getCurrentTime());
    }

    /**
     * Stamps the account row and the game row with the same time, so both tables agree on the last
     * login.
     */
    public void updateLastLogin(String userId, String gid, String gameName, long time) {
        ContentValues values = new ContentValues();
        values.put(UserHistoryEntity.LAST_LOGIN_TIME_KEY, time);
        updateUser(userId, values);
        saveGame(userId, gid, gameName, time);
    }

    /**
     * Deletes the account together with all of its game rows, so no game row is left without its
     * account.
     */
    public void deleteUserHistory(String userId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(UserHistoryEntity.USER_HISTORY_TABLE, UserHistoryEntity.USER_ID_KEY + " = ?", new String[]{userId});
        db.delete(GameListEntity.GAME_LIST_KEY, GameListEntity.USER_ID_KEY + " = ?", new String[]{userId});
    }

    public void updateMobile(String userId, String mobile) {
        ContentValues values = new ContentValues();
        values.put(UserHistoryEntity.MOBILE_KEY, mobile);
        updateUser(userId, values);
    }

    /**
     * True when the account's row now holds the new name.
     */
    public boolean updateUserName(String userId, String newName) {
        ContentValues values = new ContentValues();
        values.put(UserHistoryEntity.USER_NAME_KEY, newName);
        // update returns the number of rows changed. Since user_id is the primary key, that is 1
        // when the account exists and 0 otherwise.
        return updateUser(userId, values) > 0;
    }

    /**
     * The user id is left out, so the same values serve updates, where the id is only the WHERE
     * argument, and saves, which add it.
     */
    private ContentValues historyValues(UserHistoryEntity history) {
        ContentValues values = new ContentValues();
        values.put(UserHistoryEntity.USER_NAME_KEY, history.getUserName());
        values.put(UserHistoryEntity.MOBILE_KEY, history.getMobile());
        values.put(UserHistoryEntity.CATEGORY_KEY, history.getCategory());
        values.put(UserHistoryEntity.TICKET_KEY, history.getTicket());
        values.put(UserHistoryEntity.LAST_LOGIN_TIME_KEY, history.getCurrentTime());
        return values;
    }

    private int updateUser(String userId, ContentValues values) {
        return helper.getWritableDatabase().update(UserHistoryEntity.USER_HISTORY_TABLE, values,
                UserHistoryEntity.USER_ID_KEY + " = ?", new String[]{userId});
    }

    private void saveGame(String userId, String gid, String gameName, long time) {
        ContentValues values = new ContentValues();
        values.put(GameListEntity.USER_ID_KEY, userId);
        values.put(GameListEntity.GAME_ID_KEY, gid);
        values.put(GameListEntity.GAME_NAME_KEY, gameName);
        values.put(GameListEntity.LAST_LOGIN_TIME_KEY, time);
        helper.getWritableDatabase().insertWithOnConflict(GameListEntity.GAME_LIST_KEY, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    private Cursor queryUser(String column, String value) {
        // The value is passed as a bound argument, not placed in the SQL text. String.valueOf
        // turns a null value into the text "null".
        return helper.getReadableDatabase().query(UserHistoryEntity.USER_HISTORY_TABLE, null, column + " = ?",
                new String[]{String.valueOf(value)}, null, null, null);
    }

    private static String text(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException for a column the cursor lacks,
        // instead of returning -1.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
