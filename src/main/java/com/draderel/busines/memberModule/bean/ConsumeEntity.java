/*
 * Serializable value object for one consumption record of a member: who it belongs to (guid,
 * account, real name), when it happened, the total amount and how payment was split across cash,
 * points, coupon and third-party pay, plus earned points, an undo flag and tags. Every field is
 * reached only through its plain getter and setter, and nothing here keeps the amounts consistent
 * with each other.
 */
package com.draderel.busines.memberModule.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ConsumeEntity implements Serializable {
    private String memberguid;
    private String useraccount;
    private String truename;
    private Date operatetime;
    /**
     * All BigDecimal amounts start at BigDecimal.ZERO, so a new entity reads as zero rather than
     * null. A setter called with null still replaces that default, and arithmetic on the getter's
     * result would then throw.
     */
    private BigDecimal totalmoney=BigDecimal.ZERO;
    private BigDecimal totalpaid=BigDecimal.ZERO;
    private BigDecimal paidmoney=BigDecimal.ZERO;
    private BigDecimal paidpoint=BigDecimal.ZERO;
    private BigDecimal paidcoupon=BigDecimal.ZERO;
    private BigDecimal paidthirdpay=BigDecimal.ZERO;
    /**
     * Stored as an opaque String; nothing in this class parses it.
     */
    private String payparams;
    /**
     * Primitive int, so it reads 0 when never set; no meaning is given here to particular codes.
     */
    private int thirdpaytype;
    private BigDecimal point=BigDecimal.ZERO;
    /**
     * Primitive boolean, false until setIsundo(true) is called.
     */
    private boolean isundo;
    private String tags;

    public BigDecimal getPaidcoupon() {
        return paidcoupon;
    }

    public void setPaidcoupon(BigDecimal paidcoupon) {
        this.paidcoupon = paidcoupon;
    }

    public String getMemberguid() {
        return memberguid;
    }
    public void setMemberguid(String memberguid) {
        this.memberguid = memberguid;
    }
    public String getTruename() {
        return truename;
    }
    public void setTruename(String truename) {
        this.truename = truename;
    }
    public String getUseraccount() {
        return useraccount;
    }
    public void setUseraccount(String useraccount) {
        this.useraccount = useraccount;
    }
    public Date getOperatetime() {
        return operatetime;
    }
    public void setOperatetime(Date operatetime) {
        this.operatetime = operatetime;
    }
    public BigDecimal getTotalmoney() {
        return totalmoney;
    }
    public void setTotalmoney(BigDecimal totalmoney) {
        this.totalmoney = totalmoney;
    }
    public BigDecimal getTotalpaid() {
        return totalpaid;
    }
    public void setTotalpaid(BigDecimal totalpaid) {
        this.totalpaid = totalpaid;
    }
    public BigDecimal getPaidmoney() {
        return paidmoney;
    }
    public void setPaidmoney(BigDecimal paidmoney) {
        this.paidmoney = paidmoney;
    }
    public BigDecimal getPaidpoint() {
        return paidpoint;
    }
    public void setPaidpoint(BigDecimal paidpoint) {
        this.paidpoint = paidpoint;
    }
    public BigDecimal getPaidthirdpay() {
        return paidthirdpay;
    }
    public void setPaidthirdpay(BigDecimal paidthirdpay) {
        this.paidthirdpay = paidthirdpay;
    }
    public BigDecimal getPoint() {
        return point;
    }
    public void setPoint(BigDecimal point) {
        this.point = point;
    }

    /**
     * Under the JavaBeans naming convention, the getter isIsundo maps to a boolean property named
     * "isundo".
     */
    public boolean isIsundo() {
        return isundo;
    }

    public void setIsundo(boolean isundo) {
        this.isundo = isundo;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getPayparams() {
        return payparams;
    }

    public void setPayparams(String payparams) {
        this.payparams = payparams;
    }

    public int getThirdpaytype() {
        return thirdpaytype;
    }

    public void setThirdpaytype(int thirdpaytype) {
        this.thirdpaytype = thirdpaytype;
    }
}
