/*
 * Rebuilds a DataRecordSet from a Parcel by reading its fields in a fixed order, and makes typed
 * arrays; the generic Creator methods forward to the typed ones.
 */
package com.elnenia.peakmeter.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

final class DataRecordSetCreator implements Parcelable.Creator {

    DataRecordSetCreator() {
    }

    public DataRecordSet readFromParcel(Parcel in) {
        DataRecordSet dataRecordSet = new DataRecordSet();
        // Reads must follow the exact order and types the parcel was written with; one shift
        // misassigns every later field.
        dataRecordSet.setDataRecordSetKey(in.readString());
        dataRecordSet.setDeviceType(in.readString());
        dataRecordSet.setDeviceModel(in.readString());
        dataRecordSet.setFunctionCode(in.readInt());
        dataRecordSet.setFunction(in.readString());
        dataRecordSet.setDuration(in.readLong());
        dataRecordSet.setStartTime(in.readLong());
        dataRecordSet.setEndTime(in.readLong());
        // Only a byte of 1 means a note exists; any other value reads as false.
        dataRecordSet.setHasNote(in.readByte() == 1);
        dataRecordSet.setNoteContent(in.readString());
        return dataRecordSet;
    }

    public DataRecordSet[] createArray(int size) {
        return new DataRecordSet[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return this.readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }
}
