/*
 * Serializable member record, so a whole record can be placed in a Bundle or Intent extra. Most
 * fields have getter and setter pairs. Card id, points, coupon count, consume count and both rates
 * have getters only and are filled by deserialization. The tag list holds LabelBean objects whose
 * tagstatus records edits. sortLetters and checkStatus are set after loading.
 */
package com.draderel.busines.memberModule.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import com.draderel.busines.label.bean.LabelBean;

/**
 * Member record from the server plus the list-only sort letter and check mark.
 */
public class MemberEntity implements Serializable {
    private String guid;
    private String truename;
    private String imagepath;
    private String mobile;
    /**
     * Plain int, so a missing value deserializes to 0; the meaning of each code is not defined
     * here.
     */
    private int sex;
    private String cardid;
    private String birthtime;
    private String province;
    private String city;
    private String county;
    private String address;
    private String meno;
    /**
     * Held by reference: setTags stores the caller's list itself, so later changes to that list
     * show up here; it stays null when the reply carries no tags.
     */
    private List<LabelBean> tags;
    /**
     * BigDecimal keeps points and rates exact, but absent values are null rather than zero, so
     * formatting code must check for null first.
     */
    private BigDecimal availablepoint;
    /**
     * Boxed Integer, unlike consumecount, so a missing count stays null, and unboxing it into an
     * int throws NullPointerException.
     */
    private Integer availablecoupon;
    private int consumecount;
    private BigDecimal moneyrate;
    private BigDecimal pointrate;
    /**
     * Starts null; getSortLetters returns null until setSortLetters is called.
     */
    private String sortLetters;
    /**
     * False for every new or freshly deserialized record, and written out with the rest of the
     * object when it is serialized.
     */
    private boolean checkStatus;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCardid() {
        return cardid;
    }

    public String getBirthtime() {
        return birthtime;
    }

    public void setBirthtime(String birthtime) {
        this.birthtime = birthtime;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMeno() {
        return meno;
    }

    public void setMeno(String meno) {
        this.meno = meno;
    }

    public List<LabelBean> getTags() {
        return tags;
    }

    public void setTags(List<LabelBean> tags) {
        this.tags = tags;
    }

    public BigDecimal getAvailablepoint() {
        return availablepoint;
    }

    public Integer getAvailablecoupon() {
        return availablecoupon;
    }

    public int getConsumecount() {
        return consumecount;
    }

    public BigDecimal getMoneyrate() {
        return moneyrate;
    }

    public BigDecimal getPointrate() {
        return pointrate;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }
}
