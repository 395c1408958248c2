/*
 * Holds one alarm setting: a numeric function code as key, a type, a unit, upper and lower limits
 * and an on/off flag; DataAlarmItemDao maps it to one DATA_ALARM_ITEM row.
 */
package com.elnenia.peakmeter.app.dao;

//设备报警功能属性数据项
public class DataAlarmItem {

    /**
     * Primary key; a primitive, so it reads 0 until set.
     */
    private long alarmFunctionCode;
    private String alarmType;
    private String alarmUnit;
    /**
     * Boxed so that a null limit maps to a NULL column and back.
     */
    private Float alarmMaxValue;
    private Float alarmMinValue;
    /**
     * Stored as 1 or 0; null is kept as NULL.
     */
    private Boolean alarmOn;

    public DataAlarmItem() {
    }

    /**
     * Sets only the key, leaving every other field null.
     */
    public DataAlarmItem(long alarmFunctionCode) {
        this.alarmFunctionCode = alarmFunctionCode;
    }

    public DataAlarmItem(long alarmFunctionCode, String alarmType, String alarmUnit, Float alarmMaxValue, Float alarmMinValue, Boolean alarmOn) {
        this.alarmFunctionCode = alarmFunctionCode;
        this.alarmType = alarmType;
        this.alarmUnit = alarmUnit;
        this.alarmMaxValue = alarmMaxValue;
        this.alarmMinValue = alarmMinValue;
        this.alarmOn = alarmOn;
    }

    public long getAlarmFunctionCode() {
        return alarmFunctionCode;
    }

    public void setAlarmFunctionCode(long alarmFunctionCode) {
        this.alarmFunctionCode = alarmFunctionCode;
    }

    public void setAlarmOn(Boolean alarmOn) {
        this.alarmOn = alarmOn;
    }

    public void setAlarmMaxValue(Float alarmMaxValue) {
        this.alarmMaxValue = alarmMaxValue;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmMinValue(Float alarmMinValue) {
        this.alarmMinValue = alarmMinValue;
    }

    public void setAlarmUnit(String alarmUnit) {
        this.alarmUnit = alarmUnit;
    }

    public String getAlarmUnit() {
        return alarmUnit;
    }

    public Float getAlarmMaxValue() {
        return alarmMaxValue;
    }

    public Float getAlarmMinValue() {
        return alarmMinValue;
    }

    public Boolean getAlarmOn() {
        return alarmOn;
    }

}
