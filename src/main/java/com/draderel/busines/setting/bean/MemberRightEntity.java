/*
 * Mutable settings holder: pointrate_point is a BigDecimal, so fractional rates stay exact but may
 * be null, while pointpayrate_money is an int defaulting to 0; memberright is free text.
 */
package com.draderel.busines.setting.bean;

import java.math.BigDecimal;

/**
 * Member rights: points per yuan, points per 1 yuan off (per 100), and the rights text.
 */
public class MemberRightEntity {
    private BigDecimal pointrate_point;
    /**
     * Whole numbers only; an unset value reads 0, so code dividing by it must check first.
     */
    private int pointpayrate_money;
    private String memberright;

    public BigDecimal getPointrate_point() {
        return pointrate_point;
    }

    public void setPointrate_point(BigDecimal pointrate_point) {
        this.pointrate_point = pointrate_point;
    }

    public int getPointpayrate_money() {
        return pointpayrate_money;
    }

    public void setPointpayrate_money(int pointpayrate_money) {
        this.pointpayrate_money = pointpayrate_money;
    }

    public String getMemberright() {
        return memberright;
    }

    public void setMemberright(String memberright) {
        this.memberright = memberright;
    }
}
