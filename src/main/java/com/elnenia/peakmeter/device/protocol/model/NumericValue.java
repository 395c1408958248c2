/*
 * Turns four display bytes into a reading by mapping each byte through digitMap, joining the
 * characters into text and parsing that text as a double. A text of 0L, ignoring dots, marks
 * overflow, keeping the text and leaving value null. Any other text containing L, an unmapped byte
 * or an unparsable string makes parse return null.
 */
package com.elnenia.peakmeter.device.protocol.model;

import com.elnenia.peakmeter.app.util.Logger;

import java.util.HashMap;

public class NumericValue {
    private static final String TAG = NumericValue.class.getSimpleName();

    private static final HashMap<Byte, String> digitMap = new HashMap<Byte, String>();

    static {
        digitMap.put((byte) 0x5F, "0");
        digitMap.put((byte) 0xDF, ".0");
        digitMap.put((byte) 0x06, "1");
        digitMap.put((byte) 0x86, ".1");
        digitMap.put((byte) 0x6B, "2");
        digitMap.put((byte) 0xEB, ".2");
        digitMap.put((byte) 0x2F, "3");
        digitMap.put((byte) 0xAF, ".3");
        digitMap.put((byte) 0x36, "4");
        digitMap.put((byte) 0xB6, ".4");
        digitMap.put((byte) 0x3D, "5");
        digitMap.put((byte) 0xBD, ".5");
        digitMap.put((byte) 0x7D, "6");
        digitMap.put((byte) 0xFD, ".6");
        digitMap.put((byte) 0x07, "7");
        digitMap.put((byte) 0x87, ".7");
        digitMap.put((byte) 0x7F, "8");
        digitMap.put((byte) 0xFF, ".8");
        digitMap.put((byte) 0x3F, "9");
        digitMap.put((byte) 0xBF, ".9");
        digitMap.put((byte) 0x00, "");
        digitMap.put((byte) 0x80, ".");
        digitMap.put((byte) 0x58, "L");
        digitMap.put((byte) 0xD8, ".L");
    }

    private Double value;
    private String text;
    private boolean overflow;

    public static NumericValue parse(byte[] data4Byte, boolean hasNegativeSign) {
        if (data4Byte == null || data4Byte.length != 4) {
            return null;
        }

        NumericValue numericValue = new NumericValue();

        StringBuilder stringBuilder = new StringBuilder();
        // Bytes are read from index 3 down to 0, so data4Byte[3] is the leftmost character; for
        // example, {0x6B, 0x86, 0x06, 0x00} builds "" + "1" + ".1" + "2" = 1.12.
        for (int i = 4; i > 0; i--) {
            // A byte missing from digitMap is looked up as null, which StringBuilder appends as
            // the text null, so parsing fails and parse returns null.
            stringBuilder.append(digitMap.get(data4Byte[i - 1]));
        }
        String numberString = stringBuilder.toString();

        if (numberString.contains("L")) {
            // Dots are removed before the test, so texts such as 0.L also count as overflow.
            numberString = numberString.replaceAll("\\.", "");
            if (numberString.equals("0L")) {
                numericValue.setOverflow(true);
                numericValue.setText(numberString);
            } else {
                return null;
            }
        } else {
            try {
                // An all-blank display gives an empty string, which parseDouble rejects, as it
                // does a lone dot or two dots.
                Double value = Double.parseDouble(numberString);

                numericValue.setOverflow(false);
                numericValue.setValue(value);
                numericValue.setText(numberString);
                // A zero reading is never negated, so it stays unsigned in both value and text.
                if (numericValue.getValue() > 0 && hasNegativeSign) {//negative value
                    numericValue.setText("-" + numericValue.getText());
                    numericValue.setValue(0.0D - numericValue.getValue());
                }
            } catch (Exception ex) {
                Logger.warn(TAG, "MS8236Numeric.generate() is null \n" + ex.getMessage());
                return null;
            }
        }
        return numericValue;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setOverflow(boolean overflow) {
        this.overflow = overflow;
    }

    public boolean isOverflow() {
        return overflow;
    }

    public String getText() {
        return text;
    }

    public Double getValue() {
        return value;
    }

    /**
     * Null value, as on overflow, throws.
     */
    public float getFloatValue() {
        return value.floatValue();
    }
}
