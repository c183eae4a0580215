/*
 * Mutable key and value pair with no validation; both fields start null, and equality is by
 * identity because equals and hashCode are not overridden.
 */
package com.draderel.busines.gethering.bean;

/**
 * One merchant setting (key and value).
 */
public class ParameterEntity {
    private String keyname;
    private String value;

    public String getKeyname() {
        return keyname;
    }

    public void setKeyname(String keyname) {
        this.keyname = keyname;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
