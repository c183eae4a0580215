/*
 * Mutable request holder that the caller fills and serializes as JSON; fields left unset stay
 * null, and Gson leaves null fields out by default.
 */
package com.draderel.busines.login.bean;

/**
 * Login request body.
 */
public class LoginEntity {
    private String account;
    private String password;
    private String useraccount;
    /**
     * Has no getter, so its value leaves this object only through serialization of the whole body.
     */
    private String loginticket;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUseraccount() {
        return useraccount;
    }

    public void setUseraccount(String useraccount) {
        this.useraccount = useraccount;
    }

    public void setLoginticket(String loginticket) {
        this.loginticket = loginticket;
    }
}
