/*
 * Groups a list of consume records with the total money and total count for them, both stored as
 * text rather than numbers. Nothing here checks that the totals match the list, and the list stays
 * null until set.
 */
package com.draderel.busines.statistic.bean;

import java.util.List;

/**
 * Desc     成交账单实体
 * <p/>
 */

public class BillRecords {
    private String totalconsumemoney;
    private String totalconsumecount;
    private List<ConsumeRecord> consumerecord;

    public String getTotalconsumemoney() {
        return totalconsumemoney;
    }

    public void setTotalconsumemoney(String totalconsumemoney) {
        this.totalconsumemoney = totalconsumemoney;
    }

    public String getTotalconsumecount() {
        return totalconsumecount;
    }

    public void setTotalconsumecount(String totalconsumecount) {
        this.totalconsumecount = totalconsumecount;
    }

    public List<ConsumeRecord> getConsumerecord() {
        return consumerecord;
    }

    public void setConsumerecord(List<ConsumeRecord> consumerecord) {
        this.consumerecord = consumerecord;
    }


}
