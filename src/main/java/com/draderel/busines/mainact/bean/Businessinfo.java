/*
 * Serializable value object for one business's profile: phone, name, account, address, contact,
 * region and industry ids, and a logo URI, each kept as a String with a plain getter and setter.
 * Because it is Serializable, MenuFragment can put it in a Bundle under "Businessinfo" and read it
 * back from BusinessInfoAct's result Intent. No field is checked or given a default, so any of
 * them may be null.
 */
package com.draderel.busines.mainact.bean;

import java.io.Serializable;

public class Businessinfo implements Serializable {
		private	String businesstel;
		private	String businessname;
		private	String account;
		private	String businessaddress;
		private	String businesscontact;
		/**
		 * The province, city and county ids are stored as text rather than numbers, and nothing
		 * here checks that they belong together.
		 */
		private	String businessprovinceid;
		private	String businesscityid;
		private	String businesscountyid;
		private	String businessindustryid;
		/**
		 * MenuFragment passes this to the image loader as the logo URI; an empty value shows the
		 * placeholder image.
		 */
		private	String businesslogo;
		public String getBusinesstel() {
			return businesstel;
		}
		public void setBusinesstel(String businesstel) {
			this.businesstel = businesstel;
		}
		public String getBusinessname() {
			return businessname;
		}
		public void setBusinessname(String businessname) {
			this.businessname = businessname;
		}
		public String getAccount() {
			return account;
		}
		public void setAccount(String account) {
			this.account = account;
		}
		public String getBusinesslogo() {
			return businesslogo;
		}
		public void setBusinesslogo(String businesslogo) {
			this.businesslogo = businesslogo;
		}
		public String getBusinesscontact() {
			return businesscontact;
		}
		public void setBusinesscontact(String businesscontact) {
			this.businesscontact = businesscontact;
		}
		public String getBusinessindustryid() {
			return businessindustryid;
		}
		public void setBusinessindustryid(String businessindustryid) {
			this.businessindustryid = businessindustryid;
		}
		public String getBusinessaddress() {
			return businessaddress;
		}
		public void setBusinessaddress(String businessaddress) {
			this.businessaddress = businessaddress;
		}
		public String getBusinessprovinceid() {
			return businessprovinceid;
		}
		public void setBusinessprovinceid(String businessprovinceid) {
			this.businessprovinceid = businessprovinceid;
		}
		public String getBusinesscityid() {
			return businesscityid;
		}
		public void setBusinesscityid(String businesscityid) {
			this.businesscityid = businesscityid;
		}
		public String getBusinesscountyid() {
			return businesscountyid;
		}
		public void setBusinesscountyid(String businesscountyid) {
			this.businesscountyid = businesscountyid;
		}
}
