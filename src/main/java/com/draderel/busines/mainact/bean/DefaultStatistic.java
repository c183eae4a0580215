/*
 * Holder that pairs a Businessinfo with a StatisticInfo, with a getter and setter for each and no
 * other logic.
 */
package com.draderel.busines.mainact.bean;

public class DefaultStatistic {
	private Businessinfo businessinfo;
	private StatisticInfo statisticinfo;
	public Businessinfo getBusinessinfo() {
		return businessinfo;
	}
	public void setBusinessinfo(Businessinfo businessinfo) {
		this.businessinfo = businessinfo;
	}
	public StatisticInfo getStatisticinfo() {
		return statisticinfo;
	}
	public void setStatisticinfo(StatisticInfo statisticinfo) {
		this.statisticinfo = statisticinfo;
	}
	

}
