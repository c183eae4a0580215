/*
 * Getter-only holder filled by deserialization; being Serializable, it can go whole into an Intent
 * extra or Bundle, and a missing membercount reads as 0.
 */
package com.draderel.busines.coupon.bean;

import java.io.Serializable;

/**
 * Result of a coupon send.
 */
public class SendSuccessBean implements Serializable {
    private int membercount;
    private String sendinfo;
    private String operatetime;

    public int getMembercount() {
        return membercount;
    }

    public String getSendinfo() {
        return sendinfo;
    }

    public String getOperatetime() {
        return operatetime;
    }
}
