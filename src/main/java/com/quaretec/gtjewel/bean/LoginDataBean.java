package com.quaretec.gtjewel.bean;

/**
 * The login and registration reply: the result code with the user's id and token.
 *
 */

public class LoginDataBean extends BaseBean {

    public String user_id;
    public String user_token;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }
}
