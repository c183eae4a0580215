/*
 * Holds one parsed city: its numeric ID, name, the ID of its province and a words string. The
 * district list starts empty and has no setter, so districts are added in place through
 * getDistrictList.
 */
package com.draderel.commonmodule.weidget.dateselect;

import java.util.ArrayList;
import java.util.List;

/**
 * A city from City.xml, linked to its province by provinceID, with its districts.
 */
public class CityModel {
    private int ID;
    private String name;
    private int provinceID;
    private String words;
    /**
     * Created with the object and handed out live, so it is never null and what a caller adds
     * stays here.
     */
    private List<DistrictModel> districtList = new ArrayList<>();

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

    public int getProvinceID() {
        return provinceID;
    }

    public void setProvinceID(int provinceID) {
        this.provinceID = provinceID;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }
}
