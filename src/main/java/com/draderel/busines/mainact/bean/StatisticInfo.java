/*
 * Getter-only holder filled by deserialization: member counts are ints that read 0 when missing,
 * while money amounts are BigDecimal and read null when missing, so displaying a money figure must
 * handle null.
 */
package com.draderel.busines.mainact.bean;

import java.math.BigDecimal;

/**
 * Day, week and month totals for the home screen.
 */
public class StatisticInfo {
    private int dailymember;
    private BigDecimal dailymoney;
    private int weeklymember;
    private BigDecimal weeklymoney;
    private int monthlymember;
    private BigDecimal monthlymoney;

    public int getDailymember() {
        return dailymember;
    }

    public BigDecimal getDailymoney() {
        return dailymoney;
    }

    public int getWeeklymember() {
        return weeklymember;
    }

    public BigDecimal getWeeklymoney() {
        return weeklymoney;
    }

    public int getMonthlymember() {
        return monthlymember;
    }

    public BigDecimal getMonthlymoney() {
        return monthlymoney;
    }
}
