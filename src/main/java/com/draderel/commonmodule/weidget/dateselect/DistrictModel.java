/*
 * Plain holder for one district's ID and name and the ID of its city; the location dialog shows
 * only the name, on its district wheel.
 */
package com.draderel.commonmodule.weidget.dateselect;

/**
 * A district (Area record of County.xml), linked to its city by cityID.
 */
public class DistrictModel {
    private int ID;
    private String name;
    private int cityID;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCityID() {
        return cityID;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }
}
