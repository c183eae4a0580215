/*
 * Holds one province's numeric ID, its name and its cities.
 */
package com.draderel.commonmodule.weidget.dateselect;

import java.util.ArrayList;
import java.util.List;

/**
 * A province from Province.xml with the cities XmlParseBean attaches to it.
 */
public class ProvinceModel {
    private int ID;
    private String name;
    private List<CityModel> cityList = new ArrayList<>();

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

    /**
     * Returns the list field itself, not a copy, so cities are added through it; there is no
     * setter, and the list starts empty rather than null.
     */
    public List<CityModel> getCityList() {
        return cityList;
    }
}
