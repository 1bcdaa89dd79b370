package com.teldelin.gamesdk.entity.http;

/**
 * The user data of a login or user-info reply. The field names are the reply's keys;
 * GenericRequestTask fills them, and a key the reply lacks stays "".
 */
public class HttpDataMobile {
    /**
     * Every field starts as "" so a getter never returns null for a key the reply lacks. Fields
     * must stay String: GenericRequestTask sets them by reflection with text, and a renamed field
     * no longer receives its key.
     */
    private String user_id = "";
    private String user_name = "";
    private String mobile = "";
    private String login_type = "";
    private String login_token = "";
    private String session_token = "";
    private String group = "";
    private String is_reg = "";
    private String point = "";

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getLogin_type() {
        return login_type;
    }

    public String getLogin_token() {
        return login_token;
    }

    public String getSession_token() {
        return session_token;
    }

    public String getGroup() {
        return group;
    }

    public String getIs_reg() {
        return is_reg;
    }

    public String getPoint() {
        return point;
    }
}
