package com.obnorel.app.bean;

/**
 * The token pair from the user service, filled by Gson.
 */
public class NLogin {
    private String token;
    private String token_id;

    public NLogin() {
    }

    public String getToken() {
        return token;
    }

    public NLogin setToken(String token) {
        this.token = token;
        return this;
    }

    public String getToken_id() {
        return token_id;
    }

    public NLogin setToken_id(String token_id) {
        this.token_id = token_id;
        return this;
    }
}
