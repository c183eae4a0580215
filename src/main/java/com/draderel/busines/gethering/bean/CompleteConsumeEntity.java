/*
 * Serializable holder for one finished consumption record after payment collection: bill number,
 * operate time, content, record GUID and points earned, all kept as Strings. It has no logic of
 * its own; each getter returns whatever its setter last stored, and every field is null until it
 * is set.
 */
package com.draderel.busines.gethering.bean;

import java.io.Serializable;

/**
 * 收款完成的消费记录实体
 */
public class CompleteConsumeEntity implements Serializable {
    /**
     * 单据号
     */
    private String billnumber;
    /**
     * 交易时间
     */
    private String operatetime;
    /**
     * 消费内容
     */
    private String content;
    /**
     * 单据Guid
     */
    private String recordguid;
    /**
     * 获得积分
     */
    private String point;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRecordguid() {
        return recordguid;
    }

    public void setRecordguid(String recordguid) {
        this.recordguid = recordguid;
    }

    /**
     * Points are stored as text, so a caller has to parse them before doing any arithmetic with
     * them.
     */
    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }
}
