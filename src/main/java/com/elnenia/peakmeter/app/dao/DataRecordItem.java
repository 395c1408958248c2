/*
 * Holds one recorded measurement row: function, displayed value and unit, a relative flag, a
 * MAX/MIN marker, a time and the key of its record set. The exporter reads these getters to fill
 * one spreadsheet row.
 */
package com.elnenia.peakmeter.app.dao;

public class DataRecordItem {

    private String function;
    private String value;
    private String unit;
    private Boolean rel;
    private String maxMin;
    private Long time;
    /**
     * Key of the owning record set; items are looked up by this key when a set cannot supply them
     * itself.
     */
    private String dataRecordSetKey;

    /**
     * Transient, so the session and DAO stay out of Java serialization; both are set only through
     * setDaoSession.
     */
    private transient DaoSession daoSession;

    private transient DataRecordItemDao dataRecordItemDao;

    public DataRecordItem() {
    }

    public DataRecordItem(String function, String value, String unit, Boolean rel, String maxMin, Long time, String dataRecordSetKey) {
        this.function = function;
        this.value = value;
        this.unit = unit;
        this.rel = rel;
        this.maxMin = maxMin;
        this.time = time;
        this.dataRecordSetKey = dataRecordSetKey;
    }

    public String getFunction() {
        return function;
    }

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears both the session and the cached DAO.
        dataRecordItemDao = daoSession != null ? daoSession.getDataRecordItemDao() : null;
    }

    public void setRel(Boolean rel) {
        this.rel = rel;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Boolean getRel() {
        return rel;
    }

    public void setMaxMin(String maxMin) {
        this.maxMin = maxMin;
    }

    public String getMaxMin() {
        return maxMin;
    }

    public void setDataRecordSetKey(String dataRecordSetKey) {
        this.dataRecordSetKey = dataRecordSetKey;
    }

    public Long getTime() {
        return time;
    }

    public String getDataRecordSetKey() {
        return dataRecordSetKey;
    }

}
