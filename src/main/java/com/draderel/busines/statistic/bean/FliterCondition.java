/*
 * Holds filter choices for a bill query and turns them into a query string through
 * getConditionStr. The other members only store and return each field, all kept as text.
 */
package com.draderel.busines.statistic.bean;

/**
 * Desc   成交账单请求
 * <p/>
 */

public class FliterCondition {
    private String dateperiod;
    private String startdate;
    private String enddate;
    private String isundo;
    private String paytype;
    private String ismember;
    private String tags;

    /**
     * A non-empty dateperiod wins and the start and end dates are then dropped. Each later filter
     * is added with a leading & only when it is non-null and non-empty. Example: dateperiod "7"
     * and paytype "1" give "dateperiod=7&paytype=1"; with no period, no dates and tags "a", the
     * result is "&tags=a". Values are appended exactly as given.
     */
    public String getConditionStr() {

        StringBuilder stringBuilder = new StringBuilder();
        if (dateperiod != null && !dateperiod.equals("")) {
            stringBuilder.append("dateperiod=" + getDateperiod());
        } else {
            // Only a null check here, so empty strings still produce "startdate=&enddate="; if
            // either date is null, neither is added.
            if (startdate != null && enddate != null) {
                stringBuilder.append("startdate=" + getStartdate() + "&enddate=" + getEnddate());
            }
        }

        if (paytype != null && !paytype.equals("")) {
            stringBuilder.append("&paytype=" + getPaytype());
        }
        if (isundo != null && !isundo.equals("")) {
            stringBuilder.append("&isundo=" + getIsundo());
        }
        if (ismember != null && !ismember.equals("")) {
            stringBuilder.append("&ismember=" + getIsmember());
        }
        if (tags != null && !tags.equals("")) {
            stringBuilder.append("&tags=" + getTags());
        }
        return stringBuilder.toString();
    }

    public String getDateperiod() {
        return dateperiod;
    }

    public void setDateperiod(String dateperiod) {
        this.dateperiod = dateperiod;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getIsundo() {
        return isundo;
    }

    public void setIsundo(String isundo) {
        this.isundo = isundo;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getIsmember() {
        return ismember;
    }

    public void setIsmember(String ismember) {
        this.ismember = ismember;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
