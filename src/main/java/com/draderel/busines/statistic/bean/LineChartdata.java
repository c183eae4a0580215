/*
 * Holds one point of the line chart: an operate time kept as text and the amount received at it as
 * BigDecimal.
 */
package com.draderel.busines.statistic.bean;

import java.math.BigDecimal;

/**
 * Desc   折线图实体
 * <p/>
 */

public class LineChartdata {
    private String operatetime;
    private BigDecimal realpay;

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
}
