/*
 * Holds one consume record with every field as a String, including the paid amount, payment type
 * and undo flag, which BillDetails keeps as BigDecimal, int and boolean. Code that compares or
 * adds these values must parse them first, and any field left unset stays null rather than an
 * empty string.
 */
package com.draderel.busines.statistic.bean;

public class ConsumeRecord {
    private String guid;
    private String billnumber;
    private String operatetime;
    private String realpay;//实收
    private String paytype;//付款方式
    private String isundo;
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

    public String getRealpay() {
        return realpay;
    }

    public void setRealpay(String realpay) {
        this.realpay = realpay;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getIsundo() {
        return isundo;
    }

    public void setIsundo(String isundo) {
        this.isundo = isundo;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
