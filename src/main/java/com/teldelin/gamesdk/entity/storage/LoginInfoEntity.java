/*
 * Plain holder for the data of one login, read and written directly through its public fields;
 * toString prints each field as a quoted snake_case pair.
 */
package com.teldelin.gamesdk.entity.storage;

/**
 * 登录数据实体类
 */

public class LoginInfoEntity {

    /**
     * The fields start as null, and toString then prints them as 'null' inside the quotes.
     */
    public String userId;
    public String userName;
    public String mobile;
    public String category;
    public String ticket;
    public String gameId;
    public String gameName;

    @Override
    public String toString() {
        return "LoginInfoEntity{" +
                "user_id='" + userId + '\'' +
                ", user_name='" + userName + '\'' +
                ", mobile='" + mobile + '\'' +
                ", category='" + category + '\'' +
                ", ticket='" + ticket + '\'' +
                ", game_id='" + gameId + '\'' +
                ", game_name='" + gameName + '\'' +
                '}';
    }
}
