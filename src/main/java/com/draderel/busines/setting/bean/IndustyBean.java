/*
 * Mutable holder for one parsed industry entry; setters keep the capitalized field names, and
 * VisibleInMobileCard can be set but has no getter.
 */
package com.draderel.busines.setting.bean;

/**
 * One industry of assets/Industry.xml.
 */
public class IndustyBean {
    private int ID;
    private String Name;
    private String VisibleInMobileCard;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setVisibleInMobileCard(String VisibleInMobileCard) {
        this.VisibleInMobileCard = VisibleInMobileCard;
    }
}
