/*
 * Serializable tag record carried in MemberEntity's tag list; tagguid has no setter, so it arrives
 * only through deserialization, while value, type, status and record id are set by editing code.
 */
package com.draderel.busines.label.bean;

import java.io.Serializable;

/**
 * Tag template or link; tagstatus is the edit delta (-1 unchanged, 0 link, 1 unlink/delete).
 */
public class LabelBean implements Serializable {
    private String tagguid;
    private String tagvalue;
    private int tagtype;
    /**
     * A new instance starts at 0, which by the class comment means link rather than unchanged, so
     * untouched tags need -1 set explicitly.
     */
    private int tagstatus;
    private String recordguid;

    public String getTagguid() {
        return tagguid;
    }

    public String getTagvalue() {
        return tagvalue;
    }

    public void setTagvalue(String tagvalue) {
        this.tagvalue = tagvalue;
    }

    public void setTagtype(int tagtype) {
        this.tagtype = tagtype;
    }

    public int getTagstatus() {
        return tagstatus;
    }

    public void setTagstatus(int tagstatus) {
        this.tagstatus = tagstatus;
    }

    public String getRecordguid() {
        return recordguid;
    }

    public void setRecordguid(String recordguid) {
        this.recordguid = recordguid;
    }
}
