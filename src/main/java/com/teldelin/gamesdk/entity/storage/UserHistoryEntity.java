/*
 * Describes one saved login: the static strings name the user_history table and its columns, and
 * an instance carries the user's id, name, mobile, category and ticket. Only userId and ticket can
 * change after construction, through their setters; the five-argument constructor fixes the rest.
 */
package com.teldelin.gamesdk.entity.storage;

/**
 * 登录成功后，存储到数据库的实体
 */
public class UserHistoryEntity {

    /**
     * 用户历史信息表的表名
     */
    public static String USER_HISTORY_TABLE = "user_history";
    //表的列
    public static String USER_ID_KEY = "user_id";
    public static String USER_NAME_KEY = "user_name";
    public static String MOBILE_KEY = "mobile";
    public static String CATEGORY_KEY = "category";
    public static String TEMP_KEY = "temp";
    /**
     * MOBILE_COLUMN and USER_NAME_COLUMN hold the same strings as MOBILE_KEY and USER_NAME_KEY, so
     * both names point to the same column.
     */
    public static String MOBILE_COLUMN = "mobile";
    public static String USER_NAME_COLUMN = "user_name";
    public static String TICKET_KEY = "ticket";

    public static String LAST_LOGIN_TIME_KEY = "last_login_time";

    /**
     * 主键id
     */
    private int id;
    /**
     * Because these default to "", an instance from the no-argument constructor returns empty
     * strings, not null, from its getters and toString.
     */
    private String userId = "";
    private String userName = "";
    private String mobile = "";
    private String category = "";
    private String ticket = "";


    public UserHistoryEntity() {
    }

    public UserHistoryEntity(String userId, String userName, String mobile, String category, String ticket) {
        this.userId = userId;
        this.userName = userName;
        this.mobile = mobile;
        this.category = category;
        this.ticket = ticket;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCategory() {
        return category;
    }


    public String getTicket() {
        return ticket;
    }

    /**
     * 当前时间
     */
    public long getCurrentTime() {
        // Returns the wall-clock time in milliseconds on each call, independent of any field.
        return System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "UserHistoryEntity{" +
                "id=" + id +
                ", user_id='" + userId + '\'' +
                ", mobile='" + mobile + '\'' +
                ", category='" + category + '\'' +
                ", ticket='" + ticket + '\'' +
                '}';
    }
}
