/*
 * Payload for sending a coupon: the coupon guid, a send count that defaults to 0, and the target
 * members held in a single memberguids string. The class does not split or check that string.
 */
package com.draderel.busines.memberModule.bean;

public class SendCouponBean {
    private String couponguid;
    private int sendcount;
    private String memberguids;

    public String getCouponguid() {
        return couponguid;
    }

    public void setCouponguid(String couponguid) {
        this.couponguid = couponguid;
    }

    public int getSendcount() {
        return sendcount;
    }

    public void setSendcount(int sendcount) {
        this.sendcount = sendcount;
    }

    public String getMemberguids() {
        return memberguids;
    }

    public void setMemberguids(String memberguids) {
        this.memberguids = memberguids;
    }
}
