/*
 * Carries the figures for a consume statistics view: total money and total count, both as
 * BigDecimal, plus a list of time-and-amount points for a line chart and a list of
 * payment-type-and-amount slices for a pie chart. No method fills, sums or checks these values;
 * callers set each one.
 */
package com.draderel.busines.statistic.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * Desc   消费统计
 * <p/>
 */

public class ConsumeStatistics {
    private BigDecimal totalconsumemoney;
    private BigDecimal totalconsumecount;
    private List<LineChartdata> linedata;
    private List<PieChartdata> piedata;

    public BigDecimal getTotalconsumemoney() {
        return totalconsumemoney;
    }

    public void setTotalconsumemoney(BigDecimal totalconsumemoney) {
        this.totalconsumemoney = totalconsumemoney;
    }

    public BigDecimal getTotalconsumecount() {
        return totalconsumecount;
    }

    public void setTotalconsumecount(BigDecimal totalconsumecount) {
        this.totalconsumecount = totalconsumecount;
    }

    public List<LineChartdata> getLinedata() {
        return linedata;
    }

    public void setLinedata(List<LineChartdata> linedata) {
        this.linedata = linedata;
    }

    public List<PieChartdata> getPiedata() {
        return piedata;
    }

    public void setPiedata(List<PieChartdata> piedata) {
        this.piedata = piedata;
    }
}
