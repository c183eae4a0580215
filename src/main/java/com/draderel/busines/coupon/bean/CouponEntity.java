/*
 * Serializable bean for one coupon: its type, value, minimum spend, date range and status, plus a
 * send-note id and a check flag for the list UI. In the payment coupon chooser, the status,
 * minimum spend and send-note id decide which list each coupon goes to and whether it starts
 * ticked.
 */
package com.draderel.busines.coupon.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class CouponEntity implements Serializable {

	private String guid;
	private String content;
	private int coupontype;
	private int durationdays;
	private BigDecimal couponvalue;
	/**
	 * The coupon chooser compares this with the order total, and a status 0 coupon is usable only
	 * when the total is at least this value.
	 */
	private BigDecimal minconsumevalue;
	private String startdate;
	private String enddate;

	/**
	 * The coupon chooser treats 0 as a candidate for use and 3 as unusable, and a coupon with any
	 * other status is left out of both of its lists.
	 */
	private int couponstatus;
	/**
	 * Matched for equality against each PayParams send-note id in the coupon chooser.
	 */
	private String couponsendnoteguid;// 编号
	/**
	 * The chooser sets this to true when a PayParams entry with the same send-note id already
	 * exists.
	 */
	private boolean checkStates;

	private String durationdesc;

	public String getCouponsendnoteguid() {
		return couponsendnoteguid;
	}

	public void setCouponsendnoteguid(String couponsendnoteguid) {
		this.couponsendnoteguid = couponsendnoteguid;
	}

	public int getCouponstatus() {
		return couponstatus;
	}

	public void setCouponstatus(int couponstatus) {
		this.couponstatus = couponstatus;
	}

	public boolean isCheckStates() {
		return checkStates;
	}

	public void setCheckStates(boolean checkStates) {
		this.checkStates = checkStates;
	}

	public String getDurationdesc() {
		return durationdesc;
	}

	public void setDurationdesc(String durationdesc) {
		this.durationdesc = durationdesc;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCoupontype() {
		return coupontype;
	}

	public void setCoupontype(int coupontype) {
		this.coupontype = coupontype;
	}

	public int getDurationdays() {
		return durationdays;
	}

	public void setDurationdays(int durationdays) {
		this.durationdays = durationdays;
	}

	public BigDecimal getCouponvalue() {
		return couponvalue;
	}

	public void setCouponvalue(BigDecimal couponvalue) {
		this.couponvalue = couponvalue;
	}

	public BigDecimal getMinconsumevalue() {
		return minconsumevalue;
	}

	public void setMinconsumevalue(BigDecimal minconsumevalue) {
		this.minconsumevalue = minconsumevalue;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

}
