/*
 * Holds references to the widgets of a member detail screen. These are the avatar and gender
 * images; text views for name, card number, point balance, coupons and consumption count; the call
 * and message icons; the editable address and phone fields; and the area label. It only stores the
 * widgets and hands them back, without reading or changing their content.
 */
package com.draderel.busines.memberModule.bean;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class MDetialViewBean{
    /**
     * Each field starts null, and its getter returns exactly the object the matching setter last
     * stored, without copying or checking it.
     */
    private ImageView headIma;//头像图片
    private ImageView sexImage;//性别图片
    private TextView nameText;//用户名
    private TextView guidText;//会员卡号
    private TextView pointText;//积分余额
    private TextView couponText;//优惠券
    private TextView countText;//消费总次数

    private ImageView  telephoneIma;//电话号码拨打
    private ImageView messageIma;//发送短信
    /**
     * These two are EditText, so the user can change their text. detialAreaText below is a plain
     * TextView that shows the selected area.
     */
    private EditText locationEdit;//详细地址
    private EditText telephoneEdit;//手机号码
    private TextView detialAreaText;//选择地区

    public  MDetialViewBean(View v){

    }

    public ImageView getHeadIma() {
        return headIma;
    }

    public void setHeadIma(ImageView headIma) {
        this.headIma = headIma;
    }

    public ImageView getSexImage() {
        return sexImage;
    }

    public void setSexImage(ImageView sexImage) {
        this.sexImage = sexImage;
    }

    public TextView getNameText() {
        return nameText;
    }

    public void setNameText(TextView nameText) {
        this.nameText = nameText;
    }

    public TextView getGuidText() {
        return guidText;
    }

    public void setGuidText(TextView guidText) {
        this.guidText = guidText;
    }

    public TextView getPointText() {
        return pointText;
    }

    public void setPointText(TextView pointText) {
        this.pointText = pointText;
    }

    public TextView getCouponText() {
        return couponText;
    }

    public void setCouponText(TextView couponText) {
        this.couponText = couponText;
    }

    public TextView getCountText() {
        return countText;
    }

    public void setCountText(TextView countText) {
        this.countText = countText;
    }

    public ImageView getTelephoneIma() {
        return telephoneIma;
    }

    public void setTelephoneIma(ImageView telephoneIma) {
        this.telephoneIma = telephoneIma;
    }

    public ImageView getMessageIma() {
        return messageIma;
    }

    public void setMessageIma(ImageView messageIma) {
        this.messageIma = messageIma;
    }

    public EditText getLocationEdit() {
        return locationEdit;
    }

    public void setLocationEdit(EditText locationEdit) {
        this.locationEdit = locationEdit;
    }

    public EditText getTelephoneEdit() {
        return telephoneEdit;
    }

    public void setTelephoneEdit(EditText telephoneEdit) {
        this.telephoneEdit = telephoneEdit;
    }

    public TextView getDetialAreaText() {
        return detialAreaText;
    }

    public void setDetialAreaText(TextView detialAreaText) {
        this.detialAreaText = detialAreaText;
    }
}
