/*
 * Holds one recorded set of measurements, its fields mirroring the DATA_RECORD_SET columns.
 * DataRecordSetDao.attachEntity calls attach() to store the session. getItems needs that session
 * to load the set's DataRecordItems on first access, matched by dataRecordSetKey. The class also
 * writes its fields to a Parcel and orders sets by startTime.
 */
package com.elnenia.peakmeter.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class DataRecordSet implements Parcelable, Comparable {

    /**
     * Both transient fields are left out of Java serialization and stay null until attach is
     * called.
     */
    private transient DaoSession daoSession;
    private transient DataRecordSetDao myDao;
    /**
     * Cache of loaded items; null means not loaded yet.
     */
    private List items;

    /**
     * Primary key, and the value that items store in their DATA_RECORD_SET_KEY column.
     */
    private String dataRecordSetKey;
    private String deviceType;
    private String deviceModel;
    private Integer functionCode;
    private String function;
    private Long duration;
    private Long startTime;
    private Long endTime;
    private Boolean hasNote;
    private String noteContent;

    public DataRecordSet() {
    }

    public DataRecordSet(String dataRecordSetKey, String deviceType,
                         String deviceModel, Integer functionCode, String function, Long duration,
                         Long startTime, Long endTime, Boolean hasNote, String noteContent) {
        super();
        this.dataRecordSetKey = dataRecordSetKey;
        this.deviceType = deviceType;
        this.deviceModel = deviceModel;
        this.functionCode = functionCode;
        this.function = function;
        this.duration = duration;
        this.startTime = startTime;
        this.endTime = endTime;
        this.hasNote = hasNote;
        this.noteContent = noteContent;
    }

    /**
     * Uses Long.compareTo: a set starting at 1000 against one at 2000 gives a negative result. A
     * null startTime on either side throws NullPointerException.
     */
    public int compareByStartTime(DataRecordSet another) {
        return this.startTime.compareTo(another.startTime);
    }

    public String getDataRecordSetKey() {
        return dataRecordSetKey;
    }

    /**
     * Parcelable requires this public static CREATOR. Its reader must read the fields in the order
     * writeToParcel writes them.
     */
    public static final Creator CREATOR = new DataRecordSetCreator();

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the set and clears the DAO reference too.
        myDao = daoSession != null ? daoSession.getDataRecordSetDao() : null;
    }

    public void setHasNote(Boolean hasNote) {
        this.hasNote = hasNote;
    }

    public void setFunctionCode(Integer functionCode) {
        this.functionCode = functionCode;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setDataRecordSetKey(String dataRecordSetKey) {
        this.dataRecordSetKey = dataRecordSetKey;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    @Override
    public int compareTo(Object another) {
        // Sorting a list of sets with this orders them by ascending startTime. Any argument that
        // is not a DataRecordSet throws ClassCastException.
        return compareByStartTime((DataRecordSet) another);
    }

    public Integer getFunctionCode() {
        return functionCode;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public String getFunction() {
        return function;
    }

    public void setNoteContent(String noteContent) {
        this.noteContent = noteContent;
    }

    public Long getDuration() {
        return duration;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Boolean getHasNote() {
        return hasNote;
    }

    public String getNoteContent() {
        return noteContent;
    }

    /**
     * Items of this set, loaded on first access.
     */
    public List getItems() {
        // The query runs outside the lock, so two threads may both query. The lock then keeps the
        // first list stored and drops the other result.
        if (items == null) {
            if (daoSession == null) {
                // A set that was never attached to a session, such as one built with a
                // constructor, cannot load its items.
                throw new DaoException("Entity is detached from DAO context");
            }
            List itemsNew = daoSession.getDataRecordItemDao().findItemsByDataRecordSetKey(dataRecordSetKey);
            synchronized (this) {
                if(items == null) {
                    items = itemsNew;
                }
            }
        }
        return items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dataRecordSetKey);
        dest.writeString(deviceType);
        dest.writeString(deviceModel);
        // writeInt and writeLong unbox their arguments, so functionCode, duration, startTime,
        // endTime and hasNote must all be non-null here or a NullPointerException is thrown.
        dest.writeInt(functionCode);
        dest.writeString(function);
        dest.writeLong(duration);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        // hasNote is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (hasNote.booleanValue() ? 1 : 0));
        dest.writeString(noteContent);
    }

}
