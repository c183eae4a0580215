/*
 * Getters only: Gson fills the private fields directly from the reply, and a missing count stays
 * 0.
 */
package com.draderel.busines.coupon.bean;

/**
 * Sent and used counts of one day (operatetime "yyyy-MM-dd").
 */
public class CouponEffectionDetails {
    private String operatetime;
    private int sendcount;
    private int usedcount;

    public String getOperatetime() {
        return operatetime;
    }

    public int getSendcount() {
        return sendcount;
    }

    public int getUsedcount() {
        return usedcount;
    }
}
