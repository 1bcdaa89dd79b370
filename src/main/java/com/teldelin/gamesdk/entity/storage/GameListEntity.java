/*
 * Holds one row of a per-user list of played games: the static strings name the storage table and
 * its columns, and an instance carries the user, game and game name given to the three-argument
 * constructor.
 */
package com.teldelin.gamesdk.entity.storage;

public class GameListEntity {

    /**
     * 玩过的游戏
     */
    public static String GAME_LIST_KEY = "game_list";
    public static String USER_ID_KEY = "user_id";
    public static String GAME_ID_KEY = "game_id";
    public static String GAME_NAME_KEY = "game_name";
    public static String LAST_LOGIN_TIME_KEY = "last_login_time";

    /**
     * 主键id
     */
    private int id;
    /**
     * 用户id
     */
    private String userId;
    /**
     * 游戏id
     */
    private String gameId;
     /**
      * 游戏名称
     */
    private String gameName;
    /**
     * 上次登录时间
     */
    private long lastLoginTime;

    public GameListEntity() {
    }

    /**
     * id and lastLoginTime keep their default value of 0 here, and no method in this class assigns
     * them later.
     */
    public GameListEntity(String userId, String gameId, String gameName) {
        this.userId = userId;
        this.gameId = gameId;
        this.gameName = gameName;
    }

    public String getUserId() {
        return userId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    /**
     * 当前时间
     */
    public long getCurrentTime(){
        // Reads the wall clock in milliseconds since the epoch on each call; it neither reads nor
        // stores lastLoginTime.
        return System.currentTimeMillis();
    }

    @Override
    public String toString() {
        // Labels each field with its snake_case storage key, so the printed names match the column
        // constants above.
        return "GameListEntity{" +
                "id=" + id +
                ", user_id='" + userId + '\'' +
                ", game_id='" + gameId + '\'' +
                ", game_name='" + gameName + '\'' +
                ", last_login_time=" + lastLoginTime +
                '}';
    }
}
