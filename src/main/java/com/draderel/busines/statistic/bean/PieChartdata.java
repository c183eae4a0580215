/*
 * Holds one pie chart slice: a payment type as an int, defaulting to 0, and the amount received
 * for it as BigDecimal.
 */
package com.draderel.busines.statistic.bean;

import java.math.BigDecimal;

/**
 * Desc   饼状统计表实体
 * <p/>
 */

public class PieChartdata {
    private int paytype;
    private BigDecimal realpay;

    public int getPaytype() {
        return paytype;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public BigDecimal getRealpay() {
        return realpay;
    }

    public void setRealpay(BigDecimal realpay) {
        this.realpay = realpay;
    }
}
