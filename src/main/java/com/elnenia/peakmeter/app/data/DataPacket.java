/*
 * Describes a timestamped packet made of separate header and payload byte arrays.
 */
package com.elnenia.peakmeter.app.data;

public interface DataPacket {

    long getTime();

    void setTime(long time);

    void setHeader(byte[] header);

    void setData(byte[] data);

    byte[] getHeader();

    byte[] getData();


}
