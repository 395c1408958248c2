/*
 * Holds a packet's header, payload and time as plain fields, with no copying or checks. The
 * setters store the arrays they are given.
 */
package com.elnenia.peakmeter.app.data;

public class RawDataPacket implements DataPacket {
    private byte[] header;
    private byte[] data;
    private long time;


    @Override
    public long getTime() {
        return time;
    }

    @Override
    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public void setHeader(byte[] header) {
        this.header = header;
    }

    @Override
    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] getHeader() {
        return header;
    }

    @Override
    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints each payload byte as unpadded lowercase hex after the time. `d & 0xFF` maps
        // signed bytes to 0–255, so byte -1 prints "ff" and 0x0A prints "a". The header is left
        // out.
        StringBuilder builder = new StringBuilder();
        builder.append("the time " + time + " receive data");
        for (byte d : data) {
            builder.append(" " + Integer.toHexString(d & 0xFF));
        }
        return builder.toString();
    }
}
