/*
 * Holds one bill's details: identifiers, the operate time kept as text, and the money figures as
 * BigDecimal so amounts keep exact decimal places. The payment type is a plain int and the undo
 * flag a primitive boolean, so they read as 0 and false when never set, while every BigDecimal
 * field stays null until set. Each field is reached only through its plain getter and setter; no
 * method checks or derives values.
 */
package com.draderel.busines.statistic.bean;

import java.math.BigDecimal;

/**
 * Desc   消费笔明细实体
 * <p/>
 */
public class BillDetails {
    private String guid;
    private String billnumber;
    private String operatetime;
    /**
     * Callers that add up the amount fields must handle null, since nothing here gives them a
     * default.
     */
    private BigDecimal realpay;//实收
    private int paytype;//付款方式
    private BigDecimal totalmoney;//总金额
    private BigDecimal paidpoint;//使用积分
    private BigDecimal paidcoupon;//使用代金券
    private String truename; //会员姓名
    private BigDecimal point;//剩余积分
    private boolean isundo;//是否被撤销
    private String tags;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getBillnumber() {
        return billnumber;
    }

    public void setBillnumber(String billnumber) {
        this.billnumber = billnumber;
    }

    public String getOperatetime() {
        return operatetime;
    }

    public void setOperatetime(String operatetime) {
        this.operatetime = operatetime;
    }

    public BigDecimal getRealpay() {
        return realpay;
    }

    public void setRealpay(BigDecimal realpay) {
        this.realpay = realpay;
    }

    /**
     * Named isIsundo because the field itself is isundo; renaming this getter changes the property
     * name that bean-based mappers derive from it.
     */
    public boolean isIsundo() {
        return isundo;
    }

    public void setIsundo(boolean isundo) {
        this.isundo = isundo;
    }

    public int getPaytype() {
        return paytype;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public BigDecimal getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(BigDecimal totalmoney) {
        this.totalmoney = totalmoney;
    }

    public BigDecimal getPaidpoint() {
        return paidpoint;
    }

    public void setPaidpoint(BigDecimal paidpoint) {
        this.paidpoint = paidpoint;
    }

    public BigDecimal getPaidcoupon() {
        return paidcoupon;
    }

    public void setPaidcoupon(BigDecimal paidcoupon) {
        this.paidcoupon = paidcoupon;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public BigDecimal getPoint() {
        return point;
    }

    public void setPoint(BigDecimal point) {
        this.point = point;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

}
