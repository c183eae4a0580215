/*
 * Holds the three password fields as plain strings without checking that the two new entries match
 * or are non-empty; that comparison is left to the caller, and unset fields are null.
 */
package com.draderel.busines.login.bean;

/**
 * Change-password form.
 */
public class UserEntity {
    private String oldpassword;
    private String firstpassword;
    private String secondpassword;

    public String getOldpassword() {
        return oldpassword;
    }

    public void setOldpassword(String oldpassword) {
        this.oldpassword = oldpassword;
    }

    public String getFirstpassword() {
        return firstpassword;
    }

    public void setFirstpassword(String firstpassword) {
        this.firstpassword = firstpassword;
    }

    public String getSecondpassword() {
        return secondpassword;
    }

    public void setSecondpassword(String secondpassword) {
        this.secondpassword = secondpassword;
    }
}
