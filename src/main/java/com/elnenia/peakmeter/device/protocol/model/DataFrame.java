/*
 * Decodes one 16-byte meter frame into a reading. Bytes 0–3 become a NumericValue, and byte 4 with
 * bytes 13–15 selects an MS8236Function. Bits of bytes 4, 12 and 13 set the hold, range, count and
 * statistics fields. parse returns null on a wrong length or when either the value or the function
 * fails to decode, so every frame it returns has both set. getCount and getStatLabel derive their
 * answers from hasCount and statMode.
 */
package com.elnenia.peakmeter.device.protocol.model;

import com.elnenia.peakmeter.app.util.Logger;

import java.util.Arrays;

public class DataFrame {
    private static final String TAG = DataFrame.class.getSimpleName();

    /**
     * This is the same array passed to parse, not a copy, so it reflects the in-place masking of
     * byte 12 done for counted frames.
     */
    private byte[] rawBytes;
    private NumericValue value;
    private MS8236Function function;
    private boolean hold, hasCount, overRange, underRange, autoRange; //flags;保持、计数、过量程、低于量程、自动档标志
    private Integer count; //显示计数的个数
    private int statMode; //显示统计模式
    private long timestamp;

    /**
     * 一个字节里含有的个bit的位数
     */
    private static int countBits(byte b) {
        // Each shift-and-mask adds exactly one bit, so sign extension of negative bytes does not
        // matter; 0xFF gives 8 and 0x05 gives 2.
        return ((b >> 7) & 0x01) + ((b >> 6) & 0x01) + ((b >> 5) & 0x01) + ((b >> 4) & 0x01) +
                ((b >> 3) & 0x01) + ((b >> 2) & 0x01) + ((b >> 1) & 0x01) + (b & 0x01);
    }

    /**
     * 数据帧解析
     */
    public static DataFrame parse(byte[] data, long timestamp) {
        // The length is checked first because later steps index up to byte 15.
        if (data == null || data.length != 16) {
            logInvalid(data);
            return null;
        }
        DataFrame meterDataFrame = new DataFrame();
        meterDataFrame.setRawBytes(data);

        // Bit 0x08 of byte 4 is the sign; NumericValue applies it only to values above zero.
        boolean negative = (data[4] & 0x08) != 0;
        NumericValue value = NumericValue.parse(Arrays.copyOfRange(data, 0, 4), negative);
        meterDataFrame.setValue(value);

        MS8236Function function = MS8236Function.generate(data[4], Arrays.copyOfRange(data, 13, 16));
        meterDataFrame.setFunction(function);

        //reject error parse
        if (meterDataFrame.getValue() == null || meterDataFrame.getFunction() == null) {
            logInvalid(data);
            return null;
        }

        //hold 标志
        meterDataFrame.setHold((data[4] & 0x80) != 0);

        //测量量程超出标志
        meterDataFrame.setOverRange((data[12] & 0x20) != 0);
        meterDataFrame.setUnderRange((data[12] & 0x40) != 0);

        //auto 标志
        meterDataFrame.setAutoRange((data[12] & 0x80) != 0);

        //是否有计数（统计）标志
        boolean hasCount = (data[4] & 0x20) != 0;
        meterDataFrame.setHasCount(hasCount);

        //显示计数的个数
        if (hasCount) {
            // This writes back into data, which is also rawBytes and the caller's array. Only the
            // low four bits of byte 12 then count, so the range and auto flags read above are not
            // counted as bits.
            data[12] = (byte) (data[12] & 0x0F); //过滤高4位的非计数标志
            int countBits = 0;
            // Set bits are summed from byte 5 through byte 12, stopping at the first zero byte;
            // for example, bytes 5–7 of 0xFF, 0x03, 0x00 give 8 + 2 = 10.
            for (int i = 5; i <= 12; i++) {
                if (data[i] != 0) {
                    countBits += countBits(data[i]);
                } else {
                    break;
                }
            }
            meterDataFrame.setCount(countBits);
        }

        // 统计功能：
        // statMode = 1, 显示MAX数值
        // statMode = 2, 显示MIN数值
        // statMode = 3, 显示MAX-MIN数值
        int statMode = data[13] & 0x0E;
        // Only the exact patterns map to a mode: 0x0E is not read as 0x02 plus 0x08, and partial
        // patterns such as 0x0A fall to 0. These bits lie outside the 0x60 mask that
        // MS8236Function.generate applies to byte 13.
        switch (statMode) {
            case 0x02:
                statMode = 1;
                break;
            case 0x08:
                statMode = 2;
                break;
            case 0x0E:
                statMode = 3;
                break;
            default:
                statMode = 0;
        }
        meterDataFrame.setStatMode(statMode);
        // The timestamp is the caller's, not one taken at parse time.
        meterDataFrame.setTimestamp(timestamp);

        return meterDataFrame;
    }

    /**
     * Bytes are logged as unpadded hex, so 0x0A shows as a; a null array logs only the prefix.
     */
    private static void logInvalid(byte[] data) {
        StringBuilder sb = new StringBuilder();
        sb.append("MS8236DataFrame.generate() return null \n" + "data:");
        if (data != null) {
            for (byte b : data) {
                sb.append(" " + Integer.toHexString(b & 0xFF));
            }
        }
        Logger.warn(TAG, sb.toString());
    }

    public NumericValue getValue() {
        return value;
    }

    public void setStatMode(int statMode) {
        this.statMode = statMode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setFunction(MS8236Function function) {
        this.function = function;
    }

    public void setValue(NumericValue value) {
        this.value = value;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setHold(boolean hold) {
        this.hold = hold;
    }

    public void setRawBytes(byte[] rawBytes) {
        this.rawBytes = rawBytes;
    }

    public MS8236Function getFunction() {
        return function;
    }

    /**
     * True for the AC and DC voltage functions, in mV or V.
     */
    public boolean isVoltage() {
        // Needs function set, which parse guarantees for the frames it returns.
        return (function.isAC() || function.isDC()) && function.getUnitStr().endsWith("V");
    }

    public void setHasCount(boolean hasCount) {
        this.hasCount = hasCount;
    }

    public void setOverRange(boolean overRange) {
        this.overRange = overRange;
    }

    public boolean isHold() {
        return hold;
    }

    public void setUnderRange(boolean underRange) {
        this.underRange = underRange;
    }

    public boolean isHasCount() {
        return hasCount;
    }

    public Integer getCount() {
        // Null is returned whenever hasCount is false, even if setCount was called.
        return hasCount ? count : null;
    }

    public void setAutoRange(boolean autoRange) {
        this.autoRange = autoRange;
    }

    public boolean isOverRange() {
        return overRange;
    }

    public boolean isUnderRange() {
        return underRange;
    }

    public Integer getStatMode() {
        return statMode;
    }

    public boolean isAutoRange() {
        return autoRange;
    }

    /**
     * get the string for Statistic mode-label
     */
    public String getStatLabel() {
        // Mode 0, or any value outside 1 to 3, yields an empty label.
        String label = "";
        //statistic mode
        switch (statMode) {
            case 1:
                label = "MAX";
                break;
            case 2:
                label = "MIN";
                break;
            case 3:
                label = "MAX-MIN";
                break;
            default:
        }
        return label;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
