/*
 * Holds coupon effect totals, a sent count and a used count, together with a list of per-item
 * CouponEffectionDetails records; it only stores these values through plain getters and setters
 * and computes nothing.
 */
package com.draderel.busines.coupon.bean;

import java.util.List;

public class CouponEffectionStatistic {
	private int totalsendcount;
	private int totalusedcount;
	private List<CouponEffectionDetails> effectiondetails;
	public int getTotalsendcount() {
		return totalsendcount;
	}
	public void setTotalsendcount(int totalsendcount) {
		this.totalsendcount = totalsendcount;
	}
	public int getTotalusedcount() {
		return totalusedcount;
	}
	public void setTotalusedcount(int totalusedcount) {
		this.totalusedcount = totalusedcount;
	}
	public List<CouponEffectionDetails> getEffectiondetails() {
		return effectiondetails;
	}
	public void setEffectiondetails(List<CouponEffectionDetails> effectiondetails) {
		this.effectiondetails = effectiondetails;
	}
}
