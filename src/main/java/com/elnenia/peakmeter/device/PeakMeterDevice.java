/*
 * Catalog of supported meters, each with a numeric code, a type label and a model name, plus
 * static lookups over them. A registry keyed by a code string maps a two-byte model code back to
 * its device, and the list helpers group the entries by type. Each entry has to be added to
 * devicesByCode by hand, because every lookup reads only that map.
 */
package com.elnenia.peakmeter.device;

import com.elnenia.peakmeter.app.util.ByteUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public enum PeakMeterDevice {
    MS8236(5224, "Digital Multimeters", "MS8236")
    ;

    private static final Map<String, PeakMeterDevice> devicesByCode = new HashMap<>();
    static {
        devicesByCode.put("5224", MS8236);
    }

    private long deviceCode;
    private String deviceType;
    private String deviceModel;

    private PeakMeterDevice(long deviceCode, String deviceType, String model) {
        this.deviceCode = deviceCode;
        this.deviceType = deviceType;
        this.deviceModel = model;
    }

    /**
     * The key is the ByteUtils.toHexString results of both bytes joined in order; any key other
     * than "5224" returns null.
     */
    public static PeakMeterDevice generate(byte[] modelCode) {
        if (null == modelCode || modelCode.length != 2) {
            throw new IllegalArgumentException("modelCode cannot be null or wrong length");
        }
        StringBuilder idstr = new StringBuilder();
        for (byte b : modelCode) {
            idstr.append(ByteUtils.toHexString(b));
        }
        return devicesByCode.get(idstr.toString());
    }

    /**
     * Types are de-duplicated but follow HashMap iteration order, which is unspecified.
     */
    public static List<String> getAllDeviceTypes() {
        List<String> types = new ArrayList<>();
        Collection list = devicesByCode.values();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            PeakMeterDevice d = (PeakMeterDevice)it.next();
            if (!types.contains(d.getDeviceType())) {
                types.add(d.getDeviceType());
            }
        }
        return types;
    }

    public static List<String> getAllModelsByType(String type) {
        List<String> models = new ArrayList<>();
        Collection list = devicesByCode.values();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            PeakMeterDevice d = (PeakMeterDevice)it.next();
            // The match is exact and case-sensitive, so a null or unknown type gives an empty
            // list.
            if (d.getDeviceType().equals(type)) {
                models.add(d.getDeviceModel());
            }
        }
        return models;
    }

    /**
     * Returns the map's live values view, not a copy.
     */
    public static Collection getAllPeakMeterDevices() {
        return devicesByCode.values();
    }

    public long getDeviceCode() {
        return deviceCode;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceType() {
        return deviceType;
    }
}
