/*
 * Mutable holder pairing the coupon entity list with a check-box flag; the list starts null and
 * the flag false, so readers must handle a null list.
 */
package com.draderel.busines.coupon.bean;

import java.util.List;

/**
 * Coupon templates shown in the list and whether the check boxes show.
 */
public class CouponAtypeBean {
    private List<CouponEntity> entities;
    private boolean show;

    public List<CouponEntity> getEntities() {
        return entities;
    }

    public void setEntities(List<CouponEntity> entities) {
        this.entities = entities;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
