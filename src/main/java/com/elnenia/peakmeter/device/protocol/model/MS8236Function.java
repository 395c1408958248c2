/*
 * Defines the meter's measuring functions and decodes them from frame bits. generate masks byte 4
 * and bytes 13–15 of a DataFrame, turns them into an eight-character hex key and looks that key up
 * in codeMap. Each constant carries a functionCode shared by the range variants of one function, a
 * display name, an AC or DC indicator and a unit. The is* predicates test functionCode, so they
 * group variants; for example, Hz, kHz and MHz all answer isHz.
 */
package com.elnenia.peakmeter.device.protocol.model;

import com.elnenia.peakmeter.app.util.ByteUtils;
import com.elnenia.peakmeter.app.util.Logger;

import java.util.HashMap;

/**
 * 量程/功能定义
 */
public enum MS8236Function {
    /**
     * 功能未知
     */
    NONE(1000, "", "", ""),
    /**
     * DC codes 1001 to 1005 and AC codes 1006 to 1010 must stay contiguous, because isDC and isAC
     * test those inclusive ranges.
     */
    DC_mV(1001, "DC-mV", "DC", "mV"),
    DC_V(1002, "DC-V", "DC", "V"),
    DC_μA(1003, "DC-\u03bcA", "DC", "\u03bcA"),
    DC_mA(1004, "DC-mA", "DC", "mA"),
    DC_A(1005, "DC-A", "DC", "A"),
    AC_mV(1006, "AC-mV", "AC", "mV"),
    AC_V(1007, "AC-V", "AC", "V"),
    AC_μA(1008, "AC-\u03bcA", "AC", "\u03bcA"),
    AC_mA(1009, "AC-mA", "AC", "mA"),
    AC_A(1010, "AC-A", "AC", "A"),
    /**
     * 频率 FREQ档，具体量程按照频率大小对应的单位显示
     */
    Hz(1011, "Frequency/Hz", "", "Hz"),
    kHz(1011, "Frequency/Hz", "", "kHz"),
    MHz(1011, "Frequency/Hz", "", "MHz"),
    /**
     * 电阻
     */
    Ω(1012, "Resistance/\u03a9", "", "\u03a9"),
    kΩ(1012, "Resistance/\u03a9", "", "k\u03a9"),
    MΩ(1012, "Resistance/\u03a9", "", "M\u03a9"),
    /**
     * 电容 CAP档，具体量程按照电容大小对应的单位显示
     */
    F(1013, "Capacitance/F", "", "F"),
    mF(1013, "Capacitance/F", "", "mF"),
    μF(1013, "Capacitance/F", "", "\u03bcF"),
    nF(1013, "Capacitance/F", "", "nF"),
    /**
     * 温度
     */
    TEMP_C(1014, "Temp/\u2103", "", "\u2103"),
    TEMP_F(1014, "Temp/\u2109", "", "\u2109"),
    /**
     * 占空比, DUTY RATIO 档
     */
    DutyRatio(1015, "Duty/%", "", "%"),
    /**
     * 连接性, CONNECTIVITY 档
     */
    Connectivity(1016, "Connectivity/\u03a9", "", "\u03a9"),
    /**
     * 二极管, DIODE 档
     */
    Diode(1017, "Diode/V", "", "V"),
    /**
     * 三极管， h[FE] 档
     */
    hFE(1018, "Audion/hFE", "", "hFE");


    private static final String TAG = MS8236Function.class.getSimpleName();
    /**
     * Keys must match the text ByteUtils builds from the masked bytes in generate; a frame whose
     * bits form no key yields null.
     */
    private static final HashMap<String, MS8236Function> codeMap = new HashMap<>();

    static {
        codeMap.put("00000000", NONE);

        codeMap.put("0400000A", DC_mV);
        codeMap.put("04000008", DC_V);
        codeMap.put("04000005", DC_μA);
        codeMap.put("04000006", DC_mA);
        codeMap.put("04000004", DC_A);

        codeMap.put("0200000A", AC_mV);
        codeMap.put("02000008", AC_V);
        codeMap.put("02000005", AC_μA);
        codeMap.put("02000006", AC_mA);
        codeMap.put("02000004", AC_A);

        codeMap.put("00000080", Hz);
        codeMap.put("000000A0", kHz);
        codeMap.put("00000090", MHz);

        codeMap.put("00000040", Ω);
        codeMap.put("00000060", kΩ);
        codeMap.put("00000050", MΩ);

        codeMap.put("00008000", F);
        codeMap.put("00009000", mF);
        codeMap.put("0000A000", μF);
        codeMap.put("0000C000", nF);

        codeMap.put("00000100", TEMP_C);
        codeMap.put("00000200", TEMP_F);
        // Connectivity differs from Ω only by bit 0x40 of byte 4, and Diode differs from DC_V only
        // by 0x01 in place of 0x04.
        codeMap.put("40000040", Connectivity);
        codeMap.put("01000008", Diode);

        codeMap.put("00400000", hFE);

        codeMap.put("00200000", DutyRatio);
    }

    private String functionStr;
    private String indicatorStr;
    private String unitStr;
    private Integer functionCode;

    MS8236Function(Integer functionCode, String functionStr, String indicatorStr, String unitStr) {
        this.functionCode = functionCode;
        this.functionStr = functionStr;
        this.indicatorStr = indicatorStr;
        this.unitStr = unitStr;
    }

    /**
     * 功能解析
     *
     * @param b0    对应DataFrame data[4]
     * @param data2 对应DataFrame data[13]~data[15]
     */
    public static MS8236Function generate(byte b0, byte[] data2) {
        if (data2 == null || data2.length != 3) {
            return null;
        }
        // Only bits 0x60 of byte 13 and all but 0x0C of byte 14 enter the key, while byte 15 is
        // used whole. Other bits, such as the statistics bits DataFrame reads from byte 13,
        // therefore do not change the function. Example: a byte 14 of 0xA4 masks to 0xA0 and gives
        // μF.
        byte b1 = (byte) (data2[0] & 0x60);
        byte b2 = (byte) (data2[1] & 0xF3);
        byte b3 = data2[2];
        // Mask 0x47 drops bits 0x80, 0x20, 0x10 and 0x08; DataFrame reads 0x80, 0x20 and 0x08 as hold,
        // count and sign.
        // Example: b0 0x0C gives 0x04, and with data2 {0x00, 0x00, 0x0A} the key "0400000A" yields
        // DC_mV.
        byte b01 = (byte) (b0 & 0x47);

        String key1 = ByteUtils.byteToHex(b01);
        String key2 = ByteUtils.bytesToHex(new byte[]{b1, b2, b3});

        MS8236Function function = codeMap.get(key1 + key2);
        // An unknown combination is logged at debug level and null is returned, which makes
        // DataFrame.parse reject the frame.
        if (function == null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("MS8236Function.generate() return null \n" + "data1: " + Integer.toHexString(b0 & 0xFF) + "data2: ");
            for (byte data : data2) {
                stringBuilder.append(" " + Integer.toHexString(data & 0xFF));
            }
            Logger.debug(TAG, stringBuilder.toString());
        }
        return function;
    }

    public static MS8236Function getFunctionByCode(int functionCode) {
        // For codes shared by several variants, the constant returned depends on HashMap iteration
        // order, so getFunctionByCode(1011) may give Hz, kHz or MHz. An unknown code gives NONE.
        for (MS8236Function function : codeMap.values().toArray(new MS8236Function[0])) {
            if (function.getFunctionCode() == functionCode) {
                return function;
            }
        }
        return MS8236Function.NONE;
    }

    public Integer getFunctionCode() {
        return functionCode;
    }

    public String getFunctionStr() {
        return functionStr;
    }

    public String getIndicatorStr() {
        return indicatorStr;
    }

    public String getUnitStr() {
        return unitStr;
    }

    public boolean isAC() {
        return this.functionCode <= 1010 && this.functionCode >= 1006;
    }

    public boolean isConnectivity() {
        return this.functionCode == 1016;

    }

    public boolean isDC() {
        return this.functionCode <= 1005 && this.functionCode >= 1001;
    }

    public boolean isDiode() {
        return this.functionCode == 1017;
    }

    public boolean isDuty() {
        return this.functionCode == 1015;
    }

    public boolean isF() {
        return this.functionCode == 1013;
    }

    public boolean isHz() {
        return this.functionCode == 1011;
    }

    public boolean isTemp() {
        return this.functionCode == 1014;
    }

    public boolean ishFE() {
        return this.functionCode == 1018;
    }

    public boolean isΩ() {
        return this.functionCode == 1012;

    }

    /**
     * Enum constants are single shared instances, so this changes the indicator for every user of
     * that constant in the process.
     */
    public void setIndicatorStr(String indicatorStr) {
        this.indicatorStr = indicatorStr;
    }
}
