/*
 * Serializable parameters for one usable coupon: count, value, coupon GUID, use time and send-note
 * GUID, exposed through plain getters and setters with no validation.
 */
package com.draderel.busines.gethering.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 类描述: 可用优惠券参数
 */
public class PayParams implements Serializable {
    private int UsedCount;           //可用张数
    /**
     * BigDecimal keeps the coupon amount exact when summing money; it stays null until set, while
     * UsedCount defaults to 0.
     */
    private BigDecimal CouponValue;
    private String CouponGuid;
    /**
     * The use time is kept as unparsed text.
     */
    private String UseTime;
    private String CouponSendNoteGuid;

    public String getCouponSendNoteGuid() {
        return CouponSendNoteGuid;
    }

    public void setCouponSendNoteGuid(String couponSendNoteGuid) {
        CouponSendNoteGuid = couponSendNoteGuid;
    }

    public String getUseTime() {
        return UseTime;
    }

    public void setUseTime(String useTime) {
        UseTime = useTime;
    }

    public String getCouponGuid() {
        return CouponGuid;
    }

    public void setCouponGuid(String couponGuid) {
        CouponGuid = couponGuid;
    }

    public int getUsedCount() {
        return UsedCount;
    }

    public void setUsedCount(int usedCount) {
        UsedCount = usedCount;
    }

    public BigDecimal getCouponValue() {
        return CouponValue;
    }

    public void setCouponValue(BigDecimal couponValue) {
        CouponValue = couponValue;
    }


}
