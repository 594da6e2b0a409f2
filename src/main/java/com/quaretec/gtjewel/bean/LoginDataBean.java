/*
 * Keeps snake_case names for its fields and getters; both fields stay null until something assigns
 * them.
 */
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

    public String getUser_token() {
        return user_token;
    }
}
